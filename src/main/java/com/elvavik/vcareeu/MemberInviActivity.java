/*
 * Fetches and shows an invite code for the gwid and type passed in the intent, and lets the user
 * share it. onCreate reads the extras. initView picks labels by type, and initData builds the
 * share dialog and sends the request through ConnetionTools with this activity as listener.
 * response parses the JSON reply into InviCodeRev and posts the outcome to handler, which alone
 * touches the views. The invite button then opens the share dialog, whose content is the received
 * code.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.InviCodeRev;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.ShareDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class MemberInviActivity extends Activity implements View.OnClickListener, HttpResponseListener{
    private Titlebar titlebar;
    private TextView invicode,inviname,tips,explain,stbCode;
    private Button invi_btn;
    private ShareDialog dialog;
    private String gwid;
    private String gwname;
    private String type;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * view change below runs there. Message codes: 0 sets the invite code, 1 toasts a server
     * error, 2 sets stbCode, and 21 reports a network failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	String code=msg.obj.toString();
                invicode.setText(code);
                // Keeps the shared text equal to the displayed code. dialog is never null here
                // because initData creates it before the request is sent.
                dialog.setContent(code);
                break;
            case 1:
            	RemainTools.showToast(MemberInviActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT );
            	break;
			case 2:
				String stbCodeData=msg.obj.toString();
				stbCode.setText(stbCodeData);
				break;
            case 21:
            	Toast.makeText(MemberInviActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
            default:
                break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart)getApplication()).addActivitys(this);
        setContentView(R.layout.activity_member_invi);
        // If the intent, its extras or the "gwid" extra is missing, gwid, gwname and type stay
        // null. initView then takes the non-family branch, and the request is sent with a null
        // gwid.
        if (getIntent()==null ||getIntent().getExtras()==null ||getIntent().getExtras().getString("gwid")==null){
        } else {
            gwid=getIntent().getExtras().getString("gwid");
            gwname=getIntent().getExtras().getString("name");
            type=getIntent().getExtras().getString("type");
        }
        // Order matters: type must be read before initView chooses labels, and the views must be
        // looked up before any reply reaches handler.
        initView();
        initData();
    }
    
    private void initData() {
        dialog=new ShareDialog     (this, R.style.sharedialog);
        ConnetionTools tool= ConnetionTools.instean(this);
        tool.setListener(this);
        tool.getInviCode(Zksmart.zksmart.getShareVlues("SID"), gwid,type);
    }

    private void initView() {
        invicode=(TextView) findViewById(R.id.invicode);
        inviname=(TextView) findViewById(R.id.inviname);
        tips=(TextView) findViewById(R.id.tips);
        explain=(TextView) findViewById(R.id.explain);
        // The constant goes first so that a null type yields false instead of a
        // NullPointerException.
        if ("family".equals(type)){
            inviname.setText(R.string.MemberInviActivity_invite_code);
            explain.setText(R.string.MemberInviAcitivty_family_member_explain);
        } else {
            inviname.setText(R.string.MemberInviActivity_common_invite_code);
            tips.setVisibility(View.VISIBLE);
            explain.setText(R.string.MemberInviAcitivty_common_member_explain);
        }
        
        titlebar=(Titlebar) findViewById(R.id.member_invi_title);
        titlebar.setTitle(getString(R.string.MemberInviActivity_title));
        titlebar.setListener(new ClickListener() {
            
            @Override
            public void close() {
                MemberInviActivity.this.finish();
            }
        });
        invi_btn=(Button) findViewById(R.id.invi_btn);
        invi_btn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_invi, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.invi_btn:
            dialog.show();
            break;

        default:
            break;
        }
        
    }

    @Override
    public void response(int code, String arg, int requestCode) {
    	Log.e("body", ""+arg);
        if (code==200){
            if (requestCode== 13) {
                Type type = new TypeToken<InviCodeRev>(){}.getType();
                InviCodeRev rev= new Gson().fromJson(arg, type);
                // A result of 1 is success, and the code from getData goes to the invite field.
                // Otherwise the getError text is toasted through message 1.
                if (rev.getResult()==1){
                	Message me=Message.obtain();
                	me.what=0;
                	me.obj=rev.getData().getCode();
                	handler.sendMessage(me);
                } else {
                    Message me=Message.obtain();
                    me.what=1;
                    me.obj=rev.getError();
                    handler.sendMessage(me);
                }
            } else if (requestCode==42) {
             Type type = new TypeToken<InviCodeRev>(){}.getType();
            InviCodeRev rev= new Gson().fromJson(arg, type);
            // The same InviCodeRev shape is reused, but on success the code lands in stbCode
            // through message 2 rather than in the invite field.
            if (rev.getResult()==1){
               Message me=Message.obtain();
                	me.what=2;
                	me.obj=rev.getData().getCode();
                	handler.sendMessage(me);
                } else {
                    Message me=Message.obtain();
                    me.what=1;
                    me.obj=rev.getError();
                    handler.sendMessage(me);
                }
        }
    } else {
        handler.sendEmptyMessage(21);
    }
    }
    @Override
	public void onResume() {
	    super.onResume();
	    // Starts the analytics session, which the onPause call below closes; the two calls must
	    // stay paired.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
