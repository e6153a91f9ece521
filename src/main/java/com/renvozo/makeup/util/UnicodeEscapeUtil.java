package com.renvozo.makeup.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;

public class UnicodeEscapeUtil {
	/**
	 * 将中文转换成unicode.
	 */
	public static String escapeToUnicode(String strText) {
		int strLength = strText.length();

		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < strLength; i++) {
			if (strText.charAt(i) < 256) {
				sBuffer.append("\\u00");
			} else {
				sBuffer.append("\\u");
			}
			String hex = Integer.toHexString(strText.charAt(i));
			for (int j = hex.length(); j < (strText.charAt(i) < 256 ? 2 : 4); j++) {
				sBuffer.append('0');
			}
			sBuffer.append(hex);
		}
		return sBuffer.toString();
	}

	/**
	 * 是否合法的xml字符.
	 * <p>
	 * 在进行xml解析遇到类似0x1的非xml的字符会导致解析异常
	 * 
	 * @param ch
	 *            需要检测的字符
	 * @return true表示ch是合法的xml字符, 否则不合法
	 */
	public static boolean isValidXmlChar(char ch) {
		// Accepts tab, LF, CR and the listed ranges; surrogate halves (0xD800 to 0xDFFF) and
		// 0xFFFE and 0xFFFF fall outside and are rejected.
		return ch == 0x9 || ch == 0xA || ch == 0xD || ch >= 0x20 && ch <= 0xD7FF
				|| ch >= 0xE000 && ch <= 0xFFFD || ch >= 0x10000 && ch <= 0x10FFFF;

	}

	/**
	 * 反解析unicode字符串.
	 * 
	 * 不抛出异常.
	 */
	public static String unescapeUnicode(String strEscapseUnicode) {
		if (TextUtils.isEmpty(strEscapseUnicode)) {
			return "";
		}
		StringBuffer sbBuffer = new StringBuffer();
		int preIndex = 0;
		int firstIndex = -1;
		firstIndex = strEscapseUnicode.indexOf("\\u", preIndex);
		if (firstIndex != -1) {
			try {
				while (firstIndex != -1) {
					sbBuffer.append(strEscapseUnicode.substring(preIndex, firstIndex));
					/* 2表示"\\u","\\u"占据了两个字符位置 */
					firstIndex = firstIndex + 2;
					preIndex = firstIndex + 4;

					/* 取"\\u"之后的4位十六进制数 */
					sbBuffer.append((char) Integer.parseInt(
							strEscapseUnicode.substring(firstIndex, firstIndex + 4), 16));
					firstIndex = strEscapseUnicode.indexOf("\\u", preIndex);
				}
				int lastLetterIndex = strEscapseUnicode.lastIndexOf("\\u");
				int postIndex = lastLetterIndex + 6;
				if (postIndex < strEscapseUnicode.length()) {
					sbBuffer.append(strEscapseUnicode.substring(postIndex, strEscapseUnicode.length()));
				}
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
				Debug.logError("StringEscapeUtils", "反解析Unicode编码字符串时出现异常");
			}
		} else {
			// Text with no escape is returned unchanged, while null or empty input gives "" above.
			return strEscapseUnicode;
		}

		return sbBuffer.toString();
	}

	public static String escapeInvalidXmlChars(String strText) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strText.length(); i++) {
			char ch = strText.charAt(i);
			if (isValidXmlChar(ch)) {
				sb.append(ch);
			} else {
				sb.append(escapeToUnicode(ch + ""));
			}
		}
		return sb.toString();
	}

}
