/*
 * Rewrites host and port pairs through a table rebuilt from the system property on every call, so
 * a change to the property takes effect at once. host and port split the mapped "host:port" at its
 * last colon; url maps the authority of a full URL and keeps its path and query.
 */
package com.elvavik.vcareeu.utils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the fixed addresses that the code names go: the setting "icare.hosts" (a system property),
 * a comma separated list of "host:port=host:port". An address that it does not name stays as the
 * code gives it, so the default keeps the code's values; tests and the start command point the
 * cloud server, the command server and the LAN gateway at the stand-ins on this machine.
 */
public final class Hosts {

	private Hosts() {
	}

	private static Map<String, String> table() {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : System.getProperty("icare.hosts", "").split(",")) {
			// Each comma separated entry is trimmed, so "a:80 = b:8080" maps "a:80" to "b:8080".
			String[] parts = pair.trim().split("=");
			// Entries without exactly one "=" are skipped.
			if (parts.length == 2) {
				map.put(parts[0].trim(), parts[1].trim());
			}
		}
		return map;
	}

	private static String to(String host, int port) {
		String to = table().get(host + ":" + port);
		// An unmapped pair comes back unchanged: host x with port 80 gives "x:80".
		return to == null ? host + ":" + port : to;
	}

	/** The host that host:port goes to. */
	public static String host(String host, int port) {
		String to = to(host, port);
		return to.substring(0, to.lastIndexOf(':'));
	}

	/** The port that host:port goes to. */
	public static int port(String host, int port) {
		String to = to(host, port);
		return Integer.parseInt(to.substring(to.lastIndexOf(':') + 1));
	}

	/** The URL with its host and port mapped (port 80 where it names none). */
	public static String url(String url) {
		URI uri = URI.create(url);
		if (uri.getHost() == null) {
			return url;
		}
		int port = uri.getPort() < 0 ? 80 : uri.getPort();
		String head = uri.getScheme() + "://" + uri.getRawAuthority();
		return uri.getScheme() + "://" + to(uri.getHost(), port) + url.substring(head.length());
	}
}
