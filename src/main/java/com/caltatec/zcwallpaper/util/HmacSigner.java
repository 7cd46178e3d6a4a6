/*
 * Produces Base64-encoded HMAC-SHA256 signatures. signParams joins a map's values in its iteration
 * order, with no keys or separators, flattening String arrays and lists, and then signs the joined
 * text with hmacSha256.
 */
package com.caltatec.zcwallpaper.util;

import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	public static String hmacSha256(String secret, String value) {
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			byte[] str = secret.getBytes("utf-8");
			byte[] val = value.getBytes("utf-8");

			SecretKeySpec secret_key = new SecretKeySpec(str, "HMACSHA256");
			sha256_HMAC.init(secret_key);
			byte[] hash = sha256_HMAC.doFinal(val);
			byte[] tmp = new Base64().encode(hash);
			return new String(tmp, "utf-8");
		} catch (Exception e) {
			// Checked exceptions from Mac or the encoding are rethrown as unchecked ones, so
			// callers never receive a null result.
			throw new RuntimeException(e);
		}
	}

	public static String signParams(String secret, Map<String, ?> map) {
		StringBuilder source = new StringBuilder();
		for (Object value : map.values()) {
			if (value instanceof String[]) {
				for (String v : (String[]) value)
					source.append(v);
			} else if (value instanceof List<?>) {
				for (String v : (List<String>) value)
					source.append(v);
			} else {
				// Other values are appended in their string form, so a null value adds the text
				// null.
				source.append(value);
			}
		}
		return hmacSha256(secret, source.toString());
	}
}
