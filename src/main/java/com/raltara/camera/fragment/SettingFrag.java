/*
 * Shows the account settings page. The current user id from ValueUtil, passed through
 * StringUtil.get, is shown as the account label. Four rows either open the account or system
 * settings screens or send app-wide broadcasts. Logout first asks for confirmation in a
 * MaterialDialog and only then broadcasts a switch-user action, while the exit row broadcasts an
 * exit action at once.
 */
package com.raltara.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.activity.AccountInfoActivity;
import com.raltara.camera.activity.SettingSystemActivity;
import com.raltara.camera.util.StringUtil;
import com.raltara.camera.util.ValueUtil;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseFragment;

public class SettingFrag extends BaseFragment implements View.OnClickListener {
    private TextView mName;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_setting);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mName = (TextView) findView(R.id.mailAdr);
        // The label is set only once in initView, so a later change to ValueUtil.userId shows only
        // after the view is rebuilt.
        mName.setText(StringUtil.get(ValueUtil.userId));
    }

    @Override
    public void initEvent() {
        // Each row gets this fragment as its click listener, and onClick tells them apart by view
        // id.
        findView(R.id.logout_layout, this);
        findView(R.id.account_set, this);
        findView(R.id.system_set, this);
        findView(R.id.exit_layout, this);
    }

    @Override
    public void onClick(View v) {
        // Only the two navigation cases use this shared Intent; the broadcast cases build their
        // own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.account_set:
                intent.setClass(context, AccountInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.system_set:
                intent.setClass(context, SettingSystemActivity.class);
                startActivity(intent);
                break;
            case R.id.logout_layout:
                new MaterialDialog.Builder(context)
                        .title(R.string.SettingFrag_log_out)
                        .content(R.string.SettingFrag_logout)
                        .positiveText(R.string.ensure)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            // Runs only when the positive button is pressed; cancelling the dialog
                            // sends nothing.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent();
                                intent.setAction("com.elvavik.vcareeuACTION_SWITCH_USER");
                                context.sendBroadcast(intent);
                            }
                        })
                        .show();

                break;
            case R.id.exit_layout:
                // Unlike logout, exit sends its broadcast without asking for confirmation.
                Intent exit_intent = new Intent();
                exit_intent.setAction("com.elvavik.vcareeuACTION_EXIT");
                context.sendBroadcast(exit_intent);
                break;
        }
    }
}
