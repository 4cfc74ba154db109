/*
 * Runs XMLParser on stubs/channels.xml, read relative to the working directory, expecting all 12
 * channels in feed order with their fields. A feed that is cut off, or whose channel holds only a
 * name, must give a null list rather than a partial one.
 */
package com.torvilor.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	@Test
	public void readsEveryChannelWithItsClasses() throws Exception {
		XMLParser parser = new XMLParser();
		parser.parseFromResponce(new String(Files.readAllBytes(Paths.get("stubs/channels.xml")), "UTF-8"));
		List<ChannelFromXML> channels = parser.getChannelList();
		assertEquals(12, channels.size());
		ChannelFromXML netflix = channels.get(0);
		assertEquals("Netflix", netflix.getChannelName());
		assertEquals("Netflix", netflix.getChannelCommandID());
		assertEquals("Popular/Movies", netflix.getChannelClass());
		assertEquals("Movies and TV shows streamed on demand.", netflix.getChannelDescription());
		assertEquals("http://localhost:8080/icons/netflix.png", netflix.getChannelIcon_url());
		assertEquals("1.0", netflix.getChannelVersion());
		assertEquals("app", netflix.getChannelType());
		assertEquals("yes", netflix.getChannelFavorite());
		assertEquals("widi", channels.get(11).getChannelType());
	}

	@Test
	public void brokenFeedLeavesNoList() {
		XMLParser parser = new XMLParser();
		parser.parseFromResponce("<channels><channel><name>Netflix</name>");
		assertNull(parser.getChannelList());
		// Even well-formed XML gives no list when its channel holds nothing but a name.
		parser.parseFromResponce("<channels><channel><name>Netflix</name></channel></channels>");
		assertNull(parser.getChannelList());
	}
}
