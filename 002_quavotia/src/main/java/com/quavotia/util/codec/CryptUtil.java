/*
 * Hashes a string's UTF-8 bytes with MD5 into lower-case hex, checks a plain text against a stored
 * hash, and decrypts Base64 AES text with a key read from a system property on every call. Any
 * failure inside the JCA calls is wrapped in CryptException, so callers handle one checked type.
 */
package com.quavotia.util.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password helpers: MD5 hashes stored as lower-case hex text, and AES decryption of Base64 text.
 * The AES key is not part of the product: it is taken from the system property h101.aes.key
 * (16, 24 or 32 characters).
 */
public class CryptUtil
{
	public static final String AES_KEY_PROPERTY = "h101.aes.key";

	public static String hashWithMD5(String plain) throws CryptException
	{
		if (plain == null)
			throw new CryptException("nothing to hash");
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(plain.getBytes(StandardCharsets.UTF_8));
			StringBuffer buffer = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++)
			{
				// Each of the 16 digest bytes gives two hex digits, high nibble first, so the
				// result always has 32 chars. The & 0xf drops the sign extension of negative
				// bytes: 0xA3 (-93) gives "a" then "3".
				buffer.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
				buffer.append(Character.forDigit(digest[i] & 0xf, 16));
			}
			return buffer.toString();
		}
		catch (Exception e)
		{
			throw new CryptException(e);
		}
	}

	public static boolean matchHashWithMD5(String plain, String hash) throws CryptException
	{
		if (hash == null)
			return false;
		// Compares without regard to case against the trimmed stored hash. A null hash counts as a
		// non-match, while a null plain text throws from hashWithMD5.
		return hashWithMD5(plain).equalsIgnoreCase(hash.trim());
	}

	public static String decryptWithAES(String encrypted) throws CryptException
	{
		String key = System.getProperty(AES_KEY_PROPERTY);
		if (key == null)
			throw new CryptException("no AES key: set the system property " + AES_KEY_PROPERTY);
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// The MIME decoder accepts line breaks in the input. A key of the wrong byte length,
			// bad padding or a wrong key each surface as CryptException.
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted.trim()));
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			throw new CryptException(e);
		}
	}
}
