/*
 * Static helpers over the XML:DB API. They create and remove child collections through version 1.0
 * of the "CollectionManager" service, create an XML resource in a collection, and turn numeric
 * XML:DB error codes into readable names for exception messages.
 */
package com.quavotia.oneoone.repository.xmldb;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.CollectionManagementService;
import org.xmldb.api.modules.XMLResource;

/**
 * XMLDBDelegate
 *
 */
public class XMLDBDelegate {
    /**
     * Fetches the parent's collection management service and returns the newly created child
     * collection.
     */
    public static Collection createCollection(Collection parentCollection, String collectionName) throws XMLDBException {
        CollectionManagementService service = (CollectionManagementService) parentCollection.getService("CollectionManager", "1.0");
    
        return service.createCollection(collectionName);
    }

    /**
     * Removes the named child through the same service.
     */
    public static void removeCollection(Collection parentCollection, String collectionName) throws XMLDBException {
        CollectionManagementService service = (CollectionManagementService) parentCollection.getService("CollectionManager", "1.0");
    
        service.removeCollection(collectionName);
    }
    

    public static void moveCollection(String from, String to) throws XMLDBException {
    }
    
    public static void copyCollection(String from, String to) throws XMLDBException {
    }
 
    /**
     * The given collection is closed before returning, whether or not creation succeeded, so the
     * caller must not use it afterwards.
     */
    public static XMLResource addDocument(Collection collection, String name) throws XMLDBException {
        XMLResource document;
        try {
            document = (XMLResource)collection.createResource(name, "XMLResource");
        } catch (XMLDBException e) {
            // Rethrown unchanged; the try exists so the finally block closes the collection.
            throw e;
        } finally {
            if (collection != null)
                collection.close();
        }
        return document;
    }
    
    /**
     * Maps each ErrorCodes constant to its name; any other value gives a message carrying the
     * number, e.g. 999 gives "invalid error code : code = 999".
     */
    public static String getXMLDBErrorString(int iErrorCode) {
        /* XMLDB Error */
        switch (iErrorCode) {
          case ErrorCodes.UNKNOWN_ERROR :
              return "UNKNOWN_ERROR";
          case ErrorCodes.VENDOR_ERROR :
              return "VENDOR_ERROR";
          case ErrorCodes.NOT_IMPLEMENTED :
              return "NOT_IMPLEMENTED";
          case ErrorCodes.WRONG_CONTENT_TYPE :
              return "WRONG_CONTENT_TYPE";
          case ErrorCodes.PERMISSION_DENIED :
              return "PERMISSION_DENIED";
          case ErrorCodes.INVALID_URI :
              return "INVALID_URI";             
              
          case ErrorCodes.NO_SUCH_SERVICE :
              return "NO_SUCH_SERVICE";
              
          case ErrorCodes.NO_SUCH_COLLECTION :
              return "NO_SUCH_COLLECTION";
          case ErrorCodes.INVALID_COLLECTION :
              return "INVALID_COLLECTION";
          case ErrorCodes.COLLECTION_CLOSED :
              return "COLLECTION_CLOSED";
              
              
          case ErrorCodes.NO_SUCH_RESOURCE :
              return "NO_SUCH_RESOURCE";
          case ErrorCodes.INVALID_RESOURCE :
              return "INVALID_RESOURCE";
          case ErrorCodes.UNKNOWN_RESOURCE_TYPE :
              return "UNKNOWN_RESOURCE_TYPE";
              
          case ErrorCodes.NO_SUCH_DATABASE :
              return "NO_SUCH_DATABASE";
          case ErrorCodes.INVALID_DATABASE :
              return "INVALID_DATABASE";
              
              
          default:
              return 
                ("invalid error code : code = " + iErrorCode);
                
        }
    }


}
