package com.quavotia.oneoone.document.model;

/**
 * Name and value of one property, with its ParaClassName, Read and Write settings. All five are
 * strings, including Read and Write, so nothing here restricts their content to any fixed set of
 * values.
 */
public interface PropertyType {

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
	     * query method for ParaClassName
	     */
	    String getParaClassName();

	    /**
	     * update method for ParaClassName
	     */
	    void setParaClassName(String param);

	    /**
	     * query IsSet for ParaClassName
	     */
	    boolean isSetParaClassName();



	    /**
	     * query method for Read
	     */
	    String getRead();

	    /**
	     * update method for Read
	     */
	    void setRead(String param);

	    /**
	     * query IsSet for Read
	     */
	    boolean isSetRead();



	    /**
	     * query method for Write
	     */
	    String getWrite();

	    /**
	     * update method for Write
	     */
	    void setWrite(String param);

	    /**
	     * query IsSet for Write
	     */
	    boolean isSetWrite();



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
