/*
 * Checks the question DNSMessage serializes for a service name, and the text it renders from
 * packets built with SelectPlayerTest.reply. These packets include ones that are offset, hold two
 * answers, are truncated or loop.
 */
package com.torvilor.netlib.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torvilor.neotvremotetablet.SelectPlayerTest;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class DNSMessageTest {

	@Test
	public void questionIsAPtrQueryForTheService() {
		// One question in the header, the name's labels closed by a zero byte (the trailing dot
		// adds no empty label), then type 12 (PTR) and class 1 (IN).
		byte[] expected = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0,
				9, '_', 'x', 'b', 'm', 'c', '-', 'w', 'e', 'b', 4, '_', 't', 'c', 'p', 5, 'l', 'o', 'c', 'a', 'l', 0,
				0, 12, 0, 1};
		assertArrayEquals(expected, new DNSMessage("_xbmc-web._tcp.local.").serialize());
	}

	@Test
	public void replyWithCompressedNamesEndsWithServiceAndInstance() throws Exception {
		byte[] reply = SelectPlayerTest.reply("Living ABC123");
		byte[] packet = new byte[reply.length + 5];
		// Placing the message at offset 5 checks that the pointer's offset 12 is read relative to
		// the message start, not the array.
		System.arraycopy(reply, 0, packet, 5, reply.length);
		String[] lines = new DNSMessage(packet, 5, reply.length).toString().split("\n");
		assertEquals(4, lines.length);
		assertEquals("_xbmc-web._tcp.local", lines[2]);
		assertEquals("Living ABC123", lines[3]);

		byte[] question = new DNSMessage("_xbmc-web._tcp.local.").serialize();
		assertEquals("question: _xbmc-web._tcp.local type 12",
				new DNSMessage(question, 0, question.length).toString().split("\n")[2]);
	}

	@Test
	public void ptrAnswerBeforeAnotherRecordStillEndsTheText() throws Exception {
		byte[] reply = SelectPlayerTest.reply("Living ABC123");
		byte[] aRecord = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 120, 0, 4, 10, 77, 1, 2};
		byte[] packet = Arrays.copyOf(reply, reply.length + aRecord.length);
		System.arraycopy(aRecord, 0, packet, reply.length, aRecord.length);
		// Raises the answer count's low byte to 2 so the appended A record, type 1 with 4 data
		// bytes, is parsed too.
		packet[7] = 2;
		String[] lines = new DNSMessage(packet, 0, packet.length).toString().split("\n");
		assertEquals(6, lines.length);
		// Although the A record follows the PTR answer in the packet, its line comes before the
		// service and instance lines.
		assertEquals("type 1, 4 bytes", lines[3]);
		assertEquals("_xbmc-web._tcp.local", lines[4]);
		assertEquals("Living ABC123", lines[5]);
	}

	@Test
	public void malformedPacketsThrow() throws Exception {
		byte[] reply = SelectPlayerTest.reply("Living ABC123");
		for (int length : new int[] {5, 20, reply.length - 1}) {
			try {
				new DNSMessage(reply, 0, length);
				throw new AssertionError("truncated to " + length + " parsed");
			} catch (IOException expected) {
			}
		}
		byte[] loop = Arrays.copyOf(reply, reply.length);
		// The reply is 60 bytes for this instance, with its pointer at bytes 58 and 59; setting
		// byte 59 to 58 makes the pointer point at itself.
		loop[reply.length - 1] = (byte) (reply.length - 2);
		try {
			new DNSMessage(loop, 0, loop.length);
			throw new AssertionError("pointer loop parsed");
		} catch (IOException expected) {
		}
	}
}
