package com.android.internal.util;

/** The host's part: a hidden framework interface that Fresco needs and android-all 15 lacks. */
public interface Predicate<T> {
    boolean apply(T t);
}
