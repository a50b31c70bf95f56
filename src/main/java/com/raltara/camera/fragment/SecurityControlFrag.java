/*
 * Shows the security section of a camera's control center. It reads the Camera from the fragment
 * arguments, registers a receiver, shows a spinner over the visitor-password row and asks
 * P2PHandler for the camera's settings. When the visitor-password reply broadcast arrives, the
 * receiver hides the spinner, enables the row and stores the password and whether one is set. A
 * password-changed broadcast replaces the stored Camera. Clicking a row opens the matching
 * modify-password activity with the current Camera, and the visitor screen sends an updated
 * password back through onActivityResult.
 */
package com.raltara.camera.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raltara.camera.activity.ModifyNpcPasswordActivity;
import com.raltara.camera.activity.ModifyNpcVisitorPasswordActivity;
import com.raltara.camera.entity.Camera;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseFragment;

/**
 * Function: 控制中心安全控制界面
 */

public class SecurityControlFrag extends BaseFragment implements View.OnClickListener{
    ProgressBar visitorProgress;
    ImageView super_icon;
    RelativeLayout change_password,change_super_password;
    private Camera contact;
    /**
     * Cached visitor password that is passed to the visitor-password screen; it stays "0" until
     * the reply broadcast or an activity result replaces it.
     */
    String visitorpwd="0";
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elvavik.vcareeuMODIFY_PASSWORD_SUCCESS")) {
                // A successful password change carries the updated Camera, so activities launched
                // afterwards receive the new one.
                contact = (Camera) intent.getSerializableExtra("contact");
            }else if (intent.getAction().equals("com.elvavik.vcareeuRET_GET_VISTOR_PASSWORD")) {
                showVisitorPwd();
                int visitorpw = intent.getIntExtra(
                        "visitorpwd", -1);
                // -1 is also the default of getIntExtra, so a reply without the extra counts as no
                // visitor password set.
                if (visitorpw == -1) {// 未设置
                    isSeeVisitorPwd = false;
                } else {// 已设置访客密码
                    isSeeVisitorPwd = true;
                }
                // Zero and negative values are stored as an empty string, so 1234 becomes "1234"
                // while 0 becomes "".
                if (visitorpw <= 0) {
                    visitorpwd = "";
                } else {
                    visitorpwd = String.valueOf(visitorpw);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_security_control);
        // The arguments must hold a Serializable Camera under "contact", because the settings
        // request below dereferences it.
        contact = (Camera) getArguments().getSerializable("contact");
        initView();
        initData();
        initEvent();
        // The receiver is registered before the settings request is sent, so the reply broadcast
        // is caught.
        regFilter();

        // The visitor row stays disabled until the reply arrives, so its screen cannot open with
        // the placeholder password.
        showProgressVisitorPwd();
        // 获取NPC访客设置：获取访客密码
        P2PHandler.getInstance().getNpcSettings(contact.getCameraId(),
                contact.getCameraPassword(),
                0);


        return view;
    }
    private boolean isSeeVisitorPwd = false;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        visitorProgress = (ProgressBar) findView(R.id.progressBar_visitor_password);
        super_icon = (ImageView) findView(R.id.super_icon);
    }

    @Override
    public void initEvent() {
        // Passing this to findView binds each row and makes this fragment its click listener;
        // onClick tells the rows apart by view id.
        change_password = (RelativeLayout) findView(R.id.change_password,this);
        change_super_password = (RelativeLayout) findView(R.id.change_super_password,this);
    }
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvavik.vcareeuMODIFY_PASSWORD_SUCCESS");
        intentFilter.addAction("com.elvavik.vcareeuRET_GET_VISTOR_PASSWORD");
        // It is unregistered in onDestroyView, so the receiver lives only as long as the
        // fragment's view.
        context.registerReceiver(mReceiver, intentFilter);
    }
    private void showProgressVisitorPwd() {
        visitorProgress.setVisibility(View.VISIBLE);
        super_icon.setVisibility(View.GONE);
        change_super_password.setEnabled(false);
    }

    private void showVisitorPwd() {
        visitorProgress.setVisibility(View.GONE);
        super_icon.setVisibility(View.VISIBLE);
        change_super_password.setEnabled(true);
    }
    @Override
    public void onDestroy() {
        // Announces the control-back action when the fragment is destroyed.
        Intent intent=new Intent();
        intent.setAction("com.elvavik.vcareeuCONTROL_BACK");
        context.sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_password:
                Intent intent_p=new Intent(context, ModifyNpcPasswordActivity.class);
                intent_p.putExtra("contact",contact);
                context.startActivity(intent_p);
                break;
            case R.id.change_super_password:
                Intent intent_c=new Intent(context, ModifyNpcVisitorPasswordActivity.class);
                intent_c.putExtra("visitorpwd", visitorpwd);
                intent_c.putExtra("isSeeVisitorPwd", isSeeVisitorPwd);
                intent_c.putExtra("contact", contact);
                // Request code 2 is matched in onActivityResult to pick up the visitor password
                // that was changed there.
                startActivityForResult(intent_c,2);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                if(resultCode== Activity.RESULT_OK){
                    // Only RESULT_OK replaces the cached password; a cancelled screen keeps the
                    // previous value.
                    visitorpwd=data.getStringExtra("visitorpwd");
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(mReceiver);
    }
}
