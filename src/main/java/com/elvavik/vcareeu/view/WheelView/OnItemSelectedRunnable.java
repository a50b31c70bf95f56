/*
 * Wraps the wheel's selection callback in a Runnable; the selected item is read when it runs, not
 * when it is created.
 */
package com.elvavik.vcareeu.view.WheelView;

final class OnItemSelectedRunnable implements Runnable {
	final LoopView loopView;
	OnItemSelectedRunnable(LoopView loopview)
	{
		super();
		loopView = loopview;
	}

	@Override
	public final void run() {
		loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
	}
}
