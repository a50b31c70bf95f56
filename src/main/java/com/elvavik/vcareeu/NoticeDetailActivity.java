/*
 * Shows one notice's title, publish time and content. onCreate reads the notice id from the intent
 * extras and requests the details from the server. response() parses a type 24 reply and uses the
 * server data only when its result is 1. Otherwise, and for any non-200 status, it loads the local
 * notice with the same id through DBManager. Either way the notice goes to the handler as message
 * 0, which fills the text views on the main thread.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.Notice;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.NoticeDetailRev;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class NoticeDetailActivity extends Activity implements HttpResponseListener{
	private TextView title , time, content;
	private Titlebar titlebar;
	private DBManager dbManager;
	private String id;
	private Hint hint;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Notice notice = (Notice) msg.obj;
				init(notice);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_notice_view_detail);
		dbManager = new DBManager(this);
		// Without extras, no request is sent and the text views stay empty.
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				id = getIntent().getExtras().getString("id");
				hint = (Hint)getIntent().getExtras().getSerializable("msg");
				initData();
			}
		}
		// The views are looked up after the request is sent. Only the handler, which runs later,
		// writes to them.
		initView();
	}
	private void initData() {
		ConnetionTools tools = ConnetionTools.instean(this);
		tools.setListener(this);
		tools.noticedetail(id, Zksmart.zksmart.getShareVlues("SID"));
	}
	
	private void initView() {
		titlebar = (Titlebar) this.findViewById(R.id.notice_detail_view_title);
		titlebar.setTitle(getString(R.string.NoticeDetailActivity_title));
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				NoticeDetailActivity.this.finish();
			}
		});
		title = (TextView) this.findViewById(R.id.notice_title);
		time = (TextView) this.findViewById(R.id.time);
		content = (TextView) this.findViewById(R.id.content);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notice_detail, menu);
		return true;
	}
	
	protected void init(Notice notice){
		title.setText(notice.getTitle());
		time.setText(notice.getPublishtime());
		content.setText(notice.getContent());
	}
	@Override
	public void response(int result, String json, int type) {
		if(result == 200){
			// 详情
			if(type == 24){
				Gson gson = new Gson();
				Type hisdetailType = new TypeToken<NoticeDetailRev>() {}.getType();
				NoticeDetailRev rev =  gson.fromJson(json, hisdetailType);
				Message message_detail = Message.obtain();
				message_detail.what = 0;
				if(rev.getResult() == 1){					
					message_detail.obj =  rev.getData();
				}else{
					message_detail.obj =  dbManager.getNoticeById(id);
				}
				handler.sendMessage(message_detail);
			}
		}else{
				// Any non-200 status, whatever the type, shows the local copy of the notice.
				Message message_detail = Message.obtain();
				message_detail.what = 0;
				message_detail.obj =  dbManager.getNoticeById(id);
				handler.sendMessage(message_detail);
		}
		
	}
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
