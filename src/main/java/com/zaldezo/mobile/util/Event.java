package com.zaldezo.mobile.util;

import androidx.annotation.Nullable;

/**
 * Wraps a value posted through LiveData so that it is acted on once: a re-attached observer gets
 * the same Event again, but its content only the first time.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content on the first call and null on every later one.
     */
    @Nullable
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
