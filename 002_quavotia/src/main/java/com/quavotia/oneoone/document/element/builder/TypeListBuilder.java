/*
 * Builds a module tree from a list of slash-separated resource paths. Each path is split at its
 * last '/' into a module path and a type name. Every segment of the module path becomes a
 * ModuleImpl, reused when one with that path already exists, and the type name becomes a TypeImpl
 * leaf. For example, sys/core/Order yields the root, then sys, then core, then the Order type.
 * Only the two-argument constructor sets the list; with the no-argument one, parse returns null.
 */
package com.quavotia.oneoone.document.element.builder;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 将类型资源路径列表解析成树型结构(module和type)。调用parse函数。
 * 逐个路径进行解析，如果类型所在的模块节点(module)不存在，则对其进行新建
 *   module构造方法        ModuleImpl(String label)
 *   type构造方法          TypeImpl(String name）
 */
public class TypeListBuilder {
	/**
	 * 存储类型列表值
	 */
	private Vector mVectorForTypeList = null;

	/**
	 * 存储模块节点列表值
	 */
	private HashMap mModuleMap = null;

	/**
	 * 存储解析后的模块树形列表值
	 */
	private AbstractElement mModules = null;

	/**
	 * 存储类型节点值，初始为-1
	 */
	private int mElementType = -1;

	/**
	 * 存储根节点名称值
	 */
	private String mRootName = "SCHEMA";

	/**
	 * 创建TypeListBuilder对象类的构造函数,通过此手段创建一个HashMap容器，如要放入列表值需要调用其他的构造函数
	 */
	public TypeListBuilder() {
		// 获得一个哈希表的新对象
		mModuleMap = new HashMap();
	}

	/**
	 * 创建一个TypeListBuilder对象类的构造函数,使其完成设定根节点名称和设定类型列表值
	 * 
	 * @param rootName
	 *            根节点名称
	 * @param typeList
	 *            类型列表值
	 */
	public TypeListBuilder(String rootName, Vector typeList) {
		// 首先调用没有接口参数的构造函数使得拥有一个哈希表的新对象
		this();
		// 设置根节点名称
		mRootName = rootName;
		// 设置类型列表值
		mVectorForTypeList = typeList;
	}

	/**
	 * 解析类型列表值并存放入树形数据中
	 * 
	 * @return 一个解析后的元素对象(根节点，下含Module和Type节点)
	 */
	public AbstractElement parse() {
		// 判断类型列表值是否为空
		if (mVectorForTypeList == null) {
			// 如类型列表值为空直接返回空
			return null;
		}
		// 判断根节点名称在首字符之后是否包含/, 包含时根节点名称使用"Schemas"
		if (mRootName.indexOf('/') > 0) {
			// 获得一个模块序列对象
			mModules = new ModulesImpl("Schemas");
		}
		// 根据根节点名称生成一个相应的新模块对象
		else {
			// The root is named "Schemas" when rootName holds a '/' after its first character, as
			// in a/b. A leading '/' alone, as in /a, gives indexOf 0, so the root keeps the given
			// name.
			mModules = new ModulesImpl(mRootName);
		}
		// 遍历序列中的每一个类型值
		for (int i = 0; i < mVectorForTypeList.size(); i++) {
			// 获得每个i值对应的类型名称
			String resourceName = mVectorForTypeList.get(i).toString();
			// 如果发现类型名称不为空的话则执行以下操作
			if (resourceName != null) {
				// 分隔模块路径和类型名称
				String temp[] = seperateModuleAndTypeName(resourceName);
				// 获得分隔完成后的模块路径
				String moduleName = temp[0];
				// 获得分隔完成后的类型名称
				String typeName = temp[1];
				// 获得根据类型名称得到的Type对象
				AbstractElement type = new TypeImpl(typeName);
				// 创建模块树并插入类型节点
				createCollectionTree(mModules, moduleName, type);
			}
		}
		// 返回解析后的模块树形列表信息
		return mModules;
	}

	/**
	 * 创建集合树
	 * 
	 * @param parentElement
	 *            一个元素节点
	 * @param collectionPath
	 *            集合路径
	 * @param leafElement
	 *            一个节点
	 */
	private void createCollectionTree(AbstractElement parentElement,
			String collectionPath, AbstractElement leafElement) {
		// 将collectionPath按"/"拆分开来
		StringTokenizer token = new StringTokenizer(collectionPath, "/");
		String collectionPathName = "";
		// 当前父节点，从传入的元素节点开始
		AbstractElement parentCollection = parentElement;
		while (token.hasMoreTokens()) {
			// 获得下级子节点名称
			String collectionName = token.nextToken();
			// 判断当前是否存在，不存在时创建
			AbstractElement collectionModule = null;
			// The child path is the current parent's path name plus the segment, and it is looked
			// up from the top element passed in. When a module is found it is reused, so paths
			// sharing a prefix share module nodes.
			String parentPath = parentCollection.getPathName() + '/'
					+ collectionName;
			collectionModule = (AbstractElement) parentElement
					.getElementByPathName(parentPath);
			if (collectionModule == null) {
				// New modules are appended after existing children, so each parent keeps list
				// order. An empty module path, e.g. from /Order, yields no tokens, and the type
				// goes straight under the root.
				collectionModule = new ModuleImpl(collectionName);
				// 将新建的子节点添加进父节点集合中
				parentCollection.insert(collectionModule, parentCollection
						.getChildCount());
			}
			// 将父节点置为当前子节点
			parentCollection = collectionModule;
		}
		// 最后将叶子节点添加进当前父节点集合中
		parentCollection.insert(leafElement, parentCollection.getChildCount());
	}

	/**
	 * 将资源路径按最后一个/分割为模块路径和类型名称
	 * 
	 * @param resourceName
	 *            资源路径
	 * @return String[] 返回包含模块路径和类型名称的数组
	 */
	private String[] seperateModuleAndTypeName(String resourceName) {
		// 取最后一个/之前的所有字符作为模块路径
		String collectionPath = resourceName.substring(0, resourceName
				.lastIndexOf("/"));
		// 取最后一个/之后的所有字符作为类型名称
		String typeName = resourceName.substring(resourceName
				.lastIndexOf("/") + 1);
		// 返回模块路径和类型名称
		String[] temp = new String[2];
		// Needs at least one '/': without one, lastIndexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. For a/b/Order, index 3 gives path a/b and name Order.
		temp[0] = collectionPath;
		temp[1] = typeName;
		return temp;
	}
}
