/*
 * Parses the feed string into ChannelFromXML objects, one per channel element, numbered from 0 in
 * document order. parseFromResponce must run before getChannelList, which returns the latest
 * parse's result.
 */
package com.torvilor.parsing;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the channel feed: one channel element per channel, with the children name, commandid,
 * class, description, icon_url, version, type and favorite.
 */
public class XMLParser {

    private List<ChannelFromXML> channelList;

    /**
     * A feed that cannot be read leaves the channel list null.
     */
    public void parseFromResponce(String responce) {
        // Cleared first so a failed parse never leaves the previous feed's channels in place.
        channelList = null;
        try {
            NodeList channels = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(responce))).getElementsByTagName("channel");
            List<ChannelFromXML> list = new ArrayList<ChannelFromXML>();
            for (int i = 0; i < channels.getLength(); i++) {
                Element element = (Element) channels.item(i);
                ChannelFromXML channel = new ChannelFromXML();
                channel.setIndex(i);
                channel.setChannelName(text(element, "name"));
                channel.setChannelCommandID(text(element, "commandid"));
                channel.setChannelClass(text(element, "class"));
                channel.setChannelDescription(text(element, "description"));
                channel.setChannelIcon_url(text(element, "icon_url"));
                channel.setChannelVersion(text(element, "version"));
                channel.setChannelType(text(element, "type"));
                channel.setChannelFavorite(text(element, "favorite"));
                list.add(channel);
            }
            channelList = list;
        } catch (Exception e) {
            // Any failure, including a truncated document such as
            // "<channels><channel><name>Netflix", ends here with the list still null.
            Log.e("XMLParser", "channel feed not read: " + e);
        }
    }

    private static String text(Element element, String tag) {
        // Only the first matching descendant is read; a missing child makes item(0) null and the
        // call throws, dropping the whole feed rather than that one channel. Surrounding
        // whitespace is trimmed.
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    public List<ChannelFromXML> getChannelList() {
        return channelList;
    }
}
