/*
 * Checks ApiInput.decode on in-memory streams: real gzip data comes back unpacked, and every other
 * input passes through unchanged.
 */
package kz.norderel.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class ApiInputTest {
	private static byte[] decode(byte[] data) throws IOException {
		return ApiInput.decode(new ByteArrayInputStream(data)).readAllBytes();
	}

	@Test
	public void gzipIsUnpackedAndOtherInputKeptAsItIs() throws IOException {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
			gzip.write("{\"ok\":1}".getBytes(UTF_8));
		}
		assertArrayEquals("{\"ok\":1}".getBytes(UTF_8), decode(packed.toByteArray()));
		// A lead byte of 0x1f alone must not be taken for gzip; the one-byte and empty inputs
		// check that a short peek neither fails nor drops data.
		assertArrayEquals(new byte[] { 0x1f, '{', '}' }, decode(new byte[] { 0x1f, '{', '}' }));
		assertArrayEquals(new byte[] { 0x1f }, decode(new byte[] { 0x1f }));
		assertArrayEquals(new byte[0], decode(new byte[0]));
	}
}
