package com.renvozo.makeup.util.plist;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds a PList from the SAX events of a property list document (dict, array, key, string,
 * integer, real, true, false, date, data).
 */
public class PListXMLHandler extends DefaultHandler {

    private PList plist;
    private final Deque<PListObject> containers = new ArrayDeque<>();
    private final Deque<java.lang.String> pendingKeys = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private java.lang.String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = new PList();
        containers.clear();
        pendingKeys.clear();
        key = null;
    }

    @Override
    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
        text.setLength(0);
        java.lang.String name = localName == null || localName.isEmpty() ? qName : localName;
        if ("dict".equals(name) || "array".equals(name)) {
            pendingKeys.push(key == null ? "" : key);
            key = null;
            containers.push("dict".equals(name) ? new Dict() : new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
        java.lang.String name = localName == null || localName.isEmpty() ? qName : localName;
        java.lang.String value = text.toString().trim();
        switch (name) {
            case "key":
                key = value;
                break;
            case "dict":
            case "array":
                PListObject done = containers.pop();
                key = pendingKeys.pop();
                if (key.isEmpty()) {
                    key = null;
                }
                add(done);
                break;
            case "string":
            case "date":
            case "data":
                add(new String(text.toString()));
                break;
            case "integer":
                add(new Integer(java.lang.Integer.valueOf(value)));
                break;
            case "real":
                add(new Real(Float.valueOf(value)));
                break;
            case "true":
            case "false":
                add(new String(name));
                break;
            default:
                break;
        }
        text.setLength(0);
    }

    private void add(PListObject object) {
        PListObject parent = containers.peek();
        if (parent instanceof Dict) {
            ((Dict) parent).put(key, object);
            key = null;
        } else if (parent instanceof Array) {
            ((Array) parent).add(object);
        } else {
            plist.setRootElement(object);
        }
    }
}
