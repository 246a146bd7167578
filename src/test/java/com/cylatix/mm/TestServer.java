package com.cylatix.mm;

import java.net.URI;

import server.Server;

/** Starts the replacement server once per JVM on the port that the build reserves and names in mm.server. */
public class TestServer {

	public static synchronized String url() throws Exception {
		String url = System.getProperty("mm.server");
		if (System.getProperty("mm.server.started") == null) {
			Server.start(URI.create(url).getPort());
			System.setProperty("mm.server.started", "true");
		}
		return url;
	}
}
