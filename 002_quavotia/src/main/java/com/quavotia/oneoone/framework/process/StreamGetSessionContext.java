package com.quavotia.oneoone.framework.process;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stream message with no fields, identified only by its stream ID. flush and get write a header
 * and a 4-byte body length, and the parse methods return a new empty instance. PMSupporter's
 * reading loop only logs it on receipt.
 */
public class StreamGetSessionContext extends StreamMessage {
  public static final short __stream_message_id__ = 1211;
  
  public StreamGetSessionContext() {
    this.messageKey = new StreamMessageKey(__stream_message_id__);
  }
  
  /**
   * The given key is reused, and its stream ID is overwritten with 1211.
   */
  public StreamGetSessionContext(StreamMessageKey key) {
    this.messageKey = key;
    this.messageKey.setMessageStreamID(__stream_message_id__);
  }
  
  public static boolean hasHandler() {
    return true;
  }
  
  public static Short getStreamID() {
    return new Short(__stream_message_id__);
  }
  
  public Short getHandlerID() {
    return new Short(__stream_message_id__);
  }
  
  /**
   * No named fields exist, so every field and map access reports nothing and stores nothing.
   */
  public boolean putField(String name, Object value) {
    return false;
  }
  
  public Object getMapProperty(String mapName, String key) {
    return "";
  }
  
  public Object field(String name) {
    return null;
  }
  
  public void putMapProperty(String mapName, String key, Object value) {
  }
  
  public void printMessage() {
  }
  
  public StreamMessage parse(byte[] data) throws Exception {
    try {
      StreamGetSessionContext target = new StreamGetSessionContext();
      // The Transformer is created over the input but nothing is read from it; a failure while
      // creating it prints a trace and yields null.
      new Transformer(data);
      return target;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  public StreamMessage parse(RandomAccessFile data) throws Exception {
    try {
      StreamGetSessionContext target = new StreamGetSessionContext();
      new Transformer(data);
      return target;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * With no fields written, the result is whatever length the empty Transformer reports.
   */
  private int length(Transformer form) throws Exception {
    return form.length();
  }
  
  public void flush(OutputStream out) throws Exception {
    try {
      byte[] headData = Transformer.writeHJMS("H25", this.messageKey);
      Transformer form = new Transformer(out);
      int len = this.length(form);
      byte[] retBuffer = new byte[headData.length + 4];
      System.arraycopy(headData, 0, retBuffer, 0, headData.length);
      Transformer.writeInt(retBuffer, headData.length, len);
      // Only the header and length go out here; there is no body field to write.
      out.write(retBuffer, 0, headData.length + 4);
      form.getBytes();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public byte[] get() throws Exception {
    try {
      byte[] headData = Transformer.writeHJMS("H25", this.messageKey);
      Transformer form = new Transformer();
      // A null body from the empty Transformer makes get return null instead of a frame.
      byte[] memData = form.getBytes();
      if (memData == null)
        return null; 
      int len = memData.length;
      byte[] retBuffer = new byte[headData.length + 4 + len];
      System.arraycopy(headData, 0, retBuffer, 0, headData.length);
      Transformer.writeInt(retBuffer, headData.length, len);
      System.arraycopy(memData, 0, retBuffer, headData.length + 4, len);
      return retBuffer;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } 
  }
}
