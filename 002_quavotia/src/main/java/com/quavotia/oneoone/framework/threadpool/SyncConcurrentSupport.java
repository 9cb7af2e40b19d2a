/*
 * Limits how many threads are inside a section at once. enter blocks while the entered count has
 * reached concurrent(), and leave decrements it and may wake one waiter. A negative concurrent()
 * means no limit; the info table shows -1 as unlimited. term sets _finish and wakes every waiter,
 * and each then throws ConcurrentException. It is also a one-row resource table of limit, working
 * and waiting counts.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;

import java.util.NoSuchElementException;

/**
 * SyncConcurrent support<br>
 * 
 */
public abstract class SyncConcurrentSupport extends ResourceInfotable {
    /**
     * Threads inside the section, changed under mutex.
     */
    protected int _current = 0;
    /**
     * Threads blocked in enter, changed under mutex.
     */
    protected int _waiting = 0;
    protected boolean _finish = false;
    protected Object mutex = new Object();
    abstract public int concurrent();
    
    /**
    * Stops accepting entries and wakes all waiting threads.
    */  		
    public void term() {
      // Set before taking the lock; woken waiters check it before counting themselves in.
      _finish = true;
      synchronized(mutex){
    	  try{mutex.notifyAll();}catch(NoSuchElementException e){}
      }
    }
	
    /**
     * @return Current concurrent count
     */    
	public int getCurrent(){return _current;}
	
    /**
     * @return Concurrent waiting count 
     */    
	public int getWaiting(){return _waiting;}
	
	/**
	 * Enters the concurrent section, waiting while the limit is reached.
	 * 
	 * @throws ConcurrentException if terminated
	 */    
	public void enter() throws ConcurrentException {
		synchronized(mutex) {
			if( _finish ) throw new ConcurrentException();
		    // Example: concurrent() 2 with _current 2 waits; concurrent() -1 skips waiting.
		    if(concurrent()<=_current && concurrent()>=0) {
		    	Thread thread = Thread.currentThread();
		    	for(;;) {
			    	try {
			    		_waiting++;
			    	    // Woken by leave or term; an interrupt takes the thread off the waiting
			    	    // count and it waits again.
			    	    mutex.wait();
			    	    _waiting--;
			    	    break;
		    	    }catch(InterruptedException ignore ){_waiting--;}
				}
		    }
		    // Terminated while waiting, the thread throws instead of counting itself in.
		    if(_finish) throw new ConcurrentException();
		    _current++; 
		}
	}
	
	/**
	 * Leaves the concurrent section.
	 */    
	public void leave(){ 
		synchronized(mutex) {
			try{
				if(concurrent()<_current && concurrent()>=0) return;
				mutex.notify();
			}catch(NoSuchElementException e){
			}catch(Throwable e){throw e;
			}finally{_current--;}
		}
	}
	
	/**
	 * Waits until no job is working or waiting.
	 */    
	public void waitWorkingJob() {
	    // Polls every 100 ms, letting go of mutex between checks so enter and leave can proceed.
	    for(;;){
	    	synchronized(mutex){
	    		if(_current==0 && _waiting==0) return;
	    	}
			try{Thread.sleep(100);}catch(Exception ignore) {}
	    }
	}
	
	class Info extends com.quavotia.oneoone.framework.resource.ResourceRecord{
		public String get(int idx) {
			switch(idx){
			case 0: {return concurrent()==-1?"unlimited":""+concurrent();}
			case 1: {return ""+_current;}
			case 2: {return ""+_waiting;}
			default: return "";
			}
		}
		public int size() {return 3;}
	}
	private static com.quavotia.oneoone.framework.resource.ResourceHeader _header = 
	  new com.quavotia.oneoone.framework.resource.ResourceHeader(){
	    public String get(int idx)
	    {
	       switch(idx){
	       case 0: return "Max. of concurrent jobs";
	       case 1: return "No. of working jobs";
	       case 2: return "No. of waiting jobs";
	       default: return "";
	       }
	    }
	    public int size() {return 3;}
	  };
	
	public String getPrompt() {return "Concurrent information";}
    public com.quavotia.oneoone.framework.resource.ResourceHeader getHeader() {return _header;}
	/**
	 * One row, whose Info reads the live counts each time.
	 */
	public int size() {return 1;}
	public com.quavotia.oneoone.framework.resource.ResourceRecord get(int i) {
			if(i==0) return new Info();
			return null;
	}
}
