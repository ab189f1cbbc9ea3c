/*
 * makecard walks the comma-separated fields once, appending to a single StringBuilder; it keeps no
 * state between calls. Each field's first char is its tag and the rest is its value.
 */
package com.elreza.zmkm.utils;

/**
 * Packs the door card text built by CommonUtils.getCodeDate
 * ("C1,M<m>,S<yyMMddHHmmss>,I<…>,O<…>,X0,B<b>,F<f>,R<r>,D<d>,N<n>") into the binary card the
 * lock reads. Every char of the result is one byte (0..255):
 * <pre>
 * mode byte, then per field: tag letter, length byte, value bytes
 * </pre>
 * Values made only of digits are packed two digits per byte (BCD, a leading 0 nibble for an odd
 * count) and their length byte has the high bit set; other values are kept as their chars.
 */
public class MakeCode {

	public String makecard(int mode, String card) {
		StringBuilder out = new StringBuilder();
		out.append((char) (mode & 0xff));
		for (String field : card.split(",")) {
			if (field.length() == 0) {
				continue;
			}
			String value = field.substring(1);
			out.append((char) (field.charAt(0) & 0xff));
			if (value.length() > 0 && value.matches("[0-9]+")) {
				if (value.length() % 2 == 1) {
					value = "0" + value;
				}
				// Example: "S250101" has six digits, so the length byte is 0x83, then 0x25 0x01
				// 0x01; "M5" is padded to "05" and gives 0x81 then 0x05.
				out.append((char) (0x80 | (value.length() / 2)));
				for (int i = 0; i < value.length(); i += 2) {
					// Each digit pair fills one byte with the first digit in the high nibble, so
					// "25" becomes 0x25.
					out.append((char) (((value.charAt(i) - '0') << 4) | (value.charAt(i + 1) - '0')));
				}
			} else {
				// Only 7 bits of the length are kept, so text values must stay under 128 chars; a
				// bare tag letter gives length 0 and no value bytes.
				out.append((char) (value.length() & 0x7f));
				for (int i = 0; i < value.length(); i++) {
					out.append((char) (value.charAt(i) & 0xff));
				}
			}
		}
		return out.toString();
	}
}
