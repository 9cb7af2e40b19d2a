/*
 * Turns a Hashtable from subjects to Vectors of hosts into a two-column table of subject and
 * space-separated host list. The constructor copies the keys into a TreeSet and builds one
 * RegistryItem per key in ascending order, so rows are fixed once built and later map changes do
 * not show.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This is registryviewer's dedicated resourceinfotable.
 * It can generate resourceinfo from a hashtable of Vector.
 */
class RegistryInfotable extends ResourceInfotable{
class RegistryItem extends ResourceRecord {
   String subject;
   String list;
   protected RegistryItem(String subject, String list) {
      this.subject = subject;
	   this.list = list;
   }
	   /**
	    * Column 0 is the subject; any other index gives the host list.
	    */
	   public String get(int idx) {if(idx==0) return subject;else return list;}
	   public int size() {return 2;}
	}
	
static ResourceHeader header = new ResourceHeader(){
	public int size() {return 2;}
	public String get(int i) {return i==0?"Subject":"Host list";}};
	
	Vector records = new Vector();
	   
	public RegistryInfotable(Hashtable map){
	   Object keys[] = map.keySet().toArray();
	   TreeSet temp = new TreeSet();
	   // TreeSet needs keys that compare with each other.
	   for(int i=0;i<keys.length;i++) temp.add(keys[i]);
	   try{for(;;){
		   // Takes the smallest remaining key and removes it at the end of the pass; first throws
		   // NoSuchElementException on the empty set, which ends the loop.
		   Object subject = temp.first();
		   String list = new String();
		   Vector hosts = (Vector)map.get(subject);
		   // Example: hosts a and b give "a b " with a trailing space.
		   for(int i=0;i<hosts.size();i++)list+=hosts.get(i).toString()+" ";
		   records.add(new RegistryItem(subject.toString(),list==null?"":list));
		   temp.remove(subject);
	   }
	   }catch(NoSuchElementException ignore){}
	 }
		   
	public String getPrompt(){return "JobHost Registry inspection";}
	public int size() {return records==null?0:records.size();}
	public ResourceRecord get(int i) {
	   if(records == null) return null;
	   // An out-of-range index returns null instead of throwing.
	   if(i>=0 && i < records.size()) return (ResourceRecord)records.get(i);
	   else return null;
	}
	public ResourceHeader getHeader() {return header;}
}
