/*
 * Renders configuration entries as list rows whose controls depend on each entry's type code, and
 * sends edits through one shared SendDataRunnable, run on a new thread per change. Type "1" shows
 * a forward arrow, "2" an editable entry that can be removed, "3" an on/off toggle, and "4" a
 * check mark when the status is "1"; any other type shows only the title. Edits change the
 * ConfigData objects in place before sending, so the list shows the last value sent. A toggle
 * change on entry 48 also notifies the handler.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.ConfigActivity;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;

import java.util.List;

/**
 * Config适配器
 */
public class ConfigAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    private int width;
    /**
     * A single instance is shared by every row. Each send sets its config data and then starts it
     * on a new Thread, so the data it sends is whatever was set last.
     */
    private SendDataRunnable sendDateRunable;
    private Handler handler;
    private List<ConfigData> data;

    /**
     * The loading dialog is passed to the runnable, not kept by the adapter.
     */
    public ConfigAdapter(Context context, Handler handler, List<ConfigData> data, LoadingDialog dialog1) {
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.handler = handler;
        sendDateRunable = new SendDataRunnable(context, handler, dialog1);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and ignores the recycled view, so no listener or
        // visibility from another position carries over.
        final ViewHold hold = new ViewHold();
        view = inflater.inflate(R.layout.config_item, null);
        hold.title = (TextView) view.findViewById(R.id.title);
        hold.action = (ImageView) view.findViewById(R.id.showaction);
        hold.tb = (ToggleButton) view.findViewById(R.id.swich_cmd);
        view.setTag(hold);

        final ConfigData configData = data.get(i);
        hold.title.setText(configData.getCmdtitle());
        // Type codes are compared as strings, so a null type falls through to the final branch.
        if ("1".equals(configData.getType())) {
            hold.action.setVisibility(View.VISIBLE);
            hold.action.setImageResource(R.drawable.next);
            hold.tb.setVisibility(View.GONE);
        } else if ("2".equals(configData.getType())) {
            hold.tb.setVisibility(View.GONE);
            hold.title.setText(configData.getCmdtitle());
            // The edit and remove controls appear only when the entry already holds non-empty
            // data; otherwise the row shows just its title.
            if (configData.getCmddata().getData() != null && !"".equals(configData.getCmddata().getData())) {
                hold.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        InputDialog dialog = new InputDialog(context);
                        dialog.init(configData, sendDateRunable);
                        dialog.setInputType(3);
                        dialog.setHint(context.getString(R.string.ConfigActivity_input_sms));
                        dialog.open();
                    }
                });
                hold.action.setVisibility(View.VISIBLE);
                hold.action.setImageResource(R.drawable.remove);
                hold.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new MaterialDialog.Builder(context).content(R.string.ConfigAdapter_delete_telephone)
                                .positiveText(R.string.HomesDetailActivity_ok).negativeText(R.string.HomesDetailActivity_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        // On confirmation the entry's data fields are cleared and
                                        // its title is cut at the first ':' (e.g. "Name:123"
                                        // becomes "Name"). The runnable is flagged for deletion
                                        // and sent, and the remove icon is hidden at once without
                                        // waiting for the send.
                                        sendDateRunable.setDel(true);
                                        configData.getCmddata().setData(null);
                                        configData.getCmddata().setType(null);
                                        configData.getCmddata().setName(null);
                                        configData.getCmddata().setBool(null);
                                        configData.getCmddata().setTitle(null);
                                        configData.setCmdtitle(configData.getCmdtitle().split(":")[0]);
                                        sendDateRunable.setConfigData(configData);
                                        new Thread(sendDateRunable).start();
                                        hold.action.setVisibility(View.GONE);
                                    }
                                }).show();
                    }
                });
            }
        } else if ("4".equals(configData.getType())) {
            hold.tb.setVisibility(View.GONE);
            if ("1".equals(configData.getStatus())) {
                hold.action.setVisibility(View.VISIBLE);
                hold.action.setImageResource(R.drawable.checked);
            } else {
                hold.action.setVisibility(View.GONE);
            }
        } else if ("3".equals(configData.getType())) {
            hold.tb.setVisibility(View.VISIBLE);
            hold.action.setVisibility(View.GONE);
            // Entry 45 only swaps the toggle's background drawable.
            if (configData.getId() == 45) {
                hold.tb.setBackgroundResource(R.drawable.togglebutton_bg_select);
            }
            // Entry 35 is shown inverted: data "1" leaves its toggle unchecked and any other value
            // checks it. Every other entry shows checked for "1".
            if ("1".equals(configData.getCmddata().getData())) {
                if (configData.getId() == 35) {
                    hold.tb.setChecked(false);
                } else {
                    hold.tb.setChecked(true);
                }
            } else {
                if (configData.getId() == 35) {
                    hold.tb.setChecked(true);
                } else {
                    hold.tb.setChecked(false);
                }
            }
            // The new value is taken from the stored data, not from the toggle's checked state:
            // "1" becomes "0" and anything else becomes "1". Example for entry 35: data "1" shows
            // unchecked, a tap checks it and sends "0", which the inverted rule again shows as
            // checked.
            hold.tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ("1".equals(configData.getCmddata().getData())) {
                        // Entry 48 also posts message what 6, carrying the new value, to the
                        // handler, but only when the context's class is exactly ConfigActivity,
                        // not a subclass.
                        if (configData.getId() == 48 && context.getClass().equals(ConfigActivity.class)) {
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = "0";
                            handler.sendMessage(message);
                        }

                        configData.getCmddata().setData("0");
                        sendDateRunable.setConfigData(configData);
                        new Thread(sendDateRunable).start();
                    } else {
                        if (configData.getId() == 48 && context.getClass().equals(ConfigActivity.class)) {
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = "1";
                            handler.sendMessage(message);
                        }
                        configData.getCmddata().setData("1");
                        sendDateRunable.setConfigData(configData);
                        new Thread(sendDateRunable).start();
                    }
                }
            });
        } else {
            hold.action.setVisibility(View.GONE);
            hold.tb.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHold {
        public TextView title;
        public ImageView action;
        public ToggleButton tb;
    }

    public void onClick() {

    }
}
