/*
 * Stand-in for com.google.firebase.database.DatabaseReference (see FirebaseDatabase in this
 * folder). setValue and removeValue change the served data the way another client would, and fire
 * the listeners.
 */
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.split(path, pathString));
    }

    /** Takes maps, lists, strings, numbers, booleans or null, as the real client does. */
    public void setValue(Object value) {
        database.set(path, value);
    }

    public void removeValue() {
        setValue(null);
    }
}
