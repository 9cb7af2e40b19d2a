/*
 * Implements a JNDI context whose bindings live in one static table, so every instance shares
 * them. Each Name overload converts to a string and calls the String method, and the whole string
 * is a single key. Bind and rename do their check and update under the table's lock. List
 * operations snapshot the table into a Vector. Subcontext operations are refused.
 */
package com.quavotia.oneoone.framework.jndi.flat;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * A flat namespace held in memory: every name (the whole string) is bound directly in one table
 * shared by all FlatCtx instances of the process. There are no subcontexts.
 */
public class FlatCtx implements Context {
	/**
	 * Static, so contexts built from any environment see and change the same bindings, and these
	 * outlive close(). Hashtable rejects null, so binding a null object throws
	 * NullPointerException.
	 */
	private static final Hashtable bindings = new Hashtable();

	private static final NameParser parser = new NameParser() {
		public Name parse(String name) throws NamingException {
			return new CompositeName(name);
		}
	};

	/**
	 * Each instance owns a copy of the environment given, so addToEnvironment on one context
	 * reaches neither the caller's table nor other contexts.
	 */
	private Hashtable env;

	FlatCtx(Hashtable environment) {
		env = environment == null ? new Hashtable() : (Hashtable) environment.clone();
	}

	public Object lookup(String name) throws NamingException {
		// The empty name stands for this context, returned as a new instance with a copy of this
		// environment.
		if (name.length() == 0)
			return new FlatCtx(env);
		// The whole string is the key: "a/b" is one name, not b inside a.
		Object obj = bindings.get(name);
		if (obj == null)
			throw new NameNotFoundException(name + " not found");
		return obj;
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public void bind(String name, Object obj) throws NamingException {
		if (name.length() == 0)
			throw new NamingException("cannot bind empty name");
		// Check and put happen under the table's lock, so of two callers binding the same name
		// only one succeeds.
		synchronized (bindings) {
			if (bindings.containsKey(name))
				throw new NameAlreadyBoundException(name);
			bindings.put(name, obj);
		}
	}

	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	public void rebind(String name, Object obj) throws NamingException {
		if (name.length() == 0)
			throw new NamingException("cannot bind empty name");
		// Unlike bind, an existing binding is replaced without error.
		bindings.put(name, obj);
	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	public void unbind(String name) throws NamingException {
		// Removing a name that is not bound does nothing and raises no error.
		bindings.remove(name);
	}

	public void unbind(Name name) throws NamingException {
		unbind(name.toString());
	}

	public void rename(String oldName, String newName) throws NamingException {
		synchronized (bindings) {
			// The new name is checked before the old one is removed, so a failing rename leaves
			// the table unchanged; renaming a bound name to itself throws
			// NameAlreadyBoundException.
			if (bindings.containsKey(newName))
				throw new NameAlreadyBoundException(newName);
			Object obj = bindings.remove(oldName);
			if (obj == null)
				throw new NameNotFoundException(oldName + " not found");
			bindings.put(newName, obj);
		}
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		rename(oldName.toString(), newName.toString());
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		if (name.length() != 0)
			throw new NamingException("flat context has no subcontexts");
		// Snapshot taken under the lock: the returned enumeration does not see binds or unbinds
		// made afterwards.
		Vector<NameClassPair> v = new Vector<NameClassPair>();
		synchronized (bindings) {
			for (Enumeration e = bindings.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				v.add(new NameClassPair(key, bindings.get(key).getClass().getName()));
			}
		}
		return new Enumerator<NameClassPair>(v);
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		return list(name.toString());
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		if (name.length() != 0)
			throw new NamingException("flat context has no subcontexts");
		Vector<Binding> v = new Vector<Binding>();
		synchronized (bindings) {
			for (Enumeration e = bindings.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				v.add(new Binding(key, bindings.get(key)));
			}
		}
		return new Enumerator<Binding>(v);
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("flat context has no subcontexts");
	}

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("flat context has no subcontexts");
	}

	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(name.toString());
	}

	/**
	 * There are no links, so a link lookup is a plain lookup.
	 */
	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookup(name);
	}

	public NameParser getNameParser(String name) throws NamingException {
		return parser;
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return parser;
	}

	public String composeName(String name, String prefix) throws NamingException {
		return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
	}

	/**
	 * Prefix "jdbc" and name "db" give "jdbc/db"; the prefix is cloned so the caller's Name stays
	 * unchanged. Looking the result up here treats it as one flat key.
	 */
	public Name composeName(Name name, Name prefix) throws NamingException {
		Name result = (Name) prefix.clone();
		result.addAll(name);
		return result;
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		return env.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return env.remove(propName);
	}

	/**
	 * A copy, so changes to the returned table do not reach this context.
	 */
	public Hashtable<?, ?> getEnvironment() throws NamingException {
		return (Hashtable) env.clone();
	}

	/**
	 * Nothing to release: bindings live in the shared static table.
	 */
	public void close() throws NamingException {
	}

	public String getNameInNamespace() throws NamingException {
		return "";
	}

	/**
	 * Enumerates a Vector built by list or listBindings; close has nothing to free.
	 */
	static class Enumerator<T> implements NamingEnumeration<T> {
		private final Enumeration<T> e;

		Enumerator(Vector<T> v) {
			e = v.elements();
		}

		public boolean hasMore() {
			return e.hasMoreElements();
		}

		public T next() {
			return e.nextElement();
		}

		public boolean hasMoreElements() {
			return e.hasMoreElements();
		}

		public T nextElement() {
			return e.nextElement();
		}

		public void close() {
		}
	}
}
