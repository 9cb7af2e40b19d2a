/*
 * Maps a Transformer type code to a new parser implementation. Each call builds a fresh instance
 * and returns it as Object, so callers cast it to the type they expect.
 */
package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.parser.MultiTransformerTableImpl;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;
import com.quavotia.oneoone.transceiverx.parser.TableTransformerImpl;

public class TransformFactory {

  public static Object createTransformer(short transformerType) {
    switch (transformerType) {
      case Transformer.STREAM:
        return new StreamTransformerImpl();
      case (Transformer.TABLE):
        return new TableTransformerImpl();
      case (Transformer.MULTITABLE):
        return new MultiTransformerTableImpl();
      // Any other code, such as 3 or -1, yields null rather than an exception.
      default:
        return null;
    }
  }

}
