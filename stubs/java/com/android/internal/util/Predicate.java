package com.android.internal.util;

/**
 * Stand-in for the platform's hidden interface that Fresco 0.12 calls (to clear its memory caches).
 * Older Android releases carry it; the SDK 35 runtime the app runs on here does not.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
