package kr.quavotia.net.nio;

import java.nio.ByteBuffer;

/**
 * Buffer helpers shared by the codecs.
 */
public final class Common {

	private Common() {
	}

	/**
	 * Copies as many bytes as both buffers allow from the source (from its position) into the
	 * destination (at its position); both positions move on by the count, which is returned.
	 */
	public static int fillBuffer(ByteBuffer dst, ByteBuffer src) {
		int len = Math.min(dst.remaining(), src.remaining());
		if (len <= 0) {
			return 0;
		}
		if (len == src.remaining()) {
			dst.put(src);
		} else {
			ByteBuffer part = src.slice();
			part.limit(len);
			dst.put(part);
			src.position(src.position() + len);
		}
		return len;
	}

	/**
	 * Same as fillBuffer, for a destination that may be a direct (socket) buffer.
	 */
	public static int fillDirectBuffer(ByteBuffer dst, ByteBuffer src) {
		return fillBuffer(dst, src);
	}
}
