/*
 * Writes an XML document's member values into a TN3270 screen and submits it. serialize stores the
 * terminal and a name-to-buffer-address map in fields, passes itself as handler to the inherited
 * serialize traversal, then calls keyEnter once the traversal returns. During the traversal,
 * enterMember rejects any element that is not a MEMBER, and enterMemberInstance types each value
 * at its mapped address. The other callbacks do nothing.
 */
package com.quavotia.oneoone.document.message.tn3270;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.MessageSerializer;
import com.quavotia.oneoone.document.message.SerializeException;
import com.quavotia.oneoone.document.message.SerializeHandler;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TN3270Serializer 
extends MessageSerializer 
implements SerializeHandler {
	/**
	 * Hold the arguments of the latest serialize call so that the traversal callbacks can reach
	 * the terminal and the address map.
	 */
	TN3270 tn;
	Hashtable screenMap;

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#enterDocument(com.quavotia.oneoone.document.element.IOISchema, org.w3c.dom.Document)
	 */
	public void enterDocument(IOISchema node, Document document)
		throws SerializeException {
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#enterMember(com.quavotia.oneoone.document.element.IOIElement, int)
	 */
	public void enterMember(IOIElement element, int child_count)
		throws SerializeException {
		// only field elements are accepted
		if(element.getElementType() != IOIElement.MEMBER)
			throw new SerializeException();
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#enterMemberInstance(com.quavotia.oneoone.document.element.IOIElement, int, Node)
	 */
	public boolean enterMemberInstance(IOIElement element, int occurIndex, Node current)
		throws SerializeException {
		// Every member name must be a key of screenMap that maps to an Integer buffer address. The
		// cursor moves there before the empty check, so an element with no child still moves the
		// cursor.
		int bufferAddress = ((Integer)screenMap.get(element.getName())).intValue();

		tn.setCursorPosition(bufferAddress);
		Node child = ( (Element)current).getFirstChild();
		if (child == null)
			return false;
	
		String value = child.getNodeValue();
		String valuePreproc = Util.addSpaceBetweenKoreanWord(value);

		// The length attribute limits the text passed to leftSubstring after the spacing step, so
		// any spaces added there count toward the limit.
		int max = element.getLengthAttrValue();
		tn.insertString(Util.leftSubstring(valuePreproc, max));
		return false;
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#enterSchema(com.quavotia.oneoone.document.element.IOISchema, org.w3c.dom.Node)
	 */
	public void enterSchema(IOISchema node, Node current)
		throws SerializeException {
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#leaveDocument(com.quavotia.oneoone.document.element.IOISchema, org.w3c.dom.Document)
	 */
	public void leaveDocument(IOISchema node, Document document)
		throws SerializeException {
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#leaveMember(com.quavotia.oneoone.document.element.IOIElement, int)
	 */
	public void leaveMember(IOIElement element, int child_count)
		throws SerializeException {
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#leaveMemberInstance(com.quavotia.oneoone.document.element.IOIElement, int, Node)
	 */
	public boolean leaveMemberInstance(IOIElement element, int occurIndex, Node current)
		throws SerializeException {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.SerializeHandler#leaveSchema(com.quavotia.oneoone.document.element.IOISchema, org.w3c.dom.Node)
	 */
	public void leaveSchema(IOISchema node, Node current)
		throws SerializeException {
	}
	
	/**
	 * Synchronized because tn and screenMap live in instance fields, so concurrent calls on one
	 * serializer would overwrite each other's terminal and map. keyEnter runs only if the
	 * traversal finishes without throwing.
	 */
	public synchronized void serialize(IOISchema ascii, Document xml,
					TN3270 tn, Hashtable screenMap)
	throws Exception {
		this.tn = tn;
		this.screenMap = screenMap;
		serialize(ascii, xml, this);
		tn.keyEnter();
	}
}
