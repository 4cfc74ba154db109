/*
 * Stand-in for db4o's query (db4o is not served): constrained to a class or a prototype, and
 * ordered by one field.
 */
package com.db4o.query;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    private ObjectContainer container;
    private Object constraint;
    private Query parent;
    private String field;
    private String orderField;

    public Query(ObjectContainer container) {
        this.container = container;
    }

    /** A class constrains to its objects, any other object to the objects that match it. */
    public Query constrain(Object constraint) {
        this.constraint = constraint;
        return this;
    }

    public Query descend(String fieldName) {
        Query child = new Query(container);
        child.parent = this;
        child.field = fieldName;
        return child;
    }

    /** Orders the parent query's results by this field, smallest first and nulls first. */
    public Query orderAscending() {
        parent.orderField = field;
        return this;
    }

    public ObjectSet execute() {
        List<Object> result = new ArrayList<Object>(constraint instanceof Class
                ? container.extent((Class) constraint) : container.queryByExample(constraint));
        if (orderField != null) {
            Collections.sort(result, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    Comparable x = (Comparable) ObjectContainer.value(a, orderField);
                    Comparable y = (Comparable) ObjectContainer.value(b, orderField);
                    return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                }
            });
        }
        return new ObjectSet<Object>(result);
    }
}
