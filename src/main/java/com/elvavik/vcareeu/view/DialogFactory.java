/*
 * Builds and shows one-off dialogs on the given Context: plain notices (network error, timeout,
 * setting failure, password error, access-point explanation), Wi-Fi prompts that open the system
 * settings, and input dialogs. The input dialogs' confirm button writes the user's entry into a
 * ConfigData or into the runnable's gateway data, then starts the supplied SendDataRunnable on a
 * new Thread. Each dialog method builds a fresh dialog, shows it at once and keeps no reference to
 * it, so the only state shared between calls is the context and the inflater. Typed names are sent
 * as hex text produced by string2Unicode and padLeft.
 */
package com.elvavik.vcareeu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.SendDataRunnable;

public class DialogFactory {
	/**
	 * Used as the theme and window owner for every builder and for startActivity, so it should be
	 * a UI context such as an Activity.
	 */
	private Context mContext;
	private LayoutInflater inflater;



	/**
	 * The inflater is fetched once here and reused by the methods that don't fetch their own.
	 */
	public DialogFactory(Context mContext) {
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 加载中
	 */
	public void loadingDialog() {
		// Cancelable, since no reference is kept that could dismiss it otherwise.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		View view = inflater.inflate(R.layout.loading_dialog, null);
		dialog.setView(view).setCancelable(true).create().show();
	}

	/***
	 * 网络链接错误
	 */
	public void networkErrorDlg() {
		// Has no title and a single OK button, which only dismisses the dialog.
		new MaterialDialog.Builder(mContext)
				.content(R.string.RouteProvingActivity_network_error)
				.positiveText(R.string.HomesDetailActivity_ok).show();
	}

	/**
	 * 登录超时
	 */
	public void timeoutDlg() {
		new MaterialDialog.Builder(mContext)
				.title(R.string.DialogFactory_setting_fail)
				.content(R.string.timerout_dialog_xml_error)
				.positiveText(R.string.HomesDetailActivity_ok).show();
	}

	/**
	 * 设置失败
	 */
	public void failedDlg() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		View v = inflater.inflate(R.layout.failed_dialog, null);

		// The OK listener is empty because AlertDialog buttons dismiss the dialog on their own.
		dialog.setTitle(mContext.getString(R.string.DialogFactory_setting_fail))
				.setView(v)
				.setPositiveButton(mContext
						.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dia, int which) {

							}
						}).create().show();
	}

	public void ap_explanation() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		View v = inflater.inflate(R.layout.ap_explanation_layout, null);

		// With setCancelable(false), back and outside taps are ignored, so OK is the only way to
		// close it.
		dialog.setTitle(R.string.ap_explanation_title)
				.setView(v)
				.setCancelable(false)
				.setPositiveButton(mContext
						.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dia, int which) {

							}
						}).create().show();
	}

	/***
	 * 密码错误
	 */
	public void psError() {

		new MaterialDialog.Builder(mContext)
				.title(R.string.GatewayProvingActivity_password_error)
				.content(R.string.ps_error_dialog_xml)
				.positiveText(R.string.HomesDetailActivity_ok).show();

	}

	/**
	 * 更改设备名称
	 */
	public void gwDialog(final ConfigData cd,
			final SendDataRunnable runnable) {

		final View view = inflater.inflate(R.layout.input_dialog, null);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name_01);
		// 给et_name设置hint
		et_name.setHint(mContext
				.getString(R.string.DialogFactory_wireless_accessories));

		final ToggleButton button = (ToggleButton) view
				.findViewById(R.id.tb_bool);
		final TextView view1 = (TextView) view.findViewById(R.id.set_bool);

		// 有开关就显示，没有就隐藏。默认关闭。
		if (cd.getCmddata().getBool() != null
				&& !"".equals(cd.getCmddata().getBool())) {
			// A non-empty bool means the command has a switch; it is reset to "0" so the value
			// starts as off whatever it held before.
			cd.getCmddata().setBool("0");
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Keeps the command's bool field as the string "1" or "0" while the user flips
					// the switch.
					if (isChecked) {
						cd.getCmddata().setBool("1");
					} else {
						cd.getCmddata().setBool("0");
					}
				}
			});
		} else {
			// Without a switch value, both the toggle and its label are removed from the layout.
			button.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setView(view)
				.setTitle(
						mContext.getString(R.string.WirelessActivity_wireless_accessories))
				.setCancelable(false)
				.setPositiveButton(
						mContext.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// On an empty trimmed name a toast is shown and nothing is sent;
								// the dialog still closes because it is an AlertDialog button.
								if (cd != null) {
									String s =et_name
											.getText().toString().trim();
									if("".equals(s)){
										// The duration argument 1 is the value of
										// Toast.LENGTH_LONG.
										Toast.makeText(mContext, mContext.getString(R.string.DialogFactory_wireless_accessories),1).show();
									}else{
									// The hex-encoded name is in place while setConfigData runs,
									// and the plain trimmed text is written back right after,
									// before the thread starts.
									cd.getCmddata().setName(
											string2Unicode(s));
									runnable.setConfigData(cd);
									cd.getCmddata().setName(s);
									new Thread(runnable).start();
								}}
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.HomesDetailActivity_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();

	}

	/**
	 * Writes each UTF-16 char as four hex digits, padded with zeros and uppercased, so "Aé"
	 * becomes "004100E9"; an empty string gives "", and a char outside the BMP becomes two 4-digit
	 * groups.
	 */
	public String string2Unicode(String string) {
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			// 取出每一个字符
			char c = string.charAt(i);
			// 转换为unicode
			unicode.append(padLeft(Integer.toHexString(c), 4, "0"));
		}
		// Integer.toHexString gives lowercase digits, so the case is changed on the whole result.
		return unicode.toString().toUpperCase();
	}

	/** 填补左边 */
	private String padLeft(String str, int maxLength, String padChar) {
		// Adds padChar on the left until the length reaches maxLength; padLeft("e9", 4, "0") gives
		// "00e9", and a string already that long is returned as is.
		String result = "";
		int tmpLength = str.length();
		if (tmpLength < maxLength) {
			for (int i = 0; i < maxLength - tmpLength; i++) {
				result += padChar;
			}
		}
		result += str;
		return result;
	}



	// 用拖动条选择数值
	public void setupDialog(final SendDataRunnable runnable, String title) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.seekbar_dialog, null);
		final SeekBar sb_value = (SeekBar) v.findViewById(R.id.values);
		final TextView tv = (TextView) v.findViewById(R.id.tv_hint);

		// The hint text mirrors the bar's progress while it moves, through ValueChangeListener.
		sb_value.setOnSeekBarChangeListener(new ValueChangeListener(tv));
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setView(v)
				.setPositiveButton(
						mContext.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The progress is stored as a decimal string, so progress 37 is
								// sent as "37".
								runnable.getGateWayData().setData(
										"" + sb_value.getProgress());
								new Thread(runnable).start();
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.HomesDetailActivity_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * 输入名字的dialog
	 * 
	 * @param cd
	 * @param runnable
	 */
	public void inputNameDialog(final ConfigData cd,
			final SendDataRunnable runnable) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.input_dialog, null);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name_01);
		final ToggleButton button = (ToggleButton) view
				.findViewById(R.id.tb_bool);
		final TextView view1 = (TextView) view.findViewById(R.id.set_bool);
		// This variant never shows the switch, so the command's bool field is left as it was.
		button.setVisibility(View.GONE);
		view1.setVisibility(View.GONE);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setView(view)
				.setPositiveButton(
						mContext.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The text goes into the data field, not the name, and is sent
								// even when empty, in which case it encodes to "".
								cd.getCmddata().setData(
										string2Unicode(et_name.getText()
												.toString().trim()));
								runnable.setConfigData(cd);
								new Thread(runnable).start();
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.HomesDetailActivity_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();

	}

	/**
	 * Inner class holding only the TextView it updates.
	 */
	class ValueChangeListener implements SeekBar.OnSeekBarChangeListener {
		private TextView tv;

		public ValueChangeListener(TextView tv) {
			this.tv = tv;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Shows the progress as plain decimal text for both user drags and programmatic
			// changes.
			tv.setText(progress + "");

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * 打开wifi的提示
	 */
	public void openWifiDialog() {
		View v = inflater.inflate(R.layout.dialog_hint, null);
		TextView hint = (TextView) v.findViewById(R.id.dialog_hint);
		hint.setText(mContext.getString(R.string.DialogFactory_open_wifi));
		new AlertDialog.Builder(mContext)
				.setView(v)
				.setPositiveButton(
						mContext.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// SDK_INT above 10 (API 11 and later) opens the Wi-Fi settings
								// page; older versions fall back to the general settings screen.
								if (Build.VERSION.SDK_INT > 10) {
									mContext.startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
								} else {
									mContext.startActivity(new Intent(
											Settings.ACTION_SETTINGS));
								}

							}
						})
				.setNegativeButton(
						mContext.getString(R.string.HomesDetailActivity_cancel),
						null).create().show();
	}

	/**
	 * 打开wifi的提示，取消时关闭activity
	 */
	public void setWifiDialog(final Activity activity) {
		new MaterialDialog.Builder(mContext)
				.content(R.string.DialogFactory_open_wifi_invitation)
				.positiveText(R.string.HomesDetailActivity_ok)
				.negativeText(R.string.HomesDetailActivity_cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {

						if (Build.VERSION.SDK_INT > 10) {
							mContext.startActivity(new Intent(
									Settings.ACTION_WIFI_SETTINGS));
						} else {
							mContext.startActivity(new Intent(
									Settings.ACTION_SETTINGS));
						}
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						// Cancelling finishes the given activity, so the screen is left when the
						// user declines to turn on Wi-Fi.
						activity.finish();
					}
				}).show();
	}

}
