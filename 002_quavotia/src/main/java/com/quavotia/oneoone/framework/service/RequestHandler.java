package com.quavotia.oneoone.framework.service;

/**
 * Contract for code that handles a Request into a given Response and reports failure as
 * ServiceException.
 */
public interface RequestHandler {

    public void handleRequest(Request request, Response response) throws ServiceException;

}
