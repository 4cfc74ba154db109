/*
 * Stand-in for db4o's native query (db4o is not served): the objects for which match is true.
 */
package com.db4o.query;

public abstract class Predicate<T> {

    public abstract boolean match(T candidate);
}
