/*
 * Collects a name and phone number for a newly configured gateway device, registers it with the
 * cloud service, then opens the device list; initView picks one of three link modes (Wi-Fi, cable
 * or GPRS) from the launch extras. Cloud calls go through ConnetionTools with this activity as
 * listener, and response() turns their results into what codes for the main-thread handler, which
 * drives navigation, retries and Settings screens. In AP mode the device's module is switched to
 * station mode by AT commands over UDP, after which the phone rejoins a Wi-Fi network and either a
 * broadcast receiver or a polling runnable starts registration. The exit button instead sends an
 * exit packet to the device, over TCP in Wi-Fi mode or, in cable mode, through a looper thread and
 * a listener thread that share one static DatagramSocket. initView must run before onCreate builds
 * the AT strings, because it fills ssid, password, ip and mode.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.WifiAutoConnectManager;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.at.ATCommand;
import com.elvavik.vcareeu.at.ATCommandListener;
import com.elvavik.vcareeu.at.UdpUnicast;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.InvitedInfo;
import com.elvavik.vcareeu.entity.UserInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.LoginRev;
import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.OnUdpReceiveListener;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.elvavik.vcareeu.utils.UDPSocket;
import com.elvavik.vcareeu.view.DialogFactory;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.wifi.WifiAdmin;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.StringUtil;

/**
 * Implements HttpResponseListener so that each ConnetionTools request started here (register,
 * login, config) reports back through response().
 */
public class SetNameActivity extends Activity implements View.OnClickListener, HttpResponseListener {
	private static final String TAG = "UdpBroadcast";
    private Button continueadd, exit, commit;
    private EditText setname;
    private EditText tel;
    private TextView txt;
    private ConnetionTools con;
    private UserInfo userinfo;
    private InvitedInfo inviInfo;
    private String ip = "";
    private String ssid;
    private String mflag = "";
    private WifiManager manager;
    private DBManager dbManager;
    private WifiAdmin wifiAdmin;
    private String gwMac,mode;
    /**
     * flag picks where a successful registration leads: 1 (set by the continue-add button) goes to
     * identity selection and any other value goes to the device list. reExit marks a timed-out
     * reconnect so the next exit press skips the device packet. i is the poll counter shared by
     * both Wi-Fi polling runnables.
     */
    private int flag = 0,retryflag=0,reExit=0,i=0;
    private LoadingDialog dialog;
    /**
     * Last AT command sent by apConnect; each +ok reply is matched against it to pick the next
     * command, so it must be set before the send.
     */
    private String current_cmd = "";
    private Socket socket;
    private int ssid_saved;
    private UdpUnicast udpUnicast;
    private String AT_ssid, AT_password;
    private String AT_STA;
    private ATCommandListener mATCommandListener;
    private ATCommand mATCommand;
    /**
     * Monitor and buffer shared by the AT listener thread and sendAtCmd: the listener writes the
     * latest +ok or +ERR and calls notifyAll, while the sender clears it and waits on it.
     */
    private StringBuffer mAtResponse = new StringBuffer();
    private static final int BUFFER_SIZE = 1000;
    /**
     * Time of the last sendAtCmd send; the listener drops replies that arrive 2000 ms or more
     * after it.
     */
    private long mLastCMD;
    /**
     * Set once the module has been switched to station mode, and passed to ActivityDevices as the
     * isApMode extra.
     */
    private boolean isApMode=false;
    private WifiAutoConnectManager mWifiAutoConnectManager;
    private ScanResult scanResult;
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;
    private String password;
    private UDPSocket udpSocket;
    private boolean isGprs;
    /**
     * Main-thread dispatcher: background threads, response() and the runnables post what codes
     * here so that dialogs, toasts and activity starts run on the UI thread.
     */
    Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				// Case 1 is a successful registration.
				if(flag==1){
				 	Intent intent=new Intent(SetNameActivity.this,SelectIdentityActivity.class);
					startActivity(intent);
				}else{
					dialog.stopLoading();
						Intent intent = new Intent(SetNameActivity.this,ActivityDevices.class);
						if(isApMode){
							intent.putExtra("isApMode", true);
						}
						startActivity(intent);
						// Leaving for the device list after an add clears the stored warning list
						// and records addDevice as 1 through the application's editShare.
						dbManager.clearTable("warning_list");
						Zksmart.zksmart.editShare("addDevice", "1");
						Zksmart.zksmart.cancel();
				}
				break;
			case 2:
				dialog.stopLoading();
				if(isRunning){
					new DialogFactory(SetNameActivity.this).psError();
				}				
				break;
			case 3:
				dialog.stopLoading();
					// Case 3 carries the server's error text in msg.obj; the one text equal to the
					// SetNameActivity_zhuce string still leads to the device list instead of a
					// toast.
					if(getString(R.string.SetNameActivity_zhuce).equals(msg.obj.toString())){
						Intent intent=new Intent(SetNameActivity.this,ActivityDevices.class);
						startActivity(intent);
					}else{
						Toast.makeText(SetNameActivity.this, msg.obj.toString(),
								Toast.LENGTH_LONG).show();
					}
				
				break;
			case 4:
				dialog.stopLoading();
				retryflag=1;
				// SDK levels above 10 open the Wi-Fi settings page directly and older ones fall
				// back to the general settings page; case 5 repeats the same split.
				if (Build.VERSION.SDK_INT > 10) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
				break;
			case 5:
				// Case 5 follows the 300-poll Wi-Fi timeout and stops the runnable_wifi poll
				// before sending the user to settings.
				handler.removeCallbacks(runnable_wifi);
				if (Build.VERSION.SDK_INT > 10) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
				break;
			case 6:
				Toast.makeText(SetNameActivity.this, R.string.SetNameActivity_configuration_fails, Toast.LENGTH_LONG)
				.show();
				break;
			case 7:
				// Case 7 is a failed HTTP call. register_flag starts at 1, so failures at 1 and 2
				// re-post mrunnable after 1 s and the third gives up: one attempt plus two
				// retries. The exit button reads register_flag > 2 to skip the device once the
				// retries are spent.
				if (register_flag < 3) {
					handler.postDelayed(mrunnable, 1000);
					register_flag++;
				} else {
					dialog.stopLoading();
					if(isRunning)
						new DialogFactory(SetNameActivity.this).networkErrorDlg();
				}
				break;
			case 8:
				// Case 8 removes runnable_wifi from the queue. runnable_wifi sends this message
				// and then re-posts itself, so removing through the queue also catches that
				// re-post, which a direct removeCallbacks inside run() would miss.
				handler.removeCallbacks(runnable_wifi);
				break;
			default:
				break;
			}
    	};
    };
 
    private int register_flag = 1;
    /**
     * Ends the flow: opens the device list and calls Zksmart.zksmart.cancel(). Used by the exit
     * paths and after the device acknowledges an exit packet.
     */
    Runnable runnable_exit=new Runnable() {
		
		@Override
		public void run() {
			Intent intent = new Intent(SetNameActivity.this,ActivityDevices.class);
			startActivity(intent);
			Zksmart.zksmart.cancel();
		}
	}; 
    /**
     * Registration step: sets flag to 2 so that a success goes to the device list, starts a login
     * first when no SID is stored, then registers with the typed name or, if that is blank, with
     * the gateway MAC as the name.
     */
    Runnable mrunnable = new Runnable() {

        @Override
        public void run() {
            flag=2;
            // login() only sends the request; the SID arrives later in response() type 2, which is
            // why response() checks for it again.
            if (StringUtil.isEmpty(Zksmart.zksmart.getShareVlues("SID"))) {
                login();
            }
            if(setname.getText().toString().trim().equals("")){
                cread(gwMac, gwMac, ssid, ip,
                        tel.getText().toString());
            }else{
            	cread(gwMac,setname.getText().toString(), ssid, ip,tel.getText().toString());
            }
        }
    };
	/**
	 * True between onResume and onPause; error dialogs are shown only while it holds.
	 */
	private boolean isRunning=true;
	/**
	 * isReConnect is raised once the module accepts its reboot command. isConnectServer is raised
	 * once reconnection handling starts, and that ends the reconnect loop in apConnect.
	 */
	private boolean isReConnect = false;
	private boolean isConnectServer = false;
	Runnable runnable_dialog=new Runnable() {
		
		@Override
		public void run() {
			dialog.stopLoading();
		}
	};
	/**
	 * Bound to the udpBroadCast thread's Looper; it stays null until that thread has started, so
	 * callers check it first.
	 */
	private Handler mhandler;
	/**
	 * Polls Wi-Fi every 50 ms after the module is switched to station mode. Once connected it
	 * starts registration and sends message 8 to stop the poll; after 300 misses (about 15 s of
	 * delays) it gives up and opens the Wi-Fi settings.
	 */
	Runnable runnable_wifi = new Runnable() {

		@Override
		public void run() {
			if(isWifiConnected(SetNameActivity.this)){
				isApMode=true;
				handler.post(mrunnable);
				handler.sendEmptyMessage(8);
			}else{
				i++;
				if(i==300){
					dialog.stopLoading();
					retryflag=1;
					Toast.makeText(SetNameActivity.this, R.string.SetNameActivity_connect_wifi_failed, Toast.LENGTH_LONG).show();
					handler.sendEmptyMessage(5);
				}
			}
			handler.postDelayed(runnable_wifi, 50);
		}
	};
	/**
	 * Same polling for the exit path, except that it returns without re-posting on success, and on
	 * timeout it sets reExit so the next exit press goes straight to the device list.
	 */
	Runnable runnable_wifi_exit = new Runnable() {

		@Override
		public void run() {
			if(isWifiConnected(SetNameActivity.this)){
				handler.post(runnable_exit);
				return;
			}else{
				i++;
				if(i==300){
					dialog.stopLoading();
					reExit=1;
					Toast.makeText(SetNameActivity.this, R.string.SetNameActivity_connect_wifi_failed, Toast.LENGTH_LONG).show();
					handler.sendEmptyMessage(5);
				}
			}
			handler.postDelayed(runnable_wifi_exit, 50);
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_set_name);
        dialog = new LoadingDialog(this);
        dbManager = new DBManager(this);
        initView();
        wifiAdmin = new WifiAdmin(this);
        // AT_ssid and AT_password depend on the ssid and password read by initView. The key
        // command defaults to WPA2PSK,AES and is replaced below once a scan result for the target
        // SSID is found.
        AT_ssid = "AT+WSSSID=" + ssid + "\r\n";
		AT_password = "AT+WSKEY=WPA2PSK,AES," + password + "\r\n";
        this.AT_STA = "AT+WMODE=STA\r\n";
        udpUnicast  = new UdpUnicast();
        manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Only the AP-mode flow builds the receiver, the scan and the auto-connect manager; in
        // other modes the receiver stays null, and onResume and onPause skip it on the same check.
        if(mflag.equals("ap_mode")){
        	mWifiAutoConnectManager = WifiAutoConnectManager.newInstance(manager);
        	mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
    			@Override
    			public void onReceive(Context context, Intent intent) {
    				String action = intent.getAction();
    				if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
    					List<ScanResult> scanResultsList = manager.getScanResults();
    					if (scanResultsList != null) {
    						for(int i=0;i<scanResultsList.size();i++){
    							// Scan SSIDs may be quoted, so the quotes are stripped before
    							// comparing; the first match wins.
    							if (removeDoubleQuotes(scanResultsList.get(i).SSID).equals(ssid)) {
    								scanResult = scanResultsList.get(i);
    								break;
    							}
    						}
    						if(scanResult!=null){
    							AT_password = "AT+WSKEY="
    									+ generateWskeyCmd(scanResult, password)
    									+ "\r\n";
    						}
    					}
    				} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION
    						.equals(action)) {
    					NetworkInfo networkInfo = intent
    							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
    					NetworkInfo.DetailedState detailedState = networkInfo
    							.getDetailedState();
    					// Reacts only after apConnect got +ok to the reboot command, and only
    					// once, since isConnectServer is set before the ping loop.
    					if (isReConnect
    							&& detailedState == NetworkInfo.DetailedState.CONNECTED) {
    						if (!isConnectServer) {
    							
    								// While the current SSID is still alarm-system, the target
    								// network is added again. On any other network, up to 40 pings
    								// 500 ms apart (about 20 s) wait for internet access before
    								// registration is posted.
    								if(!"alarm-system".equals(CommonUtil.getSSID(SetNameActivity.this))) {
    									isConnectServer = true;
    									for (int i = 0; i < 40; i++) {
    										if (CommonUtil.ping("www.baidu.com")) {
    											handler.post(mrunnable);
    											return;
    										} else {
    											try {
    												Thread.sleep(500);
    											} catch (InterruptedException e) {
    												e.printStackTrace();
    												return;
    											}
    										}
    									}
    									runOnUiThread(new Runnable() {
    										@Override
    										public void run() {
    											dialog.stopLoading();
    											new DialogFactory(SetNameActivity.this).networkErrorDlg();
    										}
    									});
    								}else {
    									mWifiAutoConnectManager.addNetWork(ssid, password);
    								}
    							
    						}
    					}
    				}
    			}
    		};
    		mWifiConnectIntentFilter = new IntentFilter();
    		mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    		mWifiConnectIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

    		// When startScan is refused, the cached results are searched at once; otherwise the
    		// scan-results branch of the receiver does the matching later.
    		if (!manager.startScan()) {
    			List<ScanResult> scanResultsList = manager.getScanResults();
    			if (scanResultsList != null) {
    				for(int i=0;i<scanResultsList.size();i++){
    					if (removeDoubleQuotes(scanResultsList.get(i).SSID).equals(ssid)) {
    						scanResult = scanResultsList.get(i);
    						break;
    					}
    				}
    			}
    		}
    		if(scanResult!=null){
    			AT_password = "AT+WSKEY="
    					+ generateWskeyCmd(scanResult, password)
    					+ "\r\n";
    		}
        }
    }
    
    /**
	 * 配置wifi
	 */
    private void apConnect() {
		
		// Drives the module through AT commands over UDP port 48899 at ip: it sends +ok first,
		// then the SSID command 500 ms later, and each +ok reply moves current_cmd on from SSID to
		// key, to station mode, to reboot.
		udpSocket = new UDPSocket();
		udpSocket.setListener(new OnUdpReceiveListener() {
			@Override
			public void onReceive(String msg) {
				// Replies without +ok followed by CRLF are ignored and do not advance the chain.
				if (msg.contains("+ok\r\n")) {
					if (AT_ssid.equals(current_cmd)) {
						current_cmd = AT_password;
						udpSocket.sendMessage(AT_password);
					} else if (AT_password.equals(current_cmd)) {
						current_cmd = "AT+WMODE=STA\r";
						udpSocket.sendMessage(current_cmd);
					} else if ("AT+WMODE=STA\r".equals(current_cmd)) {
						current_cmd = "AT+Z\r";
						udpSocket.sendMessage(current_cmd);
					} else if ("AT+Z\r".equals(current_cmd)) {
						isReConnect = true;
						isApMode=true;
						// Re-adds the target network every 3 s on the listener's thread until the
						// broadcast receiver sets isConnectServer or onDestroy clears isReConnect.
						while (isReConnect && !isConnectServer) {
							mWifiAutoConnectManager.addNetWork(ssid, password);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}
			}
		});
		udpSocket.setIp(ip);
		udpSocket.setPort(48899);
		udpSocket.startUDPSocket();
		udpSocket.sendMessage("+ok");
		// The first AT command is delayed 500 ms through a Handler created on the main thread.
		runOnUiThread(new Runnable() {
			@Override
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

	/**
	 * Reads the launch extras that decide the mode. An ssid extra means Wi-Fi and also brings ip,
	 * password, the saved network id and flag; otherwise the mode is cable and ssid is fixed to
	 * local. isGprs replaces gwMac with the gwMac extra.
	 */
	private void initView() {
        continueadd = (Button) findViewById(R.id.continueadd);
        exit = (Button) findViewById(R.id.exit);
        commit = (Button) findViewById(R.id.commit_setname);
        continueadd.setOnClickListener(this);
        commit.setOnClickListener(this);
        exit.setOnClickListener(this);
        txt = (TextView) findViewById(R.id.txtshow);
        setname = (EditText) findViewById(R.id.name_edit);
        tel = (EditText) findViewById(R.id.tel);
        // The iscustom extra turns the screen into a confirmation: name, phone and exit are
        // hidden, and commit just opens the device list.
        if((getIntent()!=null)&&(getIntent().getStringExtra("iscustom")!=null)){
        	setname.setVisibility(View.GONE);
        	tel.setVisibility(View.GONE);
        	exit.setVisibility(View.GONE);
			commit.setBackground(getResources().getDrawable(R.drawable.button_selector_allcorner_org));
        	txt.setText(getString(R.string.SetNameActivity_have_add));
        }
        if(getIntent().getExtras().getString("mac") != null) {
        	gwMac = getIntent().getExtras().getString("mac").toUpperCase();
		}
        if((getIntent() != null) && getIntent().getBooleanExtra("isGprs", false)) {
			isGprs = true;
			gwMac = getIntent().getStringExtra("gwMac");
		}
        if(getIntent().getExtras().getString("ssid") != null) {
            ip = getIntent().getExtras().getString("ip");
            ssid = getIntent().getExtras().getString("ssid");
            password = getIntent().getExtras().getString("password");
            ssid_saved = getIntent().getIntExtra("ssid_saved", 0);
            mflag = getIntent().getExtras().getString("flag");
            mode = "wifi";
        }else{
        	ip = getIntent().getExtras().getString("ip");
        	ssid="local";
            mode = "cable";
        }
        // Cable mode starts the UDP thread right away so that its socket and mhandler exist before
        // the exit button needs them.
        if (mode.equals("cable")) {
        	udpBroadCast = new udpBroadCast();
        	udpBroadCast.start();
        }
    }

    //云帐号注册
    public void cread(String gwMac,String devname, String ssid, String ip,
            String telphone) {

        // GPRS devices register without ssid and ip. The member record in userinfo is built from
        // the phone's MAC and the phone number, and response() uploads it once registration
        // succeeds, so cread must run before that response arrives.
        con = ConnetionTools.instean(this);
        con.setListener(this);
        if (isGprs) {
        	con.register(MACTools.getMacAddress(this), gwMac, devname,telphone);
        } else {
        	con.register(MACTools.getMacAddress(this), gwMac,devname, ssid, ip,
                    telphone);
		}

        String member_id = MACTools.getMacAddress(this);
        userinfo = new UserInfo(member_id, telphone,
                MACTools.getMacAddress(this));
    }
	
	/**
	 * Asks for a session for this phone's MAC; response() type 2 stores the returned SID.
	 */
	public void login() {
		ConnetionTools con = ConnetionTools.instean(this);
		con.setListener(this);
		con.login(MACTools.getMacAddress(this), this);
	}

	/**
	 * Prepares the AT channel used by sendAtCmd: it opens a unicast UDP link to ip and installs a
	 * listener that copies +ok or +ERR replies into mAtResponse and wakes the waiting sender. It
	 * blocks the caller for 500 ms before entering command mode.
	 */
	public void sendudp() {
		udpUnicast.setIp(ip);
		udpUnicast.open();
		mATCommandListener = new ATCommandListener() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse:" + response);
				String trimmed = response.trim();
				// 只接受最近一次指令发出后2秒内的应答
				if ((trimmed.equals("+ok") || trimmed.startsWith("+ERR"))
						&& System.currentTimeMillis() - mLastCMD < 2000) {
					synchronized (mAtResponse) {
						mAtResponse.setLength(0);
						mAtResponse.append(trimmed);
						mAtResponse.notifyAll();
					}
				}
			}

			@Override
			public void onEnterCMDMode(boolean success) {
				Log.d(TAG, "onEnterCMDMode:" + success);
			}

			@Override
			public void onReload(boolean success) {
			}

			@Override
			public void onReset(boolean success) {
			}

			@Override
			public void onResponseOfSendFile(String response) {
			}

			@Override
			public void onSendFile(boolean success) {
			}
		};
		mATCommand = new ATCommand(udpUnicast);
		mATCommand.setListener(mATCommandListener);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mATCommand.enterCMDMode();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.set_name, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改
            case R.id.commit_setname:
            	// Commit requires a network. GPRS registers without checking the phone field, the
            	// iscustom path just opens the device list, and the normal path refuses a blank
            	// phone number.
            	if (new NetworkCheck(this).checkNet(this)) {
                    dialog.setHint(getString(R.string.ConfigActivity_running));
                    dialog.startLoading();
                    if (isGprs) {
                    	handler.post(mrunnable);
					}else {
						if((getIntent()!=null)&&(getIntent().getStringExtra("iscustom")!=null)){
							startActivity(new Intent(this, ActivityDevices.class));
							finish();
						}else {
							if (!tel.getText().toString().trim().equals("")) {
								handler.post(mrunnable);
							} else {
								dialog.stopLoading();
								Toast.makeText(SetNameActivity.this, getString(R.string.SetNameActivity_input_empty),
										Toast.LENGTH_LONG).show();
							}
						}
					}
                    
				}else {
					Toast.makeText(this, getString(R.string.RouteProvingActivity_network_error),
							Toast.LENGTH_LONG).show();
				}
                break;
            case R.id.continueadd:
            	if((getIntent()!=null)&&(getIntent().getStringExtra("iscustom")!=null)){
					startActivity(new Intent(this,InvitedActivity.class));					
    			}else{
	            	// Continue-add registers directly, with no login step and no loading dialog;
	            	// flag 1 makes a success go to identity selection.
	            	flag=1;
	                if(setname.getText().toString().trim().equals("")){
	                    cread(gwMac, gwMac, ssid, ip,
	                            tel.getText().toString());
	                }else{
	                	cread(gwMac,setname.getText().toString(), ssid, ip,tel.getText().toString());
	                }
    			}
                break;
            case R.id.exit:
            	if(isGprs) {
            		finish();
				}else {
	            	// Exit requires active Wi-Fi, because the exit packet goes to the device over
	            	// the local network.
	            	if (!new NetworkCheck(this).isWiFiActive()) {
						Toast.makeText(this, getString(R.string.RouteProvingActivity_network_error),
								Toast.LENGTH_LONG).show();
						return;
					}
	            	TcpPacket tcp =  new TcpPacket(this, gwMac, "");
	            	final byte[] data = tcp.getHexExitBytes().toByteArray();
	            	// A previous reconnect timeout or spent registration retries skip the device
	            	// packet and go straight to the device list.
	            	if (reExit == 1) {
	            		handler.post(runnable_exit);
	            		reExit=0;
	            		return;
	            	}
	            	if (register_flag > 2) {
	            		handler.post(runnable_exit);
	            		return;
	            	}
	            	dialog.startLoading();
	            	if (mode.equals("wifi")) {
	            		new Thread() {
	            			public void run() {
	            				try {

	                                // Connects to the host and port that Hosts derives from ip and
	                                // 25000, with a 5 s read timeout, so a silent device ends in
	                                // the IOException branch.
	                                socket = new Socket(Hosts.host(ip, 25000), Hosts.port(ip, 25000));
	                                socket.setSoTimeout(5000);

	            					OutputStream output = socket.getOutputStream();
	            					output.write(data);
	            					
	            					InputStream input = socket.getInputStream();
	            					byte[] temp = new byte[512];
	            					// A single read of up to 512 bytes; the reply is only searched
	            					// for 000OK, not parsed.
	            					input.read(temp);
	            					String result = new String(temp);
	            					// In AP mode, 000OK means first rejoining the saved network,
	            					// which runnable_wifi_exit polls for; any other reply also
	            					// leaves, without reconnecting.
	            					if (result.contains("000OK")) {
	            						if(mflag.equals("ap_mode")) {
	            							wifiAdmin.connectWifi(ssid_saved);
	            							handler.postDelayed(runnable_wifi_exit, 500);
	            						}else {
	            							handler.post(runnable_exit);
	            						}
	                                                        
	            					}else {
	            						handler.post(runnable_exit);
									}
	            					output.close();
	            					input.close();
	            					socket.close();
	            				} catch (UnknownHostException uhe) {
	            					// UnknownHostException extends IOException, so it must be
	            					// caught first. This branch only closes the socket and does
	            					// not navigate, while any other IOException still leaves
	            					// through runnable_exit.
	            					try {
	            						if (socket != null) {
	            							socket.close();
	            						}
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
	            					uhe.printStackTrace();
	            				} catch (IOException ioe) {
	            					ioe.printStackTrace();
	            					try {
										if (socket!=null) {
											socket.close();
										}
										handler.post(runnable_exit);
									} catch (IOException e) {
										e.printStackTrace();
									}
	            				}
	            			};
	            		}.start();
	            	}  else {
	            		// In cable mode the loading dialog closes after 3 s in any case, the
	            		// packet is handed to the UDP thread, and ReceiveData handles the reply.
	            		handler.postDelayed(runnable_dialog, 3000);
						udpBroadCast.setData(data);
						if (mhandler != null) {
							mhandler.obtainMessage().sendToTarget();
						}
					}
				}
                break;
            default:
                break;
        }
    }

    /**
     * Returns the Wi-Fi MAC without colons, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff. It
     * returns twelve zeros when there is no Wi-Fi service, no connection info or no MAC text, or
     * when the lookup throws.
     */
    public static String getMacAddress(Context context) {
        String mac = "000000000000";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager
                    .getConnectionInfo();
            if (wifiInfo != null) {
                if (TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                    return mac;
                }
                mac = wifiInfo.getMacAddress().replace(":", "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }
    /**
     * Cable-mode listener that reads from the static datagramSocket. udpBroadCast constructs and
     * starts it only after the socket exists.
     */
    public class ReceiveData implements Runnable{   	  
        private Thread thread;
        private boolean stop;
        private List<DatagramPacket> list = new ArrayList<DatagramPacket>();
        public ReceiveData() {
      	  super();
      	  thread = new Thread(this);
        }
  	/**
  	 * 创建报文用以接收数据，如果接收到数据则处理数据
  	 */
          public void run() {
              stop = false;
              while(!stop) {
                  try {  		  		  
                	  // A fresh buffer for each packet, so each stored packet keeps its own data.
                	  DatagramPacket p = new DatagramPacket(new byte[BUFFER_SIZE], 0,
                              BUFFER_SIZE);
                	  datagramSocket.receive(p);                	  
                      list.add(p);
                      String t=new String(p.getData()).trim();
                      // 000DD starts registration and 000OK leaves for the device list, and either
                      // one ends the loop; any other packet is kept in list and reading continues.
                      if (t.contains("000DD")) {
						handler.post(mrunnable);
                    	  break;
					} else if (t.contains("000OK")) {
						handler.post(runnable_exit);
						break;
					}
                  } catch (SocketTimeoutException e) {
                  	Log.w("TAG", "Receive packet timeout!");
                  	break;
                  } catch (Exception e) {
                      e.printStackTrace();
                      break;
                  }
              }
              // Whatever ended the loop, the shared socket is closed; onDestroy closing it is also
              // what breaks a blocked receive.
              stop = true;
              datagramSocket.close();
          }

          void start() {
              thread.start(); 
          }  
    }
	private ReceiveData receiveData;
    /**
     * Cable-mode sender thread: it binds local UDP port 25000 with broadcast enabled, resolves the
     * device address, starts ReceiveData, then runs a Looper so that mhandler sends the current
     * data each time it gets a message.
     */
    private class udpBroadCast extends Thread{
    	byte[] data = new byte[1024];
    	private DatagramPacket packetToSend;

    	/**
    	 * Replaces the payload that the next mhandler message sends; the UI thread sets it before
    	 * sending that message.
    	 */
    	public void setData(byte[] data) {
    		this.data = data;
    	}
		public void run() {
			try {
				datagramSocket = new DatagramSocket(25000);
				datagramSocket.setBroadcast(true);

		    	inetAddress = InetAddress.getByName(Hosts.host(ip, 25000));
		    	receiveData = new ReceiveData();
				receiveData.start();
				Looper.prepare();
				mhandler = new Handler() {
					public void handleMessage(Message msg) {
						packetToSend = new DatagramPacket(data, data.length, inetAddress, Hosts.port(ip, 25000));
						try {
							datagramSocket.send(packetToSend);
						} catch (IOException e) {
							e.printStackTrace();
						}
					};
				};
				// Blocks until onDestroy quits this Looper.
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}    		
		}
    }
	private udpBroadCast udpBroadCast;
	private InetAddress inetAddress;
	/**
	 * Static so that ReceiveData and onDestroy reach the socket opened by udpBroadCast.
	 */
	public static DatagramSocket datagramSocket;
	/**
	 * Security labels returned by parseSecurity; generateWskeyCmd maps each one to the module's
	 * key-command form.
	 */
	public static final String SECURITY_WPAPSK_AES = "wpapsk,aes";
	public static final String SECURITY_WPAPSK_TKIP = "wpapsk,tkip";
	public static final String SECURITY_WPA2PSK_AES = "wpa2psk,aes";
	public static final String SECURITY_WPA2PSK_TKIP = "wpa2psk,tkip";
	public static final String SECURITY_OPEN_NONE = "open,none";
	public static final String SECURITY_WEP = "wep";
	/**
	 * Strips one pair of surrounding quotes, e.g. a quoted Home becomes Home. A lone quote
	 * character (length 1), unquoted text and null come back unchanged.
	 */
	public static synchronized String removeDoubleQuotes(String string) {
		if (string == null) {
			return null;
		}
		int length = string.length();
		if ((length > 1) && (string.charAt(0) == '"')
				&& (string.charAt(length - 1) == '"')) {
			return string.substring(1, length - 1);
		}
		return string;
	}

	/**
	 * 根据扫描结果生成wskey
	 */
	public String generateWskeyCmd(ScanResult mScanResult, String password) {
		// The result is the part after AT+WSKEY= in AUTH,ENC,key form, e.g. WPA2 with CCMP gives
		// WPA2PSK,AES followed by the password. null capabilities give a null security, which
		// falls through to return null.
		String security = parseSecurity(mScanResult.capabilities);

		String AT_password = "";
		if (SECURITY_OPEN_NONE.equals(security)) {
			AT_password += "OPEN,NONE";
		} else if (SECURITY_WEP.equals(security)) {
			// Any WEP key not recognised as ASCII, including an invalid one (-1), is sent as hex.
			int wepType = checkWepType(password);
			if (wepType == 1) {// ASCII格式密码
				AT_password += "SHARED,WEP-A," + password;
			} else {// HEX格式密码
				AT_password += "SHARED,WEP-H," + password;
			}
		} else if (SECURITY_WPA2PSK_AES.equals(security)) {
			AT_password += "WPA2PSK,AES," + password;
		} else if (SECURITY_WPA2PSK_TKIP.equals(security)) {
			AT_password += "WPA2PSK,TKIP," + password;
		} else if (SECURITY_WPAPSK_AES.equals(security)) {
			AT_password += "WPAPSK,AES," + password;
		} else if (SECURITY_WPAPSK_TKIP.equals(security)) {
			AT_password += "WPAPSK,TKIP," + password;
		} else {
			return null;
		}

		return AT_password;
	}

	/**
	 * WEP加密需要，<br>
	 * 验证当前密码为ASCII格式，还是HEX格式（核对长度，内容）
	 * 
	 * @return -1：格式不对 1：ASCII格式密码，（前后无空格，长度为5或13，） 2：HEX格式密码
	 */
	public static int checkWepType(String textField) {
		// After trimming, 5 or 13 characters of any kind count as ASCII (1). 10 or 26 characters
		// count as hex (2) only when all are hex digits, so 0123456789 gives 2 while a
		// 10-character key containing a G gives -1.
		if (textField == null) {
			return -1;
		}
		textField = textField.trim();
		int length = textField.length();
		if (length == 5 || length == 13) {
			return 1;
		} else if (length == 10) {
			if (textField.matches("[0-9A-Fa-f]{10}")) {
				return 2;
			}
		} else if (length == 26) {
			if (textField.matches("[0-9A-Fa-f]{26}")) {
				return 2;
			}
		}
		return -1;
	}

	/**
	 * 返回*WKEY中security，pairwise等选项
	 */
	public String parseSecurity(String capabilities) {
		if (capabilities == null) {
			return null;
		}
		// Turns the bracketed list into entries separated by semicolons, e.g.
		// [WPA-PSK-CCMP][WPA2-PSK-CCMP+TKIP][ESS] becomes WPA-PSK-CCMP;WPA2-PSK-CCMP+TKIP;ESS.
		capabilities = capabilities.replace("][", ";");
		capabilities = capabilities.replace("[", "");
		capabilities = capabilities.replace("]", "");
		System.out.println("capabilities: " + capabilities);
		// WEP anywhere in the list wins before any WPA entry is looked at.
		if (capabilities.contains("WEP")) {// 判断是否为WEP加密
			return SECURITY_WEP;
		}

		// 判断是否为WPA或WPA2加密
		String[] split = capabilities.split(";");
		int position = -1;
		int position2 = -1;
		for (int i = 0; i < split.length; i++) {
			// WPA2 entries also contain WPA, so the else keeps them out of position2; when several
			// entries match, the last index wins. In the example above, position is 1 and
			// position2 is 0.
			if (split[i].contains("WPA2") && split[i].contains("PSK")) {
				position = i;
			} else if (split[i].contains("WPA") && split[i].contains("PSK")) {
				position2 = i;
			}
		}
		// WPA2 is preferred over WPA and CCMP over TKIP, so the example gives wpa2psk,aes. Entries
		// without PSK, such as WPA2-EAP-CCMP, and PSK entries with neither cipher fall through to
		// open,none.
		if (position != -1) {// WPA2加密
			if (split[position].contains("CCMP")) {
				return SECURITY_WPA2PSK_AES;
			} else if (split[position].contains("TKIP")) {
				return SECURITY_WPA2PSK_TKIP;
			}
		}
		if (position2 != -1) {// WPA加密
			if (split[position2].contains("CCMP")) {
				return SECURITY_WPAPSK_AES;
			} else if (split[position2].contains("TKIP")) {
				return SECURITY_WPAPSK_TKIP;
			}
		}

		return SECURITY_OPEN_NONE;

	}
    
	/**
	 * Runs the station-mode switch on an AsyncTask worker, because sendAtCmd blocks; it needs
	 * sendudp to have created mATCommand and its listener first.
	 */
	private void switchModule2STA() {
		AsyncTask<Void, Void, Integer> switchModule2STA_asyncTask = new AsyncTask<Void, Void, Integer>() {
			private static final int RESULT_CMD_MODE_FAILED = -1;
			private static final int RESULT_RESPONSE_ERROR = -2;
			private static final int RESULT_RESPONSE_TIME_OUT = -3;
			private static final int RESULT_SUCCESS = 0;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... params) {
				StringBuffer AT_response = new StringBuffer();
				int result = RESULT_SUCCESS;

				// 1.Enter into CMD mode
				boolean atOk = sendAtCmd("AT+\r", AT_response);
				// If AT+ gets no +ok, command mode is requested again, and any reply within 15 s
				// counts, since only whether mAtResponse is empty is checked.
				if (!atOk) {
					synchronized (mAtResponse) {
						Log.i("tag", "Try to enter into cmd mode again");
						mAtResponse.setLength(0);
						mATCommand.enterCMDMode();
						try {
							mAtResponse.wait(15000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (mAtResponse.toString().trim().equals("")) {
							Log.i("tag", "Enter into cmd mode failed");
							return RESULT_CMD_MODE_FAILED;
						}
					}
				}

				// 2.设置模块为Station模式
				AT_response.setLength(0);
				// Each setting step, in the order station mode, SSID, then key, maps +ERR to
				// RESULT_RESPONSE_ERROR and silence to RESULT_RESPONSE_TIME_OUT.
				atOk = sendAtCmd(AT_STA, AT_response);
				if (!atOk) {
					Log.i("tag", "Failed: send AT+WMODE=AT_STA");
					if (AT_response.toString().equals("+ERR")) {
						return RESULT_RESPONSE_ERROR;
					}
					return RESULT_RESPONSE_TIME_OUT;
				}
				AT_response.setLength(0);
				atOk = sendAtCmd(AT_ssid, AT_response);
				if (!atOk) {
					Log.i("tag", "Failed: send AT+WSSSID=AT_ssid");
					if (AT_response.toString().equals("+ERR")) {
						return RESULT_RESPONSE_ERROR;
					}
					return RESULT_RESPONSE_TIME_OUT;
				}
				AT_response.setLength(0);
				atOk = sendAtCmd(AT_password, AT_response);
				if (!atOk) {
					Log.i("tag", "Failed: send AT+WSKEY=AT_password");
					if (AT_response.toString().equals("+ERR")) {
						return RESULT_RESPONSE_ERROR;
					}
					return RESULT_RESPONSE_TIME_OUT;
				}
				// Reboot needs no reply; the task then pauses 300 ms before reporting success.
				sendAtCmd("AT+Z\r", null);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = RESULT_SUCCESS;
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == null) {
					return;
				}
				// All three failures show the configuration-failed toast and, 2 s later, send
				// message 1, which leads to the device list unless flag is 1.
				switch (result) {
				case RESULT_CMD_MODE_FAILED:
					Log.i("tag", "RESULT_CMD_MODE_FAILED");
					handler.sendEmptyMessage(6);
					handler.sendEmptyMessageDelayed(1, 2000);
					break;
				case RESULT_RESPONSE_ERROR:
					Log.i("tag", "RESULT_RESPONSE_ERROR");
					handler.sendEmptyMessage(6);
					handler.sendEmptyMessageDelayed(1, 2000);
					break;
				case RESULT_RESPONSE_TIME_OUT:
					Log.i("tag", "RESULT_RESPONSE_TIME_OUT");
					handler.sendEmptyMessage(6);
					handler.sendEmptyMessageDelayed(1, 2000);
					break;
				case RESULT_SUCCESS:
					Log.i("tag", "RESULT_SUCCESS");
					// getSSID returns the quoted form, hence the embedded quotes. If the saved
					// network is alarm-system the user is sent to the Wi-Fi settings; otherwise
					// the phone rejoins it and runnable_wifi polls until registration can start.
					if (wifiAdmin.getSSID(ssid_saved).equals("\"alarm-system\"")) {
						handler.sendEmptyMessage(4);
						Toast.makeText(SetNameActivity.this, R.string.SetNameActivity_wifi_available, Toast.LENGTH_LONG)
								.show();
					} else {
						wifiAdmin.connectWifi(ssid_saved);
						handler.postDelayed(runnable_wifi, 500);
					}
					break;
				default:
					break;
				}
			}
		};
		switchModule2STA_asyncTask.execute(new Void[] { null, null, null });
	}
	/**
	 * On each call, overwrites a fixed log file on external storage with str, creating the
	 * directory first.
	 */
	private void save(String str) {
		File file =new File("/sdcard/ZkSmart/file/");   
		  if(!file.exists()){   
		   file.mkdirs();   
		  } 
		  try {   
		   FileOutputStream fileout=new FileOutputStream("/sdcard/ZkSmart/file/"+"a.log");   
		   fileout.write(str.toString().getBytes());   
		   fileout.close();   
		  } catch (FileNotFoundException e) {   
		   e.printStackTrace();   
		  } catch (IOException e) {   
		   e.printStackTrace();   
		  }   
	}
    /**
     * Sends one AT command, then waits up to 2 s per attempt, over two attempts, for the
     * listener's reply. +ok returns true and +ERR returns false, each copied into respContent when
     * given and ending the loop; silence retries, so a dead link costs about 4 s and returns false
     * with respContent empty.
     */
    private boolean sendAtCmd(String at_cmd, StringBuffer respContent) {
		int retryTime = 2;
		boolean result = false;
		for (int i = 0; i < retryTime; i++) {
			synchronized (mAtResponse) {
				mAtResponse.setLength(0);

				if (mATCommand != null) {
					// Stamped before the send so that the listener's 2 s window covers a fast
					// reply.
					mLastCMD = System.currentTimeMillis();
					mATCommand.send(at_cmd);
				}
				// 重启指令不等待应答
				if("AT+Z\r".equals(at_cmd)){
					// Because this continues rather than breaks, the reboot command goes out on
					// both passes without waiting.
					result=true;
					continue;
				}
				try {
					// wait releases the lock, which lets the listener write the reply and notify.
					mAtResponse.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				String response = mAtResponse.toString().trim();
				if (response.equals("+ok")) {
					result = true;
					if (respContent != null) {
						respContent.append("+ok");
					}
					break;
				} else if (response.startsWith("+ERR")) {
					result = false;
					if (respContent != null) {
						respContent.append("+ERR");
					}
					break;
				}
			}
		}

		return result;
	}
    
    /**
     * Checks only whether the Wi-Fi network is connected, not whether the internet can be reached.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
          if (mWiFiNetworkInfo.isConnected()) {
                  return true;
          }
        
        return false;
    }

	@Override
	public void response(int resultCode, String responseResult, int type) {
		// Only HTTP 200 is parsed; any other code becomes message 7 and its retry logic.
		if (resultCode == 200) {
			try {
				// Type 1 is the registration reply. A success uploads the member list holding
				// userinfo under the stored SID and sends message 1; a failure passes the server's
				// error text to message 3.
				if (type == 1) {
					Type JsonType = new TypeToken<com.elvavik.vcareeu.rev.Result>() {
					}.getType();
					Gson gson = new Gson();
					com.elvavik.vcareeu.rev.Result r = gson.fromJson(responseResult, JsonType);
					if (r.getResult() == 1) {
						if (StringUtil.isEmpty(Zksmart.zksmart.getShareVlues("SID"))) {
							login();
						}
						List<UserInfo> memberlist = new ArrayList<UserInfo>();
						memberlist.add(userinfo);
						con.config("0", Zksmart.zksmart.getShareVlues("SID"), "memberinfo", new Gson().toJson(memberlist));
						handler.sendEmptyMessage(1);
					} else {
						Message message = Message.obtain();
						message.obj = r.getError();
						message.what = 3;
						handler.sendMessage(message);
					}
				} else if (type == 2) {
					// Type 2 is the login reply; a successful one stores the SID that later calls
					// use.
					Type JsonType = new TypeToken<LoginRev>() {
					}.getType();
					Gson gson = new Gson();
					LoginRev r = gson.fromJson(responseResult, JsonType);
					if (r.getResult() == 1) {
						Zksmart.zksmart.editShare("SID", r.getData().getSid());
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace(); 
			}
		}else {
			handler.sendEmptyMessage(7);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isRunning = true;
		MobclickAgent.onResume(this);
		// The receiver exists only in AP mode, so registering here and unregistering in onPause
		// use the same check.
		if("ap_mode".equals(mflag)) {
			registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isRunning = false;
		MobclickAgent.onPause(this);
		if("ap_mode".equals(mflag)) {
			unregisterReceiver(mWifiConnectBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isReConnect ends apConnect's reconnect loop; quitting the Looper ends the
		// udpBroadCast thread, and closing the socket unblocks ReceiveData's receive.
		isReConnect = false;
		if (udpBroadCast != null) {
			if (mhandler != null) {
				mhandler.getLooper().quit();
			}
			if (receiveData != null) {
				datagramSocket.close();
			}
		}
	}
	
   
}
