package com.renvozo.makeup.util.plist;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses a property list XML document with the handler set on it. The document type of the
 * plist is not fetched.
 */
public class PListParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * A document that is not well-formed XML is reported as an IOException.
     */
    public void parse(InputStream inputStream) throws IOException {
        if (handler == null) {
            throw new IllegalStateException("no handler set");
        }
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.setContentHandler(handler);
            reader.parse(new InputSource(inputStream));
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException(e);
        }
    }
}
