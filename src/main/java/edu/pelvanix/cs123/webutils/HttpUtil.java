/*
 * Downloads a resource through a java.net URL stream and returns the whole body decoded as UTF-8.
 */
package edu.pelvanix.cs123.webutils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers for reading web resources.
 */
public class HttpUtil {
	/**
	 * Gets the body of the url as UTF-8 text. The request goes through java.net, so the JVM's
	 * proxy settings apply. An error status throws, like any other failure.
	 */
	public static String getUrlData(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			// Closing in finally releases the stream even when reading fails.
			in.close();
		}
	}
}
