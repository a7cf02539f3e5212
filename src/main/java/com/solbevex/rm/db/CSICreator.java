/*
 * Registers seven stored-procedure call descriptions with the server, for release and distribution
 * records. For each one, init creates a CallableStatementInfo named after the procedure and adds
 * one entry per parameter. Each entry is a small numeric code, the parameter name and a second
 * numeric code. init then calls build and passes the result to the server under the same name. The
 * single local variable is reassigned to a new object for each procedure, so no description is
 * changed after it has been registered.
 */
package com.solbevex.rm.db;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 * The class has no fields and its constructor does nothing, so nothing is registered until init
 * runs against a server.
 */
public class CSICreator
        implements CallableStatementInfoProducer {

    public CSICreator() {
    }

    /**
     * Every block follows the same order: construct, add all entries, call build, then register. A
     * new entry therefore belongs above its block's build call, next to its neighbours in the
     * list.
     */
    public void init(ISIntegrityServerImpl server) {
        // This list has the event name, then the release ID coded 3, then the audit, name and
        // context fields. Next come 30 parameter pairs, the debug flag, and five entries coded 2,
        // all with the O_ prefix: 71 entries in all. In this class, code 2 appears only on
        // O_-prefixed names, and code 3 appears only on ID, name and updated-by entries.
        CallableStatementInfo csi = new CallableStatementInfo("KREL_RELEASES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_RELEASE_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_RELEASE_NAME", 12);
        csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", 4);
        // Each pair is P_PARAMETERn followed by P_VISIBLE_PARAMETERn, for n from 1 to 30, and
        // every entry in the pairs uses codes 1 and 12. Adding a slot means adding both names of
        // the pair, in that order.
        csi.add(1, "P_PARAMETER1", 12);
        csi.add(1, "P_VISIBLE_PARAMETER1", 12);
        csi.add(1, "P_PARAMETER2", 12);
        csi.add(1, "P_VISIBLE_PARAMETER2", 12);
        csi.add(1, "P_PARAMETER3", 12);
        csi.add(1, "P_VISIBLE_PARAMETER3", 12);
        csi.add(1, "P_PARAMETER4", 12);
        csi.add(1, "P_VISIBLE_PARAMETER4", 12);
        csi.add(1, "P_PARAMETER5", 12);
        csi.add(1, "P_VISIBLE_PARAMETER5", 12);
        csi.add(1, "P_PARAMETER6", 12);
        csi.add(1, "P_VISIBLE_PARAMETER6", 12);
        csi.add(1, "P_PARAMETER7", 12);
        csi.add(1, "P_VISIBLE_PARAMETER7", 12);
        csi.add(1, "P_PARAMETER8", 12);
        csi.add(1, "P_VISIBLE_PARAMETER8", 12);
        csi.add(1, "P_PARAMETER9", 12);
        csi.add(1, "P_VISIBLE_PARAMETER9", 12);
        csi.add(1, "P_PARAMETER10", 12);
        csi.add(1, "P_VISIBLE_PARAMETER10", 12);
        csi.add(1, "P_PARAMETER11", 12);
        csi.add(1, "P_VISIBLE_PARAMETER11", 12);
        csi.add(1, "P_PARAMETER12", 12);
        csi.add(1, "P_VISIBLE_PARAMETER12", 12);
        csi.add(1, "P_PARAMETER13", 12);
        csi.add(1, "P_VISIBLE_PARAMETER13", 12);
        csi.add(1, "P_PARAMETER14", 12);
        csi.add(1, "P_VISIBLE_PARAMETER14", 12);
        csi.add(1, "P_PARAMETER15", 12);
        csi.add(1, "P_VISIBLE_PARAMETER15", 12);
        csi.add(1, "P_PARAMETER16", 12);
        csi.add(1, "P_VISIBLE_PARAMETER16", 12);
        csi.add(1, "P_PARAMETER17", 12);
        csi.add(1, "P_VISIBLE_PARAMETER17", 12);
        csi.add(1, "P_PARAMETER18", 12);
        csi.add(1, "P_VISIBLE_PARAMETER18", 12);
        csi.add(1, "P_PARAMETER19", 12);
        csi.add(1, "P_VISIBLE_PARAMETER19", 12);
        csi.add(1, "P_PARAMETER20", 12);
        csi.add(1, "P_VISIBLE_PARAMETER20", 12);
        csi.add(1, "P_PARAMETER21", 12);
        csi.add(1, "P_VISIBLE_PARAMETER21", 12);
        csi.add(1, "P_PARAMETER22", 12);
        csi.add(1, "P_VISIBLE_PARAMETER22", 12);
        csi.add(1, "P_PARAMETER23", 12);
        csi.add(1, "P_VISIBLE_PARAMETER23", 12);
        csi.add(1, "P_PARAMETER24", 12);
        csi.add(1, "P_VISIBLE_PARAMETER24", 12);
        csi.add(1, "P_PARAMETER25", 12);
        csi.add(1, "P_VISIBLE_PARAMETER25", 12);
        csi.add(1, "P_PARAMETER26", 12);
        csi.add(1, "P_VISIBLE_PARAMETER26", 12);
        csi.add(1, "P_PARAMETER27", 12);
        csi.add(1, "P_VISIBLE_PARAMETER27", 12);
        csi.add(1, "P_PARAMETER28", 12);
        csi.add(1, "P_VISIBLE_PARAMETER28", 12);
        csi.add(1, "P_PARAMETER29", 12);
        csi.add(1, "P_VISIBLE_PARAMETER29", 12);
        csi.add(1, "P_PARAMETER30", 12);
        csi.add(1, "P_VISIBLE_PARAMETER30", 12);
        // In both row-processing blocks, both copy blocks and the cross-reference block, P_USR_DBG
        // comes after the last input and before the O_ entries.
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        // The registration name repeats the constructor string exactly. If one is edited without
        // the other, the description is registered under a name that differs from its own.
        server.addCallableStatementInfo("KREL_RELEASES_TH.PROCESS_ROW", csi);
        // The copy description has only three entries coded 3 (release ID, updating user and
        // name), then the debug flag and the same five O_ entries as the row-processing call.
        csi = new CallableStatementInfo("KREL_RELEASES_CP.COPY");
        csi.add(3, "P_RELEASE_ID", 4);
        csi.add(3, "P_LAST_UPDATED_BY", 4);
        csi.add(3, "P_RELEASE_NAME", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KREL_RELEASES_CP.COPY", csi);
        // Unlike the row-processing calls, this list has a single parameter pair and no
        // O_ENTITY_LAST_UPDATE_DATE entry, so it ends with four O_ entries instead of five.
        csi = new CallableStatementInfo("KREL_RELEASE_UTIL.PROCESS_CR");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_REFERENCE_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_TARGET_TYPE_CODE", 12);
        csi.add(1, "P_REF_RELATIONSHIP_ID", 4);
        csi.add(1, "P_SOURCE_ENTITY_ID", 4);
        csi.add(1, "P_SOURCE_ID", 4);
        csi.add(1, "P_ORIGINAL_SOURCE_ID", 4);
        csi.add(1, "P_SOURCE_NAME", 12);
        csi.add(1, "P_REVERSE_REFERENCE_ID", 4);
        csi.add(1, "P_ENABLED_FLAG", 12);
        csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", 4);
        csi.add(1, "P_PARAMETER1", 12);
        csi.add(1, "P_VISIBLE_PARAMETER1", 12);
        csi.add(1, "P_RUN_BEFORE", 12);
        csi.add(1, "P_RUN_AFTER", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KREL_RELEASE_UTIL.PROCESS_CR", csi);
        // Follows the release row call, but has 20 USER_DATA/VISIBLE_USER_DATA pairs instead of 30
        // parameter pairs. Before the pairs come distribution fields such as release ID, status,
        // workflow ID and feedback values, all coded 1.
        csi = new CallableStatementInfo("KREL_DISTRIBUTIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_DISTRIBUTION_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_RELEASE_ID", 4);
        csi.add(1, "P_DISTRIBUTION_NAME", 12);
        csi.add(1, "P_STATUS_CODE", 12);
        csi.add(1, "P_RELEASED_FLAG", 12);
        csi.add(1, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_FEEDBACK_FLAG", 12);
        csi.add(1, "P_FEEDBACK_CODE", 12);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", 4);
        csi.add(1, "P_USER_DATA1", 12);
        csi.add(1, "P_VISIBLE_USER_DATA1", 12);
        csi.add(1, "P_USER_DATA2", 12);
        csi.add(1, "P_VISIBLE_USER_DATA2", 12);
        csi.add(1, "P_USER_DATA3", 12);
        csi.add(1, "P_VISIBLE_USER_DATA3", 12);
        csi.add(1, "P_USER_DATA4", 12);
        csi.add(1, "P_VISIBLE_USER_DATA4", 12);
        csi.add(1, "P_USER_DATA5", 12);
        csi.add(1, "P_VISIBLE_USER_DATA5", 12);
        csi.add(1, "P_USER_DATA6", 12);
        csi.add(1, "P_VISIBLE_USER_DATA6", 12);
        csi.add(1, "P_USER_DATA7", 12);
        csi.add(1, "P_VISIBLE_USER_DATA7", 12);
        csi.add(1, "P_USER_DATA8", 12);
        csi.add(1, "P_VISIBLE_USER_DATA8", 12);
        csi.add(1, "P_USER_DATA9", 12);
        csi.add(1, "P_VISIBLE_USER_DATA9", 12);
        csi.add(1, "P_USER_DATA10", 12);
        csi.add(1, "P_VISIBLE_USER_DATA10", 12);
        csi.add(1, "P_USER_DATA11", 12);
        csi.add(1, "P_VISIBLE_USER_DATA11", 12);
        csi.add(1, "P_USER_DATA12", 12);
        csi.add(1, "P_VISIBLE_USER_DATA12", 12);
        csi.add(1, "P_USER_DATA13", 12);
        csi.add(1, "P_VISIBLE_USER_DATA13", 12);
        csi.add(1, "P_USER_DATA14", 12);
        csi.add(1, "P_VISIBLE_USER_DATA14", 12);
        csi.add(1, "P_USER_DATA15", 12);
        csi.add(1, "P_VISIBLE_USER_DATA15", 12);
        csi.add(1, "P_USER_DATA16", 12);
        csi.add(1, "P_VISIBLE_USER_DATA16", 12);
        csi.add(1, "P_USER_DATA17", 12);
        csi.add(1, "P_VISIBLE_USER_DATA17", 12);
        csi.add(1, "P_USER_DATA18", 12);
        csi.add(1, "P_VISIBLE_USER_DATA18", 12);
        csi.add(1, "P_USER_DATA19", 12);
        csi.add(1, "P_VISIBLE_USER_DATA19", 12);
        csi.add(1, "P_USER_DATA20", 12);
        csi.add(1, "P_VISIBLE_USER_DATA20", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KREL_DISTRIBUTIONS_TH.PROCESS_ROW", csi);
        // Same shape as the release copy description, with distribution ID and distribution name
        // in place of release ID and release name.
        csi = new CallableStatementInfo("KREL_DISTRIBUTIONS_CP.COPY");
        csi.add(3, "P_DISTRIBUTION_ID", 4);
        csi.add(3, "P_LAST_UPDATED_BY", 4);
        csi.add(3, "P_DISTRIBUTION_NAME", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KREL_DISTRIBUTIONS_CP.COPY", csi);
        // This block and the next differ from the others. They put P_LAST_UPDATED_BY and P_USR_DBG
        // first, give P_DISTRIBUTION_ID code 1 instead of 3, and end with only the three message
        // entries, with no date entries.
        csi = new CallableStatementInfo("KREL_DISTRIBUTIONS_TH.Save_Placeholder_Package");
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(1, "P_DISTRIBUTION_ID", 4);
        csi.add(1, "P_ORIG_PACKAGE_ID", 4);
        csi.add(1, "P_RUN_GROUP", 4);
        csi.add(1, "P_ENABLED_FLAG", 12);
        csi.add(1, "P_FOR_DIST_COPY", 12);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KREL_DISTRIBUTIONS_TH.Save_Placeholder_Package", csi);
        // The shortest list: updating user, debug flag and distribution ID, followed by the same
        // three message entries as the placeholder call.
        csi = new CallableStatementInfo("KREL_DISTRIBUTIONS_TH.Create_Run_Groups");
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(1, "P_DISTRIBUTION_ID", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KREL_DISTRIBUTIONS_TH.Create_Run_Groups", csi);
    }
}
