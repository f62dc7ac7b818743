/*
 * Stand-in for com.google.firebase.database.ChildEventListener (see FirebaseDatabase in this folder).
 * The in-memory tree fires added, changed and removed; it never moves or cancels.
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
