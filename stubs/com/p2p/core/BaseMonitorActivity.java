// Stand-in for the Gwell P2P SDK's BaseMonitorActivity, the base of a live-view screen. It wires the
// P2PView (a tap goes to onP2PViewSingleTap) and takes screenshots of it into
// <external storage>/screenshot/<device id>_<time in ms>.jpg, answering onCaptureScreenResult.
package com.p2p.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseMonitorActivity extends FragmentActivity {

    protected P2PView pView;
    protected boolean isFullScreen;

    public abstract int getActivityInfo_2();

    protected abstract void onCaptureScreenResult(boolean success, int state);

    protected abstract void onP2PViewFilling();

    protected abstract void onP2PViewSingleTap();

    protected abstract void onExit();

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void turnCamera();

    protected abstract void onVideoPTS(long timeStamp);

    protected void initP2PView(int videoMode, int type) {
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onP2PViewSingleTap();
            }
        });
    }

    protected void setMute(boolean mute) {
    }

    protected void setHalfScreen(boolean halfScreen) {
    }

    protected void captureScreen(final int state) {
        final boolean success = saveScreenShot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(success, state);
            }
        });
    }

    private boolean saveScreenShot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, pView.getWidth()), Math.max(1, pView.getHeight()),
                Bitmap.Config.ARGB_8888);
        pView.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), "screenshot");
        File file = new File(dir, P2PHandler.getInstance().getCallId() + "_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
