/*
 * Represents a type node of the model tree and resolves its namespace. adjustNamespace parses the
 * TypeNameSpace attribute through SchemaBuilderImplement.parseNamespaceAttr into a prefix-to-URI
 * map, the type's URI, the form defaults and targetNamespace. It then finds a prefix for the URI,
 * builds the prefixed name and calls adjustNamespace on each child as an IOIMember. Prefix and URI
 * lookups check this node's map first and then ask the parent, cast to IOIType, so the whole
 * ancestor chain is searched. Namespace fields stay null until adjustNamespace runs, and because a
 * type adjusts itself before its children, a child's lookups up the chain already see this node's
 * map.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOIType;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 类型节点实现类（第二级）：表示模型树中的Type节点
 * 类型命名空间的处理：调用adjustNamespace方法完成自身的命名空间处理，
 * 随后调用子节点（成员节点）的adjustNamespace方法
 * prefix代表命名空间前缀
 * namespaces记录前缀(key)及相应的命名空间(value)
 * @see #adjustNamespace
 * @see #getQName
 */
public class TypeImpl extends AbstractElement implements IOIType {
	/**
	 * 命名空间前缀头
	 */
	private static final String PREFIX_HEADER = "ioins";

	/**
	 * 类型节点的属性定义
	 */
	private static AttributeDefinition[] typeAttrDefs = {
			// Type属性：类型名
			new AttributeDefinition("TypeName", false),
			// Type属性：命名空间值
			new AttributeDefinition("TypeNameSpace", false, AttributeDefinition.PTString) };

	/**
	 * 前缀与命名空间的映射
	 */
	protected LinkedHashMap<String, String> namespaces;

	/**
	 * 命名空间值(URI)
	 */
	protected String namespaceURI;

	/**
	 * 前缀信息
	 */
	protected String prefix;

	/**
	 * 带有前缀的类型名
	 */
	protected String qname;

	// elementFormDefault值
	private String elementFormDefault;

	// attributeFormDefault值
	private String attributeFormDefault;

	// 当前类型的targetNamespace值(URI)
	private String targetNamespace;

	/**
	 * Passes another element to the base constructor only; the namespace map, prefix, qualified
	 * name and form defaults are not set here and remain null until adjustNamespace runs.
	 */
	protected TypeImpl(AbstractElement another) {
		super(another);
	}

	/**
	 * 根据名称生成Type对象
	 * 
	 * @param name
	 */
	public TypeImpl(String name) {
		// 调用基类带一个String类型参数的构造函数[name表示节点名称信息]
		super(name);
	}

	/**
	 * 根据名称以及用户对象生成Type对象
	 */
	public TypeImpl(String name, Object userObject) {
		// 调用基类带一个String类型+一个Object类型参数的构造函数[name表示节点名称信息]
		super(name, userObject);
	}

	/**
	 * 根据属性对象生成Type对象
	 * 
	 * @param attrs
	 */
	public TypeImpl(Attributes attrs) {
		// 调用基类带一个Attributes类型参数的构造函数
		super(attrs);
	}

	/**
	 * 是否允许子节点
	 */
	public boolean getAllowsChildren() {
		// Type nodes always accept children, but traverseChild casts every child to IOIMember, so
		// a child of any other kind makes adjustNamespace throw ClassCastException.
		return true;
	}

	/**
	 * 获取单个类型Type节点的属性
	 */
	public AttributeDefinition[] getAttrDefs() {
		// 返回类型属性
		return typeAttrDefs;
	}

	/**
	 * 获得当前类型节点的节点类型值
	 * 
	 * @return int类型数值
	 */
	public int getElementType() {
		// 数值2代表类型节点
		return IOIElement.TYPE;
	}

	/**
	 * 获得当前类型节点的节点类型名称
	 * 
	 * @return String类型值
	 */
	public String getElementTypeName() {
		// Type类型值
		return "Type";
	}

	/**
	 * 获得类型属性MaxOccurs的值
	 * 
	 * @return int类型值
	 */
	public int getMaxOccursAttrValue() {
		// 默认返回0
		return 0;
	}

	/**
	 * 获得类型属性MinOccurs的值
	 * 
	 * @return int类型值
	 */
	public int getMinOccursAttrValue() {
		// 默认返回0
		return 0;
	}

	/**
	 * 获得Type类型的Type属性值
	 * 
	 * @return String类型值
	 */
	public String getTypeAttrValue() {
		// Type类型不存在类型属性值
		return null;
	}

	/**
	 * 获得类型属性Length的值
	 * 
	 * @return int类型值
	 */
	public int getLengthAttrValue() {
		// 默认返回0
		return 0;
	}

	/**
	 * 获得类型属性TypeNameSpace的值
	 * 
	 * @return String类型值
	 */
	public String getNameSpaceAttrValue() {
		// 调用基类当前对象attrs变量（Attributes类型），返回命名空间名称值
		return attrs.getValue("", "TypeNameSpace");
	}

	/**
	 * 获得当前类型所属的命名空间值
	 * @return String类型值
	 */
	public String getNamespaceURI() {
		// 返回当前类型命名空间
		return namespaceURI;
	}

	/**
	 * 获得当前类型的命名空间前缀信息
	 * @return String类型值
	 */
	public String getPrefix() {
		// 返回当前类型命名空间前缀
		return prefix;
	}

	/**
	 * 获得当前类型的完整名称（带前缀的完整类型名）
	 * @return String类型值
	 */
	public String getQName() {
		// 返回当前类型的QName值（带前缀的完整类型名）
		return qname;
	}

	/**
	 * Null before adjustNamespace; afterwards the value parsed from TypeNameSpace, or "qualified"
	 * when the attribute gave none.
	 */
	public String getElementFormDefault() {
		return elementFormDefault;
	}

	/**
	 * Null before adjustNamespace; afterwards the parsed value, or "unqualified" when none was
	 * given.
	 */
	public String getAttributeFormDefault() {
		return attributeFormDefault;
	}

	/**
	 * Parsed from TypeNameSpace; adjustNamespace takes it as the type's namespace URI when no
	 * explicit URI was parsed.
	 */
	public String getTargetNamespace() {
		return targetNamespace;
	}

	/**
	 * 获得前缀与命名空间的映射
	 */
	public Map<String, String> getNamespaces() {
		// 返回命名空间对
		return namespaces;
	}

	/**
	 * 根据命名空间获得对应的前缀信息
	 */
	public String lookupPrefix(String namespaceURI) {
		// 首先判断当前命名空间是否为空
		if (namespaceURI == null) {
			// 返回null值
			return null;
		}
		// 判断映射容器不为空且包含该命名空间
		if (namespaces != null && namespaces.containsValue(namespaceURI)) {
			// 获得映射容器的迭代器（前缀与命名空间组成的Map容器）
			Iterator<Map.Entry<String, String>> entries = namespaces.entrySet()
					.iterator();
			// 遍历容器
			while (entries.hasNext()) {
				// 获得相应的命名空间对象
				Map.Entry<String, String> entry = entries.next();
				// 获得匹配的namespaceURI
				if (entry.getValue().equals(namespaceURI)) {
					// 返回相应的前缀
					return entry.getKey();
				}
			}
		}
		// 获得父节点元素
		IOIElement parent = getParentElement();
		// 返回父节点查询到的前缀信息
		return parent == null ? null : ((IOIType) parent)
				.lookupPrefix(namespaceURI);
	}

	/**
	 * 根据前缀获得对应的命名空间值
	 */
	public String lookupNamespaceURI(String prefix) {
		// 首先判断前缀信息是否为空
		if (prefix == null) {
			// 返回null值
			return null;
		}
		// 判断命名空间对映射容器是否为空
		if (namespaces != null) {
			// 获得命名空间值(URI)
			String namespaceURI = namespaces.get(prefix);
			// 判断命名空间是否为空
			if (namespaceURI != null) {
				// 判断命名空间长度是否为0，为0则 返回null值,否则返回namespaceURI值
				return namespaceURI.length() == 0 ? null : namespaceURI;
			}
		}
		// 获得父节点变量parent（IOIElement类型）
		IOIElement parent = getParentElement();
		// 判断parent是否为空，为空则返回null,否则返回父节点查询到的命名空间URI
		return parent == null ? null : ((IOIType) parent)
				.lookupNamespaceURI(prefix);
	}

	/**
	 * 获得当前类型对象中的默认命名空间值（包括父节点）
	 */
	public String lookupDefaultNamespace() {
		// 返回当前类型默认的命名空间
		return lookupNamespaceURI("");
	}

	/**
	 * 仅在当前类型对象中查找默认命名空间值（不查询父节点）
	 */
	public String lookupDefaultNamespaceWithoutUnqualified() {
		// 判断命名空间对映射容器是否为空
		if (namespaces != null) {
			// 获得命名空间值(URI)
			String namespaceURI = namespaces.get("");
			// 判断命名空间是否为空
			if (namespaceURI != null) {
				// 判断命名空间长度是否为0，为0则 返回null值,否则返回namespaceURI值
				return namespaceURI.length() == 0 ? null : namespaceURI;
			}
		}
		// Reached when there is no map or no "" entry. Unlike lookupDefaultNamespace, which goes
		// through lookupNamespaceURI, this never consults the parent. In both, a "" entry bound to
		// an empty URI counts as no default namespace and yields null.
		return null;
	}

	/**
	 * 根据命名空间值判断该命名空间是否为当前类型对象（包括父节点）中的默认命名空间值
	 */
	public boolean isDefaultNamespace(String namespaceURI) {
		// 判断命名空间值是否为空
		if (namespaceURI == null) {
			// 直接返回false
			return false;
		}
		// 查询默认的命名空间值
		String defaultNamespaceURI = lookupDefaultNamespace();
		// 判断返回对象是否为空
		return defaultNamespaceURI == null ? false : defaultNamespaceURI
				.equals(namespaceURI);
	}

	/**
	 * 处理当前类型Type节点的命名空间值并对子节点（成员节点）的命名空间进行处理
	 * 1.解析Type节点的TypeNameSpace属性值
	 * 2.命名空间值为空时取targetNamespace值
	 * 3.查询命名空间对应的前缀信息，若无，则将其作为默认命名空间加入映射中
	 * 4.遍历子节点，调用每个子节点的adjustNamespace方法
	 */
	public void adjustNamespace() {
		// 调用自身的解析命名空间属性方法
		parseNamespaceAttr();
		// 判断命名空间值是否为空
		if (namespaceURI == null) {
			// 当命名空间值为空时，使用targetNamespace值
			namespaceURI = getTargetNamespace();
		}
		// 将前缀信息设置为空值
		prefix = null;
		// With a URI known, lookupPrefix scans this map in insertion order and then the ancestors,
		// so the first prefix bound to the URI wins. When nothing binds the URI, it is stored
		// under the "" key as this type's default namespace and prefix stays null. Example: with
		// ns1 bound to urn:x in the parsed map and URI urn:x, prefix becomes ns1 and initQName
		// gives ns1:Order for a type named Order. A match under the "" key gives prefix "" and the
		// bare name Order. A null URI leaves prefix null and adds nothing.
		if (namespaceURI != null) {
			// 查询指定命名空间的前缀信息（包括父节点）
			prefix = lookupPrefix(namespaceURI);
			// 判断当前前缀值是否为空
			if (prefix == null) {
				// 将namespaceURI作为默认命名空间加入映射中
				addNamespace("", namespaceURI);
			}
		}
		// 初始化Type代表类型节点的全名（前缀+"："+类型名称）
		initQName();
		// 处理自身节点信息后遍历整个子节点
		traverseChild();
	}

	/**
	 * 添加命名空间对值
	 * 
	 * @param prefix
	 * @param namespaceURI
	 */
	protected void addNamespace(String prefix, String namespaceURI) {
		// 判断命名空间对映射容器是否为空
		if (namespaces == null) {
			// 创建映射容器
			namespaces = new LinkedHashMap<String, String>();
		}
		// 对命名空间对映射容器放入prefix和namespaceURI键值对
		namespaces.put(prefix, namespaceURI);
	}

	/**
	 * 设置Type代表类型节点的全名（前缀+"："+类型名称）
	 */
	protected void initQName() {
		// 判断当前前缀信息不为空且长度不为0
		if (prefix != null && prefix.length() != 0) {
			// 获得Type代表类型节点的全名（前缀+"："+类型名称）
			qname = prefix + ":" + getName();
		} else {
			// 获得类型名称
			qname = getName();
		}
	}

	/**
	 * 遍历子节点并处理每个子节点的命名空间
	 */
	protected void traverseChild() {
		// 获得子项
		Enumeration children = children();
		// 遍历子节点对象集合
		while (children.hasMoreElements()) {
			// 循环子节点对象（子节点为IOIMember类型）
			IOIMember child = (IOIMember) children.nextElement();
			// 调用子节点的命名空间处理方法
			child.adjustNamespace();
		}
	}

	/**
	 * 解析Namespace命名空间属性值（如elementFormDefault/attributeFormDefault/targetNamespace等）
	 * 对涉及的变量进行相应的赋值操作
	 */
	private void parseNamespaceAttr() {
		// 获得命名空间属性数值集合
		Object[] datas = SchemaBuilderImplement
				.parseNamespaceAttr(getNameSpaceAttrValue());
		// 将datas[0]对应的命名空间对赋予namespaces
		namespaces = (LinkedHashMap<String, String>) datas[0];
		// 将datas[1]对应的命名空间值(URI)赋予namespaceURI
		namespaceURI = (String) datas[1];
		// 将datas[3]对应的elementFormDefault属性值赋予elementFormDefault
		elementFormDefault = (String) datas[3];
		// 将datas[4]对应的attributeFormDefault属性值赋予attributeFormDefault
		attributeFormDefault = (String) datas[4];
		// 将datas[5]对应的targetNamespace属性值赋予targetNamespace
		targetNamespace = (String) datas[5];
		// 未设置时使用默认值
		if (elementFormDefault == null) {
			// 赋予qualified值
			elementFormDefault = "qualified";
		}
		// Missing form defaults fall back to qualified for elements and unqualified for
		// attributes, so both getters return non-null once adjustNamespace has run.
		if (attributeFormDefault == null) {
			// 赋予unqualified值
			attributeFormDefault = "unqualified";
		}
	}
}
