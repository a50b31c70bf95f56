/*
 * Shows one alarm record as a list row with a swipe menu. createView finds the child views and
 * wires the delete and open-picture clicks, and bindView fills those views from the record held in
 * data. Confirming a delete removes the record through DataManager by its id and then tells the
 * list through onItemDeleteListener, using the row position. createView must run before bindView,
 * because bindView writes to the views that createView looks up.
 */
package com.raltara.camera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raltara.camera.activity.AlarmPictrueActivity;
import com.raltara.camera.data.AlarmRecord;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.util.CommonUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseView;

public class AlarmView extends BaseView<AlarmRecord> {

	private ImageView iv_alarm_pictrue;
	private TextView robotId;
	private TextView allarmType;
	private TextView allarmTime;
	private SwipeMenuLayout smlAlarm;
	RequestOptions options = new RequestOptions()
										.error(R.drawable.alarm_default)
										.placeholder(R.drawable.alarm_default)
										.skipMemoryCache(true)
										.diskCacheStrategy(DiskCacheStrategy.NONE);

	public AlarmView(Activity context, ViewGroup parent) {
		super(context, R.layout.list_alarm_record_item3, parent);
	}




	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		iv_alarm_pictrue = (ImageView) findView(R.id.iv_alarm_pictrue);
		robotId = (TextView) findView(R.id.robot_id);
		allarmType = (TextView) findView(R.id.allarm_type);
		allarmTime = (TextView) findView(R.id.allarm_time);
		smlAlarm = findView(R.id.smlAlarm);

		findView(R.id.llDelete, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The swipe menu is closed before the dialog opens, so the row is back in its
				// closed state whether the user confirms or cancels.
				smlAlarm.quickClose();
				new MaterialDialog.Builder(context).title(R.string.delete_alarm_records).content(R.string.are_you_sure_delete).
				positiveText(R.string.delete).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
					
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// The record is removed from storage first, and only then is the adapter
						// told which position to drop.
						DataManager.deleteAlarmRecordById(context, data.id);
						onItemDeleteListener.onItemDelete(position);
					}
				}).show();
			}
		});
		findView(R.id.llAlarm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty picture path means there is no picture to show, so the tap does
				// nothing.
				if(data.alarmPictruePath.equals("")){
					return;
				}
				Intent intent = new Intent(context,AlarmPictrueActivity.class);
				intent.putExtra("alarmPictruePath", data.alarmPictruePath);
				context.startActivity(intent);
			}
		});
		return super.createView();
	}


	@Override
	public void bindView(AlarmRecord alarmRecord) {
		// A null record is replaced by an empty AlarmRecord, so data is never null when its fields
		// are read below.
		super.bindView(alarmRecord == null ? new AlarmRecord() : alarmRecord);
		robotId.setText(CommonUtil.getDeviceName(data.deviceId));
		// alarmTime is held as the text of a long number; it is parsed here and formatted for
		// display by CommonUtil.
		allarmTime.setText(CommonUtil.ConvertTimeByLong(Long.parseLong(data.alarmTime)));
		Glide.with(context).load("file://"+data.alarmPictruePath).into(iv_alarm_pictrue);
		// The type label is the same fixed string for every record.
		allarmType.setText(R.string.allarm_type2);
	}
}
