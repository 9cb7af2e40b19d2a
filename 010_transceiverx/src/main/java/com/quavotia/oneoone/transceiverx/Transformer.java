/*
 * Type codes that TransformFactory.createTransformer takes to choose an implementation.
 */
package com.quavotia.oneoone.transceiverx;

public interface Transformer {

  public static final short STREAM = 0;
  public static final short TABLE = 1;
  public static final short MULTITABLE = 2;

}
