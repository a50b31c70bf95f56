/*
 * Holds one DatagramSocket, shared by a background receive thread and a single-thread send
 * executor. startUDPSocket must run before sendMessage, because sends use the socket it creates.
 * stopUDPSocket interrupts the receiver and closes the socket. The target is read when each send
 * runs, so setIp and setPort affect later sends.
 */
package com.elvavik.vcareeu.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wi-Fi模块的UDP通信：默认广播到48899端口（查找模块），setIp/setPort后单播；
 * 收到的每个应答交给OnUdpReceiveListener
 */
public class UDPSocket {

	private String ip = "255.255.255.255";
	private int port = 48899;
	private DatagramSocket socket;
	private Thread receiveThread;
	/**
	 * A single thread sends messages in the order sendMessage was called.
	 */
	private ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	private OnUdpReceiveListener listener;

	public void setListener(OnUdpReceiveListener listener) {
		this.listener = listener;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 打开Socket并开始接收
	 */
	public void startUDPSocket() {
		try {
			// Bound to any free local port; answers come back to that port.
			socket = new DatagramSocket();
			// Needed to send to the default broadcast address.
			socket.setBroadcast(true);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure no receive thread starts and socket stays null.
			return;
		}
		receiveThread = new Thread() {
			public void run() {
				// One buffer is reused for every packet. A datagram longer than 1024 bytes is cut
				// to that length.
				byte[] buffer = new byte[1024];
				// Interrupting does not unblock receive on its own. Closing the socket makes
				// receive throw, and the catch ends the loop.
				while (!isInterrupted()) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						if (listener != null) {
							// Only the received length is decoded, using the platform's default
							// charset.
							listener.onReceive(new String(packet.getData(), 0, packet.getLength()));
						}
					} catch (Exception e) {
						break;
					}
				}
			}
		};
		receiveThread.start();
	}

	public void stopUDPSocket() {
		if (receiveThread != null) {
			receiveThread.interrupt();
		}
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * 发送（在发送线程上）
	 */
	public void sendMessage(final String message) {
		sendExecutor.execute(new Runnable() {
			public void run() {
				try {
					// Encoded with the platform's default charset.
					byte[] data = message.getBytes();
					// The host and port pass through Hosts.host and Hosts.port before each send.
					socket.send(new DatagramPacket(data, data.length,
							InetAddress.getByName(Hosts.host(ip, port)), Hosts.port(ip, port)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
