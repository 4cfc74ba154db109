/*
 * Keeps ChannelData objects in a db4o file in the app's private directory and offers lookup,
 * update, count and delete calls over it. Every call goes through db(), which opens the file
 * lazily and keeps the container in a static field, so all helpers share one open database until
 * close(). Most lookups are query-by-example: db4o ignores prototype fields left null, zero or
 * false, so only a prototype's set fields decide what matches. setChannel, the updateObject
 * methods and the delete methods commit at once, while updateChannelName, updateChannelFavourite
 * and emptyDb only store or delete.
 */
package com.torvilor.database;

import android.content.Context;
import android.util.Log;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.Configuration;
import com.db4o.query.Predicate;
import com.db4o.query.Query;
import com.torvilor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class Db4oHelper {
	private final String dbName = "mychannels.db4o";
	/**
	 * Static, so it outlives any single helper. Reopening uses the context of whichever helper
	 * calls db().
	 */
	private static ObjectContainer oc = null;

	private Context context;
	
	public Db4oHelper(Context ctx) {
		this.context = ctx;
	}

	public ObjectContainer db() {
		ObjectContainer container;
		try {
			// Also reopens after close(), because isClosed() is checked as well as null.
			if (oc == null || oc.ext().isClosed()) {
				oc = Db4o.openFile(dbConfig(), db4oDBFullPath(context));
			}
			container = oc;
		} catch (Exception e) {
			Log.e(Db4oHelper.class.getName(), e.toString());
			// On a failed open the exception is logged and null is returned instead of thrown.
			container = null;
		}

		return container;
	}

	 private Configuration dbConfig() {
	        Configuration c = Db4o.newConfiguration();
	        // Indexes channelName, the field the by-name lookups constrain on.
	        c.objectClass(ChannelData.class).objectField(Fields.CHANNEL_NAME).indexed(true);
	        // Depth 6 for updates and activation carries referenced objects up to six levels deep
	        // on store and load. cascadeOnDelete removes referenced objects together with a
	        // deleted channel.
	        c.objectClass(ChannelData.class).updateDepth(6);
	        c.objectClass(ChannelData.class).minimumActivationDepth(6);
	        c.objectClass(ChannelData.class).cascadeOnDelete(true);
	        return c;
	    }

	private String db4oDBFullPath(Context ctx) {
		// getDir gives the app's private directory, named app_data, e.g.
		// app_data/mychannels.db4o.
		return ctx.getDir("data", Context.MODE_PRIVATE) + "/" + dbName;
	}

	/**
	 * Closes the shared container; the next db() call opens the file again.
	 */
	public void close() {
		if (oc != null) {
			oc.close();
		}
	}

	public void emptyDb() {
		final Object prototype= new Object();
		// A bare Object prototype matches every stored object, and each one is cast to
		// ChannelData.
		ObjectSet tempResult = db().queryByExample(prototype);
		while (tempResult.hasNext()) {

			ChannelData element = (ChannelData) tempResult.next();
			 // Only channels for which Utils.isChannelAvail returns true are deleted; the rest
			 // stay.
			 boolean flag=Utils.isChannelAvail(element.getChannelName());
			 if(flag)
			 {
					 db().delete(element);
			 }
		}	
	}
	
	public void updateChannelName(String strOldChannelName,String strNewChannelName)
	{
		ChannelData channel = null;
		ChannelData prototype=new ChannelData(strOldChannelName);
		ObjectSet tempResult = db().queryByExample(prototype);
		
		// Only the first match is renamed; other objects with the old name stay unchanged.
		if (tempResult.hasNext()) {
			channel = (ChannelData) tempResult.next();
			channel.setChannelName(strNewChannelName);
			db().store(channel);
		}
		
	}
	public void updateChannelFavourite(String strChannelName,ChannelData chdata)
	{

		ChannelData prototype=new ChannelData(strChannelName);
		ObjectSet tempResult = db().queryByExample(prototype);
		// store updates chdata if this container already knows the object, and otherwise adds it
		// as a new record.
		db().store(chdata);
	
		
	}
	/**
	 * Finds the channel matching ObjTo's set fields and copies name, rating, rating text and
	 * description from ObjFrom. It then sets the given favourite flag and position, and returns
	 * false when nothing matches.
	 */
	public boolean updateObject(ChannelData ObjTo,ChannelData ObjFrom,boolean fav,int pos){
        boolean retVal=false;
        ObjectSet<ChannelData> result =  db().queryByExample(ObjTo);
        if (result.hasNext()) {
        	/*
				 * When the favourite state stays the same, the position is taken
				 * from the favourite channel stored at the previous position.
				 */
				ChannelData obj=null;
				if(fav == ObjTo.isFavourite())
				{
					// Position pos-1 acts as a constraint only when it is non-zero. Example: pos 5
					// asks for a favourite at position 4; if one is found, pos becomes 4+1 = 5.
					// With pos 1 the position is ignored, so any favourite matches and pos becomes
					// the first favourite's position plus one.
					obj=new ChannelData(null, 0, null, null, true,null, pos-1, null);
					if(obj != null)
					{
						List<ChannelData> array=getFavouriteChannelList(obj);
						// With no favourite at the previous position, the requested position stays.
						if(!array.isEmpty())
						{
							obj=array.get(0);
							pos=obj.getPosition() + 1;
						}
					}
				}
	    	   	// Only the first match is updated.
	    	   	ChannelData chTemp=result.next();
	    	   	chTemp.setChannelName(ObjFrom.getChannelName());
	    	   	chTemp.setRating(ObjFrom.getRating());
	    	   	chTemp.setTotalRatingText(ObjFrom.getTotalRatingText());
	    	   	chTemp.setDescription(ObjFrom.getDescription());
	    	   	chTemp.setPosition(pos);
	    	   	chTemp.setFavourite(fav);
	    	   	db().store(chTemp);
			db().commit();
			retVal=true;
        }
        return retVal;
    }
	/**
	 * Same copy as updateObject, but the favourite flag comes from ObjFrom and pos is used
	 * unchanged.
	 */
	public boolean updateObjectIndexPosition(ChannelData ObjTo,ChannelData ObjFrom,int pos){
        boolean retVal=false;
        ObjectSet<ChannelData> result =  db().queryByExample(ObjTo);
        if (result.hasNext()) {
	    	   	ChannelData chTemp=result.next();
	    	   	chTemp.setChannelName(ObjFrom.getChannelName());
	    	   	chTemp.setRating(ObjFrom.getRating());
	    	   	chTemp.setTotalRatingText(ObjFrom.getTotalRatingText());
	    	   	chTemp.setDescription(ObjFrom.getDescription());
	    	   	chTemp.setPosition(pos);
	    	   	chTemp.setFavourite(ObjFrom.isFavourite());
	    	   	db().store(chTemp);
			db().commit();
			retVal=true;
        }
        return retVal;
    }
	
	
	public ObjectSet getChannelFavourite(boolean fav)
	{
		// With fav false, every prototype field is at its default, so the query matches all
		// channels, not only the non-favourites.
		ChannelData prototype=new ChannelData(fav);
		ObjectSet tempResult = db().queryByExample(prototype);
		prototype=new ChannelData(fav);
		db().queryByExample(prototype);
 		return tempResult;
	}
	public ObjectSet getFavouriteChannel(ChannelData prototype)
	{
			ObjectSet<ChannelData> result =  db().queryByExample(prototype);
	    	return result;
	}
	public List<ChannelData> getFavouriteChannelList(ChannelData prototype)
	{
		List<ChannelData> ret = new ArrayList<ChannelData>();
			ObjectSet<ChannelData> result =  db().queryByExample(prototype);
		   	while (result.hasNext()) {
		        ChannelData channelElement = result.next();
		        ret.add(channelElement);
			}
		 return ret;
	}
	

	// this method is helpful in find out favorite channel count
		public int favoriteChannelCount(ChannelData fType) {
			// Counts what fType's set fields match, ordered by isFavourite; a prototype with
			// nothing set counts every channel.
			return getAllChannelsQuery(Fields.IS_FAVOURITE,fType).size();
		}
		
		public ObjectSet getAllChannelsQuery(String orderByField,ChannelData prototype) 
		{
			Query query = db().query();
	        query.constrain(prototype);
	        // descend takes the Java field name, as held in Fields.
	        query.descend(orderByField).orderAscending();
			return query.execute();
		}
	
	// this method is helpful in find out channel count
	public int channelCount() {
		// ChannelData.class selects the Class overload, which constrains by type only, so this
		// counts every stored channel.
		return getAllChannelsQuery(Fields.CHANNEL_NAME,ChannelData.class).size();
	}

	public void setChannel(String channelName,int rating, String totalRatingText, String description,boolean isFavourite,String iconURL,int position,String id) {
		ChannelData channel = null;
		if (channel == null) {
			// Each call builds a new object, so storing it adds a record even when a channel with
			// this name already exists.
			channel = new ChannelData(channelName,rating,totalRatingText,description,isFavourite,iconURL,position,id);
		}
		db().store(channel);
		db().commit();
	}

	public ChannelData getChannel(String channelName) {
		ChannelData channel = null;
		ChannelData proto = new ChannelData(channelName);
		ObjectSet result = db().queryByExample(proto);
		if (result.hasNext()) {
			// When several channels share the name, whichever db4o returns first is taken.
			channel = (ChannelData) result.next();
		}
		return channel;
	}

	 public List<ChannelData> getChannelList(String orderByField, Class ChannelClass)
	{
		List<ChannelData> ret = new ArrayList<ChannelData>();
		
		ObjectSet result = getAllChannelsQuery(orderByField,ChannelClass);

		while (result.hasNext()) {
	     	    ChannelData channelElement = (ChannelData) result.next();
			    ret.add(channelElement);
		}
		return ret;
	}
	
	public ObjectSet getChannelObjList(String orderByField,Class ChannelClass)
	{	   
	    return getAllChannelsQuery(orderByField,ChannelClass);
	}
	public ObjectSet getAllChannelsQuery(String orderByField,Class ChannelClass) 
	{
		Query query = db().query();
		query.constrain(ChannelClass);
		return query.execute();
	}
	
	public List<ChannelData> getChannelsByKeyword(final String keyword) {
		return db().query(new Predicate<ChannelData>() {
			public boolean match(ChannelData b) {
				// Only the channel name is lower-cased, so the keyword must already be lower case
				// to match regardless of case.
				return b.getChannelName().toLowerCase().contains(keyword);
			}

		});
	}

	public void deleteChannel(String channelName) {
		ChannelData channel = getChannel(channelName);
		if (channel != null) {
			// Removes only the first channel found with this name.
			db().delete(channel);
			db().commit();
		}
	}

	/**
	 * Like deleteChannel, this removes only the first match for channelName.
	 */
	public void deleteAllChannels(String channelName) {
		ChannelData channel = getChannel(channelName);
		if (channel != null) {
			db().delete(channel);
			db().commit();
		}
	}
	
	
}
