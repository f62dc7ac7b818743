/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
 * no registry here serves. A small working in-memory tree: each app process (each Application) gets
 * a fresh copy loaded from the JSON file, in the database's export format, that the system property
 * "launchbox.database" names (no property: an empty tree). Listener events are posted to the main
 * looper, as the real client delivers them, never inside the registering call.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An in-memory tree of plain maps serves reads, writes and listeners: each write builds a new root
 * by copying the maps along its path, then compares the old and new values at every registered
 * path and posts value or child events for what differs.
 */
public class FirebaseDatabase {

    private static final String JSON_PROPERTY = "launchbox.database";

    private static FirebaseDatabase instance;
    private static Application owner;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseDatabase(load(System.getProperty(JSON_PROPERTY)));
            owner = application;
        }
        return instance;
    }

    /**
     * This stub ignores the flag, and nothing is ever written to disk; the real client with
     * persistence on caches data on the device so that it is still there after a restart.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(Collections.emptyList(), path));
    }

    private static Object load(String file) {
        if (file == null || file.isEmpty()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return normalize(new JSONObject(json));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load database file " + file, e);
        }
    }

    // ---- tree ----

    static List<String> split(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    /** Turns JSON and Java values into the tree's form: maps, String, Long, Double, Boolean; empty is null. */
    static Object normalize(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putChild(map, key, object.opt(key));
            }
        } else if (value instanceof JSONArray) {
            // Arrays become maps keyed "0", "1" and so on, and are read back that way; the real
            // client's getValue can return a List when the keys look like array indexes.
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                putChild(map, String.valueOf(i), array.opt(i));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(map, String.valueOf(i), list.get(i));
            }
        } else if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            // Any other object, such as an instance of an app's own class, is stored here just as
            // it is; the real client turns such objects into maps built from their public fields
            // and getters.
            return value;
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = normalize(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Copy on write: the maps along the path are copied, so an old root stays as it was. */
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> copy = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<>();
        String key = path.get(index);
        Object child = with(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // ---- ordering: keys that are integers first (numerically), then strings ----

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Missing values first, then false, true, numbers, strings, objects; equal values by key. */
    static List<String> orderedKeys(Object node, String orderBy) {
        List<String> keys = new ArrayList<>();
        if (!(node instanceof Map)) {
            return keys;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        for (Object key : map.keySet()) {
            keys.add((String) key);
        }
        Comparator<String> order = KEY_ORDER;
        if (orderBy != null) {
            List<String> byPath = split(Collections.emptyList(), orderBy);
            Comparator<String> byValue = (a, b) -> compareValues(get(map.get(a), byPath), get(map.get(b), byPath));
            order = byValue.thenComparing(KEY_ORDER);
        }
        keys.sort(order);
        return keys;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int ranks = Integer.compare(rank(a), rank(b));
        if (ranks != 0) return ranks;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    // ---- reads, writes and listeners ----

    synchronized void set(List<String> path, Object value) {
        Object oldRoot = root;
        root = with(root, path, 0, normalize(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.deliver(get(oldRoot, registration.query.path), get(root, registration.query.path), false);
        }
    }

    synchronized void register(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration registration = new Registration(query, valueListener, childListener);
        if (!once) {
            registrations.add(registration);
        }
        registration.deliver(null, get(root, query.path), true);
    }

    /** Removes the listener from every query at this path; events already posted to it are dropped. */
    synchronized void unregister(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.query.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                registration.unregistered = true;
                it.remove();
            }
        }
    }

    private final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean unregistered;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /** The first delivery of a value listener comes even for a missing node, as the real client does. */
        void deliver(Object oldValue, Object newValue, boolean first) {
            if (valueListener != null) {
                if (first || !Objects.equals(oldValue, newValue)) {
                    DataSnapshot snapshot = snapshot(newValue);
                    post(() -> valueListener.onDataChange(snapshot));
                }
                return;
            }
            Map<?, ?> oldChildren = oldValue instanceof Map ? (Map<?, ?>) oldValue : Collections.emptyMap();
            for (String key : orderedKeys(oldValue, query.orderBy)) {
                if (get(newValue, Collections.singletonList(key)) == null) {
                    DataSnapshot removed = new DataSnapshot(key, oldChildren.get(key), null);
                    post(() -> childListener.onChildRemoved(removed));
                }
            }
            String previous = null;
            for (String key : orderedKeys(newValue, query.orderBy)) {
                Object child = ((Map<?, ?>) newValue).get(key);
                DataSnapshot snapshot = new DataSnapshot(key, child, null);
                String previousKey = previous;
                if (!oldChildren.containsKey(key)) {
                    post(() -> childListener.onChildAdded(snapshot, previousKey));
                } else if (!Objects.equals(oldChildren.get(key), child)) {
                    post(() -> childListener.onChildChanged(snapshot, previousKey));
                }
                previous = key;
            }
        }

        private void post(Runnable event) {
            mainHandler.post(() -> {
                if (!unregistered) {
                    event.run();
                }
            });
        }

        private DataSnapshot snapshot(Object value) {
            List<String> path = query.path;
            return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value, query.orderBy);
        }
    }
}
