package com.renvozo.makeup.util.plist;

import java.util.ArrayList;

/**
 * An &lt;array&gt; of a property list, in document order.
 */
public class Array extends PListObject implements Iterable<PListObject> {

    private final ArrayList<PListObject> items = new ArrayList<>();

    public void add(PListObject item) {
        items.add(item);
    }

    public PListObject get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    @Override
    public java.util.Iterator<PListObject> iterator() {
        return items.iterator();
    }
}
