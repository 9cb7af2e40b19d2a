/*
 * Builds, on the first getTransformationInformation call, a registry of serializer and transformer
 * plug-ins found as jar files in the transformer system directory. The constructor lists the jars
 * in name order, reads each jar's manifest through getMessageHeader, stores its display names,
 * class names, owner, version and date in one MfInformation, and then asks ClassFileLoader to load
 * the directory. The display-name tables serve the lookups by name, and getSerializer and
 * getTransformer instantiate a class name through SimpleClassLoader.ourLoader. The owner, version
 * and date getters take the transformer display name.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.document.message.Serializer;
import com.quavotia.oneoone.document.message.Transformer;
import com.quavotia.oneoone.framework.loader.ClassFileLoader;
import com.quavotia.oneoone.framework.loader.FileExtension;
import com.quavotia.oneoone.framework.loader.Manifest;
import com.quavotia.oneoone.framework.loader.MessageHeader;
import com.quavotia.oneoone.framework.loader.SimpleClassLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TransformerInformation {
	
	private static TransformerInformation information;
	
	/**
	 * Manifest records keyed by serializer display name; hTDisp holds the same records keyed by
	 * transformer display name, and the two Class tables key them by class name.
	 */
	private Hashtable hSDisp = new Hashtable();
	private Hashtable hSClass = new Hashtable();
	private Hashtable hTDisp = new Hashtable();
	private Hashtable hTClass = new Hashtable();
	
	/**
	 * Filled in step with vTDispName, so index i in both vectors names the same jar's plug-ins and
	 * getCount sizes both.
	 */
	private Vector vSDispName = new Vector();
	private Vector vTDispName = new Vector();
	
	private String Serialize_Disp_Name = "Serialize-Disp-Name";
	private String Serialize_Class_Name = "Serialize-Class-Name";
	private String Transformer_Disp_Name = "Transformer-Disp-Name";
	private String Transformer_Class_Name = "Transformer-Class-Name";
	private String owner = "owner";
	private String version = "version";
	private String date = "date";
	
	/**
	 * Resolved when the singleton is built, from the transformer system path.
	 */
	private File jars = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TRANSFORMER));


	/**
	 * Synchronized so concurrent first calls build the registry, and scan the jars, only once.
	 */
	public static synchronized TransformerInformation getTransformationInformation() {
		
		if(information==null)
		{
			information = new TransformerInformation();
		}
		return information;
	}
	
	class MfInformation {
		public String serialDispName;
		public String transformDispName;
		public String serialClassName;
		public String transformClassName;
		public String owner;
		public String version;
		public String date;
		public MfInformation(String sDName,String tDName,String sCName,String tCName,String o,String v,String d) {
			serialDispName = sDName;
			transformDispName = tDName;
			serialClassName = sCName;
			transformClassName = tCName;
			owner = o;
			version = v;
			date = d;
		}
	}
	/**
	 * An exception from a single jar skips only that jar. The remaining jars are still read and
	 * the loadFromDir call still runs.
	 */
	private TransformerInformation(){
		Vector vInformation = getJarNames();
		MessageHeader mh;
		for(int i=0;i<vInformation.size();i++) {
			try{
				String name = (String)vInformation.get(i);
				mh = getMessageHeader(name);
				// A null header means the jar had entries but no manifest entry, so the jar is
				// skipped without registration.
				if(mh != null) {
					MfInformation mf = new MfInformation(mh.findValue(this.Serialize_Disp_Name),
														mh.findValue(this.Transformer_Disp_Name),
														mh.findValue(this.Serialize_Class_Name),
														mh.findValue(this.Transformer_Class_Name),
														mh.findValue(this.owner),
														mh.findValue(this.version),
														mh.findValue(this.date));
					// Hashtable.put replaces an equal key, so when two jars share a display name
					// the later one in sorted order wins the lookups while the vectors list the
					// name twice.
					this.hSDisp.put(mh.findValue(this.Serialize_Disp_Name),mf);
					this.hTDisp.put(mh.findValue(this.Transformer_Disp_Name),mf);
					this.hSClass.put(mh.findValue(this.Serialize_Class_Name),mf);
					this.hTClass.put(mh.findValue(this.Transformer_Class_Name),mf);
					this.vSDispName.add(mh.findValue(this.Serialize_Disp_Name));
					this.vTDispName.add(mh.findValue(this.Transformer_Disp_Name));
					
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after every manifest has been scanned.
		try{
			ClassFileLoader.getClassFileLoader().loadFromDir(jars.getPath());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public int getCount() {
		return vSDispName.size();
	}
	
	public String[] getSDispName() {
		String[] dName = new String[getCount()];
		
		for (int i=0; i<getCount(); i++){
			dName[i] = (String)vSDispName.get(i);
		}
		
		return dName;	
	}
	
	public String[] getTDispName() {
		String[] dName = new String[getCount()];
		
		for (int i=0; i<getCount(); i++){
			dName[i] = (String)vTDispName.get(i);
		}
		
		return dName;
	}
	
	public String getSDispName(int index) {
		return (String)vSDispName.get(index);
	}
	
	public String getTDispName(int index) {
		return (String)vTDispName.get(index);
	}
	
	/**
	 * An unregistered display name finds no record and throws NullPointerException.
	 */
	public String getSerializeClassName(String name) {
		MfInformation mf = (MfInformation)hSDisp.get(name);
		String className = mf.serialClassName;
		return className;
	}
	
	public String getTransformerClassName(String name) {
		MfInformation mf = (MfInformation)hTDisp.get(name);
		String className = mf.transformClassName;
		return className;
	}
	
	/**
	 * Owner, version and date are looked up by transformer display name, not by serializer name.
	 */
	public String getOwner(String name) {
		MfInformation mf = (MfInformation)hTDisp.get(name);
		return mf.owner;
	}
	
	public String getVersion(String name) {
		MfInformation mf = (MfInformation)hTDisp.get(name);
		return mf.version;
	}
	
	public String getDate(String name) {
		MfInformation mf = (MfInformation)hTDisp.get(name);
		return mf.date;
	}
	
	public Serializer getSerializer(String className) {
		
		try{
			// The last six characters of the stored name are dropped before loading; e.g. a
			// 20-character value loads the class named by its first 14, and a value shorter than
			// six throws and yields null.
			String name = className.substring(0,className.length()-6);

			// Loads and initializes the class through SimpleClassLoader.ourLoader and builds a new
			// instance on each call with its no-argument constructor; any failure, including a
			// wrong type, is printed and gives null.
			Class classObj = Class.forName(name, true, SimpleClassLoader.ourLoader);			
			Serializer serializer = (Serializer)classObj.newInstance();

			return serializer;
			
		}catch(Exception e){ 
			e.printStackTrace();
			return null;
		}

	}
	
	public Transformer getTransformer(String className) {
		try{
			String name = className.substring(0,className.length()-6);

			Class classObj = Class.forName(name, true, SimpleClassLoader.ourLoader);
			Transformer transformer = (Transformer)classObj.newInstance();
			
			return transformer;
			
		}catch(Exception e){ 
			e.printStackTrace();
			return null;
		}

	}
	
	private Vector getJarNames(){
		
		Vector result = new Vector();
		// A missing or non-directory path yields an empty list, so the registry ends up empty.
		if(!jars.isDirectory()){
			System.err.println(jars + " is not a directory!!");
			return result;
		}
		
		// Lower-case and upper-case extensions are listed in two passes and merged before sorting.
		String[] names = jars.list(new FileExtension(".jar"));
		for(int i=0;i<names.length;i++) // Multiple Jar-File 처리를 위한 루틴
			result.addElement(names[i]);
			
		names = jars.list(new FileExtension(".JAR"));
		for(int i=0;i<names.length;i++)
			result.addElement(names[i]);
		// Bubble Sort
		for (int i = result.size() - 2; i >= 0; i--) { 
			// Sorts ascending by String.compareTo, which is case-sensitive, e.g. "Zeta.jar" before
			// "alpha.jar"; this order decides registration order.
			for (int j = 0; j <= i; j++) {
				String s1 = (String) result.elementAt(j);
				String s2 = (String) result.elementAt(j + 1);
				if (s1.compareTo(s2) > 0) {
					Object tmp = result.elementAt(j);
					result.setElementAt(result.elementAt(j + 1), j);
					result.setElementAt(tmp, j + 1);
				}
			}
		}
			
		return result;
		
	}
	
	/**
	 * Streams the jar's entries in order, reading each one fully, and parses the first entry that
	 * Manifest.isManifestName accepts into a MessageHeader. Returns null when no entry is a
	 * manifest, throws IOException when the archive yields no entries, and wraps any other
	 * Throwable in an IOException.
	 */
	private MessageHeader getMessageHeader(String fileName) throws IOException {

		ZipInputStream zis = null;
		MessageHeader mh = null;
		byte[] buffer = new byte[1024];
		boolean empty = true;
		try {
			File file = new File(jars,fileName);
			
			InputStream is = new FileInputStream(file);
			InputStream fileStream = new BufferedInputStream(is);
			
			zis = new ZipInputStream(fileStream);
			ZipEntry ent = null;
			while ((ent = zis.getNextEntry()) != null) {
				empty = false;
				String name = ent.getName();
				String type = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				while (true) {
					int len = zis.read(buffer);
					if (len < 0)
						break;
					baos.write(buffer, 0, len);
				}
				byte[] buf = baos.toByteArray();
				int size = buf.length;
				
				if (Manifest.isManifestName(name)) {
					type = "manifest/manifest";
					mh = new MessageHeader(new ByteArrayInputStream(buf));
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Throwable th) {
			th.printStackTrace();
			throw new IOException("loadJar caught: " + th);
		} finally {
			// The stream is closed on every path, and a close failure is ignored so it cannot
			// replace the original exception.
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception ex) {
				}
			}
		}
		// Checked after the finally block, so it only runs when reading ended without an
		// exception.
		if (empty)
			throw new IOException("JAR file is corrupt or empty");
		return mh;
	}

}
