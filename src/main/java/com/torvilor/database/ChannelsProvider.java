/*
 * Serves one SQLite table of channel rows through the content resolver; the table is built when
 * channels.db is first opened. query, update and delete pass each URI through where and args,
 * which must stay in step: where adds an "_id = ?" term for an id URI and args appends that id as
 * the last argument, so the id fills the last placeholder. Any other URI shape makes where throw,
 * while insert ignores the URI's shape and always writes into the same table.
 */
package com.torvilor.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The channel list at this provider's channels path: one row per channel and class.
 * A URI ending in a row's _id addresses that row alone.
 */
public class ChannelsProvider extends ContentProvider {

	private static final String TABLE = "channels";
	private static final int CHANNELS = 1;
	private static final int CHANNEL_ID = 2;
	/**
	 * "#" matches only a numeric last segment, so channels/abc matches neither code and is
	 * rejected.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("netgear.provider.Channels", TABLE, CHANNELS);
		uriMatcher.addURI("netgear.provider.Channels", TABLE + "/#", CHANNEL_ID);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "channels.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ChannelName TEXT, "
						+ "ChannelCommandID TEXT, ChannelClassName TEXT, ChannelDescription TEXT, ChannelIconUrl TEXT, "
						+ "ChannelFavorite TEXT, ChannelFavoriteFixed TEXT, ChannelChangedPosition INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * Narrows the caller's selection to the row whose _id ends the URI; the _id is appended to
	 * the selection args as a parameter.
	 */
	private String where(Uri uri, String selection) {
		if (uriMatcher.match(uri) == CHANNEL_ID) {
			// Joined with AND: channels/7 with "ChannelName = ?" and {"Netflix"} becomes
			// "(ChannelName = ?) AND (_id = ?)" with {"Netflix", "7"}; a null selection leaves
			// only the id term.
			return DatabaseUtils.concatenateWhere(selection, "_id = ?");
		} else if (uriMatcher.match(uri) == CHANNELS) {
			return selection;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) == CHANNEL_ID) {
			// The id goes last because where puts its placeholder last; reordering either method
			// would pair the id with a caller's placeholder.
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {String.valueOf(ContentUris.parseId(uri))});
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row could not be written, and that -1 then
		// ends the returned URI.
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
