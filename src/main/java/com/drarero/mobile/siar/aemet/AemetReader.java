/*
 * Downloads a URL and parses the body into a DOM document, turning any failure into null.
 */
package com.drarero.mobile.siar.aemet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import android.util.Log;

/**
 * Reads the municipal forecast XML.
 */
public class AemetReader {

	/** Fetches the XML at the URL and parses it; null on any failure. */
	public Document getRSSFromServer(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connecting and for reading, so a stalled server yields null
			// instead of hanging.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A reply other than 200 returns null without parsing, and the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Every exception is caught here, parse errors included, so callers only need a null
			// check.
			Log.e("SIAR", "Error reading " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
