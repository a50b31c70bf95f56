/*
 * Lets the user create or edit a timed reminder for a numbered command by choosing a 24-hour time,
 * a title, the repeat days and an on or off state, then sends them as one command. When the
 * starting intent carries a title, the screen is in edit mode, and initView parses the incoming
 * week and time strings back into the picker, the selected array and the labels. The selected
 * array is shared by three parts: the parser, the multi-choice week dialog, which writes checks
 * straight into it, and the save handler, which encodes it into the eight-character week string.
 * Saving hands a ConfigData to a SendDataRunnable on a new thread, and that runnable reports back
 * through the handler, whose code 3 closes the screen.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.NormalInputDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * One onClick serves all five views registered at the end of initView. Nothing is sent until save
 * is pressed.
 */
public class AddTimedActivity extends Activity implements View.OnClickListener{
	/** cancel. */
	private TextView cancel;
	/** save. */
	private TextView save;
	/** title. */
	private TextView title;
	/** week. */
	private TextView week;
	/** timedtitle. */
	private TextView timed_title;
	/** title_layout. */
	private RelativeLayout title_layout;
	/** week_layout. */
	private RelativeLayout week_layout;
	/** calendar. */
	private Calendar calendar;
	/** hour. */
	private int hour;
	/** minute. */
	private int minute;
	/** TimePicker. */
	private TimePicker timePicker;
	/** status. */
	private ImageButton status;
	/** isopen. */
	private boolean isOpen = true;
	/** selected days, index 0 is Sunday. */
	private boolean[] selected = new boolean[] {true, true, true, true, true, true, true};
	/** selected_save. */
	private boolean[] selected_save;
	/** The Dialog. */
	private NormalInputDialog normalInputDialog;
	/** The commondno. */
	private String commondno;
	/** The commondno_intent. */
	private String commondno_it;
	/** The time_intent. */
	private String time_it;
	/** The title_intent. */
	private String title_it;
	/** The week_intent. */
	private String week_it;
	/** dialog. */
	private LoadingDialog dialog;
	/**
	 * time. value is style of Pattern:hhmm
	 */
	private String time;
	/** chars. */
	private char[] chars = new char[8];
	/** handler. */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the handler is created while the activity is
		// constructed, so dialogs and toasts can be touched here. The SendDataRunnable built on
		// save receives this handler and the loading dialog.
		@Override
		public void handleMessage(final Message msg) {
			// Codes: 1 and 2 show and stop the loading dialog, 3 reports success and closes the
			// screen, 14 reports the command is still running, 5 shows the string in msg.obj, and
			// 4 reports a password timeout. Other codes are ignored.
			switch (msg.what) {
			// 加载进度条出现
			case 1:
				// While loading, an outside touch can't dismiss the dialog. Case 2 allows it
				// again.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			// 加载进度条消失
			case 2:
				dialog.setCanceledOnTouchOutside(true);
				dialog.stopLoading();
				break;
			case 3:
				Toast.makeText(AddTimedActivity.this,
						getString(R.string.ConfigActivity_Execute_successfully),
						Toast.LENGTH_LONG).show();
				// Only success finishes the activity. Every other outcome leaves the form open for
				// another try.
				finish();
				break;
			case 14:
				Toast.makeText(AddTimedActivity.this,
						getString(R.string.ConfigActivity_Execute_performing),
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				// msg.obj must be a String here, or the cast throws.
				String msgStr = (String) msg.obj;
				Toast.makeText(AddTimedActivity.this, msgStr,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(
						AddTimedActivity.this,getString(R.string.CheckPassWardActivity_password_timeouts),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/** run. */
	private SendDataRunnable run;
    /**
     * requestWindowFeature must come before setContentView, because Android rejects window
     * features once content is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	((Zksmart) getApplication()).addActivitys(this);
    	setContentView(R.layout.add_timed_reminder);
    	initView();
    }
    /**初始化页面*/
    private void initView() {
    	dialog = new LoadingDialog(this);
    	timePicker = (TimePicker) findViewById(R.id.timePicker);
    	timePicker.setIs24HourView(true);//24小时制
    	calendar = Calendar.getInstance();
    	hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// The default time is now, so saving without touching the picker sends the present time.
		// For example, 9:05 gives "0905". The listener below keeps time in step with the picker.
		time = Zerofill(String.valueOf(hour)) + Zerofill(String.valueOf(minute));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker picker, int hourOfDay, int minuteOfHour) {
				time = Zerofill(String.valueOf(hourOfDay)) + Zerofill(String.valueOf(minuteOfHour));
			}
		});
		cancel = (TextView) findViewById(R.id.cancel);
		save = (TextView) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.title);
		week = (TextView) findViewById(R.id.week);
		timed_title = (TextView) findViewById(R.id.timed_title);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		week_layout = (RelativeLayout) findViewById(R.id.week_layout);
		status = (ImageButton) findViewById(R.id.status);
		// A commondno extra alone means add mode, and the title shows a label plus the number. If
		// a title extra is also present, it overrides this text below.
		if (getIntent()!=null && getIntent().getStringExtra("commondno")!=null) {
			commondno = getIntent().getStringExtra("commondno");
			title.setText(getString(R.string.TimedReminderActivity_title) +" "+ commondno);
		}
		// A title extra means edit mode. Time and week are then read without null checks, so the
		// caller must also send a time of at least four characters and a week of at least two.
		if (getIntent()!=null && getIntent().getStringExtra("title")!=null) {
			title_it = getIntent().getStringExtra("title");
			time_it = getIntent().getStringExtra("time");
			week_it = getIntent().getStringExtra("week");
			commondno_it = getIntent().getStringExtra("commondno");
			timed_title.setText(R.string.AddTimedActivity_edit);
			title.setText(title_it);
			// Week layout: cs[0] is the state ('0' off, '1' every day, anything else on with
			// chosen days), and cs[1] to cs[7] flag Sunday through Saturday. For '1', the all-true
			// default of selected is kept.
			char[] cs = week_it.toCharArray();
			if (cs[0]=='1') {
				week.setText(R.string.AddTimedActivity_every_day);
				status.setBackground(getResources().getDrawable(R.drawable.on));
				isOpen = true;
			}else {
				if (cs[0]=='0') {
					status.setBackground(getResources().getDrawable(R.drawable.off));
					isOpen = false;
				}else {
					status.setBackground(getResources().getDrawable(R.drawable.on));
					isOpen = true;
				}
				StringBuffer sb = new StringBuffer();
				// Days start cleared and are set only from the flags. Index i of cs maps to
				// selected[i-1], and labels are built Monday first and Sunday last. For example,
				// "21100000" selects Sunday and Monday and shows the Monday label before the
				// Sunday one.
				selected = new boolean[] {false, false, false, false, false, false, false};
				for (int i = 2; i < cs.length; i++) {
					if (cs[i]=='1') {
						selected[i-1]=true;
						switch (i) {
						case 2:
							sb.append(getString(R.string.AddTimedActivity_1));
							break;
						case 3:
							sb.append(getString(R.string.AddTimedActivity_2));
							break;
						case 4:
							sb.append(getString(R.string.AddTimedActivity_3));
							break;
						case 5:
							sb.append(getString(R.string.AddTimedActivity_4));
							break;
						case 6:
							sb.append(getString(R.string.AddTimedActivity_5));
							break;
						case 7:
							sb.append(getString(R.string.AddTimedActivity_6));
							break;
						default:
							break;
						}
						sb.append(" ");
					}
				}
				if (cs[1]=='1') {
					selected[0]=true;
					sb.append(getString(R.string.AddTimedActivity_7));
				}
				String string = sb.toString();
				if (string.endsWith(" ")) {
					string = string.substring(0, string.length()-1);
				}
				// Seven labels joined by single spaces contain six spaces, so a count of six means
				// every day is picked and the shorter every-day text is shown. This count relies
				// on the day labels having no spaces of their own.
				if (string.length() - string.replace(" ", "").length() == 6) {
					week.setText(R.string.AddTimedActivity_every_day);
				}else {
					week.setText(string);
				}
			}
			// time_it is HHmm. For example, "0730" sets the picker to 7 and 30, and time then
			// takes the incoming string as given.
			String[] time_str = new String[] {time_it.substring(0, 2),time_it.substring(2,4)};
			timePicker.setCurrentHour(Integer.valueOf(time_str[0]));
			timePicker.setCurrentMinute(Integer.valueOf(time_str[1]));
			time = time_it;
		}
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
		title_layout.setOnClickListener(this);
		week_layout.setOnClickListener(this);
		status.setOnClickListener(this);
    }
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		// The state digit comes from the shown week text, not from selected. If all seven days are
		// shown as every day, the digit is '1', even if they arrived as a '2' list with every flag
		// set.
		case R.id.save:
			if (!isOpen) {
				chars[0]='0';
			}else if (week.getText().toString().equals(getString(R.string.AddTimedActivity_every_day))) {
				chars[0]='1';
			}else {
				chars[0]='2';
			}
			// Each chosen day becomes '1' at index i+1, and all eight positions of the reused
			// chars array are rewritten on each save. For example, on with Monday and Friday only
			// gives "20100010".
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					chars[i+1]='1';
				}else {
					chars[i+1]='0';
				}
			}
			// The command uses function code "038". The edit-mode number is preferred over the
			// add-mode one, although both are read from the same commondno extra.
			ConfigData data = new ConfigData();
			data.setCmddata(new CmdData());
			data.getCmddata().setFuncationCode("038");
			if (commondno_it!=null) {
				data.getCmddata().setCommondno(commondno_it);
			}else {
				data.getCmddata().setCommondno(commondno);
			}
			data.getCmddata().setWeek(String.valueOf(chars));
			data.getCmddata().setTime(time);
			data.getCmddata().setName(string2Unicode(title.getText().toString().trim()));
			// The send runs off the main thread, and results come back as handler messages. Each
			// press creates a fresh runnable and thread.
			run = new SendDataRunnable(this, handler, dialog, data);
			new Thread(run).start();
			break;
		case R.id.title_layout:
			// The positive button shows a toast and keeps the dialog open while the text is empty.
			// Only a non-empty title is copied back.
			normalInputDialog = new NormalInputDialog(this);
			final EditText editText = normalInputDialog.getEditText();
			editText.setText(title.getText().toString());
			normalInputDialog.setHint(getString(R.string.AddTimedActivity_title));
			normalInputDialog.setCanceledOnTouchOutside(false);
			normalInputDialog
					.setOnPositiveListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(AddTimedActivity.this, R.string.InputDialog_empty, Toast.LENGTH_LONG).show();
							}else {
								title.setText(editText.getText().toString());
								normalInputDialog.dismiss();
							}
						}
					});
			normalInputDialog.setOnNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					normalInputDialog.dismiss();
				}
			});
			normalInputDialog.show();
			break;
		case R.id.week_layout:
			final String[] items= new String[]{getString(R.string.TimedReminderActivity_sunday),
					getString(R.string.TimedReminderActivity_monday),
					getString(R.string.TimedReminderActivity_tuesday),
					getString(R.string.TimedReminderActivity_wednesday),
					getString(R.string.TimedReminderActivity_thursday),
					getString(R.string.TimedReminderActivity_friday),
					getString(R.string.TimedReminderActivity_saturday)};
			// 备份当前选择，取消时恢复
			selected_save = new boolean[7];
			// setMultiChoiceItems receives selected itself, so Android writes each check straight
			// into that array. This copy is what cancel restores.
			System.arraycopy(selected, 0, selected_save, 0, 7);
			AlertDialog.Builder multiChoiceDialog =
					new AlertDialog.Builder(this);
			multiChoiceDialog.setTitle(R.string.AddTimedActivity_repeat);
			// The dialog is not cancelable, so it closes only through its two buttons, and the
			// checks can't be left changed without going through the restore.
			multiChoiceDialog.setCancelable(false);
			multiChoiceDialog.setMultiChoiceItems(items, selected,
			        new DialogInterface.OnMultiChoiceClickListener() {
			        // Nothing is done per click, because the checked state already lands in
			        // selected.
			        public void onClick(DialogInterface dialog, int which,
			        boolean flag) {
			        }
			    });
			 //设置对话框确定按钮
			multiChoiceDialog.setPositiveButton(getString(R.string.HomesDetailActivity_ok),
			        new DialogInterface.OnClickListener() {
					// Rebuilds the week text from selected, in the same Monday-first, Sunday-last
					// order that initView uses.
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						for (int i = 1; i < selected.length; i++) {
							if (selected[i]) {
								switch (i) {
								case 1:
									sb.append(getString(R.string.AddTimedActivity_1));
									break;
								case 2:
									sb.append(getString(R.string.AddTimedActivity_2));
									break;
								case 3:
									sb.append(getString(R.string.AddTimedActivity_3));
									break;
								case 4:
									sb.append(getString(R.string.AddTimedActivity_4));
									break;
								case 5:
									sb.append(getString(R.string.AddTimedActivity_5));
									break;
								case 6:
									sb.append(getString(R.string.AddTimedActivity_6));
									break;
								default:
									break;
								}
								sb.append(" ");
							}
						}
						if (selected[0]) {
							sb.append(getString(R.string.AddTimedActivity_7));
						}
						String string = sb.toString().trim();

						// With no day checked, no_close keeps the dialog up, so the user must pick
						// at least one day.
						if (string.equals("")) {//没有选中任何内容时不关闭弹窗
							Toast.makeText(AddTimedActivity.this, R.string.AddTimedActivity_select_null, Toast.LENGTH_LONG).show();
							no_close(dialog);
						}else {
							if (string.length() - string.replace(" ", "").length() == 6) {
								week.setText(R.string.AddTimedActivity_every_day);
							}else {
								week.setText(string);
							}
							// close sets the showing flag back first, because an earlier no_close
							// may have left it false, and the dismiss would then do nothing.
							close(dialog);
						}
					}
				});
			multiChoiceDialog.setNegativeButton(getString(R.string.HomesDetailActivity_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Swaps in the backup array and drops the edited one. The next dialog copies
					// and passes the restored array.
					selected = selected_save;
					close(dialogInterface);
				}
			});
			multiChoiceDialog.create().show();
			break;
		// The toggle only changes isOpen and the icon. It takes effect as digit '0' at save.
		case R.id.status:
			if (isOpen) {
				status.setBackground(getResources().getDrawable(R.drawable.off));
				isOpen = false;
			}else {
				status.setBackground(getResources().getDrawable(R.drawable.on));
				isOpen = true;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 把中文转成Unicode码<br>
	 * 
	 * @param str
	 * @return
	 */
	public String string2Unicode(String str) {
		// Writes each UTF-16 char as four upper-case hex digits. For example, "Hi" gives
		// "00480069" and 中 gives "4E2D". A character outside the basic plane yields two groups,
		// and an empty title yields an empty string.
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// 取出每一个字符
			char c = str.charAt(i);
			// 转换为unicode
			String temp = Integer.toHexString(c);
			unicode.append(padLeft(temp, 4, "0"));
		}
		return unicode.toString().toUpperCase();
	}
	/**
	 * Prepends paddingText until the length reaches maxLength, and returns a longer input
	 * unchanged. For example, ("48", 4, "0") gives "0048".
	 */
	private String padLeft(String inputstr, int maxLength, String paddingText) {
		String res = "";
		int inputstrlen = inputstr.length();
		if (inputstrlen < maxLength) {
			for (int i = 0; i < maxLength - inputstrlen; i++) {
				res = paddingText + res;
			}
		}
		res = res + inputstr;
		return res;
	}
	/**
	 * Adds one leading zero to a single-digit string, so "7" becomes "07" and "12" passes through.
	 * Hours and minutes therefore always come out as two digits.
	 */
	public String Zerofill (String time_str){
		if (time_str.length()<2) {
			time_str = "0"+time_str;
		}
		return time_str;
	}
	/**
	 * Dialog.dismiss returns early while the private mShowing flag is false, so clearing it first
	 * keeps the dialog on screen through the dismiss that follows the button click. The field is
	 * looked up on the superclass of the dialog's runtime class. Any failure is printed and
	 * ignored.
	 */
	private void no_close(DialogInterface dialog){ 
		try {
			Field field = dialog.getClass().getSuperclass() 
					.getDeclaredField("mShowing"); 
			field.setAccessible(true); 
			// 设置mShowing值，欺骗android系统 
			field.set(dialog, false); 
			dialog.dismiss(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Sets mShowing to true before dismissing, so the dialog really closes even after no_close.
	 */
	private void close(DialogInterface dialog){ 
		try {
			Field field = dialog.getClass().getSuperclass() 
					.getDeclaredField("mShowing"); 
			field.setAccessible(true); 
			// 设置mShowing值，欺骗android系统 
			field.set(dialog, true); 
			dialog.dismiss(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Back just finishes, like cancel, and sends nothing.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
