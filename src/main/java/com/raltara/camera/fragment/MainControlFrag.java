/*
 * Device control menu for one camera, which is passed in as the serializable "contact" argument.
 * Most buttons send a REPLACE_FRAG broadcast carrying a fragment number. The update button instead
 * starts a firmware update through P2PHandler. That flow moves through four broadcast actions, all
 * handled in mReceiver: the check acknowledgement, the check result, the update acknowledgement,
 * and update progress or result. The receiver resends requests on one acknowledgement code, shows
 * dialogs and progress, and on success broadcasts a return to the main activity. onDestroyView
 * unregisters the receiver and cancels the device update.
 */
package com.raltara.camera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.entity.Camera;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseFragment;

public class MainControlFrag extends BaseFragment implements View.OnClickListener {
    /**
     * Every P2PHandler call in this class uses this camera's id and password, always with 0 as the
     * last argument.
     */
    private Camera mContact;
    /**
     * The download progress dialog. It stays null until the user confirms an update, which is why
     * the progress and success branches check it for null.
     */
    private MaterialDialog materialDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_control_main);

        Bundle arg = getArguments();
        // Read before initEvent and regFilter, so click handlers and broadcasts always find the
        // camera already set.
        mContact = (Camera) (arg.getSerializable("contact"));

        initView();
        initData();
        initEvent();

        regFilter();

        return view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // All eight buttons share onClick, where a switch on the view id picks the action.
        findView(R.id.device_info, this);
        findView(R.id.time_control, this);
        findView(R.id.video_control, this);
        findView(R.id.security_control, this);
        findView(R.id.net_control, this);
        findView(R.id.alarm_control, this);
        findView(R.id.record_control, this);
        findView(R.id.check_device_update, this);
    }

    /**
     * Registers the four actions of the update flow: an acknowledgement and a result for both the
     * check request and the update request.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvavik.vcareeuACK_RET_CHECK_DEVICE_UPDATE");
        intentFilter.addAction("com.elvavik.vcareeuRET_CHECK_DEVICE_UPDATE");
        intentFilter.addAction("com.elvavik.vcareeuACK_RET_DO_DEVICE_UPDATE");
        intentFilter.addAction("com.elvavik.vcareeuRET_DO_DEVICE_UPDATE");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves every fragment-switch button: only the "frag" extra differs, and
        // isEnforce is always true. The update-check case builds the intent but never sends it.
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuREPLACE_FRAG");
        intent.putExtra("isEnforce", true);

        switch (v.getId()) {
            case R.id.time_control:
                intent.putExtra("frag", 1);
                context.sendBroadcast(intent);
                break;
            case R.id.video_control:
                intent.putExtra("frag", 6);
                context.sendBroadcast(intent);
                break;
            case R.id.security_control:
                intent.putExtra("frag", 8);
                context.sendBroadcast(intent);
                break;
            case R.id.net_control:
                intent.putExtra("frag", 9);
                context.sendBroadcast(intent);
                break;
            case R.id.alarm_control:
                intent.putExtra("frag", 5);
                context.sendBroadcast(intent);
                break;
            case R.id.record_control:
                intent.putExtra("frag", 7);
                context.sendBroadcast(intent);
                break;
            case R.id.device_info://设备信息
                intent.putExtra("frag", 21);
                context.sendBroadcast(intent);
                break;
            case R.id.check_device_update:
                // The progress dialog stays up until a check result arrives or the acknowledgement
                // reports 9999.
                showProgressDialog(R.string.check_update);
                P2PHandler.getInstance().checkDeviceUpdate(mContact.getCameraId(), mContact.getCameraPassword(), 0);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with regFilter in onCreateView, so a recreated view registers again.
        // cancelDeviceUpdate is sent whether or not an update was started.
        super.onDestroyView();
        context.unregisterReceiver(mReceiver);
        P2PHandler.getInstance().cancelDeviceUpdate(mContact.getCameraId(), mContact.getCameraPassword(), 0);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // For the check acknowledgement, 9999 ends the wait with a password-error toast, and
            // 9998 resends the same check, repeating for as long as 9998 keeps arriving. Any other
            // code, including the -1 default for a missing extra, is ignored and the progress
            // dialog stays open.
            if (intent.getAction().equals("com.elvavik.vcareeuACK_RET_CHECK_DEVICE_UPDATE")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    dismissProgressDialog();
                    showShortToast(R.string.password_error);
                } else if (result == 9998) {
                    P2PHandler.getInstance().checkDeviceUpdate(mContact.getCameraId(), mContact.getCameraPassword(), 0);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuRET_CHECK_DEVICE_UPDATE")) {
                // Dismissed first, so the waiting dialog closes whatever the result. Only result 1
                // offers an update; other results end without a message.
                dismissProgressDialog();
                int result = intent.getIntExtra("result", -1);
                String cur_version = intent.getStringExtra("cur_version");
                String upg_version = intent.getStringExtra("upg_version");
                if (result == 1) {
                    // The text is built as the current-version string, cur_version, a comma, the
                    // can-update-to string, then upg_version; with cur_version "A" and upg_version
                    // "B", both versions show in one line.
                    new MaterialDialog.Builder(context)
                            .content(getString(R.string.current_version_is) + cur_version + "," + getString(R.string.can_update_to) + upg_version)
                            .positiveText(R.string.update_now)
                            .negativeText(R.string.next_time)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Opens as an indeterminate dialog showing 0%, and later
                                    // progress broadcasts rewrite its text. Its cancel button only
                                    // dismisses the dialog, and the field keeps the reference.
                                    materialDialog = new MaterialDialog.Builder(context)
                                            .content(getString(R.string.down_device_update_firmware) + "\n" + 0 + "%")
                                            .negativeText(R.string.cancel)
                                            .canceledOnTouchOutside(false)
                                            .progress(true, 0)
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                    // materialDialog is assigned before the update request is
                                    // sent, so progress broadcasts handled afterwards find it
                                    // non-null.
                                    P2PHandler.getInstance().doDeviceUpdate(mContact.getCameraId(), mContact.getCameraPassword(), 0);
                                }
                            })
                            .show();
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuACK_RET_DO_DEVICE_UPDATE")) {
                // Handles the update acknowledgement the same way as the check acknowledgement:
                // 9999 shows a toast, and 9998 resends doDeviceUpdate. There is no waiting dialog
                // to dismiss here.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    showShortToast(R.string.password_error);
                } else if (result == 9998) {
                    P2PHandler.getInstance().doDeviceUpdate(mContact.getCameraId(), mContact.getCameraPassword(), 0);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuRET_DO_DEVICE_UPDATE")) {
                // Result 1 carries progress in "value", so value 40 shows the download text
                // followed by "40%". Result 65 closes the progress dialog and shows success. Every
                // other result, including -1 when the extra is missing, shows an update-failed
                // toast.
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("value", -1);
                intent.getStringExtra("contactId");
                if (result == 1) {// 升级中
                    if (materialDialog != null) {
                        materialDialog.setContent(getString(R.string.down_device_update_firmware) + "\n" + value + "%");
                    }
                } else if (result == 65) {
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                    }
                    new MaterialDialog.Builder(context)
                            .content(R.string.device_update_success)
                            .positiveText(R.string.i_get_it)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // A new intent1 is used so the received intent is left as it
                                    // is. Confirming the success dialog broadcasts
                                    // REPLACE_BACK_MAINACTIVITY.
                                    Intent intent1 = new Intent();
                                    intent1.setAction("com.elvavik.vcareeuREPLACE_BACK_MAINACTIVITY");
                                    context.sendBroadcast(intent1);
                                }
                            })
                            .show();
                } else {
                    showShortToast(R.string.update_failed);
                }
            }
        }
    };
}
