/*
 * An OpenGL ES 2.0 view that acts as its own renderer and hands drawing, touch and mode changes to
 * a native panorama library. Video frames arrive through a SurfaceTexture bound to an external OES
 * texture, and still images through loadImage as 2D textures. Both kinds are registered with the
 * native side by nSetTexture. Touches become normalized device coordinates before they reach
 * native code. Saving is a handshake: saveImage raises isSaveImage on a worker thread, onDrawFrame
 * reads the pixels on the GL thread and clears the flag, and the worker then encodes the JPEG.
 */
package com.raltara.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;

public class PanoView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener {

    /**
     * Log tag for the timing messages written after a pixel read and after a save.
     */
    private final String TAG = "gwpano";
    static { System.loadLibrary("GWPano"); }

    /**
     * Set by a queued event when the SurfaceTexture has a new frame and cleared in onDrawFrame, so
     * it is only touched on the GL thread.
     */
    private boolean mUpdate = false;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * External OES texture id, 0 until onSurfaceCreated runs; setTextureSize does nothing while it
     * is 0.
     */
    private int mTextureId = 0;
    /**
     * Last image texture from loadImage, deleted once a newer image has uploaded.
     */
    private int mImageTextureId = 0;
    /**
     * Stored by setVideoPts on the caller's thread and sent to native only when onDrawFrame
     * latches the next frame.
     */
    private long mVideoPts = 0;
    /**
     * Remembered so onDrawFrame can restore the mode after a capture draw done through
     * nCaptureQuad.
     */
    private int mCurrentMode = PanoMode.PM_NONE;

    /**
     * The ES 2 client version must be set before setRenderer, which starts the GL thread.
     */
    public PanoView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps pixels into -1..1 with y pointing up. On a 1000x500 view, (0,0) becomes (-1,1) and
        // (500,250) becomes (0,0).
        float x =  event.getX() / v.getWidth() * 2 - 1;
        float y = -(event.getY() / v.getHeight() * 2 - 1);
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nTouchDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                nTouchUp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // 2 lies outside the -1..1 range that real touches map into.
                if (event.getPointerCount() == 1)
                    nTouchMove(x, y, 2, 2); // 2,2 to ignore the second handle.
                else {
                    // Only pointer index 1 is read, so a third finger or more is ignored.
                    float x2 =  event.getX(1) / v.getWidth() * 2 - 1;
                    float y2 = -(event.getY(1) / v.getHeight() * 2 - 1);
                    nTouchMove(x, y, x2, y2);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps move and up events coming after the down.
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs whenever a new GL context comes up, so a fresh OES texture and SurfaceTexture
        // replace the old ones each time.
        initExternalTexture();
        nSurfaceCreated();
        // Runs on the GL thread. From here on, getSurfaceTexture returns non-null.
        if (mPanoListener != null) mPanoListener.onPanoReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nSurfaceChanged(width, height);
    }

    /**
     * Written on the GL thread during a capture and read by the save thread once isSaveImage is
     * back to false.
     */
    private int mCaptureWidth, mCaptureHeight;
    /**
     * Volatile because the save thread sets and polls it while the GL thread clears it.
     */
    private volatile boolean isSaveImage = false;
    /**
     * Reused between captures and reallocated only when a capture needs more room.
     */
    private ByteBuffer mFrameBuffer = null;
    @Override
    public void onDrawFrame(GL10 gl) {
        // updateTexImage latches the newest frame into the OES texture and must run on the GL
        // thread; the pts is handed over with it.
        if (mUpdate) {
            mSurfaceTexture.updateTexImage();
            nSetVideoPts(mVideoPts);
            mUpdate = false;
        }
        if (isSaveImage) {
            // 注意glReadPixels性能非常低，如果能降低这里采集的分辨率，就能提高性能。
            // 低分辨率意味着高失真，请按实际需要设定。
            mCaptureWidth = (int)(mWidth * 0.618f);
            mCaptureHeight = (int)(mHeight * 0.618f);
            int winWidth = getWidth();
            int winHeight = getHeight();
            // glReadPixels only reads what fits in the window, so shrink to fit and keep the
            // aspect ratio. For example, a 720x1280 window turns 1186x667 into 720x404, and an
            // 800x600 one into 800x449.
            if (winWidth < mCaptureWidth || winHeight < mCaptureHeight) {
                // Change resolution relatively to the final output,
                // only scalable when resolution is smaller than the window.
                if (winWidth / (float)mCaptureWidth < winHeight / (float)mCaptureHeight) {
                    // Scalable width, the result would be bigger height.
                    mCaptureHeight = (int) (winWidth / (float)mCaptureWidth * mCaptureHeight);
                    mCaptureWidth = winWidth;
                } else {
                    mCaptureWidth = (int) (winHeight / (float)mCaptureHeight * mCaptureWidth);
                    mCaptureHeight = winHeight;
                }
            }
            // nCaptureQuad prepares native drawing at the capture size, nDrawFrame renders it, and
            // glReadPixels reads that result back.
            nCaptureQuad(mCaptureWidth, mCaptureHeight);
            nDrawFrame();
            // Four bytes per RGBA pixel; for example, 720x404 needs 1,163,520 bytes.
            if (mFrameBuffer == null || mFrameBuffer.capacity() < mCaptureWidth * mCaptureHeight * 4) {
                mFrameBuffer = ByteBuffer.allocate(mCaptureWidth * mCaptureHeight * 4);
            }
            // Position 0 makes glReadPixels fill the buffer from its start, and
            // copyPixelsFromBuffer later reads from the same start.
            mFrameBuffer.position(0);
            long startTime = System.currentTimeMillis();
            glReadPixels(0, 0, mCaptureWidth, mCaptureHeight, GL_RGBA, GL_UNSIGNED_BYTE, mFrameBuffer);
            Log.e(TAG, "glReadPixels: " + (System.currentTimeMillis() - startTime));
            // Clearing the flag releases the polling loop in saveImage, so it must come after the
            // read.
            isSaveImage = false;
            // Restores the mode set by setShowMode after the capture draw.
            nSetShowMode(mCurrentMode);
        } else {
            nDrawFrame();
        }
    }

    private void initExternalTexture() {
        int textures[] = new int[1];
        glGenTextures(1, textures, 0);
        int textureId = textures[0];
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        // GL_NEAREST 最近邻插值，会产生锯齿
        glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // GL_LINEAR 线性插值，轮廓边缘比较平滑
        glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_REPEAT);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_REPEAT);
        // A producer such as a camera or decoder draws into this SurfaceTexture, obtained through
        // getSurfaceTexture.
        mSurfaceTexture = new SurfaceTexture(textureId);
        // onFrameAvailable may fire on any thread, so queueEvent moves the flag write and the
        // onFrameReady callback onto the GL thread.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mUpdate = true;
                        if (mPanoListener != null) mPanoListener.onFrameReady();
                    }
                });
            }
        });
        mTextureId = textureId;
    }

    private int mWidth = 0, mHeight = 0;
    /**
     * Ignored before the surface exists. The size is stored at once, but nSetTexture runs later on
     * the GL thread with texMode 1, the OES video texture, unlike the 0 that loadImage uses.
     */
    public void setTextureSize(final int width, final int height) {
        if (mTextureId == 0) return;
        mWidth = width;
        mHeight = height;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                nSetTexture(1, mTextureId, width, height);
            }
        });
    }

    /**
     * Null until onSurfaceCreated has run.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Runs on the GL thread and makes a new 2D texture on every call, which replaces the previous
     * call's. result becomes 0 only when decodeFile throws.
     */
    public void loadImage(final String imgPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // 1 reports success to onImageLoaded.
                int result = 1;
                int[] textures = new int[1];
                glGenTextures(1, textures, 0);
                int textureId = textures[0];
                glBindTexture(GL_TEXTURE_2D, textureId);
                // GL_NEAREST 最近邻插值，会产生锯齿
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                // GL_LINEAR 线性插值，轮廓边缘比较平滑
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                // GL_CLAMP_TO_EDGE，防止坐标越界，适用于NPOT(非2的次方增长的纹理)
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(imgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 0;
                }
                if (bitmap != null) {
                    // Uploads the bitmap into the bound texture at mip level 0; its size becomes
                    // the output size for saveImage.
                    GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
                    mWidth = bitmap.getWidth();
                    mHeight = bitmap.getHeight();
                    nSetTexture(0, textureId, bitmap.getWidth(), bitmap.getHeight());
                    // The pixels now live in GL, so the bitmap's memory is released right away.
                    bitmap.recycle();
                    // The old texture is freed only after the new one uploads, so a failed load
                    // keeps the previous image.
                    if (mImageTextureId != 0) glDeleteTextures(1, new int[]{mImageTextureId}, 0);
                    mImageTextureId = textureId;
                } else {
                    // Decoding gave nothing, so the texture generated above is removed unused.
                    glDeleteTextures(1, textures, 0);
                }
                // Called on the GL thread.
                if (mPanoListener != null) mPanoListener.onImageLoaded(result, imgPath);
            }
        });
    }

    @Deprecated
    public void saveImage(final String imgPath) {
        // Get OpenGL drawn image to a bitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 1;
                // The flag is raised here, and the loop polls every 50 ms until onDrawFrame clears
                // it. The waiting happens off the GL thread, which must stay free to draw the
                // clearing frame.
                isSaveImage = true;
                while (isSaveImage) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                long startTime = System.currentTimeMillis();
                BufferedOutputStream bos = null;
                try {
                    File imgFile = new File(imgPath);
                    bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                    // The ARGB_8888 bitmap stores bytes in RGBA order, matching what glReadPixels
                    // produced.
                    Bitmap fromBitmap = Bitmap.createBitmap(mCaptureWidth, mCaptureHeight,
                            Bitmap.Config.ARGB_8888);
                    fromBitmap.copyPixelsFromBuffer(mFrameBuffer);
                    // Scales the capture back to the source size; for example, 720x404 becomes
                    // 1920x1080.
                    Bitmap toBitmap = Bitmap.createScaledBitmap(fromBitmap, mWidth, mHeight, true);
                    // Flip vertically, since the read pixels start at the bottom row.
                    Matrix matrix = new Matrix();
                    matrix.postScale(1f, -1f);
                    Bitmap rotateBitmap = Bitmap.createBitmap(toBitmap,
                            0, 0, mWidth, mHeight, matrix, true);
                    // JPEG at quality 90 into the buffered file stream.
                    rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    fromBitmap.recycle();
                    toBitmap.recycle();
                    rotateBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException while writing sets the failure result.
                    result = 0;
                } finally {
                    // The stream is closed in every case, even when encoding failed.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e(TAG, "saveImage success: " + (System.currentTimeMillis() - startTime));
                // Called on this worker thread, not on the GL or UI thread.
                if (mPanoListener != null) mPanoListener.onImageSaved(result, imgPath);
            }
        }).start();
    }

    // PanoListener

    private PanoListener mPanoListener = null;
    /**
     * The listener is read from the GL thread and the save thread.
     */
    public void setPanoListener(PanoListener listener) {
        mPanoListener = listener;
    }

    // Native methods

    public void setCutParam(float mi, float ma, float s) {
        // This setter and the ones below call native code directly on the caller's thread, not
        // through queueEvent.
        nSetCutParam(mi, ma, s);
    }

    public void setShowMode(int mode) {
        // Stored first so a later capture can restore it.
        mCurrentMode = mode;
        nSetShowMode(mode);
    }

    public void setWideAngleAuto(boolean scrollEnable) {
        nSetWideAngleAuto(scrollEnable);
    }

    public void setVideoFrame(long frameType) {
        nSetVideoFrame(frameType);
    }

    public void setTrackEnable(boolean enable) {
        nSetTrackEnable(enable);
    }

    public void setTrackPoints(int motion, int motionVector, int x, int y, int vx, long vy) {
        nSetTrackPoints(motion, motionVector, x, y, vx, vy);
    }

    public void setVideoPts(long pts) {
        // Only stored; it reaches native code at the next frame latched in onDrawFrame.
        mVideoPts = pts;
    }

    /**
     * These natives are static, so they get no reference to this view; any per-view state lives in
     * the native library.
     */
    private static native void nSurfaceCreated();
    private static native void nSurfaceChanged(int width, int height);
    private static native void nDrawFrame();
    private static native void nTouchDown(float x, float y);
    private static native void nTouchMove(float x1, float y1, float x2, float y2);
    private static native void nTouchUp(float x, float y);
    /**
     * texMode is 1 for the external video texture and 0 for a loaded image.
     */
    private static native void nSetTexture(int texMode, int textureId, int width, int height);
    private static native void nSetShowMode(int mode);
    private static native void nSetCutParam(float mi, float ma, float s);
    private static native void nSetWideAngleAuto(boolean enable);
    private static native void nSetVideoFrame(long Pts);
    private static native void nSetVideoPts(long pts);
    private static native void nSetTrackEnable(boolean enable);
    private static native void nSetTrackPoints(int motion, int motionVector, int x, int y, int vx, long vy);
    /**
     * Called only from onDrawFrame, right before the nDrawFrame whose output is read back.
     */
    private static native void nCaptureQuad(int width, int height);

}
