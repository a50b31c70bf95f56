/*
 * Opens a TCP socket to ip_address:port with a 3-second read timeout, wraps its streams in a
 * reader and an output stream, and starts an empty helper thread. Host and I/O failures are
 * swallowed without logging.
 */
package com.elvavik.vcareeu.service;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpSocketThread implements Runnable {
	
	private Socket socket;
	
	private String ip_address;
	
	private int port;
	
	private BufferedReader reader;
	
	private OutputStream os;

	@SuppressWarnings("unused")
	private Handler handler;

	@Override
	public void run() {
		try {
			socket = new Socket(ip_address,port);
			socket.setSoTimeout(3000);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			os = socket.getOutputStream();
			new Thread() {
				public void run() {
					
				};
			}.start();
			
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		} finally{
			// finally runs on success as well, so the socket is closed right after setup, and
			// reader and os are left tied to a closed socket.
			try {
				if (socket != null) {
					socket.close();
				}
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
