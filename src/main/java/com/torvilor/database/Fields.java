package com.torvilor.database;

/**
 * Holds ChannelData field names, spelled exactly as declared, for db4o indexing and field
 * ordering.
 */
public interface Fields {

	public final static String DESCRIPTION = "description";
	public final static String CHANNEL_NAME = "channelName";
	public final static String RATING = "rating";
	public final static String TOTAL_RATING_TEXT = "totalRatingText";
	public final static String IS_FAVOURITE = "isFavourite";

	
}
