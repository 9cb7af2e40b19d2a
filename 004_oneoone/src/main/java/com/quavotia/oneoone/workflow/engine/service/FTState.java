/*
 * FTService states: Unknown initially and after stop, else Standby or Active.
 */
package com.quavotia.oneoone.workflow.engine.service;

public enum FTState
{
	Unknown
	,Standby
	,Active
	;
}
