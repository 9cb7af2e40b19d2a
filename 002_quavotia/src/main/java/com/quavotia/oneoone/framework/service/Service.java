/*
 * Contract for a manageable, persistent service: naming, start mode, status and the four lifecycle
 * operations, along with the code constants and their display labels.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.PersistentResource;

public interface Service extends PersistentResource {

    /**
     * Each status code is an index into serviceStatus, e.g. STATUS_SUSPENDED (2) shows
     * "Suspended", so the codes and the array order must stay in step.
     */
    final public static int STATUS_READY     = 0;
    final public static int STATUS_STARTED   = 1;
    final public static int STATUS_SUSPENDED = 2;
    final public static int STATUS_STOPPED   = 3;

    /**
     * Each mode code is an index into startModes; AbstractService sets the mode from a label by
     * finding its position in this array.
     */
    final public static int MODE_AUTO_START   = 0;
    final public static int MODE_MANUAL_START = 1;

    final public static String[] startModes = { "Auto start", "Manual start" };

    final public static String[] serviceStatus =
        { "Ready", "Started", "Suspended", "Stopped" };

    public String getProvider();

    public String getVersion();

    public String getName();

    public void setName(String name);

    public int getStartMode();

    public void setStartMode(int mode);

    public int getStatus();

    public void start() throws ServiceException;

    public void stop() throws ServiceException;

    public void resume() throws ServiceException;

    public void suspend() throws ServiceException;

}
