package com.solbevex.core.util;

/**
 * Marker interface for something to be considered a Singleton.
 * */
public interface Singleton {
}
