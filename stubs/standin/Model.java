/*
 * Stand-in for the cloud's data store (no real machine): the in-memory state that the cloud API
 * (CloudServer), the push and command server (CommandServer) and the LAN gateway (GatewayLan) share.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Phones (by MAC) with their sids, gateways (by id and MAC) with their members, devices, reminders,
 * alarms and status, the notices and hints, the synced settings, the queued pushes and the files
 * handed out. Every record is a JSON object whose keys are the ones the app's beans read.
 */
public class Model {

	/** The device kinds a gateway lists (gw/stdtype), as HomesDetailActivity names them. */
	static final String[] KINDS = {"05", "09", "0D", "03", "06", "015", "018", "019", "080"};

	/** A phone that logged in. */
	public static class Phone {
		public String mac;
		public String sid;
		public String truename = "";
		public String tel = "";
		public String lockpassword = "";
		public String lockpasswordstatus = "0";
		public String email = "";
		public String verificationCode;
		public String devicetoken;
	}

	/** A gateway: what the cloud reports about it and what the commands change. */
	public static class Gateway {
		public int id;
		public String mac;
		public String name = "";
		public String password = "123456";
		public String ssid = "";
		public String ip = "";
		public String tel = "";
		public String address = "";
		public String lang = "1";
		public String server = "";
		public String inviteCode;
		public final List<JsonObject> members = new ArrayList<JsonObject>();
		public final List<JsonObject> devices = new ArrayList<JsonObject>();
		public final List<JsonObject> reminders = new ArrayList<JsonObject>();
		public final List<JsonObject> alarms = new ArrayList<JsonObject>();
		/** The device kinds that gw/stdtype lists for this gateway. */
		public final List<String> kinds = new ArrayList<String>(java.util.Arrays.asList(KINDS));
		/** The values that the setting functions set: 005, 011 and 012 by function code and commondno (e.g. "00511"), others by function code. */
		public final Map<String, String> settings = new LinkedHashMap<String, String>();
		/** Whether the gateway is online (member/gwlist's isonline). */
		public boolean online = true;
		/** The gw/detail record (SingleGwStatus keys). */
		public final JsonObject status = new JsonObject();

		Gateway(int id, String mac) {
			this.id = id;
			this.mac = mac;
			status.addProperty("distributedstate", "0");
			status.addProperty("signalsound", "0");
			status.addProperty("ejector", "0");
			status.addProperty("ishaveman", "0");
			status.addProperty("wifi", "4");
			status.addProperty("GSM", "4");
			status.addProperty("source", "1");
			status.addProperty("power", "4");
			status.addProperty("temp", "25.0°");
			status.addProperty("humidity", "50.0");
			status.addProperty("hardware", "ICARE-GW01R018170301");
			status.addProperty("updatetime", new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
			status.addProperty("weeks", "1");
		}

		/** The member record of this phone, or null. */
		public JsonObject member(String phoneMac) {
			for (JsonObject m : members) {
				if (phoneMac.equalsIgnoreCase(m.get("phonemac").getAsString())) {
					return m;
				}
			}
			return null;
		}
	}

	public final Map<String, Phone> phones = new LinkedHashMap<String, Phone>();
	public final Map<Integer, Gateway> gateways = new LinkedHashMap<Integer, Gateway>();
	public final List<JsonObject> notices = new ArrayList<JsonObject>();
	/** Hints by phone MAC ("" = for every phone). */
	public final List<JsonObject> hints = new ArrayList<JsonObject>();
	public final List<JsonObject> videos = new ArrayList<JsonObject>();
	public final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/** Synced data (member/appsync) by phone MAC + "/" + gwid + "/" + type. */
	public final Map<String, String> sync = new LinkedHashMap<String, String>();
	/** Camera lists by userId. */
	public final Map<String, JsonArray> cameras = new LinkedHashMap<String, JsonArray>();
	/** Files under the server root, by path (e.g. "upload/app.apk"). */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** The pushes waiting for an ack, each with the phone MAC it goes to ("" = any). */
	public final List<JsonObject> pushes = new ArrayList<JsonObject>();
	/** The app update that system/update reports (url relative to the server root). */
	public String updateUrl = "upload/icare.apk";
	public String updateVersion = "1";
	public String updatePublish = "";
	private int nextId = 1;

	/** A new id for any record. */
	public synchronized int nextId() {
		return nextId++;
	}

	public synchronized Phone phoneBySid(String sid) {
		for (Phone p : phones.values()) {
			if (p.sid != null && p.sid.equals(sid)) {
				return p;
			}
		}
		return null;
	}

	public synchronized Phone phone(String mac) {
		Phone p = phones.get(mac);
		if (p == null) {
			p = new Phone();
			p.mac = mac;
			phones.put(mac, p);
		}
		return p;
	}

	public synchronized Gateway gateway(String id) {
		try {
			return gateways.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized Gateway gatewayByMac(String mac) {
		for (Gateway g : gateways.values()) {
			if (g.mac.equalsIgnoreCase(mac)) {
				return g;
			}
		}
		return null;
	}

	/** Adds a gateway with this MAC (or returns the one there is). */
	public synchronized Gateway addGateway(String mac) {
		Gateway g = gatewayByMac(mac);
		if (g == null) {
			g = new Gateway(nextId(), mac.toUpperCase());
			gateways.put(g.id, g);
		}
		return g;
	}

	/** Adds a phone to a gateway's members (host "1" or not "0"). */
	public synchronized JsonObject addMember(Gateway g, String phoneMac, String name, String tel, String host) {
		JsonObject m = g.member(phoneMac);
		if (m == null) {
			m = new JsonObject();
			m.addProperty("id", String.valueOf(nextId()));
			m.addProperty("no", String.valueOf(g.members.size() + 1));
			g.members.add(m);
		}
		m.addProperty("name", name == null ? "" : name);
		m.addProperty("phonenum", tel == null ? "" : tel);
		m.addProperty("phonemac", phoneMac);
		m.addProperty("ishost", host);
		return m;
	}

	/** Adds an alarm record to a gateway; returns it (Alert keys). */
	public synchronized JsonObject addAlarm(Gateway g, String type, String title, String content, String trigger) {
		JsonObject a = new JsonObject();
		a.addProperty("id", String.valueOf(nextId()));
		a.addProperty("type", type);
		a.addProperty("title", title);
		a.addProperty("content", content);
		a.addProperty("area", "");
		a.addProperty("stdtitle", title);
		a.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		a.addProperty("trigger", trigger);
		g.alarms.add(0, a);
		return a;
	}

	/** Adds a notice (Notice keys). */
	public synchronized JsonObject addNotice(String title, String content) {
		JsonObject n = new JsonObject();
		n.addProperty("id", String.valueOf(nextId()));
		n.addProperty("title", title);
		n.addProperty("content", content);
		n.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		notices.add(0, n);
		return n;
	}

	/** Adds a hint for one phone ("" = every phone) (HintData keys). */
	public synchronized JsonObject addHint(String phoneMac, String gwid, String type, String title, String content) {
		JsonObject h = new JsonObject();
		h.addProperty("id", String.valueOf(nextId()));
		h.addProperty("phonemac", phoneMac);
		h.addProperty("gwid", gwid);
		h.addProperty("type", type);
		h.addProperty("title", title);
		h.addProperty("content", content);
		h.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		hints.add(0, h);
		return h;
	}

	/**
	 * Queues a push for a phone ("" = any phone), in the form PushThread reads: id, gwid, type,
	 * title, content, extend{trigger, evnet, deviceno, specialsound, deviceid, typeno}. A "warning"
	 * push is also stored as the gateway's alarm.
	 */
	public synchronized JsonObject queuePush(String phoneMac, String gwid, String type, String title, String content,
			String trigger, String evnet, String deviceno, String deviceid, String typeno) {
		JsonObject m = new JsonObject();
		m.addProperty("id", nextId());
		m.addProperty("gwid", gwid);
		m.addProperty("type", type);
		m.addProperty("title", title);
		m.addProperty("content", content);
		JsonObject extend = new JsonObject();
		extend.addProperty("trigger", trigger);
		extend.addProperty("evnet", evnet);
		extend.addProperty("deviceno", deviceno);
		extend.addProperty("specialsound", 0);
		extend.addProperty("deviceid", deviceid);
		extend.addProperty("typeno", typeno);
		m.add("extend", extend);
		Gateway g = gateway(gwid);
		if ("warning".equals(type) && g != null) {
			addAlarm(g, deviceno, title, content, trigger);
		}
		JsonObject q = new JsonObject();
		q.addProperty("phonemac", phoneMac);
		q.add("message", m);
		pushes.add(q);
		return m;
	}
}
