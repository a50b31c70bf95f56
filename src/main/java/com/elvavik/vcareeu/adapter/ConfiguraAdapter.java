/*
 * Shows a list of SettingConfigure items as rows holding each item's command title, recycling rows
 * through a holder kept in the view tag. The list can be read or swapped through getList and
 * setList.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.SettingConfigure;

import java.util.List;

public class ConfiguraAdapter extends BaseAdapter{
	//配置项列表
	List<SettingConfigure> list=null;
	Context context=null;
	//添加布局布置器
	LayoutInflater inflater=null;
	private SharedPreferences pePreferences;
	private SharedPreferences.Editor editor;
	private int number;

	public ConfiguraAdapter(Context context,List<SettingConfigure> list){
		this.context=context;
		this.list=list;
		inflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Reads the stored "language" number from the private "Language" preferences once, at
		// construction, defaulting to 0 when nothing is stored; later changes are not picked up by
		// this instance.
		pePreferences=context.getSharedPreferences("Language",Context.MODE_PRIVATE);
		editor=pePreferences.edit();
		number=pePreferences.getInt("language",0);
		}
	public List<SettingConfigure> getList(){
		return list;
	}
	/**
	 * Swapping the list does not redraw rows; notifyDataSetChanged must be called afterwards.
	 */
	public void setList(List<SettingConfigure> list){
		this.list=list;
	}
	 
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder hold;
		// Only the text is bound; the image view is looked up but left as the layout defines it.
		if (convertView == null) {
			hold = new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_config,null);
			hold.iv_config=(ImageView) convertView.findViewById(R.id.iv_config);
			hold.tv_config=(TextView) convertView.findViewById(R.id.tv_config);
			convertView.setTag(hold);
		}else{
			hold=(ViewHolder) convertView.getTag();	
		}
		hold.tv_config.setText(list.get(position).getCmdTitle());
		return convertView;
	}

	class ViewHolder{
		ImageView iv_config;
		TextView tv_config;
	}
}
