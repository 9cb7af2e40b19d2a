/*
 * A callback interface told whether an inter-station message assignment succeeded or failed; each
 * call carries the assignment message.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.stationx.inter.command.MessageAssignedMessage;

public interface InterMessageConsumer
{
    void onInterMessageAssignSuccess(MessageAssignedMessage message);
    void onInterMessageAssignFailed(MessageAssignedMessage message);
}
