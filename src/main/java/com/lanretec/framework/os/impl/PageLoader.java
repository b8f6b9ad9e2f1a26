/*
 * doInBackground runs off the UI thread: it requests the address, follows each 3xx Location itself
 * and reads the final body. done runs on the UI thread and hands the view the page, the redirect
 * out of http, or the error. The load number taken at creation lets done drop the result when the
 * view has started a newer load since. A POST body goes only to the first address, and redirects
 * are followed with GET.
 */
package com.lanretec.framework.os.impl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingWorker;

/**
 * Reads one page for the WebView off the UI thread, following http redirects itself so that a
 * redirect out of http reaches the view, and hands the result to the view on the UI thread.
 */
class PageLoader extends SwingWorker {
	final WebView view;
	final int load;
	final String url;
	final String postData;
	/** The address the page was read from, after redirects. */
	String pageUrl;
	/** A redirect target outside http, which the view navigates to instead. */
	String leaving;

	PageLoader(WebView view, int load, String url, String postData) {
		this.view = view;
		this.load = load;
		this.url = url;
		this.postData = postData;
	}

	protected Object doInBackground() throws Exception {
		String address = url;
		String body = postData;
		while (true) {
			URLConnection connection = new URL(address).openConnection();
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) connection;
				// Automatic redirects are off, so each hop is seen here and a target outside http
				// can be caught.
				http.setInstanceFollowRedirects(false);
				if (body != null) {
					http.setRequestMethod("POST");
					http.setDoOutput(true);
					http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = http.getOutputStream();
					out.write(body.getBytes(StandardCharsets.UTF_8));
					out.close();
				}
				int status = http.getResponseCode();
				if (status >= 300 && status < 400) {
					address = URI.create(address).resolve(http.getHeaderField("Location")).toString();
					// The form body is dropped after a redirect and no method is set for the next
					// hop, so that request is a GET.
					body = null;
					// https also passes this test, because it starts with http.
					if (!address.toLowerCase().startsWith("http")) {
						leaving = address;
						return null;
					}
					// The loop runs until it meets a status outside 3xx or a target outside http.
					continue;
				}
			}
			// A connection that is not http, such as a file or jar URL, is read as it is, with no
			// redirect handling.
			pageUrl = address;
			return read(connection);
		}
	}

	private static String read(URLConnection connection) throws Exception {
		String type = connection.getContentType();
		// A content type of text/html; charset=ISO-8859-1 gives ISO-8859-1; with no charset
		// parameter, UTF-8 is used.
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		Charset charset = at < 0 ? StandardCharsets.UTF_8 : Charset.forName(type.substring(at + 8).trim());
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), charset);
		} finally {
			in.close();
		}
	}

	protected void done() {
		// A loader that is no longer current does nothing, since the view's loads counter has
		// moved on.
		if (load != view.loads) {
			return;
		}
		if (leaving != null) {
			view.navigate(leaving);
			return;
		}
		try {
			view.show(pageUrl, (String) get());
		} catch (Exception e) {
			Logger.getInstance().log("WEB", "Cannot load " + url + ": " + e.getCause());
			view.listener.onPageError(url);
		}
	}
}
