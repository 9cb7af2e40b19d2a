/*
 * Declares read access to a user's name, password and level, plus a level check.
 */
package com.quavotia.oneoone.framework.auth;

public interface User {
	String getUserName();
	String getPassword();
	String getLevel();
	boolean authorized(String level);
}
