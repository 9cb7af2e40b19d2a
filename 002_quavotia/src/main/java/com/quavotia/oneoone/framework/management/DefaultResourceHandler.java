/*
 * Serves the management resource tree over HTTP. Each GET or POST looks up the element named by
 * the request. If that element is a brick, command or property, an administrator change is applied
 * to it. The element is then written back as XML. Lookup misses and errors are also turned into a
 * ResourceElement, so the finally block writes an XML declaration, a stylesheet instruction and
 * the serialized payload for them too.
 */
package com.quavotia.oneoone.framework.management;

import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;

import java.io.OutputStream;

public class DefaultResourceHandler extends HttpRequestHandler {

    /**
     * Grants change rights only when the request's User-Level attribute equals "Administrator"; a
     * missing attribute yields false.
     */
    private boolean isAdminAuthorized(HttpRequest req) {
        Object level = req.getAttribute("User-Level");

        if (level == null) return false;

        if (level.equals("Administrator")) return true;
        else return false;
    }

    /**
     * Stylesheet processing instructions, emitted between the XML declaration and the payload; the
     * exception one is chosen whenever the element written is an error.
     */
    private static final byte[] exception_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Exception.xsl\" ?>\n".getBytes();
    private static final byte[] resource_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Resource.xsl\" ?>\n".getBytes();

    @Override
    public void doGet(HttpRequest req, HttpResponse resp) throws ServiceException {
        ResourceElement resource = null;
        // Defaults to the resource stylesheet; each catch below switches it to the exception one
        // as it replaces resource.
        byte[] xsl = resource_xsl;
        try {
            resource = ResourceManager.getResourceElement(req.getResourceName());
            if (resource == null) throw new ResourceException("Not Found", req.getResourceName() + " not found");
            // Elements of other types fall through the empty default case unchanged and are only
            // rendered; only the three changeable types require admin rights.
            switch (resource.getElementType()) {
                // brick
                case ResourceElement.ELEMENT_BRICK :
                    {
                        if (isAdminAuthorized(req) == false) {
                            throw new ResourceException("Not Authorized", "Only administrator level user can change property.");
                        }
                        ResourceBrick brick = (ResourceBrick) resource;
                        brick.onSubmit(req);
                        // Looks the name up again through getResource so the XML written below
                        // describes the resource after the submit, not the object submitted to.
                        resource = ResourceManager.getResource(req.getResourceName());
                        break;
                    }
                // command
                case ResourceElement.ELEMENT_COMMAND :
                    {
                        if (isAdminAuthorized(req) == false) {
                            throw new ResourceException("Not Authorized", "Only administrator level user can execute command.");
                        }
                        ResourceCommand command = (ResourceCommand) resource;
                        // Each parameter takes its value from the request parameter named by its
                        // prompt, so form field names must match the prompts.
                        for (int i = 0; i < command.getParamsSize(); i++) {
                            CommandParam param = command.getParameter(i);
                            param.setValue(req.getParameter(param.getPrompt()));
                        }
                        command.doCommand();
                        resource = ResourceManager.getResource(req.getResourceName());
                        break;
                    }
                // property
                case ResourceElement.ELEMENT_PROPERTY :
                    {
                        if (isAdminAuthorized(req) == false) {
                            throw new ResourceException("Not Authorized", "Only administrator level user can change property.");
                        }
                        ResourceProperty property = (ResourceProperty) resource;
                        String value = req.getParameter("value");
                        // Validation runs before the boolean default, so a null value passes here
                        // and only submitted text is checked.
                        validatePropertyValue(value);
                        // an unchecked boolean property submits no value
                        if (value == null && property.getType() == ResourceProperty.TYPE_BOOLEAN) value = "false";
                        property.doChangeProperty(value);
                        resource = ResourceManager.getResource(req.getResourceName());
                        break;
                    }
                default :
                    {
                    }
            }
        } catch (ResourceException re) {
            // A ResourceException is itself a ResourceElement, so the error becomes the rendered
            // response instead of propagating.
            resource = re;
            xsl = exception_xsl;
        } catch (java.lang.Exception e) {
            resource = new ResourceException(e);
            xsl = exception_xsl;
        } finally {
            try {
                // Covers a re-lookup that returns null after a change, so the writer below never
                // dereferences null.
                if (resource == null) {
                    resource = new ResourceException("Not Found", req.getResourceName() + " not found");
                    xsl = exception_xsl;
                }
                resp.setContentType("text/xml");
                OutputStream os = resp.getOutputStream();
                byte[] payload = null;

                // If serializing the element fails, that failure is serialized instead; a failure
                // there escapes to the outer catch.
                try {
                    payload = XMLEnvironment.getBytes(resource.getXMLString(true));
                } catch (java.lang.Exception e) {
                    resource = new ResourceException(e);
                    xsl = exception_xsl;
                    payload = XMLEnvironment.getBytes(resource.getXMLString(true));
                }

                // An empty configured encoding produces a declaration without an encoding
                // attribute.
                if (XMLEnvironment.getEncoding().equals("")) {
                    os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
                } else {
                    os.write(new String("<?xml version=\"1.0\" encoding=\"" + XMLEnvironment.getEncoding() + "\"?>\n").getBytes());
                }

                // 101: exception element type
                if (resource instanceof ResourceException || resource.getElementType() == ResourceElement.ELEMENT_EXCEPTION) {
                    os.write(exception_xsl);
                } else {
                    os.write(xsl);
                }

                os.write(payload);
                os.flush();
            } catch (java.lang.Exception e) {
                // Any write failure, including one from the fallback serialization, reaches the
                // caller as a ServiceException.
                throw new ServiceException(e);
            }
        }
    }

    @Override
    public void doPost(HttpRequest req, HttpResponse resp) throws ServiceException {
        // POST shares GET's handling, so forms can submit changes either way.
        doGet(req, resp);
    }

    @Override
    public void doPut(HttpRequest req, HttpResponse resp) throws ServiceException {
        // PUT is refused with status 405 after clearing anything already placed in the response.
        resp.reset();
        resp.setStatus(405);
    }

    private void validatePropertyValue(String value) throws ResourceException {
        if (value == null) return;

        // Values containing a double quote or a backslash are rejected, so a value such as C:\temp
        // fails while abc passes.
        if (value.contains("\"") || value.contains("\\")) throw new ResourceException("Property Value", "invalid property value: " + value);

        return;
    }
}
