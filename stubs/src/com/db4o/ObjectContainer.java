/*
 * Stand-in for db4o's object container (db4o is not served): the stored objects in memory, and
 * in the file what was last committed (by commit or close), written as JSON with Gson.
 */
package com.db4o;

import com.db4o.query.Predicate;
import com.db4o.query.Query;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ObjectContainer {

    private static final Gson gson = new Gson();
    private File file;
    private List<Object> objects = new ArrayList<Object>();
    private boolean closed = false;

    ObjectContainer(String fileName) {
        file = new File(fileName);
        if (!file.exists()) {
            return;
        }
        try {
            for (JsonElement element : JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                Class<?> clazz = Class.forName(entry.get("class").getAsString(), true, ObjectContainer.class.getClassLoader());
                objects.add(gson.fromJson(entry.get("object"), clazz));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public ObjectContainer ext() {
        return this;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Commits the open changes, as db4o's close does, then closes. */
    public void close() {
        if (!closed) {
            commit();
        }
        closed = true;
    }

    /** Adds an object that is not stored yet; a stored object is already up to date. */
    public void store(Object object) {
        if (indexOf(object) < 0) {
            objects.add(object);
        }
    }

    public void delete(Object object) {
        int index = indexOf(object);
        if (index >= 0) {
            objects.remove(index);
        }
    }

    /** The position of this very object among the stored ones, or -1. */
    private int indexOf(Object object) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    /** Writes the stored objects to the file. */
    public void commit() {
        JsonArray array = new JsonArray();
        for (Object object : objects) {
            JsonObject entry = new JsonObject();
            entry.addProperty("class", object.getClass().getName());
            entry.add("object", gson.toJsonTree(object));
            array.add(entry);
        }
        try {
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    public List<Object> extent(Class clazz) {
        List<Object> result = new ArrayList<Object>();
        for (Object object : objects) {
            if (clazz.isInstance(object)) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * The stored objects of the prototype's class whose fields equal each of the prototype's fields
     * that is not null, 0 or false; a plain Object matches every stored object.
     */
    public <T> ObjectSet<T> queryByExample(Object prototype) {
        List<Object> result = new ArrayList<Object>();
        for (Object object : extent(prototype.getClass())) {
            if (matches(prototype, object)) {
                result.add(object);
            }
        }
        return new ObjectSet<T>((List<T>) result);
    }

    private static boolean matches(Object prototype, Object object) {
        for (Class<?> c = prototype.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object wanted = field.get(prototype);
                    boolean unset = wanted == null || Boolean.FALSE.equals(wanted)
                            || (wanted instanceof Number && ((Number) wanted).doubleValue() == 0);
                    if (!unset && !wanted.equals(field.get(object))) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return true;
    }

    /** The value of the named field of object, looked up in its class and superclasses. */
    public static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass());
    }

    public Query query() {
        return new Query(this);
    }

    public <T> ObjectSet<T> query(Predicate<T> predicate) {
        List<T> result = new ArrayList<T>();
        for (Object object : objects) {
            try {
                if (predicate.match((T) object)) {
                    result.add((T) object);
                }
            } catch (ClassCastException e) {
                // an object of another class than the predicate's
            }
        }
        return new ObjectSet<T>(result);
    }
}
