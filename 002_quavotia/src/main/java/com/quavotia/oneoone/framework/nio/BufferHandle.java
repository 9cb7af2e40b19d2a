/*
 * A pooled ByteBuffer lease; the holder calls dispose once it has finished with the buffer.
 */
package com.quavotia.oneoone.framework.nio;

import java.nio.ByteBuffer;

public interface BufferHandle {
	public ByteBuffer getBuffer();
	public void dispose();
}
