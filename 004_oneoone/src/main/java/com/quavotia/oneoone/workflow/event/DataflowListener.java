/*
 * Callback contract for receiving data flow events when they are issued.
 */
package com.quavotia.oneoone.workflow.event;

import java.util.EventListener;

public interface DataflowListener extends EventListener {

  public void DataflowIssued(DataflowEvent evt);
}
