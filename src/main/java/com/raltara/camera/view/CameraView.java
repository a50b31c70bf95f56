/*
 * Shows one camera as a list row and handles every button on it. createView registers this view as
 * the click listener for most child views, and bindView turns the camera's online state and
 * defence state codes into text, icons, a spinner and a weak-password badge. onClick dispatches on
 * the view id. It can open the monitor or password screen, toggle defence through P2PHandler, or
 * broadcast settings and playback intents inside the app. It can also delete or rename the camera
 * over HTTP after a dialog. The HTTP results arrive in OnHttpResponseListener callbacks, which
 * update data, FList and the list through onItemDeleteListener.
 */
package com.raltara.camera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.raltara.camera.activity.ModifyNpcPasswordActivity;
import com.raltara.camera.activity.MonitoerActivity;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.HttpRequest;
import com.raltara.camera.util.StringUtil;
import com.raltara.camera.util.ValueUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.rev.Result;

import java.io.File;
import java.net.SocketTimeoutException;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

public class CameraView extends BaseView<Camera> implements View.OnClickListener {

	private ImageView user_icon;
	private ImageView iv_update;
	private ImageView iv_defence_state;
	private ImageView iv_set;
	private ImageView iv_key_housekeep;
	private ImageView iv_playback;
	private LinearLayout l_editor_name;
	private LinearLayout llDelete;
	private ImageView iv_weakpassword;
	private TextView name;
	private TextView online_state;
	private MaterialDialog dialog;
	private ProgressBar progress_defence;
	private SwipeMenuLayout smlCamera;

	public CameraView(Activity context, ViewGroup parent) {
		super(context, R.layout.list_device_item, parent);
	}

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		user_icon = (ImageView) findView(R.id.user_icon, this);
		iv_update = (ImageView) findView(R.id.iv_update, this);
		iv_defence_state = (ImageView) findView(R.id.iv_defence_state);
		iv_set = (ImageView) findView(R.id.iv_set, this);
		iv_key_housekeep = (ImageView) findView(R.id.iv_key_housekeep, this);
		iv_playback = (ImageView) findView(R.id.iv_playback, this);
		iv_weakpassword = (ImageView) findView(R.id.iv_weakpassword, this);
		name = (TextView) findView(R.id.tv_name);
		online_state = (TextView) findView(R.id.tv_online_state);
		l_editor_name = findView(R.id.l_editor_name, this);
		llDelete = findView(R.id.llDelete, this);
		progress_defence = findView(R.id.progress_defence);
		smlCamera = findView(R.id.smlCamera);
		return super.createView();
	}

	@Override
	public void bindView(Camera camera) {
		super.bindView(camera == null ? new Camera() : camera);
		// The avatar path is built from external storage, the current user id and the camera id.
		// When that jpg exists it is shown; otherwise the bundled header_icon is shown.
		File f2 = new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/"// 获取路径
				+ ValueUtil.userId + "/" + data.getCameraId() + ".jpg");
		if (f2.exists()) {
			Glide.with(context).load(f2).into(user_icon);
		} else {
			Glide.with(context).load(R.drawable.header_icon).into(user_icon);
		}
		name.setText(data.getCameraName());
		// Only an online state of 1 takes this branch. Any other value shows the offline text and
		// resets the housekeep button to its off image.
		if (data.getOnLineState() == 1) {
			online_state.setText(R.string.online_state);
			online_state.setTextColor(context.getResources().getColor(R.color.white));
			// Defence state 2 swaps the defence icon for the spinner and leaves the housekeep
			// button unchanged. State 1 shows the icon and the on selector. States 0, 3, 4 and 5
			// hide both the spinner and the icon and use the off selector.
			if (data.getDefenceState() == 2) {
				progress_defence.setVisibility(View.VISIBLE);
				iv_defence_state.setVisibility(View.INVISIBLE);
			} else if (data.getDefenceState() == 1) {
				progress_defence.setVisibility(View.GONE);
				iv_defence_state.setImageResource(R.drawable.ic_key_housekeep);
				iv_defence_state.setVisibility(View.VISIBLE);
				iv_key_housekeep.setImageResource(R.drawable.selector_key_housekeep_on);
			} else if (data.getDefenceState() == 0) {
				progress_defence.setVisibility(View.GONE);
				iv_defence_state.setVisibility(View.GONE);
				iv_key_housekeep.setImageResource(R.drawable.selector_key_housekeep_off);
			} else if (data.getDefenceState() == 4) {
				progress_defence.setVisibility(View.GONE);
				iv_defence_state.setVisibility(View.GONE);
				iv_key_housekeep.setImageResource(R.drawable.selector_key_housekeep_off);
			} else if (data.getDefenceState() == 3) {
				progress_defence.setVisibility(View.GONE);
				iv_defence_state.setVisibility(View.GONE);
				iv_key_housekeep.setImageResource(R.drawable.selector_key_housekeep_off);
			}else if(data.getDefenceState() == 5){
				progress_defence.setVisibility(View.GONE);
				iv_defence_state.setVisibility(View.GONE);
				iv_key_housekeep.setImageResource(R.drawable.selector_key_housekeep_off);
			}
		} else {
			online_state.setText(R.string.offline_state);
			online_state.setTextColor(context.getResources().getColor(R.color.text_color_white));
			// INVISIBLE keeps the icon's space in the layout, so the row does not shift when the
			// camera goes offline.
			iv_defence_state.setVisibility(View.INVISIBLE);
			iv_key_housekeep.setImageResource(R.drawable.selector_key_housekeep_off);
			iv_key_housekeep.setVisibility(View.VISIBLE);

		}
		// The weak-password badge can appear only when the camera is online and its defence state
		// is 1 or 0. It then depends on StringUtil.isWeakPassword of the user password; in every
		// other case the badge is hidden.
		if (data.getOnLineState() == 1) {
			if (data.getDefenceState() == 1 || data.getDefenceState() == 0) {
					if(StringUtil.isWeakPassword(data.getUserPassword())){
						iv_weakpassword.setVisibility(View.VISIBLE);
					}else{
						iv_weakpassword.setVisibility(View.GONE);
					}
			} else {
				iv_weakpassword.setVisibility(View.GONE);
				iv_update.setVisibility(View.GONE);
			}
		} else {
			iv_weakpassword.setVisibility(View.GONE);
			iv_update.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_icon:
				// Both the id and the password must be non-empty before the monitor opens. The
				// whole Camera goes along as the "contact" extra.
				if (StringUtil.isEmpty(data.getCameraId())) {
					showShortToast(R.string.username_error);
					return;
				}
				if (StringUtil.isEmpty(data.getCameraPassword())) {
					showShortToast(R.string.password_error);
					return;
				}
				Intent intentMonitor = new Intent();
				intentMonitor.setClass(context, MonitoerActivity.class);
				intentMonitor.putExtra("contact", data);
				// The activity is started with FLAG_ACTIVITY_NEW_TASK.
				intentMonitor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentMonitor);
				break;
			case R.id.iv_key_housekeep:
				// 切换布防状态，状态未知时重新获取
				if (data.getDefenceState() == 1) {
					progress_defence.setVisibility(View.VISIBLE);
					iv_defence_state.setVisibility(View.INVISIBLE);
					P2PHandler.getInstance().setRemoteDefence(data.getCameraId(), data.getCameraPassword(), 0, 0);
				} else if (data.getDefenceState() == 0) {
					progress_defence.setVisibility(View.VISIBLE);
					iv_defence_state.setVisibility(View.INVISIBLE);
					P2PHandler.getInstance().setRemoteDefence(data.getCameraId(), data.getCameraPassword(), 1, 0);
				} else {
					P2PHandler.getInstance().getDefenceStates(data.getCameraId(), data.getCameraPassword(), 0);
				}
				// 标记点击过获取布防状态
				FList.getInstance().setIsClickGetDefenceState(data.getCameraId(), true);
				break;
			case R.id.iv_set:
				if (StringUtil.isEmpty(data.getCameraId())) {
					showShortToast(R.string.username_error);
					return;
				}
				if (StringUtil.isEmpty(data.getCameraPassword())) {
					showShortToast(R.string.password_error);
					return;
				}
				Intent intentSet = new Intent();
				intentSet.putExtra("contact", data);
				// No separator is added, so the action is "com.elvavik.vcareeuENTER_DEVICE_SETTING".
				// Receivers must match that exact string. setPackage keeps the broadcast inside
				// this app.
				intentSet.setAction("com.elvavik.vcareeu" + "ENTER_DEVICE_SETTING");
				intentSet.setPackage(context.getPackageName());
				context.sendBroadcast(intentSet);
				break;
			case R.id.iv_playback:
				if (StringUtil.isEmpty(data.getCameraId())) {
					showShortToast(R.string.username_error);
					return;
				}
				if (StringUtil.isEmpty(data.getCameraPassword())) {
					showShortToast(R.string.password_error);
					return;
				}
				Intent intentPlayBack = new Intent();
				intentPlayBack.putExtra("contact", data);
				// Playback follows the same broadcast pattern as settings, with its own
				// concatenated action string.
				intentPlayBack.setAction("com.elvavik.vcareeu" + "ENTER_DEVICE_PLAY_BACK");
				intentPlayBack.setPackage(context.getPackageName());
				context.sendBroadcast(intentPlayBack);
				break;
			case R.id.iv_weakpassword:
				// The password screen opens without the id and password checks used by the other
				// buttons.
				Intent intentPassword = new Intent(context, ModifyNpcPasswordActivity.class);
				intentPassword.putExtra("contact", data);
				context.startActivity(intentPassword);
				break;
			case R.id.llDelete:
				smlCamera.quickClose();
				new MaterialDialog.Builder(context).title(R.string.delete_contact)
						.content(data.getCameraName() + "\n\n" + getString(R.string.are_you_sure_delete))
						.positiveText(R.string.delete).negativeText(R.string.cancel)
						.onPositive(new MaterialDialog.SingleButtonCallback() {

							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								// The delete request carries the user id and camera id; the row is
								// removed only from inside the callback.
								HttpRequest.deleteCamera(ValueUtil.userId, data.getCameraId(),
										new OnHttpResponseListener() {

											@Override
											public void onHttpResponse(int requestCode, String resultJson,
													Exception exception) {
												dismissProgressDialog();
												if (exception == null) {
													switch (requestCode) {
														// Only request code 50 is handled; a response with
														// any other code is ignored without a toast.
														case 50:
															try {
																Result result = JSON.parseObject(resultJson,
																		Result.class);
																// A result of 1 means success. The adapter removal
																// goes through runOnUiThread, so it runs on the main
																// thread whichever thread delivers the callback.
																if (result.getResult() == 1) {
																	// 删除成功，从列表中移除该项
																	context.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			// 调用删除适配器的数据
																			onItemDeleteListener.onItemDelete(position);
																		}
																	});
																	showShortToast(R.string.MsgActivity_del_success);
																} else {
																	showShortToast(R.string.delete_camera_fail);
																}
															} catch (Exception e) {
																// A parse failure, or any other exception thrown
																// while reading the result, ends here with the
																// data_exception toast.
																showShortToast(R.string.data_exception);
															}
															break;
													}
												} else {
													// A socket timeout gets its own message; every other
													// exception shows the generic network error.
													if (exception instanceof SocketTimeoutException) {
														showShortToast(R.string.time_out);
													} else {
														showShortToast(R.string.network_error);
													}
												}
											}
										});
							}
						}).show();
				break;
			case R.id.l_editor_name:
				// The input accepts 1 to 64 characters and is pre-filled with the current name.
				// autoDismiss(false) keeps the dialog open until a rename succeeds or the user
				// cancels. The empty onInput means the text is read only when the positive button
				// is pressed.
				dialog = new MaterialDialog.Builder(context).title(R.string.edit).content("ID: " + data.getCameraId())
						.inputType(InputType.TYPE_CLASS_TEXT).inputRange(1, 64)
						.input(getString(R.string.please_input_device_name), data.getCameraName(),
								new MaterialDialog.InputCallback() {

									@Override
									public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

									}
						}).autoDismiss(false).canceledOnTouchOutside(false).positiveText(R.string.confirm)
						.negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						final String content = StringUtil.get(dialog.getInputEditText());
						// An unchanged name closes the dialog without sending any request.
						if (content.equals(data.getCameraName())) {
							dialog.dismiss();
						} else {
							// The new name is set on data for the request, and the old one is
							// restored first thing in the callback. For example, renaming "Door"
							// to "Gate" sends "Gate". A failure leaves data as "Door", while
							// success sets "Gate" again.
							final String oldName = data.getCameraName();
							data.setCameraName(content);
							showProgressDialog(R.string.ConfigActivity_running);
							HttpRequest.modifyCamera(ValueUtil.userId, data, new OnHttpResponseListener() {

								@Override
								public void onHttpResponse(int requestCode, String resultJson, Exception exception) {
									dismissProgressDialog();
									data.setCameraName(oldName);
									if (exception == null) {
										switch (requestCode) {
											// Only request code 51 is handled; on a failed result
											// the dialog stays open so the user can retry.
											case 51:
												try {
													Result result = JSON.parseObject(resultJson, Result.class);
													if (result.getResult() == 1) {
														data.setCameraName(content);
														// FList is updated only when it already holds a
														// contact with this camera id.
														if (FList.getInstance()
																.isContact(data.getCameraId()) != null) {
															FList.getInstance().update(data);
														}
														// bindView runs again so the row shows the new name
														// right away.
														bindView(data);
														showShortToast(R.string.modify_success);
														dialog.dismiss();
													} else {
														showShortToast(
																R.string.CheckPassWardActivity_password_change_error);
													}
												} catch (Exception e) {
													showShortToast(R.string.data_exception);
												}
												break;
										}
									} else {
										if (exception instanceof SocketTimeoutException) {
											showShortToast(R.string.time_out);
										} else {
											showShortToast(R.string.network_error);
										}
									}
								}
							});
						}
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// autoDismiss is off, so cancel must close the dialog itself.
						dialog.dismiss();
					}
				}).show();
				// 100 ms after show() returns, all text in the input is selected, so typing
				// replaces the old name.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						dialog.getInputEditText().selectAll();
					}
				};
				handler.postDelayed(runnable, 100);
				break;
		}
	}

}
