/*
 * Holds named variables as name and value arrays, plus indexed property entries that each pair a
 * read Method, a write Method and a name, counted by propertyCnt.
 */
package com.quavotia.oneoone.workflow;

import java.lang.reflect.Method;

public interface VariableHolder {

	public Object[][] getVariables();
	
	public void setVariables(Object[] names, Object[] values);

	public void deleteVariables(Object[] names, Object[] values);
	
	public Method getPropertyMethod(int index);

	public Method getWritePropertyMethod(int index);

	public String getPropertyName(int index);

	public void setPropertyMethod(Method readMethod, Method writeMethod,
			String PropertyName);

	public int propertyCnt();
}
