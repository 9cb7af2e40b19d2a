package kr.quavotia.net.nio;

/**
 * Makes the codec that reads each inbound message of a connection.
 */
public interface NioProtocolFactory {

	ProtocolCodec createCodec();

	/**
	 * Takes back a codec the connection no longer uses (one left unfinished when it closed).
	 */
	void release(ProtocolCodec codec);
}
