/*
 * Registers, with the server passed to init, a parameter descriptor for each stored procedure
 * listed below, keyed by the procedure's qualified name. For each procedure, init creates a
 * CallableStatementInfo named after it, adds its parameters one at a time as a mode, a name and a
 * java.sql.Types code, calls build, and then hands the descriptor to addCallableStatementInfo
 * under the same name. The class holds no fields, so all of its work happens in the single call to
 * init. Parameters are added in the order written here, and that order is the order each
 * descriptor receives them.
 */
package com.solbevex.crt.db;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

import java.sql.Types;

/**
 * Stateless producer. init can be called on any ISIntegrityServerImpl, and each call builds new
 * descriptors and registers them again on that server. Nothing here reads anything back from the
 * server.
 */
public class CSICreator implements CallableStatementInfoProducer {

    // Parameter modes: 1 = IN, 2 = OUT, 3 = IN/OUT
    public void init(ISIntegrityServerImpl server) {
        // One working variable serves every block. Each block reassigns it to a new
        // CallableStatementInfo before its first add. Without that reassignment, a block's
        // parameters would be added to the previous block's object instead of a fresh one.
        CallableStatementInfo csi;
        // Most PROCESS_ROW blocks share this block's shape. P_EVENT (IN) comes first, the row id
        // as IN/OUT second, and P_LAST_UPDATED_BY third. The table's own columns follow, then
        // P_USR_DBG, then O_LAST_UPDATE_DATE and the three message outputs.
        csi = new CallableStatementInfo("KCRT_HDR_TYPES_FIELD_GROUPS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		// Mode 3 sends a value in and reads the procedure's value back in the same slot. That is
		// why the row id never appears again among the O_ outputs.
		csi.add(3, "P_HDR_TYPES_FIELD_GROUP_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_HEADER_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_FIELD_GROUP_ID", Types.INTEGER);
		// In every block that declares it, P_USR_DBG is an INTEGER and is the last input before
		// the outputs. New inputs in those blocks go above it to keep that layout.
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        // Types.TIMESTAMP carries a time of day as well as a date, so O_LAST_UPDATE_DATE comes
        // back with full precision rather than as a bare date.
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        // Most blocks end with the same trio in the same order: O_MESSAGE_TYPE as INTEGER, then
        // O_MESSAGE_NAME and O_MESSAGE as VARCHAR. The two exceptions are the copy-request and
        // move-workflow blocks near the end.
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		// Each block calls build after its last add and before registration. Every block in this
		// method follows that sequence of new, add, build, register.
		csi.build();
        // The registration key is typed a second time. It must match the string given to the
        // constructor, or the descriptor is stored under a name that differs from its own. Each
        // key in this method is used only once.
        server.addCallableStatementInfo("KCRT_HDR_TYPES_FIELD_GROUPS_TH.PROCESS_ROW", csi);
        // Header-detail row handler using the standard frame. Between the scalar inputs and
        // P_USR_DBG it carries fifty VARCHAR pairs, each P_PARAMETERn followed by its
        // P_VISIBLE_PARAMETERn for n from 1 to 50. That makes 100 parameters in that stretch
        // alone.
        csi = new CallableStatementInfo("KCRT_REQ_HEADER_DETAILS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_REQ_HEADER_DETAIL_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		// P_BATCH_NUMBER is the last scalar input before the pairs. P_PARAMETER1 is therefore the
		// seventh parameter here: event, id, updater, request, request type, batch, then
		// P_PARAMETER1.
		csi.add(1, "P_BATCH_NUMBER", Types.INTEGER);
		csi.add(1, "P_PARAMETER1", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER1", Types.VARCHAR);
		csi.add(1, "P_PARAMETER2", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER2", Types.VARCHAR);
		csi.add(1, "P_PARAMETER3", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER3", Types.VARCHAR);
		csi.add(1, "P_PARAMETER4", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER4", Types.VARCHAR);
		csi.add(1, "P_PARAMETER5", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER5", Types.VARCHAR);
		csi.add(1, "P_PARAMETER6", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER6", Types.VARCHAR);
		csi.add(1, "P_PARAMETER7", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER7", Types.VARCHAR);
		csi.add(1, "P_PARAMETER8", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER8", Types.VARCHAR);
		csi.add(1, "P_PARAMETER9", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER9", Types.VARCHAR);
		csi.add(1, "P_PARAMETER10", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER10", Types.VARCHAR);
		csi.add(1, "P_PARAMETER11", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER11", Types.VARCHAR);
		csi.add(1, "P_PARAMETER12", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER12", Types.VARCHAR);
		csi.add(1, "P_PARAMETER13", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER13", Types.VARCHAR);
		csi.add(1, "P_PARAMETER14", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER14", Types.VARCHAR);
		csi.add(1, "P_PARAMETER15", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER15", Types.VARCHAR);
		csi.add(1, "P_PARAMETER16", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER16", Types.VARCHAR);
		csi.add(1, "P_PARAMETER17", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER17", Types.VARCHAR);
		csi.add(1, "P_PARAMETER18", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER18", Types.VARCHAR);
		csi.add(1, "P_PARAMETER19", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER19", Types.VARCHAR);
		csi.add(1, "P_PARAMETER20", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER20", Types.VARCHAR);
		csi.add(1, "P_PARAMETER21", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER21", Types.VARCHAR);
		csi.add(1, "P_PARAMETER22", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER22", Types.VARCHAR);
		csi.add(1, "P_PARAMETER23", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER23", Types.VARCHAR);
		csi.add(1, "P_PARAMETER24", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER24", Types.VARCHAR);
		csi.add(1, "P_PARAMETER25", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER25", Types.VARCHAR);
		csi.add(1, "P_PARAMETER26", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER26", Types.VARCHAR);
		csi.add(1, "P_PARAMETER27", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER27", Types.VARCHAR);
		csi.add(1, "P_PARAMETER28", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER28", Types.VARCHAR);
		csi.add(1, "P_PARAMETER29", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER29", Types.VARCHAR);
		csi.add(1, "P_PARAMETER30", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER30", Types.VARCHAR);
		csi.add(1, "P_PARAMETER31", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER31", Types.VARCHAR);
		csi.add(1, "P_PARAMETER32", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER32", Types.VARCHAR);
		csi.add(1, "P_PARAMETER33", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER33", Types.VARCHAR);
		csi.add(1, "P_PARAMETER34", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER34", Types.VARCHAR);
		csi.add(1, "P_PARAMETER35", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER35", Types.VARCHAR);
		csi.add(1, "P_PARAMETER36", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER36", Types.VARCHAR);
		csi.add(1, "P_PARAMETER37", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER37", Types.VARCHAR);
		csi.add(1, "P_PARAMETER38", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER38", Types.VARCHAR);
		csi.add(1, "P_PARAMETER39", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER39", Types.VARCHAR);
		csi.add(1, "P_PARAMETER40", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER40", Types.VARCHAR);
		csi.add(1, "P_PARAMETER41", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER41", Types.VARCHAR);
		csi.add(1, "P_PARAMETER42", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER42", Types.VARCHAR);
		csi.add(1, "P_PARAMETER43", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER43", Types.VARCHAR);
		csi.add(1, "P_PARAMETER44", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER44", Types.VARCHAR);
		csi.add(1, "P_PARAMETER45", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER45", Types.VARCHAR);
		csi.add(1, "P_PARAMETER46", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER46", Types.VARCHAR);
		csi.add(1, "P_PARAMETER47", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER47", Types.VARCHAR);
		csi.add(1, "P_PARAMETER48", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER48", Types.VARCHAR);
		csi.add(1, "P_PARAMETER49", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER49", Types.VARCHAR);
		csi.add(1, "P_PARAMETER50", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER50", Types.VARCHAR);
		// The pairs stop at 50. A fifty-first pair would go directly above this line, so that
		// P_USR_DBG stays the last input.
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQ_HEADER_DETAILS_TH.PROCESS_ROW", csi);
        // Request row handler. It follows the standard frame but returns two timestamps,
        // O_LAST_UPDATE_DATE and O_ENTITY_LAST_UPDATE_DATE, before the message outputs.
        csi = new CallableStatementInfo("KCRT_REQUESTS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_REQUEST_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_SUBTYPE_ID", Types.INTEGER);
		csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
		// P_RELEASE_DATE is an IN TIMESTAMP. It is one of only two date-typed inputs in this
		// method; the other is P_SCHEDULE_DATE in the move-workflow block, which uses DATE.
		csi.add(1, "P_RELEASE_DATE", Types.TIMESTAMP);
		csi.add(1, "P_STATUS_ID", Types.INTEGER);
		csi.add(1, "P_WORKFLOW_ID", Types.INTEGER);
		csi.add(1, "P_DEPARTMENT_CODE", Types.VARCHAR);
		csi.add(1, "P_PRIORITY_CODE", Types.VARCHAR);
		csi.add(1, "P_APPLICATION", Types.VARCHAR);
		csi.add(1, "P_ASSIGNED_TO_USER_ID", Types.INTEGER);
		csi.add(1, "P_ASSIGNED_TO_GROUP_ID", Types.INTEGER);
		csi.add(1, "P_PROJECT_CODE", Types.VARCHAR);
		csi.add(1, "P_CONTACT_ID", Types.INTEGER);
		csi.add(1, "P_UPDATED_FLAG", Types.VARCHAR);
		csi.add(1, "P_RELEASED_FLAG", Types.VARCHAR);
		csi.add(1, "P_COMPANY", Types.VARCHAR);
		csi.add(1, "P_PERCENT_COMPLETE", Types.INTEGER);
		// P_USER_DATA_SET_CONTEXT_ID precedes twenty VARCHAR pairs, each P_USER_DATAn followed by
		// P_VISIBLE_USER_DATAn for n from 1 to 20. KCRT_CONTACTS_TH.PROCESS_ROW repeats exactly
		// this run.
		csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", Types.INTEGER);
		csi.add(1, "P_USER_DATA1", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA1", Types.VARCHAR);
		csi.add(1, "P_USER_DATA2", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA2", Types.VARCHAR);
		csi.add(1, "P_USER_DATA3", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA3", Types.VARCHAR);
		csi.add(1, "P_USER_DATA4", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA4", Types.VARCHAR);
		csi.add(1, "P_USER_DATA5", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA5", Types.VARCHAR);
		csi.add(1, "P_USER_DATA6", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA6", Types.VARCHAR);
		csi.add(1, "P_USER_DATA7", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA7", Types.VARCHAR);
		csi.add(1, "P_USER_DATA8", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA8", Types.VARCHAR);
		csi.add(1, "P_USER_DATA9", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA9", Types.VARCHAR);
		csi.add(1, "P_USER_DATA10", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA10", Types.VARCHAR);
		csi.add(1, "P_USER_DATA11", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA11", Types.VARCHAR);
		csi.add(1, "P_USER_DATA12", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA12", Types.VARCHAR);
		csi.add(1, "P_USER_DATA13", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA13", Types.VARCHAR);
		csi.add(1, "P_USER_DATA14", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA14", Types.VARCHAR);
		csi.add(1, "P_USER_DATA15", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA15", Types.VARCHAR);
		csi.add(1, "P_USER_DATA16", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA16", Types.VARCHAR);
		csi.add(1, "P_USER_DATA17", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA17", Types.VARCHAR);
		csi.add(1, "P_USER_DATA18", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA18", Types.VARCHAR);
		csi.add(1, "P_USER_DATA19", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA19", Types.VARCHAR);
		csi.add(1, "P_USER_DATA20", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA20", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        // This second timestamp sits between O_LAST_UPDATE_DATE and O_MESSAGE_TYPE. Only this
        // block and the two contact blocks declare it.
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUESTS_TH.PROCESS_ROW", csi);
        // A short row handler. Apart from the standard frame, it carries only the status name and
        // three VARCHAR flag columns.
        csi = new CallableStatementInfo("KCRT_STATUSES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_STATUS_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_STATUS_NAME", Types.VARCHAR);
		csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
		csi.add(1, "P_AUTO_LINK_FLAG", Types.VARCHAR);
		csi.add(1, "P_SYSTEM_STATUS_FLAG", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_STATUSES_TH.PROCESS_ROW", csi);
        // This block breaks the row-handler shape. There is no IN/OUT id, P_LAST_UPDATED_BY comes
        // before P_REQUEST_TYPE_STATUS_ID, that id is plain IN, and no O_LAST_UPDATE_DATE is
        // returned.
        csi = new CallableStatementInfo("KCRT_REQUEST_TYPE_STATUSES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_STATUS_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		// P_IN_LIST goes in as a single VARCHAR, so any list of entries the procedure receives
		// here travels as one string rather than as separate parameters.
		csi.add(1, "P_IN_LIST", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        // O_ENTITY_LIST replaces O_LAST_UPDATE_DATE in this block's outputs. Like P_IN_LIST, it
        // comes back as one VARCHAR string.
        csi.add(2, "O_ENTITY_LIST", Types.VARCHAR);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUEST_TYPE_STATUSES_TH.PROCESS_ROW", csi);
        // Field-dependency row handler. After the request-type-status id and the field id come six
        // VARCHAR flag inputs, from P_HEADER_FIELD_FLAG to P_VISIBLE_FIELD_FLAG, and then
        // P_USR_DBG.
        csi = new CallableStatementInfo("KCRT_FIELD_DEPENDENCIES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_FIELD_DEPENDENCY_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_STATUS_ID", Types.INTEGER);
		csi.add(1, "P_FIELD_ID", Types.INTEGER);
		csi.add(1, "P_HEADER_FIELD_FLAG", Types.VARCHAR);
		csi.add(1, "P_REQUIRED_FIELD_FLAG", Types.VARCHAR);
		csi.add(1, "P_DISABLED_FIELD_FLAG", Types.VARCHAR);
		csi.add(1, "P_RECONFIRM_FIELD_FLAG", Types.VARCHAR);
		csi.add(1, "P_CLEAR_FIELD_FLAG", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_FIELD_FLAG", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_FIELD_DEPENDENCIES_TH.PROCESS_ROW", csi);
        // Standard row-handler frame, with P_REQUEST_TYPE_ID placed ahead of the sub-type's own
        // name, description and enabled flag.
        csi = new CallableStatementInfo("KCRT_REQUEST_SUB_TYPES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_REQUEST_SUB_TYPE_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_SUB_TYPE_NAME", Types.VARCHAR);
		csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
		csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_REQUEST_SUB_TYPES_TH.PROCESS_ROW", csi);
		// Neither audit block takes P_EVENT, an IN/OUT id or P_USR_DBG. Each has only IN values,
		// followed by the three message outputs.
		csi = new CallableStatementInfo("KCRT_AUDIT.BUILD_AUDIT_TRIGGER_RHT");
		csi.add(1, "P_REQUEST_HEADER_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		// P_DELETE is a VARCHAR input. This audit block has it and the detail audit block that
		// follows does not.
		csi.add(1, "P_DELETE", Types.VARCHAR);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_AUDIT.BUILD_AUDIT_TRIGGER_RHT", csi);
		// Detail audit variant. It is keyed by P_REQUEST_TYPE_ID instead of
		// P_REQUEST_HEADER_TYPE_ID and has two inputs instead of three.
		csi = new CallableStatementInfo("KCRT_AUDIT.BUILD_AUDIT_TRIGGER_DETAIL");
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_AUDIT.BUILD_AUDIT_TRIGGER_DETAIL", csi);
		// Reference row handler. After P_REQUEST_ID, a reference is described by an INTEGER
		// P_REFERENCE_ID and five VARCHAR columns, ending with P_PRODUCT_SCOPE_TYPE.
		csi = new CallableStatementInfo("KCRT_REQUEST_REFERENCES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_REQUEST_REFERENCE_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_REFERENCE_ID", Types.INTEGER);
		csi.add(1, "P_REFERENCE_TYPE", Types.VARCHAR);
		csi.add(1, "P_REFERENCE_NAME", Types.VARCHAR);
		csi.add(1, "P_REFERENCE_LOCATION", Types.VARCHAR);
		csi.add(1, "P_REFERENCE_DESCRIPTION", Types.VARCHAR);
		csi.add(1, "P_PRODUCT_SCOPE_TYPE", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_REQUEST_REFERENCES_TH.PROCESS_ROW", csi);
		// Same package as the row handler above but a separate registration key. It takes only
		// P_REQUEST_ID, with no updater or debug input, and returns only the message outputs.
		csi = new CallableStatementInfo("KCRT_REQUEST_REFERENCES_TH.TOUCH_REQUEST");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_REQUEST_REFERENCES_TH.TOUCH_REQUEST", csi);
		// Detail row handler with the same fifty parameter pairs as the header-detail block, plus
		// P_PARAMETER_SET_CONTEXT_ID after P_BATCH_NUMBER. Every pair therefore sits one position
		// later: P_PARAMETER1 is eighth here but seventh there.
		csi = new CallableStatementInfo("KCRT_REQUEST_DETAILS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_REQUEST_DETAIL_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_BATCH_NUMBER", Types.INTEGER);
		// This input is the only difference between this block's input list and the header-detail
		// one. Keep it between P_BATCH_NUMBER and P_PARAMETER1.
		csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", Types.INTEGER);
		csi.add(1, "P_PARAMETER1", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER1", Types.VARCHAR);
		csi.add(1, "P_PARAMETER2", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER2", Types.VARCHAR);
		csi.add(1, "P_PARAMETER3", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER3", Types.VARCHAR);
		csi.add(1, "P_PARAMETER4", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER4", Types.VARCHAR);
		csi.add(1, "P_PARAMETER5", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER5", Types.VARCHAR);
		csi.add(1, "P_PARAMETER6", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER6", Types.VARCHAR);
		csi.add(1, "P_PARAMETER7", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER7", Types.VARCHAR);
		csi.add(1, "P_PARAMETER8", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER8", Types.VARCHAR);
		csi.add(1, "P_PARAMETER9", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER9", Types.VARCHAR);
		csi.add(1, "P_PARAMETER10", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER10", Types.VARCHAR);
		csi.add(1, "P_PARAMETER11", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER11", Types.VARCHAR);
		csi.add(1, "P_PARAMETER12", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER12", Types.VARCHAR);
		csi.add(1, "P_PARAMETER13", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER13", Types.VARCHAR);
		csi.add(1, "P_PARAMETER14", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER14", Types.VARCHAR);
		csi.add(1, "P_PARAMETER15", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER15", Types.VARCHAR);
		csi.add(1, "P_PARAMETER16", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER16", Types.VARCHAR);
		csi.add(1, "P_PARAMETER17", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER17", Types.VARCHAR);
		csi.add(1, "P_PARAMETER18", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER18", Types.VARCHAR);
		csi.add(1, "P_PARAMETER19", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER19", Types.VARCHAR);
		csi.add(1, "P_PARAMETER20", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER20", Types.VARCHAR);
		csi.add(1, "P_PARAMETER21", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER21", Types.VARCHAR);
		csi.add(1, "P_PARAMETER22", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER22", Types.VARCHAR);
		csi.add(1, "P_PARAMETER23", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER23", Types.VARCHAR);
		csi.add(1, "P_PARAMETER24", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER24", Types.VARCHAR);
		csi.add(1, "P_PARAMETER25", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER25", Types.VARCHAR);
		csi.add(1, "P_PARAMETER26", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER26", Types.VARCHAR);
		csi.add(1, "P_PARAMETER27", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER27", Types.VARCHAR);
		csi.add(1, "P_PARAMETER28", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER28", Types.VARCHAR);
		csi.add(1, "P_PARAMETER29", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER29", Types.VARCHAR);
		csi.add(1, "P_PARAMETER30", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER30", Types.VARCHAR);
		csi.add(1, "P_PARAMETER31", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER31", Types.VARCHAR);
		csi.add(1, "P_PARAMETER32", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER32", Types.VARCHAR);
		csi.add(1, "P_PARAMETER33", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER33", Types.VARCHAR);
		csi.add(1, "P_PARAMETER34", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER34", Types.VARCHAR);
		csi.add(1, "P_PARAMETER35", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER35", Types.VARCHAR);
		csi.add(1, "P_PARAMETER36", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER36", Types.VARCHAR);
		csi.add(1, "P_PARAMETER37", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER37", Types.VARCHAR);
		csi.add(1, "P_PARAMETER38", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER38", Types.VARCHAR);
		csi.add(1, "P_PARAMETER39", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER39", Types.VARCHAR);
		csi.add(1, "P_PARAMETER40", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER40", Types.VARCHAR);
		csi.add(1, "P_PARAMETER41", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER41", Types.VARCHAR);
		csi.add(1, "P_PARAMETER42", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER42", Types.VARCHAR);
		csi.add(1, "P_PARAMETER43", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER43", Types.VARCHAR);
		csi.add(1, "P_PARAMETER44", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER44", Types.VARCHAR);
		csi.add(1, "P_PARAMETER45", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER45", Types.VARCHAR);
		csi.add(1, "P_PARAMETER46", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER46", Types.VARCHAR);
		csi.add(1, "P_PARAMETER47", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER47", Types.VARCHAR);
		csi.add(1, "P_PARAMETER48", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER48", Types.VARCHAR);
		csi.add(1, "P_PARAMETER49", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER49", Types.VARCHAR);
		csi.add(1, "P_PARAMETER50", Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER50", Types.VARCHAR);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_REQUEST_DETAILS_TH.PROCESS_ROW", csi);
		// Takes a step id, a step result, a request id and a user id, with no debug input. It then
		// declares eleven result outputs before the three message outputs, making it the widest
		// set of outputs in this method.
		csi = new CallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.CHECK_STATUS_DEPENDENCIES");
		csi.add(1, "P_STEP_ID", Types.INTEGER);
		csi.add(1, "P_STEP_RESULT", Types.VARCHAR);
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_USER_ID", Types.INTEGER);
        // The two check results are the only INTEGER outputs in this group. The id lists, token
        // lists and column numbers that follow all come back as VARCHAR strings.
        csi.add(2, "O_REQ_CHECK_RESULT", Types.INTEGER);
        csi.add(2, "O_REC_CHECK_RESULT", Types.INTEGER);
        csi.add(2, "O_REQ_HDR_IDS", Types.VARCHAR);
        csi.add(2, "O_REQ_DET_IDS", Types.VARCHAR);
        csi.add(2, "O_REC_HDR_IDS", Types.VARCHAR);
        csi.add(2, "O_REC_DET_IDS", Types.VARCHAR);
        csi.add(2, "O_REC_TOKENS",Types.VARCHAR);
        csi.add(2, "O_VCLEAR_TOKENS", Types.VARCHAR);
        csi.add(2, "O_NCLEAR_TOKENS", Types.VARCHAR);
        csi.add(2, "O_NCLEAR_COLUMN_NUMS", Types.VARCHAR);
        // O_REQUIRE_NOTE is also the single result of KCRT_FIELD_LOOK_AHEAD.IS_NOTE_REQUIRED,
        // which takes only the step id and step result.
        csi.add(2, "O_REQUIRE_NOTE", Types.VARCHAR);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.CHECK_STATUS_DEPENDENCIES", csi);
		//KCRT_CONTACTS_TH.PROCESS_ROW
    	csi = new CallableStatementInfo("KCRT_CONTACTS_TH.PROCESS_ROW");
    	csi.add(1, "P_EVENT", Types.VARCHAR);
    	csi.add(3, "P_CONTACT_ID", Types.INTEGER );
    	csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    	csi.add(1, "P_FIRST_NAME", Types.VARCHAR);
    	csi.add(1, "P_LAST_NAME", Types.VARCHAR);
    	csi.add(1, "P_FULL_NAME", Types.VARCHAR);
    	csi.add(1, "P_USER_ID", Types.INTEGER);
    	csi.add(1, "P_PHONE_NUMBER", Types.VARCHAR);
    	// Contact details such as phone number, email address and company are all plain VARCHAR
    	// inputs, in the order listed here.
    	csi.add(1, "P_EMAIL_ADDRESS", Types.VARCHAR);
    	csi.add(1, "P_COMPANY", Types.VARCHAR);
    	csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", Types.INTEGER);
    	csi.add(1, "P_USER_DATA1", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA1", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA2", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA2", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA3", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA3", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA4", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA4", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA5", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA5", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA6", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA6", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA7", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA7", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA8", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA8", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA9", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA9", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA10", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA10", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA11", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA11", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA12", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA12", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA13", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA13", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA14", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA14", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA15", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA15", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA16", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA16", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA17", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA17", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA18", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA18", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA19", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA19", Types.VARCHAR);
    	csi.add(1, "P_USER_DATA20", Types.VARCHAR);
    	csi.add(1, "P_VISIBLE_USER_DATA20", Types.VARCHAR);
    	csi.add(1, "P_USR_DBG", Types.INTEGER);
    	csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
    	csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
    	csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    	csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    	csi.add(2, "O_MESSAGE", Types.VARCHAR);
    	csi.build();
    	server.addCallableStatementInfo("KCRT_CONTACTS_TH.PROCESS_ROW", csi);

    	//KCRT_CONTACTS_CP.Copy
    	csi = new CallableStatementInfo("KCRT_CONTACTS_CP.Copy");
    	// The contact id comes first and is IN/OUT. P_LAST_UPDATED_BY comes after the name and
    	// email inputs rather than third, unlike the row handlers.
    	csi.add(3, "P_CONTACT_ID", Types.INTEGER );
    	csi.add(1, "P_FIRST_NAME", Types.VARCHAR);
    	csi.add(1, "P_LAST_NAME", Types.VARCHAR);
    	csi.add(1, "P_FULL_NAME", Types.VARCHAR);
    	csi.add(1, "P_EMAIL_ADDRESS", Types.VARCHAR);
    	csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    	csi.add(1, "P_USR_DBG", Types.INTEGER);
    	// The outputs match the contact row handler's: both timestamps followed by the three
    	// message values.
    	csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
    	csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
    	csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    	csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    	csi.add(2, "O_MESSAGE", Types.VARCHAR);
    	csi.build();
    	server.addCallableStatementInfo("KCRT_CONTACTS_CP.Copy", csi);

		// The key uses the lower-case procedure name run_interface. P_GROUP_ID is IN/OUT and comes
		// first, followed by the source, user and debug inputs and then the message outputs.
		csi = new CallableStatementInfo("KCRT_REQUEST_INT.run_interface");
		csi.add(3, "P_GROUP_ID", Types.INTEGER);
        csi.add(1, "P_SOURCE", Types.VARCHAR);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_REQUEST_INT.run_interface", csi);
		// Standard row handler whose only column inputs are P_USER_ID and P_REQUEST_TYPE_ID.
		csi = new CallableStatementInfo("KCRT_REQUEST_SEARCH_COLUMNS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(3, "P_REQUEST_SEARCH_COLUMN_ID", Types.INTEGER );
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		csi.add(1, "P_USER_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUEST_SEARCH_COLUMNS_TH.PROCESS_ROW", csi);
		// Has no debug input. It returns two TIMESTAMPs and one INTEGER, O_CURRENT_STEP_TXN_ID,
		// before the message outputs.
		csi = new CallableStatementInfo("KCRT_REQUEST_UTIL.GET_LAST_UPDATE_DATE");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(2, "O_REQ_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MAX_REQ_DET_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_CURRENT_STEP_TXN_ID", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUEST_UTIL.GET_LAST_UPDATE_DATE", csi);
		// This block and the next declare identical inputs, P_REQUEST_ID, P_LAST_UPDATED_BY and
		// P_USR_DBG, and identical message outputs. Only the procedure name and key differ.
		csi = new CallableStatementInfo("KCRT_SECURITY_UTILS.UPDATE_REQUEST_SECURITY_DATA");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_SECURITY_UTILS.UPDATE_REQUEST_SECURITY_DATA", csi);
		// Same parameter list as the security-data block above, registered under its own key.
		csi = new CallableStatementInfo("KCRT_FIELD_SECURITY_UTILS.DELETE_REQUEST_FLS_DATA");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_FIELD_SECURITY_UTILS.DELETE_REQUEST_FLS_DATA", csi);
		// Same shape as the two blocks above, except that the second input is P_USER_ID rather
		// than P_LAST_UPDATED_BY.
		csi = new CallableStatementInfo("KCRT_REQUEST_UTIL.POST_SAVE_PROCESSOR");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUEST_UTIL.POST_SAVE_PROCESSOR", csi);
		// The two KDEM_UTIL blocks differ only in their first input: a request type id here, and a
		// request header type id in the next block.
		csi = new CallableStatementInfo("KDEM_UTIL.UPD_DEM_DATA_FOR_REQ_TYPE");
		csi.add(1, "P_REQUEST_TYPE_ID", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KDEM_UTIL.UPD_DEM_DATA_FOR_REQ_TYPE", csi);
		// Apart from its first input, this block is the same as the previous one: user, debug and
		// the three message outputs.
		csi = new CallableStatementInfo("KDEM_UTIL.UPD_DEM_DATA_FOR_REQ_HDR_TYPE");
		csi.add(1, "P_REQUEST_HEADER_TYPE_ID", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KDEM_UTIL.UPD_DEM_DATA_FOR_REQ_HDR_TYPE", csi);
		// KCRT_REQUESTS_TH.update_request_actual_effort
		csi = new CallableStatementInfo("KCRT_REQUESTS_TH.update_request_actual_effort");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		// P_PENDING_WORK_ITEM_UPDATE_ID is a plain INTEGER input placed between the request id and
		// the updater.
		csi.add(1, "P_PENDING_WORK_ITEM_UPDATE_ID", Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
		// This is the only parameter in the method registered as Types.FLOAT, so a fractional
		// value such as 2.5 can be passed. Every other numeric parameter is INTEGER.
		csi.add(1, "P_ACTUAL_EFFORT", Types.FLOAT);
		csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUESTS_TH.update_request_actual_effort", csi);
        
        //KCRT_REQUEST_UTIL.COPY_REQUEST
        csi = new CallableStatementInfo("KCRT_REQUEST_UTIL.COPY_REQUEST");
		csi.add(1, "P_FROM_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_REQUEST_TYPE_NAME", Types.VARCHAR);
		csi.add(1, "P_WORKFLOW_NAME", Types.VARCHAR);
		csi.add(1, "P_USER_ID", Types.INTEGER);
		// The copy options P_COPY_FIELDS, P_COPY_NOTES, P_CREATE_REFERENCE and P_SUBMIT_FLAG are
		// sent as VARCHAR, not as a boolean type.
		csi.add(1, "P_COPY_FIELDS", Types.VARCHAR);
		csi.add(1, "P_COPY_NOTES", Types.VARCHAR);
		csi.add(1, "P_CREATE_REFERENCE", Types.VARCHAR);
		csi.add(1, "P_REF_RELATION", Types.VARCHAR);
		csi.add(1, "P_STATUS_NAME", Types.VARCHAR);
		csi.add(1, "P_SUBMIT_FLAG", Types.VARCHAR);
        csi.add(2, "O_REQUEST_ID", Types.INTEGER);
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUEST_UTIL.COPY_REQUEST", csi);
        
        
        //KCRT_REQUEST_UTIL.MOVE_REQUEST_WORKFLOW
		csi = new CallableStatementInfo("KCRT_REQUEST_UTIL.MOVE_REQUEST_WORKFLOW");
		csi.add(1, "P_REQUEST_ID", Types.INTEGER);
		csi.add(1, "P_USER_ID", Types.INTEGER);
		// Both workflow step sequence values, from and to, are passed as VARCHAR rather than
		// INTEGER.
		csi.add(1, "P_FROM_WORKFLOW_STEP_SEQ", Types.VARCHAR);
		csi.add(1, "P_EVENT", Types.VARCHAR);
		csi.add(1, "P_RESULT_VISIBLE_VALUE", Types.VARCHAR);
		// P_SCHEDULE_DATE is the only parameter here registered as Types.DATE. Every other date
		// value in the method uses TIMESTAMP.
		csi.add(1, "P_SCHEDULE_DATE", Types.DATE);
		csi.add(1, "P_DELEGATE_TO_USERNAME", Types.VARCHAR);
		csi.add(1, "P_TO_WORKFLOW_STEP_SEQ", Types.VARCHAR);
		csi.add(1, "P_RUN_INTERFACE", Types.VARCHAR);	
		csi.build();
        server.addCallableStatementInfo("KCRT_REQUEST_UTIL.MOVE_REQUEST_WORKFLOW", csi);
        
        // Two inputs, the step id and step result, which match the first two inputs of
        // CHECK_STATUS_DEPENDENCIES. It returns O_REQUIRE_NOTE and then the message outputs.
        csi = new CallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.IS_NOTE_REQUIRED");
		csi.add(1, "P_STEP_ID", Types.INTEGER);
		csi.add(1, "P_STEP_RESULT", Types.VARCHAR);
        csi.add(2, "O_REQUIRE_NOTE", Types.VARCHAR);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.IS_NOTE_REQUIRED", csi);
		
        // Same two inputs as the previous block, but it returns only the three message outputs and
        // no note flag.
        csi = new CallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.INSERT_TO_TEMP_WORKFLOW_STEPS");
		csi.add(1, "P_STEP_ID", Types.INTEGER);
		csi.add(1, "P_STEP_RESULT", Types.VARCHAR);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
		csi.add(2, "O_MESSAGE", Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KCRT_FIELD_LOOK_AHEAD.INSERT_TO_TEMP_WORKFLOW_STEPS", csi);
		
    }

}
