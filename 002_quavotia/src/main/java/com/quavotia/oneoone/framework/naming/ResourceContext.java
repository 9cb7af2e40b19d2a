/*
 * Resolves names against the live resource tree on each call: the base resource is looked up again
 * every time and names are walked child by child, so changes to the tree show without rebuilding
 * the context. lookup returns Resource objects, while list and listBindings describe the children
 * of the named resource.
 */
package com.quavotia.oneoone.framework.naming;

import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A read-only context over a part of the resource tree: the resource at the given path under the
 * root (for example "auth/hosts"). A name "a/b" is the child with id "a" and then its child "b";
 * the objects bound are the resources themselves. The root is ResourceManager.getRoot() when none
 * is given.
 */
public class ResourceContext extends ReadOnlyContext {
	private String path;
	private Resource root;

	public ResourceContext(Hashtable environment, String path, Resource root) {
		super(environment);
		this.path = path;
		this.root = root;
	}

	private Resource getBase() throws NamingException {
		Resource top = root != null ? root : ResourceManager.getRoot();
		if (top == null)
			throw new NameNotFoundException("no resource tree");
		// getResource is given a path starting with the top resource's own id: with top id "root"
		// and path "auth/hosts" it is asked for "root/auth/hosts".
		Resource base = top.getResource(top.getResourceId() + "/" + path);
		if (base == null)
			throw new NameNotFoundException("resource " + path + " not found");
		return base;
	}

	private Resource find(String name) throws NamingException {
		Resource rc = getBase();
		// Empty segments are skipped, so "a//b", "/a" and "a/" all reach the same child, and the
		// empty name gives the base itself.
		String[] parts = name.split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0)
				continue;
			Resource child = rc.getChild(parts[i]);
			if (child == null)
				throw new NameNotFoundException(name + " not found in " + path);
			rc = child;
		}
		return rc;
	}

	public Object lookup(String name) throws NamingException {
		// The empty name yields a fresh context over the same path and root; any other name yields
		// the Resource found, not a context.
		if (name.length() == 0)
			return new ResourceContext(environment, path, root);
		return find(name);
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		Vector<NameClassPair> v = new Vector<NameClassPair>();
		Enumeration children = find(name).getChildren();
		// A null enumeration from getChildren is treated as no children.
		while (children != null && children.hasMoreElements()) {
			Resource child = (Resource) children.nextElement();
			v.add(new NameClassPair(child.getResourceId(), child.getClass().getName()));
		}
		return new Enumerator<NameClassPair>(v.elements());
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		Vector<Binding> v = new Vector<Binding>();
		Enumeration children = find(name).getChildren();
		while (children != null && children.hasMoreElements()) {
			Resource child = (Resource) children.nextElement();
			v.add(new Binding(child.getResourceId(), child.getClass().getName(), child));
		}
		return new Enumerator<Binding>(v.elements());
	}

	public String getNameInNamespace() throws NamingException {
		return path;
	}
}
