/*
 * Holds one channel record as plain text fields plus an integer index, each with a getter and
 * setter. Nothing here parses or checks the values, and no field depends on another. Every String
 * starts as null and index starts at 0 until a caller sets them.
 */
package com.torvilor.parsing;

public class ChannelFromXML {

    /**
     * index defaults to 0, so an object whose index was never set looks the same as one placed
     * first.
     */
    private int index;
    /**
     * Kept as a String rather than a boolean, so whatever text is stored comes back unchanged, and
     * the reader decides how to interpret it.
     */
    private String channelFavorite;
    private String channelName;
    private String channelCommandID;
    private String channelVersion;
    private String channelDescription;
    private String channelIcon_url;
    private String channelType;
    private String channelClass;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getChannelFavorite() {
        return channelFavorite;
    }

    public void setChannelFavorite(String channelFavorite) {
        this.channelFavorite = channelFavorite;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelCommandID() {
        return channelCommandID;
    }

    public void setChannelCommandID(String channelCommandID) {
        this.channelCommandID = channelCommandID;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getChannelIcon_url() {
        return channelIcon_url;
    }

    public void setChannelIcon_url(String channelIcon_url) {
        this.channelIcon_url = channelIcon_url;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelClass() {
        return channelClass;
    }

    public void setChannelClass(String channelClass) {
        this.channelClass = channelClass;
    }
}
