/*
 * Groups a user manager and a trusted-host manager as elements of one authentication resource that
 * is kept out of indexing, and exposes static checks that hand off to them. Both managers are
 * static fields, so every AuthService instance adds the same two objects.
 */
package com.quavotia.oneoone.framework.auth;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;

public class AuthService extends AbstractPersistentResource {

	protected static UserManager um = new UserManager();
	protected static TrustedHostManager tm = new TrustedHostManager();
	
	public AuthService() {
		addElement(um);
		addElement(tm);
	}
	
	public String getResourceName() {
		return "Authentication";
	}
	
	public String getResourceId() {
		return "auth";
	}

	public String getResourceType() {
		return "auth";
	}

	public static boolean isValidUser(String u, String p) {
		return um.isValidUser(u, p);
	}
	
	public static User getUser(String u) {
		return um.getUser(u);
	}
	
	public static boolean isTrustedHost(String h) {
		return tm.isTrustedHost(h);
	}

	public boolean indexible() {
		return false;
	}

}
