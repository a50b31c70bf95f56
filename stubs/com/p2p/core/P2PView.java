// Stand-in for the Gwell P2P SDK's P2PView, the view the live video is drawn on. There is no video
// here: it is a black view.
package com.p2p.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class P2PView extends View {

    /** Set by the app from the call's vAccept. */
    public static int type;
    public static int scale;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void halfScreen() {
    }

    public void fullScreen() {
    }

    public boolean isPanorama() {
        return false;
    }

    /** Tells the camera that the view is ready for frames. */
    public void sendStartBrod() {
    }
}
