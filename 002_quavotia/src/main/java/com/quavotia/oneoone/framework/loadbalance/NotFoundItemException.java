/*
 * Checked exception that Selector.getSelectee throws when select returns null.
 */
package com.quavotia.oneoone.framework.loadbalance;

public class NotFoundItemException extends Exception {

	public NotFoundItemException() {
		super();
	}

	public NotFoundItemException(String s) {
		super(s);
	}

}
