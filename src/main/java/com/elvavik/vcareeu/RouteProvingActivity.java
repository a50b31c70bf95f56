/*
 * Puts a device onto the user's home Wi‑Fi in one of three ways, chosen by radio button: gwA uses
 * the multicast smart linker, gwB uses EasySdk, and gwAp has the phone join the device's own
 * "alarm-system" access point and send it AT commands over UDP. Every path ends by learning the
 * device's IP and MAC. setIP then talks to TCP port 25000, and on success meditor stores the MACs
 * and opens SetNameActivity. While a run is active, a progress bar ticked every 50 ms serves as
 * the timeout, the button label equals BUTN_STOP, and checked_flag records which
 * Close1/Close2/Close3 undoes the run.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.WifiAutoConnectManager;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.OnSocketResponseListener;
import com.elvavik.vcareeu.utils.OnUdpReceiveListener;
import com.elvavik.vcareeu.utils.SocketManager;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.elvavik.vcareeu.utils.UDPSocket;
import com.elvavik.vcareeu.view.DialogFactory;
import com.elvavik.vcareeu.wifi.WifiAdmin;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import yhq.jad.easysdk.EasySdk;

import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.StringUtil;

/**
 * Fields here are shared between the UI thread, the Handler callbacks and several worker threads
 * without synchronization, so a maintainer must keep in mind which thread writes each one.
 */
@SuppressLint("NewApi")
public class RouteProvingActivity extends Activity  implements OnClickListener{

    /**
     * Receive buffer size for ReceiveData, so a longer datagram is cut to 100 bytes.
     */
    private static final int BUFFER_SIZE = 100;
    public static final String EXTRA_SMARTLINK_VERSION = "EXTRA_SMARTLINK_VERSION";
    public static android.net.wifi.WifiManager.MulticastLock lock;
	private SharedPreferences preferences = null;
	private InetAddress inetAddress ;
	private DatagramPacket packetToSend;
	private Timer timer;
	private DatagramSocket socket;
	private TimerTask task;
	private ReceiveData receiveData;
	private Socket tcpSocket;
	private Editor editor = null;
	private String[] mssid;
	private Button btn_cancel = null;
	Button butn;
	boolean teo = false;
	private int ssid_saved = 0;
	/**
	 * Both labels are replaced by string resources in onCreate. The start/stop decision compares
	 * the button text with BUTN_STOP, so the two strings must differ.
	 */
	String BUTN_STAR = "Start";
	String BUTN_STOP = "Stop";
	EditText souce_pskEditText = null;
	TextView souce_ssidText = null;
	private RadioGroup select_gw;
	Handler handler = new Handler();
	/**
	 * Number of 50 ms progress ticks before a run times out: 1200 × 50 ms = 60 seconds.
	 */
	int Maxtime = 1200;
	private ISmartLinker smartLinker;
	private EasySdk sdk;
	ProgressBar progressBar;
	private RadioButton gwAp;
	private RadioButton gwA;
	private RadioButton gwB;
	private WifiManager manager;
	private List<ScanResult> scanResults;
	private WifiAdmin wifiAdmin;
	private WifiInfo currentWifiInfo;

	//wifi配置的Receiver
	private BroadcastReceiver wifiConnectReceiver;
	/**
	 * Counts recv3 polls made while the device AP is visible but not yet connected; 300 polls × 50
	 * ms gives the 15 second limit.
	 */
	private int wifiWaitCount = 0;

	//扫描wifi所获取的网络的SSID即配置后的SSID
	private String SCANSSID;

	//配置后的SSID用引号括起来
	private String CONFIGURATESSID = "\""+SCANSSID+"\"";
	private boolean canConnectable = false;
	private boolean isConfigurated = false;
	private boolean isConnected = false;
	private List<ScanResult> scanResultList;
	private List<WifiConfiguration> configuratedList;
	private int networkId;
	private boolean wifiisconnected = false;
	/**
	 * One of "gwA", "gwB" or "ap_mode". The failure, back and cancel paths read it to pick the
	 * matching Close method.
	 */
	private String checked_flag = "";
	private LinearLayout ssid_layout;
	private boolean success = false;
	TextView tips;
	private String mac_address;
	private String ip_address;
	private String[] parts;
	/**
	 * True between onResume and onPause, so timeout dialogs are only shown while the activity is
	 * in the foreground.
	 */
	private boolean isRunning = true;
	private Socket ck_socket;
	/**
	 * Attempt counter for IsNew, allowing exactly one retry before it gives up.
	 */
	private int again = 1;
	private boolean isNew = false;
	private CheckBox ap_mode;
	private ImageButton ap_explanation;
	private UDPSocket udpSocket;
	private UDPSocket apSocket;
	/**
	 * Gates the AP search: it stops the apConnect broadcast loop and keeps the Wi‑Fi receiver from
	 * starting a second AP run. Close3 sets it to true.
	 */
	private boolean isSearchSuccess = false;
	private String AT_ssid;
	private String AT_password;
	private String AT_STA;
	WifiManager wifiManager;
	private WifiAutoConnectManager mWifiAutoConnectManager;
	private BroadcastReceiver mWifiConnectBroadcastReceiver;
	private IntentFilter mWifiConnectIntentFilter;
	boolean isConnectAp = true;
	/**
	 * Holds the AT command last sent, so each "+ok" reply in sendApCmd can tell which step it
	 * acknowledges and send the next one.
	 */
	private String current_cmd = "";
	/**
	 * isReConnect becomes true once the password command is acknowledged. isConnectServer becomes
	 * true once the phone has left "alarm-system", which makes meditor run only once.
	 */
	private boolean isReConnect = false;
	private boolean isConnectServer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_route_proving);

		manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// startScan is asynchronous, so getScanResults returns whatever results the system already
		// holds, not the results of this scan.
		manager.startScan();
		scanResults = manager.getScanResults();
		wifiAdmin = new WifiAdmin(this);
		sdk=new EasySdk();

		preferences = getSharedPreferences("gw_mac", MODE_PRIVATE);
		editor = preferences.edit();
		BUTN_STAR = getString(R.string.activity_route_proving_xml_start);
		BUTN_STOP = getString(R.string.butn_staring);
		butn = (Button)findViewById(R.id.start);
		butn.setOnClickListener(buton_onclik);
		tips =(TextView) findViewById(R.id.tips);
		souce_pskEditText = (EditText)findViewById(R.id.et_psk);
		souce_ssidText = (TextView)findViewById(R.id.et_ssid);
		progressBar = (ProgressBar)findViewById(R.id.ProgressBar);
		progressBar.setMax(Maxtime);
		btn_cancel = (Button)findViewById(R.id.cancel);
		btn_cancel.setOnClickListener(this);
		gwAp = (RadioButton)findViewById(R.id.gwAp);
		gwA = (RadioButton)findViewById(R.id.gwA);
		gwB = (RadioButton)findViewById(R.id.gwB);
		gwA.setOnClickListener(gwA_onclick);
		gwB.setOnClickListener(gwB_onclick);
		ap_mode = (CheckBox)findViewById(R.id.ap_mode);
		ivViewPw = (ImageView) findViewById(R.id.ivViewPw);
		ivViewPw.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tag drives a toggle. The first tap sees a null tag and takes the else
				// branch, which masks the text and sets tag 0. The next tap sees 0, which is not
				// equal to 1, so it shows plain text and sets tag 1.
				if (ivViewPw.getTag() != null && !ivViewPw.getTag().equals(1)) {
					ivViewPw.setImageResource(R.drawable.pwd_eye_blue);
					souce_pskEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivViewPw.setTag(1);//将对应的Tag值设为值1
				} else {
					ivViewPw.setImageResource(R.drawable.pwd_eye_gray);
					souce_pskEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivViewPw.setTag(0);
				}
			}
		});
		ap_explanation = (ImageButton)findViewById(R.id.ap_explanation);
		ap_explanation.setOnClickListener(ap_explanation_onclick);
		ssid_layout = (LinearLayout)findViewById(R.id.ssid_layout);
		select_gw = (RadioGroup)findViewById(R.id.select_gw);
		select_gw.setOnCheckedChangeListener(modeListener);
		ap_mode.setOnCheckedChangeListener(ap_onchecked);
		// A shared singleton. Close1 and message 6 detach its listener and stop it, so
		// setSmartLinker must be called again before each start.
		smartLinker = MulticastSmartLinker.getInstance();
		//初始化设置广播类型，默认是组播Multicast
		((MulticastSmartLinker) smartLinker).setMixType(2);

		String dss=StringTool.getSSID(this);
		if (!StringUtil.get(souce_ssidText).equals(dss)) {//如果之前输入的不是即将填入的，那么就填入保存的密码，否则还是填入输入的密码
			// Saved passwords are keyed by "WIFI_PWD" plus the SSID, which is the same key
			// buton_onclik writes when a run starts.
			souce_pskEditText.setText(DataKeeper.getData(
					"WIFI_PWD" + dss));
		}
		souce_ssidText.setText(dss);
	}

	/**
	 * 手机端获取ssid列表
	 */
	public String[] getdata(){
		// Builds the array from the scan snapshot taken in onCreate, in the same order; an empty
		// list gives an empty array.
		mssid = new String[scanResults.size()];
		for (int i = 0; i < scanResults.size(); i++) {
			mssid[i] = scanResults.get(i).SSID;
		}
		return mssid;
	}

	/**
	 * 检查wifi连接状态
	 */
	public static boolean isWifiConnected(Context context) {
		// Returns true only when Wi‑Fi is connected and the network's extra info equals the quoted
		// name "alarm-system"; the quotes are part of the compared value.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取wifi连接需要的信息
		NetworkInfo wifiNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			if(wifiNetworkInfo.getExtraInfo().equals("\"alarm-system\"")){
				Log.i("tag","success");
				return true;
			}else
				return false;
		} else {
			return false;
		}
	}

	public void setIP(){
		// Socket probing and writes block, so they run off the UI thread. Port 25000 is probed up
		// to 10 times with no pause between attempts. The first reachable probe sends the IP
		// packet tagged as request type 1, and the exchange continues in socketResponseListener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int j=0;j<10;j++){
					if (CommonUtil.testSocket(ip_address,25000)){
						byte[] datas = new TcpPacket(RouteProvingActivity.this,mac_address,"203.0.113.10").getHexIPBytes().toByteArray();
						new SocketManager().runCmd(ip_address,25000,datas,1,5000,socketResponseListener);
						return;
					}
				}
				// Reached only when all 10 probes failed. The dialog and view updates have to run
				// on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new DialogFactory(RouteProvingActivity.this).psError();
						if ("gwA".equals(checked_flag)) {
							Close1();
						} else if ("gwB".equals(checked_flag)) {
							Close2();
						} else if ("ap_mode".equals(checked_flag)){
							Close3();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * SmartlinkListener设置
	 */
	private void setSmartLinker(){
		smartLinker.setOnSmartLinkListener(new OnSmartLinkListener() {
			@Override
			public void onLinked(SmartLinkedModule module) {
				ip_address = module.getModuleIP();
				mac_address = module.getMac();
				Log.i("APMode", "----------->"+ip_address);
				if (ip_address!=null&&ip_address.equals("0.0.0.0")) {
					mhandler.sendEmptyMessage(6);
				}else{
					setIP();
				}
			}
			
			// Completion and timeout from the linker are ignored; recv1's progress count is what
			// ends a gwA run.
			@Override
			public void onCompleted() {	
			}
			@Override
			public void onTimeOut() {
			}
		});
	}

	/**
	 * Drives a two-step TCP exchange. Any reply to request 1, error or not, triggers the phone
	 * packet as request 2. A request‑2 error shows psError and closes the mode. A request‑2 reply
	 * containing "000DD" moves on to the AT commands in AP mode, or to meditor and a close
	 * otherwise. A reply without that marker changes nothing, so the run continues until the
	 * progress timeout.
	 */
	OnSocketResponseListener socketResponseListener = new OnSocketResponseListener() {
		
		@Override
		public void onSocketResponse(int type, String response,Exception e) {
			if (e!=null) {
				Log.i("APMode", "----------->"+e.getMessage());
			}else{
				Log.i("APMode", "----------->Success");
			}
			if (type==1) {
				byte[] datas = new TcpPacket(RouteProvingActivity.this,mac_address,"123456").
						getHexPhoneBytes().toByteArray();
				new SocketManager().runCmd(ip_address,25000,datas,2,10000,socketResponseListener);
			}else if(type==2){
				if (e!=null) {
					new DialogFactory(RouteProvingActivity.this).psError();
					if ("gwA".equals(checked_flag)) {
						Close1();
					} else if ("gwB".equals(checked_flag)) {
						Close2();
					} else if ("ap_mode".equals(checked_flag)){
						Close3();
					}
				}else {
					if (response.contains("000DD")) {
						// This reads flag, which the Wi‑Fi receiver sets to "ap_mode", not
						// checked_flag; both are set together in that receiver.
						if (flag.equals("ap_mode")) {
							sendApCmd();
						} else {
							meditor(ip_address,mac_address);
							if ("gwA".equals(checked_flag)) {
								Close1();
							} else if ("gwB".equals(checked_flag)) {
								Close2();
							} else if ("ap_mode".equals(checked_flag)) {
								Close3();
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * smartlink 完成后关闭progress
	 */
	Runnable recv1 =new Runnable(){
		public void run(){   
			int count = progressBar.getProgress();
			if( count < Maxtime){  
				progressBar.setProgress(++count);  
				handler.postDelayed(recv1, 50);  
			} else if(count >= Maxtime){  
				if(isRunning)
					new DialogFactory(RouteProvingActivity.this).timeoutDlg();
				Close1();
			}  
		}  
	};
	/**
	 * Despite its name, this returns lowercase hex without padding, e.g. 10 gives "a"; callers add
	 * the leading zero.
	 */
	String convertDecimalToBinary(int n) {//十进制转换16进制
		return Integer.toHexString(n);
	}
	
	/**
	 * easylink 完成后关闭progress
	 */
	Runnable recv2 =new Runnable(){
		// Polls EasySdk on each tick. Null means no result yet, so the tick works like recv1. A
		// result whose length is a multiple of 6 is parsed and handed to setIP without reposting.
		// A result of any other length is not reposted either, so polling stops.
		public void run(){
			byte[] data = sdk.chek_data();
			if(data == null){  
				int count = progressBar.getProgress();
				if( count < Maxtime){  
					progressBar.setProgress(++count);  
					handler.postDelayed(recv2, 50);  
				} else if(count >= Maxtime){  
					if(isRunning)
						new DialogFactory(RouteProvingActivity.this).timeoutDlg();
					Close2(); 
				} 
			}else if(data.length %6 == 0){
			//手机端获取ip地址并开始连接路由器。	
				
				 if(data.length == 42){
					String info = "";
					// Masking with 0xFF turns a signed byte into 0–255, e.g. byte -64 becomes 192.
					// Bytes 32–35 of a 42-byte result form the IP.
					info = "IP=" + (data[32]&0xFF) + "." + (data[33]&0xFF) + "." + (data[34]&0xFF) + "." + (data[35]&0xFF);  
					ip_address=(data[32]&0xFF) + "." + (data[33]&0xFF) + "." + (data[34]&0xFF) + "." + (data[35]&0xFF);
					String mac = "";
					mac = mac+"MAC=";
					for (int i=36;i<42;i++){
						int n=0;  
						// The same unsigned conversion done by hand: -1 + 256 = 255.
						if (data[i]<0)  
						    n = data[i]+256;  
						else  
						    n = data[i];
						String hex = convertDecimalToBinary(n)+"";

						// Pads a single hex digit to two characters, e.g. 0x0A gives "a", which
						// becomes "0a".
						if(hex.length() == 1){
							hex = '0'+hex;
						}
							
						mac = mac + hex;
						
						if(i != 41)
							mac = mac + ":";
					}  
					// Drops the "MAC=" prefix and the colons. For example, "MAC=0a:ff:01:02:03:04"
					// becomes "0aff01020304", a 12-character string.
					mac_address = mac.substring(4).replace(":", "");	
			     }else {
			     		
					// Here the MAC comes from the first six bytes, and ip_address keeps whatever
					// value it held before.
					String mac = "";
					mac = mac+"MAC=";
					for (int i=0;i<6;i++){
						int n=0;  
						if (data[i]<0)  
						    n = data[i]+256;  
						else  
						    n = data[i];
						String hex = convertDecimalToBinary(n)+"";

						if(hex.length() == 1){
							hex = '0'+hex;
						}
					
						mac = mac + hex;
						
						if(i != 5)
							mac = mac + ":";
					}
					
					mac_address = mac.substring(4).replace(":", "");
			     }
				setIP();
			}
		}
	};
	
	/**
	 * wifi 超时 time out
	 */
	Runnable recv3 =new Runnable(){
		// Each tick calls mlinkwifi until the "alarm-system" SSID shows up in scan results, which
		// sets wifiisconnected. After that it waits for isWifiConnected. On success it starts the
		// UDP broadcast and message 4 removes this callback. After 300 polls it shows a toast and
		// message 2 closes AP mode and opens Wi‑Fi settings.
		public void run(){
			if (!wifiisconnected) {
				mlinkwifi("alarm-system");
			}
			if (canConnectable) {
				if (isWifiConnected(RouteProvingActivity.this)) {
					new udpBroadCast("HF-A11ASSISTHREAD").start();
					mhandler.sendEmptyMessage(4);
					return;
				}else{
					wifiWaitCount++;
					if (wifiWaitCount==300) {
						Toast.makeText(RouteProvingActivity.this, R.string.RouteProvingActivity_wifi_time_out, Toast.LENGTH_LONG).show();
						mhandler.sendEmptyMessage(2);
						return;
					}
				}
			}
			handler.postDelayed(recv3, 50);
		}
	};
	
	/**
	 * AP mode 设置
	 */
	Runnable recv4 =new Runnable(){
		// AP-mode counterpart of recv1; at Maxtime it ends with Close3.
		public void run(){   
			int count = progressBar.getProgress();
			if(count < Maxtime){  
				progressBar.setProgress(++count);  
				handler.postDelayed(recv4, 50);  
			} else if(count >= Maxtime){  
				if(isRunning)
					new DialogFactory(RouteProvingActivity.this).timeoutDlg();
				Close3();
			} 
		}  
	};

	/**
	 * 开始 smartlink
	 */
	Runnable recv5 =new Runnable(){
		// Restarts the smart linker with the current field contents; message 6 posts it one second
		// after stopping the previous attempt.
		public void run(){   
			String password = souce_pskEditText.getText().toString().trim();
			String ssid = souce_ssidText.getText().toString().trim();
			try {
				setSmartLinker();
				smartLinker.start(getApplicationContext(), password, ssid); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  
	};
	
	/**
	 * Detaches the listener before stopping, so a late onLinked cannot start setIP. Setting the
	 * progress to 0 and removing recv1 stops the tick.
	 */
	private void Close1(){
		/**
		 * 关闭smartlink
		 */
		smartLinker.setOnSmartLinkListener(null);
		smartLinker.stop();
		progressBar.setProgress(0);
		handler.removeCallbacks(recv1);
		butn.setText(BUTN_STAR);
	}
	
	private void Close2(){
		// EasySdk is stopped before recv2 is removed, so a poll that is already queued sees no new
		// data.
		sdk.Stop();
		progressBar.setProgress(0);  
		handler.removeCallbacks(recv2);  
		butn.setText(BUTN_STAR);	
	}

	/**
	 * Setting isSearchSuccess ends the apConnect send loop, clearing isReConnect ends the
	 * addNetWork loops, cancelling the timer stops the broadcasts, and closing the socket makes a
	 * blocked ReceiveData fail. That failure sends message 3, which runs Close3 again and only
	 * resets the same state.
	 */
	private void Close3(){
		/**
		 * 关闭AP mode
		 */
		wifiWaitCount = 0;
		isSearchSuccess = true;
		isReConnect = false;
		isConnectAp = false;
		progressBar.setProgress(0);
		if (timer!=null){
			timer.cancel();
		}
		if (socket!=null) {
			socket.close();
		}
		handler.removeCallbacks(recv3);
		handler.removeCallbacks(recv4);
		// The label becomes go_to_connect rather than BUTN_STOP, so the next tap is handled as a
		// start.
		butn.setText(R.string.go_to_connect);
	}
	
	/**
	 * Either "new_wifi", "old_wifi" or "ap_mode". It is passed to SetNameActivity and checked by
	 * socketResponseListener.
	 */
	private String flag;
	RadioButton.OnClickListener gwA_onclick = new RadioButton.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The AP checkbox can only be used with gwA; gwB disables and unchecks it.
			ap_mode.setEnabled(true);
		}
	};

	RadioButton.OnClickListener gwB_onclick = new RadioButton.OnClickListener() {
		@Override
		public void onClick(View v) {
			ap_mode.setEnabled(false);
			ap_mode.setChecked(false);
		}
	};
	
	ImageButton.OnClickListener ap_explanation_onclick = new ImageButton.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isRunning)
				new DialogFactory(RouteProvingActivity.this).ap_explanation();
		}
	};
	
	CheckBox.OnCheckedChangeListener ap_onchecked = new CheckBox.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checkbox only changes views and labels; buton_onclik chooses the mode from the
			// radio buttons alone.
			if (isChecked) {
				select_gw.setVisibility(View.GONE);
				butn.setText(R.string.go_to_connect);
				tips.setText(R.string.RouteProvingActivity_tips);
			}else{
				ssid_layout.setVisibility(View.VISIBLE);
				select_gw.setVisibility(View.VISIBLE);
				butn.setText(R.string.activity_route_proving_xml_start);
				tips.setText(R.string.activity_route_proving_xml_press);
			}
		}
	};

	RadioGroup.OnCheckedChangeListener modeListener = new RadioGroup.OnCheckedChangeListener() {
		// Sets the tips text and button label to match the selected radio button; it does not
		// start or stop anything.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.gwAp){
				tips.setText(R.string.RouteProvingActivity_tips);
				butn.setText(R.string.go_to_connect);
			}else if(checkedId == R.id.gwA){
				tips.setText(R.string.activity_route_proving_xml_press);
				butn.setText(R.string.activity_route_proving_xml_start);
			}else{
				tips.setText(getString(R.string.old_gateway)+"\n\n"+ getString(R.string.activity_route_proving_xml_press));
				butn.setText(R.string.activity_route_proving_xml_start);
			}
		}
	};
	public void meditor(String ips,String mac) {
			// commit writes synchronously to the "gw_mac" preferences before SetNameActivity
			// starts, so the stored gateway and phone MACs are there when it opens.
			editor.putString("gwMac", mac);
			editor.putString("phoneMac", MACTools.getMacAddress(this));
			editor.commit();
			Intent intent = new Intent();
			intent.putExtra("ssid", souce_ssidText.getText().toString());
			intent.putExtra("password", souce_pskEditText.getText().toString());
			intent.putExtra("ssid_saved", ssid_saved);
			intent.putExtra("ip", ips);
			intent.putExtra("mac", mac);
			intent.putExtra("flag", flag);
			intent.setClass(this, SetNameActivity.class);
			startActivity(intent);
	}
	
	OnClickListener buton_onclik = new OnClickListener() {
		@Override
		public void onClick(View v) {

			/**
			 * 开关start
			 */
			if(!BUTN_STOP.equals(butn.getText().toString())){
				wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled())	
					{
				
					String password = souce_pskEditText.getText().toString().trim();
					String ssid = souce_ssidText.getText().toString().trim();
					DataKeeper.saveData(
							"WIFI_PWD" + ssid, password);
					/**
					 * 开始 smartlink
					 */
					if(gwA.isChecked()){
						select_gw.setEnabled(false);
						flag = "new_wifi";
						try {
							// The progress tick is posted before the linker starts. If start
							// throws, the exception is only printed and the tick still ends the
							// run after 60 s.
							handler.post(recv1);
							setSmartLinker();
							smartLinker.start(getApplicationContext(), password, ssid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						butn.setText(BUTN_STOP);
						checked_flag = "gwA";
					/**
					 * 开始 easylink
					 */
					}else if (gwB.isChecked()) {
						select_gw.setEnabled(false);
						flag = "old_wifi";
						// Len counts characters while pass holds the encoded bytes, so the two
						// differ for non-ASCII passwords; for example "é" is 1 character but 2
						// bytes in UTF-8.
						int Len = password.length();
						byte[] pass = password.getBytes();
						//开始 easylink
						sdk.Start(pass,Len);
						handler.post(recv2);
						butn.setText(BUTN_STOP);
						checked_flag = "gwB";
					//else if AP mode	
					}else if (gwAp.isChecked()) {
						// AP mode
						if (mWifiAutoConnectManager==null) {
							mWifiAutoConnectManager = WifiAutoConnectManager.newInstance(wifiManager);
							mWifiConnectBroadcastReceiver =  new BroadcastReceiver() {

								@Override
								@SuppressLint("NewApi")
								public void onReceive(Context context, Intent intent) {
									String action = intent.getAction();
									// 监听wifi网络状态变化
									if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
										NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
										//当然，这边可以更精确的确定状态
										if (networkInfo.getDetailedState() == DetailedState.CONNECTED) {
											 //判断是否是AT命令发完，连接上路由器的操作
											if (isReConnect&&!isConnectServer) {
												//因为回调方法里面会回调多次，所以这里要判断是否已经在链接到alarm-system
												if (!"alarm-system".equals(CommonUtil.getSSID(RouteProvingActivity.this))) {
													//成功连接上路由器，获取到手机本次无线的账号前，如果还没有连接到服务器
													isConnectServer = true;
													meditor(ip_address,mac_address);
													//设置完成，关闭Ap mode
													Close3();
												}else{
													//如果当前Wifi还是alarm-system，则继续操作
													mWifiAutoConnectManager.addNetWork(souce_ssidText.getText().toString(), souce_pskEditText.getText().toString());
												}
											}else if(!isSearchSuccess){
												// This is the path taken after the user returns from
												// Wi‑Fi settings having joined the device's access
												// point; the start tap cleared isSearchSuccess so
												// this branch can fire.
												if ("alarm-system".equals(CommonUtil.getSSID(RouteProvingActivity.this))) {
													flag = "ap_mode";
													handler.post(recv4);
													checked_flag = "ap_mode";
													butn.setText(BUTN_STOP);
													isConnectAp = false;
													apConnect();
												}
											}
										}
									}
								}
							};
							
							//设置监听wifi状态变化的IntentFilter  
					        mWifiConnectIntentFilter = new IntentFilter();  
					        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  

					        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter); 
						}
						// Cleared for each new AP run so both the receiver and apConnect act
						// again.
						isSearchSuccess = false;
						isConnectServer = false;
						//组装 AT command 
						AT_ssid = "AT+WSSSID="+ssid+"\r\n";  

						AT_password = "AT+WSKEY=WPA2PSK,AES,"+password+"\r\n";

						AT_STA = "AT+WMODE=STA\r\n";
						// The user picks "alarm-system" by hand in system settings, and the
						// receiver above takes over from there.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}else{
					DisplayToast(getString(R.string.RouteProvingActivity_no_connect_wifi));	
				}

			}else{
				// The stop path picks the Close method from the radio buttons, while failures and
				// back/cancel use checked_flag.
				select_gw.setEnabled(true);
				if (gwA.isChecked()) {
					//关闭 smartlink
					Close1();
				}else if (gwB.isChecked()) {
					//关闭 easylink
					Close2();
				}else if(gwAp.isChecked()){
					Close3();
				}
			}
		}
	};


	private Runnable IsNew =new Runnable(){
		    // Needs parts already filled with host and MAC. It sends the IsNew packet, reads one
		    // reply of up to 512 bytes with a 3 s timeout, sets isNew when the reply contains
		    // "000OK", and always ends with message 7, which calls setIP.
		    public void run() {
		    	byte[] bytes = new TcpPacket(RouteProvingActivity.this,parts[1],"203.0.113.10").
		    			getHexIsNewBytes().toByteArray();
		    	
		    	new Thread(){
		    		@Override
		    		public void run(){
		    			try {
		    				ck_socket = new Socket(Hosts.host(parts[0], 25000), Hosts.port(parts[0], 25000));
		    				ck_socket.setSoTimeout(3000);
							OutputStream os;
							os = ck_socket.getOutputStream();
							os.write(bytes);
							InputStream is = ck_socket.getInputStream();
							byte[] data = new byte[512]; 
							// A single read may return part of the reply, and unused buffer bytes
							// become NUL characters; contains still finds the marker among them.
							is.read(data);
							String content = new String(data);
							if (content.contains("000OK")) {
								isNew = true;
							}
							mhandler.sendEmptyMessage(7);
							os.close();
							is.close();
							ck_socket.close();
							ck_socket = null;
						} catch (UnknownHostException e) {
							try {
								ck_socket.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							e.printStackTrace();

						} catch (IOException e1) {
							e1.printStackTrace();	
							try {
								if(ck_socket != null){
									ck_socket.close();
									ck_socket =null;
								}
								// Trace: again starts at 1, so the first failure reposts after 1 s
								// and sets again to 2. The second failure sends message 7 anyway
								// and resets again to 1.
								if (again!=2) {
									handler.postDelayed(IsNew, 1000);
									again++;
								}else{
									mhandler.sendEmptyMessage(7);
									again = 1;
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
		    		};
		    	}.start();
		        
		    }  
	};
	 /**
	  * Created on the main thread, so handleMessage runs there. Worker threads send codes to it: 1
	  * starts IsNew, 2 and 3 close AP mode, 4 stops recv3, 6 restarts the smart linker, 7 calls
	  * setIP, and 8 shows a toast.
	  */
	 private Handler mhandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			 case 1:
				 if (timer!=null) {
					 timer.cancel();
				 }
				 handler.postDelayed(IsNew, 1000);
				 break;
			case 2:
				Close3();
				// Opens the Wi‑Fi settings page on API level 11 and above, and the general
				// settings page below that.
				if (Build.VERSION.SDK_INT > 10 ){
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}else{
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
				break;
			case 3:
				Close3();
				break;
			case 4:
				handler.removeCallbacks(recv3);
				break;
			case 5:
				break;
			case 6:
				 smartLinker.setOnSmartLinkListener(null);
			     smartLinker.stop();
			     handler.postDelayed(recv5, 1000);
				break;
			case 7:
				setIP();
				break;
			case 8:
				Toast.makeText(RouteProvingActivity.this, mac_address+"  "+ip_address, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		 }
	 };
 	private void apConnect() {
 		// Searches for the device while connected to its access point. The first reply containing
 		// a comma is split into "ip,mac" parts, sets isSearchSuccess, sends message 7 and stops
 		// the socket. Later replies only overwrite the parts and addresses.
 		apSocket = new UDPSocket();
 		apSocket.setListener(new OnUdpReceiveListener() {
			@Override
			public void onReceive(String msg) {
				try {
					if (msg.contains(",")) {
					    parts = msg.split(",");
					    ip_address = parts[0];
					    mac_address = parts[1];
						if (!isSearchSuccess) {
							isSearchSuccess=true;
							mhandler.sendEmptyMessage(7);
							apSocket.stopUDPSocket();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
 		apSocket.startUDPSocket();
 		
 		// Sends the search string at once and then every 5 s until a reply or Close3 sets
 		// isSearchSuccess.
 		new Thread(new Runnable() {
			@Override
			public void run() {
				while(!isSearchSuccess){
					try {
						if(!isSearchSuccess) apSocket.sendMessage("HF-A11ASSISTHREAD");
						Thread.sleep(5000);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
 	ImageView ivViewPw;
 	private void sendApCmd() {
		// Steps through the AT sequence on port 48899. A reply containing "+ok\r\n" advances from
		// SSID to password, then to "AT+WMODE=STA\r", then to "AT+Z\r". After the password step,
		// isReConnect is set and the home network is added every 5 s until the phone connects or
		// Close3 runs.
		udpSocket = new UDPSocket();
		udpSocket.setListener(new OnUdpReceiveListener() {
			@Override
			public void onReceive(String msg) {
				if (msg.contains("+ok\r\n")) {
					//AT_ssid,AT_password,AT+WMODE
					if (AT_ssid.equals(current_cmd)){
						Log.i("APMode", "------>AT_ssid");
						current_cmd = AT_password;
						udpSocket.sendMessage(AT_password);
					}else if (AT_password.equals(current_cmd)){
						isReConnect = true;//判断是否是AT命令发完
						Log.i("APMode", "------>AT_password");
						// Uses literals ending in a bare "\r" rather than AT_STA; the branches
						// below compare against these same literals.
						current_cmd = "AT+WMODE=STA\r";
						udpSocket.sendMessage(current_cmd);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Waits 2 s for the device to change mode before checking whether
								// the phone is still on "alarm-system" and starting the re-add
								// loop.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if ("alarm-system".equals(CommonUtil.getSSID(RouteProvingActivity.this))) {
											Log.i("APMode", "------>ReConnect Delayed");
											new Thread(new Runnable() {
												@Override
												public void run() {
													//如果当前服务器未连接，则继续操作
													while(isReConnect&&!isConnectServer){
														mWifiAutoConnectManager.addNetWork(souce_ssidText.getText().toString(), souce_pskEditText.getText().toString());
														try {
															Thread.sleep(5000);
														} catch (InterruptedException e) {
															e.printStackTrace();
															break;
														}
													}
												}
											}).start();
										}
									}
								}, 2000);
							}
						});
					}else if ("AT+WMODE=STA\r".equals(current_cmd)){
						Log.i("APMode", "------>AT+WMODE");
						current_cmd = "AT+Z\r";
						udpSocket.sendMessage(current_cmd);
					}else if ("AT+Z\r".equals(current_cmd)){
						Log.i("APMode", "------>AT+Z");
						//如果当前服务器未连接，则继续操作
						while(isReConnect&&!isConnectServer){
							mWifiAutoConnectManager.addNetWork(souce_ssidText.getText().toString(), souce_pskEditText.getText().toString());
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}
			}
		});
		udpSocket.setIp(ip_address);
		udpSocket.setPort(48899);
		udpSocket.startUDPSocket();
		// While current_cmd is still empty, the reply to this "+ok" matches no branch, so nothing
		// advances.
		udpSocket.sendMessage("+ok");
		
		
		//延迟后发送第一条AT命令
		runOnUiThread(new Runnable() {
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						current_cmd = AT_ssid;
						udpSocket.sendMessage(AT_ssid);
					}
				}, 500);
			}
		});
		
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void mlinkwifi(String SSID) {
		// Configured networks store SSIDs in quotes, which is why the quoted form is rebuilt here.
		// A new WifiConnectReceiver is registered on every call.
		SCANSSID = SSID;
		CONFIGURATESSID = "\""+SCANSSID+"\"";
		wifiAdmin = new WifiAdmin(RouteProvingActivity.this);
		wifiConnectReceiver = new WifiConnectReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		RouteProvingActivity.this.registerReceiver(wifiConnectReceiver, intentFilter);

		configuratedList = wifiAdmin.getConfiguratedList();
		scanResultList = wifiAdmin.getScanResultList();
		// If the SSID is not in the scan results, canConnectable stays false and nothing more
		// happens; recv3 calls again on its next tick.
		if(scanResultList!=null){
			for (int i = 0; i < scanResultList.size();i ++) {
				String SSIDSS=scanResultList.get(i).SSID;
				if (SSIDSS.equals(SCANSSID)) {
					canConnectable = true;
					break;
				}
			}
			if(canConnectable){
				wifiisconnected = true;
				if(configuratedList!=null){
					for (int j = 0; j < configuratedList.size(); j++) {
						if(configuratedList.get(j).SSID.equals(CONFIGURATESSID)){
							isConfigurated = true;
							networkId = configuratedList.get(j).networkId;
							break;
						}
					}
					System.out.println("isConfigurated="+isConfigurated);
					// Connects through a saved configuration when one exists; otherwise it adds a
					// new one built by CreateWifiInfo.
					if(isConfigurated){
						// 连接设备的wifi
						wifiAdmin.connectWifi(networkId);
				  		System.out.println("isConnected--------->" + isConnected);				 		
					}else{
						//将设备的wifi密码添加到系统的wifi连接列表
						wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(SSID));
					}
				} else return;
			}else return;
		}
        
	}
	
	/**
	 * Reads datagrams from the shared socket that udpBroadCast binds. A reply containing "HF-LP"
	 * is split into parts and sends message 7. A timeout ends the loop quietly. Any other error
	 * closes the socket and sends message 3. The socket is always closed on exit.
	 */
	public class ReceiveData implements Runnable {
		private Thread thread;
		private boolean stop;
		private List<DatagramPacket> packets = new ArrayList<DatagramPacket>();
		

		// 默认构造器
		public ReceiveData() {
			thread = new Thread(this);
		}

		@Override
		public void run() {
			stop = false;
			while (stop != true) {
				try {
					DatagramPacket datagramPacket = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
					socket.receive(datagramPacket);
					packets.add(datagramPacket);
					// trim removes leading and trailing characters up to the space character,
					// which includes the NUL padding of the 100-byte buffer.
					String msg=new String(datagramPacket.getData()).trim();
	                //手机发广播，接收设备配对返回的MAC地址
					if (msg.contains("HF-LP")) {
						parts = msg.split(",");
						Log.i("tag", parts[0]);
						mhandler.sendEmptyMessage(7);
						break;
					}
					
				} catch (SocketTimeoutException e) {
					Log.w("TAG", "Receive packet timeout!");
					break;
				} catch (Exception e) {
					if (socket!=null) {
						socket.close();
					}
					mhandler.sendEmptyMessage(3);
					e.printStackTrace();
					break;
				}
			}
			stop = true;
			socket.close();
			
		}

		// 启动线程
		void start() {
			thread.start();
		}
	}
	/**
	 * Broadcast sender for the device search. It binds port 48899, sends the payload every 5 s
	 * starting immediately, and starts ReceiveData on the same socket. A setup failure closes the
	 * socket and sends message 3.
	 */
	private class udpBroadCast extends Thread {
		byte[] data = new byte[1024];

		public udpBroadCast(String str) {
			data = str.getBytes();
		}

		@Override
		public void run() {
			try {
				socket = new DatagramSocket(null);
				// Reuse must be set before binding, which is why the socket is created unbound
				// with null.
				socket.setReuseAddress(true);
				socket.setBroadcast(true);
				socket.bind(new InetSocketAddress(48899));
				inetAddress = InetAddress.getByName(Hosts.host("255.255.255.255", 48899));
				packetToSend = new DatagramPacket(data, data.length,
						inetAddress,Hosts.port("255.255.255.255", 48899));
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						try {
							socket.send(packetToSend);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};

				timer.schedule(task, 0, 5000);
				receiveData = new ReceiveData();
				receiveData.start();

			} catch (IOException e) {
				if (socket!=null) {
					socket.close();
				}
				mhandler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		}
	}
	/**
	 * 退出
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity. The check still stops a running mode,
		// found from the label and checked_flag, so its callbacks and sockets do not outlive the
		// screen.
		if (butn.getText().toString().equals(BUTN_STOP)) {
			//关闭 smartlink
			if ("gwA".equals(checked_flag)) {
				Close1();
			//关闭easylink
			}else if ("gwB".equals(checked_flag)) {
				Close2();
				//关闭apmode
			}else if ("ap_mode".equals(checked_flag)){
				Close3();
			}
		}
		finish();
	}
	/**
	 * 退出界面
	 */
	@Override
	public void onClick(View v) {
		// Cancel stops any running mode the same way as back, then finishes. The missing break
		// only falls through to the empty default.
		switch (v.getId()) {
		case R.id.cancel:
			if (butn.getText().toString().equals(BUTN_STOP)) {
				//关闭 smartlink
				if ("gwA".equals(checked_flag)) {
					Close1();
				//关闭easylink
				}else if ("gwB".equals(checked_flag)) {
					Close2();
					//关闭apmode
				}else if ("ap_mode".equals(checked_flag)){
					Close3();
				}
			}
			finish();
		default:
			break;
		}
	}

	/**
	 * 监听网络连接变化，判断是否已连接上设备的wifi
	 */
	class WifiConnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) RouteProvingActivity.this.getSystemService(RouteProvingActivity.this.CONNECTIVITY_SERVICE);
				NetworkInfo notewokInfo = connectivityManager
						.getActiveNetworkInfo();
				if (notewokInfo != null) {
					System.out.println("notewokInfo.getExtraInfo()------->"
							+ notewokInfo.getExtraInfo());
					currentWifiInfo = wifiAdmin.getCurrentWifiInfo();
					System.out.println("currentWifiInfo.getSSID()----->"
							+ currentWifiInfo.getSSID());
					if (currentWifiInfo.getSSID().equals(CONFIGURATESSID)) {
						isConnected = true;
					}
				} else {
					System.out.println("notewokInfo is null");
				}
			}
		}
	}
	@Override
	public void onResume() {
		// Registers the AP-mode receiver again when one exists and keeps the screen on while this
		// screen is visible.
		super.onResume();
		isRunning = true;
		MobclickAgent.onResume(this);  
		if (mWifiAutoConnectManager!=null) {
			registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter); 
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onPause() {
		// Pairs with onResume: it unregisters the same receiver, clears the keep-screen-on flag,
		// and clears isRunning so timeouts do not show dialogs.
		super.onPause();
		isRunning = false;
		MobclickAgent.onPause(this);
		if (mWifiAutoConnectManager!=null) {
			unregisterReceiver(mWifiConnectBroadcastReceiver); 
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
