/*
 * A DragSortItemView subclass that only passes its context to the parent constructor and adds no
 * behavior of its own.
 */
package com.torvilor.utility;

import android.content.Context;

import com.mobeta.android.dslv.DragSortItemView;

public class DragSortItemViewCheckable extends DragSortItemView {

	public DragSortItemViewCheckable(Context context) {
		super(context);
	}

}
