/*
 * A Runnable whose name ExecutorJob reports as its job subject in place of the executor's subject.
 */
package com.quavotia.common.concurrent;

public interface NamedRunnable extends Runnable {

	public String getRunnableName() ;	
}
