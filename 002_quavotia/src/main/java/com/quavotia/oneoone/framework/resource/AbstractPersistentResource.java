package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;
import com.quavotia.util.codec.Base64Decoder;
import com.quavotia.util.codec.Base64Encoder;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclass leveled abstract of persisted resource.Extended from
 * AbstractResource, A subclass of which must implements the set of save and
 * load methods the result is that different types of resources could be
 * restored into a single resource configuration file.
 */
public abstract class AbstractPersistentResource extends AbstractResource
		implements PersistentResource {
	protected static final Logger logger = LogManager
			.getLogger(AbstractPersistentResource.class);

	/**
	 * Output a formated xml document of current resource. Order of output is
	 * comment, properties as attributes and then persistent sub resources.
	 * 
	 * @param target
	 *            stream to be written, must not null;
	 * @param depth
	 *            indentation depth of current resource.
	 * @throws IOException
	 *             when io error occurs.
	 */
	@Override
	public void save(OutputStream target, int depth) throws IOException {
		// depth is the number of leading spaces and also the buffer's initial capacity, so it must
		// not be negative. A child is written at depth + 1, giving one more space per nesting
		// level.
		StringBuffer buffer = new StringBuffer(depth);
		for (int i = 0; i < depth; i++) {
			buffer.append(" ");
		}

		String indent = buffer.toString();

		// first output comments
		if (null != getComment()) {
			target.write((indent + "<!-- " + this.getComment() + " -->\n")
					.getBytes());
		}

		// The tag is left open here so that the properties below can be written as attributes of
		// it.
		target.write((indent + "<" + this.getPersistentTag()).getBytes());

		// properties
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		// Only element type 4 (properties) becomes attributes. Commands and infos are not
		// persisted.
		if (enumprop != null) {
			target.write(" ".getBytes());
			while (enumprop.hasMoreElements()) {
				ResourceProperty prop = (ResourceProperty) enumprop
						.nextElement();
				// password properties are written Base64 encoded
				if (prop.getType() == ResourceProperty.TYPE_PASSWORD) {
					// A password that is null or at most one character long is left out entirely,
					// so it will not appear as an attribute on load.
					if (prop.getValue() == null
							|| 1 >= prop.getValue().length()) {
						continue;
					}

					Base64Encoder encoder = new Base64Encoder(prop.getValue());
					target.write((prop.getPath() + "=\""
							+ encoder.processString() + "\" ").getBytes());
				} else {
					target.write((prop.getPath() + "=\""
							+ XMLEncoder.encodeAttr(prop.getValue()) + "\" ")
							.getBytes());
				}
			}
		}

		// sub resources
		Enumeration enumresource = getElements(ResourceElement.ELEMENT_RESOURCE);
		// When a child enumeration exists, an open and close tag pair is written, even if it
		// yields no persistent child. Otherwise the element is self-closed.
		if (enumresource != null) {
			target.write(">\n".getBytes());
			while (enumresource.hasMoreElements()) {
				Resource rc = (Resource) enumresource.nextElement();
				// Children that are not PersistentResource are skipped, so they are neither saved
				// nor expected back by loadResources.
				if (!(rc instanceof PersistentResource)) {
					continue;
				}
				
				((PersistentResource) rc).save(target, depth + 1);
			}

			target.write((indent + "</" + this.getPersistentTag() + ">\n")
					.getBytes());
		} else {
			target.write("/>\n".getBytes());
		}
	}

	/**
	 * Load current resource from an xml element: first properties and then
	 * sub resources.
	 * 
	 * @param source
	 *            element to be read, must not null;
	 * @throws PersistenceException
	 */
	@Override
	public void load(Element source) throws PersistenceException {
		// Properties are loaded before sub resources, matching the order save() writes them.
		loadProperties(source);
		loadResources(source);
	}

	/**
	 * Load properties of current resource
	 * 
	 * @param source
	 * @throws PersistenceException
	 */
	protected void loadProperties(Element source) throws PersistenceException {
		Enumeration enumprops = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumprops != null) {
			while (enumprops.hasMoreElements()) {
				loadProperty(source, (ResourceProperty) enumprops
						.nextElement());
			}
		}
	}

	/**
	 * Load a single property from the attribute named by its path; password
	 * properties are Base64 decoded.
	 * 
	 * @param source
	 * @param prop
	 */
	protected void loadProperty(Element source, ResourceProperty prop) {
		// Every failure is logged and swallowed, so one bad attribute does not stop the remaining
		// properties from loading.
		try {
			String attr = source.getAttribute(prop.getPath());
			// 当属性值为空时，不做设置
			if (null == attr || attr.length() == 0) {
				return;
			}
			// This mirrors save(): type 3 values were Base64 encoded on write and are decoded back
			// here.
			if (prop.getType() == ResourceProperty.TYPE_PASSWORD) {
				Base64Decoder decoder = new Base64Decoder(attr);
				attr = decoder.processString();
			}

			prop.doChangeProperty(attr);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * load sub resources from the given element
	 * 
	 * @param source
	 * @throws PersistenceException
	 */
	protected void loadResources(Element source) throws PersistenceException {
		Enumeration enumresource = getElements(ResourceElement.ELEMENT_RESOURCE);
		if (enumresource != null) {
			Map seen = new HashMap();
			while (enumresource.hasMoreElements()) {
				Resource rc = (Resource) enumresource.nextElement();
				if (!(rc instanceof PersistentResource)) {
					continue;
				}
				String tag = ((PersistentResource) rc).getPersistentTag();
				Integer seenCount = (Integer) seen.get(tag);
				int index = seenCount == null ? 0 : seenCount.intValue();
				seen.put(tag, new Integer(index + 1));
				Node node = null;
				try {
					// The tag is evaluated as an XPath relative to source. Children with the same
					// tag load from the matching elements in the order they were saved.
					NodeList nodes = XPathAPI.selectNodeList(source, tag);
					node = nodes.item(index);
				} catch (TransformerException te) {
					throw new PersistenceException(te);
				}
				// A missing node aborts loading of this and all later children.
				if (node == null || !(node instanceof Element)) {
					throw new PersistenceException("node for '"
							+ ((PersistentResource) rc).getPersistentTag()
							+ "' not found");
				}
				// Whether call setparent again?if call, should be called in the
				// next method
				((PersistentResource) rc).load((Element) node);
			}
		}
	}

	/**
	 * tag of current resource for the use of saving of whole resource.
	 * 
	 * @return tag of current resource.
	 */
	@Override
	public String getPersistentTag() {
		// By default the tag equals the resource type, so the tags that save() writes are the ones
		// loadResources() searches for.
		return this.getResourceType();
	}

	/**
	 * gegt the comment about current resource that is output when saving.
	 * 
	 * @return the comment about current resource, will put before tail of its
	 *         parent and before its tag.
	 */
	@Override
	public String getComment() {
		return null;
	}
}
