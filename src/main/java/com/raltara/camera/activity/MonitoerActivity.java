/*
 * Runs the live view for one P2P camera: onCreate resets the shared static state, reads the Camera
 * from the intent, builds the views and the two control pages, registers mReceiver and dials the
 * device. Every result from P2PHandler comes back as a broadcast, and mReceiver routes each action
 * to connection, defence, preset or password handling. Orientation is driven by a sensor listener
 * and by the full/half-screen buttons, and onConfigurationChanged rebuilds the layout for each
 * case. The static camera, isSpeak, userCanClick, PreFunctionMode, PrePointInfo and
 * isSupportPrepoint must be reset whenever the watched camera changes, as onCreate and seeMonitor
 * do. Leaving the foreground hangs up and finishes the screen.
 */
package com.raltara.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.adapter.MainFragmentAdapter;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.data.Prepoint;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.fragment.MonitorOneFragment;
import com.raltara.camera.fragment.MonitorTwoFrag;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.CopyImgaShootTask;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.HttpRequest;
import com.raltara.camera.util.ValueUtil;
import com.raltara.camera.widget.PreSetLocationLayout;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.rev.Result;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.SystemBarTintManager;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 监视页面
 */
@RuntimePermissions
public class MonitoerActivity extends BaseMonitorActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private Context context;
    private RelativeLayout layout_title;
    private RelativeLayout r_p2pview;
    private RelativeLayout rl_control;
    private LinearLayout l_control;

    private View line;
    private ImageView iv_voice;
    private ImageView iv_full_screen;
    private ImageView iv_half_screen;
    private ImageView send_voice;
    private ImageView back_btn;

    private ProgressBar progressBar;
    private TextView tx_wait_for_connect;
    private TextView txError;
    private TextView tv_name;
    private Button btnRefrash;
    private LinearLayout layout_voice_state;
    private LinearLayout control_top;
    private RelativeLayout control_bottom;
    private Button choose_video_format;
    private TextView video_mode_hd;
    private TextView video_mode_ld;
    private TextView video_mode_sd;
    private ImageView close_voice;
    private ImageView hungup;
    private ImageView screenshot;
    ViewPager viewPager;
    ImageView iv_point_one;
    ImageView iv_point_two;
    ImageView voice_state;
    private ImageView defence_state;
    private PreSetLocationLayout preSetLocationLayout;
    /**
     * Created and enabled in initData and disabled in onDestroy; it keeps reporting sensor angles
     * for the whole life of the activity.
     */
    OrientationEventListener mOrientationEventListener;


    /**
     * Static, so its value outlives one instance. It is true while talk-back is open: the
     * orientation listener ignores rotation, changeControl keeps the bottom bar pinned in
     * landscape, and P2P_READY skips its defence query.
     */
    public static boolean isSpeak = false;
    /**
     * Tracks the orientation the sensor listener last requested, so each range of angles triggers
     * setRequestedOrientation only once and not on every sensor callback.
     */
    private boolean mIsLand = false;
    private boolean isMute = false;
    /**
     * Set after the first automatic redial in showError. No shown code clears it, so only the
     * first qualifying rejection in this activity's life is retried silently.
     */
    private boolean connectSenconde = false;
    boolean isShowVideo = false;
    /**
     * Stays false until P2P_READY arrives; addPresetLocation refuses to save a preset point while
     * it is false.
     */
    public static boolean userCanClick;


    /**
     * Holds one of 5, 6 or 7, the values passed to setVideoMode and updateVideoModeText; it starts
     * at 5, so the SD label is highlighted first.
     */
    int current_video_mode = 5;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    MonitorOneFragment mOneFrag;
    MonitorTwoFrag mTwoFrag;

    SystemBarTintManager tintManager;
    private ZLoadingDialog dialog;
    /**
     * Checked by setDefence before any arm or disarm request is sent.
     */
    boolean isPermission = true;
    /**
     * Static and replaced by seeMonitor. Every receiver branch that checks a device id compares it
     * with this object, so switching cameras also changes which broadcasts are accepted.
     */
    public static Camera camera;
    public static boolean isSupportPrepoint;
    /**
     * -1 until the device reports a state; setDefence sends nothing while it is anything other
     * than 0 or 1.
     */
    private int defenceState = -1;
    private Handler handler;
    /**
     * Mirrors the layout that was last applied (portrait or landscape). changeControl and the
     * receiver read it in place of the live Configuration.
     */
    private int ScrrenOrientation;
    /**
     * True from the settings-button click until a final password result or the 20-second timeout.
     * Late results that arrive after it is cleared open no settings page and send no retry.
     */
    private boolean isDialogShowing = false;
    /**
     * Set to -2 when a camera is opened or confirmed to support presets, -1 when unsupported, and
     * 0, 1, 84 or 254 from the preset reply. -2, -1 and 84 block adding points and keep the preset
     * overlay hidden.
     */
    public static int PreFunctionMode = -2;
    /**
     * Raw byte 3 of the last preset reply when its mode is 0 or 1; reset to -1 each time a camera
     * is opened.
     */
    public static byte PrePointInfo = -1;
    private ImageView iv_set;
    /**
     * Indexes of the preset slots the device reports as set, rebuilt by setLocation from the bit
     * array of PrePointInfo.
     */
    private ArrayList<Integer> preSetLocations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apmonitor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以及以上状态栏透明
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.smallblue);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//解锁屏幕，覆盖锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//亮屏，屏幕常亮
        context = this;
        // These statics survive from a previous monitor screen, so they are cleared before
        // initView and the receiver can read them.
        PrePointInfo = -1;
        PreFunctionMode = -2;
        userCanClick = false;
        isSupportPrepoint = false;
        // The intent must carry a Camera under "contact"; initView dereferences it right away and
        // would throw on null.
        camera = (Camera) getIntent().getSerializableExtra("contact");
        ValueUtil.isPlaying = true;
        initView();
        initData();
        // Goes through the PermissionsDispatcher-generated class. checkCameraPermission has an
        // empty body, so granting runs nothing more, and a denial only shows a toast.
        MonitoerActivityPermissionsDispatcher.checkCameraPermissionWithPermissionCheck(this);
        // Fills screenWidth, which the portrait branch of onConfigurationChanged later uses for
        // the 16:9 video height.
        getScreenWithHeigh();
        regFilter();
        callDevice();
        // Requests the device's settings right after dialing; any reply arrives as a broadcast,
        // not as a return value.
        P2PHandler.getInstance().getNpcSettings(camera.getCameraId(), camera.getCameraPassword(), 0);
        ScrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
    }

    private void initView() {
        dialog = new ZLoadingDialog(context);
        handler = new Handler();
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        r_p2pview = (RelativeLayout) findViewById(R.id.r_p2pview);
        // addView must come before getLayoutParams: adding to the RelativeLayout gives the child
        // RelativeLayout params, which the cast below relies on. Margin and alignment are then
        // set, and the overlay starts hidden until presets are known.
        preSetLocationLayout = new PreSetLocationLayout(context);
        r_p2pview.addView(preSetLocationLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preSetLocationLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, CommonUtil.dip2px(context, 15), 0, 0);
        preSetLocationLayout.setLayoutParams(params);
        preSetLocationLayout.setVisibility(View.GONE);
        preSetLocationLayout.setPreSetLocationListener(preSetLocationListener);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);
        l_control = (LinearLayout) findViewById(R.id.l_control);
        line = findViewById(R.id.line);
        pView = (P2PView) findViewById(R.id.p2pview);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_half_screen = (ImageView) findViewById(R.id.iv_half_screen);
        send_voice = (ImageView) findViewById(R.id.send_voice);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        progressBar = (ProgressBar) findViewById(R.id.prg_monitor);
        tx_wait_for_connect = (TextView) findViewById(R.id.tx_wait_for_connect);
        txError = (TextView) findViewById(R.id.tx_monitor_error);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btnRefrash = (Button) findViewById(R.id.btn_refrash);
        layout_voice_state = (LinearLayout) findViewById(R.id.layout_voice_state);
        control_top = (LinearLayout) findViewById(R.id.control_top);
        control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);
        choose_video_format = (Button) findViewById(R.id.choose_video_format);
        video_mode_hd = (TextView) findViewById(R.id.video_mode_hd);
        video_mode_ld = (TextView) findViewById(R.id.video_mode_ld);
        video_mode_sd = (TextView) findViewById(R.id.video_mode_sd);
        close_voice = (ImageView) findViewById(R.id.close_voice);
        hungup = (ImageView) findViewById(R.id.hungup);
        screenshot = (ImageView) findViewById(R.id.screenshot);
        viewPager = (ViewPager) findViewById(R.id.monitor_control_viewPager);
        iv_point_one = (ImageView) findViewById(R.id.iv_point_one);
        iv_point_two = (ImageView) findViewById(R.id.iv_point_two);
        voice_state = (ImageView) findViewById(R.id.voice_state);
        defence_state = (ImageView) findViewById(R.id.defence_state);
        iv_set = (ImageView) findViewById(R.id.iv_set);
        iv_voice.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        iv_half_screen.setOnClickListener(this);
        btnRefrash.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        send_voice.setOnClickListener(this);
        choose_video_format.setOnClickListener(this);
        video_mode_sd.setOnClickListener(this);
        video_mode_ld.setOnClickListener(this);
        video_mode_hd.setOnClickListener(this);
        close_voice.setOnClickListener(this);
        hungup.setOnClickListener(this);
        screenshot.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        defence_state.setOnClickListener(this);
        iv_set.setOnClickListener(this);

        // 语音状态动画在绘制前启动
        final AnimationDrawable anim = (AnimationDrawable) voice_state.getDrawable();
        // The pre-draw listener is never removed and returns true, so drawing always proceeds and
        // the talk animation is started before the view is drawn.
        ViewTreeObserver vto = voice_state.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                anim.start();
                return true;
            }
        });

        // Press-and-hold talk-back: ACTION_DOWN opens the microphone and shows the indicator,
        // ACTION_UP mutes it again. Returning true consumes both events; other actions return
        // false.
        send_voice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        MonitoerActivity.this.hideVideoFormat();
                        layout_voice_state.setVisibility(View.VISIBLE);
                        send_voice.setBackgroundResource(R.drawable.ic_send_audio_p);
                        setMute(false);
                        isSpeak = true;

                        return true;

                    case MotionEvent.ACTION_UP:

                        layout_voice_state.setVisibility(View.GONE);
                        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
                        setMute(true);
                        isSpeak = false;

                        return true;

                }
                return false;
            }
        });

        // Sets the labels to match the starting mode 5 before any user selection.
        updateVideoModeText(current_video_mode);
        mOneFrag = new MonitorOneFragment();
        mTwoFrag = new MonitorTwoFrag();
        // The second page gets the camera id and the user password (not the encrypted camera
        // password) as arguments.
        Bundle b = new Bundle();
        b.putString("contactid", camera.getCameraId());
        b.putString("contactpwd", camera.getUserPassword());
        mTwoFrag.setArguments(b);
        fragments.add(mOneFrag);
        fragments.add(mTwoFrag);
        fragmentManager = getSupportFragmentManager();
        MainFragmentAdapter mainFragmentAdapter = new MainFragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(mainFragmentAdapter);
        pView = (P2PView) findViewById(R.id.p2pview);
        tv_name.setText(camera.getCameraName());
        initP2PView(7, 1);
    }

    private void initData() {
        // Maps sensor angles to orientation. 0–30 or 330 and above means upright, and 230–310
        // means turned to landscape. Angles in between, and -1 when the phone lies flat, change
        // nothing; e.g. 270 switches to landscape once, and a later 280 is ignored because mIsLand
        // is already true.
        mOrientationEventListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(final int rotation) {
                // While talking, rotation is frozen so the talk-back layout is not rebuilt
                // mid-press.
                if (isSpeak) {
                    return;
                }
                if ((rotation >= 0) && (rotation <= 30) || (rotation >= 330)) {
                    if (mIsLand) {

                        MonitoerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        setHalfScreen(true);
                    }
                } else if (rotation >= 230 && rotation <= 310) {
                    if (!mIsLand) {
                        MonitoerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                        setHalfScreen(false);
                    }
                }
            }
        };
        mOrientationEventListener.enable();
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setHalfScreen(false);
            // Re-requests preset data (the same 2, 0 call used after support is confirmed)
            // whenever landscape opens on a camera known to support presets and not in mode -1 or
            // 84.
            if (isSupportPrepoint == true && PreFunctionMode != -1 && PreFunctionMode != 84) {
                CommonUtil.setPrePoints(camera.getCameraId(), camera.getCameraPassword(), 2, 0);
            }

            tintManager.setStatusBarTintEnabled(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScrrenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            layout_title.setVisibility(View.GONE);
            l_control.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
            if (isSupportPrepoint == true && PreFunctionMode != -1 && PreFunctionMode != 84) {
                preSetLocationLayout.setVisibility(View.VISIBLE);
            } else {
                preSetLocationLayout.setVisibility(View.GONE);
            }
            setPositionName();
            changeControl();
            // type and scale come from the P2P_ACCEPT broadcast. Only type 1 with scale 0 keeps
            // half-screen scaling in landscape; every other combination fills the screen.
            if (P2PView.type == 1) {
                if (P2PView.scale == 0) {
                    isFullScreen = false;
                    pView.halfScreen();
                } else {
                    isFullScreen = true;
                    pView.fullScreen();
                }
            } else {
                isFullScreen = true;
                pView.fullScreen();
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            r_p2pview.setLayoutParams(p);
        } else {
            setHalfScreen(true);
            tintManager.setStatusBarTintEnabled(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
            layout_title.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            preSetLocationLayout.setVisibility(View.GONE);
            changeControl();
            if (isFullScreen) {
                isFullScreen = false;
                pView.halfScreen();
            }
            // Portrait video box is 16:9 of the screen width; e.g. a width of 1080 gives 1080 * 9
            // / 16 = 607 pixels after integer division.
            int height = screenWidth * 9 / 16;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = height;
            r_p2pview.setLayoutParams(params);
        }
    }

    /**
     * Decides the bottom control bar from isSpeak and ScrrenOrientation. Talking in landscape pins
     * the bar open, any portrait case collapses it to height 0, and landscape without talking
     * toggles it with a 100 ms fade. The panorama view is left untouched.
     */
    public void changeControl() {
        if (isSpeak && ScrrenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            float height = getResources().getDimension(R.dimen.p2p_monitor_bar_height);
            setControlButtomHeight((int) height);
            control_bottom.setVisibility(View.VISIBLE);
            control_bottom.bringToFront();
            return;
        } else if (isSpeak && ScrrenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setControlButtomHeight(0);
            control_bottom.setVisibility(View.INVISIBLE);
            return;
        } else if (ScrrenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setControlButtomHeight(0);
            control_bottom.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (pView.isPanorama()) {
                return;
            }
            // Visible bar fades out, and only in onAnimationEnd is it collapsed and made
            // invisible. The format button stays unclickable during the fade so the format menu
            // cannot open mid-animation.
            if (control_bottom.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(
                        MonitoerActivity.this, android.R.anim.fade_out);
                animation.setDuration(100);
                control_bottom.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        hideVideoFormat();
                        choose_video_format.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideVideoFormat();
                        setControlButtomHeight(0);
                        control_bottom.setVisibility(View.INVISIBLE);
                        choose_video_format.setBackgroundResource(R.drawable.sd_backgroud);
                        choose_video_format.setClickable(true);
                    }
                });
            } else {

                // Hidden bar gets its real height and is brought to the front before the fade-in,
                // so the animation has something to draw.
                float height = getResources().getDimension(R.dimen.p2p_monitor_bar_height);
                setControlButtomHeight((int) height);
                control_bottom.setVisibility(View.VISIBLE);
                control_bottom.bringToFront();

                Animation animation = AnimationUtils.loadAnimation(
                        MonitoerActivity.this, android.R.anim.fade_in);
                animation.setDuration(100);
                control_bottom.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        hideVideoFormat();
                        choose_video_format.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideVideoFormat();
                        choose_video_format.setClickable(true);
                    }
                });
            }
        }
    }

    /**
     * Highlights the label for mode 7 (HD), 5 (SD) or 6 (LD) and shows it on the format button;
     * any other value leaves the labels unchanged.
     */
    public void updateVideoModeText(int vedioMode) {
        if (vedioMode == 7) {
            video_mode_hd.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            video_mode_sd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_ld.setTextColor(context.getResources().getColor(R.color.text_color_white));
            choose_video_format.setText(R.string.video_mode_hd);
        } else if (vedioMode == 5) {
            video_mode_hd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_sd.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            video_mode_ld.setTextColor(context.getResources().getColor(R.color.text_color_white));
            choose_video_format.setText(R.string.video_mode_sd);
        } else if (vedioMode == 6) {
            video_mode_hd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_sd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_ld.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            choose_video_format.setText(R.string.video_mode_ld);
        }
    }


    /**
     * 打开语音
     */
    public void speak() {
        // Same steps as the ACTION_DOWN branch of the talk button's touch listener, called from
        // the click handler to switch talk-back on.
        hideVideoFormat();
        layout_voice_state.setVisibility(View.VISIBLE);
        send_voice.setBackgroundResource(R.drawable.ic_send_audio_p);
        setMute(false);
        isSpeak = true;
        // Raised above the video so the talking indicator stays visible over the stream.
        layout_voice_state.bringToFront();

    }

    /**
     * Undoes speak: restores the idle button image, hides the indicator, mutes the microphone via
     * setMute(true) and clears isSpeak.
     */
    public void noSpeak() {
        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
        layout_voice_state.setVisibility(View.GONE);
        setMute(true);
        isSpeak = false;
    }

    /**
     * Performs the same steps as noSpeak; seeMonitor calls it to close talk-back before switching
     * cameras.
     */
    public void stopSpeak() {
        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
        layout_voice_state.setVisibility(View.GONE);
        setMute(true);
        isSpeak = false;
    }

    /**
     * Menu is set GONE at once while the 100 ms fade-out plays, and isShowVideo is cleared.
     * Nothing happens if the menu is already hidden.
     */
    public void hideVideoFormat() {
        if (control_top.getVisibility() == View.VISIBLE) {
            Animation animationIn = AnimationUtils.loadAnimation(
                    MonitoerActivity.this, android.R.anim.fade_out);
            animationIn.setDuration(100);
            control_top.startAnimation(animationIn);
            control_top.setVisibility(View.GONE);
            isShowVideo = false;
        }
    }


    /**
     * Replaces control_bottom's layout params with full width and the given pixel height; 0
     * collapses the bar.
     */
    public void setControlButtomHeight(int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = height;
        control_bottom.setLayoutParams(params);
    }

    private int screenWidth;
    private int screenHeigh;

    /**
     * Measured once from the default display in onCreate; later rotations do not update these
     * fields.
     */
    public void getScreenWithHeigh() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
    }

    /**
     * Actions here must match the string checks in mReceiver. The receiver stays registered until
     * onDestroy unregisters it.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavik.vcareeuP2P_REJECT");
        filter.addAction("com.elvavik.vcareeuP2P_ACCEPT");
        filter.addAction("com.elvavik.vcareeuP2P_READY");
        filter.addAction("com.elvavik.vcareeuRET_GET_REMOTE_DEFENCE");
        filter.addAction("com.elvavik.vcareeuRET_SET_REMOTE_DEFENCE");
        filter.addAction("com.elvavik.vcareeuACK_RET_CHECK_PASSWORD");
        filter.addAction("com.elvavik.vcareeuMONITOR_NEWDEVICEALARMING");
        filter.addAction("com.elvavik.vcareeuDELETE_BINDALARM_ID");
        filter.addAction("com.elvavik.vcareeuRET_GET_PRESETMOTOROS");
        filter.addAction("com.elvavik.vcareeuGET_PREPOINT_SURPPORTE");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Dispatches on the action string. Branches that name a device compare it with the static
     * camera, so replies for other cameras are ignored. Branches that lack an expected extra or
     * array length return without changing state.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent.getAction().equals("com.elvavik.vcareeuP2P_ACCEPT")) {
                // The array needs at least two entries: [0] becomes P2PView.type and [1]
                // P2PView.scale, which onConfigurationChanged reads to choose half or full screen.
                // Audio and playback are then started.
                int[] receivedData = intent.getIntArrayExtra("type");
                if (receivedData == null || receivedData.length < 2) {
                    return;
                }
                P2PView.type = receivedData[0];
                P2PView.scale = receivedData[1];
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (intent.getAction().equals("com.elvavik.vcareeuP2P_READY")) {
                // Stream is ready: preset adding is unlocked and the waiting UI hidden. If talking
                // in landscape, the bottom bar is pinned open; otherwise the defence state is
                // requested and the view's start broadcast sent.
                userCanClick = true;
                progressBar.setVisibility(View.GONE);
                tx_wait_for_connect.setVisibility(View.GONE);
                //如果正在说话，第一次进入加上状态指示器
                if (isSpeak && ScrrenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int height = (int) getResources().getDimension(R.dimen.p2p_monitor_bar_height);
                    setControlButtomHeight(height);
                    control_bottom.setVisibility(View.VISIBLE);
                    control_bottom.bringToFront();
                } else {
                    P2PHandler.getInstance().getDefenceStates(camera.getCameraId(), camera.getCameraPassword(), 0);
                    pView.sendStartBrod();
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuP2P_REJECT")) {
                // A missing reason_code reaches showError as -1, which falls to its default
                // message unless a silent retry happens first.
                int reason = intent.getIntExtra("reason_code", -1);
                showError(reason);
            } else if (intent.getAction().equals("com.elvavik.vcareeuRET_GET_REMOTE_DEFENCE")) {
                String deviceID = intent.getStringExtra("contactId");
                // Only a non-empty id equal to the watched camera updates the stored state, which
                // defaults to -1 if the extra is missing.
                if (deviceID != null && !deviceID.equals("") && deviceID.equals(camera.getCameraId())) {
                    defenceState = intent.getIntExtra("state", -1);
                    changeDefence(defenceState);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuRET_SET_REMOTE_DEFENCE")) {
                int state = intent.getIntExtra("state", -1);
                // State 0 is treated as success and flips the local value rather than reading it
                // back: 1 becomes 0, and anything else (0 or -1) becomes 1.
                if (state == 0) {
                    if (defenceState == 1) {
                        defenceState = 0;
                    } else {
                        defenceState = 1;
                    }
                    changeDefence(defenceState);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // Results for other devices, or with no device id, are ignored.
                if (deviceId == null || !deviceId.equals(camera.getCameraId())) {
                    return;
                }
                // On 9998 the check is re-sent while the dialog is still open; the pending
                // 20-second timeout keeps running.
                if (result == 9998) {
                    if (isDialogShowing) {
                        P2PHandler.getInstance().checkPassword(camera.getCameraId(), camera.getCameraPassword(), 0);
                    }
                } else {
                    // Every other result is final: the timeout is cancelled, then the progress
                    // dialog is dismissed and the flag cleared after the branch below.
                    handler.removeCallbacks(runnable);
                    if (result == 9997) {
                        if (isDialogShowing) {
                            // On 9997 with the dialog still open, the configuration screen is
                            // started with this camera, and reject hangs up and finishes this
                            // screen.
                            Intent configIntent = new Intent();
                            configIntent.setClass(context, MainControlActivity.class);
                            configIntent.putExtra("contact", camera);
                            configIntent.putExtra("type", camera.getCameraType());
                            configIntent.putExtra("isMonitor", true);
                            context.startActivity(configIntent);
                            reject();
                        }
                    } else if (result == 9999) {
                        showPasswordErrorDialog();
                    } else if (result == 9996) {
                        CommonUtil.showShortToast(R.string.insufficient_permissions);
                    }
                    CommonUtil.dismissProgressDialog(context, dialog);
                    isDialogShowing = false;
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuMONITOR_NEWDEVICEALARMING")) {
                // Alarm from another camera in FList opens a dialog. Check switches this screen to
                // that camera, and the neutral button clears the alarm binding. Alarms from the
                // watched camera, or from unknown ids, are ignored.
                final String alarmID = intent.getStringExtra("alarm_id");
                final Camera contact = FList.getInstance().isContact(alarmID);
                if (contact != null && alarmID != null) {
                    if (!alarmID.equals(camera.getCameraId())) {
                        String alarmType = getString(R.string.allarm_type2);
                        final StringBuffer sb = new StringBuffer(getString(R.string.tab_device));
                        sb.append("：");
                        sb.append(contact.getCameraName());
                        sb.append("\n");
                        sb.append(getString(R.string.allarm_type));
                        sb.append(alarmType);

                        new MaterialDialog.Builder(context)
                                .content(sb.toString())
                                .positiveText(R.string.check)
                                .negativeText(R.string.cancel)
                                .neutralText(R.string.clear_bundealarmid)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        seeMonitor(contact);
                                    }
                                })
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        P2PHandler.getInstance().DeleteDeviceAlarmId(alarmID, 0);
                                        CommonUtil.showProgressDialog(context, R.string.ConfigActivity_running, MonitoerActivity.this.dialog);
                                    }
                                }).show();
                    }
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuDELETE_BINDALARM_ID")) {
                // deleteResult defaults to 1, which matches neither branch and shows nothing. 0
                // shows success only when resultType is 1, and -1 reports no device support.
                int deleteResult = intent.getIntExtra("deleteResult", 1);
                int resultType = intent.getIntExtra("resultType", -1);
                if (deleteResult == 0) {
                    if (resultType == 1) {
                        CommonUtil.showShortToast(R.string.modify_success);
                    }
                } else if (deleteResult == -1) {
                    CommonUtil.showShortToast(R.string.device_not_support);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuRET_GET_PRESETMOTOROS")) {
                // Array needs at least four bytes. Byte 1 selects PreFunctionMode, and modes 0 and
                // 1 store byte 3. Mode 1 also expands byte 3 into set slots and shows the overlay
                // when in landscape on a supporting camera. Unknown values fall to -1.
                byte[] receivedData = intent.getByteArrayExtra("result");
                if (receivedData == null || receivedData.length < 4) {
                    return;
                }
                if (receivedData[1] == 0) {
                    PreFunctionMode = 0;
                    PrePointInfo = receivedData[3];
                } else if (receivedData[1] == 1) {
                    PreFunctionMode = 1;
                    PrePointInfo = receivedData[3];
                    setLocation(CommonUtil.getByteBinnery(receivedData[3], true));
                    if (isSupportPrepoint == true && ScrrenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        preSetLocationLayout.setVisibility(View.VISIBLE);
                    }
                } else if (receivedData[1] == 84) {
                    PreFunctionMode = 84;
                } else if ((receivedData[1] & 0xFF) == 254) {
                    PreFunctionMode = 254;
                } else {
                    PreFunctionMode = -1;
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuGET_PREPOINT_SURPPORTE")) {
                // Result 0 marks the camera as unsupported (-1). Any other value marks support,
                // sets the mode back to pending (-2) and requests the preset data whose reply is
                // handled above.
                String deviceId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", 0);
                if (deviceId != null && deviceId.equals(camera.getCameraId())) {
                    if (result == 0) {
                        PreFunctionMode = -1;
                        isSupportPrepoint = false;
                    } else {
                        PreFunctionMode = -2;
                        isSupportPrepoint = true;
                        CommonUtil.setPrePoints(camera.getCameraId(), camera.getCameraPassword(), 2, 0);
                    }
                }
            }
        }

    };

    /**
     * Fires 20 seconds after a settings-button password check when no final result arrived.
     * Clearing isDialogShowing makes any late 9997 reply ignored.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isDialogShowing = false;
            CommonUtil.dismissProgressDialog(context, dialog);
            CommonUtil.showShortToast(R.string.time_out);
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_voice:
                changeMuteState();
                break;
            case R.id.iv_full_screen:
                // Stores the target orientation before requesting it. The sensor listener can
                // still change it later, because mIsLand is not updated here.
                ScrrenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                MonitoerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_half_screen:
                ScrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
                MonitoerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.btn_refrash:
                // Restores the waiting UI, then dials the same camera again.
                hideError();
                callDevice();
                break;
            case R.id.back_btn:
                reject();
                break;
            case R.id.send_voice:
                if (!isSpeak) {
                    speak();
                } else {
                    noSpeak();
                }
                break;
            case R.id.choose_video_format:
                changevideoformat();
                break;
            case R.id.video_mode_sd:
                // Mode buttons send a request only on an actual change, and the menu is hidden
                // either way.
                if (current_video_mode != 5) {
                    current_video_mode = 5;
                    P2PHandler.getInstance().setVideoMode(5);
                    updateVideoModeText(current_video_mode);
                }
                hideVideoFormat();
                break;
            case R.id.video_mode_ld:
                if (current_video_mode != 6) {
                    current_video_mode = 6;
                    P2PHandler.getInstance().setVideoMode(6);
                    updateVideoModeText(current_video_mode);
                }
                hideVideoFormat();
                break;
            case R.id.video_mode_hd:
                if (current_video_mode != 7) {
                    current_video_mode = 7;
                    P2PHandler.getInstance().setVideoMode(7);
                    updateVideoModeText(current_video_mode);
                }
                hideVideoFormat();
                break;
            case R.id.close_voice:
                changeMuteState();
                break;
            case R.id.hungup:
                reject();
                break;
            case R.id.screenshot:
                ScreenShot(-1);
                break;
            case R.id.defence_state:
                setDefence();
                break;
            case R.id.iv_set:
                //进入camera的配置信息页面
                CommonUtil.showProgressDialog(context, R.string.waite, dialog);
                isDialogShowing = true;
                P2PHandler.getInstance().checkPassword(camera.getCameraId(), camera.getCameraPassword(), 0);
                // Removed in the receiver on any final password result; otherwise runnable ends
                // the wait after 20 seconds.
                handler.postDelayed(runnable, 20 * 1000);
                break;
        }
    }

    /**
     * Sends the opposite of the known state: armed (1) requests 0, disarmed (0) requests 1. With
     * the state still -1, nothing is sent.
     */
    public void setDefence() {
        if (!isPermission) {
            CommonUtil.showShortToast(R.string.insufficient_permissions);
            return;
        }
        if (defenceState == 1) {
            P2PHandler.getInstance().setRemoteDefence(camera.getCameraId(), camera.getCameraPassword(), 0, 0);
        } else if (defenceState == 0) {
            P2PHandler.getInstance().setRemoteDefence(camera.getCameraId(), camera.getCameraPassword(), 1, 0);
        }
    }

    /**
     * Any state other than 1, including -1, shows the disarmed icon. The new state is also
     * broadcast for other listeners.
     */
    public void changeDefence(int state) {
        if (state == 1) {
            defence_state.setImageResource(R.drawable.deployment);
        } else {
            defence_state.setImageResource(R.drawable.disarm);
        }
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuCHANGE_REMOTE_DEFENCE");
        intent.putExtra("defencestate", state);
        sendBroadcast(intent);
    }

    /**
     * Index -1 means a plain screenshot; a preset index makes onCaptureScreenResult copy the image
     * for that slot. The capture runs only after the storage permission passes through the
     * generated dispatcher.
     */
    public void ScreenShot(final int index) {
        MonitoerActivityPermissionsDispatcher.checkSDPermisionWithPermissionCheck(MonitoerActivity.this, index);
    }

    /**
     * Toggles the format menu with a 100 ms fade and keeps isShowVideo in step with its
     * visibility.
     */
    public void changevideoformat() {
        if (control_top.getVisibility() == View.VISIBLE) {
            Animation animationIn = AnimationUtils.loadAnimation(
                    MonitoerActivity.this, android.R.anim.fade_out);
            animationIn.setDuration(100);
            control_top.startAnimation(animationIn);
            control_top.setVisibility(View.GONE);
            isShowVideo = false;
        } else {
            Animation animationIn = AnimationUtils.loadAnimation(
                    MonitoerActivity.this, android.R.anim.fade_in);
            animationIn.setDuration(100);
            control_top.setVisibility(View.VISIBLE);
            control_top.startAnimation(animationIn);
            isShowVideo = true;
        }
    }

    /**
     * Encrypts the stored user password with EntryPassword and calls the static camera's id.
     * Because camera is read each time, a redial after seeMonitor reaches the new device.
     */
    private void callDevice() {
        CommonUtil.setDeviceP2pVersion();
        String entryPassword = P2PHandler.getInstance().EntryPassword(camera.getUserPassword());
        P2PHandler.getInstance().call(ValueUtil.userId, entryPassword, true, 1, camera.getCameraId(), "", "", 2, camera.getCameraId(), 0);
    }

    /**
     * Toggles between muted and unmuted by setting the whole STREAM_MUSIC volume to 0 or its
     * maximum, and updates both the half-screen and landscape icons. Without an AudioManager the
     * flag still flips but nothing else changes.
     */
    private void changeMuteState() {
        isMute ^= true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (isMute) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                iv_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
                close_voice.setBackgroundResource(R.drawable.m_voice_off);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                iv_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
                close_voice.setBackgroundResource(R.drawable.m_voice_on);
            }
        }
    }

    /**
     * Redials once without showing anything for the first rejection whose code is not 9. After
     * that, or for code 9, it shows the error text and refresh button; e.g. two code-6 rejections
     * give one silent retry and then the offline message.
     */
    public void showError(int errorcode) {
        if (!connectSenconde && errorcode != 9) {
            callDevice();
            connectSenconde = true;
            return;
        }
        progressBar.setVisibility(View.GONE);
        tx_wait_for_connect.setVisibility(View.GONE);
        txError.setVisibility(View.VISIBLE);
        btnRefrash.setVisibility(View.VISIBLE);
        String errorStr;
        switch (errorcode) {
            case 2:
                errorStr = getString(R.string.none);
                break;
            case 6:
                errorStr = getString(R.string.offline);
                break;
            case 10:
                errorStr = getString(R.string.timeout);
                break;
            case 1:
                errorStr = getString(R.string.busy);
                break;
            case 4:
                errorStr = getString(R.string.id_overdate);
                break;
            case 0:
                errorStr = getString(R.string.pw_incrrect);
                break;
            case 7:
                errorStr = getString(R.string.powerdown);
                break;
            case 8:
                errorStr = getString(R.string.nohelper);
                break;
            case 11:
                errorStr = getString(R.string.no_body);
                break;
            case 13:
                errorStr = getString(R.string.conn_fail);
                break;
            case 12:
                errorStr = getString(R.string.internal_error);
                break;
            case 3:
                errorStr = getString(R.string.id_disabled);
                break;
            case 5:
                errorStr = getString(R.string.id_inactived);
                break;
            case 14:
                errorStr = getString(R.string.not_support);
                break;
            case 15:
                errorStr = getString(R.string.rtsp_not_frame);
                break;
            // Unlisted codes show the generic failure text with the code appended, e.g. -1 gives
            // the conn_fail text followed by "(-1)".
            default:
                errorStr = getString(R.string.conn_fail) + "(" + errorcode + ")";

        }
        txError.setText(errorStr);
        // Code 0 also opens the password prompt so a new password can be entered and the call
        // retried.
        if (errorcode == 0) {
            showPasswordErrorDialog();
        }
    }

    /**
     * Password prompt that stays open (autoDismiss false) until valid input or Cancel. On Confirm
     * it stores the new password, syncs it to the server if the camera is in FList, re-checks it
     * on the device and redials.
     */
    private void showPasswordErrorDialog() {
        MaterialDialog.Builder b = new MaterialDialog.Builder(context)
                .title(R.string.password_error)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .inputRange(3, 30)
                .input(getString(R.string.input_password), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                }).autoDismiss(false).canceledOnTouchOutside(false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String mInputString = StringUtil.get(dialog.getInputEditText());
                        if (StringUtil.isEmpty(mInputString)) {
                            CommonUtil.showShortToast(R.string.input_password);
                            return;
                        }
                        // Besides the dialog's 3–30 range, this rejects input longer than 30
                        // characters or starting with '0'; e.g. "0123" is refused.
                        if (mInputString.length() > 30 || mInputString.charAt(0) == '0') {
                            CommonUtil.showShortToast(R.string.device_password_invalid);
                            return;
                        }
                        // Raw input becomes the user password and the encrypted form the camera
                        // password, so the next callDevice and checkPassword use the new value.
                        String pwd = P2PHandler.getInstance().EntryPassword(mInputString);
                        camera.setUserPassword(mInputString);
                        camera.setCameraPassword(pwd);
                        camera.setDefenceState(2);
                        // Server update runs only when FList knows this camera id. It is
                        // asynchronous, and the device check and redial below do not wait for it.
                        Camera contact = FList.getInstance().isContact(camera.getCameraId());
                        if (contact != null) {
                            HttpRequest.modifyCamera(ValueUtil.userId, contact, new OnHttpResponseListener() {
                                @Override
                                public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                    if (e == null) {
                                        switch (requestCode) {
                                            // Only request code 51 is handled. Result 1 updates
                                            // FList with this camera and broadcasts a contact
                                            // refresh, while a parse failure shows the
                                            // data-exception toast.
                                            case 51:
                                                try {
                                                    Result result = JSON.parseObject(resultJson, Result.class);
                                                    if (result.getResult() == 1) {
                                                        FList.getInstance().update(camera);
                                                        Intent intent = new Intent("com.elvavik.vcareeurefresh.contants");
                                                        MonitoerActivity.this.sendBroadcast(intent);
                                                    } else {
                                                        CommonUtil.showShortToast(R.string.CheckPassWardActivity_password_change_error);
                                                    }
                                                } catch (Exception e1) {
                                                    CommonUtil.showShortToast(R.string.data_exception);
                                                }
                                                break;
                                        }
                                    } else {

                                        if (e instanceof SocketTimeoutException) {

                                            CommonUtil.showShortToast(R.string.time_out);
                                        } else {

                                            CommonUtil.showShortToast(R.string.network_error);
                                        }
                                    }
                                }
                            });
                        }
                        // Re-checks the password, redials and restores the waiting UI; the check
                        // result is then handled by the receiver's password branch.
                        P2PHandler.getInstance().checkPassword(camera.getCameraId(), camera.getCameraPassword(), 0);
                        callDevice();
                        hideError();
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        b.show();
    }

    /**
     * Returns the video area to its connecting state; showError is its reverse.
     */
    private void hideError() {
        progressBar.setVisibility(View.VISIBLE);
        tx_wait_for_connect.setText(getResources().getString(R.string.waite_for_linke));
        tx_wait_for_connect.setVisibility(View.VISIBLE);
        txError.setVisibility(View.GONE);
        btnRefrash.setVisibility(View.GONE);
    }

    /**
     * Switches to another camera without leaving the screen: hangs up, swaps the static camera,
     * closes talk-back, resets all preset state to its initial values, then dials the new device
     * and requests its settings.
     */
    private void seeMonitor(Camera contact) {
        P2PHandler.getInstance().reject();
        camera = contact;
        updateVideoModeText(current_video_mode);
        tv_name.setText(contact.getCameraName());
        if (isSpeak) {
            stopSpeak();
        }
        PrePointInfo = -1;
        PreFunctionMode = -2;
        isSupportPrepoint = false;
        preSetLocationLayout.setVisibility(View.GONE);
        hideError();
        callDevice();
        P2PHandler.getInstance().getNpcSettings(contact.getCameraId(), contact.getCameraPassword(), 0);
        control_bottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Overlay callbacks. Adding a point is allowed only after P2P_READY and once the preset mode
     * is known, and modes 84 and -1 are refused; viewing a point sends its index directly.
     */
    PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
        @Override
        public void addPresetLocation() {
            int[] preSetPoits;
            // Builds the used slots plus a trailing 5 for CommonUtil.getNextItem; e.g. saved slots
            // [0, 2] give [0, 2, 5], and no saved slots give an empty array.
            if (preSetLocations != null && preSetLocations.size() != 0) {
                preSetPoits = new int[preSetLocations.size() + 1];
                for (int i = 0; i < preSetLocations.size(); i++) {
                    preSetPoits[i] = preSetLocations.get(i);
                }
                preSetPoits[preSetLocations.size()] = 5;
            } else {
                preSetPoits = new int[]{};
            }
            int nextItem = CommonUtil.getNextItem(preSetPoits);
            if (userCanClick && PreFunctionMode != -2) {
                if (PreFunctionMode == 84 || PreFunctionMode == -1) {
                    CommonUtil.showShortToast(R.string.not_support);
                } else {
                    CommonUtil.setPrePoints(camera.getCameraId(), camera.getCameraPassword(), 1, nextItem);
                }
            } else {
                CommonUtil.showShortToast(R.string.prepoint_cannottosee);
            }
        }

        @Override
        public void lookPresetLocation(int index) {
            CommonUtil.setPrePoints(camera.getCameraId(), camera.getCameraPassword(), 0, index);
        }
    };

    /**
     * Keeps the indexes whose bit is 1; e.g. [1, 0, 1, 0, 0] gives [0, 2]. The overlay is then
     * refreshed with the current mode.
     */
    public void setLocation(int[] locations) {
        preSetLocations.clear();
        for (int i = 0; i < locations.length; i++) {
            if (locations[i] == 1) {
                preSetLocations.add(i);
            }
        }
        preSetLocationLayout.changeVisibility(preSetLocations, PreFunctionMode);
    }

    /**
     * Loads the stored point names for the watched camera and passes them with the slot list to
     * the overlay; called when entering landscape.
     */
    public void setPositionName() {
        Prepoint prepoint = DataManager.findPrepointByDevice(context, camera.getCameraId());
        preSetLocationLayout.changeName(prepoint, preSetLocations, PreFunctionMode);
    }

    /**
     * Hangs up the P2P call and finishes the activity; the back button, hang-up button, onStop and
     * the settings hand-off all use it.
     */
    public void reject() {
        P2PHandler.getInstance().reject();
        finish();
    }

    private boolean mIsExit = false;

    /**
     * Back must be pressed twice within 2 seconds to leave. The first press shows a toast and arms
     * mIsExit, and a delayed runnable disarms it. Other keys go to super.onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                reject();
            } else {
                CommonUtil.showShortToast(R.string.press_again_monitor);
                mIsExit = true;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2 * 1000);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        reject();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        mOrientationEventListener.disable();
        P2PHandler.getInstance().finish();
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeurefresh.contants");
        sendBroadcast(intent);
        ValueUtil.isPlaying = false;
        super.onDestroy();
    }

    @NeedsPermission(WRITE_EXTERNAL_STORAGE)
    public void checkSDPermision(int index) {
        captureScreen(index);
    }

    @OnShowRationale(WRITE_EXTERNAL_STORAGE)
    void showRationaleForStorage(final PermissionRequest request) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                .title(R.string.permission_request)
                .content(R.string.permission_request_storage)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                });
        dialog.show();
    }

    @NeedsPermission({CAMERA, RECORD_AUDIO})
    public void checkCameraPermission() {

    }

    @OnShowRationale({CAMERA, RECORD_AUDIO})
    void showRationaleForCamera(final PermissionRequest request) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                .title(R.string.permission_request)
                .content(R.string.permission_request_camera)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                });
        dialog.show();
    }

    @OnPermissionDenied({CAMERA, RECORD_AUDIO})
    void showDeniedForCamera() {
        CommonUtil.showShortToast(R.string.permission_request_refuse);
    }

    @OnNeverAskAgain({CAMERA, RECORD_AUDIO})
    void showNeverAskForCamera() {
        CommonUtil.showShortToast(R.string.permission_request_no_ask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MonitoerActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    /**
     * Receives CopyImgaShootTask's message and passes arg1 and what to mTwoFrag.addPrepoint.
     * Returning false leaves the message for the Handler's own handling.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mTwoFrag != null) {
                mTwoFrag.addPrepoint(msg.arg1, msg.what);
            }
            return false;
        }
    });

    @Override
    protected void onCaptureScreenResult(boolean success, int state) {
        if (success) {
            if (state == -1) {
                CommonUtil.showShortToast(R.string.capture_success);
            } else {
                try {
                    List<String> list = CommonUtil.getScreenShotImagePath(camera.getCameraId(), 1);
                    new CopyImgaShootTask(CopyImageHandler, state).execute(list.get(0), CommonUtil.getPrepointPath(camera.getCameraId(), state));
                } catch (Exception e) {
                    if (mTwoFrag != null){
                        mTwoFrag.addPrepoint(state, 0);
                    }
                }
            }
        } else {
            CommonUtil.showShortToast(R.string.capture_failed);
        }
    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void onP2PViewSingleTap() {
        changeControl();
    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void turnCamera() {

    }

    @Override
    protected void onVideoPTS(long timeStamp) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Position 0 or 1 updates the dots. The pager is then set to the same position, which does not
     * change the page it is already on.
     */
    private void changePoint(int position) {
        switch (position) {
            case 0:
                showOne();
                break;
            case 1:
                showTwo();
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(position);
    }

    public void showOne() {
        iv_point_one.setImageResource(R.drawable.monitor_point_black);
        iv_point_two.setImageResource(R.drawable.monitor_point_gary);
    }

    public void showTwo() {
        iv_point_one.setImageResource(R.drawable.monitor_point_gary);
        iv_point_two.setImageResource(R.drawable.monitor_point_black);
    }
}
