package com.renvozo.business.ads.core.dsp.bean;

import org.w3c.dom.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <dsp name="...">} of a layout in the DSP config: the DSP's class and the child nodes
 * it builds its request from.
 */
public final class DspNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Class path of the DSP (the name attribute).
     */
    public String dspClassPath;
    /**
     * Exact name the DSP renders under (e.g. one of the DFP units).
     */
    public String renderDspName;
    /**
     * The child nodes of the dsp element, in document order.
     */
    public transient List<Node> bundle = new ArrayList<>();

    @Override
    public String toString() {
        return "DspNode{" + "dspClassPath='" + dspClassPath + '\'' + ", renderDspName='" + renderDspName + '\''
                + ", bundle=" + (bundle == null ? 0 : bundle.size()) + '}';
    }
}
