/*
 * Sends text commands to the Wi-Fi module as UDP datagrams and reads replies from the same socket.
 * open must run before send or receive.
 */
package com.elvavik.vcareeu.at;

import com.elvavik.vcareeu.utils.Hosts;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 与Wi-Fi模块（端口48899）的UDP单播
 */
public class UdpUnicast {

	/**
	 * The module's default port; Hosts.host and Hosts.port derive the real target from ip and this
	 * value.
	 */
	private static final int PORT = 48899;

	private String ip;
	private DatagramSocket socket;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void open() {
		try {
			// The socket is bound to any free local port; if creation fails socket stays null and
			// later send or receive calls throw NullPointerException.
			socket = new DatagramSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send(String text) throws IOException {
		// Text is encoded with the platform's default charset, and replies are decoded the same
		// way.
		byte[] data = text.getBytes();
		socket.send(new DatagramPacket(data, data.length,
				InetAddress.getByName(Hosts.host(ip, PORT)), Hosts.port(ip, PORT)));
	}

	/**
	 * 等待下一个应答
	 */
	public String receive() throws IOException {
		// Blocks until a datagram arrives; one longer than 1024 bytes is cut to its first 1024.
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength());
	}
}
