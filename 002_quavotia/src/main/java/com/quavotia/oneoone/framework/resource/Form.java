/*
 * Contract for a submittable form with a name, HTTP method, action and submit handler.
 */
package com.quavotia.oneoone.framework.resource;

public interface Form
{

	public void onSubmit();

	public String getFormName();

	public String getFormMethod();

	public String getFormAction();
}
