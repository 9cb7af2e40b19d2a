package com.quavotia.oneoone.taskman.eqs;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 감시 eqs 리소스 어댑터 클래스
 * 
 */
public class EQSResourceAdapter extends AbstractPersistentResource {
	private EQS process;

	/**
	 * EQS 리소스 어댑터 클래스 생성자
	 * @param process eqs
	 */
	public EQSResourceAdapter(EQS process) {
		// Each property writes through to the wrapped EQS, so an edit shows in the service's next
		// listing.
		this.process = process;

		addElement(new Name());
		addElement(new Host());
		addElement(new Bay());
	}

	/**
	 * 리소스 이름 리턴
	 * @return 리소스 이름
	 */
	public String getResourceName() {
		return process.getName();
	}

	/**
	 * 리소스 타입 리턴
	 * @return 리소스 타입
	 */
	public String getResourceType() {
		return "eqs";
	}

	/**
	 * 리소스 식별자 리턴
	 * @return 리소스 식별자
	 */
	public String getResourceId()
	{
		// The eqs name serves as both display name and id, the same value the service used as its
		// map key on insertion.
		return process.getName();
	}
	
	/**
	 * 색인 가능 여부 리턴
	 * @return 색인 가능 여부(항상 false)
	 */
	public boolean indexible()
	{
		return false;
	}
	
	public String getLinkId()
	{
		// Returns href text up to and including the closing quote and bracket, so the caller
		// appends only the link text and </a>. Host and name are escaped, the parent id is not.
		return super.getResourceId() + "../../../../../../" + escapeXml(process.getHost()) + "/10102/services/pmservice/processes/" + escapeXml(process.getName()) + "/" + "\">";
	}
	
	public String getLinkHost()
	{
		// Same as getLinkId, but it ends at the processes path without the eqs name.
		return super.getResourceId() + "../../../../../../" + escapeXml(process.getHost()) + "/10102/services/pmservice/processes/" + "\">";
	}

	/**
	 * Null passes through. The five XML special characters become entities, e.g. a<b&c becomes
	 * a&lt;b&amp;c.
	 */
	private static String escapeXml(String str)
	{
		if (str == null)
			return null;
		StringBuffer b = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}
	
	public void save(OutputStream target, int depth) throws IOException
	{
		super.save(target, depth);
	}

	class Name extends ResourceProperty
	{
		public String getPath() {
			return "name";
		}

		public String getValue()
		{
			return process.getName();
		}

		public String getKey()
		{
			return "Name";
		}

		public void doChangeProperty(String newName)
		{
			process.setName(newName);
		}
	}
	
	class Host extends ResourceProperty
	{
		public String getPath() {
			return "host";
		}

		public String getValue()
		{
			return process.getHost();
		}

		public String getKey()
		{
			return "Host";
		}

		public void doChangeProperty(String newName)
		{
			process.setHost(newName);
		}
	}
	
	class Bay extends ResourceProperty
	{
		public String getPath() {
			return "bay";
		}

		public String getValue()
		{
			return process.getBay();
		}

		public String getKey()
		{
			return "Bay";
		}

		public void doChangeProperty(String newName)
		{
			process.setBay(newName);
		}
	}
}
