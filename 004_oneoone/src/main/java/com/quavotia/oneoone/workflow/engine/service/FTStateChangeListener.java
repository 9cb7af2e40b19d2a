/*
 * Callbacks FTService runs on executor threads after each Active or Standby transition.
 */
package com.quavotia.oneoone.workflow.engine.service;

public interface FTStateChangeListener
{
	public void onBecomeActive();	
	
	public void onBecomeStandby();	
}
