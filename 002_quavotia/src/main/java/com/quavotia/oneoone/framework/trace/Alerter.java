package com.quavotia.oneoone.framework.trace;

/**
 * Receiver for alerts; each Alert is handed over through fireAlert.
 */
public interface Alerter
{
	/**
	 * Fire Alerter event method.
	 */
	public void fireAlert(Alert alert);
}
