/*
 * An editable property identified by key and path, which reads and writes a value on a target
 * object. Four routes are supported: a bean property, named read and write methods with given
 * parameter types, Method objects, or a declared field reached by reflection. Chained setters
 * configure nullability, the null display value, a list of options and a numeric type code.
 * getValue logs failures and returns them as text. doChangeProperty converts the incoming string
 * with ConvertUtils and throws ResourceException when it fails.
 */
package com.quavotia.oneoone.framework.resource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;

public class DefaultResourceProperty extends ResourceProperty
{
	private static Logger		logger			= Logger
												        .getLogger(DefaultResourceProperty.class);

	private String				key;
	private String				path;
	private Object				bean;
	private String				propertyName;
	private String				readMethodName;
	private String				writeMethodName;
	/**
	 * Only the first entry is used, as the target type of the value passed to the write method.
	 */
	private Class<?>[]			parameterTypes;
	private String				fieldName;
	private Method				readMethod;
	private Method				writeMethod;
	private Field				field;

	/**
	 * Type code read by getType: 0 text, 1 boolean, 2 select, 3 password, 4 filename. Set by the
	 * xxxType methods; the last call wins.
	 */
	private int					propertyType	= 0;
	/**
	 * When false, doChangeProperty rejects null and empty strings.
	 */
	private boolean				nullable		= false;
	private Object				nullValue		= "";
	/**
	 * Options keep the order in which they were added; getOption and getOptionsSize index into
	 * this list.
	 */
	private List<ResourceOption>	options			= new ArrayList<ResourceOption>();

	public DefaultResourceProperty(String key, String path)
	{
		this.key = key;
		this.path = path;
	}

	public DefaultResourceProperty(String key, String path, Object bean, String propertyName)
	{
		this.key = key;
		this.path = path;
		this.bean = bean;
		this.propertyName = propertyName;
	}

	public DefaultResourceProperty(String key, String path, Object bean, String read, String write,
	        Class<?>... parameterTypes)
	{
		this.key = key;
		this.path = path;
		this.bean = bean;
		this.readMethodName = read;
		this.writeMethodName = write;
		this.parameterTypes = parameterTypes;
	}

	public DefaultResourceProperty(String key, String path, Object bean, Method read, Method write)
	{
		this.key = key;
		this.path = path;
		this.bean = bean;
		this.readMethod = read;
		this.writeMethod = write;
	}

	public DefaultResourceProperty field(Object bean, String fieldName)
	{
		this.bean = bean;
		this.fieldName = fieldName;
		return this;
	}

	public DefaultResourceProperty nullable(boolean nullable)
	{
		this.nullable = nullable;
		return this;
	}

	public DefaultResourceProperty nullValue(Object nullValue)
	{
		this.nullValue = nullValue;
		return this;
	}

	/**
	 * Each string is wrapped in a ResourceOptionSupport and appended. Repeated calls add to the
	 * list; duplicates are kept.
	 */
	public DefaultResourceProperty options(String... options)
	{
		for (String option : options)
			this.options.add(new ResourceOptionSupport(option));
		return this;
	}

	public DefaultResourceProperty textType()
	{
		propertyType = 0;
		return this;
	}

	public DefaultResourceProperty booleanType()
	{
		propertyType = 1;
		return this;
	}

	public DefaultResourceProperty selectType()
	{
		propertyType = 2;
		return this;
	}

	public DefaultResourceProperty passwordType()
	{
		propertyType = 3;
		return this;
	}

	public DefaultResourceProperty filenameType()
	{
		propertyType = 4;
		return this;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		try
		{
			Object rvalue = null;
			// The read route is chosen in this order: propertyName, readMethodName, readMethod,
			// fieldName. The first one set is used even if later ones are also set.
			if (propertyName != null)
				rvalue = BeanUtils.getProperty(bean, propertyName);
			else if (readMethodName != null)
				rvalue = MethodUtils.invokeMethod(bean, readMethodName, null);
			else if (readMethod != null)
				rvalue = readMethod.invoke(bean);
			else if (fieldName != null)
				rvalue = getFieldValue();
			if (rvalue == null)
				rvalue = nullValue;
			// Unlike DefaultResourceInfo, no format is applied; the value is returned through
			// toString.
			return rvalue.toString();
		}
		catch (Exception e)
		{
			// The message names the route that failed, in the same priority order as the read
			// above.
			String msg = "failed to "
			        + (propertyName != null ? "read property: " + propertyName : (readMethodName != null ? "read method: "
			                + readMethodName + "()" : (readMethod != null ? "read method: " + readMethod.getName()
			                + "()" : (fieldName != null ? "access field: " + fieldName : ""))))
			        + " on object: " + bean.getClass().getName() + ": " + e.getClass().getSimpleName() + ": "
			        + e.getMessage();
			logger.error(msg, e);
			return msg;
		}
	}

	public String getPath()
	{
		return path;
	}

	protected ResourceOption getOption(int index)
	{
		return options.get(index);
	}

	protected int getOptionsSize()
	{
		return options.size();
	}

	public int getType()
	{
		return propertyType;
	}

	public void doChangeProperty(String newValue)
	{
		try
		{
			// This exception is thrown inside the try, so it comes back out as a ResourceException
			// whose text ends with "Exception: property value is null".
			if (!nullable && (newValue == null || newValue.length() == 0))
				throw new Exception("property value is null");
			// The write route follows the same priority as reading: property, named method, Method
			// object, field.
			if (propertyName != null)
				BeanUtils.setProperty(bean, propertyName, newValue);
			else if (writeMethodName != null)
				MethodUtils.invokeMethod(bean, writeMethodName,
				        ConvertUtils.convert(newValue, parameterTypes[0]));
			else if (writeMethod != null)
				writeMethod.invoke(bean, ConvertUtils.convert(newValue, writeMethod.getParameterTypes()[0]));
			else if (fieldName != null)
				setFieldValue(newValue);
		}
		catch (Exception e)
		{
			ResourceException re = new ResourceException("failed to change property", "failed to "
			        + (propertyName != null ? "change property: " + propertyName
			                : (writeMethodName != null ? "write method: " + writeMethodName + "()"
			                        : (writeMethod != null ? "write method: " + writeMethod.getName() + "()"
			                                : (fieldName != null ? "access field: " + fieldName : ""))))
			        + " on object: " + bean.getClass().getName() + ": " + e.getClass().getSimpleName() + ": "
			        + e.getMessage());
			logger.error(re.getMessage(), e);
			// The original cause is logged but not attached to the thrown ResourceException; only
			// its class name and message appear in the text.
			throw re;
		}
	}

	protected Object getFieldValue() throws NoSuchFieldException, IllegalAccessException
	{
		Field f = getDeclaredField();
		Object value = f.get(bean);
		return value;
	}

	protected void setFieldValue(Object value) throws NoSuchFieldException, IllegalAccessException
	{
		Field f = getDeclaredField();
		// The string is converted to the field's declared type, so "true" becomes a boolean for a
		// boolean field.
		f.set(bean, ConvertUtils.convert(value, f.getType()));
	}

	/**
	 * Resolves the field once and caches it. setAccessible lets private fields be read and
	 * written.
	 */
	protected Field getDeclaredField() throws NoSuchFieldException
	{
		if (field == null)
		{
			field = bean.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
		}
		return field;
	}
}
