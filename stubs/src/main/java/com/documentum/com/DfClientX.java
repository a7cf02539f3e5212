/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.com;

import com.documentum.fc.client.DfClient;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.Docbase;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLoginInfo;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.operations.IDfFormatRecognizer;

public class DfClientX implements IDfClientX {
    private static final IDfClient LOCAL = new DfClient();

    public IDfClient getLocalClient() throws DfException {
        return LOCAL;
    }

    /** The client API level this stand-in offers. */
    public String getDFCVersion() {
        // Always Docbase.VERSION here, where DFC reports the version of its own library.
        return Docbase.VERSION;
    }

    public IDfLoginInfo getLoginInfo() {
        return new DfLoginInfo();
    }

    public IDfQuery getQuery() {
        return new DfQuery();
    }

    public IDfId getId(String id) {
        return new DfId(id);
    }

    public IDfFormatRecognizer getFormatRecognizer(IDfSession session, String filePath, String formatHint) throws DfException {
        final String format = Docbase.formatOfFile(filePath);
        return new IDfFormatRecognizer() {
            public String getDefaultSuggestedFileFormat() {
                return format;
            }
        };
    }
}
