/*
 * Builds this process's heartbeat and sends it as one UDP datagram to SPDPService's target address
 * and port. It then requeues the same job, so heartbeats repeat every hbterm milliseconds. The
 * payload is a Host element holding one Process child, which gives the listen port, root resource
 * name and type. The Last-Changed header is what HeartBeatHandler compares to decide whether to
 * fetch the index again.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

class HeartBeatJobHost implements JobHost {
	public HeartBeatJobHost() {
	}

	public void serve(Job heartbeat) {
		// Only the job object held in SPDPService.heartBeatJob is served; any other job returns
		// without sending or rescheduling.
		if (heartbeat != SPDPService.heartBeatJob)
			return;

		SPDPClientRequest request = new SPDPClientRequest();
		Resource root = ResourceManager.getRoot();
		String host = ResourceBrowseService.getServiceAddress().getHostName();
		String addr = ResourceBrowseService.getServiceAddress()
				.getHostAddress();
		String pname = root.getResourceName();

		// The timestamp is set once, on the first beat, and then reused, so this code sends the
		// same Last-Changed value on every later beat.
		if (SPDPService.resourceIndexTimeStamp == 0) {
			SPDPService.resourceIndexTimeStamp = System.currentTimeMillis();
		}
		request.setMethod("HEARTBEAT");
		request.addHeader("Last-Changed", "" + SPDPService.resourceIndexTimeStamp);
		request.addHeader("Sender", addr);
		request.addHeader("SenderPort", "0");
		StringBuffer buffer = new StringBuffer(256);
		{
			buffer.append("<Host");
			buffer.append(" name=\"" + host + "\"");
			buffer.append(" addr=\"" + addr + "\"");
			buffer.append(" os=\""
					+ System.getProperty("os.name") + "/"
					+ System.getProperty("os.arch") + "\"");
			buffer.append(" osversion=\""
					+ System.getProperty("os.version") + "\"");
			buffer.append(">");
			{
				buffer.append("<Process");
				// The listen port is used both as the process id and as its port.
				buffer.append(" id=\""
						+ ResourceBrowseService.getListenPort() + "\"");
				buffer.append(" name=\"" + pname + "\"");
				buffer.append(" rctype=\"" + root.getResourceType() + "\"");
				buffer.append(" host=\"" + addr + "\"");
				buffer
						.append(" port=\""
								+ ResourceBrowseService.getListenPort() + "\"");
				buffer.append(" hbterm=\"" + SPDPService.hbterm + "\"");
				buffer.append("/>");
			}
			buffer.append("</Host>");
		}
		request.setData(new String(buffer).getBytes());
		try {
			byte[] data = request.getBytes();
			DatagramPacket packet = new DatagramPacket(data, data.length,
					SPDPService.targetAddress, SPDPService.targetPort);
			DatagramSocket sendSocket = new DatagramSocket();
			try {
				sendSocket.send(packet);
			} finally {
				sendSocket.close();
			}
		} catch (Exception e) {
			// On a send failure the error is logged and a RestartSPDPJob is queued, yet the
			// heartbeat below is still rescheduled.
			Tracker.error("SPDP101E", "SPDPService", "HEARTBEAT_JOBHOST", e);
			(new RestartSPDPJob()).put();
		}
		heartbeat.setJobSchedule(System.currentTimeMillis() + SPDPService.hbterm);
		heartbeat.put();
	}
}
