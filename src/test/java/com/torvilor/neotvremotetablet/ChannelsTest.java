/*
 * Robolectric tests that start MainActivity against a player at the loopback address and check the
 * My Channels list, search, the details pane, the favourites grid, the favourites editor and
 * failed loads. Results are judged by the names the adapters hold and by the channels provider's
 * rows, each read as name@position. Each step polls with PlayerRule.waitFor until the adapters or
 * fragments it needs exist, rather than assuming they appear at once.
 */
package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.torvilor.utility.Utils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Player;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	static final Uri CHANNELS = Uri.parse("content://netgear.provider.Channels/channels");

	@Rule
	public PlayerRule player = new PlayerRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		PlayerRule.saveHost(RuntimeEnvironment.getApplication(), "127.0.0.1");
		main = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) main.findViewById(android.R.id.list);
		PlayerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/**
	 * Every item must be a ChannelFromXML; any other item type fails the cast.
	 */
	static List<String> names(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((ChannelFromXML) adapter.getItem(i)).getChannelName());
		}
		return names;
	}

	/** The names of the provider's rows that the selection picks, in the given order. */
	static List<String> rows(String selection, String[] args, String order) {
		List<String> names = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CHANNELS, null, selection, args, order);
		while (c.moveToNext()) {
			// For example "Netflix@1" for Netflix at ChannelChangedPosition 1.
			names.add(c.getString(c.getColumnIndex("ChannelName")) + "@" + c.getInt(c.getColumnIndex("ChannelChangedPosition")));
		}
		c.close();
		return names;
	}

	/** Renames a channel's rows in the provider. */
	static void rename(String from, String to) {
		ContentValues values = new ContentValues();
		values.put("ChannelName", to);
		// Renames every row with that name, in all classes, by selection.
		RuntimeEnvironment.getApplication().getContentResolver().update(CHANNELS, values, "ChannelName = ?", new String[] {from});
	}

	static List<String> favourites() {
		// Favourite rows only, in ascending position, which is the order the grid shows them.
		return rows("ChannelFavorite = ?", new String[] {"Favorite"}, "ChannelChangedPosition asc");
	}

	private void tap(AdapterView<?> view, String name) {
		// The row is found by name, so the name must be present in the adapter.
		int position = names(view.getAdapter()).indexOf(name);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	private Favourite_MyChannels_Details details() throws Exception {
		// Polls until the middle pane holds the details fragment, then returns that instance.
		PlayerRule.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame_middle) instanceof Favourite_MyChannels_Details);
		return (Favourite_MyChannels_Details) main.getSupportFragmentManager().findFragmentById(R.id.content_frame_middle);
	}

	@Test
	public void myChannelsListsThePopularChannelsAndSearchFilters() throws Exception {
		player.waitForCommand("GetDirectory Most Popular/");
		// The popular list has seven channels, while the provider already holds six favourites
		// numbered 1 to 6.
		assertEquals(Arrays.asList("Netflix", "Pandora", "YouTube", "Hulu Plus", "TED", "Crunchyroll", "WiDi"), names(list.getAdapter()));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Movies and TV shows streamed on demand.", ((TextView) row.findViewById(R.id.listItemDescriptionTxt_ID)).getText().toString());
		assertEquals(Arrays.asList("Netflix@1", "VUDU HD Movies@2", "Pandora@3", "YouTube@4", "Hulu Plus@5", "CinemaNow@6"), favourites());

		main.edSearch.setText("ne");
		// Netflix and CNN match "ne"; clearing the box restores the full list of twelve.
		assertEquals(Arrays.asList("Netflix", "CNN"), names(list.getAdapter()));
		main.edSearch.setText("");
		assertEquals(12, list.getAdapter().getCount());

		rename("CinemaNow", "Movies");
		openGrid();
		main.findViewById(R.id.mychannels_button_ID).performClick();
		PlayerRule.waitFor(() -> main.findViewById(android.R.id.list) != list
				&& ((ListView) main.findViewById(android.R.id.list)).getAdapter() != null);
		// Switching to the grid and back must not add a second text watcher to the search box,
		// which belongs to MainActivity and outlives the fragments.
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(main.edSearch, "mListeners")).size());
		main.edSearch.setText("mo");
		// The renamed row shows as Movies, and Netflix is included although its name lacks "mo",
		// so matching is not on the name alone.
		assertEquals(Arrays.asList("Netflix", "VUDU HD Movies", "Movies"),
				names(((ListView) main.findViewById(android.R.id.list)).getAdapter()));
	}

	@Test
	public void aBrokenFeedIsLoadedAgainOnTheNextStart() throws Exception {
		// Nineteen rows after the first load, before the feed is broken.
		assertEquals(19, rows(null, null, null).size());
		Utils.isFirstTimeLoading(main, true);
		RuntimeEnvironment.getApplication().getContentResolver().delete(CHANNELS, null, null);
		// The player is replaced by one at the same address serving a truncated channels.xml, so
		// the next start gets a feed that cannot be parsed.
		player.player.stop();
		File broken = folder.newFolder();
		Files.write(new File(broken, "channels.xml").toPath(), "<channels><channel><name>Netflix".getBytes("UTF-8"));
		player.player = new Player("Living ABC123", PlayerRule.ADDRESS, broken);

		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		PlayerRule.waitFor(() -> !player.player.log().isEmpty() && ((ListView) second.findViewById(android.R.id.list)).getAdapter() != null);
		// Nothing was stored from the broken feed, and the first-time flag is still set, so the
		// next start loads again.
		assertEquals(0, rows(null, null, null).size());
		assertTrue(Utils.isFirstTimeLoading(main, true));

		// An empty feed file is the second failure case; the progress layout must still be hidden
		// once the list appears.
		Files.write(new File(broken, "channels.xml").toPath(), new byte[0]);
		MainActivity third = Robolectric.setupActivity(MainActivity.class);
		PlayerRule.waitFor(() -> ((ListView) third.findViewById(android.R.id.list)).getAdapter() != null);
		assertEquals(View.GONE, third.findViewById(R.id.progresslayout).getVisibility());
		assertTrue(Utils.isFirstTimeLoading(main, true));
	}

	@Test
	public void aListingThatFailsAfterTheChannelsWereLeftStillShowsItsDialog() throws Exception {
		PlayerRule.saveHost(main, "127.0.0.2");
		// A socket that accepts on the saved address but never answers keeps the listing request
		// waiting while the test moves to the favourites grid.
		ServerSocket silent = new ServerSocket(8080, 1, InetAddress.getByName("127.0.0.2"));
		MainActivity away = Robolectric.setupActivity(MainActivity.class);
		away.findViewById(R.id.favourite_button_ID).performClick();
		PlayerRule.waitFor(() -> away.findViewById(R.id.gridView_ID) != null);
		// Closing it makes the waiting request fail only after the grid is showing.
		silent.close();
		// The header text starts with a space, and the match is exact.
		PlayerRule.waitFor(() -> " NeoTV not found".equals(away.tvHeader.getText().toString()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void detailsTogglesTheFavouriteAndLaunches() throws Exception {
		tap(list, "TED");
		View pane = details().getView();
		assertEquals("TED", ((TextView) pane.findViewById(R.id.listItemTxt_ID)).getText().toString());
		assertEquals("Talks on technology, entertainment and design.", ((TextView) pane.findViewById(R.id.descriptionTxt_ID)).getText().toString());
		Button favourite = (Button) pane.findViewById(R.id.btnAddtoFavorite);
		assertEquals("Add to Favorites", favourite.getText().toString());

		// Adding TED makes it the seventh favourite at position 7, after the six numbered 1 to 6;
		// the second click removes it again.
		favourite.performClick();
		assertEquals("Remove from Favorites", favourite.getText().toString());
		assertEquals("TED@7", favourites().get(6));
		favourite.performClick();
		assertEquals("Add to Favorites", favourite.getText().toString());
		assertEquals(6, favourites().size());

		pane.findViewById(R.id.btnLaunchChannel).performClick();
		// Launch sends "PlayFile TED" to the player.
		player.waitForCommand("PlayFile TED");

		final Favourite_MyChannels_Details ted = details();
		tap(list, "WiDi");
		// Tapping another channel replaces the details fragment with a new instance, so the wait
		// compares against the old one.
		PlayerRule.waitFor(() -> details() != ted);
		pane = details().getView();
		assertEquals("WiDi", ((TextView) pane.findViewById(R.id.listItemTxt_ID)).getText().toString());
		pane.findViewById(R.id.btnLaunchChannel).performClick();
		// Launching WiDi only shows a dialog; the pause and the extra wait give a late command
		// time to arrive before the log is checked for its absence.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Thread.sleep(500);
		PlayerRule.waitFor(() -> true);
		assertFalse(player.player.log().contains("PlayFile WiDi"));
	}

	private GridView openGrid() throws Exception {
		main.findViewById(R.id.favourite_button_ID).performClick();
		PlayerRule.waitFor(() -> main.findViewById(R.id.gridView_ID) != null
				&& ((GridView) main.findViewById(R.id.gridView_ID)).getAdapter() != null);
		return (GridView) main.findViewById(R.id.gridView_ID);
	}

	@Test
	public void favouritesGridLaunchesAndFilters() throws Exception {
		// Renamed before the grid opens, so the grid's names come from the provider's current
		// rows.
		rename("CinemaNow", "Movies");
		GridView grid = openGrid();
		// Six favourites in ascending position order, with CinemaNow shown as Movies.
		assertEquals(Arrays.asList("Netflix", "VUDU HD Movies", "Pandora", "YouTube", "Hulu Plus", "Movies"), names(grid.getAdapter()));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBox_ID).performClick();

		tap(grid, "Pandora");
		player.waitForCommand("PlayFile Pandora");

		main.edSearch.setText("hu");
		// Search filters the grid as it does the list.
		assertEquals(Arrays.asList("Hulu Plus"), names(grid.getAdapter()));
	}

	@Test
	public void editFavouritesReordersRemovesAndSaves() throws Exception {
		rename("CinemaNow", "Movies");
		openGrid();
		main.imgBtnEdit.performClick();
		PlayerRule.waitFor(() -> main.findViewById(R.id.list) != null
				&& ((ListView) main.findViewById(R.id.list)).getAdapter() != null);
		DragSortListView editor = (DragSortListView) main.findViewById(R.id.list);
		assertEquals(6, editor.getAdapter().getCount());

		// The drop listener is read by reflection and called directly, moving Netflix from index 0
		// to index 2.
		DragSortListView.DropListener drop = ReflectionHelpers.getField(editor, "mDropListener");
		drop.drop(0, 2);
		assertEquals(Arrays.asList("VUDU HD Movies", "Pandora", "Netflix", "YouTube", "Hulu Plus", "Movies"), names(Edit_Favourites.adapter));

		// Deleting index 3, YouTube, clears its favourite flag in the provider at once, before
		// Done.
		Edit_Favourites.adapter.getView(3, null, editor).findViewById(R.id.deleteImgView_ID).performClick();
		assertEquals(5, Edit_Favourites.adapter.getCount());
		assertEquals(0, rows("ChannelName = ? AND ChannelFavorite = ?", new String[] {"YouTube", "Favorite"}, null).size());

		main.findViewById(R.id.imgBtnHomeDone).performClick();
		// Done renumbers positions from 0 in the edited order, replacing the original 1 to 6.
		assertEquals(Arrays.asList("VUDU HD Movies@0", "Pandora@1", "Netflix@2", "Hulu Plus@3", "Movies@4"), favourites());
		// The editor must be gone and the grid rebuilt with five cells before its order is
		// checked.
		PlayerRule.waitFor(() -> main.findViewById(R.id.list) == null && main.findViewById(R.id.gridView_ID) != null
				&& ((GridView) main.findViewById(R.id.gridView_ID)).getAdapter() != null
				&& ((GridView) main.findViewById(R.id.gridView_ID)).getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("VUDU HD Movies", "Pandora", "Netflix", "Hulu Plus", "Movies"),
				names(((GridView) main.findViewById(R.id.gridView_ID)).getAdapter()));
	}
}
