package com.quavotia.oneoone.framework.resource;

/**
 * Represents a host in network. This class is the base class of all Host
 * classes. It also defines some standard methods need to be implemented by the
 * child class. This class is abstract, so, it is necessary to implement all
 * abstract methods before creating its instances.
 * 
 */
public abstract class ResourceHost extends AbstractResource {

	/**
	 * Default constructor.
	 */
	public ResourceHost() {
		super();
	}

	/**
	 * Gets the host address of this host.
	 * 
	 * @return the host address.
	 */
	abstract public String getHostAddress();

	/**
	 * Gets type of the element.
	 * 
	 * @return type of the element.
	 */
	public int getElementType() {
		return ResourceElement.ELEMENT_HOST;
	}

	/**
	 * Gets tag name of this element.
	 * 
	 * @return the tag name of the element.
	 */
	public String getTag() {
		return "Host";
	}

	/**
	 * Gets XMLString representation for this host.
	 * 
	 * @param includeSubtree
	 *            whether the xml representation contains the subtree.
	 * 
	 * @return the xml string.
	 */
	public String getXMLString(boolean includeSubtree) {
		// The open-and-close form is used only when the subtree is requested and at least one
		// command, info or property exists. Children alone do not trigger it, so a host with only
		// children renders as an empty element here.
		if (includeSubtree
				&& ((infos != null && infos.size() != 0)
						|| (commands != null && commands.size() != 0) || (props != null && props
						.size() != 0))) {
			// Content order is commands, then infos, then properties, then children. Children are
			// written without their own subtrees.
			StringBuffer child = new StringBuffer();
			child.append("<Host id=\"" + this.getHostAddress() + "\" name=\""
					+ this.getHostName() + "\" rctype=\"host\">");
			if (commands != null && commands.size() > 0) {
				for (int i = 0; i < commands.size(); i++) {
					ResourceCommand cmd = (ResourceCommand) commands.get(i);
					child.append(cmd.getXMLString(true));
				}
			}
			if (infos != null && infos.size() > 0) {
				for (int i = 0; i < infos.size(); i++) {
					ResourceInfo hinfo = (ResourceInfo) infos.get(i);
					child.append(hinfo.getXMLString(true));
				}
			}
			if (props != null && props.size() > 0) {
				for (int i = 0; i < props.size(); i++) {
					ResourceProperty hprop = (ResourceProperty) props.get(i);
					child.append(hprop.getXMLString(true));
				}
			}
			if (children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					Resource c = (Resource) children.get(i);
					child.append(c.getXMLString(false));
				}
			}
			child.append("</Host>");
			return child.toString();
		} else
			return "<Host id=\"" + this.getHostAddress() + "\" name=\""
					+ this.getHostName() + "\" rctype=\"host\"/>";
	}

	/**
	 * Gets the index string of this resource host. An example is shown below:
	 * 
	 * <pre>
	 *    &lt;Host name=&quot;host1&quot; id=&quot;203.0.113.14&quot;
	 *          rctype=&quot;host&quot;&gt;
	 *      &lt;Resource name=&quot;app1&quot; id=&quot;/app1&quot;
	 *          rctype=&quot;mcom.web&quot;&gt;
	 *      &lt;/Resource&gt;
	 *    &lt;/Host&gt;   
	 * </pre>
	 * 
	 * @return the index string.
	 */
	public String getIndexString() {
		// Always writes an open and a close tag, even with no children. Only children are
		// included; infos, commands and properties never appear in the index.
		StringBuffer result = new StringBuffer();
		result.append("<Host id=\"" + this.getHostAddress() + "\" name=\""
				+ this.getHostName() + "\" rctype=\"host\">");
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				Resource c = (Resource) children.get(i);
				result.append(c.getIndexString());
			}
		}
		result.append("</Host>");
		return result.toString();
	}

	/**
	 * Gets the host name of this host.
	 * 
	 * @return the host name.
	 */
	abstract public String getHostName();

	/**
	 * Gets the index string of this resource host. An example is shown as
	 * following. Note that the path of each resource is a full path instead
	 * simple ID.
	 * 
	 * <pre>
	 *  &lt;Host name=&quot;host1&quot; id=&quot;/203.0.113.14&quot; rctype=&quot;host&quot;&gt;
	 *    &lt;Resource name=&quot;StatisticService&quot; id=&quot;/203.0.113.14/e1a1/StatisticService&quot; rctype=&quot;web-app&quot;&gt;
	 *    &lt;/Resource&gt;
	 *    &lt;Resource name=&quot;BatchProcess&quot; id=&quot;/203.0.113.14/e3a1/BatchProcess&quot; rctype=&quot;process&quot;&gt;
	 *      &lt;Resource name=&quot;SessionCleaner&quot; id=&quot;/203.0.113.14/e3a1/BatchProcess/SessionCleaner&quot; rctype=&quot;process-batch&quot;&gt;
	 *      &lt;/Resource&gt;
	 *    &lt;/Resource&gt;
	 *  &lt;/Host&gt;
	 * </pre>
	 * 
	 * @param pathPrefix
	 *            the path parent
	 * 
	 * @return the index string.
	 */
	public String getIndexString(String pathPrefix) {
		StringBuffer result = new StringBuffer();
		String myPath = pathPrefix + "/" + this.getHostAddress();
		result.append("<Host id=\"" + myPath + "\" name=\""
				+ this.getHostName() + "\"  rctype=\"host\">");
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				Resource c = (Resource) children.get(i);
				// Each child is given this host's path as its prefix, so child ids nest under the
				// host path.
				result.append(c.getIndexString(myPath));
			}
		}
		result.append("</Host>");
		return result.toString();
	}

	/**
	 * Gets the resource type of this resource element.
	 * 
	 * @return the resource type.
	 */
	public String getResourceType() {
		return "host";
	}

	/**
	 * Gets the xml string of this resource.
	 * 
	 * @param includeSubtree
	 *            whether or not the subtree is included.
	 * @param pathPrefix
	 *            the prefix of resource path.
	 * 
	 * @return the xml string.
	 */
	public String getXMLString(boolean includeSubtree, String pathPrefix) {
		// The host's own id and its children's ids use the extended path. Commands, infos and
		// properties are built from the unchanged pathPrefix.
		String myPath = pathPrefix + "/" + this.getHostAddress();
		if (includeSubtree
				&& ((infos != null && infos.size() != 0)
						|| (commands != null && commands.size() != 0) || (props != null && props
						.size() != 0))) {
			StringBuffer child = new StringBuffer();
			child.append("<Host id=\"" + myPath + "\" name=\""
					+ this.getHostName() + "\" rctype=\"host\">");
			if (commands != null && commands.size() > 0) {
				for (int i = 0; i < commands.size(); i++) {
					ResourceCommand cmd = (ResourceCommand) commands.get(i);
					child.append(cmd.getXMLString(true, pathPrefix));
				}
			}
			if (infos != null && infos.size() > 0) {
				for (int i = 0; i < infos.size(); i++) {
					ResourceInfo hinfo = (ResourceInfo) infos.get(i);
					child.append(hinfo.getXMLString(true, pathPrefix));
				}
			}
			if (props != null && props.size() > 0) {
				for (int i = 0; i < props.size(); i++) {
					ResourceProperty hprop = (ResourceProperty) props.get(i);
					child.append(hprop.getXMLString(true, pathPrefix));
				}
			}
			if (children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					Resource c = (Resource) children.get(i);
					child.append(c.getXMLString(false, myPath));
				}
			}
			child.append("</Host>");
			return child.toString();
		} else
			return "<Host id=\"" + myPath + "\" name=\"" + this.getHostName()
					+ "\" rctype=\"host\"/>";
	}
}
