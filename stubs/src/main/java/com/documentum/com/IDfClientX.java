/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.com;

import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.operations.IDfFormatRecognizer;

public interface IDfClientX {
    IDfClient getLocalClient() throws DfException;

    String getDFCVersion();

    IDfLoginInfo getLoginInfo();

    IDfQuery getQuery();

    IDfId getId(String id);

    IDfFormatRecognizer getFormatRecognizer(IDfSession session, String filePath, String formatHint) throws DfException;
}
