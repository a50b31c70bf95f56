/*
 * Stand-in for the push and command server (TCP 203.0.113.10:25001): on loopback, it relays the
 * app's "+is2c" command frames to the gateway state in the shared Model (a gateway it holds
 * offline refuses them) and answers PushThread's polls with the queued messages.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One port, two kinds of connection, told apart by the first byte:
 * <ul>
 * <li>'{': PushThread. It writes {"type":"app","phonemac":...} with no delimiter; the answer is the
 * first queued message for that phone as Base64 of its JSON (nothing when there is none, so the
 * app's 5 s read runs out). The app's ack {"id":..,"result":"ok",...} drops the message; an unacked
 * one is sent again after 15 s.</li>
 * <li>'+': "+is2c" frames (GateWayTools' layout). A frame with a wrong sum, a third MAC block that
 * is not "000000000000" or an unknown gateway MAC gets status "1". The answer has the same layout
 * with head "+ic2s": the gateway MAC, the phone MAC, the frame's time id, then the function code,
 * and "OK" (done), "ERROR" and the reason (failed), or "0" and the function's answer data (the
 * gateway password for 027 and for a 030 query; the same phone's next 027 binds it: "0"), '\n' and the sum.</li>
 * </ul>
 */
public class CommandServer {

	private final Model model;
	private final Gson gson = new Gson();
	private ServerSocket server;
	private final List<Socket> open = new ArrayList<Socket>();
	/** By gateway MAC, the 027 data (the phone) that was given the password and may bind next. */
	private final Map<String, String> binding = new HashMap<String, String>();
	/** The frames received: function code, gateway MAC, payload. */
	private final List<String> frames = new ArrayList<String>();

	public CommandServer(Model model) {
		this.model = model;
	}

	/** Starts on 127.0.0.1 at port (0 = any free port); returns the bound port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "standin-command");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() {
		try {
			if (server != null) {
				server.close();
			}
			synchronized (open) {
				for (Socket s : open) {
					s.close();
				}
				open.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---- test API ----

	/**
	 * Queues a push for a phone ("" = any phone); a "warning" also becomes the gateway's alarm.
	 * Returns the message as PushThread reads it.
	 */
	public JsonObject queuePush(String phoneMac, String gwid, String type, String title, String content,
			String trigger, String evnet, String deviceno, String deviceid, String typeno) {
		return model.queuePush(phoneMac, gwid, type, title, content, trigger, evnet, deviceno, deviceid, typeno);
	}

	/** The pushes not yet acked. */
	public int pendingPushes() {
		synchronized (model) {
			return model.pushes.size();
		}
	}

	/** The command frames received so far, each "function gatewayMac payload". */
	public List<String> frames() {
		synchronized (frames) {
			return new ArrayList<String>(frames);
		}
	}

	// ---- connections ----

	private void accept() {
		while (true) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (open) {
				open.add(s);
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						serve(s);
					} catch (IOException e) {
						// the app closed or timed out
					} finally {
						try {
							s.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						synchronized (open) {
							open.remove(s);
						}
					}
				}
			}, "standin-command-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		StringBuilder text = new StringBuilder();
		byte[] buf = new byte[4096];
		while (true) {
			int n = in.read(buf);
			if (n < 0) {
				return;
			}
			if (text.length() == 0 && n > 0 && buf[0] == '+') {
				byte[] frame = readFrame(s, buf, n);
				out.write(command(frame));
				out.flush();
				continue;
			}
			text.append(new String(buf, 0, n, StandardCharsets.UTF_8));
			String json;
			while ((json = nextObject(text)) != null) {
				String answer = push(json);
				if (answer != null) {
					out.write(answer.getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
			}
		}
	}

	/**
	 * Reads the rest of a frame whose first n bytes are in buf, up to its declared length or until
	 * nothing more comes for half a second (the "+ia2c" length field is not always right).
	 */
	static byte[] readFrame(Socket s, byte[] buf, int n) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(buf, 0, n);
		int want = Frame.declaredLength(frame.toByteArray(), frame.size());
		int timeout = s.getSoTimeout();
		s.setSoTimeout(500);
		try {
			while (frame.size() < want) {
				int m = s.getInputStream().read(buf);
				if (m < 0) {
					break;
				}
				frame.write(buf, 0, m);
			}
		} catch (SocketTimeoutException e) {
			// the frame is as long as it came
		} finally {
			s.setSoTimeout(timeout);
		}
		return frame.toByteArray();
	}

	/** Takes the first complete JSON object off the front of text, or null. */
	private static String nextObject(StringBuilder text) {
		int start = text.indexOf("{");
		if (start < 0) {
			text.setLength(0);
			return null;
		}
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				String json = text.substring(start, i + 1);
				text.delete(0, i + 1);
				return json;
			}
		}
		return null;
	}

	/** A poll or an ack from PushThread; returns what to write back, or null. */
	private String push(String json) {
		JsonObject o = new JsonParser().parse(json).getAsJsonObject();
		String phone = o.has("phonemac") ? o.get("phonemac").getAsString() : "";
		synchronized (model) {
			if (o.has("result")) {
				for (Iterator<JsonObject> it = model.pushes.iterator(); it.hasNext();) {
					JsonObject q = it.next();
					if (q.getAsJsonObject("message").get("id").getAsInt() == o.get("id").getAsInt()) {
						it.remove();
					}
				}
				return null;
			}
			long now = System.currentTimeMillis();
			for (JsonObject q : model.pushes) {
				String to = q.get("phonemac").getAsString();
				long sent = q.has("sent") ? q.get("sent").getAsLong() : 0;
				if ((to.isEmpty() || to.equalsIgnoreCase(phone)) && now - sent > 15000) {
					q.addProperty("sent", now);
					String message = gson.toJson(q.get("message"));
					return Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return null;
	}

	// ---- commands ----

	private byte[] command(byte[] bytes) {
		Frame f = Frame.parse(bytes, bytes.length);
		if (f == null) {
			return new byte[0];
		}
		String fc = f.payload.length() >= 3 ? f.payload.substring(0, 3) : f.payload;
		String data = f.payload.length() >= 3 ? f.payload.substring(3) : "";
		synchronized (frames) {
			frames.add(fc + " " + f.gwMac + " " + data);
		}
		String answer;
		synchronized (model) {
			Model.Gateway g = model.gatewayByMac(f.gwMac);
			if (!f.sumOk) {
				answer = "1checksum error";
			} else if (!"000000000000".equals(f.zero)) {
				answer = "1frame error";
			} else if (g == null || !g.online) {
				answer = "1gateway offline";
			} else {
				answer = apply(g, fc, data);
			}
		}
		// SendDataRunnable reads "OK" as done, "ERROR..." as refused and other data as the gateway's answer
		answer = "0".equals(answer) ? "OK" : answer.startsWith("1") ? "ERROR " + answer.substring(1) : answer;
		return Frame.build("+ic2s", f.gwMac, f.phoneMac, f.tid, fc + answer);
	}

	/** Applies one function to the gateway; returns status and answer data. */
	private String apply(Model.Gateway g, String fc, String data) {
		String single = data.endsWith("\0") ? data.substring(0, data.length() - 1) : data;
		if ("004".equals(fc)) {
			g.status.addProperty("distributedstate", single);
		} else if ("006".equals(fc) || "060".equals(fc)) {
			g.status.addProperty("signalsound", single);
		} else if ("013".equals(fc)) {
			g.lang = single;
		} else if ("007".equals(fc)) {
			g.status.addProperty("updatetime", single.length() > 2 ? single.substring(2) : single);
		} else if ("059".equals(fc)) {
			g.status.addProperty("weeks", single);
		} else if ("020".equals(fc)) {
			g.devices.clear();
			g.reminders.clear();
			g.settings.clear();
			g.status.addProperty("distributedstate", "0");
		} else if ("027".equals(fc)) {
			// the phone asks for the password, then asks again to bind once it has compared it
			if (single.equals(binding.remove(g.mac))) {
				return "0";
			}
			binding.put(g.mac, single);
			return "0" + g.password;
		} else if ("030".equals(fc)) {
			return password(g, data);
		} else if ("038".equals(fc)) {
			reminder(g, single);
		} else if (fc.compareTo("014") >= 0 && fc.compareTo("019") <= 0 || "035".equals(fc) || "036".equals(fc) || "039".equals(fc)) {
			device(g, fc, single);
		} else if ("037".equals(fc) || "061".equals(fc) || "062".equals(fc)) {
			JsonObject d = find(g.devices, "036", single.length() >= 3 ? single.substring(0, 3) : single);
			if (d == null) {
				return "1no such device";
			}
			String value = single.substring(3);
			if ("061".equals(fc)) {
				d.addProperty("alarmLinkage", value);
			} else if ("062".equals(fc)) {
				d.addProperty("armedLinkage", value);
			} else if (value.matches("[0-8]")) {
				// the state the device then reports, as ControlAdapter reads it (relay letters, curtain "use")
				d.addProperty("devicestatus", new String[] {"close", "open", "9", "C", "B", "A", "use", "use", "use"}[value.charAt(0) - '0']);
			}
		} else if ("005".equals(fc) || "011".equals(fc) || "012".equals(fc)) {
			// commondno (2 digits), then the value ("" deletes a number)
			g.settings.put(fc + single.substring(0, 2), single.substring(2));
		} else {
			g.settings.put(fc, data);
		}
		return "0";
	}

	/** 030: no data asks for the password; "1"+old and "2"+new (each ended by 0x00) change it. */
	private static String password(Model.Gateway g, String data) {
		String old = null;
		String now = null;
		for (String part : data.split("\0")) {
			if (part.startsWith("1")) {
				old = part.substring(1);
			} else if (part.startsWith("2")) {
				now = part.substring(1);
			}
		}
		if (old == null || now == null) {
			return "0" + g.password;
		}
		if (!old.equals(g.password)) {
			return "1password error";
		}
		g.password = now;
		return "0";
	}

	/** 038: commondno (2 digits) alone deletes ("00" = all); with week (8), time (hhmm) and name it sets. */
	private static void reminder(Model.Gateway g, String data) {
		String no = data.length() >= 2 ? data.substring(0, 2) : data;
		if (data.length() <= 2) {
			if ("00".equals(no)) {
				g.reminders.clear();
			} else {
				g.reminders.remove(find(g.reminders, "038", no));
			}
			return;
		}
		JsonObject r = find(g.reminders, "038", no);
		if (r == null) {
			r = new JsonObject();
			r.addProperty("deviceid", no);
			r.addProperty("typeno", "038");
			g.reminders.add(r);
		}
		String week = data.substring(2, Math.min(10, data.length()));
		String time = data.length() >= 14 ? data.substring(10, 14) : "";
		// TimedReminderActivity reads a reminder's time from "type" and its week from "sensorcode"
		r.addProperty("sensorcode", week);
		r.addProperty("type", time);
		r.addProperty("name", data.length() > 14 ? data.substring(14) : "");
		r.addProperty("title", unicode(data.length() > 14 ? data.substring(14) : ""));
	}

	/**
	 * Adding functions (014-019 sensors, 035 sirens, 036 controls, 039 pepper sprays): commondno
	 * (3 digits) alone deletes; else commondno, data (sensor code + 2-character type), bool (one
	 * character) and the name as 4-digit UTF-16 units. The split between data and name is the
	 * first one that leaves a bool of "0"/"1" and a whole number of units. A free slot with only the name is a pairing: the
	 * stand-in makes up the learned sensor code ("A1" + commondno) and type "01".
	 */
	private static void device(Model.Gateway g, String fc, String data) {
		String no = data.length() >= 3 ? data.substring(0, 3) : data;
		String rest = data.length() > 3 ? data.substring(3) : "";
		JsonObject d = find(g.devices, fc, no);
		if (rest.isEmpty()) {
			g.devices.remove(d);
			return;
		}
		// pairing a free slot sends only the name: the gateway learns the sensor's code and type
		boolean learned = d == null && rest.length() % 4 == 0 && rest.matches("[0-9A-Fa-f]+");
		if (learned) {
			rest = "A1" + no + "01" + "0" + rest;
		}
		int cut = learned ? 7 : rest.length();
		for (int p = 3; !learned && p < rest.length(); p++) {
			char b = rest.charAt(p);
			int left = rest.length() - p - 1;
			if ((b == '0' || b == '1') && left > 0 && left % 4 == 0 && rest.substring(p + 1).matches("[0-9A-Fa-f]+")) {
				cut = p;
				break;
			}
		}
		String sensor = rest.substring(0, cut);
		if (d == null) {
			d = new JsonObject();
			d.addProperty("deviceid", no);
			d.addProperty("devicestatus", "close");
			d.addProperty("devicealarmnum", "0");
			d.addProperty("voltage", "0");
			d.addProperty("current", "0");
			d.addProperty("power", "0");
			d.addProperty("temperature", "25");
			d.addProperty("humidity", "50");
			d.addProperty("alarmLinkage", "0");
			d.addProperty("armedLinkage", "0");
			g.devices.add(d);
		}
		d.addProperty("typeno", fc);
		d.addProperty("sensorcode", sensor.length() > 2 ? sensor.substring(0, sensor.length() - 2) : "");
		d.addProperty("type", sensor.length() >= 2 ? sensor.substring(sensor.length() - 2) : sensor);
		d.addProperty("luishou", cut < rest.length() ? rest.substring(cut, cut + 1) : "0");
		String name = cut < rest.length() ? rest.substring(cut + 1) : "";
		d.addProperty("name", name);
		d.addProperty("title", unicode(name));
	}

	/** The device of this function code (the app numbers each function apart) and number, or null. */
	private static JsonObject find(List<JsonObject> list, String typeno, String deviceid) {
		for (JsonObject d : list) {
			if (d.get("typeno").getAsString().equals(typeno) && d.get("deviceid").getAsString().equals(deviceid)) {
				return d;
			}
		}
		return null;
	}

	/** Decodes 4-digit UTF-16 units (as the app's string2Unicode writes them). */
	static String unicode(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 4 <= hex.length(); i += 4) {
			try {
				sb.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
			} catch (NumberFormatException e) {
				return hex;
			}
		}
		return sb.toString();
	}
}
