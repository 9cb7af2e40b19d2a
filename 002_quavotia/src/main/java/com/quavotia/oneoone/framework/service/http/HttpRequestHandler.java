package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;

import org.w3c.dom.Element;

/**
 * Http 요청을 처리하기 위한 핸들러 정의
 * 
 * 이 인터페이스는 웹으로부터 null-payload 요청을 받아서 해당되는 답신을 제공하는 
 * 메소드를 정의하고 있다<p>
 * 이 클래스는 {@link AbstractPersistentResourceManager} 에 의해서 관리가 되면서 
 * new instance를 생성한 후에 클래스 자원으로 부터 우선 set 메소드를 사용하여 
 * 속성변수에 값을 초기화하고 접속경로를 이용하여 {@link com.quavotia.oneoone.framework.service.RequestDispatcher} 
 * 에 의해 등록되고 관리를 받게 된다. 자원은 다음 처리단계로 요청을 넘겨주기 위해 
 * {@link HttpRequestHandler} 속성을 확장하여, *.jar 형태로 패키징하여 넣어주면 
 * RequestDispatcher 는 class loader 를 통하여 jar 를 로딩하여 이전 단계의 
 * HttpRequestHandler 처리를 거쳐 요청 URI 와 매핑되어 있는 다음의 HttpRequestHandler 에 
 * 요청을 방법을 제공하기 위해서(eg. doGet,doPost, doPut) 필요한 메소드를 제공하고 있다
 *
 */
public abstract class HttpRequestHandler
	extends AbstractPersistentResource
	implements RequestHandler {

	/**
	 * 이 핸들러가 서버에 의해서 연관되어 있는 path.
	 */
	String path;

	/**
	 * 이 클래스는 특정 자원 요청을 처리하지는 않지만, 다수의 자원을 등록 을 받기 위해서 
	 * com.quavotia.oneoone.framework.service.http.HttpRequestHandler.handleRequest 
	 * 과 HttpRequestHandler 가 정의되어 확장하기 위해 사용된다.
	 */
	protected HttpRequestHandler() {
		// Both properties are read-only. Any change request throws ResourceException.
		addElement(new ResourceProperty() {
			public String getKey() {
				return "path";
			}
			public String getValue() {
				return path;
			}
			public String getPath() {
				return "path";
			}
			public void doChangeProperty(String newValue) {
				throw new ResourceException(
					"Read only property",
					"Handler's path is not editable");
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "class";
			}
			public String getValue() {
				return HttpRequestHandler.this.getClass().getName();
			}
			public String getPath() {
				return "class";
			}
			public void doChangeProperty(String newValue) {
				throw new ResourceException(
					"Read only property",
					"Handler's class is not editable");
			}
		});
	}

	/**
	 * This class is non-loadable by default
	 */
	public void load(Element doc) throws PersistenceException {
		// default는 아무 하위엘리먼트가 없어야한다				
	}
	/**
	 * The simple class name followed by the service path, for example "FileService ( /files )". It
	 * shows "null" until setServicePath is called.
	 */
	public String getResourceName() {
		return getClass().getName().substring(
			getClass().getName().lastIndexOf(".") + 1)
			+ " ( "
			+ path
			+ " )";
	}
	public String getResourceType() {
		return "handler";
	}

	/**
	* 핸들러(이種의 핸들러)는 디폴트로서 화일과 데이터베이스와 같이 구체적인 정보에 어떠한 기능성도 가지고 있지 않다. 
	* 구체적인 정보를 가지고 있는 기능성을 가지고자 한다면 확장을 해주여야 한다. 
	* @return 단순하게 false를 돌려준다
	*/
	public boolean indexible() {
		return false;
	}
	public void setServicePath(String anInstanceString) {
		path = anInstanceString;
	}
	public String getServicePath() {
		return path;
	}

	/**
	 * Methods other than GET, POST and PUT reset the response and return 405.
	 */
	public void handleRequest(HttpRequest req, HttpResponse resp)
		throws ServiceException {
		// dispatch methods to 'doXXX' method
		if (req.getMethod().equals("GET")) {
			doGet(req, resp);
		} else if (req.getMethod().equals("POST")) {
			doPost(req, resp);
		} else if (req.getMethod().equals("PUT")) {
			doPut(req, resp);
		} else {
			resp.reset();
			resp.setStatus(405);
		}
	}
	public abstract void doGet(HttpRequest req, HttpResponse resp)
		throws ServiceException;

	public abstract void doPost(HttpRequest req, HttpResponse resp)
		throws ServiceException;

	public abstract void doPut(HttpRequest req, HttpResponse resp)
		throws ServiceException;

	/**
	 * Both arguments must be the HTTP subtypes. Any other type throws ClassCastException.
	 */
	public void handleRequest(Request req, Response resp)
		throws ServiceException {
		handleRequest((HttpRequest) req, (HttpResponse) resp);
	}
}
