/*
 * Reads the Dsp configuration from an XML asset into a map from ad_config_id to DspConfigNode.
 * openStream opens the asset through the application context. parse builds a DOM from that stream,
 * finds every mtb_base_layout element, copies its attributes into a DspConfigNode and wraps each
 * nested dsp element into a DspNode. Any failure along the way makes parse return null rather than
 * a partial map, and the stream is closed whether parsing succeeds or not.
 */
package com.renvozo.business.ads.core.dsp.parser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.utils.AssetUtils;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.ConvertUtils;
import com.renvozo.business.ads.core.utils.IoUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.StringUtils;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dsp XML配置解析器
 */
final class MtbXmlDspParser implements DspParser<InputStream> {
	/** 聚合配置文件解析日志开关 */
	private static final boolean DEBUG = LogUtils.isEnabled;

	@Override
	public InputStream openStream(@NonNull String configPath) {
		return getConfigStream(configPath);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, DspConfigNode> parse(@NonNull InputStream stream) {
		Map<String, DspConfigNode> configNodes = null;
		try {
			if (DEBUG)
				LogUtils.logDebug("MtbXmlDspParser", "dsp xml do parse begin");
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = factory.newDocumentBuilder();
			// Parses the whole stream into memory before any layout is read, so a malformed
			// document ends in the catch blocks below with a null result.
			final Document document = builder.parse(stream);
			if (document != null) {
				final Element root = document.getDocumentElement();
				if (root != null) {
					/** 所有的 mtb_base_layout */
					configNodes = parseConfigNodes(root.getElementsByTagName("mtb_base_layout"));
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
			if (DEBUG) {
				LogUtils.logError("MtbXmlDspParser", "Can't not read the dsp config file! dsp xml do parse exception:"
						+ e.toString());
			}
		} catch (StackOverflowError soe) {
			// StackOverflowError is an Error, not an Exception, so it needs its own catch; it also
			// leaves configNodes null.
			ThrowableExtension.printStackTrace(soe);
			if (DEBUG) {
				LogUtils.logError("MtbXmlDspParser", "Can't not read the dsp config file! dsp xml do parse StackOverflowError:"
						+ soe.toString());
			}
		} finally {
			// Closes the caller's stream in every case, so the same stream cannot be parsed twice.
			IoUtils.close(stream);
		}
		return configNodes;
	}

	/**
	 *
	 * @param configPath 路径
	 * @return InputStream
	 */
	public InputStream getConfigStream(@NonNull String configPath) {
		return AssetUtils.openAsset(MtbGlobalAdConfig.getApplication(), configPath);
	}

	/**
	 * Parse config nodes map.
	 *
	 * @param mtblayoutObj
	 *            the mtblayout obj
	 * @return the map
	 */
	private static Map<String, DspConfigNode> parseConfigNodes(NodeList mtblayoutObj) {
		// Returns null, not an empty map, when no mtb_base_layout element exists.
		if (mtblayoutObj != null && mtblayoutObj.getLength() != 0) {
			Element layout;
			String adConfigId;
			DspConfigNode configNode;
			final Map<String, DspConfigNode> configNodes = CollectionUtils.newHashMap();

			// getElementsByTagName searches all descendants, so nested layouts are included in
			// document order; a repeated ad_config_id overwrites the earlier entry.
			for (int i = 0, length = mtblayoutObj.getLength(); i < length; i++) {
				layout = (Element) mtblayoutObj.item(i);
				adConfigId = layout.getAttribute("ad_config_id");
				if (TextUtils.isEmpty(adConfigId)) {
					// This exception is caught in parse, so one layout without ad_config_id
					// discards the whole config and the result is null.
					throw new RuntimeException("Can't not find attribute 'ad_config_id'!");
				} else if (DEBUG) {
					LogUtils.logDebug("MtbXmlDspParser", "adConfigId:" + adConfigId);
				}

				configNode = new DspConfigNode();
				parseNodeAttributes(layout, configNode);

				final NodeList dspsObj = layout.getElementsByTagName("dsp");
				// A layout with no dsp element below it is parsed but left out of the map, so
				// lookups for its id find nothing.
				if (dspsObj != null && dspsObj.getLength() != 0) {
					parseDsps(configNode, dspsObj);
					configNodes.put(adConfigId, configNode);
				}
			}
			if (DEBUG)
				LogUtils.logDebug("MtbXmlDspParser", "MtbBaseLayout dsp do parse end");
			return configNodes;
		}

		return null;
	}

	private static void parseDsps(DspConfigNode configNode, NodeList dspsObj) {

		Element dsp;
		String dspName;
		DspNode dspRequest;
		NodeList dspChildNodes;
		for (int j = 0, dspsLength = dspsObj.getLength(); j < dspsLength; j++) {
			dsp = (Element) dspsObj.item(j);
			dspName = dsp.getAttribute("name");
			// A missing name throws and, through the catch in parse, discards the whole
			// configuration.
			if (TextUtils.isEmpty(dspName)) {
				throw new RuntimeException("Can't not find attribute 'name'!");
			} else if (DEBUG) {
				LogUtils.logDebug("MtbXmlDspParser", "dspName:" + dspName);
			}
			dspRequest = new DspNode();
			dspRequest.dspClassPath = dspName;

			dspChildNodes = dsp.getChildNodes();
			if (dspChildNodes != null && dspChildNodes.getLength() != 0) {

				if (DEBUG) {
					LogUtils.logDebug("MtbXmlDspParser", "childNodes:" + dspChildNodes.getLength());
				}

				Node childNode;
				// Every child node is kept in document order, including whitespace text and
				// comment nodes, so readers of the bundle must skip the ones they do not need.
				for (int k = 0, childLength = dspChildNodes.getLength(); k < childLength; k++) {
					childNode = dspChildNodes.item(k);
					dspRequest.bundle.add(childNode);
				}
			}
			configNode.nodes.add(dspRequest);
		}
	}

	private static void parseNodeAttributes(Element layout, DspConfigNode configNode) {
		// Each attribute is copied only when non-empty, since getAttribute returns an empty string
		// when it is absent; absent ones keep the DspConfigNode defaults, e.g. position 0 and
		// waitLoad true.
		String attribute = layout.getAttribute("position");
		if (!TextUtils.isEmpty(attribute)) {
			// A non-numeric position such as "abc" becomes -4095, the same fallback value
			// DspParserUtils uses.
			configNode.position = StringUtils.parseIntOrDefault(attribute, -4095);
		}

		attribute = layout.getAttribute("page_id");
		if (!TextUtils.isEmpty(attribute)) {
			configNode.pageId = attribute;
		}

		attribute = layout.getAttribute("default_render_bg");
		if (!TextUtils.isEmpty(attribute)) {
			configNode.defaultRenderBg = attribute;
		}

		attribute = layout.getAttribute("animator");
		if (!TextUtils.isEmpty(attribute)) {
			configNode.animator = attribute;
		}

		attribute = layout.getAttribute("is_main_ad");
		if (!TextUtils.isEmpty(attribute)) {
			configNode.isMainAd = ConvertUtils.asBoolean(attribute);
		}

		attribute = layout.getAttribute("wait_load");
		if (!TextUtils.isEmpty(attribute)) {
			configNode.waitLoad = ConvertUtils.asBoolean(attribute);
		}
	}
}
