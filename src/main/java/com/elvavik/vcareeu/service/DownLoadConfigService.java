/*
 * Keeps a user config file on external storage in step with the selected gateway id. start reads
 * the previously stored id into nGwid, saves the new id to the private "Confings" preferences,
 * then calls creatFile, which compares against nGwid and so must run after start. When the stored
 * id was non-empty and differs, an existing UserConfigs.json is deleted, recreated and filled with
 * the Gson JSON of the default Config loaded by ConfigAnalyze; otherwise oneCreatFile writes that
 * JSON only if the file is absent.
 */
package com.elvavik.vcareeu.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.elvavik.vcareeu.entity.Config;
import com.elvavik.vcareeu.utils.ConfigAnalyze;
import com.elvavik.vcareeu.utils.FileTools;

import java.io.File;
import java.io.IOException;

public class DownLoadConfigService {

	private Context mContext;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	String nGwid;

	public  void start(Context context,String gw_id){

		mContext = context;
		preferences = mContext.getSharedPreferences("Confings", Context.MODE_PRIVATE);
		
		// The old id must be read before the commit below overwrites it; the empty default marks
		// that no gateway was stored yet, which sends creatFile to oneCreatFile.
		nGwid = preferences.getString("gw_id", "");
		
		editor = preferences.edit();
		editor.putString("gw_id", gw_id);
		editor.commit();
		
		creatFile(gw_id);
	
	}
	

	public void creatFile(String gw_id){
		// A different, previously stored gateway: recreate the user config from the defaults
		if(!nGwid.equals(gw_id)&&!"".equals(nGwid)){
			File file1 = new File("sdcard/ZkSmart/file/UserConfigs.json");
			
			if(file1.exists()){
				try {
					file1.delete();
					file1.createNewFile();
				} catch (IOException e) {
				
					e.printStackTrace();
				}
				Config config = ConfigAnalyze.init(mContext, "Configs.json").getConfig();
				try {
					new FileTools(mContext).copyFile(new Gson().toJson(config), "sdcard/ZkSmart/file/UserConfigs.json");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			oneCreatFile(gw_id);
		}
	}
	
	public void oneCreatFile(String gw_id) {
		// The directory chain is created first so that createNewFile on the JSON file has a parent
		// to create it in.
		File file = new File("sdcard/ZkSmart/file/");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		File file1 = new File("sdcard/ZkSmart/file/UserConfigs.json");
		
		if (!file1.exists()) {
			try {
				file1.createNewFile();
			} catch (IOException e) {
			
				e.printStackTrace();
			}
			Config config = ConfigAnalyze.init(mContext, "Configs.json").getConfig();
			try {
				new FileTools(mContext).copyFile(new Gson().toJson(config), "sdcard/ZkSmart/file/UserConfigs.json");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
}
	
	
}
