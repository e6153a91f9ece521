/*
 * Filters log tags by substring against a Gson-loaded list.
 */
package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 日志的Tag过滤
 *
 */
public class TagFilterConfig extends RuleConfig {

    /**
     * tag过滤列表
     */
    @SerializedName("tag_list")
    private List<String> tagList = null;

    /**
     * 检测是否符合配置中的任何$tagList
     *
     * @param tag 当前日志的tag
     * @return 返回true表示契合，不被拦截，false表示拦截
     */
    public boolean matchesTag(String tag) {

        // A missing list lets every tag through, while an empty list blocks every tag because the
        // loop never reaches a true return.
        if (tagList != null) {

            for (String tmp : tagList) {
                // This is a substring test, not equality: tag "NetClient" matches entry "Net"; tag
                // must be non-null whenever the list is set.
                if (tag.contains(tmp)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }
}
