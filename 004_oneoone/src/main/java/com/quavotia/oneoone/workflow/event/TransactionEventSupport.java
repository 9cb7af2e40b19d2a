package com.quavotia.oneoone.workflow.event;

import java.util.Vector;

public class TransactionEventSupport {

    private transient Vector listeners;

    /**
     * Returns false both before the first add and after every listener has been removed.
     */
    public synchronized boolean hasListeners() {
       if (listeners != null && !listeners.isEmpty()) {
          return true;
       }
       return false;
    }

    public synchronized void addTransactionListener(TransactionListener l) {
       if (listeners == null) {
          listeners = new Vector();
       }
       listeners.addElement(l);
    }

    public void fireTransactionEvent(TransactionEvent evt) {
      Vector targets = null;

      synchronized (this) {
         if (listeners != null) {
            // Make a copy so we don't hold the lock
            targets = (Vector) listeners.clone();
         }
      }
      // Call this outside the lock since we don't know how long it might take.
      if (targets != null) {
         // A throwing listener ends the loop; later listeners miss the event and the exception
         // propagates to the caller.
         for (int i = 0; i < targets.size(); i++) {
            TransactionListener target = (TransactionListener) targets.elementAt(i);
            target.transactionIssued(evt);
         }
      }
    }

    public void removeTransactionListener( TransactionListener l) {
      if (listeners == null) {
         return;
      }
      listeners.removeElement(l);
   }
}
