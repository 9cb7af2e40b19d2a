/*
 * Declares the broker resource's MBean attributes as getters with no setters, so this managed view
 * can read broker settings but cannot change them.
 */
package com.quavotia.oneoone.stationx.inter;

public interface InterMessageBrokerResourceMBean
{
    long getLastCleanupTime();

    int getQueueCount() ;

    String getMemberStatus();

    boolean isMulticastProtocol();

    boolean isCustomConfig();

    long getTotalMessageBytes();

    int getTotalMessageCount();

    String getBindAddress();

    String getMulticastAddress();

    String getGroupName();

    boolean isTcpEnabled() ;

    String getTcpHosts();

    int getQueueInactiveTimeout() ;

    long getQueueMemoryLimit();
}
