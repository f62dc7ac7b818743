/*
 * Stand-in for com.google.firebase.database.DatabaseError (see FirebaseDatabase in this folder).
 * The in-memory tree never cancels a listener, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
