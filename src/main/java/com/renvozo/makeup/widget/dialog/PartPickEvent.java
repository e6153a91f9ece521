package com.renvozo.makeup.widget.dialog;

/**
 * A part and the colour to apply in the self makeup screen. Both values are the link's query texts.
 */
public class PartPickEvent {
    private final String partType;
    private final String colorId;

    public PartPickEvent(String partType, String colorId) {
        this.partType = partType;
        this.colorId = colorId;
    }

    public String getPartType() {
        return partType;
    }

    public String getColorId() {
        return colorId;
    }
}
