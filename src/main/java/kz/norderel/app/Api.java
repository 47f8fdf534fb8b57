/*
 * Sends a JSON request to the shop server and returns the parsed JSON reply, throwing Failure with
 * a short code on any problem. It sends a GET when body is null and a POST otherwise. Cookies are
 * shared both ways with the WebView CookieManager for BASE. The reply is passed through
 * ApiInput.decode so gzip bodies are unzipped, capped in size, parsed, then checked for an error
 * field.
 */
package kz.norderel.app;

import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api {
	// The system property shop.base points the client at another server, such as one on this machine.
	public static final String BASE = System.getProperty("shop.base", "https://shop.example");

	/**
	 * Carries a short error code: either the server's error value or one of INVALID, NETWORK,
	 * RESPONSE_TOO_LARGE.
	 */
	public static class Failure extends Exception {
		public final String code;

		Failure(String code) {
			super(code);
			this.code = code;
		}
	}

	public static JSONObject request(String path, JSONObject body) throws Exception {
		// Only paths under /api/ are allowed, and the check fails before any connection is opened.
		if (!path.startsWith("/api/")) {
			throw new Failure("INVALID");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(45000);
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("Accept-Encoding", "gzip");
		connection.setRequestProperty("User-Agent", "shop-Android/0.1");
		connection.setRequestProperty("Origin", BASE);

		// Reads the WebView cookie store, so requests carry the same session as web pages loaded
		// for BASE.
		String cookie = CookieManager.getInstance().getCookie(BASE);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}

		if (body != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
			// Sends a Content-Length header and streams the bytes; it must be set before
			// getOutputStream is called.
			connection.setFixedLengthStreamingMode(data.length);
			try (OutputStream output = connection.getOutputStream()) {
				output.write(data);
			}
		}

		try {
			int status = connection.getResponseCode();
			// The status line appears with a null key, so the null check skips it; each Set-Cookie
			// value is stored back for BASE.
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && header.getKey().equalsIgnoreCase("Set-Cookie")) {
					for (String value : header.getValue()) {
						CookieManager.getInstance().setCookie(BASE, value);
					}
				}
			}
			CookieManager.getInstance().flush();

			// Error statuses keep their body in the error stream, which can be null and then
			// counts as NETWORK.
			InputStream raw = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (raw == null) {
				throw new Failure("NETWORK");
			}
			try (InputStream input = ApiInput.decode(raw); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
				byte[] buffer = new byte[8192];
				for (int read; (read = input.read(buffer)) != -1; ) {
					// Checked before writing, so the buffer never exceeds 20,971,520 bytes.
					if (output.size() + read > 20 * 1024 * 1024) {
						throw new Failure("RESPONSE_TOO_LARGE");
					}
					output.write(buffer, 0, read);
				}
				String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
				JSONObject json;
				try {
					json = new JSONObject(text);
				} catch (JSONException error) {
					throw new Failure("NETWORK");
				}
				// Redirects are not followed, so 3xx statuses also fail here; a 200 reply with an
				// error field fails too.
				if (status >= 300 || json.has("error")) {
					throw new Failure(json.optString("error", "NETWORK"));
				}
				return json;
			}
		} finally {
			connection.disconnect();
		}
	}
}
