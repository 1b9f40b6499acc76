// Stand-in for the AMoAd SDK's HashUtil: message digests, hex text and a reversible byte scramble; not the
// real SDK.
package com.amoad.amoadsdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	public enum Algorithm {
		HASH_1("SHA-1"), HASH_2("SHA-256");

		final String digest;

		Algorithm(String digest) {
			this.digest = digest;
		}
	}

	public static byte[] getHash(String text, Algorithm algorithm) {
		try {
			return MessageDigest.getInstance(algorithm.digest).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getHexToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public static byte[] getNativeToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return bytes;
	}

	// Shifts each byte by an amount that depends on its position; decrypting shifts it back.
	public static byte[] cripher(byte[] data, boolean encrypt) {
		byte[] out = new byte[data.length];
		int sign = encrypt ? 1 : -1;
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] + sign * (31 + 7 * i));
		return out;
	}
}
