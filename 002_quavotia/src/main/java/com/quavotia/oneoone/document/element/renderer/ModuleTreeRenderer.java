/*
 * Chooses the icon for each node of a Swing tree. Model elements get an icon by their element
 * type, refined by the Type attribute for members and the Direction attribute for parameters.
 * Plain tree nodes get one by the class of their user object. Two static blocks run in textual
 * order: the first loads the resource bundle and sets gClass, and the second, after all fields,
 * builds every icon from the image path the bundle gives for its key. getTreeCellRendererComponent
 * lets the base renderer set text, colours and default icons, then overrides the icon through
 * setNodeIcon.
 */
package com.quavotia.oneoone.document.element.renderer;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;

import java.awt.Component;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 模块树的绘制处理：按照TreeCellRenderer的处理机制对模型树节点设置相应图片
 * 1.模型节点根据节点类型（模块、类型、内部类型、成员、接口、方法、参数）设置图片，
 *   成员节点根据类型属性值，参数节点根据方向属性值确定图片
 * 2.仓库树节点根据其用户对象（仓库名称、集合、文档）设置图片
 * 3.图片路径从资源文件中加载
 */
public class ModuleTreeRenderer extends DefaultTreeCellRenderer {
	/**
	 * Class used to resolve image paths in getResourceURL; it is assigned only after the bundle
	 * loads, so it stays null when the bundle is missing.
	 */
	static Class gClass = null;

	static ResourceBundle gResources = null;
	static {
		try {
			gResources = ResourceBundle
					.getBundle("resources.oneoone.document.element.ModuleTreeRenderer");
			gClass = ModuleTreeRenderer.class;
		} catch (MissingResourceException mre) {
			// A missing bundle is only reported on standard output; class loading goes on with
			// gResources and gClass still null.
			System.out
					.println("Cannot find resources/oneoone/document/element/ModuleTreeRenderer.properties.");
		}
	}

	/**
	 * Modules节点相应的显示图片
	 */
	public static final ImageIcon iconModules;

	/**
	 * Interface节点相应的显示图片
	 */
	public static final ImageIcon iconInterface;

	/**
	 * Operation节点相应的显示图片
	 */
	public static final ImageIcon iconOperation;

	/**
	 * ParameterIn节点相应的显示图片
	 */
	public static final ImageIcon iconParameterIn;

	/**
	 * ParameterOut节点相应的显示图片
	 */
	public static final ImageIcon iconParameterOut;

	/**
	 * ParameterInOut节点相应的显示图片
	 */
	public static final ImageIcon iconParameterInOut;

	/**
	 * Type节点相应的显示图片
	 */
	public static final ImageIcon iconType;

	/**
	 * InnerType节点相应的显示图片
	 */
	public static final ImageIcon iconInnerType;

	/**
	 * Module节点相应的显示图片
	 */
	public static final ImageIcon iconModule;

	/**
	 * 未知类型成员以及其他文档的显示图片
	 */
	public static final ImageIcon iconUnknown;

	/**
	 * Signed_1 所指为类型为byte的图片
	 */
	public static final ImageIcon iconSigned_1;

	/**
	 * Signed_2 所指为类型为short的图片
	 */
	public static final ImageIcon iconSigned_2;

	/**
	 * Signed_4 所指为类型为int的图片
	 */
	public static final ImageIcon iconSigned_4;

	/**
	 * Signed_8 所指为类型为long的图片
	 */
	public static final ImageIcon iconSigned_8;

	/**
	 * 所指为类型为unsignedByte的图片
	 */
	public static final ImageIcon iconUnsigned_1;

	/**
	 * 所指为类型为unsignedShort的图片
	 */
	public static final ImageIcon iconUnsigned_2;

	/**
	 * 所指为类型为unsignedInt的图片
	 */
	public static final ImageIcon iconUnsigned_4;

	/**
	 * 所指为类型为unsignedLong的图片
	 */
	public static final ImageIcon iconUnsigned_8;

	/**
	 * Binary 所指为类型为binary的图片
	 */
	public static final ImageIcon iconBinary;

	/**
	 * Float_4 所指为类型为float的图片
	 */
	public static final ImageIcon iconFloat_4;

	/**
	 * Float_8 所指为类型为double的图片
	 */
	public static final ImageIcon iconFloat_8;

	/**
	 * Boolean 所指为类型为Boolean的图片
	 */
	public static final ImageIcon iconBoolean;

	/**
	 * Char 所指为类型为Char的图片
	 */
	public static final ImageIcon iconChar;

	/**
	 * String 所指为类型为String的图片
	 */
	public static final ImageIcon iconString;

	/**
	 * Decimal 所指为类型为Decimal的图片
	 */
	public static final ImageIcon iconDecimal;

	/**
	 * Date 所指为类型为Date的图片
	 */
	public static final ImageIcon iconDate;

	/**
	 * Time 所指为类型为Time的图片
	 */
	public static final ImageIcon iconTime;

	/**
	 * TimeInstant 所指为类型为TimeInstant的图片
	 */
	public static final ImageIcon iconTimeInstant;

	/**
	 * 用户自定义类型（类型值包含/）的图片
	 */
	public static final ImageIcon iconUser;

	/**
	 * Property 所指为类型值为空字符串的图片
	 */
	public static final ImageIcon iconProperty;

	/**
	 * Collection文件夹的图片
	 */
	public static final ImageIcon iconCollection;

	/**
	 * Project 所指为类型为project的图片
	 */
	public static final ImageIcon iconProject;

	/**
	 * Group 所指为类型为group的图片
	 */
	public static final ImageIcon iconGroup;

	/**
	 * Repository文件夹的图片
	 */
	public static final ImageIcon iconRepository;

	/**
	 * 根据节点类型设置相应图片
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// 调用基类模型树绘制方法，然后设置相应的图片
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		// 判断value是否为AbstractElement类型
		if (value instanceof AbstractElement) {
			// 转型为AbstractElement类型
			AbstractElement node = (AbstractElement) value;
			// 根据不同类型绘制不同图片
			switch (node.getElementType()) {
			// Element types without a case here keep the icon the base renderer chose, as do
			// members and parameters left unmatched below. setNodeIcon also replaces the
			// renderer-wide leaf and open icons, which the base renderer draws from on later
			// calls. A cell left unmatched here therefore shows the leaf or open icon last set for
			// an earlier cell.
			case IOIElement.MODULES: {
				// modules节点
				setNodeIcon(iconModules);
				break;
			}
			case IOIElement.MODULE: {
				// module节点
				setNodeIcon(iconModule);
				break;
			}
			case IOIElement.TYPE: {
				// Type节点
				setNodeIcon(iconType);
				break;
			}
			case IOIElement.INNERTYPE: {
				// InnerType节点
				setNodeIcon(iconInnerType);
				break;
			}
			case IOIElement.MEMBER: {
				// 获得当前成员节点的类型属性值
				String type = node.getTypeAttrValue();
				// 判断类型属性是否为null
				if (type == null) {
					// A member without a Type attribute keeps the base renderer's icon.
					break;
				}
				// Built-in type names are matched exactly and case-sensitively, so Int or INT
				// falls through to the unknown icon.
				if (type.equals("byte")) {
					setNodeIcon(iconSigned_1);
				} else if (type.equals("short")) {
					setNodeIcon(iconSigned_2);
				} else if (type.equals("int")) {
					setNodeIcon(iconSigned_4);
				} else if (type.equals("long")) {
					setNodeIcon(iconSigned_8);
				} else if (type.equals("unsignedByte")) {
					setNodeIcon(iconUnsigned_1);
				} else if (type.equals("unsignedShort")) {
					setNodeIcon(iconUnsigned_2);
				} else if (type.equals("unsignedInt")) {
					setNodeIcon(iconUnsigned_4);
				} else if (type.equals("unsignedLong")) {
					setNodeIcon(iconUnsigned_8);
				} else if (type.equals("float")) {
					setNodeIcon(iconFloat_4);
				} else if (type.equals("double")) {
					setNodeIcon(iconFloat_8);
				} else if (type.equals("boolean")) {
					setNodeIcon(iconBoolean);
				} else if (type.equals("binary")) {
					setNodeIcon(iconBinary);
				} else if (type.equals("char")) {
					setNodeIcon(iconChar);
				} else if (type.equals("string")) {
					setNodeIcon(iconString);
				} else if (type.equals("decimal")) {
					setNodeIcon(iconDecimal);
				} else if (type.equals("date")) {
					setNodeIcon(iconDate);
				} else if (type.equals("time")) {
					setNodeIcon(iconTime);
				} else if (type.equals("timeInstant")) {
					setNodeIcon(iconTimeInstant);
				} else if (type.indexOf("/") >= 0) {
					// 当类型值包含/时为用户自定义类型
					setNodeIcon(iconUser);
				} else if (type.length() == 0) {
					// 当类型值长度等于0
					setNodeIcon(iconProperty);
				} else {
					// Reached for any other non-empty name without '/', e.g. integer. A name such
					// as mod/Order has already taken the user-defined icon above, and an empty
					// string the property icon.
					setNodeIcon(iconUnknown);
				}
				break;
			}
			case IOIElement.INTERFACE: {
				// Interface节点对应Interface节点图片
				setNodeIcon(iconInterface);
				break;
			}
			case IOIElement.OPERATION: {
				// Operation节点对应Operation节点图片
				setNodeIcon(iconOperation);
				break;
			}
			case IOIElement.PARAMETER: {
				// 参数节点根据方向属性值判断图片
				// 获得节点属性方向值
				String direction = node.getAttributes().getValue("",
						"Direction");
				// Direction is read from the raw Attributes with an empty namespace URI; a
				// parameter without it keeps the base icon.
				if (direction == null) {
					break;
				}
				if (direction.equals("in")) {
					setNodeIcon(iconParameterIn);
				} else if (direction.equals("out")) {
					setNodeIcon(iconParameterOut);
				} else if (direction.equals("inout")) {
					// Values other than exactly in, out or inout, e.g. IN, keep the base icon.
					setNodeIcon(iconParameterInOut);
				}
			}
			// The parameter case has no break of its own and falls into default, which only leaves
			// the switch.
			default:
				break;
			}
			// Element nodes return here, so the user-object branch below is never tried for them.
			return this;
		}
		else if (value instanceof DefaultMutableTreeNode) {
			// 获得对象
			Object objValue = ((DefaultMutableTreeNode) value).getUserObject();
			// 判断数值对象
			if (objValue instanceof String) {
				// 设置节点图片文件夹图标（对象为String时）
				setNodeIcon(iconRepository);
			} else if (objValue instanceof ICollectionDescriptor) {
				// 对象为集合信息时设置iconCollection图片
				setNodeIcon(iconCollection);
			} else if (objValue instanceof IDocumentDescriptor) {
				IDocumentDescriptor docDesc = (IDocumentDescriptor) objValue;
				try {
					// The extension is compared case-insensitively with the PROJECT and GROUP
					// content-type values; any other extension gets the unknown icon.
					String ext = docDesc.getExtension();
					if (ext.equalsIgnoreCase(ContentTypeEnum.PROJECT.value()))
						setNodeIcon(iconProject);
					else if (ext.equalsIgnoreCase(ContentTypeEnum.GROUP
							.value()))
						setNodeIcon(iconGroup);
					else
						setNodeIcon(iconUnknown);
				} catch (Exception e) {
					// Any exception from reading or comparing the extension, including a null
					// extension failing in equalsIgnoreCase, is printed to standard error, and the
					// base renderer's icon stays.
					System.err.println(e);
				}
			}
			// User objects of other classes, including null, keep the base renderer's icon.
			return this;
		} else {
			// Values that are neither elements nor tree nodes are drawn by the base renderer
			// alone; it is called a second time and its result returned.
			return super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);
		}
	}

	/**
	 * 设置节点的图标、叶子图标和展开图标
	 */
	void setNodeIcon(ImageIcon icon) {
		// 设置相应的图片信息
		setIcon(icon);
		// 设置相应的叶子节点图片信息
		setLeafIcon(icon);
		// 设置相应的开放图片信息
		setOpenIcon(icon);
	}

	/**
	 * 通过静态变量gResources获得其中存放的properties文件中对应key值的value
	 */
	static String getResourceString(String key) {
		// Returns null instead of throwing when the key is absent from the bundle, which lets
		// getResourceURL skip the lookup.
		String str;
		try {
			str = gResources.getString(key);
		} catch (MissingResourceException mre) {
			str = null;
		}
		return str;
	}

	/**
	 * 通过静态变量gResources获得其中存放的properties文件中对应图片资源对应key值的URL对象
	 */
	static URL getResourceURL(String key) {
		// Resolves the bundle's value for the key through Class.getResource, so a relative path is
		// taken from this class's package. Yields null when the key is missing or no resource
		// exists at that path, and prints the stack trace of any exception.
		URL url = null;
		String name = "";
		name = getResourceString(key);
		if (name != null) {
			try {
				// 通过类加载图片资源
				url = gClass.getResource(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 类ModuleTreeRenderer静态数据初始化处理
	 */
	static {
		// 获取gResources对应properties文件内值
		iconModules = new ImageIcon(getResourceURL("ImageModules"));
		// Each icon reads its image path from the bundle under a fixed key, formed from the field
		// name with Image in place of icon.
		iconInterface = new ImageIcon(getResourceURL("ImageInterface"));
		iconOperation = new ImageIcon(getResourceURL("ImageOperation"));
		iconParameterIn = new ImageIcon(getResourceURL("ImageParameterIn"));
		iconParameterOut = new ImageIcon(getResourceURL("ImageParameterOut"));
		iconParameterInOut = new ImageIcon(getResourceURL("ImageParameterInOut"));
		iconType = new ImageIcon(getResourceURL("ImageType"));
		iconInnerType = new ImageIcon(getResourceURL("ImageInnerType"));
		iconModule = new ImageIcon(getResourceURL("ImageModule"));
		iconUnknown = new ImageIcon(getResourceURL("ImageUnknown"));
		iconSigned_1 = new ImageIcon(getResourceURL("ImageSigned_1"));
		iconSigned_2 = new ImageIcon(getResourceURL("ImageSigned_2"));
		iconSigned_4 = new ImageIcon(getResourceURL("ImageSigned_4"));
		iconSigned_8 = new ImageIcon(getResourceURL("ImageSigned_8"));
		iconUnsigned_1 = new ImageIcon(getResourceURL("ImageUnsigned_1"));
		iconUnsigned_2 = new ImageIcon(getResourceURL("ImageUnsigned_2"));
		iconUnsigned_4 = new ImageIcon(getResourceURL("ImageUnsigned_4"));
		iconUnsigned_8 = new ImageIcon(getResourceURL("ImageUnsigned_8"));
		iconBinary = new ImageIcon(getResourceURL("ImageBinary"));
		iconFloat_4 = new ImageIcon(getResourceURL("ImageFloat_4"));
		iconFloat_8 = new ImageIcon(getResourceURL("ImageFloat_8"));
		iconBoolean = new ImageIcon(getResourceURL("ImageBoolean"));
		iconChar = new ImageIcon(getResourceURL("ImageChar"));
		iconString = new ImageIcon(getResourceURL("ImageString"));
		iconDecimal = new ImageIcon(getResourceURL("ImageDecimal"));
		iconDate = new ImageIcon(getResourceURL("ImageDate"));
		iconTime = new ImageIcon(getResourceURL("ImageTime"));
		iconTimeInstant = new ImageIcon(getResourceURL("ImageTimeInstant"));
		// The user-defined type icon is read under ImageUserDefine, the only key that does not
		// follow the field name.
		iconUser = new ImageIcon(getResourceURL("ImageUserDefine"));
		iconProperty = new ImageIcon(getResourceURL("ImageProperty"));
		iconCollection = new ImageIcon(getResourceURL("ImageCollection"));
		iconProject = new ImageIcon(getResourceURL("ImageProject"));
		iconGroup = new ImageIcon(getResourceURL("ImageGroup"));
		iconRepository = new ImageIcon(getResourceURL("ImageRepository"));
	}
}
