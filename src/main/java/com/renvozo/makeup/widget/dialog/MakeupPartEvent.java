package com.renvozo.makeup.widget.dialog;

/**
 * A material link of the operate popup: the part and the material to apply in the makeup screen. Both values are the link's query texts.
 */
public class MakeupPartEvent {
    private final String partId;
    private final String makeupId;

    public MakeupPartEvent(String partId, String makeupId) {
        this.partId = partId;
        this.makeupId = makeupId;
    }

    public String getPartId() {
        return partId;
    }

    public String getMakeupId() {
        return makeupId;
    }
}
