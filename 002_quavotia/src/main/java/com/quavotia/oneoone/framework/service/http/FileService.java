package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.mime.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 디렉토리에서 파일을 검색하는 http 요청헨들러를 제공한다.
 * 
 * <p>이 클래스는 HTTP 클라이언트들이 파일 시스템의 파일들에 접근하도록 하기 위해서
 * 사용되는 서비스 인터페이스를 제공한다.
 * 따라서 이 클래스는 HTTP 프로토콜을 지원하는 애플리케이션에서 자동적으로 서버에 의해서 생성되고
 * 접근할 수 있도록 한다
 * 이 클래스가 가지고 있는 메쏘드들로는 {@link #doGet(HttpRequest, HttpResponse)} 를 제외하고는 {@link #doPost(HttpRequest, HttpResponse)} 
 * 과 {@link #doPut(HttpRequest, HttpResponse)} 이 따로 정의되지 않았다. 
 * 그러므로 현재 애플리케이션은 단순한 파일을 읽기 전용으로만 제공될 수 있다 </p>
 * 
 * <p>{@link com.quavotia.oneoone.framework.service.RequestDispatcher} 
 * 에 의해서 특별한 위치로 매핑됨으로 인해서 이 서비스는 활성화 된다</p>
 *
 */
public class FileService extends HttpRequestHandler {
	/**
	 * 파일을 읽을 디렉토리 루트
	 */
	protected String root = null;

	/**
	 * 기본적인 인덱스 화일
	 */
	protected String defaultIndex = "index.htm";

	protected String startPage = "admin/intro.htm";

	/**
	 * 공유 리소스 번들
	 */
	static ResourceBundle gResources = null;

	/*
	 * initializing shared resrouce
	 */
	static {
		// If the bundle is missing, the whole JVM exits while this class is being loaded.
		try {
			gResources = ResourceBundle.getBundle("resources.oneoone.framework");
		} catch (MissingResourceException mre) {
			System.err.println(
				"Cannot find resource property file for resources.oneoone.framework");
			System.exit(1);
		}
	}

	/**
	 * Returns null, not an exception, for a missing key. The realm text then reads "null".
	 */
	static String getResourceString(String key) {
		String value;
		try {
			value = gResources.getString(key);
		} catch (MissingResourceException mre) {
			value = null;
		}
		return value;
	}

	/**
	 * 시스템 정보안에서 서빙되고자 하는 위치를 읽는다.
	 */
	public FileService() {
		root = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_DOCUMENT);
	}

	/**
	 * localPage 로부터 읽어온 화일의 내용을 제공한다
	 * 
	 * <p>이 메소드는 제공되는 리소스가 있을 경우에는 디폴트인 월드 와이드 웹 에서 리소스를 보여주 는 방식으로 
	 * 리소스를 클라이언트에게 보내준다. 로딩된 내용은 디폴트로 설정된
	 * ( index.htm ) 내용을 보여준다 </p>
	 * 
	 * <p>만일 읽혀지는 화일이 디렉토리일 때는 상태를 리셋하고 상태는 'Moved Permanents' 로 된다.
	 * (301) 만일 화일이 존재하지 않으면 리셋되고 상태는 'Content Not Found'로 된다 (404)</p>
	 * 
	 * @param req http request
	 * @param resp http response
	 * @exception ServiceException if identified
	 */
	public void doGet(HttpRequest req, HttpResponse resp)
		throws ServiceException {
		String resource = null;
		String contentType = null;

		// Without an existing session, no file is served and the client is asked for Basic
		// credentials.
		if (null == req.getSession(false)) {
			// 세션이 없으면 401 code를 리턴시키면서 인증을 요구한다.
			resp.setStatus(401);
			resp.addHeader(
				"WWW-Authenticate",
				"Basic realm=\"" + getResourceString("product.provider") + "\"");

			resp.setContentLength(0);
			return;
		}
		resource = req.getResourceName();

		// An empty resource or "/" is served from startPage, which is relative to root.
		if (resource.equals("") || resource.equals("/")) {
			resource = startPage;
		}
		File file = new File(root, translateFilename(resource));

		// A trailing "/" selects defaultIndex inside that directory, before the root check below.
		if (resource.endsWith("/")) {
			file = new File(file, defaultIndex);
		}

		// Checked before exists(), so a path that resolves outside root gets the same 404 as a
		// missing file.
		if (!isUnderRoot(file)) {
			resp.reset();
			resp.setStatus(404);
		} else if (file.exists() == false) {
			resp.reset();
			resp.setStatus(404);

		} else if (file.isDirectory()) {

			resp.reset();
			resp.setStatus(301);
			resp.addHeader(
				"Location",
				resource.substring(resource.lastIndexOf('/') + 1) + "/");

		} else if (file.isFile() && file.canRead()) {
			resp.getOutputStream();
			contentType = Utils.guessContentTypeFromName(file.getName());

			if (contentType != null) {
				resp.setHeader("Content-type", contentType);
			}
			FileInputStream in = null;

			try {
				in = new FileInputStream(file);
				resp.setData(in);
			} catch (FileNotFoundException fe) {
				resp.reset();
				resp.setStatus(404);
				resp.setData("File " + resource + " not found.");
			} catch (IOException e) {
				resp.reset();
				resp.setStatus(500);
				resp.setData("File " + resource + " not found.");
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception ignore) {
				}
			}
		} else {
			resp.reset();
			resp.setStatus(403);
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
	 * added so that "/srv/root2" does not count as being under "/srv/root". IO errors count as
	 * outside.
	 */
	private boolean isUnderRoot(File file) {
		try {
			String base = new File(root, "").getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void doPost(HttpRequest request, HttpResponse response)
		throws ServiceException {
		// default - 일단 'GET' 과 'POST'에 대한 같은 퍼포먼스를 수행하게 한다
		doGet(request, response);
	}

	public void doPut(HttpRequest request, HttpResponse response)
		throws ServiceException {

		// default - 아무것도 구현하지 않는다
		response.reset();
		response.setStatus(501);
	}

	// getter s/ setters
	public String getDefaultIndex() {
		return defaultIndex;
	}

	public void setDefaultIndex(String newDefaultIndex) {
		defaultIndex = newDefaultIndex;
	}
	/**
	 * 시작 페이지를 돌려준다. 기본 구현은 admin/intro.htm 을 돌려준다.
	 * 
	 * @return 시작 페이지 위치
	 */
	public String getStartPage() {
		return startPage;
	}
	/**
	 * 시작 페이지를 지정한다. 파일 검색이 자원요청시에 전달되지 않을때는
	 * 이 시작페이지 string 값을 사용하여 자원검색을 시도한다.
	 * 
	 * @param startPage 시작페이지 string 값
	 */
	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}
	/**
	 * 전송된 각각의 바이트가 '/' 로 구분되어 있을 때 이것을 파일 시스템의 분리자 형태로 변환한다
	 * 윈도우즈 플랫폼에서는 '\' 가 되고 유닉스 플랫폼에서는 '/' 이다
	 * 이 메소드는 HTTP 요청 URI 에서 얻어진 String  을 번역하기 위하여 오버라이드 될 수 있다
	 * 
	 * @param filename HTTP 요청에서 얻어진 파일 이름
	 * @return 각각 이름에서 구분자는 번역된다
	 */
	public static String translateFilename(String filename) {
		StringBuffer result = new StringBuffer();
		int idx, odx;
		odx = 0;
		while ((idx = filename.indexOf('/', odx)) != -1) {
			result.append(filename.substring(odx, idx)).append(File.separator);
			odx = idx + 1;
		}
		result.append(filename.substring(odx));
		return result.toString();
	}
}
