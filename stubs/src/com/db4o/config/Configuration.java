/*
 * Stand-in for db4o's configuration (db4o is not served). The stand-in keeps whole objects in
 * memory, so indexes, update and activation depths and cascades change nothing in it.
 */
package com.db4o.config;

public class Configuration {

    public ObjectClass objectClass(Class clazz) {
        return new ObjectClass();
    }

    public static class ObjectClass {
        public ObjectField objectField(String fieldName) {
            return new ObjectField();
        }

        public void updateDepth(int depth) {
        }

        public void minimumActivationDepth(int depth) {
        }

        public void cascadeOnDelete(boolean flag) {
        }
    }

    public static class ObjectField {
        public void indexed(boolean flag) {
        }
    }
}
