/*
 * A map whose getValue and setValue add the owner id plus ".p." to each key; for id "c1", key "x"
 * is stored as "c1.p.x". Plain get and put bypass that prefix.
 */
package com.quavotia.oneoone.workflow;

import java.util.HashMap;

public class FlowControlProperties extends HashMap<String,Object> {
	private String keyPrefix;
	
	public FlowControlProperties(String id) {
		keyPrefix = id;
		keyPrefix += ".p.";
	}
	public <T> T getValue(String key) {
		return (T)get(keyPrefix+key);
	}
	public Object setValue(String key,Object value) {
		return put(keyPrefix+key,value);
	}
	
}
