/*
 * Callback contract for MessageTransformer: enterMember returns how many instances to visit, and
 * enterMemberInstance returning false ends that member's loop early. leaveMemberInstance's result
 * is not read, and leaveMember and leaveSchema close each level.
 */
package com.quavotia.oneoone.document.message;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

public interface TransformHandler {
	public void enterSchema(IOISchema schema, Object source) throws TransformException;
	public int enterMember(IOIElement element, Object source) throws TransformException;
	public boolean enterMemberInstance(IOIElement element, int index, Object source) throws TransformException;
	public boolean leaveMemberInstance(IOIElement element, int index, Object source) throws TransformException;
	public void leaveMember(IOIElement element, Object source) throws TransformException;
	public void leaveSchema(IOISchema schema, Object source) throws TransformException;
}
