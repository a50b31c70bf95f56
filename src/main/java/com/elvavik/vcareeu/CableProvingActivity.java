/*
 * Finds a gateway on the local network by UDP broadcast, then opens GatewayProvingActivity with
 * its MAC and the IP address it answered from. Pressing start while Wi-Fi is active launches
 * udpBroadCast. That thread binds port 25000, resends the request every 5 s on a Timer, and starts
 * ReceiveData to listen on the same static socket. Meanwhile recv advances the progress bar on the
 * main thread and serves as a 50 s deadline. Handler message 1 tears all of this down, 2 does the
 * same and moves on, and 3 shows an error dialog.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.elvavik.vcareeu.view.DialogFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网线配置页面；
 */
public class CableProvingActivity extends Activity implements OnClickListener
{
	private ProgressBar progressBar;
	private Button start, exit;
	private static final int BUFFER_SIZE = 1000;
	private ReceiveData receiveData;
	private InetAddress inetAddress;
	private DatagramPacket packetToSend;
	public static DatagramSocket socket;
	private String BUTN_STAR, BUTN_STOP;
	/**
	 * Serves both as the progress bar's maximum and as the number of 50 ms ticks, so a search
	 * lasts about 1000 × 50 ms = 50 s.
	 */
	int Maxtime = 1000;
	private Timer timer;
	private TimerTask task;
	private String ip, mac;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_cable_proving);

		BUTN_STAR = getString(R.string.butn_star);
		BUTN_STOP = getString(R.string.butn_staring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(Maxtime);
		start = (Button) findViewById(R.id.start);
		exit = (Button) findViewById(R.id.exit);
		start.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.start:
			// The button's label doubles as the running state. The start label launches a search,
			// and any other label stops the current one via message 1.
			if (start.getText().toString().equals(BUTN_STAR))
			{
				if (new NetworkCheck(this).isWiFiActive())
				{
					byte[] data = new TcpPacket(this, "000000000000", "")
							.getHexATBytes().toByteArray();
					new udpBroadCast(data).start();
					// Progress ticks start at once, while the other thread is still opening the
					// socket.
					handler.post(recv);
					start.setText(BUTN_STOP);
				}
				else
				{
					Toast.makeText(this,
							getString(R.string.RouteProvingActivity_network_error),
							Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.exit:
			// The search is stopped before leaving, so the timer and socket end with the screen.
			handler.sendEmptyMessage(1);
			this.finish();
			break;
		default:
			break;
		}
	}

	Runnable recv = new Runnable()
	{

		@Override
		public void run()
		{
			int process = progressBar.getProgress();
			if (process < Maxtime)
			{
				progressBar.setProgress(process + 1);
				handler.postDelayed(recv, 50);
			}
			else
			{
				// Deadline reached: the search is reset first, then the error dialog is shown.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(3);
			}
		}
	};

	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// Closing the socket makes ReceiveData's blocked receive throw, which breaks its loop.
			// Removing recv stops the ticks, and cancelling the timer stops the resends.
			case 1:
				if (socket != null)
				{
					socket.close();
				}
				start.setText(BUTN_STAR);
				progressBar.setProgress(0);
				handler.removeCallbacks(recv);
				if (timer != null)
				{
					timer.cancel();
				}
				break;
			case 2:
				// 获取到mac和ip，跳入下一页面
				if (socket != null)
				{
					socket.close();
				}
				start.setText(BUTN_STAR);
				progressBar.setProgress(0);
				handler.removeCallbacks(recv);
				if (timer != null)
				{
					timer.cancel();
				}
				// ReceiveData set mac and ip before it sent this message.
				Intent intent = new Intent(CableProvingActivity.this,
						GatewayProvingActivity.class);
				intent.putExtra("mac", mac);
				intent.putExtra("ip", ip);
				startActivity(intent);
				break;
			case 3:
				new DialogFactory(CableProvingActivity.this).psError();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * udp发送数据
	 * 
	 */
	private class udpBroadCast extends Thread
	{
		byte[] data = new byte[1024];

		public udpBroadCast(byte[] data)
		{
			this.data = data;
		}

		@Override
		public void run()
		{
			try
			{
				// If port 25000 cannot be bound, the IOException leads to messages 1 and 3.
				socket = new DatagramSocket(25000);
				socket.setBroadcast(true);
				inetAddress = InetAddress.getByName(Hosts.host("255.255.255.255", 25000));
				packetToSend = new DatagramPacket(data, data.length,
						inetAddress, Hosts.port("255.255.255.255", 25000));
				timer = new Timer();
				task = new TimerTask()
				{
					@Override
					public void run()
					{
						try
						{
							socket.send(packetToSend);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(3);
						}
					}
				};
				// The first send happens at once, then one every 5000 ms until the timer is
				// cancelled.
				timer.schedule(task, 0, 5000);
				// The receiver is started only after the socket exists, because it reads the
				// static socket field.
				receiveData = new ReceiveData();
				receiveData.start();
			}
			catch (IOException e)
			{
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(3);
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
					// The buffer holds zero bytes past the datagram, and trim removes them from
					// the end.
					String receive = new String(packet.getData()).trim();
					if (receive.contains("000OK"))
					{
						// The 12 characters after the "000OK" marker are taken as the MAC. For
						// "...000OKA1B2C3D4E5F6" this gives "A1B2C3D4E5F6".
						mac = receive.substring(receive.indexOf("000OK") + 5,
								receive.indexOf("000OK") + 17);
						ip = packet.getSocketAddress().toString();
						ip = ip.substring(ip.indexOf("/") + 1,
								ip.indexOf(":"));
						handler.sendEmptyMessage(2);
						break;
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
			// However the loop ended, the socket is closed here.
			stop = true;
			socket.close();
		}

		void start()
		{
			thread.start();
		}
	}
}
