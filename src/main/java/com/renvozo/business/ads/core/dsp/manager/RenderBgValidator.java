package com.renvozo.business.ads.core.dsp.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 为{@link DspManager}内部提供渲染背景资源校验的公共方法。
 * {@link DefaultDspAgent}在进行背景资源解析前，通过该类进行公共校验。
 */
final class RenderBgValidator {

    /**
     * 渲染背景资源前缀
     */
    private static final String [] renderBgPrefixes = { "drawable", "mipmap"};

    /**
     * 满足渲染背景前缀的字串集合
     */
    private static final Collection<String> renderBgSchemes = new ArrayList<String>() {

        private static final long serialVersionUID = 3211671067570328078L;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> iterator = this.iterator(); iterator.hasNext();) {
                String str = iterator.next();
                sb.append(str).append("or");
            }
            // 去掉末尾的"or"
            int indexOr = sb.length();
            String strResult;
            if (indexOr < 2) {
                strResult = sb.toString();
            } else {
                strResult = sb.substring(0, indexOr - 2);
            }
            return strResult;
        }
    };

    static {
        int size = renderBgPrefixes.length;
        StringBuilder sb = new StringBuilder(size * 12);
        for (String str : renderBgPrefixes) {
            sb.delete(0, sb.length());
            renderBgSchemes.add(sb.append(str).append(':').append("//").toString());
        }
    }

    @NonNull
    private static String buildErrorMessage() {
        return "defaultRenderBg should be match: " + renderBgSchemes.toString();
    }

    /**
     * 是否为有效渲染背景
     *
     * @param renderBg 渲染背景
     */
    static boolean isValidRenderBg(String renderBg) {
        return !TextUtils.isEmpty(renderBg)
                && StringUtils.containsChar(renderBg, ':')
                && renderBg.contains("//")
                && matchesRenderBgPrefix(renderBg);
    }

    /**
     * 渲染背景解析，以':'分隔为资源类型与资源名称的数组
     *
     * @param renderBg 渲染背景
     */
    static String[] parseRenderBg(String renderBg) {
        if (!isValidRenderBg(renderBg)) {
            throw new RuntimeException(buildErrorMessage());
        } else {
            String[] strArray = StringUtils.split(renderBg.replaceAll("//", ""), ':');
            if (strArray != null && strArray.length == 2) {
                return strArray;
            } else {
                throw new RuntimeException(buildErrorMessage());
            }
        }
    }

    /**
     * 匹配渲染背景前缀
     *
     * @param renderBg 渲染背景
     */
    private static boolean matchesRenderBgPrefix(@NonNull String renderBg) {
        // A value is valid only if it starts with one of the schemes; the first match ends the
        // loop.
        boolean isMatched = false;
        for (Object obj : renderBgSchemes.toArray()) {
            String prefix = (String) obj;
            if (!TextUtils.isEmpty(prefix) && StringUtils.isPrefix(renderBg, prefix)) {
                isMatched = true;
                break;
            }
        }
        return isMatched;
    }
}
