/*
 * Implements the checked-change callback for compound buttons with an empty body, so toggling a
 * button triggers no action here.
 */
package com.elvavik.vcareeu.impl;

import android.widget.CompoundButton;

public class ConfigCheckChangeListener  implements CompoundButton.OnCheckedChangeListener{
	
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
