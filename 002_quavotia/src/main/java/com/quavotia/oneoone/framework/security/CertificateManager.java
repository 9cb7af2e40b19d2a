package com.quavotia.oneoone.framework.security;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;

import java.io.File;

/**
 * Management resource for the key stores of the process, kept in the cert folder of the home
 * (IOIEnvironment.PATH_CERT). A key store named N is the file N.keystore there; see
 * CustomSSLSocketFactory. Its element in the configuration is &lt;certificate/&gt;.
 */
public class CertificateManager extends AbstractPersistentResource {

	public CertificateManager() {
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Certificate path";
			}

			public String getValue() {
				return getCertificatePath();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Key stores";
			}

			public String getValue() {
				String[] names = new File(getCertificatePath()).list();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; names != null && i < names.length; i++) {
					if (!names[i].endsWith(CustomSSLSocketFactory.KEYSTORE_SUFFIX))
						continue;
					if (buffer.length() > 0)
						buffer.append(", ");
					buffer.append(names[i].substring(0, names[i].length() - CustomSSLSocketFactory.KEYSTORE_SUFFIX.length()));
				}
				return buffer.toString();
			}
		});
	}

	public static String getCertificatePath() {
		return IOIEnvironment.getSystemPath(IOIEnvironment.PATH_CERT);
	}

	public String getResourceId() {
		return "certificate";
	}

	public String getResourceName() {
		return "Certificates";
	}

	public String getResourceType() {
		return "certificate";
	}

	public boolean indexible() {
		return false;
	}
}
