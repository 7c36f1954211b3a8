/*
 * Ignores every start and end tag and, when asked for a result, returns a new OKResponse, which
 * carries no data, so only the type of the result matters.
 */
package com.melnofen.shared.xml.learn.OK;

import com.melnofen.shared.xml.AbstractXMLHandler2;

import org.xml.sax.Attributes;

/**
 * OKResponseHandler
 *
 */
public class OKResponseHandler extends AbstractXMLHandler2 {
    @Override
    public void doStartTag(String tag, String parentTag, Attributes attrs) {
    }

    @Override
    public void doEndTag(String tag, String parentTag, String text) {
    }

    @Override
    public Object getResult() {
        return new OKResponse();
    }
}
