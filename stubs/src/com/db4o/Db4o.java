/*
 * Stand-in for db4o (no registry serves it): a small object store that keeps its committed
 * objects in one JSON file, for Db4oHelper's calls.
 */
package com.db4o;

import com.db4o.config.Configuration;

public class Db4o {

    public static Configuration newConfiguration() {
        return new Configuration();
    }

    public static ObjectContainer openFile(Configuration config, String fileName) {
        return new ObjectContainer(fileName);
    }
}
