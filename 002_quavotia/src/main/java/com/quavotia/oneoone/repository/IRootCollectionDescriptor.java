/*
 * Top collection of a repository tree, adding base and database URIs and lookup of any element by
 * path, optionally with an extension.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;

public interface IRootCollectionDescriptor extends ICollectionDescriptor {

	public String getBase();

	public String getBaseURI();

	public String getDbURI();

	public Object getElement(String path) throws IOIException;

	public Object getElement(String path, String extension) throws IOIException;
}
