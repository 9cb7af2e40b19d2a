package com.quavotia.oneoone.stationx.guaranteed.file.sequence;

/**
 * This MBean interface will be used to get some queue props and status from
 * Java plain application which wants to make some monitoring or supervising
 * system.
 * 
 */
public interface SequenceFileQueueMBean {
    /**
     * Read-only monitoring view. In SequenceFileQueue, getOverrunCount reports deleteCount and
     * getConsumerCount equals getTunerCount.
     */
    public String getName();

    public String getDesc();

    public long getStartTime();

    public int getTunerCount();

    public String getPath();

    public int getConfirmMode();

    public int getDomainMode();

    public boolean isLogTrace();

    public int getStartMode();

    public long getConfirmTimeout();

    public int getAlertThreshold();

    public int getSize();

    public long getInCount();

    public long getOutCount();

    public long getExpiredCount();

    public long getOverrunCount();

    public int getConsumerCount();

}
