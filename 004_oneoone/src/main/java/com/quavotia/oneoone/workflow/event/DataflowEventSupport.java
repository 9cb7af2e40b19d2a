package com.quavotia.oneoone.workflow.event;

import java.util.Vector;

/**
 * Data flow event listener support: a path keeps its listeners here and fires each data flow
 * event it forwards to them.
 */

public class DataflowEventSupport
{

  private transient Vector listeners;

  public synchronized void addDataflowListener(DataflowListener l) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(l);
  }

  /**
   * Fire an event to all the data flow listeners.
   */
  public void fireDataflowEvent(DataflowEvent evt) {

    Vector targets = null;

    synchronized (this) {
      if (listeners != null) {
        // Make a copy so we don't hold the lock
        targets = (Vector) listeners.clone();
      }
    }
    if (targets != null) {
      for (int i = 0; i < targets.size(); i++) {
        DataflowListener target = (DataflowListener) targets.elementAt(i);
        target.DataflowIssued(evt);
      }
    }
  }

  public synchronized void removeDataflowListener(DataflowListener l) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(l);
  }

}
