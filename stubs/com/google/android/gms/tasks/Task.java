// Stand-in for Google Play services (not rebuilt here): a task that has already succeeded with its result.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
