/*
 * Common base for collection and document descriptors, giving tree navigation (parent, children,
 * root), identity (id, name, path, URI) and a release state checked by isReleased.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.repository.xmldb.RootCollectionDescriptor;

public interface IElementDescriptor {

	public ICollectionDescriptor getParent() throws IOIException;

	public Object[] getChildren();

	public String getId() throws IOIException;

	public String getName() throws IOIException;

	public String getPath() throws IOIException;

	public String getURI() throws IOIException;

	public RootCollectionDescriptor getRoot();

	public boolean isReleased();

	public void release();

	public String toString();
}
