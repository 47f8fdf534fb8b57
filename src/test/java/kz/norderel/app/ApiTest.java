/*
 * Runs Api.request against a local HttpServer that answers each /api/ path with one kind of reply,
 * then checks either the parsed JSON or the code carried by Api.Failure. The server starts and
 * shop.base is set once, before any test runs. One handler builds the status, headers and body for
 * each path and writes them at the end; only the streaming case writes its own reply.
 */
package kz.norderel.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Api.request against a shop server on 127.0.0.1, to which shop.base points it. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", ApiTest::answer);
		server.start();
		// Set only after the server starts, so that the actual port is known.
		System.setProperty("shop.base", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		byte[] reply;
		int status = 200;
		switch (exchange.getRequestURI().getPath()) {
			case "/api/echo":
				// Echo sets a cookie and reports the method, body and Cookie header it received,
				// so a later call can show that the cookie was kept and sent back.
				exchange.getResponseHeaders().add("Set-Cookie", "session=s1");
				reply = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":" + JSONObject.quote(request)
						+ ",\"cookie\":" + JSONObject.quote(exchange.getRequestHeaders().getFirst("Cookie")) + "}").getBytes(UTF_8);
				break;
			case "/api/gzip":
				ByteArrayOutputStream packed = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
					gzip.write("{\"ok\":true}".getBytes(UTF_8));
				}
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
				reply = packed.toByteArray();
				break;
			case "/api/denied":
				status = 403;
				reply = "{\"error\":\"FORBIDDEN\"}".getBytes(UTF_8);
				break;
			case "/api/sold-out":
				reply = "{\"error\":\"OUT_OF_STOCK\"}".getBytes(UTF_8);
				break;
			case "/api/moved":
				// The test expects NETWORK for this path, so a redirect is a failure and never
				// turns into the echo reply.
				status = 302;
				exchange.getResponseHeaders().add("Location", "/api/echo");
				reply = "{}".getBytes(UTF_8);
				break;
			case "/api/huge":
				// Streams 21 MiB; the client hangs up after 20.
				exchange.sendResponseHeaders(200, 0);
				try (OutputStream output = exchange.getResponseBody()) {
					for (int i = 0; i < 21; i++) {
						output.write(new byte[1 << 20]);
					}
				} catch (IOException closedByClient) {
				}
				// Headers and body have already been sent, so the shared sending code below must
				// be skipped.
				return;
			default:
				// Any other /api/ path, such as /api/text, gets a 200 whose body is not JSON.
				reply = "not json".getBytes(UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(reply);
		}
	}

	private static String failure(String path) throws Exception {
		try {
			Api.request(path, null);
		} catch (Api.Failure failure) {
			return failure.code;
		}
		// Reached only when no Api.Failure was thrown; the return after fail() is there only to
		// satisfy the compiler.
		fail(path + " did not fail");
		return null;
	}

	@Test
	public void getAndPostReachTheServerAndCookiesComeBack() throws Exception {
		// The GET must come first, because its reply sets session=s1, which the POST below expects
		// to send back.
		assertEquals("GET", Api.request("/api/echo", null).getString("method"));
		JSONObject post = Api.request("/api/echo", new JSONObject().put("sku", 7));
		assertEquals("POST", post.getString("method"));
		assertEquals("{\"sku\":7}", post.getString("body"));
		assertEquals("session=s1", post.getString("cookie"));
	}

	@Test
	public void gzippedReplyIsDecoded() throws Exception {
		assertTrue(Api.request("/api/gzip", null).getBoolean("ok"));
	}

	@Test
	public void failuresCarryTheirCode() throws Exception {
		// /other lies outside the /api/ context, so this handler never sees it, and the server's
		// own answer is expected to map to INVALID.
		assertEquals("INVALID", failure("/other"));
		assertEquals("FORBIDDEN", failure("/api/denied"));
		assertEquals("OUT_OF_STOCK", failure("/api/sold-out"));
		assertEquals("NETWORK", failure("/api/text"));
		assertEquals("NETWORK", failure("/api/moved"));
		assertEquals("RESPONSE_TOO_LARGE", failure("/api/huge"));
	}
}
