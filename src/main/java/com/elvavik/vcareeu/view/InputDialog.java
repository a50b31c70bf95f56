/*
 * Edit dialog for one ConfigData command. The caller builds it, calls init with the command and
 * its SendDataRunnable, optionally sets a handler, location or input type, and then calls open. On
 * confirm, the text is stored in the command as raw or hex-encoded text, the runnable is started
 * on a new Thread, and the handler gets a message that carries the result. The constructor also
 * downloads the member info so that the "010" command can check the typed phone number against the
 * user's own.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.UserInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.SynchroRev;
import com.elvavik.vcareeu.utils.SendDataRunnable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.StringUtil;

public class InputDialog implements View.OnClickListener, HttpResponseListener {
	private Context mContext;
	MaterialDialog dialog;
	private TextView tv_title;
	private EditText et_content;
	public LinearLayout lin_bool;
	private ToggleButton tb_bool;
	private ImageView img_bool;
	private Button sure;
	private Button cancel;
	private ImageButton delete;

	private ConfigData cd;
	private SendDataRunnable run;
	private Handler handler;
	/**
	 * Also holds the last value passed to setInputType; 3 is InputType.TYPE_CLASS_PHONE, and then
	 * the text is sent raw, not hex-encoded.
	 */
	private int TYPE = 0; // 输入类型，为3时按原文发送
	private boolean isCheck = false;
	/**
	 * With -1 the handler gets message 15 carrying the bool string; otherwise it gets message 0
	 * with the command and this position.
	 */
	private int location = -1;// 列表中的位置，-1表示没有
	/**
	 * Filled only by a successful member-info response; until then any "010" confirmation is
	 * refused.
	 */
	private String userPhone;
	/**
	 * Cap applied by init and used by setInput to cut text; setMaxLength changes the filter but
	 * not this value.
	 */
	private int et_length = 20;
	public InputDialog(Context context) {
		mContext = context;
		dialog = new MaterialDialog.Builder(mContext)
		        .customView(R.layout.input, false)
		        .canceledOnTouchOutside(false)
		        .build();

		View view= dialog.getCustomView();
		tv_title = (TextView)view.findViewById(R.id.tv_input);
		et_content = (EditText)view.findViewById(R.id.et_input);
		lin_bool = (LinearLayout) view.findViewById(R.id.lin_bool);
		tb_bool = (ToggleButton) view.findViewById(R.id.tb_bool);
		img_bool = (ImageView) view.findViewById(R.id.img_bool);
		sure = (Button)view.findViewById(R.id.input_sure);
		cancel = (Button)view.findViewById(R.id.input_cancel);
		delete = (ImageButton)view.findViewById(R.id.delete);
		// Both buttons route to onClick; neither dismisses the dialog by itself, so close() is
		// called explicitly.
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		ConnetionTools tools = ConnetionTools.instean(mContext);
		tools.setListener(this);
		// The reply arrives in response() with type 19.
		tools.download("0", Zksmart.zksmart.getShareVlues("SID"), "memberinfo");
	}

	public void init(ConfigData cd,SendDataRunnable run) {
		this.cd = cd;
		this.run = run;

		// Only command "016" shows the switch, which starts checked with the bool set to "1";
		// other codes hide it.
		if ("016".equals(this.cd.getCmddata().getFuncationCode())) {
			setBool(("1"));
			tb_bool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (tb_bool.isChecked()) {
						InputDialog.this.cd.getCmddata().setBool("1");
						img_bool.setImageResource(R.drawable.afs_b);
					} else {
						InputDialog.this.cd.getCmddata().setBool("0");
						img_bool.setImageResource(R.drawable.afs_c);
					}
				}
			});
		}else {
			setBool("0");
		}

		// Codes not listed keep the current et_length, which is 20 on a new dialog or the value
		// left by an earlier init.
		if(cd.getCmddata().getFuncationCode()!=null){
			switch (cd.getCmddata().getFuncationCode()) {
			case "014":
				et_length=17;
				break;
				
			case "015":
				et_length=32;
				break;
			case "016":
				et_length=32;
				break;
			case "017":
				et_length=32;
				break;
			case "018":
				et_length=32;
				break;
			case "019":
				et_length=32;
				break;
			case "035":
				et_length=14;
				break;
			case "036":
				et_length=14;
				break;
			case "039":
				et_length=14;
				break;
			default:
				break;
			}
			et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(et_length) });	
		}
		// The title wins whenever it is non-null; without it, the name is used if it is non-empty,
		// otherwise the data.
		if (cd.getCmddata().getName() != null
				&& !"".equals(cd.getCmddata().getName())) {
			if (cd.getCmddata().getTitle() != null) {
				et_content.setText(cd.getCmddata().getTitle());
			} else {
				et_content.setText(cd.getCmddata().getName());
			}
		} else {
			if (cd.getCmddata().getTitle() != null) {
				et_content.setText(cd.getCmddata().getTitle());
			} else {
				et_content.setText(cd.getCmddata().getData());
			}
		}
		// Command "010" always starts empty so the phone number has to be typed.
		if ("010".equals(cd.getCmddata().getFuncationCode())) {
			et_content.setText("");
		}

	}
	
	
	public void setInputType(int type) {
		et_content.setInputType(type);
		this.TYPE = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_cancel:
			close();
			break;
		case R.id.input_sure:
			String s = "";
			// With TYPE 3 the trimmed text is sent as is and the field is capped at 20 chars;
			// otherwise it is hex-encoded, so "12" becomes "00310032".
			if (TYPE == 3) {
				et_content
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });
				s = et_content.getText().toString().trim();
			} else {
				s = string2Unicode(et_content.getText().toString().trim());
			}
		// Both forms are empty only when the trimmed text is empty, since encoding "" gives "".
		if ("".equals(s)) {
				Toast.makeText(mContext, R.string.InputDialog_empty,
						Toast.LENGTH_LONG).show();
			} else {
				String tile = et_content.getText().toString().trim();
				cd.getCmddata().setTitle(tile);
				// For command id 49 the typed text, together with the stored gwMac value, is also
				// sent to an address lookup.
				if(cd.getId()== 49){
					ConnetionTools tools = ConnetionTools.instean(mContext);
					tools.setListener(new HttpResponseListener() {
						
						@Override
						public void response(int res, String str, int type) {
							System.out.println("");	

						}
					});
					tools.getAddress(tile, Zksmart.zksmart.getShareVlues("gwMac"));
				}
				// The dialog is closed before the send, so the early return below leaves it closed
				// with nothing sent.
				close();
				// Type "8" commands keep the value in the name field and the plain text in
				// cmdtitle; all others use the data field.
				if ("8".equals(cd.getType())) {
					cd.getCmddata().setName(s);
					cd.setCmdtitle(tile);
				} else {
					cd.getCmddata().setData(s);
				}

				if ("010".equals(cd.getCmddata().getFuncationCode())) {
					// The typed text must equal the downloaded phone number; then the data is
					// replaced by the fixed command string "CLPS".
					if (userPhone != null && userPhone.equals(tile)) {
						cd.getCmddata().setData("CLPS");
					} else {
						Toast.makeText(mContext,
								mContext.getString(R.string.input_number),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (TYPE == 3) {
					// Keeps the part before the first ':' and appends the new data, so a title
					// "Code:old" with data "new" becomes "Code:new".
					String[] strs = cd.getCmdtitle().split(":");
					cd.setCmdtitle(strs[0].toString() + ":"
							+ cd.getCmddata().getData());
				}
				run.setConfigData(cd);
				new Thread(run).start();
				// Without a handler the command is still sent, but no one is notified.
				if (handler != null) {
					if (location != -1) {
						List<Object> arr = new ArrayList<Object>();
						arr.add(cd);
						arr.add(location);
						Message message = new Message();
						message.obj = arr;
						message.what = 0;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.obj = cd.getCmddata().getBool();
						message.what = 15;
						handler.sendMessage(message);
					}
				}
			}

			break;
		default:
			break;
		}
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public ImageButton getDelete() {
		return delete;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public EditText getEt() {
		return this.et_content;
	}
	public void setHint(String tip) {
		tv_title.setText(tip);
	}

	public void setMaxLength(int length) {
		et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });
	}

	public void close() {
		dialog.dismiss();
	}
	
	public void open(){
		dialog.show();
	}

	public void setInput(String s) {
		// Cuts the text to the current et_length, so with 14 a 20-char string keeps its first 14
		// chars; the cursor is then placed at the end.
		if (s.length() > et_length) {
			s = s.substring(0, et_length);
		}
		et_content.setText(s);
		et_content.setSelection(s.length());
	}

	/**
	 * Same hex encoding as DialogFactory.string2Unicode: four uppercase hex digits per UTF-16
	 * char.
	 */
	public String string2Unicode(String string) {
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			// 取出每一个字符
			char c = string.charAt(i);
			// 转换为unicode
			unicode.append(padLeft(Integer.toHexString(c), 4, "0"));
		}
		return unicode.toString().toUpperCase();
	}

	/** 填补左边 */
	private String padLeft(String str, int maxLength, String padChar) {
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

	public void setBool(String bool) {
		// Reads cd, so it works only after init has set the command; only "016" shows the switch
		// row.
		if ("016".equals(cd.getCmddata().getFuncationCode())) {
			lin_bool.setVisibility(View.VISIBLE);
			if ("1".equals(bool)) {
				tb_bool.setChecked(true);
				img_bool.setImageResource(R.drawable.afs_b);
			} else {
				tb_bool.setChecked(false);
				img_bool.setImageResource(R.drawable.afs_c);
			}
		} else {
			lin_bool.setVisibility(View.GONE);
		}

	}

	

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public void response(int res, String str, int type) {
		switch (type) {
		case 19:
			if (res == 200) {
				String s;
				Type datatype = new TypeToken<SynchroRev>() {
				}.getType();
				Gson gson = new Gson();
				SynchroRev info = gson.fromJson(str, datatype);
				if (info.getResult() == 1 && info.getData() != null) {
					// More than two characters are needed so that something is left after dropping
					// the first and last one.
					if (StringUtil.length(info.getData().getData()) > 2) {
						Type datatype1 = new TypeToken<UserInfo>() {
						}.getType();
						// Drops the first and last character of the inner data string and parses
						// the rest as one UserInfo.
						s = info.getData()
								.getData()
								.substring(
										1,
										info.getData().getData().length() - 1);
						UserInfo user = gson.fromJson(s, datatype1);

						if (user != null) {
							userPhone = user.getPhoneNum();
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}
}
