/*
 * Counts the database sessions a fake server connection opens and releases while the section
 * layouts of a request header type are validated. The sessions have no JDBC connection behind
 * them. After validate returns, the count must be back to zero, showing that every session taken
 * on that path was given back.
 */
package com.solbevex.mig.server.agent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.ImportFlags;

public class SectionLayoutAgentTest {

    /**
     * Sessions opened minus sessions released; it ends at zero only if each getNewDBSession is
     * matched by a releaseDBSession.
     */
    private int open;

    @Test
    public void headerTypeNotInTheDestinationReleasesItsSession() throws Exception {
        ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(1)) {
            public DBSession getNewDBSession() {
                open++;
                // A session with a null connection, so validation gets no data from the
                // destination.
                return DBSession.getStandaloneDBSession(this, null);
            }

            public void releaseDBSession(DBSession dbs) {
                open--;
            }

            public boolean getTraceMode() {
                return false;
            }
        };
        SolbevexObject header = new SolbevexObject(39, "Request Header Type", 5, "h", null, null, true, false);
        ChildRowSet layouts = new ChildRowSet(
                SectionLayoutAgent.SECTION_LAYOUTS_DATA_MODEL.getExtractViewName(), "KNTA_REQUEST_HEADER_TYPES_MIGE_V");
        layouts.createRow("1", "5");
        header.addChildRowSet(layouts);

        SectionLayoutAgent.validate(header, serverCon, null, null, new ImportFlags());

        // Any session left unreleased leaves the count above zero.
        assertEquals(0, open);
    }
}
