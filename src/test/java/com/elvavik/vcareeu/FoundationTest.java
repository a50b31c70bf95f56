/*
 * Checks three building blocks without the standins servers. It covers the byte frame TcpPacket
 * builds, DBManager's gateway and warning tables, and the login form ConnetionTools posts, which a
 * JDK HttpServer on a free loopback port captures. Each test builds its own input and reads the
 * result back, so the expected byte layouts and field rules are spelled out in the assertions
 * themselves.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.Warning;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.utils.MD5Util;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The pieces every job rests on: the gateway frame, the local database and the signed API form. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	/**
	 * The Robolectric application serves as the context for the packet, the database and the
	 * connection tools.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tcpPacketFrameCarriesLengthMacBlocksAndChecksum() {
		byte[] frame = new TcpPacket(context, "a1b2c3d4e5f6", "8888").getHexMACBytes().toByteArray();
		// ISO-8859-1 maps every byte to exactly one char, so the substring offsets below are byte
		// offsets.
		String text = new String(frame, StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("+ia2c"));
		// The four chars after the five-char prefix hold the frame length in decimal.
		int length = Integer.parseInt(text.substring(5, 9));
		// The expected length is 4 + 48 + 5 + 4 + 6 + 1 + 3, which is 71.
		assertEquals(4 + 12 * 4 + 5 + 4 + 6 + 1 + 3, length);
		// The twelve chars at offsets 45 to 56 are the key that both MACs are XORed with.
		byte[] time = text.substring(45, 57).getBytes(StandardCharsets.ISO_8859_1);
		StringBuilder gateway = new StringBuilder();
		StringBuilder phone = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			// Gateway bytes sit at 9 to 20 and phone bytes at 21 to 32, each XORed with the time
			// char at the same index. XOR again gives the text back: with 0x70 and a key of '1'
			// (0x31) it yields 0x41, an 'A'.
			gateway.append((char) (frame[9 + i] ^ time[i]));
			phone.append((char) (frame[21 + i] ^ time[i]));
		}
		// The lower-case MAC that was passed in comes back upper-case.
		assertEquals("A1B2C3D4E5F6", gateway.toString());
		assertEquals(MACTools.getMacAddress(context), phone.toString());
		assertTrue(text.substring(57).startsWith("000MAC8888\n"));
		int sum = 0;
		// The checksum adds every byte except the last three, masking to 0..255 after each step,
		// so signed bytes wrap correctly. It is written as three zero-padded decimal digits, so a
		// sum of 44 appears as "044".
		for (int i = 0; i < frame.length - 3; i++) {
			sum = (sum + frame[i]) & 255;
		}
		assertEquals(String.format("%03d", sum), text.substring(text.length() - 3));
	}

	@Test
	public void databaseKeepsGatewayRowsOnceAndWarningsByGateway() {
		DBManager db = new DBManager(context);
		// Both tables are emptied first, because this class does not reset the database the way
		// AppTest does.
		db.clear("gw_device_list");
		db.clear("warning_list");
		GWList gw = new GWList();
		gw.setId(7);
		gw.setDevicename("Home");
		gw.setGwmac("A1B2C3D4E5F6");
		gw.setIsHost("1");
		db.insertGWDevice(gw);
		// Inserting the same gateway again returns 0 and adds no row, so the table still holds
		// one.
		assertEquals(0, db.insertGWDevice(gw));
		List<GWList> rows = db.getGWDLists();
		assertEquals(1, rows.size());
		assertEquals("Home", rows.get(0).getDevicename());
		assertEquals("A1B2C3D4E5F6", rows.get(0).getGwmac());

		Warning warning = new Warning();
		// A warning is filed under its gwid string. getWarnings("7") finds it and getWarnings("8")
		// finds nothing.
		warning.setGwid("7");
		warning.setDeviceno("001");
		warning.setDeviceid("D1");
		warning.setTypeno("01");
		db.insertWarning(warning);
		assertEquals(1, db.getWarnings("7").size());
		assertEquals("D1", db.getWarnings("7").get(0).getDeviceid());
		assertEquals(0, db.getWarnings("8").size());
	}

	@Test
	public void apiFormIsSignedWithTheMd5OfTheBodyWithoutIt() throws Exception {
		final Map<String, String> received = new LinkedHashMap<String, String>();
		final String[] body = new String[1];
		// Port 0 lets the system pick a free port, which is read back for the host mapping.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler keeps the raw form body and answers with result 1 and an sid, which the
		// login treats as a success.
		server.createContext("/api.php/member/login", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			body[0] = bytes.toString("UTF-8");
			byte[] answer = "{\"result\":1,\"error\":\"\",\"data\":{\"sid\":\"s1\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		// Maps the app's API host to this server's port through the icare.hosts property. The
		// finally block clears it again.
		System.setProperty("icare.hosts", "203.0.113.10:80=127.0.0.1:" + server.getAddress().getPort());
		try {
			// answered[0] holds the HTTP code and answered[1] the request number the listener
			// reports. A 0 code means no answer yet.
			final int[] answered = new int[2];
			ConnetionTools.instean(context).setListener((code, text, request) -> {
				answered[0] = code;
				answered[1] = request;
			}).login("aabbccddeeff", context);
			Wait.until("the login answer", () -> answered[0] != 0);
			assertEquals(200, answered[0]);
			assertEquals(2, answered[1]);
			StringBuilder unsigned = new StringBuilder();
			// Rebuilds the body without its vcode pair, keeping the other pairs in order and still
			// URL-encoded. For example, "a=1&vcode=X&b=2" becomes "a=1&b=2", and its MD5 must
			// equal vcode.
			for (String pair : body[0].split("&")) {
				String[] kv = pair.split("=", 2);
				// The limit of 2 keeps any '=' inside a value. Only the decoded values go into the
				// received map.
				received.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
				if (!kv[0].equals("vcode")) {
					unsigned.append(unsigned.length() == 0 ? "" : "&").append(pair);
				}
			}
			assertEquals("aabbccddeeff", received.get("phonemac"));
			assertEquals(context.getPackageName(), received.get("pushtype"));
			assertEquals(MD5Util.MD5Encode(unsigned.toString(), "utf-8"), received.get("vcode"));
		} finally {
			System.clearProperty("icare.hosts");
			server.stop(0);
		}
	}
}
