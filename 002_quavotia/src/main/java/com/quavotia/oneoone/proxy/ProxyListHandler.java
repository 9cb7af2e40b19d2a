/*
 * Serves the process-monitor tree as an XML list for an XSL-styled admin page. handleRequest takes
 * the root resource from ProcessMonitorService and parses its index string into a DOM, which it
 * reorders top down: hosts by name, each host's processes by category, then the projects under
 * each engine by name. It then streams each top-level node after a hand-written XML declaration, a
 * stylesheet instruction and a <List> tag carrying the session user's name and level. doGet,
 * doPost and doPut have empty bodies.
 */
package com.quavotia.oneoone.proxy;

import com.quavotia.oneoone.framework.auth.User;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.Session;
import com.quavotia.oneoone.framework.service.discovery.ProcessMonitorService;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProxyListHandler extends HttpRequestHandler {

	@Override
	public void doGet(HttpRequest req, HttpResponse resp) throws ServiceException {
	}


	public void doPost(HttpRequest req, HttpResponse resp) throws ServiceException {
		
	}


	public void doPut(HttpRequest req, HttpResponse resp) throws ServiceException {
		
	}


	public void handleRequest(Request req, Response resp) throws ServiceException {
		
		// The casts assume the request arrived through the HTTP service.
		HttpRequest request = (HttpRequest)req;
		HttpResponse response = (HttpResponse)resp;
		Resource resource = ProcessMonitorService.getRoot();
		// With no monitored root, the reply is a reset response with status 404.
		if(resource == null) {
			response.reset();
			response.setStatus(404);
			return;
		}
		try {
			response.setContentType("text/xml");
			OutputStream os = response.getOutputStream();
			// When the configured encoding is empty, the declaration omits the encoding attribute
			// and writeNode serialises in UTF-8.
			if(XMLEnvironment.getEncoding().equals("")) {
				os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
			} else {
				os.write(new String("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>\n").getBytes());
			}
			os.write("<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Process.xsl\" ?>\n".getBytes());
			String username = null;
			String userlevel = null;
			Session session = req.getSession(false);
			if(session != null) {
				User user = (User)session.getAttribute("User");
				if(user != null) {
					username = user.getUserName();
					userlevel = user.getLevel();
				}
			}
			// Both name and level are needed before the user attributes are added.
			if(username != null && userlevel != null) {
				os.write(("<List user=\""+username+"\" level=\""+userlevel+"\">").getBytes());
			} else {
				os.write("<List>".getBytes());
			}
			
			// A root with null children produces just "<List></List>".
			if(resource.getChildren() != null) {
				Document doc = createDocument(resource);
				sort(doc);
				
				NodeList hostNodes = doc.getDocumentElement().getChildNodes();
				// Every child node of the document element is serialised on its own, text nodes
				// included. The document element itself is skipped, so the <List> written above is
				// the only wrapper.
				for(int i=0; i<hostNodes.getLength(); ++i) {
					Node host = hostNodes.item(i);
					writeNode(os, host);
				}
			}
			os.write("</List>".getBytes());
			os.flush();
		} catch(Exception ignore) {
			response.reset();
			response.setStatus(500);
		}
	}

	private Document createDocument(Resource root)
		throws UnsupportedEncodingException, SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// DOCTYPE declarations are rejected, so an index string containing one fails to parse.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The index string is turned into UTF-8 bytes so the parser decodes it as UTF-8.
		return builder.parse(new ByteArrayInputStream(root.getIndexString("").getBytes("utf-8")));
	}

	private void sort(Document doc) {
		Element root = doc.getDocumentElement();
		// Only direct children named Host are reordered. Other children end up ahead of the
		// re-appended hosts.
		List<Element> hosts = getChildElementList(root, "Host");
		sortElementList(hosts);
		removeAndAppendChild(root, hosts);
		sortProcess(hosts);
	}
	
	private void sortProcess(List<Element> hosts) {
		for(Element host:hosts) {
			// Processes are regrouped in this order: taskman, repository, station, the engine
			// types, then everything else.
			List<Element> processes = getChildElementList(host, "Process");
			List<Element> taskmans = new ArrayList<Element>();
			List<Element> repositories = new ArrayList<Element>();
			List<Element> stations = new ArrayList<Element>();
			List<Element> engines = new ArrayList<Element>();
			List<Element> etc = new ArrayList<Element>();
			
			for(Element process:processes) {
				String rctype = process.getAttribute("rctype");

				if("taskman".equals(rctype)) {
					taskmans.add(process);
				} else if("repository".equals(rctype)) {
					repositories.add(process);
				} else if("station".equals(rctype)) {
					stations.add(process);
				} else if("engine".equals(rctype)
						|| "active_engine".equals(rctype)
						|| "standby_engine".equals(rctype)) {
					// All three engine rctypes share one group.
					engines.add(process);
				} else {
					etc.add(process);
				}
			}
			// Only the engine group is sorted by name. The other groups keep document order, and
			// Collections.sort is stable for equal names.
			sortElementList(engines);
			processes.clear();
			processes.addAll(taskmans);
			processes.addAll(repositories);
			processes.addAll(stations);
			processes.addAll(engines);
			processes.addAll(etc);
			removeAndAppendChild(host, processes);
			// The engines are passed on so that the project lists under them are sorted too.
			sortProject(engines);
		}
	}

	private void sortProject(List<Element> engines) {
		for(Element engine:engines) {
			// Only the first child Resource whose rctype is "projects" is considered; engines
			// without one are skipped.
			List<Element> projectsNodes = getChildElementList(engine, "Resource", "rctype", "projects");
			if(projectsNodes.size() == 0) {
				continue;
			}
			Element projects = projectsNodes.get(0);
			List<Element> projectNodes = getChildElementList(projects, "Resource", "rctype", "project");
			sortElementList(projectNodes);
			removeAndAppendChild(projects, projectNodes);
		}
	}

	private List<Element> getChildElementList(Element parent, String elementName) {
		return getChildElementList(parent, elementName, null, null);
	}

	/**
	 * Looks at direct children only. The attribute filter applies only when both attrName and
	 * attrValue are non-null, and a child lacking the attribute is excluded.
	 */
	private List<Element> getChildElementList(Element parent, String elementName, String attrName, String attrValue) {
		List<Element> children = new ArrayList<Element>();
		Node child = parent.getFirstChild();
		for(; child != null; child = child.getNextSibling()) {
			if(child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if(!elementName.equals(child.getNodeName())) {
				continue;
			}
			if(attrName != null && attrValue != null) {
				Node attrNode = child.getAttributes().getNamedItem(attrName);
				if(attrNode != null && attrValue.equals(attrNode.getNodeValue())) {
					children.add((Element)child);
				}
			} else {
				children.add((Element)child);
			}
		}
		return children;
	}

	/**
	 * Removing all the children first and then appending them moves them to the end of the parent
	 * in list order, while siblings not in the list keep their places ahead of them.
	 */
	private void removeAndAppendChild(Element parent, List<Element> children) {
		for(Element child:children) {
			parent.removeChild(child);
		}
		for(Element child:children) {
			parent.appendChild(child);
		}
	}

	/**
	 * The comparison is case-sensitive and lexicographic on the "name" attribute, so "h10" sorts
	 * before "h2". A missing attribute reads as "" and sorts first.
	 */
	private void sortElementList(List<Element> list) {
		Collections.sort(list, new Comparator<Element>() {
			@Override
			public int compare(Element o1, Element o2) {
				String name1 = o1.getAttribute("name");
				String name2 = o2.getAttribute("name");
				return name1.compareTo(name2);
			}
		});
	}

	/**
	 * Each node gets its own serializer on the shared stream, with no indentation. The XML
	 * declaration is omitted so that only the prologue written earlier carries one.
	 */
	private void writeNode(OutputStream os, Node doc) throws IOException {
		String encoding = null;
		if(XMLEnvironment.getEncoding().equals("")) {
			encoding = "UTF-8";
		} else {
		    encoding = XMLEnvironment.getEncoding();
		}
		OutputFormat of = new OutputFormat("xml", encoding, false);
		of.setOmitXMLDeclaration(true);
		XMLSerializer serializer = new XMLSerializer(os, of);
		serializer.serialize(doc);
	}
	
}
