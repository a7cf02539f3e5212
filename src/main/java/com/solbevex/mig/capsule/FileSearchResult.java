/*
 * Adds nothing to SearchResult; it is only a distinct serializable result type.
 */
package com.solbevex.mig.capsule;

public class FileSearchResult extends SearchResult {
}
