/*
 * Holds the fields of a license certificate and converts them to and from properties text.
 * Required fields are plain strings; the MAC, IP, date and concurrent limits are Optional and stay
 * absent unless set or read, and any other key goes into the extra map. readFrom removes each
 * known key from the loaded properties before copying what remains into extra, so writeTo emits
 * known keys and extras without repeats.
 */
package com.quavotia.oneoone.license;

import com.quavotia.common.base.Optional;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * LicenseProperty
 */
public class LicenseProperty {

	private String id;
	private String productName;
	private String productVersion;
	private String organization;
	private String certificate;

	/**
	 * An absent limit means no restriction; Host.validate only checks limits that are present.
	 */
	private Optional<String> macAddress = Optional.absent();
	private Optional<String> ip = Optional.absent();
	private Optional<String> expireDate = Optional.absent();
	private Optional<String> concurrent = Optional.absent();
	private Map<String, String> extra = new Hashtable<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * Matches case-insensitively against each comma-separated name without trimming, so "a,B"
	 * contains "b" but "a, b" does not.
	 */
	public boolean containsProductName(String name) {
		String[] names = productName.split(","); // 예: gr4,gr4today
		for (String n : names) {
			if (n.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public Optional<String> getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = Optional.of(macAddress);
	}

	public Optional<String> getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = Optional.of(ip);
	}

	public Optional<String> getExpireDate() {
		return expireDate;
	}

	/**
	 * An absent date never expires, and an unparseable one counts as expired. The parsed date is
	 * the start of that day in the default time zone, so the license is already expired during the
	 * listed day itself.
	 */
	public boolean isExpired() {
		if (expireDate.isAbsent())
			return false;

		try {
			Date expire = fromDateString(expireDate.get());
			return expire.before(new Date());
		} catch (ParseException e) {
			return true;
		}
	}

	/**
	 * Parsing only validates the text; on a ParseException the stored date stays unchanged.
	 */
	public void setExpireDate(String expireDate) throws ParseException {
		fromDateString(expireDate); // try parse for validation
		this.expireDate = Optional.of(expireDate);
	}

	public Optional<String> getConcurrent() {
		return concurrent;
	}

	/**
	 * Takes an Optional directly, so passing absent clears the limit, unlike the other limit
	 * setters.
	 */
	public void setConcurrent(Optional<String> concurrent) {
		this.concurrent = concurrent;
	}

	public void setProperty(String key, String value) {
		extra.put(key, value);
	}

	public Optional<String> getProperty(String key) {
		if (extra.containsKey(key))
			return Optional.of(extra.get(key));
		return Optional.absent();
	}

	/**
	 * Writes key=value lines without escaping, and extras follow Hashtable iteration order rather
	 * than insertion order. Closing the PrintWriter closes the given stream as well.
	 */
	public void writeTo(OutputStream out) {
		PrintWriter writer = new PrintWriter(out);
		writer.println("# Acme License Certificate");
		writer.println("license.id=" + id);
		writer.println("product.name=" + productName);
		writer.println("product.version=" + productVersion);
		writer.println("organization=" + organization);
		writer.println("certificate=" + certificate);

		if (macAddress.isPresent())
			writer.println("limit.mac=" + macAddress.get());
		if (ip.isPresent())
			writer.println("limit.ip=" + ip.get());
		if (expireDate.isPresent())
			writer.println("limit.date=" + expireDate.get());
		if (concurrent.isPresent())
			writer.println("limit.concurrent=" + concurrent.get());
		for (Map.Entry<String, String> entry : extra.entrySet()) {
			writer.println(entry.getKey() + "=" + entry.getValue());
		}
		writer.close();
	}

	/**
	 * The stream is read as UTF-8. The five required keys are read with get() on their Optional,
	 * while the limits keep the Optional as is. Keys left over are added to extra without clearing
	 * entries already there.
	 */
	public void readFrom(InputStream in) throws IOException {

		Properties prop = new Properties();
		prop.load(new InputStreamReader(in, "UTF-8"));
		id = optionalGetAndRemove(prop, "license.id").get();
		productName = optionalGetAndRemove(prop, "product.name").get();
		productVersion = optionalGetAndRemove(prop, "product.version").get();
		organization = optionalGetAndRemove(prop, "organization").get();
		certificate = optionalGetAndRemove(prop, "certificate").get();

		macAddress = optionalGetAndRemove(prop, "limit.mac");
		ip = optionalGetAndRemove(prop, "limit.ip");
		expireDate = optionalGetAndRemove(prop, "limit.date");
		concurrent = optionalGetAndRemove(prop, "limit.concurrent");

		Enumeration names = prop.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			this.extra.put(name, (String) prop.get(name));
		}

	}

	/**
	 * Removing a found key is what leaves only unknown keys in prop for readFrom to copy into
	 * extra.
	 */
	private Optional<String> optionalGetAndRemove(Properties prop, String key) {

		String v = prop.getProperty(key);
		Optional<String> value = Optional.absent();
		if (v != null) {
			value = Optional.of(v);
			prop.remove(key);
		}
		return value;
	}

	private String toDateString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	private Date fromDateString(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.parse(date);
	}

}
