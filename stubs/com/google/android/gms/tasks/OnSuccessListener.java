// Stand-in for the unavailable Play-services tasks library (brought by firebase-messaging, not served).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
