/*
 * StartListen binds the port and reads on a new thread, and each reply is posted to handler from
 * that thread, so setCallBack must be called first. StopListen clears isListen and closes the
 * socket, which also wakes a receive that is blocked. Replies are checked for size and command
 * before a Bundle is built.
 */
package com.raltara.camera.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Listens on a UDP port for the reply a camera broadcasts once it has joined the Wi-Fi network.
 * The reply holds five little-endian ints: command (1), device id, password flag, type, sub type.
 * The handler gets what=1 if the port cannot be bound, what=2 with a Bundle {"contactId", "frag",
 * "ip", "type", "subType"} when a camera answers.
 */
public class UDPHelper {

	public static final int HANDLER_MESSAGE_BIND_ERROR = 1;
	public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;

	private final int port;
	private Handler handler;
	private DatagramSocket socket;
	/**
	 * volatile so that the listening thread sees the change StopListen makes.
	 */
	private volatile boolean isListen;

	public UDPHelper(Context context, int port) {
		this.port = port;
	}

	public void setCallBack(Handler handler) {
		this.handler = handler;
	}

	public void StartListen() {
		isListen = true;
		new Thread() {
			@Override
			public void run() {
				try {
					socket = new DatagramSocket(port);
				} catch (IOException e) {
					handler.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
					return;
				}
				byte[] buffer = new byte[1024];
				while (isListen) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						// Closing the socket in StopListen makes receive throw, which ends the
						// loop.
						socket.receive(packet);
					} catch (IOException e) {
						break;
					}
					// Five 4-byte ints need 20 bytes; shorter packets are skipped.
					if (packet.getLength() < 20) {
						continue;
					}
					// Only the received length is wrapped, so bytes left in buffer from an
					// earlier, longer packet are never read. In little-endian order the bytes 01
					// 00 00 00 read as 1.
					ByteBuffer data = ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
					if (data.getInt() != 1) {
						continue;
					}
					Bundle bundle = new Bundle();
					// The ints are read in order after the command: the id and the flag are put as
					// decimal strings, type and sub type as ints.
					bundle.putString("contactId", String.valueOf(data.getInt()));
					bundle.putString("frag", String.valueOf(data.getInt()));
					// The ip comes from the packet's sender, not from the payload.
					bundle.putString("ip", packet.getAddress().getHostAddress());
					bundle.putInt("type", data.getInt());
					bundle.putInt("subType", data.getInt());
					Message msg = handler.obtainMessage(HANDLER_MESSAGE_RECEIVE_MSG);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				// Also reached after StopListen has already closed the socket; closing it a second
				// time does nothing.
				socket.close();
			}
		}.start();
	}

	public void StopListen() {
		isListen = false;
		if (socket != null) {
			socket.close();
		}
	}
}
