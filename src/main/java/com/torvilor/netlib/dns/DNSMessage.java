package com.torvilor.netlib.dns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A DNS message: a PTR question to send, or a received message parsed from its wire bytes.
 * toString gives one line for the id and flags, one for the counts, one per question, and two per
 * answer record: its name, then its data (for a PTR record the instance name, the first label of
 * the name it points at). PTR answers come after all other records, whatever order the responder
 * used, so that the last two lines are a PTR's service and instance names.
 */
public class DNSMessage {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int TYPE_PTR = 12;
	private static final int CLASS_IN = 1;

	private String name;
	private List<String> lines = new ArrayList<String>();

	private byte[] buf;
	private int start, end, pos;

	/**
	 * A PTR question for name, e.g. "_xbmc-web._tcp.local.".
	 */
	public DNSMessage(String name) {
		this.name = name;
		lines.add("question: " + name + " type " + TYPE_PTR);
	}

	/**
	 * Parses the message in buf from offset; a truncated or malformed message throws.
	 */
	public DNSMessage(byte[] buf, int offset, int length) throws IOException {
		this.buf = buf;
		start = offset;
		end = offset + length;
		pos = offset;

		int id = u16();
		int flags = u16();
		int questions = u16();
		int answers = u16();
		u16();
		u16();
		lines.add("id " + id + " flags 0x" + Integer.toHexString(flags));
		lines.add("questions " + questions + " answers " + answers);
		List<String> ptrLines = new ArrayList<String>();

		for (int i = 0; i < questions; i++) {
			String qName = String.join(".", readName());
			int type = u16();
			u16();
			lines.add("question: " + qName + " type " + type);
		}
		for (int i = 0; i < answers; i++) {
			String rName = String.join(".", readName());
			int type = u16();
			u16();
			u16();
			u16();
			int rdEnd = u16() + pos;
			if (rdEnd > end) {
				throw new IOException("record data past the end of the message");
			}
			if (type == TYPE_PTR) {
				List<String> target = readName();
				ptrLines.add(rName);
				ptrLines.add(target.isEmpty() ? "" : target.get(0));
			} else {
				lines.add(rName);
				lines.add("type " + type + ", " + (rdEnd - pos) + " bytes");
			}
			pos = rdEnd;
		}
		lines.addAll(ptrLines);
	}

	/**
	 * The question's wire bytes: id 0, one PTR question of class IN.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] header = {0, 0, 1, 0, 0, 0};
		for (int value : header) {
			writeShort(out, value);
		}
		for (String label : name.split("\\.")) {
			if (label.length() > 0) {
				byte[] bytes = label.getBytes(UTF8);
				out.write(bytes.length);
				out.write(bytes, 0, bytes.length);
			}
		}
		out.write(0);
		writeShort(out, TYPE_PTR);
		writeShort(out, CLASS_IN);
		return out.toByteArray();
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value >> 8);
		out.write(value & 0xFF);
	}

	/**
	 * Reads a name at pos, following compression pointers, which count from the message start.
	 */
	private List<String> readName() throws IOException {
		List<String> labels = new ArrayList<String>();
		int p = pos;
		int jumps = 0;
		boolean jumped = false;
		while (true) {
			int len = u8(p);
			if (len == 0) {
				p++;
				break;
			}
			if ((len & 0xC0) == 0xC0) {
				if (!jumped) {
					pos = p + 2;
					jumped = true;
				}
				if (++jumps > 64) {
					throw new IOException("name pointer loop");
				}
				p = start + (((len & 0x3F) << 8) | u8(p + 1));
			} else if ((len & 0xC0) != 0) {
				throw new IOException("bad label length " + len);
			} else {
				u8(p + len);
				labels.add(new String(buf, p + 1, len, UTF8));
				p += 1 + len;
			}
		}
		if (!jumped) {
			pos = p;
		}
		return labels;
	}

	private int u8(int p) throws IOException {
		if (p < start || p >= end) {
			throw new IOException("truncated message");
		}
		return buf[p] & 0xFF;
	}

	private int u16() throws IOException {
		int value = (u8(pos) << 8) | u8(pos + 1);
		pos += 2;
		return value;
	}

	@Override
	public String toString() {
		return String.join("\n", lines);
	}
}
