// Stand-in for the unavailable Play-services tasks library (brought by firebase-messaging, not served):
// the result of an asynchronous call, with the listener methods the token path calls.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);
}
