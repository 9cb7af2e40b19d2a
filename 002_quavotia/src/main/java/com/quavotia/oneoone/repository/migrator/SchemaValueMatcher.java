/*
 * Rewrites old schema names through a static map that setSchemaList shares across all callers.
 */
package com.quavotia.oneoone.repository.migrator;

import java.util.Map;

public class SchemaValueMatcher {
	public static Map schemaMap;
	public static String DATA_SOURCE_PATH = null;

	public SchemaValueMatcher() {
	}

	public static void setSchemaList(Map schemaList) {
		schemaMap = schemaList;
	}

	/**
	 * Returns the input unchanged when no map is set, or the value is "null", blank, has no dot or
	 * starts with a dot (".a" has index 0), or has no non-null mapping.
	 */
	public static String getNewSchemaValue(String oldSchemaValue) {
		if (schemaMap == null)
			return oldSchemaValue;

		if (oldSchemaValue.equals("null")) {
			return oldSchemaValue;
		}
		if (oldSchemaValue.trim().equals("")) {
			return oldSchemaValue;
		}
		if (oldSchemaValue.indexOf('.') <= 0) {
			return oldSchemaValue;
		}

		if (schemaMap.containsKey(oldSchemaValue)) {
			Object objValue = schemaMap.get(oldSchemaValue);
			if (objValue != null) {
				return objValue.toString();
			}
		}
		return oldSchemaValue;
	}
}
