/*
 * Routes each lookup or list by the name's first segment to a context from the prefix table and
 * passes the remainder on; this context holds no bindings itself. Name overloads from
 * ReadOnlyContext reach the String methods here, and every write is refused there.
 */
package com.quavotia.oneoone.framework.naming;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The initial context of the framework's name service: the first part of a name is the prefix of
 * a configured context factory, and the rest is looked up in the context that factory gave
 * ("hosts/x" is "x" in the "hosts" context).
 */
public class DefaultInitialContext extends ReadOnlyContext {
	/**
	 * Prefix to Context; not copied, so every context made by lookup("") shares this same table.
	 */
	private Hashtable contexts;

	public DefaultInitialContext(Hashtable environment, Hashtable contexts) {
		super(environment);
		this.contexts = contexts == null ? new Hashtable() : contexts;
	}

	private Context getContext(String prefix) throws NamingException {
		Context ctx = (Context) contexts.get(prefix);
		if (ctx == null)
			throw new NameNotFoundException("no context for " + prefix);
		return ctx;
	}

	/**
	 * Splits at the first slash only: "hosts/a/b" gives head "hosts" and tail "a/b"; without a
	 * slash the tail is "", so lookup("hosts") returns what the hosts context gives for its empty
	 * name.
	 */
	private static String head(String name) {
		int idx = name.indexOf('/');
		return idx < 0 ? name : name.substring(0, idx);
	}

	private static String tail(String name) {
		int idx = name.indexOf('/');
		return idx < 0 ? "" : name.substring(idx + 1);
	}

	public Object lookup(String name) throws NamingException {
		if (name.length() == 0)
			return new DefaultInitialContext(environment, contexts);
		return getContext(head(name)).lookup(tail(name));
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		// The empty name lists the prefixes themselves, each paired with the class of its context.
		if (name.length() == 0) {
			Vector<NameClassPair> v = new Vector<NameClassPair>();
			for (Enumeration e = contexts.keys(); e.hasMoreElements();) {
				String prefix = (String) e.nextElement();
				v.add(new NameClassPair(prefix, contexts.get(prefix).getClass().getName()));
			}
			return new Enumerator<NameClassPair>(v.elements());
		}
		return getContext(head(name)).list(tail(name));
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		if (name.length() == 0) {
			Vector<Binding> v = new Vector<Binding>();
			for (Enumeration e = contexts.keys(); e.hasMoreElements();) {
				String prefix = (String) e.nextElement();
				v.add(new Binding(prefix, contexts.get(prefix)));
			}
			return new Enumerator<Binding>(v.elements());
		}
		return getContext(head(name)).listBindings(tail(name));
	}
}
