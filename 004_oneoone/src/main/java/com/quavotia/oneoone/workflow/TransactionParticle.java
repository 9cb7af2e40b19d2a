package com.quavotia.oneoone.workflow;

public interface TransactionParticle {
	
    /**
   	 * commit할 준비가 되었나를 체크하여 가능하면 true,불가능하면 false를 return한다.
   	 * 
	 * @throws TransactionException 
   	 */
   	boolean commitable() throws TransactionException;
   	
   	
	/**
	 * Only the hooks before prepare and before commit can report failure. onCommited and
	 * onRolledback declare no checked exception.
	 */
	void onBeforePrepare() throws TransactionException;

	void onBeforeCommit() throws TransactionException;
	
	void onCommited();
	
	void onRolledback();
	
}
