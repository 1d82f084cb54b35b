/*
 * Collects the trimmed text of every item element, at any depth and in document order, with no
 * limit on the count.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names of a blacklist file: the text of each item element
 */
public class StringListReader {

    public List<String> read(InputStream in) throws XmlPullParserException, IOException {
        List<String> names = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                // nextText leaves the parser on the item's end tag, so the loop resumes after it.
                // An item holding child elements makes nextText throw XmlPullParserException.
                names.add(parser.nextText().trim());
            }
        }
        return names;
    }
}
