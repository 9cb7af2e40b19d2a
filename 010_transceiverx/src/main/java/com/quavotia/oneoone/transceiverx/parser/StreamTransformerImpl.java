package com.quavotia.oneoone.transceiverx.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import com.quavotia.oneoone.stationx.transport.parser.Transformer;
import com.quavotia.oneoone.transceiverx.StreamTransformer;

/**
 * The tagged value format StationX reads and writes (one type byte, then the payload; see the
 * broker's transport parser), with the "H25" packet header: mark, key length, key, body length.
 */
public class StreamTransformerImpl extends Transformer implements StreamTransformer {

  public StreamTransformerImpl() {
  }

  public StreamTransformerImpl(OutputStream out_stream_buffer) {
    super(out_stream_buffer);
  }

  public StreamTransformerImpl(RandomAccessFile file) {
    super(file);
  }

  public StreamTransformerImpl(byte[] data) {
    super(data);
  }

  public void setData(byte[] data) {
    data_buffer = data;
    icursor = 0;
  }

  /** A char goes out as a short tag, the broker's format has no char tag. */
  public void writeMsgChar(char value) throws Exception {
    writeMsgShort((short) value);
  }

  public char readMsgChar() throws Exception {
    return (char) readMsgShort();
  }

  public void writeMsgSizedString(String value, int maxSize) throws Exception {
    if (value != null && value.getBytes().length > maxSize) {
      int end = value.length();
      while (value.substring(0, end).getBytes().length > maxSize) {
        end = value.offsetByCodePoints(end, -1);
      }
      value = value.substring(0, end);
    }
    writeMsgString(value);
  }

  public static byte[] writeHJMS(String hjms, IOIStreamMessageKey key) throws Exception {
    byte[] bytesKey = key.getBytes();
    byte[] bytesHeader = new byte[hjms.length() + 2 + bytesKey.length];
    System.arraycopy(hjms.getBytes(), 0, bytesHeader, 0, 3);
    writeShort(bytesHeader, 3, (short) bytesKey.length);
    System.arraycopy(bytesKey, 0, bytesHeader, 5, bytesKey.length);
    return bytesHeader;
  }

  /**
   * Reads the header, fills key from it and returns the body (byte[]).
   */
  public static Object readHJMS(InputStream input, String hjms, IOIStreamMessageKey key) throws Exception {
    byte[] head_stream = (byte[]) readMessage(input, 3 + 2);
    String str = new String(head_stream, 0, 3);
    if (str.compareTo(hjms) != 0) {
      throw new Exception("invalid message head mark");
    }
    short key_len = readShort(head_stream, 3);
    head_stream = (byte[]) readMessage(input, key_len + 4);
    key.parse(head_stream);
    return readMessage(input, readInt(head_stream, key_len));
  }
}
