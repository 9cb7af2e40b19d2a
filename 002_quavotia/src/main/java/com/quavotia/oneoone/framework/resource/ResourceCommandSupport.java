package com.quavotia.oneoone.framework.resource;

/**
 * A command read back from a resource XML document (see ResourceParser). It only describes the
 * command; running it is done by the process that owns the resource, so doCommand does nothing.
 */
public class ResourceCommandSupport extends ResourceCommand {
    private String name;
    private String path;
    private String desc;

    public ResourceCommandSupport(String name, String path, String desc) {
        this.name = name;
        this.path = path;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return desc;
    }

    public void doCommand() {
    }
}
