/*
 * Stand-in for the alarm gateway on the LAN (TCP and UDP port 25000 in the code) and its Wi-Fi
 * module (HF-LPx, UDP port 48899): on loopback, it answers the "+ia2c" frames that utils/TcpPacket
 * builds and the module's AT commands.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The gateway takes frames on one port number over TCP and UDP alike and answers each with a
 * frame in the same layout (head "+ic2a", its MAC, the phone MAC, the frame's time id) whose
 * payload is what the screens look for:
 * AT: "000OK"+MAC (whatever gateway MAC the frame names: it is the discovery);
 * PW+password: "000PWOK" ("000ERROR" for another password); TCPIP+server: "000OK"; DD+code: "000DD" (the gateway then registers with
 * the cloud: it is added to the Model); SETOV: "000OK"; CKNEW: "000OK"; MAC+new: "000MAC" and the
 * MAC changes; WSCAN: "000WSCAN", then 0x00-separated the header "Ch,SSID,BSSID,Security,Indicator"
 * and one row per access point.
 * A wrong sum, a third MAC block other than "000000000000", a frame for another gateway MAC or an
 * unknown command gets "000ERROR".
 * The module port answers "HF-A11ASSISTHREAD" with "ip,MAC,HF-LPB100" and each "AT+..." line with
 * "+ok\r\n\r\n" (it keeps the SSID and key it is given).
 */
public class GatewayLan {

	private final Model model;
	private String mac;
	private ServerSocket tcp;
	private DatagramSocket udp;
	private DatagramSocket module;
	/** The gateway password that PW must carry, the server address (TCPIP), the phone that configured it. */
	public volatile String password = "123456";
	public volatile String server;
	public volatile String phoneMac;
	/** What the module was told: SSID (AT+WSSSID), key (AT+WSKEY), mode (AT+WMODE). */
	public volatile String moduleSsid;
	public volatile String moduleKey;
	public volatile String moduleMode = "AP";
	/** The access points the WSCAN answer lists, rows "ch,ssid,bssid,security,indicator". */
	public final List<String> accessPoints = new ArrayList<String>();
	/** The commands received, e.g. "000PW12345678". */
	private final List<String> commands = new ArrayList<String>();

	public GatewayLan(Model model, String mac) {
		this.model = model;
		this.mac = mac.toUpperCase();
		// These two rows are fixed sample networks, so WSCAN lists them whatever networks are
		// actually in range, unlike a gateway on a real network, whose scan reports the access
		// points it hears.
		accessPoints.add("6,HomeNet,ac:cf:23:00:00:01,WPA2PSK/AES,76");
		accessPoints.add("11,GuestNet,ac:cf:23:00:00:02,OPEN/NONE,40");
	}

	public synchronized String mac() {
		return mac;
	}

	/** The commands received so far (the payload text of each frame). */
	public List<String> commands() {
		synchronized (commands) {
			return new ArrayList<String>(commands);
		}
	}

	/**
	 * Starts on 127.0.0.1: TCP and UDP on one port (0 = any free port) and the module's UDP port
	 * (0 = any). Returns {gateway port, module port}.
	 */
	public int[] start(int port, int modulePort) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		for (int tries = 0; udp == null; tries++) {
			tcp = new ServerSocket(port, 50, lo);
			try {
				udp = new DatagramSocket(new InetSocketAddress(lo, tcp.getLocalPort()));
			} catch (IOException e) {
				tcp.close();
				if (port != 0 || tries > 20) {
					throw e;
				}
			}
		}
		module = new DatagramSocket(new InetSocketAddress(lo, modulePort));
		daemon(new Runnable() {
			@Override
			public void run() {
				acceptTcp();
			}
		});
		daemon(new Runnable() {
			@Override
			public void run() {
				serveUdp();
			}
		});
		daemon(new Runnable() {
			@Override
			public void run() {
				serveModule();
			}
		});
		return new int[]{tcp.getLocalPort(), module.getLocalPort()};
	}

	public void stop() {
		try {
			if (tcp != null) {
				tcp.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (udp != null) {
			udp.close();
		}
		if (module != null) {
			module.close();
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin-gateway");
		t.setDaemon(true);
		t.start();
	}

	private void acceptTcp() {
		while (true) {
			final Socket s;
			try {
				s = tcp.accept();
			} catch (IOException e) {
				return;
			}
			daemon(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream in = s.getInputStream();
						OutputStream out = s.getOutputStream();
						byte[] buf = new byte[2048];
						int n;
						while ((n = in.read(buf)) > 0) {
							byte[] frame = CommandServer.readFrame(s, buf, n);
							byte[] answer = answer(frame);
							if (answer != null) {
								out.write(answer);
								out.flush();
							}
						}
					} catch (IOException e) {
						// the app closed
					} finally {
						try {
							s.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private void serveUdp() {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				byte[] frame = new byte[p.getLength()];
				System.arraycopy(p.getData(), p.getOffset(), frame, 0, frame.length);
				byte[] answer = answer(frame);
				if (answer != null) {
					udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				if (udp.isClosed()) {
					return;
				}
				e.printStackTrace();
			}
		}
	}

	private void serveModule() {
		byte[] buf = new byte[1024];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				module.receive(p);
				String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.ISO_8859_1);
				String answer = null;
				if (text.startsWith("HF-A11ASSISTHREAD")) {
					answer = "127.0.0.1," + mac() + ",HF-LPB100";
				} else if (text.startsWith("AT+")) {
					String line = text.trim();
					if (line.startsWith("AT+WSSSID=")) {
						moduleSsid = line.substring(10);
					} else if (line.startsWith("AT+WSKEY=")) {
						moduleKey = line.substring(9);
					} else if (line.startsWith("AT+WMODE=")) {
						moduleMode = line.substring(9);
					}
					synchronized (commands) {
						commands.add(line);
					}
					answer = "+ok\r\n\r\n";
				}
				if (answer != null) {
					byte[] a = answer.getBytes(StandardCharsets.ISO_8859_1);
					module.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				if (module.isClosed()) {
					return;
				}
				e.printStackTrace();
			}
		}
	}

	/** The answer frame to one received frame, or null when it is no frame at all. */
	synchronized byte[] answer(byte[] bytes) {
		Frame f = Frame.parse(bytes, bytes.length);
		if (f == null) {
			return null;
		}
		String cmd = f.payload.startsWith("000") ? f.payload.substring(3) : f.payload;
		synchronized (commands) {
			commands.add(f.payload);
		}
		String reply;
		if (!f.sumOk || !"000000000000".equals(f.zero)) {
			reply = "000ERROR";
		} else if (cmd.equals("AT")) {
			reply = "000OK" + mac;
		} else if (!mac.equalsIgnoreCase(f.gwMac)) {
			reply = "000ERROR";
		} else if (cmd.startsWith("PW")) {
			phoneMac = f.phoneMac;
			reply = cmd.substring(2).equals(password) ? "000PWOK" : "000ERROR";
		} else if (cmd.startsWith("TCPIP")) {
			server = cmd.substring(5);
			reply = "000OK";
		} else if (cmd.startsWith("DD")) {
			synchronized (model) {
				model.addGateway(mac);
			}
			reply = "000DD";
		} else if (cmd.equals("SETOV") || cmd.equals("CKNEW")) {
			reply = "000OK";
		} else if (cmd.startsWith("MAC") && cmd.length() >= 15) {
			mac = cmd.substring(3, 15).toUpperCase();
			reply = "000MAC";
		} else if (cmd.equals("WSCAN")) {
			StringBuilder sb = new StringBuilder("000WSCAN\0Ch,SSID,BSSID,Security,Indicator\0");
			for (String row : accessPoints) {
				sb.append(row).append('\0');
			}
			reply = sb.toString();
		} else {
			reply = "000ERROR";
		}
		return Frame.build("+ic2a", mac, f.phoneMac, f.tid, reply);
	}
}
