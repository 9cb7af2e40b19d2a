/*
 * Names the four states a group member can be in.
 */
package com.quavotia.oneoone.transceiverx.util.ft;

public enum MemberState {
	Join,
	Master,
	MasterCandidate,
	Standby
}
