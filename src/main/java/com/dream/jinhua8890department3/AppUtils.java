package com.dream.jinhua8890department3;

import android.util.Base64;

import java.nio.charset.Charset;

public class AppUtils {

	/** Standard Base64 of the UTF-8 bytes, without line breaks. */
	public static String encodeBase64(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	/** True when the text is not empty and every character is a digit. */
	public static boolean isAllDigits(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
