/*
 * Runs a chain of requests from one button press. After the fields and the network are checked,
 * the invite code is looked up and then the phone is added to the gateway. A login follows only
 * when no session id is stored. Each answer comes back through response(), which uses the flag to
 * choose the next request and leaves all screen work to the handler. The loading dialog opens once
 * in onClick and stays up across every step until a handler message closes it.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.InvitedInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.LoginRev;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

/**
 * Joins a gateway as an invited member: the invite code is looked up (member/getaddinfo, request
 * code 29), then this phone is added with the gateway password that the lookup returns
 * (gw/addtogw, request code 30). Without a session the phone logs in (request code 2) before the
 * gateway list opens.
 */
public class InvitedActivity extends Activity implements HttpResponseListener, View.OnClickListener {

	private Titlebar titlebar;
	private EditText code;
	private EditText name;
	private EditText tel;
	private Button commit;
	private LoadingDialog dialog;

	/**
	 * The getaddinfo reply.
	 */
	private static class AddInfoRev extends Result {
		/**
		 * Gson fills this from the reply's "data" key, because Gson matches JSON keys to field
		 * names; it stays null when the reply has no such key.
		 */
		private InvitedInfo data;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every path through response() ends in one of these cases. 0 opens the device list
			// and closes this screen, 1 shows the server's error text carried in msg.obj, and 21
			// reports a failed request.
			switch (msg.what) {
			case 0:
				dialog.stopLoading();
				startActivity(new Intent(InvitedActivity.this, ActivityDevices.class));
				finish();
				break;
			case 1:
				dialog.stopLoading();
				RemainTools.showToast(InvitedActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG);
				break;
			case 21:
				dialog.stopLoading();
				Toast.makeText(InvitedActivity.this, R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_invited);
		dialog = new LoadingDialog(this);
		titlebar = (Titlebar) findViewById(R.id.invited_title);
		titlebar.setTitle(getString(R.string.InvitedActivity_title));
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				finish();
			}
		});
		code = (EditText) findViewById(R.id.invited_code);
		name = (EditText) findViewById(R.id.invited_name);
		tel = (EditText) findViewById(R.id.invited_tel);
		commit = (Button) findViewById(R.id.invited_commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are trimmed, so a field holding only spaces counts as empty. The checks
		// run in order, and the first one that fails shows its toast without sending anything.
		if ("".equals(code.getText().toString().trim()) || "".equals(name.getText().toString().trim())
				|| "".equals(tel.getText().toString().trim())) {
			Toast.makeText(this, R.string.InvitedActivity_input_empty, Toast.LENGTH_LONG).show();
		} else if (!new NetworkCheck(this).checkNet(this)) {
			Toast.makeText(this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
		} else {
			dialog.startLoading();
			ConnetionTools tools = ConnetionTools.instean(this);
			tools.setListener(this);
			tools.getAddInfo(code.getText().toString().trim());
		}
	}

	@Override
	public void response(int status, String body, int flag) {
		// A status other than 200 at any of the three steps ends the chain with the network error.
		if (status != 200) {
			handler.sendEmptyMessage(21);
			return;
		}
		Gson gson = new Gson();
		if (flag == 29) {
			AddInfoRev rev = gson.fromJson(body, AddInfoRev.class);
			// The lookup needs both a result of 1 and a non-null data block, because the add
			// request takes rev.data.getNo().
			if (rev.getResult() == 1 && rev.data != null) {
				ConnetionTools tools = ConnetionTools.instean(this);
				tools.setListener(this);
				tools.addGWMember(Zksmart.zksmart.getShareVlues("SID"), code.getText().toString().trim(),
						MACTools.getMacAddress(this), tel.getText().toString().trim(),
						name.getText().toString().trim(), rev.data.getNo(), this);
			} else {
				showError(rev.getError());
			}
		} else if (flag == 30) {
			Result rev = gson.fromJson(body, Result.class);
			if (rev.getResult() == 1) {
				// A phone that already has a session goes straight to the device list. Otherwise
				// it logs in with its MAC, and that answer returns as flag 2.
				if (TextUtils.isEmpty(Zksmart.zksmart.getShareVlues("SID"))) {
					ConnetionTools tools = ConnetionTools.instean(this);
					tools.setListener(this);
					tools.login(MACTools.getMacAddress(this), this);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				showError(rev.getError());
			}
		} else if (flag == 2) {
			LoginRev rev = gson.fromJson(body, LoginRev.class);
			if (rev.getResult() == 1) {
				// The new session id is stored before message 0 is sent, so the device list opened
				// next can read it.
				Zksmart.zksmart.editShare("SID", rev.getData().getSid());
				handler.sendEmptyMessage(0);
			} else {
				showError(rev.getError());
			}
		}
	}

	/**
	 * Puts the server's error text into message 1, so the handler both shows the toast and stops
	 * the dialog.
	 */
	private void showError(String error) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = error;
		handler.sendMessage(msg);
	}
}
