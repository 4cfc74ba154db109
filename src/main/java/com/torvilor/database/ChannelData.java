/*
 * Holds one channel's name, rating, rating text, description, favourite flag, icon URL, position
 * and id, and can travel through an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel is read back by position. The shorter
 * constructors set one field and leave the rest null, zero or false. The example-based queries in
 * Db4oHelper ignore fields left at those defaults.
 */
package com.torvilor.database;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelData   implements Parcelable{
	private String channelName;

	private int rating;
	private String totalRatingText;
	private String description;

	private boolean isFavourite;

	private String iconURL;
	private int position;
	private String id;

	public ChannelData()
	{
		
	}

	/**
	 * Every other field stays at its default, so as a query prototype this matches by name alone.
	 */
	public ChannelData(String channelName)
	{
		this.channelName = channelName;
	}

	/**
	 * Sets only the favourite flag; every other field stays null or zero.
	 */
	public ChannelData(boolean isFavourite) {
		super();
		this.isFavourite = isFavourite;
	}

	public ChannelData(String channelName, int rating, String totalRatingText,String  description,boolean isFavourite,String iconURL,int position,String  id) {
		super();
		this.channelName = channelName;
		this.rating=rating;
		this.totalRatingText=totalRatingText;
		this.description=description;

		this.isFavourite=isFavourite;

		this.iconURL=iconURL;
		this.position=position;
		this.id=id;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as name, rating text, description, icon URL, rating, position, id,
		// then the favourite flag; readFromParcel relies on exactly this order.
		dest.writeString(channelName);

		dest.writeString(totalRatingText);
		dest.writeString(description);

		dest.writeString(iconURL);

		dest.writeInt(rating);
		dest.writeInt(position);

		dest.writeString(id);

		// The flag is stored as an int: 1 for true, 0 for false.
		int booleanInt = isFavourite ? 1 : 0; 
		dest.writeInt( booleanInt );

	}


	/**
	 * Android looks this field up by the name CREATOR when unparcelling. createFromParcel reads
	 * the fields through the Parcel constructor, and newArray only allocates.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ChannelData createFromParcel(Parcel in) {
			return new ChannelData(in);
		}

		public ChannelData[] newArray(int size) {
			return new ChannelData[size];
		}
	};

	public ChannelData(Parcel in) {
		readFromParcel(in);
	}


	/**
	 * Reads must mirror writeToParcel. Swapping two reads of the same type would put values into
	 * the wrong fields without any error.
	 */
	private void readFromParcel(Parcel in) {
		channelName=in.readString();

		totalRatingText=in.readString();
		description=in.readString();
		iconURL=in.readString();

		rating=in.readInt();
		position=in.readInt();
		id=in.readString();

		int returnBoolean = in.readInt();
		// Any non-zero int reads back as true.
		isFavourite = returnBoolean != 0;

	}
	
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getTotalRatingText() {
		return totalRatingText;
	}
	public void setTotalRatingText(String totalRatingText) {
		this.totalRatingText = totalRatingText;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}	
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isFavourite() {
		return isFavourite;
	}
	public void setFavourite(boolean isFavourite) {
		this.isFavourite = isFavourite;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
