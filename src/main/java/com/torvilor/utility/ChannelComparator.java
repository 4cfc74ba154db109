/*
 * Orders ChannelData objects by ascending position, for sorting calls that take a Comparator.
 */
package com.torvilor.utility;

import com.torvilor.database.ChannelData;

import java.util.Comparator;

public class ChannelComparator implements Comparator<ChannelData> {
    @Override
    public int compare(ChannelData obj1, ChannelData obj2) {
        // For example, positions 2 and 5 give -1, 5 and 2 give 1, and equal positions give 0.
        return (obj1.getPosition() < obj2.getPosition()) ? -1 : (obj1.getPosition() > obj2.getPosition()) ? 1 : 0;
    }
}
