package com.quavotia.oneoone.document.model;

import java.util.List;

/**
 * Describes one operation: its name, its parameter list, and its Sync and Timeout settings. Sync
 * and Timeout are plain strings, so no format or range is checked here. The parameter list has no
 * setter and is edited through getParameterList.
 */
public interface OperationType {

	    /**
	     * query method for ParameterList
	     */
	    List<ParameterType> getParameterList();

	    /**
	     * query IsSet for ParameterList
	     */
	    boolean isSetParameterList();

	    /**
	     * unset method for ParameterList
	     */
	    void unsetParameterList();



	    /**
	     * query method for OperationName
	     */
	    String getOperationName();

	    /**
	     * update method for OperationName
	     */
	    void setOperationName(String param);

	    /**
	     * query IsSet for OperationName
	     */
	    boolean isSetOperationName();



	    /**
	     * query method for Sync
	     */
	    String getSync();

	    /**
	     * update method for Sync
	     */
	    void setSync(String param);

	    /**
	     * query IsSet for Sync
	     */
	    boolean isSetSync();



	    /**
	     * query method for Timeout
	     */
	    String getTimeout();

	    /**
	     * update method for Timeout
	     */
	    void setTimeout(String param);

	    /**
	     * query IsSet for Timeout
	     */
	    boolean isSetTimeout();



}
