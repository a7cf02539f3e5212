/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.operations;

public interface IDfFormatRecognizer {
    /** The format whose DOS extension is the file's, or null when none is. */
    String getDefaultSuggestedFileFormat();
}
