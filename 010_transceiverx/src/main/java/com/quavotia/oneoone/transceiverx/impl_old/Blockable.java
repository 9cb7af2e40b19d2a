/*
 * Declares a wait that returns one of the status codes below, either unbounded or limited by a
 * timeout argument.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

public interface Blockable
{
   public final static int SUCCESS   = 0;
   public final static int TIMEOUT   = 1;
   public final static int NOTOWNED  = 2;
   public final static int INTERRUPT = 3;

   public final static long INFINITE = 0;

   public int waitForSingleObject();
   public int waitForSingleObject(long timeout);
}
