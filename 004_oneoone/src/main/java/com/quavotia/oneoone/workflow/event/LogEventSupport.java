package com.quavotia.oneoone.workflow.event;

import java.util.Vector;

/**
 * Log event listener support
 *
 */

public class LogEventSupport {

  private transient Vector listeners;
  private Object source;

  public void addLogListener(LogListener l) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(l);
  }

  public void removeLogListener( LogListener l) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(l);
  }

  /**
   * Fire an event to all the log listeners.
   */
  public void fireLogEvent( LogEvent evt) {

    Vector targets = null;

    // Delivery walks a clone, so listeners added or removed during a fire only affect later fires.
    synchronized (this) {
      if (listeners != null) {
        // Make a copy so we don't hold the lock
        targets = (Vector) listeners.clone();
      }
    }
    // Call this outside the lock since we don't know how long it might take.
    if (targets != null) {
      for (int i = 0; i < targets.size(); i++) {
        LogListener target = (LogListener) targets.elementAt(i);
        // If a listener throws, the remaining listeners are skipped and the exception reaches the
        // caller of fireLogEvent.
        target.logIssued(evt);
      }
    }
  }

  public synchronized boolean hasListeners() {
    if (listeners != null && !listeners.isEmpty()) {
      return true;
    }
    return false;
  }

}
