/*
 * Identifies a cluster member by its JGroups address plus a numeric node id. It is serializable so
 * it can travel inside inter-station messages.
 */
package com.quavotia.oneoone.stationx.inter;

import java.io.Serializable;

import org.jgroups.Address;

/**
 * 클러스터 내의 노드를 표시 
 *
 */
public class Node implements Serializable {

	private Address nodeAddress;
	private int nodeId;

	public Node() {
		
	}

	public Node(Address nodeAddress) {
		this(nodeAddress, 0);
	}
	
	public Node(Address nodeAddress, int nodeId) {
		this.nodeId = nodeId;
		this.nodeAddress = nodeAddress;
	}
	
	public Address getAddress() {
		return nodeAddress;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public Address getNodeAddress() {
		return nodeAddress;
	}

	public void setNodeAddress(Address nodeAddress) {
		this.nodeAddress = nodeAddress;
	}

	/**
	 * Equality compares only addresses, so two Nodes with the same address but different ids are
	 * equal.
	 */
	public boolean equals(Object o) {
		if ( o instanceof Node ) {
			Node given = (Node) o;
			Address address = given.getAddress();
			return nodeAddress.equals(address);
		}
		return false;
	}
}
