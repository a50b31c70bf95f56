/*
 * Lets the user give the gateway a new MAC, sent by UDP, then moves on to SetNameActivity.
 * onCreate starts udpBroadCast, which binds UDP port 25000 and starts ReceiveData on the same
 * static socket. It then runs a Looper whose handler, mhandler, sends the current packet each time
 * it gets a message. Pressing OK builds the packet, stores it with setData, then messages
 * mhandler, in that order. ReceiveData reports success with message 1, which opens SetNameActivity
 * with the new MAC. It reports failure with message 2 and keeps listening.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.elvavik.vcareeu.view.LoadingDialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ChangeMacActivity extends Activity
{
	private Button ok,cancel;
	private EditText mac_et;
	/**
	 * Read from the extras. mac is replaced by the new value once the gateway confirms the change.
	 */
	private String mac, ip;
	private LoadingDialog dialog;
	private udpBroadCast udpBroadCast;
	private ReceiveData receiveData;
	private InetAddress inetAddress;
	private DatagramPacket packetToSend;
	private Handler mhandler;
	public static DatagramSocket socket;
	private static final int BUFFER_SIZE = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_mac);
		dialog=new LoadingDialog(this);
		mac_et=(EditText) this.findViewById(R.id.mac);
		ok=(Button) this.findViewById(R.id.ok);
		cancel=(Button) this.findViewById(R.id.cancel);
		if(this.getIntent().getExtras()!=null){
			mac=this.getIntent().getExtras().getString("mac");
			ip=this.getIntent().getExtras().getString("ip");
		}
		udpBroadCast=new udpBroadCast();
		udpBroadCast.start();
		ok.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The input is trimmed and must be non-empty and at least 12 characters long.
				// Longer text is not rejected here.
				if(mac_et.getText().toString().trim().equals("")){
					Toast.makeText(ChangeMacActivity.this, R.string.InputDialog_empty, Toast.LENGTH_LONG).show();
				}else{
					if(mac_et.getText().toString().trim().length()<12){
						Toast.makeText(ChangeMacActivity.this, R.string.ChangeMacActivity_mac_length, Toast.LENGTH_LONG).show();
					}else{
						dialog.startLoading();
						// The packet carries the current MAC and the uppercased new one.
						byte[] data=new TcpPacket(ChangeMacActivity.this, mac,Change(mac_et.getText().toString().trim()))
						.getHexMACBytes().toByteArray();
						// The loading dialog closes after 3000 ms whether or not a reply has come.
						handler.postDelayed(runnable_dialog, 3000);
						udpBroadCast.setData(data);
						// mhandler stays null until the broadcast thread has created it, so a
						// press before then sends nothing.
						if(mhandler!=null){
							mhandler.obtainMessage().sendToTarget();
						}
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Skipping the change still releases the port before the next screen opens.
				if(socket!=null){
					socket.close();
				}
				Intent intent=new Intent(ChangeMacActivity.this,SetNameActivity.class);
				intent.putExtra("mac", mac);
				intent.putExtra("ip", ip);
				ChangeMacActivity.this.startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// receiveData is set only after the socket has been created, so a non-null value means
		// there is a socket to close.
		if(receiveData!=null){
			socket.close();
		}
		if(mhandler!=null){
			// Quitting the looper lets Looper.loop return, so the broadcast thread can end.
			mhandler.getLooper().quit();
		}
	}
	
	Runnable runnable_dialog=new Runnable()
	{
		
		@Override
		public void run()
		{
			dialog.stopLoading();
		}
	};
	
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// The gateway accepted the new MAC, and mac already holds it.
			case 1:
				if(socket!=null){
					socket.close();
				}
				Intent intent=new Intent(ChangeMacActivity.this,SetNameActivity.class);
				intent.putExtra("mac",mac);
				intent.putExtra("ip", ip);
				ChangeMacActivity.this.startActivity(intent);
				break;
			// Shown for each "000ERROR" reply. The receiver keeps waiting, so the user can try
			// again.
			case 2:
				dialog.stopLoading();
				Toast.makeText(ChangeMacActivity.this, R.string.ChangeMacActivity_mac_change_fail, Toast.LENGTH_LONG).show();
			default:
				break;
			}
		}
	};
	
	/**
	 * udp发送数据
	 * 
	 */
	private class udpBroadCast extends Thread
	{
		byte[] data = new byte[1024];

		public void setData(byte[] data)
		{
			this.data = data;
		}

		@Override
		public void run()
		{
			try
			{
				socket = new DatagramSocket(25000);
				socket.setBroadcast(true);
				// The packet goes to the address derived from the "ip" extra through Hosts.
				inetAddress = InetAddress.getByName(Hosts.host(ip, 25000));
				receiveData = new ReceiveData();
				receiveData.start();
				// Prepares this thread's looper so that mhandler is bound to this thread rather
				// than the main thread.
				Looper.prepare();
				mhandler=new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						// data is read each time a message arrives, so the packet sent is the one
						// most recently passed to setData.
						packetToSend = new DatagramPacket(data, data.length,inetAddress, Hosts.port(ip, 25000));
						try
						{
							socket.send(packetToSend);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				};
				Looper.loop();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public class ReceiveData implements Runnable
	{
		private boolean stop;
		private Thread thread = new Thread(this);
		private List<DatagramPacket> packets = new ArrayList<DatagramPacket>();

		@Override
		public void run()
		{
			stop = false;
			while (!stop)
			{
				try
				{
					DatagramPacket packet = new DatagramPacket(
							new byte[BUFFER_SIZE], BUFFER_SIZE);
					socket.receive(packet);
					packets.add(packet);
					String receive = new String(packet.getData()).trim();
					if (receive.contains("000MAC"))
					{
						// The new MAC is taken from the input field again and uppercased the same
						// way as when the packet was built.
						mac=Change(mac_et.getText().toString().trim());
						handler.sendEmptyMessage(1);
						break;
					}else if (receive.contains("000ERROR")) {
						handler.sendEmptyMessage(2);
						continue;
					}
				}
				catch (SocketTimeoutException e)
				{
					Log.w("TAG", "Receive packet timeout!");
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break;
				}
			}
			// The loop ends on success, a timeout or any other error, and the socket is closed in
			// each case.
			stop = true;
			socket.close();
		}

		void start()
		{
			thread.start();
		}
	}
	
	// Converts lowercase ASCII letters to uppercase
	public String Change(String str){
		String s_result;
		char[] to_char=new char[str.length()] ;
		int temp;
		for (int i = 0; i < str.length(); i++)
		{
			temp=str.charAt(i);
			// Only 'a' to 'z' change, shifted down by 32 code points to 'A' to 'Z'. For example,
			// "a1:bc" becomes "A1:BC".
			if(temp>='a'&&temp<='z'){
				to_char[i]=(char)(temp-=32);
			}else{
				to_char[i]=(char) temp;
			}
		}
		s_result=new String(to_char);
		return s_result;
	}
}
