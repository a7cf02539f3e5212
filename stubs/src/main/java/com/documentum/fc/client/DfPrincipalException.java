/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public class DfPrincipalException extends DfException {
    public DfPrincipalException(String messageId, String message) {
        super(messageId, message);
    }
}
