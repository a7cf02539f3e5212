/*
 * Describes how request types are migrated, as a tree of row models: request types at the top,
 * with sub types, statuses, security rows and result columns under it, and field dependencies
 * under statuses. deriveKeyValues and deriveNonStandardKeyValues write destination keys and
 * foreign-key accessors into the rows. They also mark rows to skip when a referenced status, group
 * or user cannot be resolved. saveToDB later reads those destination values and skip flags. It
 * writes field dependencies itself in one JDBC batch and hands the other models to ImportUtils
 * savers. After saving, handleCacheInvalidation flushes the imported type from the cache, and
 * preCommitPostProcessing resolves field-security tokens and updates the audit trigger before
 * commit.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestTypeDataBean;
import com.solbevex.crt.bean.RequestTypeSecurityDataBean;
import com.solbevex.crt.capsule.RequestSubTypeCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.server.RequestTypeDBAdapterImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.RowSaver;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Entity-specific agent for Request Types
 *
 */
public class RequestTypeAgent extends BaseSolbevexObjectAgent implements EntityAgent
{
	/**
	 * Returned by getAgentDebugLevel and passed into every ImportUtils.saveToDB call below, so
	 * changing it turns on debug output for all non-batch saves of this agent.
	 */
	private static final boolean DEBUG = false;

	/**
	 * Six Y/N characters in the same shape as the FLAG_ARRAY column read in saveToDB, where
	 * positions 0 to 5 become the header, required, disabled, clear, reconfirm and visible flags
	 * in that order.
	 */
	public static final String DEFAULT_DEPENDENCY_FLAGS = "YNYNNY";

	private static final String ENTITY_BASE_VIEW_NAME = "KCRT_REQUEST_TYPES";
	/**
	 * The root model: its parent argument is null, and every other model in this class is built
	 * with this one or the statuses model as its parent.
	 */
	private static final RowDataModel REQUEST_TYPES_DATA_MODEL = new RowDataModel(null, "KCRT_REQUEST_TYPES_MIGE_V", "REQUEST_TYPE_ID", "REQUEST_TYPE_NAME", "KCRT_REQUEST_TYPES_S", null, "KCRT_REQUEST_TYPES_TH.PROCESS_ROW", "KCRT_REQUEST_TYPES", 0);

	/**
	 * Sub types hang directly off the request type, linked through REQUEST_TYPE_ID.
	 */
	private static final RowDataModel REQUEST_SUB_TYPES_DATA_MODEL = new RowDataModel(REQUEST_TYPES_DATA_MODEL, "KCRT_REQUEST_SUB_TYPES_MIGE_V", "REQUEST_SUB_TYPE_ID", "REQUEST_SUB_TYPE_NAME", "KCRT_REQUEST_SUB_TYPES_S", "REQUEST_TYPE_ID", "KCRT_REQUEST_SUB_TYPES_TH.PROCESS_ROW", "KCRT_REQUEST_SUB_TYPES", 0);

	/**
	 * Public because the field dependency model uses it as its parent, and
	 * deriveNonStandardKeyValues looks up status rows through its extract view.
	 */
	public static final RowDataModel REQUEST_TYPE_STATUSES_DATA_MODEL = new RowDataModel(REQUEST_TYPES_DATA_MODEL, "KCRT_REQ_TYPE_STATUSES_MIGE_V", "REQUEST_TYPE_STATUS_ID", null, "KCRT_REQUEST_TYPE_STATUSES_S", "REQUEST_TYPE_ID", "KCRT_REQUEST_TYPE_STATUSES_TH.PROCESS_ROW", "KCRT_REQUEST_TYPE_STATUSES", 0);

	/**
	 * Its parent is the statuses model, not the request type, so each dependency row belongs to
	 * one request type status; buildExtractionQuery, deriveKeyValues and saveToDB all compare
	 * against this instance by identity to special-case it.
	 */
	public static final RowDataModel FIELD_DEPENDENCIES_DATA_MODEL = new RowDataModel(REQUEST_TYPE_STATUSES_DATA_MODEL, "KCRT_FIELD_DEPENDENCIES_MIGE_V", "FIELD_DEPENDENCY_ID", null, "KCRT_FIELD_DEPENDENCIES_S", "REQUEST_TYPE_STATUS_ID", "KCRT_FIELD_DEPENDENCIES_TH.PROCESS_ROW", "KCRT_FIELD_DEPENDENCIES", 0);

	/**
	 * Security rows name either a security group or a user; deriveNonStandardKeyValues resolves
	 * one or the other and saveToDB stores them through a bean saver.
	 */
	public static final RowDataModel REQUEST_TYPE_SECURITY_DATA_MODEL = new RowDataModel(REQUEST_TYPES_DATA_MODEL, "KCRT_REQ_TYPE_SECURITY_MIGE_V", "REQUEST_TYPE_SECURITY_ID", null, "KCRT_REQUEST_TYPE_SECURITY_S", "REQUEST_TYPE_ID", "KCRT_REQUEST_TYPE_SECURITY_TH.PROCESS_ROW", "KCRT_REQUEST_TYPE_SECURITY", 0);

	/**
	 * Result columns are stored in the KNTA_RESULT_COLUMNS table, linked to the request type
	 * through PARENT_ID rather than REQUEST_TYPE_ID.
	 */
	public static final RowDataModel REQ_RESULT_COLUMNS_DATA_MODEL = new RowDataModel(REQUEST_TYPES_DATA_MODEL, "KCRT_REQ_RESULT_COLUMNS_MIGE_V", "RESULT_COLUMN_ID", "TOKEN", "KNTA_RESULT_COLUMNS_S", "PARENT_ID", "KNTA_RESULT_COLUMNS_TH.PROCESS_ROW", "KNTA_RESULT_COLUMNS", 0);

	/**
	 * Statuses are listed ahead of the field dependencies whose parent key comes from a status
	 * row.
	 */
	private static final RowDataModel[] CHILD_ROW_DATA_MODELS = { REQUEST_SUB_TYPES_DATA_MODEL, REQUEST_TYPE_STATUSES_DATA_MODEL, FIELD_DEPENDENCIES_DATA_MODEL, REQUEST_TYPE_SECURITY_DATA_MODEL, REQ_RESULT_COLUMNS_DATA_MODEL };

	// The field dependencies in KCRT_FIELD_DEPENDENCIES are populated
	// manually in bulk using prepared statements.
	String NON_REFEFERENCE_FIELD_DEPENDENCIES_SQL = "INSERT INTO KCRT_FIELD_DEPENDENCIES ( FIELD_DEPENDENCY_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, REQUEST_TYPE_STATUS_ID, PARAMETER_SET_FIELD_ID, HEADER_FIELD_FLAG, REQUIRED_FIELD_FLAG, DISABLED_FIELD_FLAG, CLEAR_FIELD_FLAG, RECONFIRM_FIELD_FLAG, VISIBLE_FIELD_FLAG ) " + "(SELECT KCRT_FIELD_DEPENDENCIES_S.NEXTVAL, CURRENT_DATE, ?, CURRENT_DATE, ?, ?, ?, ?, ?, ?, ?, ?, ? FROM DUAL)";

	// Seed data uses fixed dates and the seed data user id
	String REFEFERENCE_FIELD_DEPENDENCIES_SQL = new StringBuffer()
			.append("INSERT INTO KCRT_FIELD_DEPENDENCIES ( FIELD_DEPENDENCY_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, REQUEST_TYPE_STATUS_ID, PARAMETER_SET_FIELD_ID, HEADER_FIELD_FLAG, REQUIRED_FIELD_FLAG, DISABLED_FIELD_FLAG, CLEAR_FIELD_FLAG, RECONFIRM_FIELD_FLAG, VISIBLE_FIELD_FLAG ) ")
			.append("VALUES ( ?, TO_DATE('28-08-1995', 'DD-MM-YYYY'), ")
			.append(DerivationUtils.SEED_DATA_USER_ID.toString())
			.append(", ")
			.append("TO_DATE('28-08-1995', 'DD-MM-YYYY')")
			.append(", ")
			.append(DerivationUtils.SEED_DATA_USER_ID.toString())
			.append(", ")
			.append("?, ?, ").append("?, ?, ?, ?, ").append("?, ?)").toString();

	/**
	 * Filled on the first call to handleCacheInvalidation through loadClass and reused afterwards;
	 * it stays null until then.
	 */
	static Class requestTypeClass;

	// ==================== BaseEntityAgent methods ======================

	public int getEntityId()
	{
		return 19;
	}

	public String getEntityBaseViewName()
	{
		return ENTITY_BASE_VIEW_NAME;
	}

	public RowDataModel getTopRowDataModel()
	{
		return REQUEST_TYPES_DATA_MODEL;
	}

	public RowDataModel[] getChildRowDataModels()
	{
		return CHILD_ROW_DATA_MODELS;
	}

	/* KYFIELD    */public boolean hasFields()
	{
		return true;
	}

	/* KYCOMMAND  */public boolean hasCommands()
	{
		return true;
	}

	/* ENTRSTRCT  */public boolean hasEntityRestrictions()
	{
		return true;
	}

	/* KYNOTIFY   */public boolean hasNotifications()
	{
		return true;
	}

	/* KYSECLAYO  */public boolean hasSectionLayouts()
	{
		return true;
	}

	/* KNTA_HELP_S */public boolean hasHelpContents()
	{
		return true;
	}

	public RowDataModel getNotificationParentRowDataModel()
	{
		// Notifications are attached to the top request-type rows rather than to any child model.
		return REQUEST_TYPES_DATA_MODEL;
	}

	//
	// For the FIELD_DEPENDENCIES node, extract with a copy of the data
	// model whose parent foreign key column is PARENT_MIGRATOR_KEY.
	//
	public String[] buildExtractionQuery(RowDataModel rowDataModel, SolbevexObject solbevexObject, boolean primaryKeyOnly)
	{
		// An identity test works because the models are static singletons; a cloned model would
		// not match and would take the default path.
		if (rowDataModel == FIELD_DEPENDENCIES_DATA_MODEL)
		{
			// Make a copy of the real RowDataModel then change the
			// FieldName to one that is more appropriate to the extract
			// table.
			rowDataModel = (RowDataModel) FIELD_DEPENDENCIES_DATA_MODEL.clone();
			// The change is made on the clone, so the shared static model keeps its own parent
			// foreign key name; deriveNonStandardKeyValues relies on that name when it writes the
			// status key into each dependency row.
			rowDataModel.setParentForeignKeyColumnName("PARENT_MIGRATOR_KEY");
		}

		// Receives the cloned model for field dependencies and the caller's model unchanged for
		// every other node.
		return ExtractionUtils.buildExtractionQuery(this, // EntityAgent
				rowDataModel, // current
				// RowDataModel
				solbevexObject, // SolbevexObject
				primaryKeyOnly); // only select primary keys?
	}

	//
	// derive variations by overriding this method
	//
	public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RowDataModel rowDataModel, int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache, boolean debug) throws AppException
	{
		// Only writes to standard output; the derivation itself is the same with or without debug.
		if (debug)
		{
			System.out.println("deriveKeyValues2: " + this.getClass().getName());
		}

		// Field dependency keys are derived only for seed data because the seed insert binds
		// FIELD_DEPENDENCY_ID as its first parameter. The ordinary insert takes the id from the
		// sequence inside the SQL instead.
		if (rowDataModel == FIELD_DEPENDENCIES_DATA_MODEL)
		{
			// Field dependency keys are only derived for seed data
			if (solbevexObject.isReference())
			{
				// The key written here is read back in saveToDB as the destination value of
				// FIELD_DEPENDENCY_ID; without it that parseInt call would fail for seed objects.
				super.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, FIELD_DEPENDENCIES_DATA_MODEL, referenceDataMode, seedDataSequenceCache, debug);
			}
		}
		else
		{
			// Every other model, including the top request type row, goes through the default key
			// derivation.
			super.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, rowDataModel, referenceDataMode, seedDataSequenceCache, debug);
		}
	}

	//
	// derive variations by overriding this method
	//
	public void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags)
			throws AppException
	{
		//
		// Request Types contain direct references to request statuses,
		// parameter fields, and request header types.
		//
		Row currentRequestTypeRow = solbevexObject.getTopFirstRow();

		// Handle Request Header Type
		ForeignKeyAccessor rhtForeignKeyAccessor = DerivationUtils.findChildSolbevexObject(solbevexObject, 39, currentRequestTypeRow.getColumnValue("REQUEST_HEADER_TYPE_ID"), false);
		// The accessor itself is stored as the destination value, not a resolved key, so the key
		// can be read from it when the row is saved.
		currentRequestTypeRow.addDestinationColumn("REQUEST_HEADER_TYPE_ID", rhtForeignKeyAccessor);

		// Handle Initial Status
		ForeignKeyAccessor instForeignKeyAccessor = DerivationUtils.findChildSolbevexObject(solbevexObject, 23, currentRequestTypeRow.getColumnValue("INIT_STATUS_ID"), false);// false:
		// don't
		// allow
		// searching
		// via
		// migratorKey
		currentRequestTypeRow.addDestinationColumn("INIT_STATUS_ID", instForeignKeyAccessor);
		// May be null when no matching status object was found for the INIT_STATUS_ID value.
		SolbevexObject initRequestStatus = instForeignKeyAccessor.getSolbevexObject();

		// A missing initial status is reported as a validation exception but the request type row
		// is not skipped. The same test is used below for each status row: either no object was
		// found, or it is absent from the target and its import action is SKIP.
		if (initRequestStatus == null || (!initRequestStatus.existsInDestinationInstance() && "SKIP".equals(initRequestStatus.getImportAction())))
		{
			AppException missingInitStatus = new AppException("KNTA_Messages", "MIG_INIT_REQ_STATUS_MISSING", new String[] { (String) currentRequestTypeRow.getColumnValue("REQUEST_TYPE_NAME"), (String) currentRequestTypeRow.getColumnValue("INIT_STATUS_NAME") });
			BundleValidationException missingInitStatusBVEx = new BundleValidationException(3, missingInitStatus, solbevexObject, currentRequestTypeRow.getRowSet(), currentRequestTypeRow, "INIT_STATUS_ID");

			// The exception names the request type and initial status by name, and points at the
			// INIT_STATUS_ID column of the top row.
			validationExceptionList.add(missingInitStatusBVEx);
		}

		//
		// Request type statuses whose request status is neither in the
		// target database nor being imported are skipped and reported
		// as dropped references.
		//
		RowSet currentRTStatusesRowSet = solbevexObject.getRowSet(REQUEST_TYPE_STATUSES_DATA_MODEL.getExtractViewName());
		// Each status row is checked against the same rule as the initial status.
		Enumeration currentRTStatuses = currentRTStatusesRowSet.rows();

		while (currentRTStatuses.hasMoreElements())
		{
			Row currentRTStatusRow = (Row) currentRTStatuses.nextElement();

			// The status is looked up by its source STATUS_ID only; passing false rules out
			// matching by migrator key.
			ForeignKeyAccessor currentStatusFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, 23, currentRTStatusRow.getColumnValue("STATUS_ID"), false); // false
			// -
			// don't
			// allow
			// searching
			// via
			// migrator
			// key

			currentRTStatusRow.addDestinationColumn("STATUS_ID", currentStatusFKA);

			// A null object here means the referenced request status could not be found for this
			// row.
			SolbevexObject requestStatus = currentStatusFKA.getSolbevexObject();
			if (requestStatus == null || (!requestStatus.existsInDestinationInstance() && "SKIP".equals(requestStatus.getImportAction())))
			{
				// This flag does two jobs: saveToDB leaves the row out, and the field dependency
				// loop below copies it to every dependency whose parent is this status. That is
				// why this loop must finish first.
				currentRTStatusRow.setShouldSkip(true); // important!
				DerivationUtils.addDroppedReferenceException(validationExceptionList, ResourceUtil.getValue("KNTA_Resources", "REQUEST_STATUS_ENTITY_NAME.TXT"), currentRTStatusRow.getColumnValue("STATUS_NAME").toString(), solbevexObject, currentRTStatusesRowSet, currentRTStatusRow, "STATUS_ID");
			}
		}

		// Field Dependencies -----------------------------------------
		//
		RowSet currentFDRowSet = solbevexObject.getRowSet(FIELD_DEPENDENCIES_DATA_MODEL.getExtractViewName());
		// Each dependency row is tied to its status through the parent migrator key and to its
		// parameter field through an accessor.
		Enumeration currentFDs = currentFDRowSet.rows();
		while (currentFDs.hasMoreElements())
		{
			Row currentFDRow = (Row) currentFDs.nextElement();
			// The statuses row set is searched by the dependency's parent migrator key, which is
			// the column buildExtractionQuery selected in place of REQUEST_TYPE_STATUS_ID.
			Row parent = currentRTStatusesRowSet.getRow(currentFDRow.getParentMigratorKey());

			// Dependencies of a dropped status are dropped too, but still get their destination
			// columns set below.
			if (parent.shouldSkip())
			{
				currentFDRow.setShouldSkip(true);
			}

			// The static model's parent foreign key column receives the parent status's
			// destination key. saveToDB reads this value back under REQUEST_TYPE_STATUS_ID, which
			// is why the static model and not the PARENT_MIGRATOR_KEY clone supplies the name.
			currentFDRow.addDestinationColumn(FIELD_DEPENDENCIES_DATA_MODEL.getParentForeignKeyColumnName(), parent.getDestinationColumnValue(FIELD_DEPENDENCIES_DATA_MODEL.getParentKeyColumnName()));

			// Parameter Set
			Integer parameterSetFieldId = new Integer(currentFDRow.getColumnValue("PARAMETER_SET_FIELD_ID").toString());
			// The source field id must parse as an integer on the line above. The accessor stored
			// here is unwrapped in saveToDB through getForeignKey.
			ForeignKeyAccessor currentFDFKA = FieldAgent.getField(solbevexObject, parameterSetFieldId, currentFDRow);
			currentFDRow.addDestinationColumn("PARAMETER_SET_FIELD_ID", currentFDFKA);
		}

		// Security -----------------------------------------
		RowSet currentRTSRowSet = solbevexObject.getRowSet(REQUEST_TYPE_SECURITY_DATA_MODEL.getExtractViewName());
		// Each security row is resolved through its security group when it has one, and otherwise
		// through its user name. A row with neither is left as it is.
		Enumeration securities = currentRTSRowSet.rows();
		Row currentRTSRow = null;
		Object sgId;
		Object sgName;
		Object userName = null;
		Integer destUserId = null;
		ForeignKeyAccessor rtsFKA = null;
		while (securities.hasMoreElements())
		{
			currentRTSRow = (Row) securities.nextElement();
			sgId = currentRTSRow.getColumnValue("SECURITY_GROUP_ID");
			sgName = currentRTSRow.getColumnValue("SECURITY_GROUP_NAME");
			currentRTSRow.getColumnValue("USER_ID");
			userName = currentRTSRow.getColumnValue("USERNAME");

			// The group check comes first, so a row carrying both a group and a user is resolved
			// only by group and its user columns are never mapped.
			if (sgId != null && !"".equals(sgId))
			{
				rtsFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, 15, sgId, false);
				// A row is dropped when no accessor comes back or the accessor has no foreign key,
				// meaning the group is neither in the target nor in the bundle.
				if (rtsFKA == null || rtsFKA.getForeignKey() == null)
				{
					currentRTSRow.setShouldSkip(true); // important!
					DerivationUtils.addDroppedReferenceException(validationExceptionList, ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"), sgName.toString(), solbevexObject, currentRTSRowSet, currentRTSRow, "SECURITY_GROUP_NAME");
				}
				else
				{
					currentRTSRow.addDestinationColumn("SECURITY_GROUP_ID", rtsFKA);
				}
			}
			else if (userName != null && !"".equals(userName))
			{
				// Users are matched by user name, not by source id, and the destination id is
				// stored directly as an Integer instead of an accessor.
				destUserId = renormalizationCache.getUserId(userName.toString());
				if (destUserId == null)
				{
					currentRTSRow.setShouldSkip(true);
					DerivationUtils.addDroppedReferenceException(validationExceptionList, ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"), userName.toString(), solbevexObject, currentRTSRowSet, currentRTSRow, "USER_ID");
				}
				else
				{
					currentRTSRow.addDestinationColumn("USER_ID", destUserId);
				}
			}
		}
	}

	//
	// New Request Types may always be created
	//
	public boolean canCreate(ImportFlags importFlags)
	{
		// Creation is never refused, whatever the import flags hold.
		return true;
	}

	//
	// Has the user chosen to allow existing Request Types to be
	// overwritten/replaced?
	//
	public boolean canReplace(ImportFlags importFlags)
	{
		// Replacement depends only on the import flag at index 1.
		return importFlags.getFlag(1);
	}

	//
	// Validates the MAX_PARAMETER_FIELDS_CODE lookup code column of
	// the top row against the "CRT - Max Custom Fields" lookup type.
	//
	public void validateNonStandardColumns(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RenormalizationCache cache) throws AppException
	{
		RowSet currentRequestTypeRowSet = solbevexObject.getRowSet(REQUEST_TYPES_DATA_MODEL.getExtractViewName());
		// With keysOnly false, the lookup code is checked in full against the named lookup type,
		// and any failures are added to validationExceptionList.
		DerivationUtils.validateLookupCodeColumn(solbevexObject, currentRequestTypeRowSet, "MAX_PARAMETER_FIELDS_CODE", "CRT - Max Custom Fields", validationExceptionList, cache, // RenormalizationCache
				false); // keysOnly

	}

	//
	// We no longer use Java Objects for importing Request Type,
	// now using straight rows and prepared statements instead.
	//
	@SuppressWarnings("deprecation")
	public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
	{
		// The top row never needs a capsule because saveToDB sends it to a bean saver instead.
		if (rowDataModel == REQUEST_TYPES_DATA_MODEL)
		{
			throw new IllegalArgumentException("RequestType no longer uses capsules.");
		}
		else if (rowDataModel == REQUEST_SUB_TYPES_DATA_MODEL)
		{
			return new RequestSubTypeCapsule();
		}
		else if (rowDataModel == REQUEST_TYPE_STATUSES_DATA_MODEL)
		{
			return new RequestTypeStatusCapsule();
		}
		else if (rowDataModel == FIELD_DEPENDENCIES_DATA_MODEL)
		{
			return new RequestTypeStatusDependenceCapsule();
		}
		else if (rowDataModel == REQ_RESULT_COLUMNS_DATA_MODEL)
		{
			return new ResultColumnCapsule();
		}
		else
		{
			// Security rows also land here; saveToDB never asks for their capsule because it saves
			// them through a bean saver.
			return null;
		}
	}

	public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException
	{
		// Field dependencies skip the generic savers and are inserted with one prepared statement
		// run as a batch.
		if (rowDataModel == FIELD_DEPENDENCIES_DATA_MODEL)
		{
			RowSet rowSet = null;
			Row row = null;

			rowSet = solbevexObject.getRowSet(FIELD_DEPENDENCIES_DATA_MODEL.getExtractViewName());
			// Returns before importLog.startRowSet, so nothing is logged for a missing row set.
			if (rowSet == null)
				return; // bullet-proofing

			importLog.startRowSet(rowSet);
			Enumeration rows = null;
			PreparedStatement ps = null;
			try
			{
				// The seed statement has nine parameters: id, status, field and six flags, with
				// fixed dates and the seed user id built into the SQL. The ordinary one has ten:
				// created-by, updated-by, status, field and six flags, with its id taken from the
				// sequence.
				if (solbevexObject.isReference())
				{
					ps = dbConnection.prepareStatement(REFEFERENCE_FIELD_DEPENDENCIES_SQL);

				}
				else
				{
					ps = dbConnection.prepareStatement(NON_REFEFERENCE_FIELD_DEPENDENCIES_SQL);
				}

				for (rows = rowSet.rows(); rows.hasMoreElements(); /* as you were */)
				{
					row = (Row) rows.nextElement();

					if (row == null)
						continue; // for safety's sake...

					// Rows flagged in deriveNonStandardKeyValues, because of an unresolved status
					// or a dropped parent status, are never added to the batch.
					if (!row.shouldSkip())
					{
						// need to reform the true flag values
						String flagArray = (String) row.getColumnValue("FLAG_ARRAY");
						// Both branches decode FLAG_ARRAY into the same six flags but bind them at
						// different indexes, since the seed statement starts with the id.
						if (solbevexObject.isReference())
						{
							// This destination key exists only because deriveKeyValues derives
							// field dependency keys for seed objects.
							ps.setInt(1, Integer.parseInt(row.getDestinationColumnValue("FIELD_DEPENDENCY_ID").toString()));
							ps.setInt(2, Integer.parseInt(row.getDestinationColumnValue("REQUEST_TYPE_STATUS_ID").toString()));
							ForeignKeyAccessor pkfa = (ForeignKeyAccessor) row.getDestinationColumnValue("PARAMETER_SET_FIELD_ID");
							ps.setInt(3, Integer.parseInt(pkfa.getForeignKey().toString()));

							// Any character other than 'Y' is stored as "N". For example, "YNYNNY"
							// gives header Y, required N, disabled Y, clear N, reconfirm N,
							// visible Y. A value shorter than six characters throws, and the
							// exception is wrapped by the catch below.
							ps.setString(4, (flagArray.charAt(0) == 'Y' ? "Y" : "N"));
							ps.setString(5, (flagArray.charAt(1) == 'Y' ? "Y" : "N"));
							ps.setString(6, (flagArray.charAt(2) == 'Y' ? "Y" : "N"));
							ps.setString(7, (flagArray.charAt(3) == 'Y' ? "Y" : "N"));
							ps.setString(8, (flagArray.charAt(4) == 'Y' ? "Y" : "N"));
							ps.setString(9, (flagArray.charAt(5) == 'Y' ? "Y" : "N"));
						}
						else
						{
							// Unwraps an accessor when one is present; a plain stored value is
							// used as it is.
							Object fk = row.getDestinationColumnValue("PARAMETER_SET_FIELD_ID");
							if (fk instanceof ForeignKeyAccessor)
							{
								fk = ((ForeignKeyAccessor) fk).getForeignKey();
							}

							// Created-by and updated-by are both the importing user; the two dates
							// come from CURRENT_DATE in the SQL.
							ps.setInt(1, serverCon.getUserID());
							ps.setInt(2, serverCon.getUserID());

							// setObject binds the parent status key exactly as
							// deriveNonStandardKeyValues stored it.
							ps.setObject(3, row.getDestinationColumnValue("REQUEST_TYPE_STATUS_ID"));
							ps.setInt(4, Integer.parseInt(fk.toString()));
							ps.setString(5, (flagArray.charAt(0) == 'Y' ? "Y" : "N"));
							ps.setString(6, (flagArray.charAt(1) == 'Y' ? "Y" : "N"));
							ps.setString(7, (flagArray.charAt(2) == 'Y' ? "Y" : "N"));
							ps.setString(8, (flagArray.charAt(3) == 'Y' ? "Y" : "N"));
							ps.setString(9, (flagArray.charAt(4) == 'Y' ? "Y" : "N"));
							ps.setString(10, (flagArray.charAt(5) == 'Y' ? "Y" : "N"));
						}
						ps.addBatch();
					}
				}

				// All kept rows go to the database in a single batch, so a failure on any one of
				// them surfaces as one exception for the whole set.
				ps.executeBatch();

				ps.close();
				// On success the statement is closed here and null is what reaches hardClose in
				// the finally block.
				ps = null;
			}
			catch (Exception e)
			{
				// Every exception is wrapped, including parse and index errors. The key reported
				// is the MIGRATOR_KEY of the last row read, which with a batch may not be the
				// failing row, or "INIT" if no row was read.
				throw new AppException("KNTA_Messages", // basename
						"MIG_CANNOT_SAVE_ROW", // resource key
						new String[] { solbevexObject.getEntityName(), rowDataModel.getTableName(), row == null ? "INIT" : (String) row.getColumnValue("MIGRATOR_KEY"), e.toString() });
			}
			finally
			{
				DBUtils.hardClose(ps);
			}

		}
		else if (rowDataModel == REQUEST_TYPES_DATA_MODEL)
		{
			// The top request type row is saved through a bean-based saver rather than a capsule.
			RowSaver rowSaver = new ImportUtils.BeanRowTHSaver("RequestType", new RequestTypeDataBean());
			ImportUtils.saveToDB(rowSaver, solbevexObject, rowDataModel, dbConnection, serverCon, getAgentDebugLevel(), importLog);

		}
		// for the security portion for Request Types
		else if (rowDataModel == REQUEST_TYPE_SECURITY_DATA_MODEL)
		{
			// Security rows go through a plain bean saver, not the TH variant used for the top
			// row.
			ImportUtils.saveToDB(new ImportUtils.BeanRowSaver("RequestTypeSecurity", new RequestTypeSecurityDataBean()), solbevexObject, rowDataModel, dbConnection, serverCon, getAgentDebugLevel(), importLog);
		}
		else
		{
			// Sub types, statuses and result columns reach this branch and get capsules from
			// createEmptyCapsule.
			BaseCapsule capsule = createEmptyCapsule(rowDataModel);
			ImportUtils.saveToDB(capsule, solbevexObject, rowDataModel, dbConnection, serverCon, getAgentDebugLevel(), importLog);
		}
	}

	//
	// Flushes the imported request type from the cache
	//
	public void handleCacheInvalidation(SolbevexObject solbevexObject)
	{
		RowSet requestTypeRowSet = solbevexObject.getRowSet(REQUEST_TYPES_DATA_MODEL.getExtractViewName());
		Row firstRow = requestTypeRowSet.getFirstRow();

		// This is the destination primary key written during derivation; it must parse as an
		// integer on the next line.
		Object requestTypeId = firstRow.getDestinationColumnValue(REQUEST_TYPES_DATA_MODEL.getPrimaryKeyColumnName());

		try
		{
			// The class is loaded only on first use and then cached. A flush failure is ignored so
			// that the default invalidation below still runs.
			Home.flushCache(requestTypeClass == null ? (requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass, new Integer(requestTypeId.toString()));
		}
		catch (AppException ae)
		{
			// ignored
		}

		// Now, let the default "drop the cache" method do its thing.
		super.handleCacheInvalidation(solbevexObject);
	}

	//
	// Should the agent use debug messages
	//
	protected boolean getAgentDebugLevel()
	{
		// Feeds the debug argument of the ImportUtils.saveToDB calls in saveToDB.
		return DEBUG;
	}

	//
	// Resolves field-level security tokens and updates the request
	// types audit trigger before the transaction is committed
	//
	public void preCommitPostProcessing(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, Connection dbConnection) throws AppException
	{
		// Resolve Field-Level Security Tokens prior to transaction commit
		int requestTypeId = solbevexObject.getPrimaryKey();
		// Token resolution uses the object's own primary key, while the audit update below uses
		// the destination key read from the top row.
		FieldLevelSecurityUtils.resolveFieldSecurityTokens(serverCon, requestTypeId, -1, -1, -1, "ACTIVE");

		RowSet requestTypeRowSet = solbevexObject.getRowSet(REQUEST_TYPES_DATA_MODEL.getExtractViewName());
		Row firstRow = requestTypeRowSet.getFirstRow();
		Object destObject = firstRow.getDestinationColumnValue(REQUEST_TYPES_DATA_MODEL.getPrimaryKeyColumnName());
		Integer destRequestTypeId = new Integer(destObject.toString());
		// The destination id must parse as an integer; the importing user is passed as the user
		// for the audit update.
		RequestTypeDBAdapterImpl.updateRequestTypesAuditTrigger(serverCon, dbConnection, destRequestTypeId, serverCon.getUserID(), false);
	}

	static Class loadClass(String className)
	{
		try
		{
			// Class.forName also initialises the class on first load.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turning the checked exception into an Error means it passes straight through
			// handleCacheInvalidation's AppException catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
