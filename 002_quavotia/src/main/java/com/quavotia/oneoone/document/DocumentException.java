/*
 * Exception for document building and serialization failures, tagged with one of the fault-code
 * strings declared below and passed with its message and cause to IOIException.
 */
package com.quavotia.oneoone.document;

import com.quavotia.oneoone.IOIException;

public class DocumentException extends IOIException {
    
    public static final String EX_PARSER_ERROR = "PARSER_ERROR";

    public static final String EX_MARSHALLER_ERROR = "MARSHALLER_ERROR";

    public static final String EX_XMLDB_ERROR = "XMLDB_ERROR";

    public static final String EX_OTHER_ERROR = "OTHER_ERROR";

    /**
     * Used by IOIDocumentUtils when creating mockup documents or their content fails.
     */
    public static final String EX_MOCKUP_ERROR = "MOCKUP_ERROR";
    
    public DocumentException(String faultCode, String msg, Throwable t) {
        super(faultCode,msg,t);
    }
    
    public DocumentException(String faultCode, String msg) {
    	super(faultCode, msg);
    }
	public DocumentException(String msg) {
		super(msg);
	}
}
