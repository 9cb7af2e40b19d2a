/*
 * Rebuilds a DOM document from a JSON object as a transformer reports schema elements. Each
 * instance becomes an element appended under the current DOM parent, and leaf values become its
 * text. Two stacks move in step, one for DOM parents and one for the matching JSON objects:
 * non-leaf instances push both and leaveMemberInstance pops both. enterSchema must run first,
 * since it sets the input, creates the document's root element and seeds both stacks.
 */
package com.quavotia.oneoone.document.message.json;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.TransformException;
import com.quavotia.oneoone.document.message.TransformHandler;

import java.util.Stack;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JSONTransformHandler implements TransformHandler {

	private Document doc;
	private boolean includeSchema;

	public JSONTransformHandler(Document doc, boolean includeSchema) {
		this.doc = doc;
		this.includeSchema = includeSchema;
	}

	private Stack docParents = new Stack();
	private JSONObject json;
	private Stack jsonParents = new Stack();

	public void enterSchema(IOISchema schema, Object is)
			throws TransformException {
		// The input must be a JSONObject, otherwise this cast throws ClassCastException.
		json = (JSONObject) is;
		Element root = doc.createElementNS(null, schema.getName());

		doc.appendChild(root);

		docParents.push(root);
		if (includeSchema) {
			// Expects the schema name to key an object inside the input.
			jsonParents.push(json.getJSONObject(schema.getName()));
		} else {
			jsonParents.push(json);
		}
	}

	public int enterMember(IOIElement element, Object is)
			throws TransformException {
		JSONObject jsonParent = (JSONObject) jsonParents.peek();

		Object jsonChild = jsonParent.get(element.getName());
		// A missing key fails only for required elements. A repeating element must hold an array,
		// and an empty array fails only when required: minOccurs 1, maxOccurs 3 with [] throws
		// "empty json array".
		if (jsonChild == null) {
			if (element.getMinOccursAttrValue() > 0) {
				throw new TransformException("Not found element: "
						+ element.getName());
			}
		} else if (element.getMaxOccursAttrValue() > 1) {
			if (jsonChild instanceof JSONArray) {

				JSONArray array = (JSONArray) jsonChild;

				if (array.size() == 0) {
					if (element.getMinOccursAttrValue() > 0) {
						throw new TransformException("empty json array: "
								+ element.getName());
					}
				}
			} else {
				throw new TransformException("Not found json array: "
						+ element.getName());
			}
		}
		// maxOccurs is returned whatever the array length; enterMemberInstance returns false once
		// count passes the data.
		return element.getMaxOccursAttrValue();
	}

	public boolean enterMemberInstance(IOIElement element, int count, Object is)
			throws TransformException {

		Element parent = (Element) docParents.peek();
		JSONObject jsonParent = (JSONObject) jsonParents.peek();

		final Object jsonChild = jsonParent.get(element.getName());
		if (jsonChild == null) {
			return false;
		}

		// count is a zero-based index: for an array of two values, counts 0 and 1 create elements
		// and count 2 returns before any element is appended.
		if (element.getMaxOccursAttrValue() > 1
				&& ((JSONArray) jsonChild).size() <= count) {
			return false;
		}

		Element child = doc.createElementNS(null, element.getName());
		parent.appendChild(child);

		if (element.getMaxOccursAttrValue() > 1) {
			JSONArray array = (JSONArray) jsonChild;

			if (array.size() <= count) {
				return false;
			}

			if (element.isLeaf()) {
				Object value = array.get(count);

				// A JSON null leaves the element empty, mirroring how the serializer writes
				// elements that have no text.
				if (!JSONUtils.isNull(value)) {
					child.appendChild(doc.createTextNode(value.toString()));
				}
			} else {
				docParents.push(child);
				// Each array entry for a group must itself be a JSON object.
				jsonParents.push(array.getJSONObject(count));
			}
		} else {
			if (element.isLeaf()) {
				if (!JSONUtils.isNull(jsonChild)) {
					child.appendChild(doc.createTextNode(jsonChild.toString()));
				}
			} else {
				docParents.push(child);
				// The value must be a JSON object, since later calls cast the top of jsonParents
				// to one.
				jsonParents.push(jsonChild);
			}
		}

		return true;
	}

	public boolean leaveMemberInstance(IOIElement element, int count, Object is)
			throws TransformException {
		if (!element.isLeaf()) {
			docParents.pop();
			jsonParents.pop();
		}
		return true;
	}

	public void leaveMember(IOIElement element, Object is)
			throws TransformException {
	}

	public void leaveSchema(IOISchema schema, Object is)
			throws TransformException {
	}

}
