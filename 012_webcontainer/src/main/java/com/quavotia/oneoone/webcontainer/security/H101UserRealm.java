/*
 * Implements a UserRealm that recognises nobody: lookups, authentication and role pushes and pops
 * return null, checks return false, and logout and disassociate do nothing.
 */
package com.quavotia.oneoone.webcontainer.security;

import java.security.Principal;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.security.UserRealm;

public class H101UserRealm implements UserRealm {
	private String name;
	/**
	 * A principal always named "Anonymous" that reports itself unauthenticated; no method in this
	 * class creates one.
	 */
	class User implements Principal {
		public String getName() {
			return "Anonymous";
		}
		
		public boolean isAuthenticated() {
			return false;
		}
	}

	public String getName() {
		return name;
	}

	public Principal getPrincipal(String username) {
		return null;
	}

	public Principal authenticate(String username, Object credentials,
			Request request) {
		return null;
	}

	public boolean reauthenticate(Principal user) {
		return false;
	}

	public boolean isUserInRole(Principal user, String roleName) {
		return false;
	}

	public void disassociate(Principal user) {
	}

	public Principal pushRole(Principal user, String role) {
		return null;
	}

	public Principal popRole(Principal user) {
		return null;
	}

	public void logout(Principal user) {
	}
}
