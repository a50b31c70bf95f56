/*
 * Runs the AT exchange with the Wi-Fi module over a UdpUnicast that must already have its IP set
 * and socket opened. A background thread started in the constructor reads every reply and hands it
 * to received. enterCMDMode sends the handshake from its own thread and sets entering; the first
 * reply containing a comma then completes the handshake, and all other replies go to onResponse.
 * Listener callbacks run on the receiving thread or the handshake thread, never on the main
 * thread.
 */
package com.elvavik.vcareeu.at;

import java.io.IOException;

/**
 * Wi-Fi模块的AT命令：enterCMDMode发"HF-A11ASSISTHREAD"，模块回"ip,mac[,id]"后回"+ok"进入命令模式；
 * 之后send发的命令，其应答（"+ok"或"+ERR…"）交给onResponse
 */
public class ATCommand {

	private UdpUnicast udpUnicast;
	private ATCommandListener listener;
	/**
	 * volatile because enterCMDMode sets it on the caller's thread while the receiving thread
	 * reads and clears it.
	 */
	private volatile boolean entering;

	public ATCommand(UdpUnicast udpUnicast) {
		this.udpUnicast = udpUnicast;
		// The loop ends only when receive throws, for example once the socket is closed; the
		// thread then quits for good and no later replies are read.
		new Thread() {
			public void run() {
				while (true) {
					String response;
					try {
						response = ATCommand.this.udpUnicast.receive();
					} catch (IOException e) {
						return;
					}
					received(response);
				}
			}
		}.start();
	}

	public void setListener(ATCommandListener listener) {
		this.listener = listener;
	}

	private void received(String response) {
		// While entering, a reply with no comma is not treated as the handshake; it goes to
		// onResponse and the wait goes on.
		if (entering && response.contains(",")) {
			entering = false;
			// The "+ok" reply to the module is written from the receiving thread, and its send
			// result is what onEnterCMDMode reports.
			boolean ok = write("+ok");
			if (listener != null) {
				listener.onEnterCMDMode(ok);
			}
		} else if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * entering is set before the send thread starts, so a fast handshake reply cannot arrive
	 * before the flag is up.
	 */
	public void enterCMDMode() {
		entering = true;
		new Thread() {
			public void run() {
				// If the send fails with no listener set, entering stays true and a later comma
				// reply would still be taken as the handshake.
				if (!write("HF-A11ASSISTHREAD") && listener != null) {
					entering = false;
					listener.onEnterCMDMode(false);
				}
			}
		}.start();
	}

	/**
	 * Sends on the caller's thread and drops the result; a failed send shows only as a printed
	 * stack trace.
	 */
	public void send(String cmd) {
		write(cmd);
	}

	private boolean write(String text) {
		try {
			udpUnicast.send(text);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
