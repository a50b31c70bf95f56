/*
 * Shows a list of Wi-Fi access points the user can pick, then passes the chosen SSID and the typed
 * password on to GatewayProvingActivity. The isNew extra picks where the list comes from. It
 * either comes from the gateway, which getNewData queries over TCP and Jiexi parses on a worker
 * thread, or from the phone's own scan results, which getOldData reads. Both sources fill mdata
 * and then send message 0. The main-thread handler then copies mdata into data, the list that
 * backs the adapter. Messages 1 and 2 instead close the loading dialog and show an error toast.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ApListAdapter;
import com.elvavik.vcareeu.entity.Ap;
import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.NormalInputDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ApListActivity extends Activity
{
	private ListView ap_list;
	private WifiManager manager;
	private ApListAdapter adapter;
	/**
	 * Backs the adapter. It is changed only in the handler's case 0, on the main thread.
	 */
	private List<Ap> data;
	/**
	 * Staging list that getOldData or Jiexi fills before message 0 copies it into data.
	 */
	private List<Ap> mdata;
	private Handler handler;
	private int ssid_saved;
	private String ip_address,mac_address;
	private Socket socket;
	private String result;
	private LoadingDialog dialog;
	private NormalInputDialog normalInputDialog;
	private ImageView refresh;
	/**
	 * Passed on unchanged to GatewayProvingActivity, like ssid_saved, ip_address and mac_address.
	 */
	private String flag;
	private boolean isNew=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart)getApplication()).addActivitys(this);
		setContentView(R.layout.activity_ap_list);
		manager=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The scan starts at once so the phone's results have time to arrive before getOldData
		// runs 3000 ms later.
		manager.startScan();
		// The other extras are read only when an "ip" extra is present. Otherwise they stay null,
		// 0 and false, and the phone-scan path is used.
		if(this.getIntent().getExtras().getString("ip")!=null){
			ip_address=this.getIntent().getExtras().getString("ip");
			mac_address=this.getIntent().getExtras().getString("mac");
			ssid_saved=this.getIntent().getIntExtra("ssid_saved", 0);
			flag=this.getIntent().getExtras().getString("flag");
			isNew=this.getIntent().getBooleanExtra("isNew", false);
		}
		dialog=new LoadingDialog(this);
		data=new ArrayList<Ap>();
		mdata=new ArrayList<Ap>();
		ap_list=(ListView) this.findViewById(R.id.ap_list);
		refresh=(ImageView) this.findViewById(R.id.refresh);
		// Refreshing applies only to the gateway source, so the icon is hidden for phone scans.
		if(!isNew){
			refresh.setVisibility(View.GONE);
		}
		refresh.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				getNewData();
			}
		});
		adapter=new ApListAdapter(this, data);
		ap_list.setAdapter(adapter);
		ap_list.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id)
			{
				normalInputDialog=new NormalInputDialog(ApListActivity.this);
				final EditText editText=normalInputDialog.getEditText();
				// The hint puts the tapped SSID between two string resources.
				normalInputDialog.setHint(getString(R.string.ApListActivity_input_pw_1)+data.get(position).getSsid()+getString(R.string.ApListActivity_input_pw_2));
				normalInputDialog.setCanceledOnTouchOutside(false);
				normalInputDialog.setOnPositiveListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// An empty password is refused with a toast, and the dialog stays open.
						if(editText.getText().toString().equals("")){
							Toast.makeText(ApListActivity.this, R.string.InputDialog_empty, Toast.LENGTH_LONG).show();
						}else{
							// The typed password goes with the SSID, and the connection details
							// this screen received are passed along as they came.
							Intent intent=new Intent(ApListActivity.this,GatewayProvingActivity.class);
							intent.putExtra("ssid", data.get(position).getSsid());
							intent.putExtra("password", editText.getText().toString());
							intent.putExtra("ssid_saved", ssid_saved);
							intent.putExtra("ip", ip_address);
							intent.putExtra("mac", mac_address);
							intent.putExtra("flag", flag);
							ApListActivity.this.startActivity(intent);
							normalInputDialog.dismiss();
						}
						
					}
				});
				normalInputDialog.setOnNegativeListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						normalInputDialog.dismiss();
					}
				});
				normalInputDialog.show();
			}
		});
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Success: the shown list is replaced with the newly built one in one step on
					// the main thread.
					case 0:
						dialog.stopLoading();
						data.clear();
						data.addAll(mdata);
						adapter.notifyDataSetChanged();
						break;
					// Sent by getOldData when the phone returned no scan results.
					case 1:
						dialog.stopLoading();
						Toast.makeText(ApListActivity.this, R.string.ApListActivity_wifi_off, Toast.LENGTH_LONG).show();
						break;
					// Sent when the socket to the gateway fails, including a read that waits past
					// the 15 s timeout.
					case 2:
						dialog.stopLoading();
						Toast.makeText(ApListActivity.this, R.string.ApListActivity_wifi_timeout, Toast.LENGTH_LONG).show();
					default:
						break;
				}
			}
		};
		// The gateway is queried after 500 ms. The phone-scan path waits 3000 ms, with the loading
		// dialog already showing.
		if(isNew){
			handler.postDelayed(runGetNewData, 500);
		}else{
			dialog.startLoading();
			handler.postDelayed(getOldData, 3000);
		}
		
	}
	
	//获取配置网关的数据
	private void getNewData(){
		Context context=this;
		dialog.startLoading();
		// The request packet is built on the calling thread, before the worker starts, from the
		// gateway's MAC.
		byte[] datas=new TcpPacket(context, mac_address,"203.0.113.10")
		.getHexScanBytes().toByteArray();
		new Thread(){
			@Override
			public void run()
			{
				OutputStream outputStream;
				InputStream inputStream;
				try
				{
					// Host and port both come from Hosts, given ip_address and 25000.
					socket=new Socket(Hosts.host(ip_address, 25000), Hosts.port(ip_address, 25000));
					// A read that waits more than 15000 ms throws SocketTimeoutException, which is
					// an IOException, so it ends in message 2.
					socket.setSoTimeout(15000);
					outputStream=socket.getOutputStream();
					outputStream.write(datas);
					inputStream=socket.getInputStream();
					byte[] buffer=new byte[1024];
					// The reply can be longer than the buffer or come in several reads: read on until
					// its end, a '\n' and the three-digit sum, has come.
					ByteArrayOutputStream reply=new ByteArrayOutputStream();
					// The end test runs before each read, so a reply that is already complete
					// stops the loop. A read returning -1 at end of stream also stops it. For
					// example, text ending in "\n123" matches, while text ending in "\n12" reads
					// on.
					for(int len;!reply.toString().matches("(?s).*\n\\d{3}")&&(len=inputStream.read(buffer))>0;){
						reply.write(buffer,0,len);
					}
					result=reply.toString();
					// Jiexi ends by sending message 0, so the handler refreshes the list.
					Jiexi(result);
					outputStream.close();
					inputStream.close();
					socket.close();
					socket=null;
					
				}
				catch (UnknownHostException e)
				{
					// Only the socket is closed here. Unlike the IOException branch, no message
					// goes to the handler.
					try
					{
						if(socket!=null){
							socket.close();
						}
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					try
					{
						if(socket!=null){
							socket.close();
							socket=null;
						}
						handler.sendEmptyMessage(2);
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
					
				}
			}
		}.start();
	}
	
	/**
	 * Wraps getNewData so it can be posted to the handler with a delay.
	 */
	Runnable runGetNewData=new Runnable()
	{
		
		@Override
		public void run()
		{
			getNewData();
		}
	};
	// Maps the signal strength to a level from 1 to 5
	private int getLevel(int strength){
		// For the gateway, a higher strength gives a higher level in steps of 20: 45 gives 3, and
		// 80 or more, or any negative value, gives 5. For phone scans the input is the absolute
		// dBm, so a stronger signal is a smaller number: -65 dBm becomes 65, which is over 60 and
		// gives 3, while 50 or less gives 5.
		int level=1;
		if(isNew){
			if(strength>=0&&strength<20){
				level=1;
			}else if (strength>=20&&strength<40) {
				level=2;
			}else if (strength>=40&&strength<60) {
				level=3;
			}else if (strength>=60&&strength<80) {
				level=4;
			}else{
				level=5;
			}
		}else{
			if(strength>80){
				level=1;
			}else if (strength>70) {
				level=2;
			}else if (strength>60) {
				level=3;
			}else if (strength>50) {
				level=4;
			}else{
				level=5;
			}
		}
		return level;
	}
	
	Runnable getOldData=new Runnable()
	{
		
		@Override
		public void run()
		{
			Ap ap;
			List<ScanResult> list=manager.getScanResults();
			if(list!=null&&list.size()>0){
				mdata.clear();
				for (int i = 0; i < list.size(); i++)
				{
					// Networks named "alarm-system" are left out of the list, here and in Jiexi.
					if(!list.get(i).SSID.equals("alarm-system")){
						ap=new Ap();
						ap.setSsid(list.get(i).SSID);
						// Any capabilities string containing "WPA" counts as locked, and every
						// other network is shown as open.
						if(list.get(i).capabilities.contains("WPA")){
							ap.setSecurity("lock");
						}else{
							ap.setSecurity("open");
						}
						// ScanResult.level is a negative dBm value, hence Math.abs before
						// getLevel.
						ap.setIndicator(getLevel(Math.abs(list.get(i).level)));
						mdata.add(ap);
					}
				}
				handler.sendEmptyMessage(0);
			}else{
				handler.sendEmptyMessage(1);
			}
		}
	};
	
	
	// Parses the gateway's scan reply: NUL-separated lines, rows after the header are "Ch,SSID,BSSID,Security,Indicator"
	private void Jiexi(String result){
		// The rows are split at the zero bytes. The last piece holds the frame's end, which is no row.
		String[] from=result.split(new String(new byte[]{(byte) 0x00}));
		String[] content;
		int position=-1;
		// The loop does not stop at the first match, so the last piece containing the header wins.
		for (int j = 0; j < from.length; j++)
		{
			if(from[j].contains("Ch,SSID,BSSID,Security,Indicator")){
				position=j;
			}
		}
		// Without a header, mdata is left as it was, yet message 0 is still sent below, so the
		// list shows its previous contents again.
		if(position>=0){
			Ap ap;
			mdata.clear();
			for (int i = position+1; i < from.length; i++)
			{
				// Counting commas keeps only rows with exactly five fields, so content[4] below
				// always exists. For example, "6,Home,aa:bb,WPA2,55" passes. "6,Home,aa:bb,WPA2,"
				// also passes, because split with limit -1 keeps the empty last field, but that
				// row then fails the number parse.
				int dh=0;
				for (int j = 0; j < from[i].toCharArray().length; j++)
				{
					if(from[i].toCharArray()[j]==','){
						dh++;
					}
				}
				if(dh==4){
					content=from[i].split(",", -1);
					int indicator;
					try
					{
						indicator=Integer.valueOf(content[4]);
					}
					catch (NumberFormatException e)
					{
						// A row whose indicator is not a number is skipped.
						continue;
					}
					if(!content[1].equals("alarm-system")){
						ap=new Ap();
						ap.setSsid(content[1]);
						// Only the exact text "OPEN/NONE" counts as open. Anything else is shown
						// as locked.
						if(content[3].equals("OPEN/NONE")){
							ap.setSecurity("open");
						}else{
							ap.setSecurity("lock");
						}
						ap.setIndicator(getLevel(indicator));
						mdata.add(ap);
					}
				}
			}
		}
		handler.sendEmptyMessage(0);
	}
	
}
