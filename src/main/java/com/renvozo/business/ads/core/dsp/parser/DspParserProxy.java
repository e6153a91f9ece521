/*
 * Selects a Dsp config parser by a one-byte type code and forwards stream opening and parsing to
 * it.
 */
package com.renvozo.business.ads.core.dsp.parser;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.Map;

/**
 * Dsp解析器代理
 * 
 *         解析Dsp配置
 */
 public final class DspParserProxy {
	private static final boolean DEBUG = LogUtils.isEnabled;
	private DspParser parser;

	private DspParserProxy(byte type) {
		if (DEBUG) {
			LogUtils.logDebug("DspParserProxy", "type:" + Integer.toHexString(type & 0xff));
		}
		switch (type) {
		// XML配置
		case 120:
			parser = new MtbXmlDspParser();
			break;
		}

		// Any type other than 120 leaves parser unset and throws, so a constructed proxy always
		// has a parser.
		if (parser == null) {
			throw new IllegalArgumentException("Unsupport type!");
		}
	}

	public static DspParserProxy create(byte type) {
		return new DspParserProxy(type);
	}

	/**
	 * 打开输入流
	 * 
	 * @param configPath
	 *            Dsp配置文件路径
	 * @return object
	 */
	public final Object openStream(@NonNull String configPath) {
		return parser != null ? parser.openStream(configPath) : null;
	}

	/**
	 * 解析Dsp配置
	 * 
	 * @param object
	 *            object
	 * @return Dsp配置
	 */
	public final Map<String, DspConfigNode> parse(@NonNull Object object) {
		// The object should be the one openStream returned, since the selected parser receives it
		// unchecked.
		return parser != null ? parser.parse(object) : null;
	}

}
