package com.renvozo.business.ads.core.data.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DSP names of the CPM bidding.
 */
public final class DspConstants {
    /**
     * Third-party DSPs that bid with their own SDK request.
     */
    public static final List<String> KNOWN_DSPS = Collections.unmodifiableList(Arrays.asList("admob", "gdt", "baidu"));

    /**
     * DSPs that keep a preloaded ad of their own (DFP and its regional units): the first one with a
     * cached ad is shown at once, see NetworkCommand.
     */
    public static final List<String> CPM_DSPS = Collections.unmodifiableList(Arrays.asList("dfp", "dfp_tw", "dfp_mo", "dfp_hk"));

    private DspConstants() {
    }
}
