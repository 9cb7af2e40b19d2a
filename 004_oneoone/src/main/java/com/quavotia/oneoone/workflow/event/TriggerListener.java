package com.quavotia.oneoone.workflow.event;

import java.util.EventListener;

/**
 * Receives each TriggerEvent fired through TriggerEventSupport, in registration order.
 */
public interface TriggerListener
    extends EventListener {

  /**
   * invoked when a trigger event is emitted
   * @param evt the emitted trigger event
   *
   */
  void triggerIssued(TriggerEvent evt);

}
