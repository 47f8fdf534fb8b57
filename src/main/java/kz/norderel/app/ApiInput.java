/*
 * Peeks at the first two bytes and pushes them back; gzip-signed streams get unzipped, and other
 * streams pass through unchanged.
 */
package kz.norderel.app;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public final class ApiInput {
	public static InputStream decode(InputStream raw) throws IOException {
		PushbackInputStream pushback = new PushbackInputStream(raw, 2);
		int first = pushback.read();
		int second = pushback.read();
		// Unreading in reverse puts the first byte back in front.
		if (second >= 0) {
			pushback.unread(second);
		}
		if (first >= 0) {
			pushback.unread(first);
		}
		// Gzip streams start with the magic bytes 0x1f 0x8b
		return first == 0x1f && second == 0x8b ? new GZIPInputStream(pushback) : pushback;
	}
}
