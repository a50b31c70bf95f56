/*
 * Stand-in for libGWPano, the native panorama/fisheye renderer behind com.raltara.pano.PanoView.
 * It renders nothing: each JNI function that PanoView declares only keeps what it was given, so that
 * PanoView loads and runs on a host without a GPU.
 */
#include <jni.h>

static struct {
    int width, height;
    float touch_x, touch_y;
    int tex_mode, texture_id, tex_width, tex_height;
    int show_mode;
    float cut_min, cut_max, cut_scale;
    jboolean wide_angle_auto;
    jlong frame_type, pts;
    jboolean track_enable;
    int motion, motion_vector, track_x, track_y, track_vx;
    jlong track_vy;
    int capture_width, capture_height;
} state;

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSurfaceCreated(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSurfaceChanged(JNIEnv *env, jclass cls, jint width,
                                                                      jint height) {
    state.width = width;
    state.height = height;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nDrawFrame(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nTouchDown(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
    state.touch_x = x;
    state.touch_y = y;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nTouchMove(JNIEnv *env, jclass cls, jfloat x1, jfloat y1,
                                                                 jfloat x2, jfloat y2) {
    state.touch_x = x1;
    state.touch_y = y1;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nTouchUp(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
    state.touch_x = x;
    state.touch_y = y;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetTexture(JNIEnv *env, jclass cls, jint tex_mode,
                                                                  jint texture_id, jint width, jint height) {
    state.tex_mode = tex_mode;
    state.texture_id = texture_id;
    state.tex_width = width;
    state.tex_height = height;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetShowMode(JNIEnv *env, jclass cls, jint mode) {
    state.show_mode = mode;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetCutParam(JNIEnv *env, jclass cls, jfloat mi, jfloat ma,
                                                                   jfloat s) {
    state.cut_min = mi;
    state.cut_max = ma;
    state.cut_scale = s;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetWideAngleAuto(JNIEnv *env, jclass cls, jboolean enable) {
    state.wide_angle_auto = enable;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetVideoFrame(JNIEnv *env, jclass cls, jlong frame_type) {
    state.frame_type = frame_type;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetVideoPts(JNIEnv *env, jclass cls, jlong pts) {
    state.pts = pts;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetTrackEnable(JNIEnv *env, jclass cls, jboolean enable) {
    state.track_enable = enable;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nSetTrackPoints(JNIEnv *env, jclass cls, jint motion,
                                                                      jint motion_vector, jint x, jint y, jint vx,
                                                                      jlong vy) {
    state.motion = motion;
    state.motion_vector = motion_vector;
    state.track_x = x;
    state.track_y = y;
    state.track_vx = vx;
    state.track_vy = vy;
}

JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_nCaptureQuad(JNIEnv *env, jclass cls, jint width, jint height) {
    state.capture_width = width;
    state.capture_height = height;
}

/* For the tests (standin.Pano.state): what PanoView handed over last. */
JNIEXPORT jfloatArray JNICALL Java_standin_Pano_state(JNIEnv *env, jclass cls) {
    float values[] = {(float) state.show_mode, state.touch_x, state.touch_y, (float) state.tex_mode,
                      (float) state.tex_width, (float) state.tex_height};
    jfloatArray out = (*env)->NewFloatArray(env, 6);
    (*env)->SetFloatArrayRegion(env, out, 0, 6, values);
    return out;
}
