/*
 * Robolectric tests of Db4oHelper and ChannelData: storing, lookup, renaming, favourite and
 * position updates, deletion, persistence across reopening, query by example, ordering,
 * ChannelComparator sorting and the Parcel round trip. Each test starts from the three channels
 * stored in setUp and closes the helper afterwards.
 */
package com.torvilor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.db4o.ObjectSet;
import com.torvilor.utility.ChannelComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Db4oHelperTest {

	private Db4oHelper db;

	@Before
	public void setUp() {
		db = new Db4oHelper(RuntimeEnvironment.getApplication());
		// Arguments are name, rating, rating text, description, favourite, icon URL, position and
		// id, as the Parcel test's getters confirm; Netflix and CNN are favourites, and positions
		// are TED 0, Netflix 1, CNN 2.
		db.setChannel("Netflix", 5, "5 stars", "Movies", true, "netflix.png", 1, "Netflix");
		db.setChannel("TED", 4, "4 stars", "Talks", false, "ted.png", 0, "TED");
		db.setChannel("CNN", 3, "3 stars", "News", true, "cnn.png", 2, "CNN");
	}

	/** The container is shared by every helper; the next test opens its own file. */
	@After
	public void tearDown() {
		db.close();
	}

	private static List<String> names(List<?> channels) {
		List<String> names = new ArrayList<String>();
		for (Object channel : channels) {
			names.add(((ChannelData) channel).getChannelName());
		}
		return names;
	}

	@Test
	public void storesFindsUpdatesCountsSearchesDeletesAndKeepsWhatWasCommittedOrClosed() {
		assertEquals(3, db.channelCount());
		// Matches the two favourites, Netflix and CNN.
		assertEquals(2, db.favoriteChannelCount(new ChannelData(true)));
		assertEquals("Talks", db.getChannel("TED").getDescription());

		db.updateChannelName("TED", "TED Talks");
		assertNull(db.getChannel("TED"));
		// The keyword "ted" finds "TED Talks", so the search does not depend on case.
		assertEquals(Arrays.asList("TED Talks"), names(db.getChannelsByKeyword("ted")));

		ChannelData ted = db.getChannel("TED Talks");
		// Makes TED Talks a favourite at position 3, bringing the favourites to three.
		db.updateObject(new ChannelData("TED Talks"), ted, true, 3);
		assertEquals(3, db.favoriteChannelCount(new ChannelData(true)));
		db.updateObjectIndexPosition(new ChannelData("CNN"), db.getChannel("CNN"), 7);
		assertEquals(7, db.getChannel("CNN").getPosition());
		db.updateObject(new ChannelData("CNN"), db.getChannel("CNN"), false, 9);
		assertEquals(9, db.getChannel("CNN").getPosition());
		assertEquals(3, db.getChannelList(Fields.CHANNEL_NAME, ChannelData.class).size());

		db.deleteChannel("CNN");
		db.close();
		// Reopening after close shows that the rename, the position update and the deletion were
		// all kept.
		db = new Db4oHelper(RuntimeEnvironment.getApplication());
		assertEquals(2, db.channelCount());
		assertEquals(3, db.getChannel("TED Talks").getPosition());
		assertEquals(Arrays.asList("Netflix", "TED Talks"), names(db.getFavouriteChannelList(new ChannelData(true))));

		db.emptyDb();
		// After emptyDb the stored list holds Netflix alone, and the rename that follows also
		// survives a reopen.
		assertEquals(Arrays.asList("Netflix"), names(db.getChannelList(Fields.CHANNEL_NAME, ChannelData.class)));
		db.updateChannelName("Netflix", "Kids Planet");
		db.close();
		db = new Db4oHelper(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("Kids Planet"), names(db.getChannelList(Fields.CHANNEL_NAME, ChannelData.class)));
	}

	@Test
	public void queryByExampleIgnoresNullZeroAndFalseFields() {
		assertEquals(3, db.getFavouriteChannelList(new ChannelData()).size());
		// Only non-default fields constrain: favourite true picks Netflix and CNN, rating 4 picks
		// TED, and favourite plus position 2 picks CNN.
		assertEquals(Arrays.asList("Netflix", "CNN"), names(db.getFavouriteChannelList(new ChannelData(null, 0, null, null, true, null, 0, null))));
		assertEquals(Arrays.asList("TED"), names(db.getFavouriteChannelList(new ChannelData(null, 4, null, null, false, null, 0, null))));
		assertEquals(Arrays.asList("CNN"), names(db.getFavouriteChannelList(new ChannelData(null, 0, null, null, true, null, 2, null))));
		// Description News with position 5 matches nothing, since CNN's position is 2; every set
		// field must match.
		assertEquals(0, db.getFavouriteChannelList(new ChannelData(null, 0, null, "News", false, null, 5, null)).size());
	}

	@Test
	public void allChannelsQueryOrdersByTheAskedField() {
		ObjectSet byFavourite = db.getAllChannelsQuery(Fields.IS_FAVOURITE, new ChannelData());
		// Ordering by the favourite flag puts TED, the only non-favourite, first.
		assertEquals("TED", ((ChannelData) byFavourite.get(0)).getChannelName());
		assertEquals(Arrays.asList("CNN", "Netflix", "TED"), names(db.getAllChannelsQuery(Fields.CHANNEL_NAME, new ChannelData())));
		// The example still filters: with favourite true only CNN and Netflix come back, in name
		// order.
		assertEquals(Arrays.asList("CNN", "Netflix"), names(db.getAllChannelsQuery(Fields.CHANNEL_NAME, new ChannelData(true))));
	}

	@Test
	public void comparatorOrdersByPositionAndKeepsTies() {
		List<ChannelData> channels = db.getChannelList(Fields.CHANNEL_NAME, ChannelData.class);
		channels.add(new ChannelData("HBO", 0, null, null, false, null, 1, "HBO"));
		Collections.sort(channels, new ChannelComparator());
		// Positions run TED 0, Netflix 1, HBO 1, CNN 2; Collections.sort is stable, so Netflix
		// stays ahead of HBO, which was appended after it.
		assertEquals(Arrays.asList("TED", "Netflix", "HBO", "CNN"), names(channels));
	}

	@Test
	public void channelDataSurvivesAParcel() {
		Parcel parcel = Parcel.obtain();
		db.getChannel("Netflix").writeToParcel(parcel, 0);
		// Writing advances the parcel's position, so it must be rewound before reading back.
		parcel.setDataPosition(0);
		ChannelData copy = (ChannelData) ChannelData.CREATOR.createFromParcel(parcel);
		assertEquals("Netflix", copy.getChannelName());
		assertEquals("5 stars", copy.getTotalRatingText());
		assertEquals("Movies", copy.getDescription());
		assertEquals("netflix.png", copy.getIconURL());
		assertEquals(5, copy.getRating());
		assertEquals(1, copy.getPosition());
		assertEquals("Netflix", copy.getId());
		assertEquals(true, copy.isFavourite());
	}
}
