/*
 * Pulls the name and description attributes from each item start tag of an XML stream into
 * BlacklistEntry objects, in document order, stopping after count entries.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import android.util.Xml;

import com.obdavan.maxsecurityr.security.septmax2019.blacklist.BlacklistEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the entries of a list file: the name and description attributes of each item element
 */
public class ItemListReader {

    public List<BlacklistEntry> read(InputStream in, int count) throws XmlPullParserException, IOException {
        List<BlacklistEntry> entries = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // The size check ends parsing once count entries are read, so the rest of the stream is
        // not parsed. A count of 0 or less returns an empty list.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && entries.size() < count; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                // Items match by tag name at any depth; a missing attribute gives null for that
                // field, and other elements are skipped.
                entries.add(new BlacklistEntry(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "description")));
            }
        }
        return entries;
    }
}
