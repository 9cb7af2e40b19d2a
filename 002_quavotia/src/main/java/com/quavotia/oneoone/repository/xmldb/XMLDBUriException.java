package com.quavotia.oneoone.repository.xmldb;

import com.quavotia.oneoone.IOIException;

/**
 * IOIException for malformed XML:DB URIs and missing connection fields.
 */
public class XMLDBUriException extends IOIException
{
    /**
     * Exception Table
     * ENTRY MALFORMED_XMLDB_URI
     * REASON malformed xmldb uri
     * ACTION fix malformed uri
     */
    public static final String EX_MALFORMED_XMLDB_URI = "MALFORMED_XMLDB_URI";
    
    
    
    
    
    /**
     * @param faultCode
     * @param msg
     * @param t
     */
    public XMLDBUriException( String faultCode, String msg, Throwable t )
    {
        super( faultCode, msg, t );
    }

    /**
     * @param faultCode
     * @param msg
     */
    public XMLDBUriException( String faultCode, String msg )
    {
        super( faultCode, msg );
    }


    /**
     * @param msg
     */
    public XMLDBUriException( String msg )
    {
        super( msg );
    }
}
