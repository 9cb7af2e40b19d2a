/*
 * Presents a LicenseProperty as a framework resource whose id and type are both "license", with
 * each license field shown as a prompt/value row. Every inner ResourceInfo subclass reads the
 * enclosing instance's license through getLicense() on each getValue call, so later changes to the
 * protected field show up in later reads. When the license is null, every row's value is an empty
 * string.
 */
package com.quavotia.oneoone.license.misc;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.license.LicenseProperty;

public class LicenseResource extends AbstractResource {

	/**
	 * May be null; each row checks it before reading any field.
	 */
	protected LicenseProperty license;

	public String getResourceId() {
		return "license";
	}

	public String getResourceName() {
		return "License";
	}

	public String getResourceType() {
		return "license";
	}

	public LicenseProperty getLicense() {
		return this.license;
	}
	
	/**
	 * Kept non-static so the row can call the enclosing instance's getLicense().
	 */
	class InfoLicenseID extends ResourceInfo {

		public String getPrompt() {
			return "License Id.";
		}

		public String getValue() {
			return getLicense() != null ? getLicense().getId() : "";
		}
	}

	class InfoCustomerCompany extends ResourceInfo {

		public String getPrompt() {
			return "Customer company";
		}

		public String getValue() {
			return getLicense() != null ? getLicense().getOrganization() : "";
		}
	}

	class InfoExpiryDate extends ResourceInfo {

		public String getPrompt() {
			return "Expiry date";
		}

		public String getValue() {
			// An empty expiry Optional means no expiry and is shown as "unlimit".
			return getLicense() == null ? "" : getLicense().getExpireDate().orElse("unlimit");
		}
	}

	class InfoConcurrentLimit extends ResourceInfo {

		public String getPrompt() {
			return "Concurrent user limit";
		}

		public String getValue() {
			// Concatenating with "" turns either the limit or the "unlimit" fallback into a
			// String.
			return getLicense() != null ? ""+getLicense().getConcurrent().orElse("unlimit") : "";
		}
	}

	class InfoProduct extends ResourceInfo {

		public String getPrompt() {
			return "Product name";
		}

		public String getValue() {

			return getLicense() != null ? getLicense().getProductName() : "";
		}
	}

	class InfoVersion extends ResourceInfo {

		public String getPrompt() {
			return "Product version";
		}

		public String getValue() {
			return getLicense() != null ? getLicense().getProductVersion() : "";
		}
	}

	class InfoSerialNumber extends ResourceInfo {

		public String getPrompt() {
			return "Serial number";
		}

		public String getValue() {
			// The serial number row shows the same value as the license id row.
			return getLicense() != null ? getLicense().getId() : "";
		}
	}

	class InfoKey extends ResourceInfo {

		public String getPrompt() {
			return "License key";
		}

		public String getValue() {
			return getLicense() != null ? getLicense().getCertificate() : "";
		}
	}

	/**
	 * Each row object is created once here, but its value is read from the license every time it
	 * is asked for.
	 */
	public LicenseResource(LicenseProperty license) {
		this.license = license;

		addElement(new InfoLicenseID());
		addElement(new InfoCustomerCompany());
		addElement(new InfoExpiryDate());
		addElement(new InfoConcurrentLimit());
		addElement(new InfoVersion());
		addElement(new InfoSerialNumber());
		addElement(new InfoKey());
	}
}
