/*
 * Builds a JSON object tree from a DOM document as a serializer reports schema elements through
 * enter/leave callbacks. A stack of JSON objects holds the current container: enterSchema pushes
 * the schema object or the root, each non-leaf instance pushes its own object, and
 * leaveMemberInstance pops it, so callbacks must arrive properly nested. Leaf text becomes a
 * BigDecimal for numeric schema types, a string otherwise, or JSON null when the node has no text,
 * and elements with maxOccurs above 1 collect into arrays.
 */
package com.quavotia.oneoone.document.message.json;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.SerializeException;
import com.quavotia.oneoone.document.message.SerializeHandler;

import java.math.BigDecimal;
import java.util.Stack;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class JSONSerializeHandler implements SerializeHandler {

	private JSONObject root;
	private Stack<JSONObject> parentStack = new Stack<JSONObject>();
	/**
	 * When true, all output nests under a key named after the schema instead of sitting directly
	 * in root.
	 */
	private boolean includeSchema;

	public JSONSerializeHandler(JSONObject root) {
		this(root, true);
	}

	public JSONSerializeHandler(JSONObject root, boolean includeSchema) {
		this.root = root;
		this.includeSchema = includeSchema;
	}

	public void enterDocument(IOISchema schema, Document dom)
			throws SerializeException {
	}

	public void enterSchema(IOISchema schema, Node node)
			throws SerializeException {
		if (includeSchema) {
			root.put(schema.getName(), new JSONObject());
			JSONObject parent = root.getJSONObject(schema.getName());
			parentStack.push(parent);
		} else {
			parentStack.push(root);
		}
	}

	public void enterMember(IOIElement element, int count) throws SerializeException {
		if (element.isLeaf()) {
			return;
		}
		// Optional groups (minOccurs 0) and single groups return here. For minOccurs 0, maxOccurs
		// 5, the array appears only when enterMemberInstance meets the first instance, so no key
		// is written if none occurs.
		if (element.getMinOccursAttrValue() == 0 || element.getMaxOccursAttrValue() <= 1) {
			return;
		}

		JSONObject parent = parentStack.peek();
		// Required repeating groups get an empty array up front, so their key is present even when
		// no instance follows. A single group gets its object from its instance.
		parent.put(element.getName(), new JSONArray());
	}

	public boolean enterMemberInstance(IOIElement element, int count, Node node)
			throws SerializeException {

		// Only the first text child is read; a node with no text child, such as an empty element,
		// keeps JSON null.
		Text text = getFirstChildText(node);

		Object nodeValue = JSONNull.getInstance();
		if (text != null) {
			if (isNumberType(element.getTypeAttrValue())) {
				// BigDecimal keeps the exact digits, so "007" becomes 7; text that is not a plain
				// number, such as "12 " with a trailing space, makes the constructor throw
				// NumberFormatException.
				nodeValue = new BigDecimal(text.getNodeValue());
			} else {
				nodeValue = text.getNodeValue();
			}
		}
		JSONObject parent = parentStack.peek();
		if (element.isLeaf()) {
			if (element.getMaxOccursAttrValue() > 1) {
				if (!parent.containsKey(element.getName())) {
					parent.put(element.getName(), new JSONArray());
				}
				JSONArray array = parent.getJSONArray(element.getName());
				array.add(nodeValue);
			} else {
				// put replaces any value already under this name.
				parent.put(element.getName(), nodeValue);
			}
		} else {
			if (element.getMaxOccursAttrValue() > 1) {
				if (!parent.containsKey(element.getName())) {
					parent.put(element.getName(), new JSONArray());
				}
				JSONArray array = parent.getJSONArray(element.getName());

				array.add(new JSONObject());
				// The new object is read back from the array and becomes the parent for this
				// instance's children until leaveMemberInstance pops it.
				parentStack.push(array.getJSONObject(array.size() - 1));
			} else {
				// An object already under this name is reused rather than replaced.
				if (!parent.containsKey(element.getName())) {
					parent.put(element.getName(), new JSONObject());
				}
				parentStack.push(parent.getJSONObject(element.getName()));
			}
		}
		return false;
	}

	public boolean leaveMemberInstance(IOIElement element, int count, Node node)
			throws SerializeException {
		// Leaves never push, so only non-leaf instances pop, matching the pushes in
		// enterMemberInstance.
		if (!element.isLeaf()) {
			parentStack.pop();
		}
		return false;
	}

	public void leaveMember(IOIElement element, int count)
			throws SerializeException {
	}

	public void leaveSchema(IOISchema schema, Node node)
			throws SerializeException {
	}

	public void leaveDocument(IOISchema schema, Document dom)
			throws SerializeException {
	}

	/**
	 * Only nodes of type TEXT_NODE match; element, comment and CDATA children are skipped.
	 */
	private Text getFirstChildText(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE) {
				return (Text) child;
			}
		}

		return null;
	}

	/**
	 * Schema types whose values are written as JSON numbers; any other type name, including null,
	 * is written as a string.
	 */
	private String[] types = new String[] { "unsignedByte", "unsignedShort",
			"unsignedInt", "unsignedLong", "binary", "byte", "short", "int",
			"long", "decimal", "float", "double", };

	private boolean isNumberType(String name) {
		for (String t : types) {
			if (t.equals(name)) {
				return true;
			}
		}
		return false;
	}

}
