/*
 * Adapts instance-set creation to distributions: a thread named for distributions, source type
 * code "DIST", and a query for a distribution's last update time.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBConstants;

public class DistInstanceSetCreateWorkerThread extends WFInstanceSetCreateWorkerThread implements DBConstants {

    public DistInstanceSetCreateWorkerThread() {
        super("DistInstanceSetCreateWorkerThread");
    }

    protected String getInstanceSourceTypeCode() {
        return "DIST";
    }

    protected String getTimestampQuery() {
        // The single "?" is bound to the distribution ID.
        return "SELECT DIST.entity_last_update_date FROM KREL_DISTRIBUTIONS DIST WHERE DIST.distribution_id = ?";
    }
}
