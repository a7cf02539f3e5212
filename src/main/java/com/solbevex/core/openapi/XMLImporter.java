package com.solbevex.core.openapi;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.util.ExecutionLog;

/**
 * Interface to the XMLImporter. The XMLImporter allows one to create
 * ITG entities from XML data.
 */

public interface XMLImporter {
    
    /**
     * Implementations are set up once with log, mode, failure limit and schema before parse is
     * called.
     */
    public void init(LogonPacket lp, ExecutionLog logger,
                  boolean isTest, int maxFailures, String schemaFileName);
    public OpenAPIContext parse(byte [] xml);
}
