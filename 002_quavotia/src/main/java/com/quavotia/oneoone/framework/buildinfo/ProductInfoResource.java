/*
 * Exposes the build information of installed components as a resource that is filled on demand. At
 * construction its only added element is a command that toggles loading. Loading scans four
 * locations under the system paths and adds one child per build-information set found. Unloading
 * drops the children. Both steps lock this object and check the loaded flag, so repeating either
 * step changes nothing.
 */
package com.quavotia.oneoone.framework.buildinfo;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;

import java.io.File;

public class ProductInfoResource extends AbstractResource {
    private boolean loaded = false;

    public ProductInfoResource() {
        // Only the load command is added here, so the listing stays empty of build data until the
        // command runs.
        addElement(new LoadProductInfo());
    }

    public String getResourceName() {
        return "Product Information";
    }

    public String getResourceType() {
        return "productinfo";
    }

    /**
     * The order is lib/core, beans/bridges, beans/flowboxes, then the whole SDK path. A missing
     * directory adds nothing, because the extractor returns an empty array for it.
     */
    protected void loadProductInformation() {
        synchronized (this) {
            if (loaded)
                return;

            BuildInfoProperties[] props;
            int i = 0;

            props = BuildInfoExtractor.extract(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_LIB)
                            + File.separator + "core");
            for (i = 0; i < props.length; i++) {
                addElement(new BuildInfoResourceSupport(props[i]));
            }

            props = BuildInfoExtractor.extract(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_BEANS)
                            + File.separator + "bridges");
            for (i = 0; i < props.length; i++) {
                addElement(new BuildInfoResourceSupport(props[i]));
            }
            props = BuildInfoExtractor.extract(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_BEANS)
                            + File.separator + "flowboxes");
            for (i = 0; i < props.length; i++) {
                addElement(new BuildInfoResourceSupport(props[i]));
            }
            
            props = BuildInfoExtractor.extract(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_SDK));
            for (i = 0; i < props.length; i++) {
                addElement(new BuildInfoResourceSupport(props[i]));
            }

            // The flag is set only after all four scans finish, while the lock is still held, so
            // other threads never see a partly loaded state as loaded.
            loaded = true;
        }
    }

    protected void unloadProductInformation() {
        synchronized (this) {
            if (!loaded)
                return;
            // Clearing the inherited children field discards every child added here. The next load
            // rescans the disk.
            children = null;
            loaded = false;
        }
    }

    /**
     * A single command acts as the toggle: it loads when nothing is loaded and unloads otherwise.
     */
    class LoadProductInfo extends ResourceCommand {
        public void doCommand() {
            if (!loaded)
                loadProductInformation();
            else
                unloadProductInformation();
        }

        public String getName() {
            // The label names the action the next doCommand call will take.
            return loaded ? "Unload product informations" : "Load product informations";
        }

        public String getPath() {
            return "load";
        }

        public String getDescription() {
            return "Load/Unload product informations.";
        }
    }

    public boolean indexible() {
        return false;
    }
}
