/*
 * Callback target for Group. Publish messages arrive on the receiving thread and the other three
 * kinds on a pool thread, while onMemberChanged runs two seconds after a state transfer or merge
 * completes.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.stationx.inter.command.AssignRequestMessage;
import com.quavotia.oneoone.stationx.inter.command.MessageAssignedMessage;
import com.quavotia.oneoone.stationx.inter.command.PublishMessage;
import com.quavotia.oneoone.stationx.inter.command.TuneMessage;

public interface GroupReceiver {

	void onPublishMessage(PublishMessage message);

	void onAssignRequestMessage(AssignRequestMessage message);

	void onMessageAssignedMessage(MessageAssignedMessage message);

	void onTuneMessage(TuneMessage message);

	void onMemberChanged();

}
