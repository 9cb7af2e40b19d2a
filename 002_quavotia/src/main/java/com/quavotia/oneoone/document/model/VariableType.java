package com.quavotia.oneoone.document.model;

/**
 * Name and string value of one variable in an object's Variables list.
 */
public interface VariableType {

	    /**
	     * query method for Name
	     */
	    String getName();

	    /**
	     * update method for Name
	     */
	    void setName(String param);

	    /**
	     * query IsSet for Name
	     */
	    boolean isSetName();



	    /**
	     * query method for Value
	     */
	    String getValue();

	    /**
	     * update method for Value
	     */
	    void setValue(String param);

	    /**
	     * query IsSet for Value
	     */
	    boolean isSetValue();

}
