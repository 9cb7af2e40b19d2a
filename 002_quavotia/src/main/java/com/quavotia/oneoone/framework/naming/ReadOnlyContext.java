/*
 * Base for the framework's read-only JNDI contexts. Subclasses supply lookup, list and
 * listBindings for String names, and each Name overload here converts to a string and calls them.
 * Every write and subcontext operation throws OperationNotSupportedException, while environment
 * handling, name parsing and composition are shared by all subclasses.
 */
package com.quavotia.oneoone.framework.naming;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Common part of the framework's contexts: names are "/"-separated composite names, and the
 * namespace is read only (it mirrors the resource tree), so binding operations are refused.
 */
abstract class ReadOnlyContext implements Context {
	/**
	 * A per-instance copy of the table given, so addToEnvironment and removeFromEnvironment never
	 * change the caller's table.
	 */
	protected Hashtable environment;

	/**
	 * One stateless parser shared by all contexts, whatever name it is asked for.
	 */
	protected static final NameParser PARSER = new NameParser() {
		public Name parse(String name) throws NamingException {
			return new CompositeName(name);
		}
	};

	protected ReadOnlyContext(Hashtable environment) {
		this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
	}

	/**
	 * Implementations receive names already flattened to strings by the Name overloads below, and
	 * the empty name for the context itself.
	 */
	public abstract Object lookup(String name) throws NamingException;

	public abstract NamingEnumeration<NameClassPair> list(String name) throws NamingException;

	public abstract NamingEnumeration<Binding> listBindings(String name) throws NamingException;

	/**
	 * A CompositeName such as a/b turns into the string "a/b", so the subclass splits it again by
	 * slash.
	 */
	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		return list(name.toString());
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}

	/**
	 * No links exist in these contexts, so a link lookup is a plain lookup.
	 */
	public Object lookupLink(Name name) throws NamingException {
		return lookup(name);
	}

	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	/**
	 * Writes are refused whatever the name, even one that is not bound.
	 */
	public void bind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void bind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void rebind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void rebind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void unbind(Name name) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void unbind(String name) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void rename(String oldName, String newName) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void destroySubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public Context createSubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("read only context");
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return PARSER;
	}

	public NameParser getNameParser(String name) throws NamingException {
		return PARSER;
	}

	/**
	 * Prefix "auth" and name "hosts" give "auth/hosts"; cloning leaves the caller's prefix Name
	 * unchanged.
	 */
	public Name composeName(Name name, Name prefix) throws NamingException {
		Name result = (Name) prefix.clone();
		result.addAll(name);
		return result;
	}

	public String composeName(String name, String prefix) throws NamingException {
		return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		return environment.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return environment.remove(propName);
	}

	/**
	 * A copy, so changes to the returned table do not reach this context.
	 */
	public Hashtable<?, ?> getEnvironment() throws NamingException {
		return (Hashtable) environment.clone();
	}

	public void close() throws NamingException {
	}

	/**
	 * The empty string marks the namespace root; ResourceContext returns its path instead.
	 */
	public String getNameInNamespace() throws NamingException {
		return "";
	}

	/**
	 * A NamingEnumeration over an Enumeration.
	 */
	static class Enumerator<T> implements NamingEnumeration<T> {
		/**
		 * Wraps an enumeration over a snapshot Vector; close frees nothing.
		 */
		private final java.util.Enumeration<T> e;

		Enumerator(java.util.Enumeration<T> e) {
			this.e = e;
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
