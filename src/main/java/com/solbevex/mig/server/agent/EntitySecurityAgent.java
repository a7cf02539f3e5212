/*
 * Static helpers move the entity security rows of one parent object through export and import.
 * Extraction and child loading build SQL once, cache it, and bind the parent's entity ID and
 * primary key to it. Import derivation works on a clone of the shared data model whose parent is
 * the calling agent's top model. It then points each row's security group at the destination copy
 * or at the group carried in the bundle, or marks the row skipped. The lock, delete, update and
 * save steps pass the unparented shared model straight to ImportUtils.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.SolbevexObjectQRC;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;

/**
 * Entity Security Agent - used for entity security
 */

public class EntitySecurityAgent {

	// /////////////
	// Constants //
	// /////////////
	protected static final String ENTITY_SECURITY_DEP_VIEW_NAME = "KNTA_ENTITY_SECURITY_MIGD_V";

	/**
	 * Shared, unparented model used as-is by the import methods and cloned for extraction and key
	 * derivation.
	 */
	private static final RowDataModel ENTITY_SECURITY_DATA_MODEL = new RowDataModel(null, // parent
			// RDM
			"KNTA_ENTITY_SECURITY_MIGE_V", // extract view
			"ENTITY_SECURITY_ID", // source ID column
			null, // unique key name(s)
			"KNTA_ENTITY_SECURITY_S", // sequence
			"ENTITY_VALUE", // unique key name
			"KNTA_ENTITY_SECURITY_TH.PROCESS_ROW", // deletion trigger
			"KNTA_ENTITY_SECURITY", 0);

	// //////////////
	// Extraction //
	// //////////////

	private static String ENTITY_SECURITY_QUERY;

	/**
	 * Built on first use by buildDependencyQuery and reused from then on; ENTITY_SECURITY_QUERY is
	 * cached the same way.
	 */
	private static String DEPENDENCY_SQL;

	private static final boolean DEBUG = false;

	/**
	 * Sets the parent on a clone so that the shared static model keeps its null parent across
	 * agents.
	 */
	private static RowDataModel cloneEntitySecurityRowDataModel(BaseSolbevexObjectAgent agent) {
		RowDataModel rowDataModel = (RowDataModel) ENTITY_SECURITY_DATA_MODEL.clone();

		rowDataModel.setParentRowDataModel(agent.getTopRowDataModel());

		return rowDataModel;
	}

	public static void extract(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject,
			ServerConnectionImpl serverCon) throws AppException {
		int EntityID = solbevexObject.getEntityId();
		int EntityValue = solbevexObject.getPrimaryKey();

		RowDataModel extractionRDM = cloneEntitySecurityRowDataModel(agent);

		// The parameters after the query bind in placeholder order, entity_id then entity_value.
		// For entity 4 with primary key 1001, the array is {query, "4", "1001"}.
		ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon, new String[] { buildEntitySecurityQuery(),
				Integer.toString(EntityID), Integer.toString(EntityValue) }, DEBUG);
	}

	/**
	 * Produces "SELECT * FROM KNTA_ENTITY_SECURITY_MIGE_V WHERE entity_id = ?  AND entity_value =
	 * ? " from the model's extract view name.
	 */
	private static String buildEntitySecurityQuery() {
		if (ENTITY_SECURITY_QUERY == null) {
			StringBuffer sb = new StringBuffer("SELECT * FROM ");

			sb.append(ENTITY_SECURITY_DATA_MODEL.getExtractViewName());
			sb.append(" WHERE entity_id = ? ");
			sb.append(" AND entity_value = ? ");

			ENTITY_SECURITY_QUERY = sb.toString();
		}

		return ENTITY_SECURITY_QUERY;
	}

	/**
	 * Placeholder order is parent_id first and parent_entity_id second, and loadChildren binds in
	 * that order.
	 */
	private static String buildDependencyQuery() {
		if (DEPENDENCY_SQL == null) {
			StringBuffer query = new StringBuffer(" SELECT * FROM ");
			query.append(ENTITY_SECURITY_DEP_VIEW_NAME);
			query.append(" WHERE parent_id = ? ");
			query.append(" AND parent_entity_id = ? ");
			DEPENDENCY_SQL = query.toString();
		}

		return DEPENDENCY_SQL;
	}

	/**
	 * Runs the dependency query on a fresh DB session and adds the returned objects as children of
	 * ko. The finally block closes the statement and releases the session whether or not the query
	 * fails. A SQLException is rethrown wrapped in AppException.
	 */
	public static void loadChildren(SolbevexObject ko, ServerConnectionImpl serverCon) throws AppException {
		DBSession dbSession = null;
		PreparedStatement pstmt = null;
		List result = null;
		try {
			dbSession = serverCon.getNewDBSession();
			Connection queryCon = dbSession.getConnection();
			pstmt = queryCon.prepareStatement(buildDependencyQuery());
			// The primary key goes first because it fills parent_id; swapping the two values would
			// match the wrong parents.
			result = AgentUtils.runQuery(pstmt, new String[] { Integer.toString(ko.getPrimaryKey()),
					Integer.toString(ko.getEntityId()) }, new SolbevexObjectQRC());
			ko.addChildSolbevexObjects(result);
			pstmt.close();
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			serverCon.releaseDBSession(dbSession);
		}
	}

	// /////////////////
	// Import Support //
	// /////////////////

	public static void deriveKeyValues(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject,
			ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList,
			SeedDataSequenceCache seedDataSequenceCache, ImportFlags importFlags) throws AppException {

		// Derivation runs once, on a clone parented to the agent's top model.
		RowDataModel clone = cloneEntitySecurityRowDataModel(agent);
		// Reference resolution follows the reference data mode taken from the import flags.
		DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, clone,
				importFlags.getReferenceDataMode(), seedDataSequenceCache, DEBUG);
	}

	public static void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
			BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache,
			RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {
		// If there is no entity security row set, the method does nothing.
		RowSet rowset = solbevexObject.getRowSet(ENTITY_SECURITY_DATA_MODEL.getExtractViewName());
		if (rowset != null) {
			Enumeration rows = rowset.rows();
			Row row = null;
			Object sgID = null;
			String sgName = null;
			while (rows.hasMoreElements()) {
				row = (Row) rows.nextElement();
				// The ID is cast to String and parsed as an int below, so it must hold a numeric
				// string.
				sgID = row.getColumnValue("SECURITY_GROUP_ID");
				sgName = (String) row.getColumnValue("SECURITY_GROUP_NAME");
				// See if the referenced security group exists in the target
				// DB.
				SolbevexObject sg = ExtractionUtils.checkForExistence(serverCon, Integer.parseInt((String) sgID),
						sgName, 15, validationExceptionList, DEBUG);

				if (sg != null && sg.existsInDestinationInstance()) {
					// The source ID is replaced by the destination's key. For example, a
					// destination group with primary key 2301 puts 2301 in SECURITY_GROUP_ID.
					row.addDestinationColumn("SECURITY_GROUP_ID", new Integer(sg.getExistingDestinationObject()
							.getPrimaryKey()));
				} else {
					// Not in the target: resolve against the security group
					// carried in the bundle when import flag 10 is set.
					if (importFlags.getFlag(10)) {
						// The accessor refers to the entity 15 object in the bundle whose source
						// ID matches sgID.
						ForeignKeyAccessor fka = DerivationUtils.findChildSolbevexObject(solbevexObject,
								15, sgID, DEBUG);
						row.addDestinationColumn("SECURITY_GROUP_ID", fka);
					} else {
						// if it doesnt exist in the target, then this is a bad
						// record.
						// mark it as such.
						row.setShouldSkip(true);
						DerivationUtils.addDroppedReferenceException(validationExceptionList, ResourceUtil.getValue(
								"KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"), sgName, solbevexObject, rowset, row,
								"SECURITY_GROUP_ID");
					}

				}

			}
		}

	}

	/**
	 * Lock all entity security rows that will be replaced by the import
	 */

	public static void lockReplaceable(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
			boolean debug) throws AppException, SQLException {
		// The true argument and the unparented shared model are passed the same way by
		// deleteMarked and updateSource.
		ImportUtils.lockReplaceable(kos, ENTITY_SECURITY_DATA_MODEL, true, dbConnection, serverCon, debug);
	}

	public static void deleteMarked(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
			boolean debug, ImportLog importLog) throws AppException, SQLException {
		ImportUtils.deleteMarked(kos, ENTITY_SECURITY_DATA_MODEL, true, dbConnection, serverCon, debug, importLog);
	}

	public static void updateSource(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
			ImportTransactionImpl importImpl, boolean debug) throws AppException, SQLException {
		ImportUtils.updateSource(kos, ENTITY_SECURITY_DATA_MODEL, true, dbConnection, serverCon, importImpl, debug);
	}

	public static void saveToDB(SolbevexObject ko, Connection dbConnection, ServerConnectionImpl serverCon,
			boolean debug, ImportLog importLog) throws AppException, SQLException {
		// Each call saves through a new EntitySecurityCapsule.
		ImportUtils.saveToDB(new EntitySecurityCapsule(), ko, ENTITY_SECURITY_DATA_MODEL, dbConnection, serverCon,
				debug, importLog);
	}

}
