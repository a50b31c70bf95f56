/*
 * Stand-in for the alarm gateway's and the command server's wire frames (no real machine): reads the
 * "+ia2c" frames that utils/TcpPacket builds and the "+is2c" frames that utils/GateWayTools builds,
 * and builds the answers in the same layout.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One frame: header, length, three 12-byte blocks XORed with the time id (gateway MAC, phone MAC,
 * "000000000000"), the time id, the payload, '\n' and the three-digit sum of all bytes before it.
 */
final class Frame {

	String head;
	String gwMac;
	String phoneMac;
	String zero;
	String tid;
	/** Everything between the time id and the final '\n', as ISO-8859-1 text (bytes kept as they are). */
	String payload;
	boolean sumOk;

	/** Reads a frame; null if it is too short or does not start with '+'. */
	static Frame parse(byte[] b, int len) {
		if (len < 5 + 2 + 48 + 4 || b[0] != '+') {
			return null;
		}
		Frame f = new Frame();
		f.head = new String(b, 0, 5, StandardCharsets.ISO_8859_1);
		int p = 5;
		if ("+ia2c".equals(f.head)) {
			p += 2;
		}
		while (p < len && b[p] >= '0' && b[p] <= '9' && p < 11) {
			p++;
		}
		if (p + 48 + 4 > len) {
			return null;
		}
		byte[] tid = new byte[12];
		System.arraycopy(b, p + 36, tid, 0, 12);
		f.tid = new String(tid, StandardCharsets.ISO_8859_1);
		f.gwMac = unxor(b, p, tid);
		f.phoneMac = unxor(b, p + 12, tid);
		f.zero = unxor(b, p + 24, tid);
		int end = len - 4;
		f.payload = new String(b, p + 48, Math.max(0, end - p - 48), StandardCharsets.ISO_8859_1);
		int sum = 0;
		for (int i = 0; i < len - 3; i++) {
			sum = (sum + b[i]) & 0xff;
		}
		f.sumOk = b[end] == '\n' && String.format("%03d", sum).equals(new String(b, len - 3, 3, StandardCharsets.ISO_8859_1));
		return f;
	}

	private static String unxor(byte[] b, int at, byte[] tid) {
		char[] c = new char[12];
		for (int i = 0; i < 12; i++) {
			c[i] = (char) ((b[at + i] ^ tid[i]) & 0xff);
		}
		return new String(c);
	}

	/** Builds an answer frame: head, length, the blocks XORed with tid, tid, payload, '\n', sum. */
	static byte[] build(String head, String gwMac, String phoneMac, String tid, String payload) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] t = tid.getBytes(StandardCharsets.ISO_8859_1);
		String[] blocks = {gwMac.toUpperCase(), phoneMac, "000000000000"};
		for (String block : blocks) {
			byte[] m = (block + "000000000000").getBytes(StandardCharsets.ISO_8859_1);
			for (int i = 0; i < 12; i++) {
				body.write(m[i] ^ t[i]);
			}
		}
		body.write(t, 0, 12);
		byte[] p = payload.getBytes(StandardCharsets.ISO_8859_1);
		body.write(p, 0, p.length);
		body.write('\n');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
		out.write(h, 0, h.length);
		String length = "+ia2c".equals(head) || "+ic2a".equals(head)
				? "00" + (body.size() + 5 + 4 + 3) : String.format("%04d", body.size() + 12);
		byte[] l = length.getBytes(StandardCharsets.ISO_8859_1);
		out.write(l, 0, l.length);
		byte[] bb = body.toByteArray();
		out.write(bb, 0, bb.length);
		int sum = 0;
		for (byte x : out.toByteArray()) {
			sum = (sum + x) & 0xff;
		}
		byte[] s = String.format("%03d", sum).getBytes(StandardCharsets.ISO_8859_1);
		out.write(s, 0, s.length);
		return out.toByteArray();
	}

	/** The frame's total length as its length field gives it (for reading a frame off a stream), or -1. */
	static int declaredLength(byte[] b, int len) {
		int p = 5;
		if (len > 7 && b[1] == 'i' && b[2] == 'a') {
			p += 2;
		}
		int n = 0;
		int digits = 0;
		while (p < len && b[p] >= '0' && b[p] <= '9' && digits < 4) {
			n = n * 10 + (b[p] - '0');
			p++;
			digits++;
		}
		return digits == 0 ? -1 : n;
	}
}
