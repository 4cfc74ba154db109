/*
 * Robolectric tests of the channels provider through the application's ContentResolver, plus the
 * whole-name matching of two fragments' CheckChannelListForUnique. Rows are inserted, then
 * counted, updated and deleted both by id URI and by selection.
 */
package com.torvilor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.torvilor.adapter.ChannelListAdapter;
import com.torvilor.adapter.ExpandablePanelGridViewAdapter;
import com.torvilor.neotvremotehd.R;
import com.torvilor.neotvremotetablet.Favourite_Grid_Fragment;
import com.torvilor.neotvremotetablet.MyChannels_Fragment;
import com.torvilor.parsing.ChannelFromXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelsProviderTest {

	private static final Uri CHANNELS = Uri.parse("content://netgear.provider.Channels/channels");

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The command id repeats the name and ChannelChangedPosition starts at 0; the returned URI
	 * ends in the new row's _id.
	 */
	private Uri insert(String name, String className, String favourite) {
		ContentValues values = new ContentValues();
		values.put("ChannelName", name);
		values.put("ChannelCommandID", name);
		values.put("ChannelClassName", className);
		values.put("ChannelFavorite", favourite);
		values.put("ChannelChangedPosition", 0);
		return resolver.insert(CHANNELS, values);
	}

	private int count(Uri uri, String selection, String... args) {
		// An empty varargs array becomes null, so a call with no arguments passes no selection
		// args; the cursor is closed after counting.
		Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void queriesUpdatesAndDeletesByIdAndBySelection() {
		Uri netflix = insert("Netflix", "Popular", "Favorite");
		insert("Netflix", "Movies", "FavoriteNot");
		Uri ted = insert("TED", "Popular", "FavoriteNot");
		assertEquals(3, count(CHANNELS, null));
		assertEquals(1, count(Uri.parse("content://netgear.provider.Channels/channels/" + ContentUris.parseId(ted)), null));
		// Zero, because the id URI narrows to the first Netflix row, whose class is Popular, and
		// the selection is ANDed with the id rather than replacing it.
		assertEquals(0, count(netflix, "ChannelClassName = ?", "Movies"));
		assertEquals(2, count(CHANNELS, "ChannelName = ?", "Netflix"));

		ContentValues favourite = new ContentValues();
		favourite.put("ChannelFavorite", "Favorite");
		assertEquals(1, resolver.update(ted, favourite, null, null));
		// The Netflix row inserted as Favorite plus TED just updated make two.
		assertEquals(2, count(CHANNELS, "ChannelFavorite = ?", "Favorite"));
		favourite.put("ChannelChangedPosition", 4);
		// One update by selection touches both Netflix rows, whatever their class.
		assertEquals(2, resolver.update(CHANNELS, favourite, "ChannelName = ?", new String[] {"Netflix"}));
		assertEquals(2, count(CHANNELS, "ChannelChangedPosition = ?", "4"));

		// By id only TED goes; by selection both Netflix rows go, emptying the table.
		assertEquals(1, resolver.delete(ted, null, null));
		assertEquals(2, resolver.delete(CHANNELS, "ChannelName = ?", new String[] {"Netflix"}));
		assertEquals(0, count(CHANNELS, null));
	}

	private static ChannelFromXML channel(String name) {
		ChannelFromXML channel = new ChannelFromXML();
		channel.setChannelName(name);
		return channel;
	}

	@Test
	public void uniquenessChecksMatchWholeNamesOnly() {
		ChannelListAdapter list = new ChannelListAdapter(RuntimeEnvironment.getApplication(), R.layout.channel_list_row);
		list.add(channel("BBC One"));
		MyChannels_Fragment myChannels = new MyChannels_Fragment();
		// True only for an exact name: a prefix such as "BBC" or a different name sharing a word
		// fails.
		assertTrue(myChannels.CheckChannelListForUnique(list, "BBC One"));
		assertFalse(myChannels.CheckChannelListForUnique(list, "BBC"));
		assertFalse(myChannels.CheckChannelListForUnique(list, "BBC Two"));

		ExpandablePanelGridViewAdapter grid = new ExpandablePanelGridViewAdapter(RuntimeEnvironment.getApplication(), R.layout.expandablepanel_gridview_item);
		grid.add(channel("News HD"));
		Favourite_Grid_Fragment favourites = new Favourite_Grid_Fragment();
		// The grid fragment keeps the same rule: "News" is a prefix and "News HD Plus" extends the
		// name, so both miss.
		assertFalse(favourites.CheckChannelListForUnique(grid, "News"));
		assertTrue(favourites.CheckChannelListForUnique(grid, "News HD"));
		assertFalse(favourites.CheckChannelListForUnique(grid, "News HD Plus"));
	}
}
