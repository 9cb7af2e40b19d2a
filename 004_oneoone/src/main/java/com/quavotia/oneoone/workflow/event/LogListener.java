package com.quavotia.oneoone.workflow.event;

import java.util.EventListener;

/**
 * Receives every LogEvent passed to LogEventSupport.fireLogEvent, in registration order.
 */
public interface LogListener
    extends EventListener {

  /**
   * invoked when a log record is emitted
   * @param evt the emitted log event
   *
   */
  void logIssued(LogEvent evt);

}
