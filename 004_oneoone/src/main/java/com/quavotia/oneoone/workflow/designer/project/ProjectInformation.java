/*
 * Plain holder of four version-record strings; the no-argument constructor leaves all four null.
 */
package com.quavotia.oneoone.workflow.designer.project;

public class ProjectInformation {
	public String version;
	public String time;
	public String owner;
	public String desc;
	public ProjectInformation(){};
	public ProjectInformation(String version, String time, String owner,String desc){
		this.version = version;
		this.time = time;
		this.owner = owner;
		this.desc = desc;
	}
}
