package com.quavotia.oneoone.workflow.event;

import java.util.Vector;

/**
 * Trigger event listener support
 *
 */

public class TriggerEventSupport {

  private transient Vector listeners;
  private Object source;

  public synchronized void addTriggerListener(TriggerListener l) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(l);
  }

  /**
   * Fire an event to all the trigger listeners.
   */
  public void fireTriggerEvent( TriggerEvent evt) {

    Vector targets = null;

    synchronized (this) {
      if (listeners != null) {
        // Make a copy so we don't hold the lock
        targets = (Vector) listeners.clone();
      }
    }
    // Call this outside the lock since we don't know how long it might take.
    if (targets != null) {
      // Delivery follows registration order over a snapshot. A throwing listener stops the rest
      // and propagates to the caller of fireTriggerEvent.
      for (int i = 0; i < targets.size(); i++) {
        TriggerListener target = (TriggerListener) targets.elementAt(i);
        target.triggerIssued(evt);
      }
    }
  }

  public synchronized boolean hasListeners() {
    if (listeners != null && !listeners.isEmpty()) {
      return true;
    }
    return false;
  }

  /**
   * Removing before any add, or removing an unregistered listener, does nothing.
   */
  public void removeTriggerListener( TriggerListener l) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(l);
  }

}
