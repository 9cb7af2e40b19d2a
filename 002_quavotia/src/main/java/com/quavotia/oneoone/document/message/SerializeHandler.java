/*
 * Callback contract for MessageSerializer: it calls enterDocument and enterSchema once, then
 * enterMember with the matched count, one enterMemberInstance/leaveMemberInstance pair per matched
 * element with the index starting at 0, and leaveMember, and closes with leaveSchema and
 * leaveDocument.
 */
package com.quavotia.oneoone.document.message;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface SerializeHandler {
	public void enterDocument(IOISchema schema, Document dom) throws SerializeException;
	public void enterSchema(IOISchema schema, Node root) throws SerializeException;
	public void enterMember(IOIElement element, int count) throws SerializeException;
	/**
	 * The returned boolean is ignored by MessageSerializer.
	 */
	public boolean enterMemberInstance(IOIElement element, int index, Node node) throws SerializeException;
	public boolean leaveMemberInstance(IOIElement element, int index, Node node) throws SerializeException;
	public void leaveMember(IOIElement element, int count) throws SerializeException;
	public void leaveSchema(IOISchema schema, Node root) throws SerializeException;
	public void leaveDocument(IOISchema schema, Document dom) throws SerializeException;
}
