package com.quavotia.oneoone.repository.xmldb;

/**
* XMLDBUriUtils
*/
public class XMLDBUriUtils
{
    public static final String SEPARATOR_STRING = "/";
    public static final char   SEPARATOR_CHARACTER = '/';
    
    
    /**
     * Port returned by getPort when the host has no ":port".
     */
    public static final int DEFAULT_PORT = 4080;
    
    
    /**
     * @param uri1
     * @param uri2
     */
    public static String concatUri( String uri1, String uri2 )
    {
        String uri;
        // Exactly one separator joins the parts, and one trailing separator is dropped: "a/" and
        // "b" give "a/b"; "a" and "/b" give "a/b"; "a" and "b/" give "a/b".
        if ( uri1.endsWith( SEPARATOR_STRING ) && uri2.startsWith( SEPARATOR_STRING ) )
            uri = uri1 + uri2.substring( 1 );
        else if ( uri1.endsWith( SEPARATOR_STRING ) || uri2.startsWith( SEPARATOR_STRING ) )
            uri = uri1 + uri2;
        else
            uri = uri1+SEPARATOR_CHARACTER+uri2;
            
        if ( uri.endsWith( SEPARATOR_STRING ) )
            uri = uri.substring( 0, uri.length() - 1 );
        
        return uri;
    }


    /**
     * @param uri
     * @throws XMLDBUriException
     */
    public static String getVendor( String uri ) throws XMLDBUriException
    {
        // get database vendor name.
        validateUri( uri );
        String vendor = uri.substring(XMLDBManager.URI_PREFIX.length());    // remove prefix
        int index = vendor.indexOf( ':' );
        vendor = vendor.substring( 0, index );
        
        return vendor;    
    }


    /**
     * @param uri
     * @throws XMLDBUriException
     */
    public static void validateUri( String uri ) throws XMLDBUriException
    {
        // Only checks the "xmldb:" prefix; later parsing assumes "//" and a '/' after the host.
        if ( !uri.startsWith( XMLDBManager.URI_PREFIX ) )
        {
            throw new XMLDBUriException(XMLDBUriException.EX_MALFORMED_XMLDB_URI,
                    "uri should start with '" + XMLDBManager.URI_PREFIX + "'" );
        }
    }
    
    
    /**
     * @param uri
     * @throws XMLDBUriException
     */
    public static String getHost( String uri ) throws XMLDBUriException
    {
        validateUri( uri );
        String host = uri.substring( XMLDBManager.URI_PREFIX.length() ); // remove prefix
        int index = host.indexOf( "//" );
        index = index + 2;      // skip the terminating '//'
        int index2 = host.indexOf( SEPARATOR_CHARACTER, index ); // find end position of host
        
        if ( index == index2 )      // no host given
            return "";
        
        return host.substring( index, index2 );
    }
    
    
    /**
     * @param uri
     * @throws XMLDBUriException
     */
    public static int getPort( String uri ) throws XMLDBUriException
    {
        String host = getHost( uri );
        
        // "h:8080" gives 8080 and "h" gives DEFAULT_PORT. A non-numeric port throws
        // NumberFormatException.
        int index = host.indexOf( ':' );
        if ( index == -1 )
            return DEFAULT_PORT;
        
        String port = host.substring( index + 1 );
        return Integer.parseInt( port );
    }
    
    
    
    /**
     * @param uri
     * @throws XMLDBUriException
     */
    public static String getPath( String uri ) throws XMLDBUriException
    {
        validateUri( uri );
        int index = uri.indexOf( "//" );
        index = index + 2;      // skip the terminating '//'
        index = uri.indexOf( SEPARATOR_CHARACTER, index );  // find '/' separating host and path
        
        String path = uri.substring( index );
        return path;
    }
    
    
    public static String convertPathToDotSeparated( String path )
    {
        // For example "/db/a" gives ".db.a".
        path = path.replace( SEPARATOR_CHARACTER, '.' );
        return path;
    }
    
    
    /**
     * 
     * @param uri
     * @param base
     * @throws XMLDBUriException
     */
    public static void validateConnectionInfo(String uri, String base) throws XMLDBUriException{
        // Null and empty values are both rejected.
        if(uri == null || uri.length() < 1)
            throw new XMLDBUriException("URI is Required Field! Please Fill URI TextField");
           
        if(base == null || base.length() < 1)
            throw new XMLDBUriException("Base is Required Field! Please Fill Base TextField");
    }
}
