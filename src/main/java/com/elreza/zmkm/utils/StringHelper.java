/*
 * Both public methods convert one char at a time through toPinyin and then set the case, so each
 * result depends only on the single character, not on its neighbours. The ICU transliterator is
 * created on first use and then shared. toPinyin is synchronized, so that shared instance is used
 * by one caller at a time.
 */
package com.elreza.zmkm.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin for sorting names A-Z (JoinCommActivity, FWDJFragment), through the platform's ICU
 * Han-Latin transliteration. Characters that are not Chinese are kept as they are.
 */
public class StringHelper {

	private static Transliterator sHanLatin;

	/** Full pinyin of every character, lowercase, no tones or spaces: "北京" → "beijing". */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			sb.append(toPinyin(src.charAt(i)));
		}
		return sb.toString().toLowerCase(Locale.US);
	}

	/** The first letter of each character's pinyin, uppercase: "北京" → "BJ". */
	public static String getPinYinHeadChar(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			String py = toPinyin(str.charAt(i));
			// Chars whose text is empty are skipped; a non-Chinese char gives itself, so "A北"
			// becomes "AB".
			if (py.length() > 0) {
				sb.append(py.charAt(0));
			}
		}
		return sb.toString().toUpperCase(Locale.US);
	}

	private static synchronized String toPinyin(char c) {
		String s = String.valueOf(c);
		// Only the block U+4E00–U+9FFF goes to ICU; characters outside it, including surrogate
		// halves, are returned unchanged.
		if (c < 0x4e00 || c > 0x9fff) {
			return s;
		}
		if (sHanLatin == null) {
			// Latin-ASCII removes the tone marks that Han-Latin produces, so běi becomes bei.
			sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		// trim removes any spaces the transliterator puts around a syllable.
		return sHanLatin.transliterate(s).trim();
	}
}
