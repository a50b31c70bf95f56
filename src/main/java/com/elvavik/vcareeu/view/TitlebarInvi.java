/*
 * Custom title bar for the member-invite screen: it inflates its own layout, passes back taps to a
 * ClickListener, and shows an invite button only when Zksmart.zksmart.getShareVlues("isHost")
 * returns "1". Tapping invite opens a two-item dialog, and the choice starts MemberInviActivity
 * with the gwid, the name and a "family" or "common" type. setGwid and setName can be called at
 * any time before the tap, because the dialog reads these fields when an item is picked.
 */
package com.elvavik.vcareeu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.MemberInviActivity;
import com.elvavik.vcareeu.Zksmart;

public class TitlebarInvi extends RelativeLayout{
	private TextView title;
	private LinearLayout back;
	private ClickListener listener;
	private TextView invi;
	private String gwid;
	private String name;

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TitlebarInvi(Context context) {
		super(context);
		initView(context);
	}

	public TitlebarInvi(Context context,AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	public TitlebarInvi(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		// Inflating with attachToRoot true makes the layout's views children of this bar, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.titleinvi,this,true);

		title = (TextView) findViewById(R.id.title);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is looked up when the tap happens, so setListener may be called
				// after construction.
				listener.close();
			}
		});
		invi = (TextView) findViewById(R.id.invi);
		// Calling equals on the "1" literal means a null value hides the button instead of
		// throwing.
		if(!"1".equals(Zksmart.zksmart.getShareVlues("isHost"))){
			invi.setVisibility(View.GONE);
		}
		invi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The order of this array sets the dialog indexes: 0 is the family invite and 1 is
				// the common invite, which the which check below relies on.
				String[] permission = {context.getString(R.string.TitlebarInvi_invite_family), context.getString(R.string.TitlebarInvi_invite_common)};
				AlertDialog.Builder ad = new AlertDialog.Builder(context).setItems(permission, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, MemberInviActivity.class);
						Bundle bundle = new Bundle();
						// gwid and name are read when an item is picked, so fields that were never
						// set are passed as null extras.
						bundle.putString("gwid", gwid);
						bundle.putString("name", name);
						if (which == 0) {
							bundle.putString("type", "family");
						} else {
							bundle.putString("type", "common");
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				ad.show();
			}
		});
	}

	public void setTitle(String str){
		title.setText(str);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
}
