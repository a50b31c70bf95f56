/*
 * Title bar with a back button and a settings icon. Back taps go to ClickListener.close() and
 * settings taps go to SettingsListener.settings(). The icon is visible only when
 * Zksmart.zksmart.getShareVlues("isHost") returns "1". Both listeners are fetched when the click
 * happens, so their setters can run after the view is built. The bar also reads a "gwid" entry
 * from the "GWid" preferences once, while it is being built.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;

public class TitlebarSet extends RelativeLayout {
	private TextView title;
	private LinearLayout back;
	private ClickListener listener;
	private ImageView setting;
	private SettingsListener settingsListener;
	private SharedPreferences preferences;
	private String gwid;

	public TitlebarSet(Context context) {
		super(context);
		initView(context);
	}

	public TitlebarSet(Context context,AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	public TitlebarSet(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.titleset,this,true);

		title = (TextView) findViewById(R.id.title);
		back = (LinearLayout) findViewById(R.id.back);
		// The preferences are read once here, so a later change to "gwid" is not seen by this
		// instance.
		preferences = context.getSharedPreferences("GWid", Context.MODE_PRIVATE);
		gwid = preferences.getString("gwid","");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.close();
			}
		});
		setting = (ImageView) findViewById(R.id.setting);
		// Visibility is set in both branches, so the outcome does not depend on the layout's own
		// default for the icon.
		if("1".equals(Zksmart.zksmart.getShareVlues("isHost"))){
			setting.setVisibility(View.VISIBLE);
		}else{
			setting.setVisibility(View.GONE);
		}
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings callback is resolved at tap time, in the same way as the back
				// button's close().
				settingsListener.settings();
			}
		});
	}

	public void setTitle(String str){
		title.setText(str);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	public void setSettingsListener(SettingsListener listener) {
		this.settingsListener = listener;
	}
}
