/*
 * Registers a fixed catalogue of fifteen stored-procedure call descriptors with the server passed
 * to init, each keyed by its qualified procedure name. For each procedure the single method does
 * four things in order. It creates a new CallableStatementInfo, appends one entry per parameter (a
 * numeric mode of 1, 2 or 3, the parameter name and a java.sql.Types code), calls build, and hands
 * the result to addCallableStatementInfo under the same name. The class holds no state of its own,
 * and each descriptor is fully built before it is registered and is not touched afterwards. Across
 * all blocks, names starting with O_ always carry mode 2 and names starting with P_ carry mode 1
 * or 3.
 */
package com.solbevex.dlv.db;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 * A producer with no fields and no constructor logic, so creating an instance has no effect; all
 * behaviour lives in init.
 */
public class CSICreator implements CallableStatementInfoProducer {

	/**
	 * Runs fifteen independent blocks one after another, each following the same create, add,
	 * build, register steps. No block reads anything another block produced, so the blocks could
	 * be reordered, but the steps inside a block could not. Nothing is checked about server: a
	 * null server fails with a NullPointerException at the first addCallableStatementInfo call,
	 * after the first descriptor has already been built.
	 */
	public void init(ISIntegrityServerImpl server) {
		// A single local reused for every block. Each block assigns a fresh CallableStatementInfo
		// before adding to it, so entries never carry over from one procedure into the next, and
		// an earlier object stays reachable only through whatever the server kept.
		CallableStatementInfo csi;
		
		// The constructor string and the key passed to addCallableStatementInfo at the end of the
		// block are the same literal, and nothing in this method ties the two together, so
		// renaming one means renaming the other; all fifteen keys in the method are distinct.
		csi = new CallableStatementInfo("KDLV_CONC_REQUESTS.GET_CONC_REQUEST_FILES");
		// Entries are appended in the order written, and that order is the only sequencing
		// information the descriptor receives, so moving an add call changes the descriptor even
		// when its name and type stay the same. This block has 14 entries: 3 in mode 1 and 11 in
		// mode 2.
		csi.add(1, "P_DEST_ENV_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_CONC_REQUEST_ID", java.sql.Types.INTEGER);
		// Eight consecutive mode 2 entries, all VARCHAR, including O_PARENT_REQUEST_ID, so that
		// value is declared as text, unlike the INTEGER P_CONC_REQUEST_ID above.
		csi.add(2, "O_LOGFILE_NODE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_LOGFILE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_NODE_USER", java.sql.Types.VARCHAR);
		csi.add(2, "O_NODE_PASSWORD", java.sql.Types.VARCHAR);
		csi.add(2, "O_OUTFILE_NODE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_OUTFILE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_COMPLETION_TEXT", java.sql.Types.VARCHAR);
		csi.add(2, "O_PARENT_REQUEST_ID", java.sql.Types.VARCHAR);
		// A mode 1 entry placed between mode 2 entries. Modes are not grouped anywhere in this
		// method, so each entry must keep the exact position written rather than being sorted by
		// mode.
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		// Every block ends with this same trio as its final three entries, always in mode 2:
		// O_MESSAGE_TYPE as INTEGER, then O_MESSAGE_NAME and O_MESSAGE as VARCHAR. Code that reads
		// these three names therefore finds the same types in all fifteen descriptors.
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		// build is called once per descriptor, after its last add and before registration; no
		// block in this method adds entries after build.
		csi.build();
		// Registration is the last step of each block. The next block reassigns csi to a new
		// object, so this method never changes a descriptor it has already handed to the server.
		server.addCallableStatementInfo("KDLV_CONC_REQUESTS.GET_CONC_REQUEST_FILES",csi);
		
		// Twelve entries: the first nine in mode 1, then the message trio. Only two inputs are
		// VARCHAR, P_TOP_INST_SOURCE_TYPE_CODE and P_DB_LINK; the other seven are INTEGER.
		csi = new CallableStatementInfo("KDLV_CONC_REQUESTS.REGISTER_CONSUB_SUBMISSION");
		csi.add(1, "P_TOP_INST_SOURCE_TYPE_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_DEST_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_BATCH_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(1, "P_CONC_REQUEST_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_STEP_TRANSACTION_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DB_LINK", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_CONC_REQUESTS.REGISTER_CONSUB_SUBMISSION",csi);
			
		// 28 entries: 24 in mode 1 and 4 in mode 2. The extra output beyond the message trio is
		// O_REQ_ID.
		csi = new CallableStatementInfo("KDLV_CONC_REQUESTS.SUBMIT_MIGRATOR_REQUEST");
		csi.add(1, "P_TOP_INST_SOURCE_TYPE_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_BATCH_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_WORKFLOW_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_WORKFLOW_STEP_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_SOURCE_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DEST_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_PACKAGE_LINE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DISTRIBUTION_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_RELEASE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_APP_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_PARAMETER_PREFIX", java.sql.Types.VARCHAR);
		csi.add(1, "P_STEP_TXN_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_VER_CONTROL_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_CONC_PROGRAM", java.sql.Types.VARCHAR);
		csi.add(1, "P_APP_SHORT_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_LINE_COUNTER", java.sql.Types.INTEGER);
		csi.add(1, "P_USER_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_RESP_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_RESP_APP_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_PREV_REQ_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LOCAL_DB_LINK", java.sql.Types.VARCHAR);
		// O_REQ_ID sits mid-list as the 23rd entry (counting from P_TOP_INST_SOURCE_TYPE_CODE as
		// 1st), and the mode 1 inputs after it keep their own positions behind it. Moving it to
		// the end with the other outputs would shift P_LAST_UPDATED_BY and P_USR_DBG up by one.
		csi.add(2, "O_REQ_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_CONC_REQUESTS.SUBMIT_MIGRATOR_REQUEST",csi);
		
		// Five entries in all: only P_USER_ID and P_USR_DBG in mode 1, followed by the message
		// trio.
		csi = new CallableStatementInfo("KDLV_CONC_REQUESTS.UPDATE_MIGRATOR_STATUS");
		csi.add(1, "P_USER_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_CONC_REQUESTS.UPDATE_MIGRATOR_STATUS",csi);
		
		// 85 entries: P_EVENT first, then the one mode 3 entry, 79 mode 1 entries counting
		// P_EVENT, and five mode 2 outputs at the end.
		csi = new CallableStatementInfo("KENV_ENVIRONMENTS_TH.PROCESS_ROW");
		// P_EVENT opens each of the seven _TH.PROCESS_ROW blocks as a VARCHAR mode 1 entry; the
		// values it may take are not fixed anywhere in this method.
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		// This is the only mode 3 entry in the block, placed second, right after P_EVENT. Every
		// _TH.PROCESS_ROW block in this method has exactly one mode 3 entry in that same second
		// position.
		csi.add(3, "P_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_ENVIRONMENT_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_DESCRIPTION", java.sql.Types.VARCHAR);
		csi.add(1, "P_LOCATION", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_TYPE_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_USERNAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_PASSWORD", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_NT_DOMAIN", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_BASE_PATH", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_CON_PROTOCOL", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_TRANSFER_PROTOCOL", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_TYPE_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_USERNAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_PASSWORD", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_NT_DOMAIN", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_BASE_PATH", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_CON_PROTOCOL", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_TRANSFER_PROTOCOL", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_ORACLE_SID", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_CONNECTION_STRING", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_USERNAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_PASSWORD", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_VERSION", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_LINK", java.sql.Types.VARCHAR);
		// P_DB_PORT_NUMBER is the only INTEGER among the connection inputs from P_SERVER_NAME
		// through P_MSSQL_DB_NAME; all the others are VARCHAR.
		csi.add(1, "P_DB_PORT_NUMBER", java.sql.Types.INTEGER);
		csi.add(1, "P_DB_JDBC_URL", java.sql.Types.VARCHAR);
		csi.add(1, "P_DATABASE_TYPE", java.sql.Types.VARCHAR);
		csi.add(1, "P_MSSQL_DB_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_DATABASE_ENABLED_FLAG", java.sql.Types.VARCHAR);
		// Two INTEGER inputs between the VARCHAR flag entries and the user data pairs.
		// P_USER_DATA_SET_CONTEXT_ID directly precedes the pairs here, as it does in every block
		// that carries them.
		csi.add(1, "P_DEFAULT_ACCELERATOR_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", java.sql.Types.INTEGER);
		// Twenty pairs, each P_USER_DATAn immediately followed by P_VISIBLE_USER_DATAn, with n
		// running from 1 to 20, all VARCHAR mode 1, making 40 entries. The same 40-entry run
		// appears in the same order in three other blocks, so any change to the pattern has to be
		// repeated in each.
		csi.add(1, "P_USER_DATA1", java.sql.Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA1", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA15", java.sql.Types.VARCHAR);		
		csi.add(1, "P_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA20", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA20", java.sql.Types.VARCHAR);	
		// P_USR_DBG follows the user data pairs and comes before the outputs. It is always INTEGER
		// in mode 1 and appears in every block except the final audit-trigger block.
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		// O_LAST_UPDATE_DATE is a TIMESTAMP output declared in nine blocks.
		// O_ENTITY_LAST_UPDATE_DATE is declared in five of those, and always directly after it.
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);	
		csi.build();
		server.addCallableStatementInfo("KENV_ENVIRONMENTS_TH.PROCESS_ROW",csi);
		
		// Nine entries, with the mode 3 entry first because this block has no P_EVENT. Three mode
		// 1 inputs follow, then five outputs: two TIMESTAMP entries plus the message trio.
		csi = new CallableStatementInfo("KENV_ENVIRONMENTS_CP.COPY");
		csi.add(3, "P_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_ENVIRONMENT_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KENV_ENVIRONMENTS_CP.COPY",csi);
		
		// 64 entries: P_EVENT, the mode 3 P_ENVIRONMENT_APP_ID, 58 further mode 1 inputs and four
		// outputs. Here P_ENVIRONMENT_ID is declared in mode 1 rather than mode 3, and only one
		// TIMESTAMP output is declared.
		csi = new CallableStatementInfo("KENV_ENV_APPS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		csi.add(3, "P_ENVIRONMENT_APP_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_APP_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_APP_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_SERVER_BASE_PATH", java.sql.Types.VARCHAR);
		csi.add(1, "P_SERVER_USERNAME", java.sql.Types.VARCHAR);	
		csi.add(1, "P_SERVER_PASSWORD", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_USERNAME", java.sql.Types.VARCHAR);	
		csi.add(1, "P_CLIENT_PASSWORD", java.sql.Types.VARCHAR);
		csi.add(1, "P_CLIENT_BASE_PATH", java.sql.Types.VARCHAR);	
		csi.add(1, "P_DB_USERNAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_PASSWORD", java.sql.Types.VARCHAR);	
		csi.add(1, "P_DB_LINK", java.sql.Types.VARCHAR);
		csi.add(1, "P_DB_NAME", java.sql.Types.VARCHAR);	
		csi.add(1, "P_DESCRIPTION", java.sql.Types.VARCHAR);
		csi.add(1, "P_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_USER_DATA1", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA1", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA20", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA20", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);	
		csi.build();
		server.addCallableStatementInfo("KENV_ENV_APPS_TH.PROCESS_ROW",csi);
		
		// 69 entries: P_EVENT, the mode 3 P_PACKAGE_ID, 62 further mode 1 inputs and five outputs.
		csi = new CallableStatementInfo("KDLV_PACKAGES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		csi.add(3, "P_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_PACKAGE_NUMBER", java.sql.Types.VARCHAR);
		csi.add(1, "P_ASSIGNED_TO_USER_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_ASSIGNED_TO_GROUP_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DESCRIPTION", java.sql.Types.VARCHAR);
		csi.add(1, "P_PACKAGE_TYPE_CODE", java.sql.Types.VARCHAR);
		// P_RELEASE_DATE is the only TIMESTAMP input in the whole method; everywhere else
		// TIMESTAMP appears only on mode 2 entries.
		csi.add(1, "P_RELEASE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(1, "P_PRIORITY_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_PRIORITY_SEQ", java.sql.Types.INTEGER);
		csi.add(1, "P_STATUS_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_PROJECT_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_WORKFLOW_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_PARENT_STEP_TRANSACTION_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_SOURCE_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_RUN_GROUP", java.sql.Types.INTEGER);
		csi.add(1, "P_DISTRIBUTION_ID", java.sql.Types.INTEGER);	
		csi.add(1, "P_DIST_STEP_TRANSACTION_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DISTPKG_STATUS_MEANING", java.sql.Types.VARCHAR);
		csi.add(1, "P_PERCENT_COMPLETE", java.sql.Types.INTEGER);
		csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_USER_DATA1", java.sql.Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA1", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA20", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA20", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_PACKAGES_TH.PROCESS_ROW",csi);
		
		// The largest descriptor in the method at 118 entries: P_EVENT, the mode 3
		// P_PACKAGE_LINE_ID, 112 further mode 1 inputs and four outputs.
		csi = new CallableStatementInfo("KDLV_PACKAGE_LINES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		csi.add(3, "P_PACKAGE_LINE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_SEQ", java.sql.Types.INTEGER);
		csi.add(1, "P_OBJECT_TYPE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_OBJECT_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_OBJECT_REVISION", java.sql.Types.VARCHAR);
		csi.add(1, "P_APP_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_SOURCE_PACKAGE_LINE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_ENABLED_FLAG", java.sql.Types.VARCHAR);
		// The parameter context entry precedes a run of 30 pairs, P_PARAMETERn then
		// P_VISIBLE_PARAMETERn for n from 1 to 30, all VARCHAR mode 1, making 60 entries. The user
		// data context entry and the 40-entry user data run follow, so 102 entries run from here
		// through P_VISIBLE_USER_DATA20.
		csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_PARAMETER1", java.sql.Types.VARCHAR);
		csi.add(1, "P_VISIBLE_PARAMETER1", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER15", java.sql.Types.VARCHAR);		
		csi.add(1, "P_PARAMETER16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER20", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER20", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER21", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER21", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER22", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER22", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER23", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER23", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER24", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER24", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER25", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER25", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER26", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER26", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER27", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER27", java.sql.Types.VARCHAR);		
		csi.add(1, "P_PARAMETER28", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER28", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER29", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER29", java.sql.Types.VARCHAR);	
		csi.add(1, "P_PARAMETER30", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_PARAMETER30", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_USER_DATA1", java.sql.Types.VARCHAR);
		csi.add(1, "P_VISIBLE_USER_DATA1", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA2", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA3", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA4", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA5", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA6", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA7", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA8", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA9", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA10", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA11", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA12", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA13", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA14", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA15", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA16", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA17", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA18", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA19", java.sql.Types.VARCHAR);	
		csi.add(1, "P_USER_DATA20", java.sql.Types.VARCHAR);	
		csi.add(1, "P_VISIBLE_USER_DATA20", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_PACKAGE_LINES_TH.PROCESS_ROW",csi);
		
		// 13 entries: eight in mode 1, two in mode 3 and the message trio.
		csi = new CallableStatementInfo("KDLV_PACKAGES_CP.COPY_PACKAGE");
		csi.add(1, "P_OLD_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(3, "P_NEW_PACKAGE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_WORKFLOW_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DESCRIPTION", java.sql.Types.VARCHAR);
		csi.add(1, "P_PACKAGE_NUMBER", java.sql.Types.VARCHAR);
		// P_COPY_NOTES and P_COPY_USER_DATA are declared INTEGER, so callers supply numbers here
		// rather than the VARCHAR values used for the entries named with _FLAG elsewhere.
		csi.add(1, "P_COPY_NOTES", java.sql.Types.INTEGER);
		csi.add(1, "P_COPY_USER_DATA", java.sql.Types.INTEGER);
		// A VARCHAR entry in mode 3. It is one of only two mode 3 entries in the method that are
		// not INTEGER; the other is P_OBJECT_TYPE_NAME further down.
		csi.add(3, "P_PACKAGE_LINES", java.sql.Types.VARCHAR);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_PACKAGES_CP.COPY_PACKAGE",csi);
		
		// 20 entries: P_EVENT, the mode 3 P_OBJECT_TYPE_ID, 12 further mode 1 inputs and six
		// outputs.
		csi = new CallableStatementInfo("KDLV_OBJECT_TYPES_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		csi.add(3, "P_OBJECT_TYPE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_OBJECT_TYPE_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_ACCELERATOR_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_OBJECT_CATEGORY", java.sql.Types.VARCHAR);
		csi.add(1, "P_OBJECT_NAME_COLUMN", java.sql.Types.VARCHAR);
		csi.add(1, "P_OBJECT_REVISION_COLUMN", java.sql.Types.VARCHAR);
		csi.add(1, "P_DESCRIPTION", java.sql.Types.VARCHAR);
		csi.add(1, "P_OM_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_OM_SEQ_NUM", java.sql.Types.INTEGER);
		csi.add(1, "P_ENABLED_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_MDL_VIEW_NAME_ROOT", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		// O_PARAMETER_SET_CONTEXT_ID is an INTEGER output declared only in this block, and it is
		// listed before the TIMESTAMP outputs rather than after them.
		csi.add(2, "O_PARAMETER_SET_CONTEXT_ID", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_OBJECT_TYPES_TH.PROCESS_ROW",csi);
		
		// 11 entries whose first three all use mode 3, more than any other block. They include
		// P_LAST_UPDATED_BY, which every other block that declares it puts in mode 1. Three mode 1
		// inputs and five outputs follow.
		csi = new CallableStatementInfo("KDLV_OBJECT_TYPES_CP.COPY");
		csi.add(3, "P_OBJECT_TYPE_ID", java.sql.Types.INTEGER);
		csi.add(3, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(3, "P_OBJECT_TYPE_NAME", java.sql.Types.VARCHAR);
		csi.add(1, "P_ENTITY_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_MDL_VIEW_NAME_ROOT", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_OBJECT_TYPES_CP.COPY",csi);
		
		// 13 entries: P_EVENT, the mode 3 P_PARAMETER_ID, seven further mode 1 inputs with
		// P_LAST_UPDATED_BY late in the list rather than third, and four outputs.
		csi = new CallableStatementInfo("KENV_MAINFRAME_PARAMS_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		csi.add(3, "P_PARAMETER_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_ENVIRONMENT_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_TOKEN", java.sql.Types.VARCHAR);
		csi.add(1, "P_EXPRESSION", java.sql.Types.VARCHAR);
		csi.add(1, "P_SUBSTITUTION", java.sql.Types.VARCHAR);
		csi.add(1, "P_GLOBAL_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);

		csi.build();
		server.addCallableStatementInfo("KENV_MAINFRAME_PARAMS_TH.PROCESS_ROW",csi);
		
		// 15 entries: P_EVENT, the mode 3 P_WORKFLOW_EXTN_ID, nine further mode 1 inputs and four
		// outputs.
		csi = new CallableStatementInfo("KDLV_WORKFLOW_EXTN_TH.PROCESS_ROW");
		csi.add(1, "P_EVENT", java.sql.Types.VARCHAR);
		csi.add(3, "P_WORKFLOW_EXTN_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_LAST_UPDATED_BY", java.sql.Types.INTEGER);
		csi.add(1, "P_WORKFLOW_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_RESTRICTION_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_ASSIGNED_TO_FILTER_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_ASSIGNED_GRP_FILTER_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_AUDIT_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_SOURCE_TYPE_CODE", java.sql.Types.VARCHAR);
		csi.add(1, "P_SOURCE", java.sql.Types.VARCHAR);
		csi.add(1, "P_USR_DBG", java.sql.Types.INTEGER);
		csi.add(2, "O_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_WORKFLOW_EXTN_TH.PROCESS_ROW",csi);
		
		// The last and one of the smallest blocks at six entries: three mode 1 inputs and the
		// message trio. It is the only block without P_USR_DBG, and P_DELETE_FLAG is passed as
		// VARCHAR like the other flag entries.
		csi = new CallableStatementInfo("KDLV_AUDIT.BUILD_OT_AUDIT_TRIGGER");
		csi.add(1, "P_OBJECT_TYPE_ID", java.sql.Types.INTEGER);
		csi.add(1, "P_DELETE_FLAG", java.sql.Types.VARCHAR);
		csi.add(1, "P_USER_ID", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_TYPE", java.sql.Types.INTEGER);
		csi.add(2, "O_MESSAGE_NAME", java.sql.Types.VARCHAR);
		csi.add(2, "O_MESSAGE", java.sql.Types.VARCHAR);
		csi.build();
		server.addCallableStatementInfo("KDLV_AUDIT.BUILD_OT_AUDIT_TRIGGER",csi);
	}
}
