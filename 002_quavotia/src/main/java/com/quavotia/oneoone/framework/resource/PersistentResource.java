/*
 * A Resource that can be loaded from a DOM Element and saved to a stream, with a persistence tag
 * and a comment.
 */
package com.quavotia.oneoone.framework.resource;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;

public interface PersistentResource extends Resource
{
	public void load(Element element) throws PersistenceException;

	public void save(OutputStream out, int order) throws IOException;

	public String getPersistentTag();

	public String getComment();
}
