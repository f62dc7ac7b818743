/*
 * Stand-in for com.google.firebase.database.DataSnapshot (see FirebaseDatabase in this folder): an
 * unchanging copy of one node. Integers come back as Long, objects as maps.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> parts = FirebaseDatabase.split(Collections.emptyList(), path);
        return new DataSnapshot(parts.get(parts.size() - 1), FirebaseDatabase.get(value, parts), null);
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }

    /** In the query's order for a query's snapshot, else in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : FirebaseDatabase.orderedKeys(value, orderBy)) {
            children.add(new DataSnapshot(childKey, ((Map<?, ?>) value).get(childKey), null));
        }
        return children;
    }
}
