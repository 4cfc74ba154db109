/*
 * Stand-in for db4o's result set (db4o is not served): a list that is also read with
 * hasNext and next.
 */
package com.db4o;

import java.util.ArrayList;
import java.util.Collection;

public class ObjectSet<T> extends ArrayList<T> {

    private int next = 0;

    public ObjectSet(Collection<? extends T> items) {
        super(items);
    }

    public boolean hasNext() {
        return next < size();
    }

    public T next() {
        return get(next++);
    }
}
