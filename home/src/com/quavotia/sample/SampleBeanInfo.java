/*
 * Describes Sample to JavaBeans tools: icons named in a resource bundle, ten properties with their
 * accessors and editors, and one MessageFlow event set. The bundle is loaded when the class
 * initializes. The resource helpers return null for a key the bundle lacks, and each descriptor
 * method returns null when building its descriptors fails.
 */
package com.quavotia.sample;

import java.util.*;
import java.beans.*;
import java.net.URL;
import com.quavotia.oneoone.workflow.event.*;
import com.quavotia.oneoone.workflow.propertyeditor.*;
public class SampleBeanInfo extends SimpleBeanInfo {

	static ResourceBundle gResources = null;
	static Class gMainClass = Sample.class;

	static {
		// A missing bundle is printed and rethrown from the static initializer, so the class fails
		// to initialize.
		try {
			gResources =
				ResourceBundle.getBundle("resources.sample.resource");
		} catch (MissingResourceException mre) {
			System.out.println("Cannot find resource property file at Sample.");
			throw mre;
		}
	}

	/**
	 * A missing key gives null instead of an exception, and getResourceURL and getIcon pass that
	 * null along.
	 */
	static String getResourceString(String key) {
		String str;
		try {
			str = gResources.getString(key);
		} catch (MissingResourceException mre) {
			str = null;
		}
		return str;
	}

	static URL getResourceURL(String key) {
		String name = "";
		name = getResourceString(key);
		if (name != null) {
			try {
				// Class.getResource resolves the name relative to Sample's package unless it
				// starts with a slash, and it gives null when the resource is not found.
				URL url = gMainClass.getResource(name);
				return url;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ResourceBundle getResourceBundle(){
		return gResources;
	}

	public java.awt.Image getIcon(int iconKind) {
		// Both 16x16 kinds share the SampleToolImage entry, and both 32x32 kinds share
		// SampleMainImage; any other kind gives null.
		if (iconKind == BeanInfo.ICON_MONO_16x16 ||
		    iconKind == BeanInfo.ICON_COLOR_16x16 ) {
		    java.awt.Image img = loadImage(getResourceString("SampleToolImage"));
		    return img;
		}
		if (iconKind == BeanInfo.ICON_MONO_32x32 ||
		    iconKind == BeanInfo.ICON_COLOR_32x32 ) {
		    java.awt.Image img = loadImage(getResourceString("SampleMainImage"));
		    return img;
		}
		return null;
	}

	private final static Class beanClass = Sample.class;
	/**
	 * Each descriptor names its getter and setter. If any of them is absent from Sample, the
	 * constructor throws and the whole array becomes null, which the Introspector takes as a cue
	 * to find properties by reflection.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try{
			PropertyDescriptor pdesc1 = new PropertyDescriptor("id", beanClass, "getId", "setId");
			PropertyDescriptor pdesc2 = new PropertyDescriptor("trace", beanClass, "getLogOnTrace", "setLogOnTrace");
			PropertyDescriptor pdesc3 = new PropertyDescriptor("concurrent", beanClass, "getConcurrent", "setConcurrent");
			PropertyDescriptor pdesc4 = new PropertyDescriptor("synchronous", beanClass, "getSynchronous", "setSynchronous");
			PropertyDescriptor pdesc5 = new PropertyDescriptor("buffer", beanClass, "getBufferLimit", "setBufferLimit");
			PropertyDescriptor pdesc6 = new PropertyDescriptor("flowProperties", beanClass, "getFlowProperties", "setFlowProperties");
			PropertyDescriptor pdesc7 = new PropertyDescriptor("message",beanClass,"getMessage","setMessage");
			PropertyDescriptor pdesc8 = new PropertyDescriptor("enabled",beanClass,"isEnabled","setEnabled");
			PropertyDescriptor pdesc9 = new PropertyDescriptor("password",beanClass,"getPassword","setPassword");
			PropertyDescriptor pdesc10 = new PropertyDescriptor("file",beanClass,"getFile","setFile");

			// Custom editors are set for trace, synchronous, flowProperties, enabled, password and
			// file; concurrent, buffer and message keep the default editors.
			pdesc2.setPropertyEditorClass(OnOffEditor.class);
			pdesc4.setPropertyEditorClass(BooleanEditor.class);
			pdesc6.setPropertyEditorClass(BooleanEditor.class);
			pdesc8.setPropertyEditorClass(BooleanEditor.class);
			pdesc9.setPropertyEditorClass(PasswordEditor.class);
			pdesc10.setPropertyEditorClass(FileEditor.class);

			PropertyDescriptor[] pdesc = { pdesc1,pdesc2,pdesc3,pdesc4,pdesc5,pdesc6,pdesc7,pdesc8,pdesc9,pdesc10};
			return pdesc;

		}catch(Exception e){
			return null;
		}
	}

	public EventSetDescriptor[] getEventSetDescriptors() {
		try{
			// This constructor expects Sample to have addMessageFlowListener and
			// removeMessageFlowListener; without them it throws and null is returned.
			EventSetDescriptor edesc1 = new EventSetDescriptor(beanClass, "MessageFlow", MessageFlowListener.class, "messageReceived" );
			EventSetDescriptor[] edesc = { edesc1 };
			return edesc;
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Index 0 is id, the first entry of the array that getPropertyDescriptors builds.
	 */
	public int getDefaultPropertyIndex() {
		return 0;
	}

}
