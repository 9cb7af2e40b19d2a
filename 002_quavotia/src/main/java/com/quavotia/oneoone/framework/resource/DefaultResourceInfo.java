/*
 * Produces a labelled display value read from a target object, or the prompt alone when no source
 * is set. The value comes from a bean property (through commons-beanutils), a method call, or a
 * declared field read by reflection. format and nullValue can be chained after construction to
 * shape the output. getValue never throws: on failure it logs the error and returns the error text
 * as the value.
 */
package com.quavotia.oneoone.framework.resource;

import com.quavotia.oneoone.framework.resource.internal.MethodReflectUtil;

import java.lang.reflect.Field;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;

public class DefaultResourceInfo extends ResourceInfo
{

	private static Logger		logger			= Logger
												        .getLogger(DefaultResourceInfo.class);

	private String				prompt;
	private Object				bean;
	private String				propertyName;
	private String				methodName;
	private Object[]			args;
	private String				format;
	/**
	 * Used when the source yields null. The default "" makes a null value display as an empty
	 * string.
	 */
	private Object				nullValue		= "";
	private String				fieldName;
	private Field				field;

	public DefaultResourceInfo(String prompt)
	{
		this.prompt = prompt;
	}

	public DefaultResourceInfo(String prompt, Object bean, String propertyName)
	{
		this.prompt = prompt;
		this.bean = bean;
		this.propertyName = propertyName;
	}

	public DefaultResourceInfo(String prompt, Object o, String method, Object[] args)
	{
		this.prompt = prompt;
		this.bean = o;
		this.methodName = method;
		// A null argument array becomes an empty one, so the method is looked up and called with
		// no arguments.
		this.args = args == null ? new Object[0] : args;
	}

	/**
	 * Selects field access. A propertyName or methodName set by a constructor still wins, because
	 * getValue checks those first.
	 */
	public DefaultResourceInfo field(Object bean, String propertyName)
	{
		this.bean = bean;
		this.fieldName = propertyName;
		return this;
	}

	public DefaultResourceInfo format(String format)
	{
		this.format = format;
		return this;
	}

	public DefaultResourceInfo nullValue(Object nullValue)
	{
		this.nullValue = nullValue;
		return this;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public String getValue()
	{
		try
		{
			Object rvalue = null;
			// Sources are tried in fixed order: property, then method, then field. When no source
			// is set, rvalue stays null and nullValue is shown.
			if (propertyName != null)
				rvalue = BeanUtils.getProperty(bean, propertyName);
			else if (methodName != null)
			{
				try
				{
					rvalue = MethodUtils.invokeMethod(bean, methodName, args);
				}
				catch (NoSuchMethodException notPublic)
				{
					// fall back to a declared (non-public) method
					rvalue = MethodReflectUtil.invokeDeclaredMethod(bean, methodName, args);
				}
			}
			else if (fieldName != null)
				rvalue = getFieldValue();
			if (rvalue == null)
				rvalue = nullValue;
			// Example: a value of 3 with format "%s items" gives "3 items". With no format, the
			// value's toString is returned.
			if (format == null)
				return rvalue.toString();
			else
				return String.format(format, rvalue);
		}
		catch (Exception e)
		{
			// Example: "failed to read property: name on object: Foo: NoSuchMethodException: ...".
			String msg = "failed to "
			        + (propertyName != null ? "read property: " + propertyName : (methodName != null ? "invoke method: "
			                + methodName + "()" : (fieldName != null ? "access field: " + fieldName : "")))
			        + " on object: " + bean.getClass().getName() + ": " + e.getClass().getSimpleName() + ": "
			        + e.getMessage();
			logger.error(msg, e);
			return msg;
		}
	}

	/**
	 * Looks up the Field once and caches it in field, which getDeclaredField shares.
	 * getDeclaredField on the runtime class finds only fields declared directly on that class.
	 */
	protected Field getField() throws NoSuchFieldException
	{
		if (field == null)
		{
			field = bean.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
		}
		return field;
	}

	protected Object getFieldValue() throws NoSuchFieldException, IllegalAccessException
	{
		Field f = getDeclaredField();
		Object value = f.get(bean);
		return value;
	}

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
