package com.renvozo.business.ads.core.dsp.parser;

import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;

import java.util.Map;

/**
 * Dsp解析器接口
 * 
 *         解析Dsp配置
 */
 interface DspParser<T> {

	/**
	 * 打开输入流
	 * 
	 * @param configPath
	 *            Dsp配置文件路径
	 * @return 流
	 */
	T openStream(String configPath);

	/**
	 * 解析Dsp配置
	 * 
	 * @param stream
	 *            流
	 * @return Dsp配置
	 */
	Map<String, DspConfigNode> parse(T stream);

}
