package com.renvozo.business.ads.core.dsp.parser;

import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.StringUtils;

import org.w3c.dom.Node;

/**
 * The type Dsp parser utils.
 *
 *         Dsp配置数据解析工具类
 */
 public final class DspParserUtils {

	private static final boolean DEBUG = LogUtils.isEnabled;

	/**
	 * Gets xml int element.
	 *
	 * @param node
	 *            the node
	 * @param tagName
	 *            the tag name
	 * @param attr
	 *            the attr
	 * @return the xml int element
	 */
	public static int getXmlInt(Node node, String tagName, int attr) {
		// -4095 marks an unset value. The node is read only when attr equals it, and unparsable
		// text also gives -4095, so callers can still test for it.
		final int defValue = -4095;
		Node firstChild;
		if (attr == defValue) {
			firstChild = node;
			final String nodeName = firstChild.getNodeName();
			// Only the given node itself is checked, not its children, and its name must match the
			// tag exactly.
			if (!TextUtils.isEmpty(nodeName) && !TextUtils.isEmpty(tagName) && nodeName.equals(tagName)) {
				attr = StringUtils.parseIntOrDefault(firstChild.getTextContent(), defValue);
			}
		}

		return attr;
	}

	/**
	 * Gets xml string element.
	 *
	 * @param node
	 *            the node
	 * @param tagName
	 *            the tag name
	 * @param attr
	 *            the attr
	 * @return the xml string element
	 */
	public static String getXmlString(Node node, String tagName, String attr) {
		Node firstChild;
		// A non-empty attr is kept as is; the node text is used only when attr is null or empty.
		if (TextUtils.isEmpty(attr)) {
			firstChild = node;
			final String nodeName = firstChild.getNodeName();
			if (!TextUtils.isEmpty(nodeName) && !TextUtils.isEmpty(tagName) && nodeName.equals(tagName)) {
				attr = firstChild.getTextContent();
			}
		}
		return attr;
	}

	/**
	 * Gets xml boolean element.
	 *
	 * @param node
	 *            the node
	 * @param tagName
	 *            the tag name
	 * @param attr
	 *            the attr
	 * @return the xml boolean element
	 */
	public static boolean getXmlBoolean(Node node, String tagName, boolean attr) {
		// Unlike the int and string variants, a matching node always overrides attr. attr is kept
		// only when the text cannot be parsed.
		Node firstChild;
		firstChild = node;
		final String nodeName = firstChild.getNodeName();
		if (DEBUG) {
			LogUtils.logInfo("DspParserUtils", "getXmlBooleanElement NodeName : " + nodeName);
		}

		if (!TextUtils.isEmpty(nodeName) && !TextUtils.isEmpty(tagName) && nodeName.equals(tagName)) {
			attr = StringUtils.parseBooleanOrDefault(firstChild.getTextContent(), attr);
			if (DEBUG) {
				LogUtils.logInfo("DspParserUtils", "StringUtils.parseBoolean : " + attr);
			}
		}
		return attr;
	}
}
