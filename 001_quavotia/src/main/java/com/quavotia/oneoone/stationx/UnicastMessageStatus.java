/*
 * Five distinct int codes, 0 through 4, for unicast message states.
 */
package com.quavotia.oneoone.stationx;

public interface UnicastMessageStatus {
	static final int NOT_ASSIGNED = 0;
	static final int ASSIGN_REQUESTED = 1;
	static final int ASSIGNED = 2;
	static final int LOST = 3;
	static final int DELETED = 4;
}
