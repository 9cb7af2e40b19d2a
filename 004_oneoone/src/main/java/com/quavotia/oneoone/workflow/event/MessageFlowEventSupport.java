package com.quavotia.oneoone.workflow.event;

import com.quavotia.oneoone.workflow.designer.DesignPanel;

import java.beans.Beans;
import java.util.Vector;

/**
 * Message flow event listener support
 *
 */

public class MessageFlowEventSupport
{

  private transient Vector listeners;
  private Object source;

  public void addMessageFlowListener(MessageFlowListener l) {
    if (listeners == null) {
      listeners = new Vector();
    }
    // A listener added twice is notified twice, and removeElement drops only the first copy.
    listeners.addElement(l);
  }

  /**
   * Fire an event to all the message flow listeners and, if a GUI is available,
   * pass the flow data on to the design panel.
   */
  public void fireMessageFlowEvent( MessageFlowEvent evt) {

    Vector targets = null;

    synchronized (this) {
      if (listeners != null) {
        // Make a copy so we don't hold the lock
        targets = (Vector) listeners.clone();
      }
    }
    // Call this outside the lock since we don't know how long it might take.
    if (targets != null) {
      for (int i = 0; i < targets.size(); i++) {
        MessageFlowListener target = (MessageFlowListener) targets.elementAt(i);
        // A throwing listener skips the remaining listeners and the design panel update.
        target.messageReceived(evt);
      }
    }
    // This runs only after every listener returns, and only when Beans reports a GUI; headless
    // runs skip the design panel.
    if (Beans.isGuiAvailable()) {
        DesignPanel.getDesignPanel().setFlowData(evt.getSource(),evt);
    }

  }

  public synchronized boolean hasListeners() {
    if (listeners != null && !listeners.isEmpty()) {
      return true;
    }
    return false;
  }

  public void removeMessageFlowListener( MessageFlowListener l) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(l);
  }

}
