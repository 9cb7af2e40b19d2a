package com.quavotia.oneoone.taskman.wfp;

public class WFProject {
	private String engineName = "";
	private String name = "";
	private String version = "";
	private String startMode = "";
	private String status = "";
	/**
	 * Set once at construction and never changed by the setters. isTimeout always measures from
	 * this moment.
	 */
	private long	createdTime = System.currentTimeMillis();
	
	public WFProject(String engineName,String name, String version, String startMode, String status) {
		super();
		this.engineName = engineName;
		this.name = name;
		this.version = version;
		this.startMode = startMode;
		this.status = status;
	}

	/**
	 * @return Returns the engineName.
	 */
	public String getEngineName() {
		return engineName;
	}
	/**
	 * @param engineName The engineName to set.
	 */
	public void setEngineName(String _engineName) {
		engineName = _engineName;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String _name) {
		name = _name;
	}
	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version The version to set.
	 */
	public void setVersion(String _version) {
		version = _version;
	}
	/**
	 * @return Returns the startMode.
	 */
	public String getStartMode() {
		return startMode;
	}
	/**
	 * @param startMode The startMode to set.
	 */
	public void setStartMode(String _startMode) {
		startMode = _startMode;
	}
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(String _status) {
		status = _status;
	}
	/**
	 * @return Returns the createdTime.
	 */
	public long getCreatedTime() {
		return createdTime;
	}
	
	/**
	 * True once more than ttl milliseconds have passed since creation. Created at 1000 with a ttl
	 * of 70000, it turns true from 71001.
	 */
	public boolean isTimeout(long ttl){
		return (createdTime + ttl < System.currentTimeMillis());
	}
	
	/**
	 * Compares only engine and name, ignoring version, start mode and status. Throws
	 * NullPointerException if prj or either of its two fields is null.
	 */
	public boolean equal(WFProject prj){
		return prj.engineName.equals(this.engineName) && prj.name.equals(this.name);
	}
	
	/**
	 * WFProjectManager uses this string as the table key, so a project with the same engine and
	 * name replaces the earlier entry.
	 */
	public String toString(){
		return this.getEngineName() + ":" + this.getName();
	}
}
