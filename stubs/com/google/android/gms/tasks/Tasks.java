// Stand-in for the unavailable Play-services tasks library (brought by firebase-messaging, not served):
// already finished tasks, which is all the FirebaseMessaging stand-in's getToken() needs.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Done<TResult>(result, null);
    }

    /**
     * A null exception is not rejected in this stub, so the task acts as a success with a null
     * result; the Play-services Tasks.forException throws on null.
     */
    public static <TResult> Task<TResult> forException(Exception e) {
        return new Done<TResult>(null, e);
    }

    private static final class Done<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        Done(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super TResult> listener) {
            if (exception == null) {
                executor.execute(new Runnable() {
                    @Override public void run() { listener.onSuccess(result); }
                });
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(Executor executor, final OnFailureListener listener) {
            if (exception != null) {
                executor.execute(new Runnable() {
                    @Override public void run() { listener.onFailure(exception); }
                });
            }
            return this;
        }
    }
}
