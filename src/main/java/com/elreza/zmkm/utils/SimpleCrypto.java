/*
 * Static helpers without state: getBytes narrows chars to bytes, while toHex and toByte convert
 * between bytes and hex text, so toByte(toHex(b)) gives b back.
 */
package com.elreza.zmkm.utils;

/**
 * Byte/hex conversions for the door QR code (CommonUtils.getQRByte).
 */
public class SimpleCrypto {

	private static final String HEX = "0123456789abcdef";

	/** One byte per char, keeping the low 8 bits (ISO-8859-1). */
	public static byte[] getBytes(char[] chars) {
		byte[] b = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// The cast keeps only the low byte: char 0x41 and char 0x141 both become 0x41.
			b[i] = (byte) chars[i];
		}
		return b;
	}

	/** Two lowercase hex digits per byte. */
	public static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			// Masking after the shift undoes sign extension: byte -1 gives (-1 >> 4) & 0x0f = 15,
			// so it prints as "ff".
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	/** Inverse of toHex; upper- and lowercase digits both work. */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			// An odd-length string drops its last digit and a non-hex pair throws
			// NumberFormatException; "ff" parses to 255, and the cast makes it -1.
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
