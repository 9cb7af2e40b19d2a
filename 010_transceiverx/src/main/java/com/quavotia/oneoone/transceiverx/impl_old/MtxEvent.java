package com.quavotia.oneoone.transceiverx.impl_old;

/**
 * An event object in the Win32 manner: waiters block until it is set. A manual-reset event stays
 * set until reset(); an auto-reset event lets one waiter through and clears itself.
 */
public class MtxEvent implements Blockable
{
   private final boolean manualReset;
   private boolean signalled;

   public MtxEvent(boolean manualReset, boolean initialState)
   {
      this.manualReset = manualReset;
      this.signalled = initialState;
   }

   public synchronized void setEvent()
   {
      signalled = true;
      notifyAll();
   }

   public void signal()
   {
      setEvent();
   }

   public synchronized void reset()
   {
      signalled = false;
   }

   public int waitForSingleObject()
   {
      return waitForSingleObject(INFINITE);
   }

   /**
    * A timeout of INFINITE (0) or less waits without limit.
    */
   public synchronized int waitForSingleObject(long timeout)
   {
      long due = System.currentTimeMillis() + timeout;
      try
      {
         while (!signalled)
         {
            if (timeout <= INFINITE)
            {
               wait();
            }
            else
            {
               long remain = due - System.currentTimeMillis();
               if (remain <= 0)
                  return TIMEOUT;
               wait(remain);
            }
         }
      }
      catch (InterruptedException e)
      {
         return INTERRUPT;
      }
      if (!manualReset)
         signalled = false;
      return SUCCESS;
   }
}
