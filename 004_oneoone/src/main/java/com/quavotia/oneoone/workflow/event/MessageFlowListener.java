package com.quavotia.oneoone.workflow.event;

import java.util.EventListener;

/**
 * Notified by MessageFlowEventSupport before the design panel receives the same event.
 */
public interface MessageFlowListener
    extends EventListener {

  /**
   * invoked when a message flow event is received
   * @param evt the received message flow event
   *
   */
  void messageReceived(MessageFlowEvent evt);

}
