/*
 * Keeps an in-memory table of monitored eqs entries, keyed by a space-normalized name, and exposes
 * it as a framework service resource. load() fills the table from the eqs child elements of a
 * configuration element, and the AddProcess and RemoveProcess commands change it at runtime.
 * getXMLString() renders the service with its commands, info and properties, plus an HTML table of
 * entries that sort() filters by filterOption and orders by sortOption. Each constructor stores
 * itself in the static unique field, and the inner property, command and info objects read and
 * write state through that field, so they act on the most recently built instance.
 */
package com.quavotia.oneoone.taskman.eqs;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.service.AbstractSimpleService;
import com.quavotia.oneoone.taskman.pm.impl.PMProcessAdapterFactory;
import com.quavotia.util.StringFilterSupport;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 감시 eqs 서비스 클래스
 * 
 */
public class EQSService extends AbstractSimpleService
{
	/**
	 * 리소스 번들
	 */
	static ResourceBundle gResources = null;
	/**
	 * If the bundle cannot be loaded, the process exits with status 1 before the class can be
	 * used.
	 */
	static
	{
		try
		{
			gResources = ResourceBundle.getBundle("resources.oneoone.taskman.taskman");
		}
		catch (MissingResourceException mre)
		{
			System.err.println("Cannot find resource property file for resources.oneoone.taskman.taskman");
			System.exit(1);
		}
	}

	/**
	 * 리소스 번들 값 리턴
	 * @param key 키
	 * @return 리소스 번들 값
	 */
	static String getResourceString(String key)
	{
		String str;
		try
		{
			// A key the bundle lacks yields null, so getProvider and getVersion can return null.
			str = gResources.getString(key);
		}
		catch (MissingResourceException mre)
		{
			str = null;
		}

		return str;
	}

	static
	{
		// Registers the adapter factory for EQS once, at class load; getAdditionResource and
		// getXMLString look up each entry's resource adapter through this registration.
		Framework.getAdapterManager().registerAdapters(
			new PMProcessAdapterFactory(),
			EQS.class);
	}

	protected Logger logger = LogManager.getLogger(EQSService.class);
	
	/**
	 * Maps a normalized eqs name to its EQS; when load or AddProcess adds an entry, its key equals
	 * the entry's name.
	 */
	protected Hashtable pmProcesses = new Hashtable();

	/**
	 * 유일한 자신(EQSService) 객체
	 */
	protected static EQSService unique;

	/**
	 * 정렬 옵션
	 */
	protected static final String[] sortOptions = { "name", "host", "bay" };
	/**
	 * One of sortOptions; sort() sorts by name for any other value.
	 */
	protected String sortOption = sortOptions[0];

	/**
	 * 필터 옵션
	 */
	protected String filterOption = "*"; // 초기값=모두 가져오기

	/**
	 * 이름
	 */
	protected String name;
	/**
	 * The defaults start empty and are replaced by load() from the default-* attributes, which DOM
	 * returns as empty strings when they are absent.
	 */
	protected String defaultName = "";
	protected String defaultHost = "";
	protected String defaultBay = "";

	/**
	 * EQSService 생성자
	 */
	public EQSService()
	{
		// Overwrites the static reference, so the elements added below and the inner classes that
		// read unique use this instance.
		unique = this;

		addElement(new ResourceInfo()
			{
				public String getPrompt()
				{
					return "Number of eqs";
				}

				public String getValue()
				{
					return "" + unique.pmProcesses.size();
				}
			});

		addElement(new ResourceInfo()
			{
				public String getPrompt()
				{
					return "Number of filter eqs";
				}

				public String getValue()
				{
					// Counts the entries that pass filterOption under the current sort option, so
					// this can be smaller than the total above.
					return "" + sort(unique.pmProcesses.elements(), unique.sortOption).length;
				}
			});		
		
		unique.addElement(new Sorter());
		unique.addElement(new Filter());
		unique.addElement(new DefaultName());
		unique.addElement(new DefaultHost());
		unique.addElement(new DefaultBay());
		unique.addElement(new AddProcess());
		unique.addElement(new RemoveProcess());
	}

	/**
	 * 제조사 리턴
	 * @return 제조사
	 */
	public String getProvider()
	{
		return getResourceString("product.provider");
	}
	/**
	 * 버전 리턴
	 * @return 버전
	 */
	public String getVersion()
	{
		return getResourceString("product.version");
	}
	
	/**
	 * 리소스 이름 리턴
	 * @return 리소스 이름
	 */
	public String getResourceName()
	{
		return "EQS Service";
	}
	/**
	 * 리소스 타입 리턴
	 * @return 리소스 타입
	 */
	public String getResourceType()
	{
		return "fileservice";
	}
	/**
	 * 리소스 식별자 리턴
	 * @return 리소스 식별자
	 */
	public String getResourceId()
	{
		return "eqsservice";
	}

	/**
	 * EQS 리소스 어댑터 객체 목록 반환
	 * 
	 * @return EQS 리소스 어댑터 객채 목록
	 */
	protected Enumeration getAdditionResource()
	{
		// Works on an array snapshot of the table values, so entries added or removed meanwhile do
		// not affect this pass.
		Object[] list = unique.pmProcesses.values().toArray();
		Vector v = new Vector();
		EQS p;
		Resource adapter;
		for (int i = 0; i < list.length; i++)
		{
			p = (EQS)list[i];
			if (null != p)
			{
				// Entries without an adapter are left out, so the result can be shorter than
				// getAdditionResourceSize reports.
				adapter = (Resource)Framework.getAdapterManager().getAdapter(p, EQS.class);
				if (null != adapter)
				{
					// Each adapter is made a child of this service before it is returned.
					adapter.setParent(this);
					v.add(adapter);
				}
			}
		}

		return v.elements();
	}

	protected int getAdditionResourceSize()
	{
		return unique.pmProcesses.size();
	}

	public void load(Element source) throws PersistenceException
	{
		try
		{
			unique.name = source.getAttribute("name");

			String option = source.getAttribute("sortoption");
			// A missing or blank attribute falls back to name; any other value is kept as given,
			// and sort() treats an unknown one as name.
			unique.sortOption = (null == option || 0 >= option.trim().length()) ? sortOptions[0] : option;
			// Unlike sortoption, only a missing filteroption falls back to '*'; an empty attribute
			// keeps an empty filter.
			unique.filterOption = source.hasAttribute("filteroption") ? source.getAttribute("filteroption") : "*";
			defaultName = source.getAttribute("default-name");
			defaultHost = source.getAttribute("default-host");
			defaultBay = source.getAttribute("default-bay");

			String arg_name;
			String arg_host;
			String arg_bay;
			String chkedName;

			EQS p;
			// Only the direct child elements named eqs are read.
			NodeList nodes = XPathAPI.selectNodeList(source, "eqs");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Element element = (Element) nodes.item(i);
				arg_name = element.getAttribute("name");
				arg_host = element.getAttribute("host");
				arg_bay = element.getAttribute("bay");
				
				// Entries with a blank name are skipped.
				if (arg_name == null || arg_name.trim().equals("")) continue;

				chkedName = restrictionSpace(arg_name);
				// When two entries normalize to the same name, the first one wins; for example,
				// "pump  1" and " pump 1" both become "pump 1", and the second is ignored.
				if (null == unique.pmProcesses.get(chkedName))
				{
					p = new EQS(chkedName, arg_host, arg_bay);
					unique.pmProcesses.put(chkedName, p);
				}
			}

		}
		catch (Exception e)
		{
			// Any failure while reading is wrapped in a PersistenceException.
			throw new PersistenceException(e);
		}

	}

	public String getXMLString(boolean includeSub) {
		// Without sub-elements, only the self-closing Resource tag is produced.
		if (!includeSub) {
			return "<Resource id=\"" + getResourceId() +
				"\" name=\"" + getResourceName() +
				"\" rctype=\"" + getResourceType() +
				"\"/>";
		}
		else {
			StringBuffer buffer = new StringBuffer();

			buffer.append(
				"<Resource id=\"" + getResourceId() +
				"\" name=\"" + getResourceName() +
				"\" rctype=\"" + getResourceType() + "\">");

			buffer.append("<Ancestry>");
			getAncestersString(buffer, "");
			buffer.append("</Ancestry>");

			// 요소 종류: 1=명령, 3=정보, 4=속성
			Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
			if (enumcmd != null) {
				while (enumcmd.hasMoreElements()) {
					buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));
				}
			}

			Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
			if (enuminfo != null) {
				while (enuminfo.hasMoreElements()) {
					buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));
				}
			}

			Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
			if (enumprop != null) {
				while (enumprop.hasMoreElements()) {
					buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
				}
			}

			EQS p;
			Resource adapter;

			Object[] ps;
			// The Brick is emitted only when the table has at least one entry; if the filter
			// rejects every entry, it holds a table with just the header row.
			if (null != unique.pmProcesses && 0 < unique.pmProcesses.size())
			{
				buffer.append("<Brick>");

				// Rows follow the filtered, sorted order, so entries that fail filterOption are
				// hidden though they stay in the table.
				ps = sort(unique.pmProcesses.elements(), unique.sortOption);

				buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
				buffer.append("<tr align=\"center\">");
				buffer.append("<td class=\"plistheader\">EQS</td>");
				buffer.append("<td class=\"plistheader\">Host</td>");
				buffer.append("<td class=\"plistheader\">Bay</td>");
				buffer.append("</tr>");

				for (int i = 0; i < ps.length; i++)
				{
					p = (EQS)ps[i];
					if (null != p)
					{
						adapter = (Resource)Framework.getAdapterManager().getAdapter(p, EQS.class);
						if (adapter != null)
						{
							buffer.append("<tr align=\"center\">");
							// getLinkId and getLinkHost already end with the closing quote and '>'
							// of the anchor's start tag, so the escaped text follows directly; the
							// cast requires the registered factory to return EQSResourceAdapter
							// objects.
							buffer.append("<td class=\"plist2\" width=\"60\"><a href=\"" + ((EQSResourceAdapter)adapter).getLinkId() + escapeXml(p.name) + "</a></td>");
							buffer.append("<td class=\"plist2\" width=\"60\"><a href=\"" + ((EQSResourceAdapter)adapter).getLinkHost() + escapeXml(p.host) + "</a></td>");
							buffer.append("<td class=\"plist2\" width=\"60\"><a href=\"" + escapeXml(adapter.getResourceId()) + "/\">" + escapeXml(p.bay) + "</a></td>");
							buffer.append("</tr>");

							buffer.append("<tr align=\"center\" valign=\"top\">");
							buffer.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
							buffer.append("</tr>");
						}
					}
				}

				buffer.append("</table>");

				buffer.append("</Brick>");
			}

			buffer.append("</Resource>");
			return buffer.toString();
		}
	}

	/**
	 * EQS Resource properties
	 */
	public String getName() {
		return name;
	}
	public void setName(String string) {
		name = string;
	}

	/**
	 * 필터 옵션에 맞는 eqs 객체 목록 정렬
	 * 
	 * @param ps 정렬 대상 객체 리스트
	 * @param option 정렬 옵션(이름/호스트/베이)
	 * @return 정렬된 객체 배열
	 */
	private Object[] sort(Enumeration ps, String option)
	{
		TreeSet set = null;

		// Any option other than host or bay, including an unknown value from load or the Sorter
		// property, is treated as name.
		if (!option.equals(sortOptions[1]) && !option.equals(sortOptions[2]))
			option = sortOptions[0];

		if (option.equals(sortOptions[0]))
		{
			set = new TreeSet(new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						// Names are unique table keys, so comparing them directly drops no
						// entries.
						return ((EQS)o1).name.compareTo(((EQS)o2).name);
					}

					public boolean equals(Object obj)
					{
						return this == obj;
					}
				});
	
			EQS p;
			while (ps.hasMoreElements())
			{
				p = (EQS)ps.nextElement();
				if (null != p && StringFilterSupport.isMatchFilePattern(p.name, filterOption))
					set.add(p);
			}
		}
		else if (option.equals(sortOptions[1]))
		{
			set = new TreeSet(new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						int rtn = ((EQS)o1).host.compareTo(((EQS)o2).host);
						// Equal hosts compare as 1 instead of 0, so the TreeSet keeps every entry
						// sharing a host, each placed after those already added, instead of
						// dropping all but one.
						return rtn == 0 ? 1 : rtn;
					}

					public boolean equals(Object obj)
					{
						return this == obj;
					}
				});
	
			EQS p;
			while (ps.hasMoreElements())
			{
				p = (EQS)ps.nextElement();
				// The filter is matched against the field the list is sorted by, here the host.
				if (null != p && StringFilterSupport.isMatchFilePattern(p.host, filterOption))
					set.add(p);
			}
		}	
		else if (option.equals(sortOptions[2]))
		{
			set = new TreeSet(new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						int rtnBay = ((EQS)o1).bay.compareTo(((EQS)o2).bay);
						// Uses the same tie rule as the host sort, so entries with equal bays are
						// all kept, in the order they are enumerated.
						return rtnBay == 0 ? 1 : rtnBay;
					}

					public boolean equals(Object obj)
					{
						return this == obj;
					}
				});
	
			EQS p;
			while (ps.hasMoreElements())
			{
				p = (EQS)ps.nextElement();
				if (null != p && StringFilterSupport.isMatchFilePattern(p.bay, filterOption))
					set.add(p);
			}
		}			

		return set.toArray();
	}

	/**
	 * XML/HTML 특수 문자를 엔티티로 변환
	 * 
	 * @param str 변환 이전 문자열
	 * @return 변환 이후 문자열
	 */
	private static String escapeXml(String str)
	{
		// Null passes through; each of the five XML special characters becomes an entity, for
		// example He said "hi" becomes He said &quot;hi&quot;.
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

	/**
	 * 문자열 앞뒤 공백을 제거하고 내부의 연속된 공백을 하나로 줄임
	 * 
	 * @param str 변경 이전 문자열(공백포함 가능)
	 * @return 변경 이후 문자열
	 */
	private String restrictionSpace(String str)
	{	
		String strTmp = str.trim();
		int idx = -1;
		// After trimming, the text after each space found is trimmed, which collapses a run to one
		// space; for example, "a   b" becomes "a " plus "b", giving "a b", and the search resumes
		// past that space until indexOf returns -1.
		while (0 < (idx = strTmp.indexOf(" ", idx + 1)))
		{
			strTmp = strTmp.substring(0, idx + 1) + strTmp.substring(idx + 1).trim();
		}

		return strTmp;
	}

	/**
	 * Sorter property class
	 */
	class Sorter extends SelectStringProperty
	{
		public String getPath()
		{
			return "sortoption";
		}

		public String getValue()
		{
			return unique.sortOption;
		}

		public String getKey()
		{
			return "Sort option";
		}

		public int getType()
		{
			return ResourceProperty.TYPE_SELECT;
		}

		protected String[]getStringArray()
		{
			return sortOptions;
		}

		public void doChangeProperty(String newName)
		{
			// Blank input falls back to name; any other text, even a value outside sortOptions, is
			// stored and later treated as name by sort().
			unique.sortOption = (null == newName || 0 >= newName.trim().length()) ? sortOptions[0] : newName;
		}
	}

	/**
	 * Filter property class
	 */
	class Filter extends ResourceProperty
	{
		public String getPath()
		{
			return "filteroption";
		}

		public String getValue()
		{
			return unique.filterOption;
		}

		public String getKey()
		{
			return "Filter option";
		}

		public void doChangeProperty(String newName)
		{
			// The value is stored as given, even if empty, and sort() matches it against the field
			// chosen by the sort option.
			unique.filterOption = newName;
		}
	}

	class DefaultName extends ResourceProperty
	{
		public String getPath()
		{
			return "default-name";
		}

		public String getValue()
		{
			return unique.defaultName;
		}

		public String getKey()
		{
			return "Default name";
		}

		public void doChangeProperty(String newName)
		{
			unique.defaultName = newName;
		}
		
		/**
		 * The hidden defaults can still be changed through doChangeProperty, and AddProcess uses
		 * them to prefill its form.
		 */
		protected boolean isHidden()
		{
			return true;
		}
	}
	
	class DefaultHost extends ResourceProperty
	{
		public String getPath()
		{
			return "default-host";
		}

		public String getValue()
		{
			return unique.defaultHost;
		}

		public String getKey()
		{
			return "Default host";
		}

		public void doChangeProperty(String newName)
		{
			unique.defaultHost = newName;
		}
		
		protected boolean isHidden()
		{
			return true;
		}
	}

	class DefaultBay extends ResourceProperty
	{
		public String getPath()
		{
			return "default-bay";
		}

		public String getValue()
		{
			return unique.defaultBay;
		}

		public String getKey()
		{
			return "Default bay";
		}

		public void doChangeProperty(String newName)
		{
			unique.defaultBay = newName;
		}
		
		protected boolean isHidden()
		{
			return true;
		}
	}

	/**
	 * Add commnad class
	 */
	class AddProcess extends ResourceCommand
	{
		CommandParam arg_name = new CommandParamSupport("name", CommandParam.TYPE_TEXT);
		CommandParam arg_host = new CommandParamSupport("host", CommandParam.TYPE_TEXT);
		CommandParam arg_bay = new CommandParamSupport("bay", CommandParam.TYPE_TEXT);

		public AddProcess()
		{
			addParameter(arg_name);
			addParameter(arg_host);
			addParameter(arg_bay);
		}

		public void doCommand()
		{
			// A blank name is rejected; host and bay may be empty.
			if (arg_name == null || arg_name.getValue().equals(""))
			{
				throw new ResourceException("Invalid argument", "Name argument is required");
			}

			// 이름의 공백 정리
			String chkedName = restrictionSpace(arg_name.getValue());
			// Duplicates are checked after normalization, so " pump  1" collides with an existing
			// "pump 1".
			if (null != unique.pmProcesses.get(chkedName))
			{
				throw new ResourceException("Duplicated", "Duplicate eqs name");
			}

			EQS p = new EQS(chkedName, arg_host.getValue(), arg_bay.getValue());
			unique.pmProcesses.put(chkedName, p);
		}

		public String getName()
		{
			return "Add eqs";
		}

		public String getPath()
		{
			return "addeqs";
		}

		public String getDescription()
		{
			return "Register a eqs for monitor";
		}

		public String getXMLString(boolean includeSub)
		{
			// With no sub-elements requested or no parameters, a self-closing Command tag is
			// returned.
			if (!includeSub || 0 == getParamsSize())
				return "<Command name=\"" + getName() + "\" path=\"" + getPath() +
				"\" desc=\"" + getDescription() + "\"/>";

			StringBuffer buffer = new StringBuffer();

			buffer.append(
				"<Command name=\"" + getName() +
				"\" path=\"" + getPath() +
				"\" desc=\"" + getDescription() + "\">");			

			// The three parameters are written out directly so their values can be prefilled from
			// the hidden default properties; they are escaped because they sit inside attribute
			// values.
			buffer.append(
				"<Param prompt=\"name\" type=\"" + "text" + "\" value=\"" + escapeXml(unique.defaultName) + "\"/>" +
				"<Param prompt=\"host\" type=\"" + "text" + "\" value=\"" + escapeXml(unique.defaultHost) + "\"/>" +
				"<Param prompt=\"bay\" type=\"" + "text" + "\" value=\"" + escapeXml(unique.defaultBay) + "\"/>");

			buffer.append("</Command>");

			return buffer.toString();
		}
	}

	/**
	 * Remove commnad class
	 */
	class RemoveProcess extends ResourceCommand
	{
		CommandParam arg_name =
			new SelectStringParam()
			{
				public String getPrompt()
				{
					return "Eqs";
				}

				protected int getOptionsSize()
				{
					// Both the option count and the option list come from sort(), so only entries
					// that pass the current filter can be chosen for removal.
					Object[] ps = sort(unique.pmProcesses.elements(), unique.sortOption);
					return ps.length;
				}

				protected String[] getStringArray()
				{
					Object[] ps = sort(unique.pmProcesses.elements(), unique.sortOption);

					Vector v = new Vector();
					for (int i = 0; i < ps.length; i++)
					{
						v.add(((EQS)ps[i]).name);
					}

					String[] ret = new String[v.size()];
					v.toArray(ret);
					return ret;
				}
			};

		public RemoveProcess()
		{
			addParameter(arg_name);
		}

		public void doCommand()
		{
			try
			{
				// This exception is caught just below along with any other, so a missing argument
				// or a failed removal is only logged and the command returns normally.
				if (arg_name == null || arg_name.getValue().equals(""))
				{
					throw new ResourceException("Invalid argument", "Eqs argument is required");
				}
				// The selected value is used directly as the key, because the options are the
				// stored names and the stored names are the keys.
				if (null != unique.pmProcesses)
					unique.pmProcesses.remove(arg_name.getValue());
			}
			catch (Exception e)
			{
				logger.error("RemoveProcess.doCommand()", e);
			}
		}

		public String getName()
		{
			return "Remove eqs";
		}

		public String getPath()
		{
			return "removeeqs";
		}

		public String getDescription()
		{
			return "Unregister a eqs";
		}
	}

}
