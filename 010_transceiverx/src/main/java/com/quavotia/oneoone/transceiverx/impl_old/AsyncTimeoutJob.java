/*
 * Tracks requests that wait for an asynchronous reply and hands each one on exactly once, either
 * with its reply or as a timeout. addAsyncMessage tags a request with a sequence number and a
 * deadline and stores it in async_vector. putMessage matches an incoming StreamSendMessage to a
 * stored item by correlation sequence, removes that item and dispatches the request with its
 * reply. A tracer thread waits up to 100 ms on its event each round and, while that wait times
 * out, runs timeoutTask, which removes expired items and dispatches them with a null reply.
 * startTimeoutJob and stopTimeoutJob must alternate.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Comparator;
import java.util.Vector;

public class AsyncTimeoutJob
{
  //for request message timeout jobs...
  public class TimeoutMessageItem implements Comparator
  {
    public IOIStreamMessage 	req_msg;
    public long 				timeout;
    public long 		    messageSequence;

    /**
     * An item built with no request acts as a search key, and compare treats it as equal to any
     * item.
     */
    public boolean isTimeKeyItem()
    {
       return (req_msg==null);
    }

    /**
     * The request is tagged with the current counter, and the counter then advances. The counter
     * is shared by every instance, so it is updated under the class lock.
     */
    public TimeoutMessageItem(IOIStreamMessage msg, long t)
    {
       req_msg   = msg;
       timeout   = t;			
       
       //for async message
       synchronized (AsyncTimeoutJob.class) {
       this.messageSequence = static_seq;
       ((StreamSendMessage)msg).setCorrelationMsgSeq(static_seq++);
       // Keeps sequences positive after overflow: incrementing Long.MAX_VALUE gives
       // Long.MIN_VALUE, which is reset to 1.
       if(static_seq <= 0){ 
    	   static_seq = 1; 
       }
       }
    }

    /**
     * Returns 0 when the second argument is a key item, otherwise the difference of the two hash
     * codes.
     */
    public int compare(Object f, Object l)
    {
       if (l instanceof TimeoutMessageItem) 
       {
          if (((TimeoutMessageItem)l).isTimeKeyItem()) return 0;
       }
       return f.hashCode() - l.hashCode();
    }

    public boolean equals(Object obj)
    {
       return compare(this, obj) == 0;
    }
  }
  
  /**
   * Shared by all jobs in the process and guarded by the class lock in the TimeoutMessageItem
   * constructor.
   */
  private static long 	static_seq = 1;
  private Session			session;
  protected Vector 		async_vector = new Vector();

  private Vector msgTargets = new Vector();
  /**
   * Resume point for findItem(long) within one timeoutTask pass.
   */
  private int    process_index;
  private TimeoutTracer  timeout_tracer = new TimeoutTracer(this);
  private Thread timeout_thread = new Thread(timeout_tracer);
  
  protected AsyncTimeoutJob(Session s)
  {
	  session= s;
  }
  

  public class TimeoutTracer implements Runnable
  {
     private AsyncTimeoutJob job;
     private MtxEvent event = new MtxEvent(true, false);

     public TimeoutTracer(AsyncTimeoutJob q_job)
     {
        job = q_job;
     }

     public void run()
     {
        // The loop ends as soon as the wait returns anything other than TIMEOUT, for example after
        // stopTimeoutJob sets the event.
        while (event.waitForSingleObject(100)== Blockable.TIMEOUT) 
        {
           if (job != null) 
           {
        	   try 
        	   {
				   job.timeoutTask(System.currentTimeMillis());
			   } 
        	   catch (TrxException e) 
        	   {
				 // The error is printed and polling carries on with the next round.
				 e.printStackTrace();
			   }
           }
        }
     }
  }

  
  /**
   * Call once per stopTimeoutJob: starting a Thread twice throws IllegalThreadStateException.
   */
  public void startTimeoutJob()
  {
	 timeout_thread.start();
  }

  /**
   * Signals the tracer to end and readies a fresh tracer thread for the next startTimeoutJob.
   */
  public void stopTimeoutJob()
  {
	 timeout_tracer.event.setEvent();
	 timeout_tracer = new TimeoutTracer(this);
	 timeout_thread = new Thread(timeout_tracer);
  }

  /**
   * Adding a target that is already registered, judged by equals, does nothing.
   */
  protected void addMsgTarget(MsgTarget msg)
  {
     synchronized (this) {
	     int count = msgTargets.size();
	     for (int i = 0; i < count; i++) {
	        if (msgTargets.get(i).equals(msg)) {
	           return;
	        }
	     }

	     msgTargets.add(msg);
     }
  }

  protected void removeMsgTarget(MsgTarget msg) {
	  synchronized (this) {
		     int count = msgTargets.size();
		     for (int i = 0; i < count; i++) {
		        if (msgTargets.get(i).equals(msg)) {
		           msgTargets.remove(i);
		           return;
		        }
		     }
	    }
  }

  /**
   * Removes and returns the item whose sequence equals the message's correlation sequence, or
   * returns null, so a second reply with the same sequence finds nothing.
   */
  private TimeoutMessageItem findItem(IOIStreamMessage message) {
	  synchronized (async_vector) {
		  TimeoutMessageItem item=null;
		  int    size=async_vector.size();
		  long   param_messageSequence = ((StreamSendMessage)message).getCorrelationMsgSeq();
	      for(int i=0; i<size; i++) {      		
	    	  item = (TimeoutMessageItem)async_vector.get(i);
	    	  if(item!=null && item.messageSequence == param_messageSequence) {
	    		  async_vector.remove(i);
	    		  break;
	    	  }
	    	  // Cleared so that a non-matching item is not returned once the loop ends.
	    	  item = null;
	      }
	      return item;
	  }
  }

  private TimeoutMessageItem findItem(long time)
  {
	  synchronized (async_vector) {
		  int    i;
		  TimeoutMessageItem item;
		  int    size=async_vector.size();
	      // Removing element i shifts later items down to index i, so resuming from process_index
	      // skips only items already found unexpired in this pass.
	      for(i=process_index; i<size; i++) {  
	    	  item = (TimeoutMessageItem)async_vector.get(i);
	    	  if(item!=null && item.timeout <= time){
	    		  async_vector.remove(i);
	    		  process_index=i;
	    		  return item;
	    	  }
	    	  item = null;
	      }
	      return null;
	  }
  }

  protected void putMessage(IOIStreamMessage message) throws TrxException 
  {	  	 
	    // Other message types are ignored, and a reply with no matching item is dropped.
	    if(message instanceof StreamSendMessage){
	   	   TimeoutMessageItem item = this.findItem(message);
	       if(item != null) {	    	    	    		 
	          this.dispatchMessage(item, message);
	       }
	    }
  }

  public void addAsyncMessage(Message message, long ttl)
  {
	  synchronized (async_vector) {
	      // Deadline is the current time plus ttl, for example 5000 ms added at time T gives
	      // T+5000; items are created inside this lock, so list order follows sequence order.
	      TimeoutMessageItem item = new TimeoutMessageItem(
	                                      message.getStreamMessage(),
	                                      System.currentTimeMillis() + ttl);
	      async_vector.add(item);
	  }
  }

  protected void timeoutTask(long currentTime) throws TrxException 
  {
    TimeoutMessageItem item;
    // Reset so that each pass scans the whole list from the start.
    process_index= 0;
    while((item=findItem(currentTime))!=null) {
       dispatchMessage(item, null);
    }
  }

  private void dispatchMessage(TimeoutMessageItem item,
                               IOIStreamMessage msg)
      throws TrxException
  {
	 MsgTarget target;
     // With no registered target the item is dropped without notice.
     int count = this.msgTargets.size();
     int i = 0;
     // only the first registered target receives the message
     if (i < count)
     {
    	  target = (MsgTarget)this.msgTargets.get(i);
    	  // The second argument is null for a timeout and the wrapped reply when one arrived.
    	  target.onMessage(new MessageImpl((StreamSendMessage)item.req_msg), 
    			           msg!=null?new MessageImpl((StreamSendMessage)msg):null,
    	                   null);
          
     }
  }
}
