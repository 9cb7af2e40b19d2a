/*
 * Checks a license's host limits and expiry against this machine. validate tests the MAC limit,
 * then the IP limit, then expiry, throwing InvalidLicenseException at the first failure, and turns
 * a SocketException from interface listing into the same exception. Both address limits are
 * comma-separated lists, and one entry matching any interface passes.
 */
package com.quavotia.oneoone.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Host {
	public static boolean hasMACAddress(String address)
			throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface
				.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {

			NetworkInterface nif = interfaces.nextElement();
			// Interfaces that report no hardware address are skipped.
			byte[] hw = nif.getHardwareAddress();
			if (hw == null)
				continue;
			// Entries are compared without trimming, so in "a, b" the second entry keeps its
			// leading space.
			for (String a : address.split(",")) {
				if (a.equalsIgnoreCase(Hex.bytesToHex(hw)))
					return true;
			}
		}
		return false;
	}

	public static boolean hasIpAddress(String address) throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface
				.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface nif = interfaces.nextElement();
			Enumeration<InetAddress> addresses = nif.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress addr = addresses.nextElement();

				for (String a : address.split(",")) {
					if (matchIP(addr, a))
						return true;
				}
			}
		}

		return false;
	}

	public static void validate(LicenseProperty license)
			throws InvalidLicenseException {
		try {
			if (license.getMacAddress().isPresent()) {
				if (!hasMACAddress(license.getMacAddress().get())) {
					throw new InvalidLicenseException("Hardware id mismatch.");
				}
			}

			if (license.getIp().isPresent()) {
				if (!hasIpAddress(license.getIp().get())) {
					throw new InvalidLicenseException("Address mismatch");
				}
			}

			if (license.isExpired()) {
				throw new InvalidLicenseException("License file expired.");
			}
		} catch (SocketException se) {
			throw new InvalidLicenseException("Failed to validate license: "
					+ se.getMessage());
		}
	}

	protected static boolean matchIP(InetAddress addr, String addressString) {
		Pattern p = Pattern
				.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)(//?(\\d+))?");
		Matcher matcher = p.matcher(addressString);
		int real = 0;
		int given = 0;
		byte[] realBytes = addr.getAddress();
		int mask = (int) 0xFFFFFFFF;

		if (matcher.find()) {
			// compare the first four octets, optionally masked by a prefix length
			for (int i = 0; i < 4; i++) {
				given = (given << 8)
						| (Integer.parseInt(matcher.group(i + 1)) & 0xff);
				real = (real << 8) | (realBytes[i] & (int) 0xFF);
			}
			String bits = matcher.group(6);
			if (bits != null) {
				mask = mask << (32 - Integer.parseInt(bits));
			}

			given = given & mask;
			real = real & mask;
			if (given == real) {
				return true;

			}
		}
		return false;
	}

}
