/*
 * Opens a TCP connection to the server named by Hosts, writes a fixed request and reports progress
 * to the caller's Handler: START_LOADING first, then exactly one SUCCEED or FAILE. run() only
 * calls sendData(), so the connect and write happen on whatever thread runs this Runnable. The
 * reply is read on a second thread, which from then on owns the socket and closes it when done.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.os.Handler;

import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 网关数据发送+监听
 */
public class GateWayDataRunnable implements Runnable {
	
	private Context context;//上下文对象
	private Handler handler;//Handler对象
	private Socket socket;//网络Socket对象
	private ConfigData coData;//配置通道数据
	private CmdData cd;//控制数据
	
	public GateWayDataRunnable(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 设置控制数据对象（CMD）
	 * @param cd
	 */
	public void setCd(CmdData cd) {
		this.cd = cd;
	}
	
	/**
	 * 设置配置通道对象
	 * @param coData
	 */
	public void setCoData(ConfigData coData) {
		this.coData = coData;
	}
	
	@Override
	public void run() {
		sendData();
	}
	/**
	 * 发送网络数据
	 */
	private void sendData(){
		handler.sendEmptyMessage(HandlerStatus.START_LOADING);//启动
		// Stays null until the socket exists, so the IOException branch closes a socket only if
		// one was created.
		Socket s = null;
		try {
			socket = new Socket(Hosts.host("203.0.113.10", 25001), Hosts.port("203.0.113.10", 25001));
			s = socket;
			// A 20-second read timeout, so a silent server makes the reader thread's read throw
			// and post FAILE instead of blocking forever.
			socket.setSoTimeout(20000);
			socket.getOutputStream().write(new String("JSON数据").getBytes());
			// A final copy is needed for the anonymous thread; after start() only that thread
			// closes the socket.
			final Socket rs = s;
			new Thread(){
				public void run() {
					// One read of at most 1024 bytes; new String(b) decodes the whole array,
					// including any bytes the read did not fill.
					byte[] b = new byte[1024];
					try {
						//开始处理数据
						rs.getInputStream().read(b);
						String str = new String(b);
						System.out.println(str);
						// Posted after any read that does not throw, including one that returns -1
						// at end of stream.
						handler.sendEmptyMessage(HandlerStatus.SUCCEED);//成功
					} catch (IOException e) {
						handler.sendEmptyMessage(HandlerStatus.FAILE);//失败
						e.printStackTrace();
					} finally {
						closeQuietly(rs);
					}
				}
			}.start();
		} catch (UnknownHostException e) {
			//服务器地址无法识别
			handler.sendEmptyMessage(HandlerStatus.FAILE);//失败
			e.printStackTrace();
		} catch (IOException e) {
			//服务器连接超时
			closeQuietly(s);
			handler.sendEmptyMessage(HandlerStatus.FAILE);//失败
			e.printStackTrace();
		}
	
	
		
	}

	/**
	 * Closes a socket that may be null, logging instead of throwing, so it can be called from
	 * catch and finally blocks.
	 */
	private static void closeQuietly(Socket s) {
		if (s == null) return;
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	


}
