// Stand-in for the unavailable Play-services tasks library (brought by firebase-messaging, not served,
// GUIDE D1).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
