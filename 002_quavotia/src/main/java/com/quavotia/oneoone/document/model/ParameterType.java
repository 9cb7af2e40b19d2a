package com.quavotia.oneoone.document.model;

/**
 * One entry of an operation's parameter list. Direction and ParameterType are free strings.
 * ParameterMin and ParameterMax are ints with their own unset methods. An int getter cannot return
 * null, so isSet is what tells an absent bound from a zero one. Nothing here keeps Min at or below
 * Max.
 */
public interface ParameterType {





	    /**
	     * query method for Direction
	     */
	    String getDirection();

	    /**
	     * update method for Direction
	     */
	    void setDirection(String param);

	    /**
	     * query IsSet for Direction
	     */
	    boolean isSetDirection();



	    /**
	     * query method for ParameterName
	     */
	    String getParameterName();

	    /**
	     * update method for ParameterName
	     */
	    void setParameterName(String param);

	    /**
	     * query IsSet for ParameterName
	     */
	    boolean isSetParameterName();



	    /**
	     * query method for ParameterType
	     */
	    String getParameterType();

	    /**
	     * update method for ParameterType
	     */
	    void setParameterType(String param);

	    /**
	     * query IsSet for ParameterType
	     */
	    boolean isSetParameterType();



	    /**
	     * query method for ParameterMin
	     */
	    int getParameterMin();

	    /**
	     * update method for ParameterMin
	     */
	    void setParameterMin(int param);

	    /**
	     * query IsSet for ParameterMin
	     */
	    boolean isSetParameterMin();

	    /**
	     * unset method for ParameterMin
	     */
	    void unsetParameterMin();



	    /**
	     * query method for ParameterMax
	     */
	    int getParameterMax();

	    /**
	     * update method for ParameterMax
	     */
	    void setParameterMax(int param);

	    /**
	     * query IsSet for ParameterMax
	     */
	    boolean isSetParameterMax();

	    /**
	     * unset method for ParameterMax
	     */
	    void unsetParameterMax();



}
