package com.quavotia.oneoone.framework.resource;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Abstract <code>Resource</code> and <code>ResourceElement</code>.
 * resource implemented abstract.
 */
public abstract class AbstractResource implements Resource {
	/*
	 * long resource -1 unset > 0 id of resource
	 */
	private long resourceId = -1;

	/**
	 * for elements for command
	 */
	protected Vector commands = null;

	/**
	 * for elements for info
	 */
	protected Vector infos = null;

	/**
	 * for elements for properties of current resource type
	 */
	protected Vector props = null;

	/**
	 * for elements for sub resources under current resource type
	 */
	protected Vector children = null;

	/**
	 * for parent resource of current resource
	 */
	protected Resource parent = null;

	/**
	 * status value of current resource.
	 */
	protected short _rcstate = 0;

	/**
	 * the default implement of resources returned is indexible. subclass of
	 * certian resource type can override this method
	 * 
	 */
	@Override
	public boolean indexible() {
		return true;
	}

	/**
	 * can be implemented by subclass of resource to get additional resources
	 * under current resource type
	 * 
	 * @return additional resources
	 */
	protected Enumeration getAdditionResource() {
		return null;
	}

	/**
	 * can be implemented by subclass of resource to report how many
	 * additional resources exist
	 * 
	 * @return count of additional resources
	 */
	protected int getAdditionResourceSize() {
		return 0;
	}

	/**
	 * can be implemented by subclass of resource to get additional information
	 * attached to current resource type
	 * 
	 * @return additional info.
	 */
	protected Enumeration getAdditionInfo() {
		return null;
	}
	
	/**
	 * implement method in <code>Resource</code>
	 */
	@Override
	public String getProperty(String key) {
		// The value of the first property whose key matches is returned. Null is returned when
		// there are no properties, no key or no match.
		if (props == null || key == null)
			return null;
		for (int i = 0; i < props.size(); i++) {
			ResourceProperty prop = (ResourceProperty) props.get(i);
			if (prop.getKey().equals(key)) {
				return prop.getValue();
			}
		}
		return null;
	}

	/**
	 * implement method in <code>Resource</code>
	 */
	@Override
	public void setProperty(String key, String value) {
		// An unknown key, or a resource without properties, is silently ignored.
		if (props == null || key == null)
			return;
		for (int i = 0; i < props.size(); i++) {
			ResourceProperty prop = (ResourceProperty) props.get(i);
			if (prop.getKey().equals(key)) {
				prop.doChangeProperty(value);
				return;
			}
		}
	}
	
	/**
	 * concatenate two enumerations, either of which may be null.
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	private static Enumeration addEnums(Enumeration a, Enumeration b) {
		// If either side is null, the other is returned as is, which may itself be null. When both
		// are present, both are consumed into a new Vector.
		if (null == a)
			return b;
		if (null == b)
			return a;
		
		Vector v = new Vector();
		while (a.hasMoreElements())
			v.add(a.nextElement());
		while (b.hasMoreElements())
			v.add(b.nextElement());

		return v.elements();
	}

	/**
	 * implement the method in <code></code>Resource</code>
	 */
	@Override
	public String getResourceId() {
		// The id is taken lazily from the global sequence on first request and then stays fixed.
		// -1 means it has not been assigned yet.
		if (resourceId == -1) {
			resourceId = ResourceManager.getUniqueResourceSequence();
		}
		return "" + resourceId;
	}

	/**
	 * implement the method in <code></code>Resource</code>
	 */
	@Override
	public int getHowManyChildren() {
		if (children == null) {
			return getAdditionResourceSize();
		}
		// Additional resources from subclasses are counted, and getChildren() also includes them.
		return children.size() + getAdditionResourceSize();
	}

	/**
	 * implement method in <code>ResourceElement</code>
	 */
	@Override
	public void addElement(ResourceElement element) {
		// Elements are filed by type. Types 3 and 8 share the info list, and types 0, 5 and 6
		// share the child list. Any other type, such as 2 for command parameters, is dropped.
		int type = element.getElementType();
		switch (type) {
		case ResourceElement.ELEMENT_COMMAND: // command
			if (commands == null) {
				commands = new Vector();
			}
			commands.add(element);
			break;
		case ResourceElement.ELEMENT_PROPERTY: // property
			if (props == null) {
				props = new Vector();
			}
			props.add(element);
			break;
		case ResourceElement.ELEMENT_INFORMATION:
		case ResourceElement.ELEMENT_INFOTABLE: // info
			if (infos == null) {
				infos = new Vector();
			}
			infos.add(element);
			break;
		case ResourceElement.ELEMENT_RESOURCE:
		case ResourceElement.ELEMENT_HOST:
		case ResourceElement.ELEMENT_PROCESS: // child resource
			if (children == null) {
				children = new Vector();
			}
			/**
			 * 当添加模块前，就应该将已经在resource树中的子资源清除
			 */
			Resource rc = getChild(((Resource) element).getResourceId());
			if (null != rc)
				removeElement(rc);

			children.add(element);

			// take over the parent of the resource.
			((Resource) element).setParent(this);

			// Only indexible children propagate an index change up the tree.
			if (((Resource) element).indexible()) {
				setIndexChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * implement method in <code>Resource</code>
	 */
	@Override
	public Enumeration getChildren() {
		if (children == null) {
			return getAdditionResource();
		}
		return addEnums(children.elements(), getAdditionResource());
	}

	/**
	 * implement method in <code>ResourceElement</code>
	 */
	@Override
	public Enumeration getElements(int resourceType) {
		// Only types 1, 4, 3 and 0 can be queried. Elements added as 8, 5 or 6 are reached through
		// 3 or 0, and any other type returns null.
		switch (resourceType) {
		case ResourceElement.ELEMENT_COMMAND: // commands
			if (commands == null) {
				return null;
			}
			return commands.elements();
		case ResourceElement.ELEMENT_PROPERTY: // properties
			if (props == null) {
				return null;
			}
			return props.elements();
		case ResourceElement.ELEMENT_INFORMATION: // infos
			if (infos == null) {
				return getAdditionInfo();
			} else {
				return addEnums(infos.elements(), getAdditionInfo());
			}
		case ResourceElement.ELEMENT_RESOURCE: // child resources
			if (children == null) {
				return getAdditionResource();
			} else {
				return addEnums(children.elements(), getAdditionResource());
			}
		default:
			break;
		}

		return null;
	}

	/**
	 * get the element type
	 * 
	 * @return TYPE_RESOURCE.
	 */
	@Override
	public int getElementType() {
		// Type 0 makes addElement() file a resource as a child of another resource.
		return ResourceElement.ELEMENT_RESOURCE;
	}

	/**
	 * get parent resource
	 * 
	 * @return parent resource
	 */
	@Override
	public Resource getParent() {
		return parent;
	}

	public String getTag() {
		return "Resource";
	}

	@Override
	public String getXMLString(boolean includeSub) {
		// getResourceState() is used as an index into Resource.STATUS, so it must be a valid index
		// or this throws.
		if (!includeSub) {
			return "<Resource id=\"" + getResourceId() + "\" name=\""
					+ getResourceName() + "\"" + " rctype=\""
					+ getResourceType() + "\"" + " state=\""
					+ Resource.STATUS[getResourceState()] + "\"" + "/>";
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Resource id=\"" + getResourceId()
					+ "\" name=\"" + getResourceName() + "\"" + " rctype=\""
					+ getResourceType() + "\"" + " state=\""
					+ Resource.STATUS[getResourceState()] + "\"" + ">");
			// Add Ancestors element
			buffer.append("<Ancestry>");
			this.getAncestersString(buffer, "");
			buffer.append("</Ancestry>");

			// add cmd
			Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
			if (enumcmd != null) {
				while (enumcmd.hasMoreElements()) {
					buffer.append(((ResourceCommand) enumcmd.nextElement())
							.getXMLString(true));
				}
			}

			// add info
			Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
			if (enuminfo != null) {
				while (enuminfo.hasMoreElements()) {
					buffer.append(((ResourceInfo) enuminfo.nextElement())
							.getXMLString(true));
				}
			}

			// add prop
			Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
			if (enumprop != null) {
				while (enumprop.hasMoreElements()) {
					buffer.append(((ResourceProperty) enumprop.nextElement())
							.getXMLString(true));
				}
			}
			// add sub resource
			Enumeration enumresource = getElements(ResourceElement.ELEMENT_RESOURCE);
			if (enumresource != null) {
				while (enumresource.hasMoreElements()) {
					// Children are rendered without their own sub elements, so the output goes
					// only one level deep.
					buffer.append(((Resource) enumresource.nextElement())
							.getXMLString(false));
				}
			}

			buffer.append("</Resource>");
			return buffer.toString();
		}
	}

	@Override
	public void insertChild(Resource child) {
		this.addElement(child);
	}

	public void removeAllElements() {
		if (commands != null) {
			commands.removeAllElements();
		}
		if (infos != null) {
			infos.removeAllElements();
		}
		if (props != null) {
			props.removeAllElements();
		}
		if (children == null) {
			return;
		}
		// Children are popped from the front and each one's parent is cleared. A null entry ends
		// the loop and leaves the rest in place. Additional resources are not affected.
		for (;;) {
			if (children.size() <= 0)
				break;
			Resource child = (Resource) children.remove(0);
			if (child == null)
				break;
			child.setParent(null);

			if (child.indexible()) {
				setIndexChanged();
			}
		}
	}

	/**
	 * implement method in <code>ResourceElement</code>. A removed child
	 * resource gets its parent cleared, even if it has meanwhile been added
	 * to another resource.
	 */
	public void removeElement(ResourceElement element) {

		int type = element.getElementType();
		switch (type) {
		case ResourceElement.ELEMENT_COMMAND: // command
			if (commands == null) {
				return;
			}
			commands.remove(element);
			break;
		case ResourceElement.ELEMENT_PROPERTY: // property
			if (props == null) {
				return;
			}
			props.remove(element);
			break;
		case ResourceElement.ELEMENT_INFORMATION:
		case ResourceElement.ELEMENT_INFOTABLE: // info
			if (infos == null) {
				return;
			}
			infos.remove(element);
			break;
		case ResourceElement.ELEMENT_RESOURCE:
		case ResourceElement.ELEMENT_HOST:
		case ResourceElement.ELEMENT_PROCESS: // child resource
			if (children == null) {
				return;
			}

			// The parent is cleared and the index signalled even when the element was not in the
			// list.
			children.remove(element);
			// 修改parent
			((Resource) element).setParent(null);
			if (((Resource) element).indexible()) {
				setIndexChanged();
			}
			break;
		default:
			break;
		}
	}

	public Resource removeChild(int index) {
		if (children == null) {
			return null;
		}
		// Unlike removeElement(), this leaves the child's parent and the index untouched. An
		// out-of-range index throws.
		return (Resource) children.remove(index);
	}

	@Override
	public void setParent(Resource parent_) {
		this.parent = parent_;
	}

	@Override
	public String getIndexString() {
		// A non-indexible resource yields an empty string, which hides its whole subtree from the
		// index.
		if (false == this.indexible()) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource" + " id=\"" + getResourceId() + "\"" + " name=\""
				+ getResourceName() + "\"" + " rctype=\"" + getResourceType()
				+ "\"" + " state=\"" + Resource.STATUS[getResourceState()] + "\""
				+ ">");

		Enumeration enumresource = getElements(ResourceElement.ELEMENT_RESOURCE);
		if (enumresource != null) {
			while (enumresource.hasMoreElements()) {
				buffer.append(((Resource) enumresource.nextElement())
						.getIndexString());
			}
		}

		buffer.append("</Resource>");

		return buffer.toString();
	}

	@Override
	public Resource getChild(String id) {
		// With no own children, null is returned even when additional resources exist. id must not
		// be null.
		if (children == null) {
			return null;
		}
		Enumeration enumeration = getChildren();
		while (enumeration.hasMoreElements()) {
			try {
				Resource rc = (Resource) enumeration.nextElement();
				if (!id.equals(rc.getResourceId())) {
					continue;
				}

				return rc;
			} catch (NoSuchElementException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * implment method <code>getIndexString</code> in <code>Resource</code>
	 */
	@Override
	public String getIndexString(String pathPrefix) {
		if (false == this.indexible()) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		// Ids become paths. For example, prefix "/1" and id 5 give "/1/5", which is then passed to
		// the children.
		String newPath = pathPrefix + "/" + getResourceId();
		buffer.append("<Resource" + " id=\"" + newPath + "\"" + " name=\""
				+ getResourceName() + "\"" + " rctype=\"" + getResourceType()
				+ "\"" + " state=\"" + Resource.STATUS[getResourceState()] + "\""
				+ ">");

		Enumeration enumresource = getElements(ResourceElement.ELEMENT_RESOURCE);
		if (enumresource != null) {
			while (enumresource.hasMoreElements()) {
				buffer.append(((Resource) enumresource.nextElement())
						.getIndexString(newPath));
			}
		}

		buffer.append("</Resource>");

		return buffer.toString();
	}

	/**
	 * implment method in <code>Resource</code>
	 */
	@Override
	public String getXMLString(boolean includeSub, String pathPrefix) {
		String newPath = pathPrefix + "/" + getResourceId();
		if (!includeSub) {
			return "<Resource" + " id=\"" + newPath + "\"" + " name=\""
					+ getResourceName() + "\"" + " rctype=\""
					+ getResourceType() + "\"" + " state=\""
					+ Resource.STATUS[getResourceState()] + "\"" + "/>";
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Resource" + " id=\"" + newPath + "\"" + " name=\""
					+ getResourceName() + "\"" + " rctype=\""
					+ getResourceType() + "\"" + " state=\""
					+ Resource.STATUS[getResourceState()] + "\"" + ">");

			// Add Ancestors element
			buffer.append("<Ancestry>");
			this.getAncestersString(buffer, "");
			buffer.append("</Ancestry>");

			// add cmd
			Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
			if (enumcmd != null) {
				while (enumcmd.hasMoreElements()) {
					buffer.append(((ResourceCommand) enumcmd.nextElement())
							.getXMLString(true));
				}
			}

			// add info
			Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
			if (enuminfo != null) {
				while (enuminfo.hasMoreElements()) {
					buffer.append(((ResourceInfo) enuminfo.nextElement())
							.getXMLString(true));
				}
			}

			// add prop
			Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
			if (enumprop != null) {
				while (enumprop.hasMoreElements()) {
					buffer.append(((ResourceProperty) enumprop.nextElement())
							.getXMLString(true));
				}
			}
			// add sub resource
			Enumeration enumresource = getElements(ResourceElement.ELEMENT_RESOURCE);
			if (enumresource != null) {
				while (enumresource.hasMoreElements()) {
					Resource sonresource = ((Resource) enumresource
							.nextElement());
					buffer
							.append(sonresource.getXMLString(false, newPath));
				}
			}
			buffer.append("</Resource>");
			return buffer.toString();
		}
	}

	/**
	 * implment method <code>getAncestersString</code> in <code>Resource</code>
	 */
	@Override
	public void getAncestersString(StringBuffer buffer, String path) {
		// The recursion reaches the root first, so ancestors are appended root first. Each level
		// adds "../". With a grandparent, the grandparent gets "../../", the parent "../" and this
		// resource "".
		if (this.getParent() != null) {
			this.getParent().getAncestersString(buffer, path + "../");
		}
		buffer.append("<Ancestor" + " name=\"" + this.getResourceName() + "\""
				+ " id=\"" + path + "\"/>");
	}

	/**
	 * implement the method in <code>Resource</code>
	 */
	@Override
	public void setIndexChanged() {
		// Propagation stops at the root or at the first non-indexible resource on the way up.
		if (this.getParent() != null && this.indexible()) {
			this.getParent().setIndexChanged();
		}
	}

	/**
	 * 按路径查找资源树中的资源
	 */
	@Override
	public Resource getResource(String path) {
		String ppath = getResourceId();
		if (!path.startsWith(ppath))
			return null;

		// The path must start with this resource's id. For example, id "7" and path "7/9/x" give
		// the tail "/9/x".
		String tail = path.substring(ppath.length()); // tail is the sub of
		// path begin from ppath'
		// end

		// It could not first time of return false, but must be false in middle
		// of loop, 'path' is fully
		// corresponding with 'ppath'
		if (tail.length() == 0) {
			return this;
		}

		if (false == tail.startsWith("/"))
			return null;

		// The separator after the id is dropped, so children are searched with the tail "9/x".
		tail = tail.substring(1);

		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (cmdenum != null) {
			while (cmdenum.hasMoreElements()) {
				ResourceCommand child = (ResourceCommand) cmdenum.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					// A matching command or property path returns the owning resource, not the
					// element itself.
					return this;
				}
			}
		}

		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (propenum != null) {
			while (propenum.hasMoreElements()) {
				ResourceProperty child = (ResourceProperty) propenum
						.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return this;
				}
			}
		}

		Enumeration enumeration = getChildren();
		if (enumeration == null) {
			return null;
		}
		while (enumeration.hasMoreElements()) {
			Resource child = (Resource) enumeration.nextElement();
			Resource ret = null;
			if (null != (ret = child.getResource(tail))) {
				return ret;
			}
		}

		return null;
	}

	@Override
	public ResourceElement getResourceElement(String path) {
		String ppath = getResourceId();
		if (!path.startsWith(ppath))
			return null;

		// Unlike getResource(), this returns the matched command or property itself and requires
		// "/" after the id.
		String tail = path.substring(ppath.length());
		// It could not first time of return false, but must be false in middle
		// of loop, 'path' is fully
		// corresponding with 'ppath'
		if (tail.length() == 0) {
			return this;
		}
		if (false == tail.startsWith("/"))
			return null;

		tail = tail.substring(1);

		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (cmdenum != null) {
			while (cmdenum.hasMoreElements()) {
				ResourceCommand child = (ResourceCommand) cmdenum.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return child;
				}
			}
		}

		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (propenum != null) {
			while (propenum.hasMoreElements()) {
				ResourceProperty child = (ResourceProperty) propenum
						.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return child;
				}
			}
		}

		Enumeration enumeration = getChildren();
		if (enumeration == null) {
			return null;
		}
		while (enumeration.hasMoreElements()) {
			Resource child = (Resource) enumeration.nextElement();
			ResourceElement ret = null;
			if (null != (ret = child.getResourceElement(tail))) {
				return ret;
			}
		}

		return null;
	}

	@Override
	public short getResourceState() {
		return _rcstate;
	}

	public void setResourceState(short state) {
		// The state is later used as an index into Resource.STATUS.
		this._rcstate = state;
	}
}
