/*
 * Portrait control strip for a live monitor screen. It turns taps and a press-and-hold gesture on
 * image buttons into calls on the hosting activity, and shows the remote arm/disarm state that
 * arrives as a broadcast. onCreateView inflates the layout, finds and wires the buttons, then
 * registers the receiver on the host context; onDestroy unregisters it through the isRegFilter
 * flag. Host calls are made only when the host is a BaseMonitorActivity.
 */
package com.raltara.camera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltara.camera.activity.MonitoerActivity;
import com.p2p.core.BaseMonitorActivity;
import com.elvavik.icare.R;

/**
 * 竖屏
 */

public class MonitorOneFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Host activity, set in onCreateView; it is both the target of button actions and the context
     * the receiver is registered and unregistered on, so both calls use the same object.
     */
    private Context mContext;
    private ImageView iv_speak, iv_screenshot;
    private ImageView iv_defence;

    /**
     * True from regFilter until onDestroy; guards unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    boolean isRegFilter = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_one, container, false);
        mContext = getActivity();
        // initView must run first, because initEvent attaches the touch listener to iv_speak,
        // which initView looks up.
        initView();
        initEvent();
        regFilter();
        return view;
    }

    private void initView() {
        iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
    }

    private void initEvent() {
        iv_defence = (ImageView) view.findViewById(R.id.iv_defence);
        iv_defence.setOnClickListener(this);
        iv_screenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
        iv_screenshot.setOnClickListener(this);
        // Press-to-talk: speaking lasts while the finger is down, and the icon switches to the
        // pressed image meanwhile.
        iv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on ACTION_DOWN claims the gesture, so the later ACTION_UP or
                    // ACTION_CANCEL is delivered to this listener.
                    case MotionEvent.ACTION_DOWN:
                        if (mContext instanceof BaseMonitorActivity) {
                            ((MonitoerActivity) mContext).speak();
                        }
                        iv_speak.setImageResource(R.drawable.portrait_speak_p);
                        return true;
                    // Breaks to the final return true, so the gesture stays claimed while the
                    // finger moves.
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mContext instanceof BaseMonitorActivity) {
                            ((MonitoerActivity) mContext).noSpeak();
                        }
                        iv_speak.setImageResource(R.drawable.portrait_speak);
                        return true;
                    // A cancelled gesture is handled like a release, so speaking stops and the
                    // icon resets.
                    case MotionEvent.ACTION_CANCEL:
                        if (mContext instanceof BaseMonitorActivity) {
                            ((MonitoerActivity) mContext).noSpeak();
                        }
                        iv_speak.setImageResource(R.drawable.portrait_speak);
                        return true;
                    default:
                        return false;
                }
                return true;
            }
        });

    }


    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elvavik.vcareeuCHANGE_REMOTE_DEFENCE")) {
                // A missing extra yields -1; only 1 shows the armed icon, so 0 or -1 both show
                // disarmed.
                int runningstate = intent.getIntExtra("defencestate", -1);
                if (runningstate == 1) {
                    iv_defence.setImageResource(R.drawable.selector_portrait_arm);
                } else {
                    iv_defence.setImageResource(R.drawable.selector_portrait_disarm);
                }
            }
        }

    };

    public void regFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavik.vcareeuCHANGE_REMOTE_DEFENCE");
        mContext.registerReceiver(br,filter);
        isRegFilter = true;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_defence:
                if (mContext instanceof BaseMonitorActivity) {
                    ((MonitoerActivity) mContext).setDefence();
                }
                break;
            case R.id.iv_screenshot:
                if (mContext instanceof BaseMonitorActivity) {
                    ((MonitoerActivity) mContext).ScreenShot(-1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when regFilter never ran, for example when no view was created.
        if(isRegFilter) {
            mContext.unregisterReceiver(br);
            isRegFilter = false;
        }
    }
}
