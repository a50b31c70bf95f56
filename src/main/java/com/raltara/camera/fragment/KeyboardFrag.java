/*
 * Lists the active user's alarm records by hosting an AlarmRecyclerFragment as a child, and
 * switches between that list and an empty-state layout. onCreateView builds the views, checks
 * whether any records exist, then registers a receiver for two refresh broadcasts. Both
 * broadcasts, and confirming the clear dialog, call refreshList, which queries the records again
 * and reloads the child list when some exist. The receiver is unregistered in onDestroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.util.ValueUtil;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseFragment;

public class KeyboardFrag extends BaseFragment {
    private LinearLayout l_no_alarm_record;
    private AlarmRecyclerFragment alarmRecyclerFragment;
    private ImageView clear;
    private FrameLayout flAlarmFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_keyboard);

        initView();
        initData();
        initEvent();

        regFilter();

        return view;
    }

    /**
     * Both actions lead to the same refresh. On API 33 and later the receiver is registered as not
     * exported, so other apps cannot deliver these actions to it; older versions use the overload
     * without flags.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvavik.vcareeuREFRESH_ALARM_RECORD");
        intentFilter.addAction("com.elvavik.vcareeuREFRESH_ALARM_MESSAGE");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void initView() {
        l_no_alarm_record = (LinearLayout) findView(R.id.l_no_alarm_record);

        // The child is added through this fragment's child manager into flAlarmFragment, so it is
        // tied to this fragment's lifecycle; the transaction is committed asynchronously.
        alarmRecyclerFragment = AlarmRecyclerFragment.createInstance();
        getChildFragmentManager().beginTransaction().add(R.id.flAlarmFragment, alarmRecyclerFragment).show(alarmRecyclerFragment).commit();
        flAlarmFragment = (FrameLayout) findView(R.id.flAlarmFragment);

        // Clearing asks for confirmation first. On confirm, the records of ValueUtil.userId are
        // deleted and refreshList queries again, so the empty layout and hidden clear button
        // appear when nothing is left.
        clear = findView(R.id.clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title(R.string.delete_alarm_records)
                        .content(R.string.confirm_clear)
                        .positiveText(R.string.clear)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                DataManager.clearAlarmRecord(context, ValueUtil.userId);
                                refreshList();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void initData() {
        // Queries with the range {0, 50}, but only emptiness matters here: an empty result shows
        // the empty-state layout and hides both the list and the clear button, otherwise the
        // reverse. Unlike refreshList, this does not ask the child fragment to load.
        if (DataManager.findAlarmRecordByActiveUser(context, ValueUtil.userId, new int[]{0, 50}).size() <= 0) {
            l_no_alarm_record.setVisibility(View.VISIBLE);
            flAlarmFragment.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
        } else {
            l_no_alarm_record.setVisibility(View.GONE);
            flAlarmFragment.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {

    }

    /**
     * Each of the two registered actions triggers the same refreshList call.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elvavik.vcareeuREFRESH_ALARM_RECORD")) {
                refreshList();
            } else if (intent.getAction().equals("com.elvavik.vcareeuREFRESH_ALARM_MESSAGE")) {
                refreshList();
            }
        }
    };

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Makes the same visibility choice as initData. When records exist, it also calls
        // getListAsync(0) on the child fragment so the shown list reloads.
        if (DataManager.findAlarmRecordByActiveUser(context, ValueUtil.userId, new int[]{0, 50}).size() <= 0) {
            l_no_alarm_record.setVisibility(View.VISIBLE);
            flAlarmFragment.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
        } else {
            l_no_alarm_record.setVisibility(View.GONE);
            flAlarmFragment.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
            alarmRecyclerFragment.getListAsync(0);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters on the same context that regFilter used for registration.
        context.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
