/*
 * Records one statistics entry with a content id, a source, a type and a time string, plus an
 * upload state. The state starts at STATE_INIT and is moved through the three STATE_ constants by
 * setState. Every field is set through the four-argument constructor, and there is no no-argument
 * form.
 */
package com.renvozo.makeup.bean;

public class MijiStatistics extends BaseBean {
    /**
     * The three states are 0, 1 and 2. setState does not check its argument, so values outside
     * these three are accepted as well.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_UPLOADED = 2;

    private int content_id;
    private int type;
    private String time;
    private int from;
    private int state = STATE_INIT;

    /**
     * The parameters run content_id, from, type, time, which differs from the field order.
     * Positional callers must pass from second and type third, because both are ints and a swap
     * compiles silently.
     */
    public MijiStatistics(int content_id, int from, int type, String time) {
        this.content_id = content_id;
        this.time = time;
        this.from = from;
        this.type = type;
    }

    public int getContent_id() {
        return this.content_id;
    }

    public int getFrom() {
        return this.from;
    }

    public int getState() {
        return this.state;
    }

    public String getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
