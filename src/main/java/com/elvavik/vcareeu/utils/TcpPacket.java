/*
 * Builds fixed-layout ASCII request packets as ByteArrayOutputStreams, one method per command
 * marker, and reads the phone's Wi-Fi MAC address. Every builder writes the same frame: the start
 * marker, a four-character length, three 12-byte blocks each XORed with the current yyMMddHHmmss
 * timestamp, that timestamp in clear, a command marker optionally followed by the password, a
 * newline, and a three-digit decimal checksum of everything before it. The builders differ only in
 * the marker, whether the password is appended, and whether the second block holds
 * MACTools.getMacAddress or twelve '0' characters. They read the Mac, password and mContext
 * fields, so the instance must come from the three-argument constructor.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TcpPacket {
	/**
	 * Passed to MACTools.getMacAddress by the builders that put the phone's address in the second
	 * block.
	 */
	private Context mContext = null;
	/**
	 * Upper-cased, and its first 12 bytes are XORed into the first block, so it must hold at least
	 * 12 characters or the loop runs past the array.
	 */
	private String Mac;
	/**
	 * Appended after the marker by getHexMACBytes, getHexIPBytes, getHexBytes and
	 * getHexPhoneBytes, and counted in their length field by its character count.
	 */
	private String password;

	/**
	 * API level at which getLocalMacAddressFromWifiInfo switches from WifiManager to scanning
	 * NetworkInterface.
	 */
	public static final int SDK_VERSION = 23;

	public TcpPacket() {

	}

	public TcpPacket(Context mContext, String mac, String password) {

		this.mContext = mContext;
		this.Mac = mac;
		this.password = password;
	}

	/**
	 * On API 23 and above it returns lowercase hex digits from the wlan0 interface; if there is no
	 * wlan0, it has no hardware address, or the lookup throws, the default string of '0'
	 * characters comes back instead. Below API 23 it returns the WifiInfo address with colons
	 * removed, in whatever case that call gives.
	 */
	public String getLocalMacAddressFromWifiInfo(Context context) {
		String mac = "000000000000";
		if (Build.VERSION.SDK_INT >= SDK_VERSION) {
			try {
				List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface nif : all) {
					if (!nif.getName().equalsIgnoreCase("wlan0"))
						continue;
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return mac;
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X", b));
					}
					mac = res1.toString();
					// Lowercases by shifting ASCII A–Z (65–90) up by 32 while digits pass through,
					// so the bytes 0x0A, 0xB1 become "0AB1" and then "0ab1".
					char c[] = new char[mac.length()];
					for (int j = 0; j < mac.length(); j++) {
						int c1 = (int) mac.charAt(j);
						if (c1 >= 65 && c1 <= 90) {
							c1 += 32;
							c[j] = (char) c1;
						} else {
							c[j] = (char) c1;
						}
					}
					mac = new String(c);
				}
			} catch (Exception ex) {
			}
		} else {
			WifiManager wifi = (WifiManager) context
					.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
			mac = mac.replace(":", "");
		}
		return mac;
	}

	/**
	 * Always twelve characters, exactly the width each XOR loop indexes, so the three blocks and
	 * the clear date block line up byte for byte.
	 */
	public String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyMMddHHmmss");
		String dateStr = formatter.format(new Date());
		return dateStr;
	}

	public ByteArrayOutputStream getHexMACBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		// Counts the whole frame: password, three XOR blocks plus the date (4 × 12), start marker
		// (5), length field (4), "000MAC" (6), newline (1) and checksum (3); with an 8-character
		// password that is 75, written as "0075".
		int length = password.length() + 12 + 12 + 12 + 12 + 5 + 4 +
				6 + 1 + 3;
		// The "00" prefix keeps this field at the four bytes counted above only while length has
		// two digits.
		String pkLengStr = "00" + length;
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		// getDate is called once, so the XOR key and the clear date block written later are the
		// same timestamp; because XOR undoes itself, each block can be recovered from that date.
		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		// MACTools.getMacAddress must return at least 12 characters; only the first 12 bytes are
		// used.
		byte byteAtM[] = MACTools.getMacAddress(mContext).getBytes();
		// Since '0' (48) XOR a date digit such as '5' (53) gives 5, this block reduces to each
		// date digit's value as a raw byte 0–9.
		byte byteAtHM[] = "000000000000".getBytes();
		// Each of the first 12 bytes is XORed with the date byte at the same index; for example
		// 'A' (65) with '2' (50) gives 115.
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000MAC" + password;
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		// The newline ends the body, and the checksum below covers every byte up to and including
		// it.
		bos.write(10);
		// toByteArray takes a snapshot here, so the checksum digits written afterwards are not
		// part of their own sum.
		byte[] sumData = bos.toByteArray();
		// Java bytes are signed, so a non-ASCII password byte adds a negative value; masking at
		// each step still leaves the running sum in 0–255.
		int crcSum = 0;
		// checksum is kept modulo 256
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		// Encodes the checksum as three zero-padded decimal digits: 7 gives "007", 42 gives "042",
		// 200 gives "200".
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0,
					String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Same frame with marker "000AT", no password and '0' characters in the second block; the
	 * length is fixed at 66, so the field reads "0066".
	 */
	public ByteArrayOutputStream getHexATBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = 12 + 12 + 12 + 12 +
				5 + 4 + 5 + 1 + 3;
		String pkLengStr = "00" + length;
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = "000000000000".getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000AT";
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] sumData = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0,
					String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Marker "000CKNEW" with '0' characters in the second block and no password.
	 */
	public ByteArrayOutputStream getHexIsNewBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = 12 + 12 + 12 + 12 +
				5 + 4 + 8 + 1;// 66
		// The 3 checksum bytes are added here rather than in length, so the field reads "0069".
		String pkLengStr = "00" + (length + 3);
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = "000000000000".getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000CKNEW";
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] sumData = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0,
					String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Same length as getHexIsNewBytes ("0069"), but with marker "000WSCAN" and the phone's address
	 * from MACTools in the second block.
	 */
	public ByteArrayOutputStream getHexScanBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = 12 + 12 + 12 + 12 +
				5 + 4 + 8 + 1;// 66
		String pkLengStr = "00" + (length + 3);
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = MACTools.getMacAddress(mContext).getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000WSCAN";
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] sumData = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0,
					String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Marker "000TCPIP" followed by the password, with the phone's address in the second block;
	 * with an 8-character password the length is 77, written "0077".
	 */
	public ByteArrayOutputStream getHexIPBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = password.length() + 12 + 12 + 12 + 12 + 5 + 4 +
				8 + 1 + 3;// 69
		String pkLengStr = "00" + length;
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = MACTools.getMacAddress(mContext).getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000TCPIP" + password;
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] sumData = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0,
					String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Marker "000PW" plus the password; an 8-character password makes the length 74, written
	 * "0074".
	 */
	public ByteArrayOutputStream getHexBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = password.length() + 12 + 12 + 12 + 12 + 5 + 4 + 5 + 1 + 3;
		String pkLengStr = "00" + length;
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = MACTools.getMacAddress(mContext).getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000PW" + password;
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] crc = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < crc.length; i++)
			crcSum = (crcSum + crc[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0, String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Marker "000DD" plus the password, otherwise laid out like getHexBytes, so an 8-character
	 * password also gives "0074".
	 */
	public ByteArrayOutputStream getHexPhoneBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = password.length() + 12 + 12 + 12 + 12 + 5 +
				4 + 5 + 1 + 3;// 66
		String pkLengStr = "00" + length;
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = MACTools.getMacAddress(mContext).getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000DD" + password;
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] sumData = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0, String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

	/**
	 * Marker "000SETOV" with the phone's address in the second block and no password; the length
	 * is 69, written "0069".
	 */
	public ByteArrayOutputStream getHexExitBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(200);

		String startPacket = "+ia2c";
		bos.write(startPacket.getBytes(), 0, startPacket.getBytes().length);

		int length = 12 + 12 + 12 + 12 +
				5 + 4 + 8 + 1;// 66
		String pkLengStr = "00" + (length + 3);
		bos.write(pkLengStr.getBytes(), 0, pkLengStr.getBytes().length);

		byte byteDate[] = getDate().getBytes();
		byte byteAtH[] = Mac.toUpperCase().getBytes();// 设施上的MAC
		byte byteAtM[] = MACTools.getMacAddress(mContext).getBytes();
		byte byteAtHM[] = "000000000000".getBytes();
		for (int i = 0; i < 12; i++)
			bos.write(byteAtH[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtM[i] ^ byteDate[i]);
		for (int i = 0; i < 12; i++)
			bos.write(byteAtHM[i] ^ byteDate[i]);
		bos.write(byteDate, 0, byteDate.length);
		String pwStr = "000SETOV";
		bos.write(pwStr.getBytes(), 0, pwStr.getBytes().length);
		bos.write(10);
		byte[] sumData = bos.toByteArray();
		int crcSum = 0;
		for (int i = 0; i < sumData.length; i++)
			crcSum = (crcSum + sumData[i]) & 255;
		if (crcSum < 10) {
			String sumStr = "00" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else if ((crcSum >= 10) & (crcSum < 100)) {
			String sumStr = "0" + crcSum;
			bos.write(sumStr.getBytes(), 0, sumStr.getBytes().length);
		} else {
			bos.write(String.valueOf(crcSum).getBytes(), 0,
					String.valueOf(crcSum).getBytes().length);
		}
		return bos;
	}

}
