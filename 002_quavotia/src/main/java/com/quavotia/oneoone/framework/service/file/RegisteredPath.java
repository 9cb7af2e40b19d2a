package com.quavotia.oneoone.framework.service.file;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.util.FileFilterSupport;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * 이 클래스의 인스턴스는 색인한 폴더를 나타낸다.
 * 특정한 폴더를 검색하기 위해서는 해당되는 폴더가 {@link AbstractPersistentResourceManager}을 통
 * 해서 검색 가능한 자원으로 등록되어 있어야만 한다.
 * 
 * <p>폴더는 특정한 디렉토리의 위치를 정의하고 디렉토리에 관련된 에트리뷰트들을 관리하고 정의하고 있다.
 * 이 클래스는 해당 디렉토리(이 클래스의 인스턴스가 관리하는 )의 사용자 인터페이스적인 정보를 제공한다.</p>
 */
public class RegisteredPath extends AbstractPersistentResource {

	/**
	 * The order matters: index 0 is the default sort option, and sort() matches its branches
	 * against these entries by position.
	 */
	protected static final String[] sortOptions = new String[] { "name", "size", "kind", "update time" };

	// 파일의 수정된 시간을 표시하기 위한 날짜 포맷
	public final static SimpleDateFormat dateFormat =
	    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");

	/**
	 * 이 인스턴스가 나타내는 색인된 위치의 이름
	 */
	protected String name = null;

	/**
	 * 이 인스턴스가 나타내는 색인된 위치의 필패스
	 */
	protected String path = null;

	/**
	 * 화일들을 소트하는 옵션
	 */
	protected String sortOption = sortOptions[0];

	/**
	 * 원하는 화일만 선택적으로 걸러내기 위한 필트링 옵션
	 */
	protected String filterOption = "*.*";

	/**
	 * 이 인스턴스가 표시하는 위치와 해당 위치의 정보를 표시한다
	 */
	public RegisteredPath() {
	}

	/**
	 * 이 인스턴스가 표시하는 위치와 해당 위치의 정보를 표시한다
	 * 
	 * @param name         - 추가하고자 하는 폴더의 이름- 추상적인 이름, URI 이름과 같은 주소 명칭
	 * @param path         - 추가하고자 하는 폴더의 경로명 - 파일시스템의 경로명과 같은 주소명칭
	 * @param sortOption   - 검색시의 소트 순서 정의
	 * @param filterOption - 검색된 파일을 정렬시의 필터 옵션
	 */
	public RegisteredPath(String name, String path, String sortOption, String filterOption) {
		super();
		this.name = name;
		this.path = path;
		this.sortOption = sortOption;
		this.filterOption = filterOption;
		addElements();
	}

	/**
	 * Adds the info and property elements that describe this folder. Only the four-argument
	 * constructor and load() call it, so an instance built with the no-argument constructor has no
	 * elements until load() runs.
	 */
	private void addElements() {
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Name";
			}
			public String getValue() {
				return name;
			}
		});
		addElement(new PathInformation());
		addElement(new NumberOfFiles());
		addElement(new Name());
		addElement(new Path());
		addElement(new Sorter());
		addElement(new Filter());
	}

	/**
	 * Reads only the "name" and "path" attributes, so sortOption and filterOption keep their
	 * defaults ("name" and "*.*"). A missing name throws, and that exception is wrapped again by
	 * the catch below.
	 */
	public void load(Element doc) throws PersistenceException {
		String argName = doc.getAttribute("name");
		String argPath = doc.getAttribute("path");
		try {
			if (argName == null || argName.equals("")) {
				throw new PersistenceException("Path name is mandatory argument");
			}
			name = argName;
			path = argPath;
			addElements();
		} catch (Exception e) {
			throw new PersistenceException(e);
		}
	}

	/**
	 * 이 클래스의 인스턴스가 표시하는 색인된 위치의 이름을 돌려준다
	 */
	public String getResourceName() {
		return name;
	}
	/**
	* 이 클래스의 인스턴스가 표시하는 색인된 위치의 타입을  돌려준다
	* @return 항상 시스템은 폴더와 같이 색인된 자원을 "path"로 돌려준다
	*/
	public String getResourceType() {
		return "path";
	}

	/**
	 * Counts the entries that pass the current filter, and reports "0" when the path is missing or
	 * is not a directory.
	 */
	class NumberOfFiles extends ResourceInfo {
		public String getPrompt() {
			return "Number Of Files";
		}
		public String getValue() {
			File directory = new File(path);
			if (!directory.exists() || !directory.isDirectory()) {
				return "0";
			} else {
				File[] files =
				    directory.listFiles(new FileFilterSupport(filterOption));
				return files == null ? "0" : Integer.toString(files.length);
			}
		}
	}

	class PathInformation extends ResourceInfo {
		public String getPrompt() {
			return "Last Modified";
		}
		public String getValue() {
			File directory = new File(path);
			if (!directory.exists()) {
				return "Directory not exist";
			} else if (!directory.isDirectory()) {
				return "Path is not a directory";
			} else {
				return new Date(directory.lastModified()).toString();
			}
		}
	}
	/**
	 * The name is hidden, and a change request does nothing, so the name set by the constructor or
	 * load() stays fixed.
	 */
	class Name extends ResourceProperty {
		public String getPath() {
			return "name";
		}
		public String getValue() {
			return name;
		}
		public String getKey() {
			return "Name";
		}
		protected boolean isHidden() {
			// 이 프로퍼티는 보여지지 않는다.
			// 즉 폴더는 이름이 변경될 수 없다.
			return true;
		}

		public void doChangeProperty(String newName) {
			// 이름은 변경될 수 없다.
		}
	}
	class Path extends ResourceProperty {
		public String getPath() {
			return "path";
		}
		public String getValue() {
			return path;
		}
		public String getKey() {
			return "Path";
		}
		/**
		 * The new path is stored as given, with no check that it exists. The file listing and the
		 * counts are worked out again from it on every call.
		 */
		public void doChangeProperty(String newName) {
			path = newName;
		}
	}
	class Sorter extends SelectStringProperty {
		public String getPath() {
			return "sortoption";
		}
		public String getValue() {
			return sortOption;
		}
		public String getKey() {
			return "Sort option";
		}
		/**
		 * The type value is passed on unchanged to the SelectStringProperty framework.
		 */
		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}
		/**
		 * Returns the shared sortOptions array itself, not a copy.
		 */
		protected String[] getStringArray() {
			return sortOptions;
		}
		public void doChangeProperty(String newName) {
			sortOption = newName;
		}
	}
	class Filter extends ResourceProperty {
		public String getPath() {
			return "filteroption";
		}
		public String getValue() {
			return filterOption;
		}
		public String getKey() {
			return "Filter option";
		}
		/**
		 * A null or empty value is stored as "*", so the filter is never left empty by this
		 * property.
		 */
		public void doChangeProperty(String newName) {
			filterOption =
			    newName == null || newName.equals("") ? "*" : newName;
		}
	}

	/**
	 * 이 자원은 색인될 수 없다
	 */
	public boolean indexible() {
		return false;
	}

	/**
	 * 하위 오브젝트로의 포인터를 XML 형태로 돌려준다
	 * 들어오는 인자 includeSub는 이 메소드의 호출시에 하위 리스트를 얻고자 하는지 혹은
	 * 단순히 포인터 정보만을 돌려주고자 하는지를 지시한다
	 * "true" 이면 하위 리스트까지도 요구되고 "false" 이면 본 오브젝트에 대한 정보만 갖고 있는 태
	 * 그를 돌려받는다
	 * 	 
	 */
	public String getXMLString(boolean includeSub) {
		File directory;
		StringBuffer buffer;
		String argument;
		Enumeration elements;
		// Without includeSub only a self-closing pointer tag is returned. With it, the output
		// holds ancestry, then commands, info and properties, then a file table when the path is
		// an existing directory.
		if (!includeSub) {
			return "<Resource id=\""
			    + getResourceId()
			    + "\" name=\""
			    + getResourceName()
			    + "\" rctype=\""
			    + getResourceType()
			    + "\"/>";
		} else {
			buffer = new StringBuffer();
			buffer.append(
			    "<Resource id=\""
			        + getResourceId()
			        + "\" name=\""
			        + getResourceName()
			        + "\" rctype=\""
			        + getResourceType()
			        + "\">");

			buffer.append("<Ancestry>");
			getAncestersString(buffer, "");
			buffer.append("</Ancestry>");

			// 1: 커맨드, 3: 정보, 4: 프로퍼티
			elements = getElements(ResourceElement.ELEMENT_COMMAND);

			if (elements != null) {
				while (elements.hasMoreElements()) {
					buffer.append(
					    ((ResourceCommand) elements.nextElement()).getXMLString(
					        true));
				}
			}
			elements = getElements(ResourceElement.ELEMENT_INFORMATION);

			if (elements != null) {
				while (elements.hasMoreElements()) {
					buffer.append(
					    ((ResourceInfo) elements.nextElement()).getXMLString(true));
				}
			}
			elements = getElements(ResourceElement.ELEMENT_PROPERTY);

			if (elements != null) {
				while (elements.hasMoreElements()) {
					buffer.append(
					    ((ResourceProperty) elements.nextElement()).getXMLString(
					        true));
				}
			}
			directory = new File(path);

			if (directory.exists() && directory.isDirectory()) {
				buffer.append("<Brick>");

				File[] files =
				    directory.listFiles(new FileFilterSupport(filterOption));
				if (files == null) {
					files = new File[0];
				}
				files = sort(files, sortOption);

				buffer.append(
				    "<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
				buffer.append("<tr align=\"center\">");
				buffer.append("<td class=\"plistheader\">File name</td>");
				buffer.append("<td class=\"plistheader\">Size</td>");
				buffer.append("<td class=\"plistheader\">Last modified</td>");
				buffer.append("<td class=\"plistheader\">Access mode</td>");
				buffer.append("<td class=\"plistheader\">Hidden</td>");
				buffer.append("</tr>");
				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					// Null entries in the sorted array are skipped.
					if (null == file) {
						continue;
					}
					buffer.append("<tr align=\"center\">");
					buffer.append("<td width=\"60\" class=\"filelist1\">");
					// The link is relative to the current page. For example, id 7 and file "a.txt"
					// give "../../../file/7/a.txt".
					argument = "file/" + getResourceId() + "/" + encodeName(file.getName());

					argument =
					    "../../../"
					        + argument;
					buffer.append(
					    "<a href=\""
					        + argument
					        + "\">"
					        + XMLEncoder.encode(file.getName())
					        + "</a>"
					);
					buffer.append("</td>");
					buffer.append("<td class=\"filelist1\">" + file.length() + "</td>");
					synchronized (dateFormat) {
						buffer.append(
						    "<td class=\"filelist1\">"
						        + dateFormat.format(new Date(file.lastModified()))
						        + "</td>");
					}
					buffer.append("<td class=\"filelist1\">");
					if (file.canRead()) {
						buffer.append("r");
					}
					if (file.canWrite()) {
						buffer.append("w");
					}
					buffer.append("</td>");
					buffer.append(
					    "<td class=\"filelist1\">"
					        + (file.isHidden() ? "h" : "")
					        + "</td>");

					buffer.append("</tr>");
					buffer.append("<tr align=\"center\" valign=\"top\">");
					buffer.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
					buffer.append("</tr>");
				}
				buffer.append("</table>");

				buffer.append("</Brick>");
			}
			buffer.append("</Resource>");

			return buffer.toString();
		}
	}

	/**
	 * 폴더 안의 파일의 리스트를 소팅하기 위한 메소드
	 */
	private File[] sort(File[] t, String sortBy) {
		int i, k;
		File[] sorted = t;
		File swap = null;

		if (sortBy.equals(sortOptions[0])) { // sort by name
			// anonymous Comparator that orders the files by filename
			TreeSet set =
			    new TreeSet(new Comparator() {
				    public int compare(Object o1, Object o2) {
					    return ((File) o1).getName().compareTo(((File) o2).getName());
				    }

				    public boolean equals(Object b) {
					    return (this == b);
				    }
			    });
			for (i = 0; i < sorted.length; i++) {
				set.add(sorted[i]);
			}
			// toArray reuses the given array when it is large enough.
			sorted = (File[]) set.toArray(sorted);
		} else if (sortBy.equals(sortOptions[1])) { // sort by size
			// Ascending by length. For position i, the swap pass walking k from i down to 0 runs
			// only when its length differs from that of the last element.
			for (i = 0; i < sorted.length; i++) {
				if (sorted[i].length() != sorted[sorted.length - 1].length()) {
					for (k = i; k > -1; k--) {
						if (sorted[k].length() > sorted[k + 1].length()) {
							swap = sorted[k + 1];
							sorted[k + 1] = sorted[k];
							sorted[k] = swap;
						}
					}
				}
			}
		} else if (sortBy.equals(sortOptions[2])) { // sort by kind
			// Ascending by extension, taken from the last dot. A name with no dot, or whose only
			// dot comes first, gets " ". That sorts before any "." extension, so "README" and
			// ".profile" come ahead of "a.txt" (".txt").
			for (i = 0; i < sorted.length; i++) {
				String s1 = sorted[i].getName();
				s1 =
				    s1.lastIndexOf(".") > 0
				        ? s1.substring(s1.lastIndexOf("."))
				        : " ";
				String s2 = sorted[sorted.length - 1].getName();
				s2 =
				    s2.lastIndexOf(".") > 0
				        ? s2.substring(s2.lastIndexOf("."))
				        : " ";

				if (!s1.equals(s2)) {
					for (k = i; k > -1; k--) {
						String s3 = sorted[k].getName();
						s3 =
						    s3.lastIndexOf(".") > 0
						        ? s3.substring(s3.lastIndexOf("."))
						        : " ";
						String s4 = sorted[k + 1].getName();
						s4 =
						    s4.lastIndexOf(".") > 0
						        ? s4.substring(s4.lastIndexOf("."))
						        : " ";

						if (s3.compareTo(s4) > 0) {
							swap = sorted[k + 1];
							sorted[k + 1] = sorted[k];
							sorted[k] = swap;
						}
					}
				}
			}
		} else if (sortBy.equals(sortOptions[3])) { // sort by update time
			// Descending by modification time, so the newest files come first. It uses the same
			// adjacent-swap pass as the size sort.
			for (i = 0; i < sorted.length; i++) {
				if (sorted[i].lastModified()
				    != sorted[sorted.length - 1].lastModified()) {
					for (k = i; k > -1; k--) {
						if (sorted[k].lastModified()
						    < sorted[k + 1].lastModified()) {
							swap = sorted[k + 1];
							sorted[k + 1] = sorted[k];
							sorted[k] = swap;
						}
					}
				}
			}
		}
		return sorted;
	}
	private static String encodeName(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	// getters / setters
	public String getPath() {
		return path;
	}
	public void setPath(String string) {
		path = string;
	}

	public String getFilterOption() {
		return filterOption;
	}
	public void setFilterOption(String string) {
		filterOption = string;
	}

	public String getSortOption() {
		return sortOption;
	}
	public void setSortOption(String string) {
		sortOption = string;
	}
}
