package com.quavotia.oneoone.workflow.event;

import java.util.EventListener;

/**
 * Called by TransactionEventSupport for each fired event, in registration order.
 */
public interface TransactionListener
    extends EventListener {

  /**
   * invoked when a transaction event is emitted
   *
   * @param event the emitted transaction event
   *
   */
  void transactionIssued(TransactionEvent event);

}
