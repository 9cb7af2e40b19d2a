/*
 * Column titles for lead records: indexes 0 to 3 give Id, Boundary, Direction and No. of Flows,
 * and any other index gives an empty string.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.framework.resource.ResourceHeader;

class Header extends ResourceHeader {
	public String get(int idx) {
		switch(idx) {
		case 0: return "Id";
		case 1: return "Boundary";
		case 2: return "Direction";
		case 3: return "No. of Flows";
		default: return "";
		}
	}
	public int size() {
		return 4;
	}
}
