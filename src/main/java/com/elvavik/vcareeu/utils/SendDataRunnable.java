/*
 * Runs one gateway command on its own thread. run uses a flag shared by the whole class so that
 * only one send is in flight at a time. send builds a frame from the stored GateWayTools data,
 * connects over TCP, writes the frame and reads one answer. run then sorts the answer and posts a
 * single result message to the handler. Every setter has to be called before the thread starts,
 * because run and send read those fields. setDel only works if it comes before a setConfigData
 * call, since setConfigData both reads the flag and clears it.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.os.Handler;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.GateWayData;
import com.elvavik.vcareeu.view.LoadingDialog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 发送网关命令：把ConfigData的命令用GateWayTools打成"+is2c"帧，经TCP发给命令服务器（25001），
 * 服务器转给网关并回网关的应答。
 * <p>The answer is a frame of the same layout: the data after its function code (position 60, up to
 * '\n') is "OK" for done, starts with "ERROR" for refused, and any other data (the gateway's
 * password, for example "1" + password + 0x00) is handed on as code 20.</p>
 * <p>Codes posted to the handler: 1 / 2 around the send when a LoadingDialog is given (2 after the
 * result), 3 done, 4 no answer in time, 5 failed (obj the message), 11 progress while waiting
 * (obj Integer percent, setProgress) or the end of a search (isSearch), 14 another command still
 * running, 20 the gateway's data (obj String).</p>
 */
public class SendDataRunnable implements Runnable {

	/**
	 * Shared by every instance and only touched under the class lock. A run that finds it true
	 * posts RUNNING and sends nothing.
	 */
	private static boolean running;//一次只发一条命令

	private Context context;
	private Handler handler;
	private LoadingDialog dialog;
	private String gwMac;//网关Mac（为空时用当前网关）
	private GateWayTools tools;
	/**
	 * Serves as both the connect timeout and the total time to wait for the answer. With progress
	 * off, 0 means both waits have no limit.
	 */
	private int time = 10 * 1000;//等待应答的时间（毫秒）
	/**
	 * When true, the read wakes up every second to post a percentage; when false, a single read
	 * waits the whole time.
	 */
	private boolean progress;
	/**
	 * When true, any answer that is not ERROR, even "OK", is reported as PASSWORD together with
	 * its data.
	 */
	private boolean isPassword;
	/**
	 * Works once: the next setConfigData sends only the MAC, the function code and the command
	 * number, and then clears the flag.
	 */
	private boolean del;
	/**
	 * Stops the loading messages and replaces the result message with a bare ON_DOWNLOAD.
	 */
	private boolean search;

	public SendDataRunnable(Context context, Handler handler, LoadingDialog dialog) {
		this.context = context;
		this.handler = handler;
		this.dialog = dialog;
		// Each runnable has its own GateWayTools; setConfigData replaces the data it holds.
		tools = new GateWayTools(context);
	}

	public SendDataRunnable(Context context, Handler handler, LoadingDialog dialog, ConfigData cd) {
		this(context, handler, dialog);
		setConfigData(cd);
	}

	public SendDataRunnable(Context context, Handler handler, ConfigData cd) {
		this(context, handler, null, cd);
	}

	/**
	 * gwMac is set before setConfigData so that the frame is addressed to this gateway and not the
	 * stored one.
	 */
	public SendDataRunnable(Context context, Handler handler, ConfigData cd, String gwMac) {
		// The cast selects the (Context, Handler, LoadingDialog) constructor, which does not call
		// setConfigData yet.
		this(context, handler, (LoadingDialog) null);
		this.gwMac = gwMac;
		setConfigData(cd);
	}

	/**
	 * 设置要发送的命令；删除时只发命令号
	 */
	public void setConfigData(ConfigData cd) {
		// cd and its command data must not be null.
		CmdData cmd = cd.getCmddata();
		GateWayData data = new GateWayData();
		// If no MAC was passed in, it falls back to the value Zksmart.zksmart.getShareVlues
		// returns for "gwMac".
		data.setGW_mac_address(gwMac != null ? gwMac : Zksmart.zksmart.getShareVlues("gwMac"));
		data.setFuncationCode(cmd.getFuncationCode());
		data.setCommondno(cmd.getCommondno());
		// The flag is used up here, so the delete form applies only to this one command.
		if (del) {
			del = false;
		} else {
			data.setData(cmd.getData());
			data.setType(cmd.getType());
			data.setBool(cmd.getBool());
			data.setWeek(cmd.getWeek());
			data.setTime(cmd.getTime());
			data.setName(cmd.getName());
		}
		tools.setData(data);
	}

	public GateWayData getGateWayData() {
		return tools.getData();
	}

	public GateWayTools getTools() {
		return tools;
	}

	/**
	 * 设置主控Mac（代替手机Mac）
	 */
	public void setRootMac(String rootMac) {
		// Stored in tools and copied onto the frame each time send runs.
		tools.setRootMac(rootMac);
	}

	/**
	 * 设置等待应答的时间（毫秒）
	 */
	public void setTime(int time) {
		this.time = time;
	}

	public void setProgress(boolean progress) {
		this.progress = progress;
	}

	public void setisPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	public void isSearch(boolean search) {
		this.search = search;
	}

	@Override
	public void run() {
		// The check and the set happen under one lock, so two threads can never both get past it.
		// The thread that loses only posts RUNNING.
		synchronized (SendDataRunnable.class) {
			if (running) {
				handler.sendEmptyMessage(HandlerStatus.RUNNING);
				return;
			}
			running = true;
		}
		// No loading messages are sent during a search, even when a dialog was given.
		boolean loading = dialog != null && !search;
		if (loading) {
			handler.sendEmptyMessage(HandlerStatus.START_LOADING);
		}
		int what;
		Object obj = null;
		try {
			String answer = send();
			// The data runs from index 60 up to the first newline after it. A shorter answer, or
			// one with no newline, throws here and ends up in the network-error branch.
			String data = answer.substring(60, answer.indexOf('\n', 60));
			// ERROR is tested first, so a refusal is never reported as data, even when isPassword
			// is set. Example: "OK" gives SUCCEED, while "XYZ" gives PASSWORD with obj "XYZ".
			if (data.startsWith("ERROR")) {
				what = HandlerStatus.FAILE;
				obj = context.getString(R.string.ConfigActivity_Execute_failed);
			} else if (isPassword || !data.equals("OK")) {
				what = HandlerStatus.PASSWORD;
				obj = data;
			} else {
				what = HandlerStatus.SUCCEED;
			}
		} catch (SocketTimeoutException e) {
			what = HandlerStatus.TIMEROUT;
		} catch (Exception e) {
			e.printStackTrace();
			what = HandlerStatus.FAILE;
			obj = context.getString(R.string.RouteProvingActivity_network_error);
		}
		// The flag is cleared before the result is posted, so the handler can start the next
		// command straight away.
		synchronized (SendDataRunnable.class) {
			running = false;
		}
		// A search posts only ON_DOWNLOAD with no object, so its outcome is not passed on.
		if (search) {
			handler.sendEmptyMessage(HandlerStatus.ON_DOWNLOAD);
		} else {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
		// STOP_LOADING always comes after the result message.
		if (loading) {
			handler.sendEmptyMessage(HandlerStatus.STOP_LOADING);
		}
	}

	/**
	 * 发送命令帧并读取应答
	 */
	private String send() throws Exception {
		// The frame is built on a separate GateWayTools, which is given the stored data, the
		// multi-data and the root MAC.
		GateWayTools frame = new GateWayTools(context, tools.getData());
		frame.setMutilData(tools.getMutilData());
		frame.setRootMac(tools.getRootMac());
		// The whole frame goes out in one write.
		byte[] bytes = frame.getServiceToGWData().toByteArray();

		Socket socket = new Socket();
		try {
			// The address comes from Hosts.host and Hosts.port given the default host and port
			// 25001; time limits the connect.
			socket.connect(new InetSocketAddress(Hosts.host("203.0.113.10", 25001),
					Hosts.port("203.0.113.10", 25001)), time);
			socket.getOutputStream().write(bytes);
			InputStream is = socket.getInputStream();
			// A single read of up to 2048 bytes is taken as the whole answer. The loop only goes
			// round again after a timeout.
			byte[] buffer = new byte[2048];
			long start = System.currentTimeMillis();
			socket.setSoTimeout(progress ? 1000 : time);
			while (true) {
				try {
					// len is -1 if the server closes without sending anything; new String then
					// throws, and run reports a network error.
					int len = is.read(buffer);
					return new String(buffer, 0, len);
				} catch (SocketTimeoutException e) {
					// Example: with time 10000, the timeout after about 3000 ms posts 30; once
					// 10000 ms have passed, the timeout is rethrown and run reports TIMEROUT.
					long used = System.currentTimeMillis() - start;
					if (!progress || used >= time) {
						throw e;
					}
					// The percentage is sent as an Integer obj on ON_DOWNLOAD.
					handler.sendMessage(handler.obtainMessage(HandlerStatus.ON_DOWNLOAD, (int) (used * 100 / time)));
				}
			}
		} finally {
			// The finally block closes the socket on every path, including the return inside the
			// loop.
			socket.close();
		}
	}
}
