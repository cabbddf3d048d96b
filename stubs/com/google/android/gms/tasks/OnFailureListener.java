// Stand-in for the unavailable Play-services tasks library (brought by firebase-messaging, not served).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
