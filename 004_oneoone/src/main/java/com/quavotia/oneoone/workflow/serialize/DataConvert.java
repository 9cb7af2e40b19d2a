package com.quavotia.oneoone.workflow.serialize;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.workflow.RepositoryManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Converts bean property values to the text saved in a project document and back: primitives,
 * their wrappers and strings by their text, schemas by their repository id.
 */
public class DataConvert {
	private static Logger logger = LogManager.getLogger(DataConvert.class);

	/**
	 * The saved text of a value; null is saved as "".
	 */
	public static String objToString(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof IOISchema) {
			return ((IOISchema) obj).getId();
		}
		return obj.toString();
	}

	/**
	 * The value of the given type that the saved text stands for. Null text, and empty text for
	 * any type but String, give null; so does a schema id the repository does not hold.
	 */
	public static Object stringToObj(String str, Class type) {
		if (str == null) {
			return null;
		}
		if (type == String.class || type == Object.class) {
			return str;
		}
		if (str.length() == 0) {
			return null;
		}
		if (type == Integer.TYPE || type == Integer.class) {
			return Integer.valueOf(str.trim());
		} else if (type == Long.TYPE || type == Long.class) {
			return Long.valueOf(str.trim());
		} else if (type == Short.TYPE || type == Short.class) {
			return Short.valueOf(str.trim());
		} else if (type == Byte.TYPE || type == Byte.class) {
			return Byte.valueOf(str.trim());
		} else if (type == Float.TYPE || type == Float.class) {
			return Float.valueOf(str.trim());
		} else if (type == Double.TYPE || type == Double.class) {
			return Double.valueOf(str.trim());
		} else if (type == Boolean.TYPE || type == Boolean.class) {
			return Boolean.valueOf(str.trim());
		} else if (type == Character.TYPE || type == Character.class) {
			return Character.valueOf(str.charAt(0));
		} else if (IOISchema.class.isAssignableFrom(type)) {
			try {
				return RepositoryManager.getSchema(str);
			} catch (Exception e) {
				logger.error("schema " + str + " not found", e);
				return null;
			}
		}
		return null;
	}
}
