package com.quavotia.oneoone.transceiverx.util.ft;

/**
 * One node of an FT group as the member view sees it: its name (the session ID), state, priority,
 * the time it joined and the time it was last heard from.
 */
public class Member {
	private String memeberName;
	private MemberState state;
	private int priority;
	private long joinTime;
	private long lastActiveTime;

	public String getMemeberName() {
		return memeberName;
	}

	public void setMemeberName(String memeberName) {
		this.memeberName = memeberName;
	}

	public MemberState getState() {
		return state;
	}

	public void setState(MemberState state) {
		this.state = state;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}
}
