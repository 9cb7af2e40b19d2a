package com.quavotia.oneoone.framework.resource;

/**
 * ResourceSupport is a utility class implementing the simplest type of
 * resource.
 */

public class ResourceSupport extends AbstractResource {

    protected String id = null;
    protected String name = null;
    protected String rctype = null;

    /**
     * Initializes ResourceSupport.
     * @param id The unique identifier of the resource in the resource tree
     *          structure.
     * @param name The name of the resource.
     */
    public ResourceSupport(String id, String name) {
        // The resource type is left null.
        this(id, name, null);
    }
    public ResourceSupport(String id, String name, String rctype) {
        // All values are stored as given, with no null checks, and have no setters.
        this.id = id;
        this.name = name;
        this.rctype = rctype;
    }
    /**
     * See AbstractResource.getResourceId().
     */
    public String getResourceId() { return id; }
    /**
     * See AbstractResource.getResourceName().
     */
    public String getResourceName() { return name; }
    /**
     * See AbstractResource.getResourceType().
     */
    public String getResourceType() { return rctype; }

}
