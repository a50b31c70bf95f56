/*
 * Collects a name, a contact and feedback text and submits them with the stored session id through
 * the connection helper. onClick rejects the first empty field with a toast before anything is
 * sent. response URL-decodes the reply, reads its result field and posts a handler message.
 * Message 1 thanks the user and closes the screen, 2 reports failure and 21 reports a network
 * error.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 *
 */
public class FeedbackActivity extends Activity implements View.OnClickListener,HttpResponseListener {


	private Titlebar titlebar;
	private EditText name,num,content;
	private Button commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		((Zksmart)getApplication()).addActivitys(this);
		setContentView(R.layout.activity_feedback);	
		titlebar = (Titlebar)findViewById(R.id.feedback_title);
		titlebar.setTitle(getString(R.string.FeedbackActivity_advice));
		titlebar.setListener(new ClickListener() {
			
			@Override
			public void close() {
				finish();
			}
		});

		initView();
	}
	
	/**
	 * 提交反馈
	 */
	private void initData(String name ,String num,String advise) {
	     // This activity is registered as the listener before sending, so the reply is delivered
	     // to response.
	     ConnetionTools connection = ConnetionTools.instean(this);
	     connection.setListener(this);
	     connection.feedback(Zksmart.zksmart.getShareVlues("SID"), name, num, advise);
	     
	}



	private void initView(){
		name = (EditText)findViewById(R.id.yourname);
		num = (EditText)findViewById(R.id.yournum);
		content = (EditText)findViewById(R.id.appraise_content);
		commit = (Button)findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.commit){
			String strname = name.getText().toString();
		    String strnum =num.getText().toString();
			String strcontent = content.getText().toString(); 
			// The fields are checked in order: name, contact, content. Only an exactly empty
			// string is rejected, so input made only of spaces still passes.
			if(("").equals(strname)){
				Toast.makeText(this, getString(R.string.FeedbackActivity_input_name), Toast.LENGTH_LONG).show();
				return ;
				
			}
			if(("").equals(strnum)){
				Toast.makeText(this, getString(R.string.FeedbackActivity_input_contact), Toast.LENGTH_LONG).show();
				return ;
				
			}
			if(("").equals(strcontent)){
				Toast.makeText(this, getString(R.string.FeedbackActivity_input_advice), Toast.LENGTH_LONG).show();
				return ;
				
			}
			initData(strname,strnum,strcontent);
		}
	}
	/**
	 * 接收http请求响应回调方法
	 */
	@Override
	public void response(int errcode, String res, int type) {
		if (errcode == 200) {
			// The single-argument decode uses the platform default charset before the text is
			// parsed as JSON.
			String str = URLDecoder.decode(res);
			try {
				JSONObject object = new JSONObject(str);
				// If the body is not JSON or has no result field, the exception is caught and only
				// logged, so no message is posted and the user sees nothing.
				int result = object.getInt("result");
				if(1==result){
					handler.sendEmptyMessage(1);
				}else{
					Message msg = Message.obtain();
					msg.what=2;
					// Message 2 carries the server's error string as its object.
					msg.obj=object.getString("error");
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			handler.sendEmptyMessage(21);
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(FeedbackActivity.this, getString(R.string.FeedbackActivity_thanks), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(FeedbackActivity.this, getString(R.string.FeedbackActivity_fail), Toast.LENGTH_SHORT).show();
				break;
			case 21:
				Toast.makeText(FeedbackActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
				break;
			}

		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
