/*
 * Shows the camera list screen: it hosts a child list fragment, a bar that counts devices found on
 * the local network, and an add button that opens a dialog offering four ways to add a camera.
 * Most behaviour is driven by a broadcast receiver registered in onCreateView, which handles list
 * refreshes, local-search results, arm/disarm replies and a two-step device entry flow. To open a
 * device's settings or playback, a broadcast stores the camera in next_contact and starts a P2P
 * password check with a 20-second timeout. The check's reply broadcast then either opens the
 * matching activity or asks for a new password, which is sent to the server and written into the
 * shared FList. The steps share state through next_contact, enterType, isCheckingPassword and the
 * posted timeout runnable.
 */
package com.raltara.camera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.activity.AddContactActivity;
import com.raltara.camera.activity.LocalDeviceListActivity;
import com.raltara.camera.activity.MainControlActivity;
import com.raltara.camera.activity.NetworkModeActivity;
import com.raltara.camera.activity.PlayBackListActivity;
import com.raltara.camera.activity.RadarAddActivity;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.HttpRequest;
import com.raltara.camera.util.MainThread;
import com.raltara.camera.util.ValueUtil;
import com.raltara.camera.util.WifiUtils;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.rev.Result;

import java.net.SocketTimeoutException;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

public class ContactFrag extends BaseFragment implements View.OnClickListener {
    private RelativeLayout local_device_bar_top;
    private TextView text_local_device_count;

    private CameraRecyclerFragment cameraRecyclerFragment;

    private Handler handler;
    /**
     * Camera whose password is being checked. The ENTER_DEVICE_SETTING and ENTER_DEVICE_PLAY_BACK
     * broadcasts set it, and the ACK_RET_CHECK_PASSWORD reply reads it, so only the most recent
     * entry request is tracked.
     */
    private Camera next_contact;
    /**
     * Holds ENTER_SET or ENTER_PLAYBACK and chooses which activity opens once the password check
     * reports success.
     */
    private int enterType;
    /**
     * True from the moment a check is sent until a final reply or the timeout runs. While it is
     * false, a 9998 reply no longer resends the check, so a late reply after the timeout cannot
     * restart it.
     */
    private boolean isCheckingPassword;
    private final int ENTER_SET = 0;
    private final int ENTER_PLAYBACK = 1;


    /**
     * Instance field, so the local device search runs once per fragment instance rather than every
     * time the view is rebuilt.
     */
    private boolean isFirstRefresh = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView finds text_local_device_count and the child list, which
        // initEvent and the receiver write to. initData creates the handler the receiver posts the
        // timeout on, so the receiver is registered only after all three have run.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_contact);
        initView();
        initData();
        initEvent();
        registReg();

        if (isFirstRefresh) {
            isFirstRefresh = false;
            // The bar is updated from getLocalDevices whenever the LOCAL_DEVICE_SEARCH_END action
            // arrives, so the search result shows up through the receiver rather than here.
            FList.getInstance().searchLocalDevice();
        }
        return view;
    }

    /**
     * Each action added here is matched by an exact string compare in onReceive, so a new action
     * needs both a filter entry and a branch there. An action without a branch is received and
     * ignored.
     */
    private void registReg() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavik.vcareeurefresh.contants");
        filter.addAction("com.elvavik.vcareeuLOCAL_DEVICE_SEARCH_END");
        filter.addAction("com.elvavik.vcareeuGET_FRIENDS_STATE");
        filter.addAction("com.elvavik.vcareeuRET_GET_REMOTE_DEFENCE");
        filter.addAction("com.elvavik.vcareeuENTER_DEVICE_SETTING");
        filter.addAction("com.elvavik.vcareeuACK_RET_CHECK_PASSWORD");
        filter.addAction("com.elvavik.vcareeuENTER_DEVICE_PLAY_BACK");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void initView() {
        text_local_device_count = findView(R.id.text_local_device_count);


        // An existing child fragment, for example one restored by the child manager, is reused
        // before a new one is created, so the container never holds two list fragments.
        cameraRecyclerFragment = (CameraRecyclerFragment) getChildFragmentManager().findFragmentById(R.id.flCameraFragment);
        if (cameraRecyclerFragment == null) {
            cameraRecyclerFragment = CameraRecyclerFragment.createInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.flCameraFragment, cameraRecyclerFragment)
                    .show(cameraRecyclerFragment)
                    .commit();
        }
    }

    @Override
    public void initData() {
        // The Handler binds to the thread calling initData, which is the main thread during
        // onCreateView, so the timeout runnable can touch the UI.
        handler = new Handler();
    }

    @Override
    public void initEvent() {
        findView(R.id.button_add, this);
        local_device_bar_top = findView(R.id.local_device_bar_top, this);
        // Same rule the receiver applies: 3 local devices makes the bar visible with the text "3",
        // and an empty list hides it with GONE so it takes no space.
        List tmpList = FList.getInstance().getLocalDevices();
        if (tmpList.size() > 0) {
            local_device_bar_top.setVisibility(View.VISIBLE);
            text_local_device_count.setText("" + tmpList.size());
        } else {
            local_device_bar_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_add) {

            // Each option label is built by setSpannableText from a title string and a subtitle
            // string styled with choose_add_style. The dialog reference is final so the four
            // listeners can dismiss it.
            final MaterialDialog dialog = new MaterialDialog.Builder(context).customView(R.layout.dialog_choose_add, false).show();
            View customView = dialog.getCustomView();
            TextView tx_mode_home = (TextView) customView.findViewById(R.id.tx_mode_home);
            TextView tx_mode_sound = (TextView) customView.findViewById(R.id.tx_mode_sound);
            TextView tx_mode_office = (TextView) customView.findViewById(R.id.tx_mode_office);
            TextView tx_mode_ap = (TextView) customView.findViewById(R.id.tx_mode_ap);

            com.raltara.camera.util.StringUtil.setSpannableText(tx_mode_home, getString(R.string.intelligent_online), getString(R.string.moni_shuju1), R.style.choose_add_style);
            com.raltara.camera.util.StringUtil.setSpannableText(tx_mode_sound, getString(R.string.ContactFrag_sound_link), getString(R.string.moni_shuju1), R.style.choose_add_style);
            com.raltara.camera.util.StringUtil.setSpannableText(tx_mode_office, getString(R.string.manually_add), getString(R.string.add_online_device), R.style.choose_add_style);
            com.raltara.camera.util.StringUtil.setSpannableText(tx_mode_ap, getString(R.string.ap_connection), getString(R.string.moni_shuju1), R.style.choose_add_style);
            tx_mode_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, NetworkModeActivity.class);
                    startActivity(intent);
                }
            });
            tx_mode_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sound and AP modes need Wi-Fi. Without it a notice dialog opens and the
                    // chooser stays open, letting the user pick another mode.
                    if (!WifiUtils.getInstance().isWifiConnected(context)) {
                        new MaterialDialog.Builder(context).content(R.string.please_connect_wifi).positiveText(R.string.i_get_it).show();
                        return;
                    }
                    dialog.dismiss();
                    Intent intent = new Intent(context, RadarAddActivity.class);
                    intent.putExtra("connect_type", "sound");
                    // Request code 1 is set, but onActivityResult ignores the request code and
                    // reacts only to resultCode 2.
                    startActivityForResult(intent, 1);
                }
            });
            tx_mode_office.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, AddContactActivity.class);
                    startActivity(intent);

                }
            });
            tx_mode_ap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!WifiUtils.getInstance().isWifiConnected(context)) {
                        new MaterialDialog.Builder(context).content(R.string.please_connect_wifi).positiveText(R.string.i_get_it).show();
                        return;
                    }
                    dialog.dismiss();
                    Intent intent = new Intent(context, RadarAddActivity.class);
                    intent.putExtra("connect_type", "ap");
                    startActivityForResult(intent, 1);
                }
            });
        } else if (id == R.id.local_device_bar_top) {
            Intent local_device_summary = new Intent(context, LocalDeviceListActivity.class);
            startActivity(local_device_summary);
        }

    }

    /**
     * Handles every registered action on the main thread. Every branch except the password-check
     * reply touches views and cameraRecyclerFragment without checking whether the fragment is
     * running.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elvavik.vcareeurefresh.contants")) {
                String type = intent.getStringExtra("type");
                // Type "auto" only asks the child list to refresh itself. Any other type,
                // including a missing one, first recomputes online states and hands the whole
                // FList list to the child before refreshing.
                if ("auto".equals(type)) {
                    cameraRecyclerFragment.refreshList("auto");
                } else {
                    FList fList = FList.getInstance();
                    fList.updateOnlineState();
                    cameraRecyclerFragment.changeList(fList.list());
                    cameraRecyclerFragment.refreshList("dataChange");
                }

                List tmpList = FList.getInstance().getLocalDevices();
                if (tmpList.size() > 0) {
                    local_device_bar_top.setVisibility(View.VISIBLE);
                    text_local_device_count.setText("" + tmpList.size());
                } else {
                    local_device_bar_top.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuLOCAL_DEVICE_SEARCH_END")) {
                List tmpList = FList.getInstance().getLocalDevices();
                if (tmpList.size() > 0) {
                    local_device_bar_top.setVisibility(View.VISIBLE);
                    text_local_device_count.setText("" + tmpList.size());
                } else {
                    local_device_bar_top.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("com.elvavik.vcareeuGET_FRIENDS_STATE")) {
                cameraRecyclerFragment.refreshList("dataChange");
            } else if (intent.getAction().equals("com.elvavik.vcareeuRET_GET_REMOTE_DEFENCE")) {
                // A missing state defaults to -1, which matches no branch, so only the flag reset
                // and list refresh happen.
                int defenceState = intent.getIntExtra("state", -1);
                String contactId = intent.getStringExtra("contactId");
                Camera contact = FList.getInstance().isContact(contactId);
                // Toasts and dialogs appear only when the contact exists and its
                // getIsClickGetDefenceState flag is set. All other replies fall through to the
                // list refresh at the end.
                if (contact != null && contact.getIsClickGetDefenceState()) {
                    if (defenceState == 4) {
                        showShortToast(R.string.net_error);
                    } else if (defenceState == 3) {
                        // State 3 opens a password prompt that accepts 3 to 30 characters.
                        // autoDismiss(false) keeps the dialog open when validation fails, so each
                        // button has to dismiss it itself.
                        new MaterialDialog.Builder(context).title(R.string.password_error).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).inputRange(3, 30).input(getString(R.string.input_password), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            }
                        }).autoDismiss(false).canceledOnTouchOutside(false).positiveText(R.string.confirm).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                String password = StringUtil.get(dialog.getInputEditText());
                                // Passwords longer than 30 characters or starting with '0' are
                                // rejected. For example, "0123" shows device_password_invalid and
                                // the dialog stays open for another try.
                                if (password.length() > 30 || password.charAt(0) == '0') {
                                    CommonUtil.showShortToast(R.string.device_password_invalid);
                                    return;
                                }
                                // The plain input is stored as the user password and its
                                // EntryPassword form as the camera password. The defence state is
                                // set to 2 before the camera is uploaded.
                                final String encryptPassword = P2PHandler.getInstance().EntryPassword(password);
                                final FList fList = FList.getInstance();
                                final Camera camera = fList.isContact(contactId);
                                if (camera != null) {
                                    camera.setUserPassword(password);
                                    camera.setCameraPassword(encryptPassword);
                                    camera.setDefenceState(2);
                                    // The local FList and the child list are updated only when the
                                    // HTTP code is 51 and the parsed Result is 1. A different
                                    // Result, a parse failure, a timeout or another network error
                                    // each shows its own toast, and any other HTTP code shows
                                    // nothing.
                                    HttpRequest.modifyCamera(ValueUtil.userId, camera, new OnHttpResponseListener() {

                                        @Override
                                        public void onHttpResponse(int resultCode, String result, Exception e) {
                                            dismissProgressDialog();
                                            if (e == null) {
                                                if (resultCode == 51) {
                                                    try {
                                                        com.elvavik.vcareeu.rev.Result info = JSON.parseObject(result, com.elvavik.vcareeu.rev.Result.class);
                                                        if (info.getResult() == 1) {
                                                            FList.getInstance().update(camera);
                                                            cameraRecyclerFragment.changeList(fList.list());
                                                            cameraRecyclerFragment.refreshList("dataChange");
                                                        } else {
                                                            showShortToast(R.string.CheckPassWardActivity_password_change_error);
                                                        }
                                                    } catch (Exception ex) {
                                                        showShortToast(R.string.data_exception);
                                                    }
                                                }
                                            } else {
                                                if (e instanceof SocketTimeoutException) {
                                                    showShortToast(R.string.time_out);
                                                } else {
                                                    showShortToast(R.string.network_error);
                                                }
                                            }
                                        }
                                    });
                                }
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the reply. The outcome appears later as a toast or a
                                // list refresh.
                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else if (defenceState == 5) {
                        showShortToast(R.string.insufficient_permissions);
                    } else if (defenceState == 1) {
                        showShortToast(R.string.arm_success);
                    } else if (defenceState == 0) {
                        showShortToast(R.string.disarm_success);
                    }
                    // The flag is cleared after any reply for a flagged contact, so later defence
                    // replies for it only refresh the list.
                    FList.getInstance().setIsClickGetDefenceState(contactId, false);
                }
                cameraRecyclerFragment.refreshList("dataChange");
            } else if (intent.getAction().equals("com.elvavik.vcareeuENTER_DEVICE_SETTING")) {
                // The settings and playback branches differ only in enterType. Both save the
                // camera, show a progress dialog, send the check, and post the timeout for 20 *
                // 1000 = 20000 ms.
                Camera contact = (Camera) intent.getSerializableExtra("contact");
                next_contact = contact;
                showProgressDialog(R.string.waite);
                P2PHandler.getInstance().checkPassword(contact.getCameraId(), contact.getCameraPassword(), 0);
                // If no final reply arrives within 20 seconds, the runnable clears
                // isCheckingPassword, hides the progress dialog and shows time_out.
                handler.postDelayed(runnable, 20 * 1000);
                isCheckingPassword = true;
                enterType = ENTER_SET;
            } else if (intent.getAction().equals("com.elvavik.vcareeuENTER_DEVICE_PLAY_BACK")) {
                Camera contact = (Camera) intent.getSerializableExtra("contact");
                next_contact = contact;
                showProgressDialog(R.string.waite);
                P2PHandler.getInstance().checkPassword(contact.getCameraId(), contact.getCameraPassword(), 0);
                handler.postDelayed(runnable, 20 * 1000);
                isCheckingPassword = true;
                enterType = ENTER_PLAYBACK;
            } else if (intent.getAction().equals("com.elvavik.vcareeuACK_RET_CHECK_PASSWORD")) {
                // Replies are dropped while isRunning() is false, so no activity or dialog is
                // opened from a fragment that is not running.
                if (!isRunning()) return;
                int result = intent.getIntExtra("result", -1);
                String deviceId = intent.getStringExtra("deviceId");
                // For 9998 the check is resent without reposting or removing the timeout. Retries
                // can repeat, but the original 20-second deadline still ends them, because the
                // runnable clears isCheckingPassword.
                if (result == 9998) { // 连接失败，将重新连接
                    if (next_contact != null && isCheckingPassword) {
                        P2PHandler.getInstance().checkPassword(next_contact.getCameraId(), next_contact.getCameraPassword(), 0);
                    }
                    return;
                }
                // Any non-9998 result ends the check before branching: the progress dialog is
                // hidden, the pending timeout is removed and the flag is cleared. Even an unknown
                // result therefore stops the wait.
                ContactFrag.this.dismissProgressDialog();
                handler.removeCallbacks(runnable);
                isCheckingPassword = false;
                if (result == 9997) { // password is correct
                    if (next_contact == null) return;
                    // The reply's deviceId must match next_contact, so a reply for a different
                    // device does not open an activity. deviceId is dereferenced here, so the
                    // reply has to carry it.
                    if (deviceId.equals(next_contact.getCameraId())) {
                        if (enterType == ENTER_SET) {
                            Intent it = new Intent();
                            it.setClass(context, MainControlActivity.class);
                            it.putExtra("contact", next_contact);
                            // The settings entry passes type 2 along with the camera. The playback
                            // entry passes only the camera.
                            it.putExtra("type", 2);
                            startActivity(it);
                        } else if (enterType == ENTER_PLAYBACK) {
                            Intent it = new Intent();
                            it.putExtra("contact", next_contact);
                            it.setClass(context, PlayBackListActivity.class);
                            startActivity(it);
                        }
                    }
                } else if (result == 9999) { // password is wrong
                    if (next_contact == null) return;
                    // Same prompt as the defence branch, with the device id added as content so
                    // the user can tell which camera needs a new password.
                    new MaterialDialog.Builder(context).title(R.string.password_error).content(getString(R.string.device_id) + ":" + next_contact.getCameraId()).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).inputRange(3, 30).input(getString(R.string.input_password), null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        }
                    }).autoDismiss(false).canceledOnTouchOutside(false).positiveText(R.string.confirm).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                            String password = StringUtil.get(dialog.getInputEditText());
                            if (password.length() > 30 || password.charAt(0) == '0') {
                                CommonUtil.showShortToast(R.string.device_password_invalid);
                                return;
                            }
                            final String encryptPassword = P2PHandler.getInstance().EntryPassword(password);
                            final FList fList = FList.getInstance();
                            // The camera is looked up by next_contact's id at the moment Confirm
                            // is pressed, not when the dialog opened.
                            final Camera camera = fList.isContact(next_contact.getCameraId());
                            if (camera != null) {
                                camera.setUserPassword(password);
                                camera.setCameraPassword(encryptPassword);
                                camera.setDefenceState(2);
                                HttpRequest.modifyCamera(ValueUtil.userId, camera, new OnHttpResponseListener() {

                                    @Override
                                    public void onHttpResponse(int resultCode, String result, Exception e) {
                                        dismissProgressDialog();
                                        if (e == null) {
                                            if (resultCode == 51) {
                                                try {
                                                    com.elvavik.vcareeu.rev.Result info = JSON.parseObject(result, com.elvavik.vcareeu.rev.Result.class);
                                                    if (info.getResult() == 1) {
                                                        FList.getInstance().update(camera);
                                                        cameraRecyclerFragment.changeList(fList.list());
                                                        cameraRecyclerFragment.refreshList("dataChange");
                                                    } else {
                                                        showShortToast(R.string.CheckPassWardActivity_password_change_error);
                                                    }
                                                } catch (Exception ex) {
                                                    showShortToast(R.string.data_exception);
                                                }
                                            }
                                        } else {
                                            if (e instanceof SocketTimeoutException) {
                                                showShortToast(R.string.time_out);
                                            } else {
                                                showShortToast(R.string.network_error);
                                            }
                                        }
                                    }
                                });
                            }
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (result == 9996) {
                    // 9996 shows insufficient_permissions. Any other result gets only the cleanup
                    // done above.
                    showShortToast(R.string.insufficient_permissions);
                }
            }

        }
    };
    /**
     * Timeout for the password check, posted by both entry branches and removed when a final reply
     * arrives. It does not clear next_contact, so a late 9997 reply can still open the activity.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isCheckingPassword = false;
            dismissProgressDialog();
            showShortToast(R.string.time_out);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 2 from either RadarAddActivity launch shows a connection-failure dialog. Its
        // wired option is hidden, leaving only try again.
        if (resultCode == 2) {
            final MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.conn_fail).customView(R.layout.dialg_connect_fail, false).show();
            View mView = dialog.getCustomView();
            TextView tx_try_again = (TextView) mView.findViewById(R.id.tx_try_again);
            TextView tx_try_wire = (TextView) mView.findViewById(R.id.tx_try_wire);
            tx_try_wire.setVisibility(View.INVISIBLE);
            tx_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // performClick goes through onClick with the add button's id, so try again
                    // reopens the same four-option chooser.
                    findView(R.id.button_add).performClick();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MainThread flag is on only between onResume and onPause, tying the background
        // refresh to the fragment being in the foreground.
        MainThread.setOpenThread(true);//打开子线程，刷新设备
    }

    @Override
    public void onPause() {//暂停子线程
        MainThread.setOpenThread(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with registReg in onCreateView. The receiver is removed only in onDestroy, so it
        // keeps receiving while the fragment is paused.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
