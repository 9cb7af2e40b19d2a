/*
 * Carries a transaction's ID, index and timeout interval, plus flags for whether the event came
 * from the source, timed out or is the last record. The constructor sets every value except the
 * method name, and only the timeout interval can change afterwards, through its setter.
 */
package com.quavotia.oneoone.workflow.event;

import java.util.EventObject;

public class TransactionEvent extends EventObject {

   private String method;
	private String transID;
   private boolean fromSource = false;
   private boolean lastRecord = false;
   private boolean timeOut = false;

   private int timeOutInterval;
   private int transIndex;

   /**
    * The timeout argument fills the timeOut flag, and the argument order differs from the field
    * order, so positional callers must match the signature exactly.
    */
   public TransactionEvent(Object source,String transID, int timeOutInterval, int transIndex,
 		   					boolean fromSource, boolean timeout,boolean lastRecord) {
      super(source);
      this.timeOutInterval = timeOutInterval;
      this.transID = transID;
      this.transIndex = transIndex;

      this.fromSource = fromSource;
      this.timeOut = timeout;
      this.lastRecord = lastRecord;
   }

   public int getTimeOutInterval() {
      return timeOutInterval;
   }

   public String getTransID() {
      return transID;
   }

   public int getTransIndex() {
      return transIndex;
   }

   public boolean isFromSource() {
      return fromSource;
   }

   public boolean isLastRecord() {
      return lastRecord;
   }

   public boolean isTimeOut() {
      return timeOut;
   }

   public void setTimeOutInterval(int newTimeOutInterval) {
      this.timeOutInterval = newTimeOutInterval;
   }
   
   public String getMethodName(){
   	return this.method;
   }
}
