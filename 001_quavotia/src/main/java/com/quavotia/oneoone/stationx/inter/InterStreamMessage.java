package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.stationx.message.impl.AbstractMessage;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

/**
 * IOI의 Stream 메시지를 감싸 Inter-Station간의 정보를 포함한 메시지 다.
 * Inter-Station간에 전달될 메시지의 경우 해당 메시지를 타고 있다.
 * 
 */
public class InterStreamMessage extends AbstractMessage {

	private Object owner;
	private InterMessageBroker broker;
	private Node sourceNode;
	
	private long assignRequestedTime;
	
	public Node getSourceNode() {
		return sourceNode;
	}

	public void setSourceNode(Node sourceNode) {
		this.sourceNode = sourceNode;
	}

	public InterStreamMessage(InterMessageBroker broker, IOIStreamMessage message) {
		super(message);
		this.broker = broker;
	}

	public synchronized boolean tryAssign(Object session) 
	{
		if ( isMulticasstMessage() ) {
			// assigned
			setStatus(2);
			return true;			
		}
		
		if ( !isAssingable() )
			return false;

		// we can think this can catch the race to change the state.
		this.owner = session;
		this.assignRequestedTime = System.currentTimeMillis();
		this.broker.requestAssign(this, (Session) owner);
		
		// assignment requested
		setStatus(1);
		return true;
	}
	
	private boolean isMulticasstMessage() {
		return DeliveryType.isMulticast(getMessage().getMessageKey().getDeliveryType());
	}

	public synchronized boolean isExpired() {
		if ( sourceNode == null ) {
			// this is local message. just ask to parent class
			return super.isExpired();
		} else {
			// this is sent by other station. get the current node id
			// with this source node id. 
			Node target = broker.getGroup().getNodeByID(sourceNode.getNodeId());
			if ( target == null ) {
				// assume this is target old station.
				return true;
			}
			if ( !sourceNode.equals(target) ) {
				// node id found. but restarted node.
				return true;
			}
		}
		return super.isExpired();
	}
	
	public String getDestinationChannel() {
		return message.getMessageKey().getDestinationChannel();
	}

	public long getMessageSequenceID() {
		return message.getMessageKey().getMessageSequence();
	}
	public void setMessageSequenceID(long id) {
		message.getMessageKey().setMessageSequence(id);
	}

	public synchronized void setStatus(int status) {
		super.setStatus(status);
	}

	private boolean isAssingable() { 
		// only ready messages can be assigned
		if ( getStatus() != 0 ) {
			return false;
		}

		if ( sourceNode == null ) {
			// if this is message to is sent from this node
			return false;
		} else {
			// check whether the node is alive.
			if ( !broker.getGroup().hasNode(sourceNode.getNodeId()) )
				return false;
		}

		return true;
	}

	private IOISession getSession() {
		return (IOISession)owner;
	}
}
