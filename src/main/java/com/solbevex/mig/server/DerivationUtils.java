/*
 * Decides, for each object in a migration bundle, whether to create, replace or skip it on import.
 * It then derives destination key values and audit columns for the object's rows and validates
 * column values against the destination database. deriveKeyValues(agent,…) is the main driver: it
 * defaults audit columns, pulls in the existing destination object's rows, runs the row-level
 * deriveKeyValues once per row data model through a callback, and then hands off to the field,
 * layout, command, notification, security, restriction and help agents in a fixed order.
 * validate(agent,…) follows the same pattern for checks, adding problems to a
 * BundleValidationExceptionList instead of throwing, and also checks the meta layer view name root
 * and the accelerator of the top row. New primary keys come from database sequences, from the
 * SeedDataSequenceCache, or, when the import.max system property is set, from a max/min search
 * whose last issued value per table is kept in that cache across calls.
 */
package com.solbevex.mig.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.Sequence;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.Message;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowDefinition;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.agent.CommandAgent;
import com.solbevex.mig.server.agent.EntityRestrictionAgent;
import com.solbevex.mig.server.agent.EntitySecurityAgent;
import com.solbevex.mig.server.agent.FieldAgent;
import com.solbevex.mig.server.agent.HelpAgent;
import com.solbevex.mig.server.agent.NotificationAgent;
import com.solbevex.mig.server.agent.RequestTypeAgent;
import com.solbevex.mig.server.agent.SectionLayoutAgent;
import com.solbevex.mig.server.agent.UserDataContextAgent;
import com.solbevex.mig.server.agent.WorkflowAgent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds only static members and no instance state; all shared state lives in the caches, flags and
 * objects the caller passes in.
 */
public class DerivationUtils {

    /** Definition of the user ID and dates assigned to seed data records */
    public static final Integer SEED_DATA_USER_ID = new Integer(10);
    public static final String SEED_DATA_CREATION_DATE = "1995-08-28 00:00:00";
    /**
     * Names of the audit columns that the defaulting methods overwrite on every row; row matching
     * later copies the created-by pair back from an existing destination row.
     */
    public static final String CREATED_BY_COLUMN = "CREATED_BY";
    public static final String CREATION_DATE_COLUMN = "CREATION_DATE";
    public static final String LAST_UPDATED_BY_COLUMN = "LAST_UPDATED_BY";
    public static final String LAST_UPDATE_DATE_COLUMN = "LAST_UPDATE_DATE";
    public static final String ENTITY_LAST_UPDATE_DATE_COLUMN = "ENTITY_LAST_UPDATE_DATE";
    /**
     * Threshold for user data set context IDs: validateContextSensitiveUserData remaps only values
     * strictly greater than this, so 30000 itself and anything below it are kept as they are.
     */
    private static final int MINIMUM_PARAM_SET_CONTEXT_ID = 30000;
    private static final String USER_DATA_SET_CONTEXT_COLUMN_NAME = "USER_DATA_SET_CONTEXT_ID";
    private static final String USER_DATA_SET_CONTEXT_MEANING_COLUMN_NAME = "USER_DATA_SET_CONTEXT_MEANING";
    /**
     * Column holding the meta layer view name root; validation may clear it, rename it or report a
     * change on it.
     */
    private static final String META_LAYER_VIEW_NAME_COLUMN_NAME = "MDL_VIEW_NAME_ROOT";
    private static final String ACCELERATOR_ID_COLUMN_NAME = "ACCELERATOR_ID";
    private static final String ACCELERATOR_NAME_COLUMN_NAME = "ACCELERATOR_NAME";

    /**
     * Bound query used by getAcceleratorEnabledFlag; the accelerator ID is passed as a parameter,
     * and an empty result is read as the accelerator not existing.
     */
    private static final String ACCELERATOR_ENABLED_QUERY = "SELECT ENABLED_FLAG FROM KACC_ACCELERATORS "
            + "WHERE ACCELERATOR_ID = ? ";

    /**
     * Sets the object's import action to SKIP, REPLACE or CREATE from two permission checks and
     * whether the object exists in the destination. Example: an object found in the destination
     * with overwrite disallowed gets SKIP, while one not found with creation allowed gets CREATE.
     */
    public static void setImportAction(BaseSolbevexObjectAgent agent,
            SolbevexObject solbevexObject, ImportFlags importFlags)
    throws AppException {

        // Both flags are overwritten on every path below, so these initial true values never reach
        // the decision.
        boolean creationAllowed = true;
        boolean overwriteAllowed = true;

        if (solbevexObject.getEntityId() == 9 &&
                WorkflowAgent.isSubWorkflow(solbevexObject)) {
            // Entity 9 objects that WorkflowAgent reports as sub-workflows use the sub-workflow
            // permission checks, and the agent is cast without a check, so the caller must pass a
            // WorkflowAgent for them.
            creationAllowed = ((WorkflowAgent) agent).canCreateSubWorkflow(
                    importFlags);
            overwriteAllowed = ((WorkflowAgent) agent).canReplaceSubWorkflow(
                    importFlags);

        } else {
            creationAllowed = agent.canCreate(importFlags);
            overwriteAllowed = agent.canReplace(importFlags);
        }

        // With mode 0 reference objects are skipped before the agent's permissions are consulted
        // at all.
        int referenceDataMode = importFlags.getReferenceDataMode();

        // see if the object exists in the destination instance
        if (solbevexObject.isReference() &&
                referenceDataMode == 0) {
            // if doing references and runtime not selected, skip runtime
            solbevexObject.setImportAction("SKIP");
        } else if (solbevexObject.existsInDestinationInstance()) {
            if (overwriteAllowed) {
                solbevexObject.setImportAction("REPLACE");
            } else {
                solbevexObject.setImportAction("SKIP");
            }
        } else {
            if (creationAllowed) {
                solbevexObject.setImportAction("CREATE");
            } else {
                solbevexObject.setImportAction("SKIP");
            }
        }

    }

    /**
     * Convenience overload that only reports whether any top object is skipped, without recording
     * validation exceptions.
     */
    public static boolean checkForSkippedTopObjects(GlobalList globalList)
    throws AppException {
        return checkForSkippedTopObjects(globalList, null);
    }

    /**
     * Returns true if at least one top object in the global list has import action SKIP. When a
     * list is given, one exception is added per skipped top object, so every skipped object is
     * reported rather than just the first. A key with no matching object aborts with an
     * AppException.
     */
    public static boolean checkForSkippedTopObjects(GlobalList globalList,
            BundleValidationExceptionList validationExceptionList)
    throws AppException {

        boolean foundSkippedObject = false;

        // Loop through all top objects in the global list and look for skipped ones
        Iterator topKeys = globalList.getTopObjectKeys();
        while (topKeys.hasNext()) {
            String hashKey = (String) topKeys.next();
            SolbevexObject topObject = globalList.get(hashKey);
            if (topObject == null) {
                throw new AppException(new RuntimeException(
                        "List of top Solbevex objects in global list is corrupted."));
            }
            if (topObject.getImportAction().equals(
                    "SKIP")) {
                if (!foundSkippedObject) {
                    foundSkippedObject = true;
                }
                if (validationExceptionList != null) {
                    // Message arguments are the entity name and then the object name.
                    AppException skippedObjectEx = new AppException(
                            "KNTA_Messages",
                            "MIG_SKIPPED_TOP_OBJECT",
                            new String[] { topObject.getEntityName(),
                                    topObject.getName() });
                    BundleValidationException skippedObjectBVEx = new BundleValidationException(
                            0,
                            skippedObjectEx, topObject);
                    validationExceptionList.add(skippedObjectBVEx);
                }
            }
        }
        return foundSkippedObject;
    }

    /**
     * Derives destination values for every row of one object before import, and the order matters.
     * Audit columns are defaulted first, so a matched destination row's CREATED_BY and
     * CREATION_DATE copied later overwrite those defaults. The existing destination object is
     * extracted before the row-level pass because that pass matches new rows against its row sets.
     * The mode 1 clobbering check runs last, once every agent has assigned its keys.
     */
    public static void deriveKeyValues(BaseSolbevexObjectAgent agent,
            SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList,
            SeedDataSequenceCache seedDataSequenceCache,
            RenormalizationCache renormalizationCache, ImportFlags importFlags)
    throws AppException {

        // The debug flag is read once and passed down, so each step prints its trace only when it
        // is on.
        final boolean debug = agent.getAgentDebugLevel();

        // If doing seed data, ensure that the name starts with the prefix.
        if (importFlags.getReferenceDataMode() == 2) {
            // Runs in mode 2 only; other modes skip the name prefix check.
            SeedDataUtils.checkNamePrefix(solbevexObject, agent.getTopRowDataModel());
        }

        // Default auditing columns.
        defaultAuditingColumns(solbevexObject, serverCon.getUserID().intValue(), debug);

        /*
         * If data exists in the destination instance, do extract on the
         * existing object to bring in children before comparing the two.
         * The deriver call immediately below matches against the rows of
         * the existing destination object.
         */
        if (solbevexObject.existsInDestinationInstance()) {
            agent.extract(solbevexObject.getExistingDestinationObject(), serverCon);
        }

        // Assign values according to row data models first.
        agent.invokeOnAllRowDataModels(deriver(agent, solbevexObject, serverCon,
                validationExceptionList, importFlags.getReferenceDataMode(),
                seedDataSequenceCache, debug));

        // Assign values from fields
        if (agent.hasFields()) {
            // Field keys are derived here, while the field non-standard derivation runs later,
            // after entity security and restrictions.
            FieldAgent.deriveKeyValues(agent, solbevexObject, serverCon, validationExceptionList,
                    seedDataSequenceCache, importFlags);
        }

        // Assign values from section layouts
        if (agent.hasSectionLayouts()) {
            SectionLayoutAgent.deriveKeyValues(agent, solbevexObject, serverCon,
                    validationExceptionList, seedDataSequenceCache, importFlags);
        }

        // Assign values from commands
        if (agent.hasCommands()) {
            CommandAgent.deriveKeyValues(agent, solbevexObject, serverCon,
                    validationExceptionList, seedDataSequenceCache, importFlags);
        }

        // Assign values from notifications
        if (agent.hasNotifications()) {
            // The notification agent's standard derivation also receives the renormalization
            // cache, unlike the other standard derivations; its non-standard step follows at once.
            NotificationAgent.deriveKeyValues(agent, solbevexObject, serverCon,
                    validationExceptionList, seedDataSequenceCache,
                    importFlags, renormalizationCache);
            NotificationAgent.deriveNonStandardKeyValues(solbevexObject, serverCon,
            		validationExceptionList, seedDataSequenceCache,
                    renormalizationCache, importFlags);
        }

        // Assign values for entity security
        EntitySecurityAgent.deriveKeyValues(agent, solbevexObject, serverCon,
                validationExceptionList, seedDataSequenceCache, importFlags);
        // Entity security derivation, standard and non-standard, runs for every agent without a
        // has-check, unlike the optional sub-agents above and below.
        EntitySecurityAgent.deriveNonStandardKeyValues(solbevexObject, serverCon,
        		validationExceptionList, seedDataSequenceCache,
                renormalizationCache, importFlags);

        // Assign values for entity restrictions
        if (agent.hasEntityRestrictions()) {
            EntityRestrictionAgent.deriveKeyValues(agent, solbevexObject, serverCon,
                    validationExceptionList, seedDataSequenceCache, importFlags);
            EntityRestrictionAgent.deriveNonStandardKeyValues(solbevexObject,
            		serverCon, validationExceptionList, seedDataSequenceCache,
                    renormalizationCache, importFlags);
        }

        // Assign values from fields
        if (agent.hasFields()) {
            FieldAgent.deriveNonStandardKeyValues(solbevexObject, serverCon,
                    validationExceptionList, seedDataSequenceCache,
                    renormalizationCache, importFlags);
        }

        // Assign values from help topics
        if (agent.hasHelpContents()) {
            HelpAgent.deriveKeyValues(agent, solbevexObject, serverCon,
                    validationExceptionList, seedDataSequenceCache, importFlags);
            HelpAgent.deriveNonStandardKeyValues(solbevexObject, serverCon,
            		validationExceptionList, seedDataSequenceCache,
                    renormalizationCache, importFlags);
        }

        // Do any entity-specific key value derivations
        agent.deriveNonStandardKeyValues(solbevexObject, serverCon,
                validationExceptionList, seedDataSequenceCache,
                renormalizationCache, importFlags);

        // Validate that we aren't clobbering existing data when keeping the
        // primary keys as they are.
        if (importFlags.getReferenceDataMode() == 1) {
            // Mode 1 keeps source primary keys because the row-level derivation returns early for
            // it; this check runs once all keys are final, over the top and child row data models,
            // and reports through the validation list.
            SeedDataUtils.checkForIdClobbering(solbevexObject, agent
                    .getTopRowDataModel(), agent.getChildRowDataModels(),
                    serverCon, validationExceptionList);
        }
    }

    /**
     * Builds the callback that invokeOnAllRowDataModels calls once per row data model. Each call
     * forwards to the agent's own deriveKeyValues with the same object, connection, list, mode,
     * cache and debug flag, and ignores whether the model is the top one. The parameters are final
     * because the anonymous class captures them.
     */
    private static RowDataModelMappable deriver(final BaseSolbevexObjectAgent agent,
            final SolbevexObject solbevexObject,
            final ServerConnectionImpl serverCon,
            final BundleValidationExceptionList validationExceptionList,
            final int referenceDataMode,
            final SeedDataSequenceCache seedDataSequenceCache, final boolean debug) {

        try {
            return new RowDataModelMappable() {
                public void handleRowDataModel(RowDataModel rowDataModel, boolean isTopRowDataModel)
                throws AppException {
                    agent.deriveKeyValues(solbevexObject, serverCon,
                            validationExceptionList, rowDataModel,
                            referenceDataMode, seedDataSequenceCache, debug);
                }
            };
        } catch (Throwable throwable) {
        	// Creating the anonymous instance throws no checked exception; anything thrown here is
        	// passed on unchanged, without wrapping, by rethrowUnchecked.
        	throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Overwrites the four audit columns, and the entity last update date where present, on every
     * row of every row set except the field dependency set. Reference objects get the fixed seed
     * user and date; other objects get the importing user and the current time.
     */
    private static void defaultAuditingColumns(SolbevexObject solbevexObject,
            int currentUserId, boolean debug) {

        if (debug) {
            System.out.println(" ... defaulting auditing columns");
        }

        // Loop through every row set in the object
        Enumeration rowSets = solbevexObject.rowSets();
        while (rowSets.hasMoreElements()) {
            // The field dependency set is recognized by comparing the row set name with that data
            // model's extract view name, so the two names must stay equal for the skip to apply.
            RowSet rowSet = (RowSet) rowSets.nextElement();

            // Auditing columns of field dependency rows are left as they are
            if (rowSet.getName().equals(
                    RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL.getExtractViewName())) {
                if (debug) {
                    System.out.println("Skipping default of auditing columns for field dependencies");
                }
                continue;
            }

            // Loop through each row in the row set and default auditing columns
            Enumeration rows = rowSet.rows();
            while (rows.hasMoreElements()) {
                Row row = (Row) rows.nextElement();
                // The reference check is made per object, so all rows of one object get the same
                // kind of defaults.
                if (solbevexObject.isReference()) {
                    defaultSeedDataAuditingColumns(row);
                } else {
                    defaultAuditingColumns(row, currentUserId);
                }
            }
        }
    }

    /**
     * Seed defaults are constants, so importing the same reference object again yields identical
     * audit values. ENTITY_LAST_UPDATE_DATE is set only when the source row already holds a
     * non-null value in it; rows whose value is null are left without one.
     */
    public static void defaultSeedDataAuditingColumns(Row row) {
        row.addDestinationColumn(CREATED_BY_COLUMN, SEED_DATA_USER_ID);
        row.addDestinationColumn(CREATION_DATE_COLUMN, SEED_DATA_CREATION_DATE);
        row.addDestinationColumn(LAST_UPDATED_BY_COLUMN, SEED_DATA_USER_ID);
        row.addDestinationColumn(LAST_UPDATE_DATE_COLUMN, SEED_DATA_CREATION_DATE);
        if (row.getColumnValue(ENTITY_LAST_UPDATE_DATE_COLUMN) != null) {
            row.addDestinationColumn(ENTITY_LAST_UPDATE_DATE_COLUMN, SEED_DATA_CREATION_DATE);
        }
    }

    /**
     * Takes the timestamp once, so all date columns of one row get the same value, while each row
     * gets its own call and rows of one object may differ. The user ID goes to both the created-by
     * and last-updated-by columns.
     */
    public static void defaultAuditingColumns(Row row, int currentUserId) {
        String newCreationDate = MigratorUtils.getStringFromDate(new Date());
        row.addDestinationColumn(CREATED_BY_COLUMN, new Integer(currentUserId));
        row.addDestinationColumn(CREATION_DATE_COLUMN, newCreationDate);
        row.addDestinationColumn(LAST_UPDATED_BY_COLUMN, new Integer(currentUserId));
        row.addDestinationColumn(LAST_UPDATE_DATE_COLUMN, newCreationDate);
        if (row.getColumnValue(ENTITY_LAST_UPDATE_DATE_COLUMN) != null) {
            row.addDestinationColumn(ENTITY_LAST_UPDATE_DATE_COLUMN, newCreationDate);
        }
    }

    /**
     * Derives destination values for the row set named by the model's extract view name. For each
     * new row it tries to match an existing destination row by user key and reuse its primary key
     * and creation audit values. Otherwise it assigns a fresh primary key. It then copies the
     * parent's destination key into the row's parent foreign key column. Returns with no change
     * when the row set is missing or empty, or in reference data mode 1.
     */
    public static void deriveKeyValues(SolbevexObject solbevexObject,
            ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList,
            RowDataModel rowDataModel, int referenceDataMode,
            SeedDataSequenceCache seedDataSequenceCache, boolean debug)
    throws AppException {

        RowSet oldRowSet;
        String rowSetName = rowDataModel.getExtractViewName();

        if (debug) {
            System.out.println("Transferring data for row set " + rowSetName);
        }

        // Grab the new row set from the Solbevex object
        RowSet newRowSet = solbevexObject.getRowSet(rowSetName);
        if (newRowSet == null || newRowSet.getRowCount() == 0) {
            if (debug) {
                System.out.println("New row set is empty");
            }
            return;
        }

        // The return comes before matching and key assignment, so in mode 1 no row gets a new
        // primary key or a parent link here.
        if (referenceDataMode == 1) {
            // If we are doing seed data, we don't need to change
            // anything around yet.
            if (debug) {
                System.out.println("Creating reference data - no derivation required");
            }
            return;
        }

        Vector rowsVector = null;

        Enumeration newRows;
        if (newRowSet.getTableName().equals("KDSH_DATA_SOURCE_COLS_MIGE_V")) {
            // Sort the rows of KDSH_DATA_SOURCE_COLS_MIGE_V by their
            // DATA_SOURCE_COLUMN_ID so they are handled in a deterministic order.
            rowsVector = new Vector(newRowSet.getRowCount());
            Enumeration rows = newRowSet.rows();
            while (rows.hasMoreElements()) {
                rowsVector.add(rows.nextElement());
            }
            Collections.sort(rowsVector, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // IDs are compared as parsed integers, so rows with IDs "3" and "12" come out
                    // as 3 then 12, not in string order; a missing or non-numeric ID makes
                    // parseInt throw NumberFormatException.
                    int aa = Integer.parseInt((String) ((Row) o1).getColumnValue("DATA_SOURCE_COLUMN_ID"));
                    int bb = Integer.parseInt((String) ((Row) o2).getColumnValue("DATA_SOURCE_COLUMN_ID"));
                    return aa - bb;
                }
            });
            newRows = rowsVector.elements();

        } else {
            // Every other table is handled in whatever order the row set enumerates its rows.
            newRows = newRowSet.rows();
        }

        // Grab the corresponding row in the old object and add the user key
        while (newRows.hasMoreElements()) {
            Row newRow = (Row) newRows.nextElement();

            // Find the corresponding old row set
            oldRowSet = null;
            // This is null when the object is new, which turns matching off for every row of that
            // object.
            if (solbevexObject.existsInDestinationInstance()) {
                oldRowSet = solbevexObject.getExistingDestinationObject()
                        .getRowSet(rowSetName);
            }

            /**
             * Match existing rows ONLY in two cases:
             * - the object is NOT a reference (i.e. doing
             * runtime data replacement)
             * - the object is a reference AND there is no existing object
             * or the existing object is a reference (i.e. replacing
             * seed data with seed data)
             */
            boolean matchingPossible = rowDataModel.getUserKeyColumnName() != null &&
                    oldRowSet != null && oldRowSet.getRowCount() > 0;
            // Example: a reference object whose destination counterpart is not a reference gets no
            // matching, so all its rows take fresh keys, while a non-reference object matches
            // whenever matching is possible.
            boolean matchingDesirable = !solbevexObject.isReference()
            || solbevexObject.getExistingDestinationObject() == null
            || solbevexObject.getExistingDestinationObject().isReference();
            if (matchingPossible && matchingDesirable) {
                // Grab the user key from the new row
                Object userKeyValue = newRow
                        .getDestinationColumnValue(rowDataModel
                                .getUserKeyColumnName());
                if (debug) {
                    System.out.println("Looking for match for row "
                            + userKeyValue);
                }
                // Every old row is scanned without a break, so when several old rows share the
                // user key, the last one wins for the primary key and creation audit values.
                Enumeration oldRows = oldRowSet.rows();
                while (oldRows.hasMoreElements()) {
                    Row oldRow = (Row) oldRows.nextElement();
                    if (oldRow.getColumnValue(
                            rowDataModel.getUserKeyColumnName()).equals(
                                    userKeyValue)) {
                        if (debug) {
                            System.out
                            .println("Found match for row " + userKeyValue);
                        }
                        // Reusing the old primary key keeps the row's identity in the destination.
                        // The old CREATED_BY and CREATION_DATE replace the defaults written
                        // earlier by defaultAuditingColumns, leaving only the last-update columns
                        // with this import's values.
                        newRow.setExistingDestinationRow(oldRow);
                        newRow.addDestinationColumn(rowDataModel
                                .getPrimaryKeyColumnName(), oldRow
                                .getColumnValue(rowDataModel
                                        .getPrimaryKeyColumnName()));
                        newRow.addDestinationColumn(CREATED_BY_COLUMN, oldRow
                                .getColumnValue(CREATED_BY_COLUMN));
                        newRow.addDestinationColumn(CREATION_DATE_COLUMN, oldRow
                                .getColumnValue(CREATION_DATE_COLUMN));
                    }
                }
            }

            // If no existing object found, set new primary key
            if ((!newRow.existsInDestinationInstance())
                    && rowDataModel.getPrimaryKeyColumnName() != null) {
                if (debug) {
                    System.out.println("Assigning new primary key to row.");
                }
                
                // if import.max is set then use it irrespective of reference type
                if(System.getProperty("import.max", null) == null) {
                    // Without the import.max property, keys come from sequences, using the seed
                    // cache for reference objects; with it, every object, reference or not, uses
                    // setPrimaryKeyFromMax. Models with no primary key column never reach this
                    // point.
                    setPrimaryKeyFromSequence(solbevexObject.isReference(), newRow, serverCon,
                            rowDataModel, seedDataSequenceCache, debug);
                }
                else {
                    setPrimaryKeyFromMax(newRow, serverCon, rowDataModel,
                            seedDataSequenceCache, debug);
                }
            }

            // If necessary, do foreign key linking.
            if (newRowSet instanceof ChildRowSet
                    && rowDataModel.getParentKeyColumnName() != null
                    && rowDataModel.getParentForeignKeyColumnName() != null) {

                if (debug) {
                    System.out.println("Linking parent key "
                            + rowDataModel.getParentKeyColumnName());
                }

                // The parent row set is found by the name held on the child row set, and the
                // parent row by the child row's parent migrator key, so the link follows
                // source-side identity.
                RowSet parentRowSet = solbevexObject
                        .getRowSet(((ChildRowSet) newRowSet).getParentName());

                // Go see who we had for the parent in the source instance
                // (they should have the same ID):
                Row parent = parentRowSet.getRow(newRow.getParentMigratorKey());
                // A missing parent row means no destination value is written for the foreign key.
                // The value copied is the parent row's destination key as it stands now, so the
                // parent set must already be derived for this to be the new key.
                if (parent != null) {
                    newRow.addDestinationColumn(rowDataModel
                            .getParentForeignKeyColumnName(), parent
                            .getDestinationColumnValue(rowDataModel
                                    .getParentKeyColumnName()));
                }
            }
        }
    }

    /**
     * Assigns a new primary key from the seed data sequence cache for reference objects, or
     * otherwise from the database sequence named by the data model. The database path opens its
     * own DB session and releases it in the finally block whether or not nextVal succeeds. An
     * SQLException is wrapped in AppException.
     */
    public static void setPrimaryKeyFromSequence(boolean isReference, Row row,
            ServerConnectionImpl serverCon, RowDataModel rowDataModel,
            SeedDataSequenceCache seedDataSequenceCache, boolean debug)
    throws AppException {

        Integer newKey;

        if (isReference) {

            // If doing references, use the seed data sequences
            newKey = seedDataSequenceCache.nextVal(rowDataModel, serverCon);

        } else {

            // If not doing references, use the actual sequences
            DBSession dbs = null;
            try {
                dbs = serverCon.getNewDBSession();
                Sequence sequence = Sequence.lookup(rowDataModel
                        .getSequenceName());
                newKey = new Integer(sequence.nextVal(dbs.getConnection()));
            } catch (SQLException se) {
                throw new AppException(se);
            } finally {
                serverCon.releaseDBSession(dbs);
            }

            if (debug) {
                System.out.println("Fetched key value " + newKey
                        + " from sequence " + rowDataModel.getSequenceName());
            }
        }

        row.addDestinationColumn(rowDataModel.getPrimaryKeyColumnName(), newKey);
    }

    /**
     * Finds a free primary key inside the open range set by the import.min and import.max system
     * properties (defaults 0 and 10000). It reads the current max and min keys in that range from
     * the table and steps one past them. Example with defaults on a table whose in-range keys are
     * 5 to 9999: max+1 is 10000, which is not below the top limit, so min-1 gives 4.
     */
    public static void setPrimaryKeyFromMax(Row row,
            ServerConnectionImpl serverCon, RowDataModel rowDataModel,
            SeedDataSequenceCache seedDataSequenceCache, boolean debug)
    throws AppException {

        Integer newKey = null;
        DBSession dbs = null;
        Connection conn = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            dbs = serverCon.getNewDBSession();
            conn = dbs.getConnection();
            statement = conn.createStatement();

            String tableName = rowDataModel.getTableName();
            String primaryKeyColumnName = rowDataModel.getPrimaryKeyColumnName();

            // Each property string is used twice: parsed for the limit checks and inserted as text
            // into the SQL bounds, so both must be plain integers.
            String maxValue = System.getProperty("import.max", "10000");
            int topLimit = Integer.parseInt(maxValue);

            String minValue = System.getProperty("import.min", "0");
            int bottomLimit = Integer.parseInt(minValue);

            // Both bounds are strict, so only keys with min < key < max are seen; rows at exactly
            // the limits are ignored.
            String sql = new StringBuffer().append("select max(").append(primaryKeyColumnName)
                    .append("), min(").append(primaryKeyColumnName).append(") from ")
                    .append(tableName).append(" where ").append(primaryKeyColumnName).append("<")
                    .append(maxValue).append(" and ").append(primaryKeyColumnName).append(">")
                    .append(minValue).toString();


            resultSet = statement.executeQuery(sql);

            // These starting values hold only if the result set has no row.
            int max = topLimit;
            int min = bottomLimit;
            if(resultSet.next()) {
                max = resultSet.getInt(1);
                min = resultSet.getInt(2);

                // With no keys in range both aggregates are SQL NULL, which getInt returns as 0.
                // Max is then moved to the bottom limit, so the first key issued is bottomLimit+1,
                // which is 1 with the defaults.
                if(max==0) {
                    max = bottomLimit;
                }
            }

            // Keys handed out earlier in this import are not inserted yet, so the search goes on
            // past the last one, which the import's sequence cache keeps per table.
            if (seedDataSequenceCache.sequences == null) {
                seedDataSequenceCache.sequences = new Hashtable();
            }
            // The per-table entry lives in the cache's sequences table under the table name; it is
            // created on first use with no last value yet.
            SeedDataSequence issued = (SeedDataSequence) seedDataSequenceCache.sequences.get(tableName);
            if (issued == null) {
                issued = new SeedDataSequence(rowDataModel);
                seedDataSequenceCache.sequences.put(tableName, issued);
            } else if (issued.lastValue != null) {
                // Folding in the last key issued during this import moves the search past keys not
                // yet in the table. Example: on an empty table with defaults, the first call gives
                // 1; the second still reads max 0, raises it to 1 and gives 2.
                max = Math.max(max, issued.lastValue.intValue());
                min = Math.min(min, issued.lastValue.intValue());
            }

            // max+1 is preferred, and min-1 is the fallback once the top of the range is used up;
            // either must lie strictly between the limits, or an AppException is raised.
            if(max+1<topLimit && max+1>bottomLimit) {
                newKey = new Integer(max+1);
            }
            else if(min-1<topLimit && min-1>bottomLimit) {
                newKey = new Integer(min -1);
            }
            else {
                throw new AppException(new Message("NONE", 20, "No available ids found in the range between " +
                        maxValue + "-" + minValue + " for table " + tableName));
            }
            // Recorded only when a key was found, so the next call for this table continues from
            // it.
            issued.lastValue = newKey;
        } catch (SQLException se) {
            throw new AppException(se);
        } finally {
            // The result set, statement and connection are closed and the DB session released on
            // both success and failure.
            DBUtils.hardClose(resultSet);
            DBUtils.hardClose(statement);
            DBUtils.hardClose(conn);
            serverCon.releaseDBSession(dbs);
        }

        if (debug) {
            System.out.println("Fetched key value " + newKey
                    + " from sequence " + rowDataModel.getSequenceName());
        }

        row.addDestinationColumn(rowDataModel.getPrimaryKeyColumnName(), newKey);
    }

    /**
     * Resolves a source foreign key value to the bundle's child object with the given entity ID. A
     * null or empty key yields an accessor around null. Otherwise the key's string form is parsed
     * as an int, so a non-numeric key throws NumberFormatException. A child that is skipped and
     * absent from the destination is replaced by null, while a skipped child that exists in the
     * destination is still returned.
     */
    public static ForeignKeyAccessor findChildSolbevexObject(
            SolbevexObject solbevexObject, int entityId, Object primaryKey,
            boolean debug)
    throws AppException {

        if (debug) {
            System.out.println("Resolving foreign key, primaryKey = " + primaryKey);
        }

        if (primaryKey == null || "".equals(primaryKey)) {
            if (debug) {
                System.out.println("primaryKey == null");
            }
            return new ForeignKeyAccessor(null);
        }

        String hashKey = SolbevexObject.getHashKey(entityId, Integer
                .parseInt(primaryKey.toString()));
        SolbevexObject child = solbevexObject.getChildSolbevexObject(hashKey);

        // If the child was skipped and does not exist in the destination instance, return a null
        if (child != null && child.getImportAction().equals(
                "SKIP") && !child
                .existsInDestinationInstance()) {
            if (debug) {
                System.out.println("Child was skipped ==> returning null as foreign key");
            }
            child = null;
        }

        if (debug) {
            System.out.println("Resolved foreign key");
        }

        return new ForeignKeyAccessor(child);
    }

    /**
     * Rewrites a column that refers to another row of the same object so that it holds that row's
     * new destination primary key. Example: if the column holds 42, the row keyed "42" in the
     * model's row set is fetched, and its destination primary key, say 1005, is written into the
     * column. A null or empty value, or no row under that key, leaves the column untouched.
     */
    public static void setSubForeignKey(Row row, String rowColumnName,
            SolbevexObject solbevexObject, RowDataModel rowDataModel,
            boolean debug) {
        RowSet rowSet = solbevexObject.getRowSet(rowDataModel.getExtractViewName());
        Object oldColumnValue = row.getColumnValue(rowColumnName);
        if (oldColumnValue == null || "".equals(oldColumnValue)) {
            if (debug) {
                System.out.println("setSubForeignKey::oldColumnValue == null");
            }
            return;
        }
        Row tempRow = rowSet.getRow(oldColumnValue.toString());
        if (tempRow == null) {
            if (debug) {
                System.out.println("setSubForeignKey::tempRow == null");
            }
            return;
        }
        Object value = tempRow.getDestinationColumnValue(rowDataModel.getPrimaryKeyColumnName());
        if (debug) {
            System.out.println("setSubForeignKey::value == " + value);
        }
        row.addDestinationColumn(rowColumnName, value);
    }

    /**
     * Records a reference that was not found, tied to the row and column; entityName fills both
     * the first and the third message argument.
     */
    public static void addDroppedReferenceException(
            BundleValidationExceptionList validationExceptionList,
            String entityName, String referenceName,
            SolbevexObject solbevexObject, RowSet rowSet, Row row,
            String columnName) {

        AppException nestedException = new AppException(
                "KNTA_Messages", "MIG_REFERENCE_NOT_FOUND",
                new String[] { entityName, referenceName, entityName });
        BundleValidationException validationException = new BundleValidationException(
                0,
                nestedException, solbevexObject, rowSet, row, columnName);
        validationExceptionList.add(validationException);
    }

    /**
     * Records that an overriding environment is required for the given row and column; the message
     * takes no arguments.
     */
    public static void addRequiredOverridingEnvironmentException(
            BundleValidationExceptionList validationExceptionList,
            SolbevexObject solbevexObject, RowSet rowSet, Row row,
            String columnName) {
        AppException nestedException = new AppException(
                "KNTA_Messages", "MIG_OVERRIDING_ENV_REQUIRED");
        BundleValidationException validationException = new BundleValidationException(
                0,
                nestedException, solbevexObject, rowSet, row, columnName);
        validationExceptionList.add(validationException);
    }

    /**
     * Runs every validation for one object and collects the problems in the list rather than
     * throwing. Sub-agent checks run first, each only if the agent has that kind of content. The
     * meta layer view name and accelerator checks on the top row come next, then the agent's own
     * non-standard column checks. Unlike derivation, section layouts are checked here after
     * notifications.
     */
    public static void validate(BaseSolbevexObjectAgent agent,
            SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList,
            RenormalizationCache cache, ImportFlags importFlags)
    throws AppException {

        boolean debug = agent.getAgentDebugLevel();

        // Validate fields
        if (agent.hasFields()) {
            FieldAgent.validate(solbevexObject, serverCon, validationExceptionList,
                    cache, importFlags);
        }

        // Validate commands
        if (agent.hasCommands()) {
            CommandAgent.validate(solbevexObject, serverCon,
                    validationExceptionList, cache, importFlags);
        }

        // Validate notifications
        if (agent.hasNotifications()) {
            NotificationAgent.validate(solbevexObject, serverCon,
                    validationExceptionList, cache, importFlags);
        }

        // Validate section layouts
        if (agent.hasSectionLayouts()) {
            SectionLayoutAgent.validate(solbevexObject, serverCon,
                    validationExceptionList, cache, importFlags);
        }

        // Validate help contents
        if (agent.hasHelpContents()) {
            HelpAgent.validate(solbevexObject, serverCon,
                    validationExceptionList, cache, importFlags);
        }

        // Validate meta layer view name
        validateMetaLayerViewName(agent, solbevexObject, serverCon,
                validationExceptionList, debug);

        // Validate accelerator
        validateAccelerator(agent, solbevexObject, serverCon,
                validationExceptionList, debug);

        // Validate any "non-standard" columns involved in this entity
        agent.validateNonStandardColumns(solbevexObject, serverCon,
                validationExceptionList, cache);
    }

    /**
     * Checks every non-empty value of the column against the lookup type in the renormalization
     * cache and adds one exception per row whose value is not defined. Values are looked up
     * through toString, so a numeric 5 is checked as "5". Rows are never changed.
     */
    public static void validateLookupCodeColumn(SolbevexObject solbevexObject,
            RowSet rowSet, String columnName, String lookupType,
            BundleValidationExceptionList validationExceptionList,
            RenormalizationCache cache, boolean debug)
    throws AppException {

        if (debug) {
            System.out.println("Validating column " + columnName);
        }

        Enumeration e = rowSet.rows();
        while (e.hasMoreElements()) {
            Row row = (Row) e.nextElement();
            Object columnValue = row.getColumnValue(columnName);

            // If there's no value, skip it.
            if (columnValue == null || columnValue.equals("")) {
                continue;
            }

            // Otherwise, check against the cache
            if (debug) {
                // Uses print without a newline, so the following ok or not found message lands on
                // the same trace line.
                System.out.print("Checking cache for value " + columnValue);
            }
            if (cache.isLookupDefined(lookupType, columnValue.toString())) {
                if (debug) {
                    System.out.println(" ... ok");
                }
                continue;
            } else {
                if (debug) {
                    System.out.println(" ... not found!");
                }
            }

            BundleValidationException validationException = new BundleValidationException(
                    3,
                    new AppException("KNTA_Messages",
                            "MIG_INVALID_VALUE", new String[] {
                                    columnValue.toString(), columnName }),
                    solbevexObject, rowSet, row, columnName);
            validationExceptionList.add(validationException);
        }
    }

    /**
     * Remaps user data set context IDs above 30000 to the destination's IDs. For each such row,
     * the meaning column is looked up in the cache under the parameter set ID. A hit replaces the
     * ID column with the destination ID; a miss adds an exception on the meaning column. Example:
     * ID 30001 with a known meaning is replaced, while ID 30000 or 12 is left alone.
     */
    public static void validateContextSensitiveUserData(
            SolbevexObject solbevexObject, RowSet rowSet, int parameterSetId,
            BundleValidationExceptionList validationExceptionList,
            RenormalizationCache cache, boolean debug)
    throws AppException {
        if (debug) {
            System.out.println("Validating user data set context column ");
        }

        Enumeration e = rowSet.rows();
        while (e.hasMoreElements()) {

            Row row = (Row) e.nextElement();
            Object columnValue = row.getColumnValue(USER_DATA_SET_CONTEXT_COLUMN_NAME);

            // If there's no value or it has a system reserved value, skip it.
            if (columnValue == null || columnValue.equals("")) {
                continue;
            } else if (Integer.parseInt(columnValue.toString()) > MINIMUM_PARAM_SET_CONTEXT_ID) {

                // The ID has already been parsed as an integer, so a non-numeric value throws
                // NumberFormatException before the meaning is read.
                Object columnMeaning = row.getColumnValue(USER_DATA_SET_CONTEXT_MEANING_COLUMN_NAME);

                // Otherwise, check against the cache
                if (debug) {
                    System.out.print("Checking cache for value " + columnMeaning);
                }

                Integer parameterSetContextId = cache.getUserData(parameterSetId, columnMeaning
                        .toString());
                if (parameterSetContextId != null) {
                    if (debug) {
                        System.out.println(" ... ok");
                    }
                    row.addDestinationColumn(USER_DATA_SET_CONTEXT_COLUMN_NAME, parameterSetContextId);
                } else {
                    if (debug) {
                        System.out.println(" ... not found!");
                    }

                    BundleValidationException validationException = new BundleValidationException(
                            3,
                            new AppException("KNTA_Messages",
                                    "MIG_INVALID_VALUE", new String[] {
                                            columnMeaning.toString(),
                                            USER_DATA_SET_CONTEXT_MEANING_COLUMN_NAME }),
                            solbevexObject, rowSet, row, USER_DATA_SET_CONTEXT_MEANING_COLUMN_NAME);
                    validationExceptionList.add(validationException);
                }

            }
        }
    }

    /**
     * Checks the view name root of one object and renames it when it clashes with a root already
     * used in the destination. For entities 37 and 13 the first row of the field context row set
     * is checked, and an empty value stops the check; for 13 a missing first row also stops it.
     * Other entities use the top row, but only when the top row definition has the column.
     */
    private static void validateMetaLayerViewName(BaseSolbevexObjectAgent agent,
            SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList, boolean debug)
    throws AppException {

        if (debug) {
            System.out.println("Validating meta layer view name root column ");
        }

        RowSet metaLayerViewNameRowSet;
        Row metaLayerViewNameRow;

        /*
         * The fields and user data set agents may be extracted for
         * maintained entities. Thus, they're a special kind of animal.
         * Instead of just checking the top row set, we check their
         * context row set.
         */
        if (solbevexObject.getEntityId() == 37) {
            metaLayerViewNameRowSet = FieldAgent.getContextRowSet(solbevexObject);
            metaLayerViewNameRow = metaLayerViewNameRowSet.getFirstRow();
            if (metaLayerViewNameRow.getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME) == null ||
                    "".equals(metaLayerViewNameRow.getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME))) {
                return;
            }

        } else if (solbevexObject.getEntityId() == 13) {
            metaLayerViewNameRowSet = FieldAgent.getContextRowSet(solbevexObject);
            metaLayerViewNameRow = metaLayerViewNameRowSet.getFirstRow();
            if (metaLayerViewNameRow == null ||
                    metaLayerViewNameRow.getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME) == null ||
                    "".equals(metaLayerViewNameRow.getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME))) {
                return;
            }

        } else {
            metaLayerViewNameRowSet = solbevexObject.getRowSet(agent.getTopRowDataModel().getExtractViewName());
            RowDefinition topRowDefinition = metaLayerViewNameRowSet.getRowDefinition();
            if (!topRowDefinition.hasColumn(META_LAYER_VIEW_NAME_COLUMN_NAME)) {
                return;
            } else {
                metaLayerViewNameRow = solbevexObject.getTopFirstRow();
            }
        }

        // If we're doing references, we'll just blank the root out.
        if (solbevexObject.isReference()) {
            // For reference objects the root is cleared to null in the destination values, and
            // nothing else is checked.
            metaLayerViewNameRow.addDestinationColumn(
                    META_LAYER_VIEW_NAME_COLUMN_NAME, null);
            return;
        }

        String sourceMLViewName = (String) metaLayerViewNameRow.getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME);
        // An empty string is treated the same as no name.
        if ("".equals(sourceMLViewName)) {
            sourceMLViewName = null;
        }

        /*
         * If the entity has no meta layer view name and is enabled, add a
         * correctable exception.
         */
        if ((sourceMLViewName == null)
                && (metaLayerViewNameRow.getColumnValue("ENABLED_FLAG").equals(
                        "Y"))) {
            // Only enabled rows need a name, so a disabled entity with no name passes; this
            // exception does not stop the checks below.
            AppException missingViewNameEx = new AppException(
                    "KNTA_Messages", "MIG_ML_VIEW_NAME_MISSING");
            BundleValidationException missingViewNameBVEx = new BundleValidationException(
                    3,
                    missingViewNameEx, solbevexObject,
                    metaLayerViewNameRowSet, metaLayerViewNameRow,
                    META_LAYER_VIEW_NAME_COLUMN_NAME);
            validationExceptionList.add(missingViewNameBVEx);
        }

        /*
         * If data existing in the destination instance, check to see if the two
         * view names match.
         */
        if (solbevexObject.existsInDestinationInstance()) {

            // For entity 37 the destination name comes from the destination object's field context
            // row set, matching how the source row was chosen; all other entities, 13 included,
            // read the destination top row.
            String destMLViewName = null;
            if (solbevexObject.getEntityId() == 37) {
                RowSet destContextRowSet =
                    FieldAgent.getContextRowSet(solbevexObject.getExistingDestinationObject());
                if (destContextRowSet.getFirstRow().getColumnValue(
                        META_LAYER_VIEW_NAME_COLUMN_NAME) != null) {
                    destMLViewName = destContextRowSet.getFirstRow().getColumnValue(
                                    META_LAYER_VIEW_NAME_COLUMN_NAME).toString();
                }
            } else {
                if (solbevexObject.getExistingDestinationObject().getTopFirstRow().
                        getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME) != null) {
                    destMLViewName = solbevexObject.getExistingDestinationObject().
                            getTopFirstRow().getColumnValue(META_LAYER_VIEW_NAME_COLUMN_NAME).toString();
                }
            }

            /*
             * If the view names do not match, rename the source view name when
             * it conflicts in the destination instance; otherwise report the
             * change of view name.
             */
            if (!sourceMLViewName.equals(destMLViewName)) {
                // Renaming a conflict already records its own change exception, so the plain
                // change from the destination name to the source name is reported only when there
                // was no conflict.
                boolean corrected =
                    correctMLViewNameConflict(agent, serverCon, validationExceptionList, solbevexObject,
                            metaLayerViewNameRowSet, metaLayerViewNameRow, sourceMLViewName, debug);
                if (!corrected) {
                    addMLViewNameChangeException(validationExceptionList, solbevexObject,
                            metaLayerViewNameRowSet, metaLayerViewNameRow, destMLViewName, sourceMLViewName);
                }
            }

        } else {
            // Otherwise, correct any conflict with the view name
            // in the destination instance.
            correctMLViewNameConflict(agent, serverCon,
                    validationExceptionList, solbevexObject,
                    metaLayerViewNameRowSet, metaLayerViewNameRow,
                    sourceMLViewName, debug);
        }
        return;
    }

    /**
     * Records a view name change from oldName to newName on the view name column of the row; it
     * serves both a renamed conflict and a source name that differs from the destination.
     */
    private static void addMLViewNameChangeException(
            BundleValidationExceptionList validationExceptionList,
            SolbevexObject solbevexObject, RowSet rowSet, Row row,
            String oldName, String newName) {
        AppException changedViewNameEx = new AppException(
                "KNTA_Messages", "MIG_ML_VIEW_NAME_CHANGED",
                new String[] { oldName, newName });
        BundleValidationException changedViewNameBVEx = new BundleValidationException(
                0,
                changedViewNameEx, solbevexObject, rowSet, row,
                META_LAYER_VIEW_NAME_COLUMN_NAME);
        validationExceptionList.add(changedViewNameBVEx);
    }

    /**
     * Returns true whenever the source name conflicted in the destination, whether or not the
     * rename succeeded, and false when there was no conflict. On success the new name is written
     * to the row's destination values and reported as a change. When all 100 candidates are taken,
     * a rename-failed exception is added instead and no new name is written.
     */
    private static boolean correctMLViewNameConflict(
            BaseSolbevexObjectAgent agent, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList,
            SolbevexObject solbevexObject, RowSet rowSet, Row row,
            String sourceMLViewName, boolean debug)
    throws AppException {
        if (doesMLViewNameConflict(agent, serverCon, sourceMLViewName, debug)) {
            // There was a conflict, so fix it and add exception
            String newMLViewName = renameMLView(agent, serverCon, sourceMLViewName, debug);
            if (newMLViewName == null) {
                AppException renameFailedEx = new AppException(
                        "KNTA_Messages", "MIG_ML_VIEW_NAME_CHANGE_FAILED",
                        new String[] { sourceMLViewName });
                BundleValidationException renameFailedBVEx = new BundleValidationException(
                        3, renameFailedEx,
                        solbevexObject, rowSet, row, META_LAYER_VIEW_NAME_COLUMN_NAME);
                validationExceptionList.add(renameFailedBVEx);

            } else {
                row.addDestinationColumn(META_LAYER_VIEW_NAME_COLUMN_NAME, newMLViewName);
                addMLViewNameChangeException(validationExceptionList, solbevexObject, rowSet,
                        row, sourceMLViewName, newMLViewName);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if any row in the destination's extract view already uses the given view name
     * root. UserDataContextAgent objects are checked against the field context data model, all
     * others against the agent's top data model. The name is bound as a parameter, and the first
     * matching row's user key is read only for the debug trace.
     */
    private static boolean doesMLViewNameConflict(
            BaseSolbevexObjectAgent agent, ServerConnectionImpl serverCon,
            String metaLayerViewName, boolean debug)
    throws AppException {

        RowDataModel metaLayerViewNameRDM;
        if (agent instanceof UserDataContextAgent) {
            metaLayerViewNameRDM = FieldAgent.getContextRowDataModel();
        } else {
            metaLayerViewNameRDM = agent.getTopRowDataModel();
        }

        StringBuffer query = new StringBuffer("SELECT ");
        query.append(metaLayerViewNameRDM.getUserKeyColumnName());
        query.append(" FROM ");
        query.append(metaLayerViewNameRDM.getExtractViewName());
        query.append(" WHERE ");
        query.append(META_LAYER_VIEW_NAME_COLUMN_NAME);
        query.append(" = ? ");

        if (debug) {
            System.out.println(query);
        }

        List results = AgentUtils.runPSQuery(serverCon, query.toString(),
                new String[] { metaLayerViewName }, AgentUtils
                        .getStringConstructor());
        String conflictingKey = null;
        if (results.size() > 0) {
            conflictingKey = (String) results.get(0);
        }
        if (debug) {
            if (conflictingKey == null) {
                System.out.println("No conflicts for ML view name root "
                        + metaLayerViewName);
            } else {
                System.out
                .println("ML view name root "
                        + metaLayerViewName
                        + " conflicts with "
                        + conflictingKey);
            }
        }
        return conflictingKey != null;
    }

    /**
     * Cuts the name to at most 17 characters and adds an underscore and a two-digit suffix from 00
     * to 99, returning the first candidate with no conflict, or null if all are taken. Example:
     * ORDERS gives ORDERS_00, then ORDERS_01. A 21-character name becomes its first 17 characters
     * plus _00, 20 characters in all. Each candidate costs one query.
     */
    private static String renameMLView(BaseSolbevexObjectAgent agent,
            ServerConnectionImpl serverCon, String metaLayerViewName,
            boolean debug)
    throws AppException {

        String newMLViewNameStub;
        if (metaLayerViewName.length() < 17) {
            newMLViewNameStub = metaLayerViewName + "_";
        } else {
            newMLViewNameStub = metaLayerViewName.substring(0, 17) + "_";
        }

        String newMLViewName = null;

        // The loop stops as soon as a candidate survives the conflict check, because newMLViewName
        // is then non-null.
        for (int i = 0; i < 100 && newMLViewName == null; i++) {
            // Single digits get a leading 0, so every suffix is two digits long.
            if (i < 10) {
                newMLViewName = newMLViewNameStub + "0" + String.valueOf(i);
            } else {
                newMLViewName = newMLViewNameStub + String.valueOf(i);
            }
            if (doesMLViewNameConflict(agent, serverCon, newMLViewName, debug)) {
                newMLViewName = null;
            }
        }

        return newMLViewName;
    }

    /**
     * Checks that the accelerator named on the top row exists in the destination and is enabled,
     * adding an exception on the ID column otherwise. The check is skipped for entity 37, for top
     * row sets without an ACCELERATOR_ID column, when the top row is missing, when the ID or name
     * is null, and when the ID is empty.
     */
    private static void validateAccelerator(BaseSolbevexObjectAgent agent,
            SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList,
            boolean debug)
    throws AppException {

        if (debug) {
            System.out.println("Validating accelerator column ");
        }

        // Accelerators are not validated for user data context objects.
        if (solbevexObject.getEntityId() == 37) {
            return;
        }

        // Fetch the information for the top row
        RowSet topRowSet = solbevexObject.getRowSet(agent.getTopRowDataModel()
                .getExtractViewName());
        RowDefinition topRowDefinition = topRowSet.getRowDefinition();
        if (!topRowDefinition.hasColumn(ACCELERATOR_ID_COLUMN_NAME)) {
            return;
        }
        Row topRow = solbevexObject.getTopFirstRow();

        // Fetch values
        if (topRow == null || topRow.getColumnValue(ACCELERATOR_ID_COLUMN_NAME) == null
                || topRow.getColumnValue(ACCELERATOR_NAME_COLUMN_NAME) == null) {
            return;
        }

        String acceleratorId = topRow.getColumnValue(ACCELERATOR_ID_COLUMN_NAME).toString();
        String acceleratorName = topRow.getColumnValue(ACCELERATOR_NAME_COLUMN_NAME).toString();

        // Validate that the accelerator exists and is enabled
        if (acceleratorId == null || acceleratorId.equals("")) {
            return;
        }
        String enabledFlag = getAcceleratorEnabledFlag(serverCon,
                acceleratorId, debug);

        // Any flag other than N passes, including values other than Y; a null flag means no row
        // was found for the ID.
        if (enabledFlag == null || enabledFlag.equals("N")) {
            AppException accEx = new AppException(
                    "KNTA_Messages", "MIG_ACCELERATOR_NOT_INSTALLED",
                    new String[] { acceleratorName });
            BundleValidationException accBVEx = new BundleValidationException(
                    3, accEx,
                    solbevexObject, topRowSet, topRow,
                    ACCELERATOR_ID_COLUMN_NAME);
            validationExceptionList.add(accBVEx);
        }
    }

    /**
     * Returns the ENABLED_FLAG of the first row found for the ID, or null when the query returns
     * nothing.
     */
    private static String getAcceleratorEnabledFlag(ServerConnectionImpl serverCon,
            String acceleratorId, boolean debug)
    throws AppException {

        if (debug) {
            System.out.println(ACCELERATOR_ENABLED_QUERY);
        }

        List results = AgentUtils.runPSQuery(serverCon,
                ACCELERATOR_ENABLED_QUERY, new String[] { acceleratorId }, AgentUtils
                        .getStringConstructor());
        String enabledFlag = null;
        if (results.size() > 0) {
            enabledFlag = (String) results.get(0);
        }
        if (debug) {
            if (enabledFlag == null) {
                System.out.println("Accelerator ID "
                        + acceleratorId
                        + " does not exist.");
            } else {
                System.out.println("Accelerator ID "
                        + acceleratorId
                        + " has enabled_flag = "
                        + enabledFlag);
            }
        }
        return enabledFlag;
    }

    /**
     * Asks the destination database whether the existing destination object is in use by calling
     * the In_Use function of the named package with its primary key, selected from SYS.DUAL.
     * Returns false when the object is not in the destination, when the result is anything but Y,
     * and when the query fails; failures are only printed.
     */
    public static boolean isCurrentlyInUse(SolbevexObject solbevexObject,
            ServerConnectionImpl serverCon, String packageName)
    throws AppException {
        if (!solbevexObject.existsInDestinationInstance()) {
            return false;
        }

        SolbevexObject destKO = solbevexObject.getExistingDestinationObject();
        String sql = "SELECT " + packageName + ".In_Use(" + destKO.getPrimaryKey()
                + ")"
                + " FROM SYS.DUAL";
        boolean inUse = false;
        try {
            Object result = AgentUtils.runSingularPSQuery(serverCon, sql,
                    AgentUtils.getStringConstructor());
            if (result != null && result.equals("Y")) {
                inUse = true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return inUse;
    }

    /**
     * Reports whether the existing destination object of entity 28 or 29 is used by a workflow
     * step in a workflow that is not among this object's parents in the bundle. Parents are
     * compared by their destination primary keys, so parents absent from the destination never
     * count. Returns false for other entities, for objects not in the destination, and when the
     * query fails.
     */
    public static boolean isCurrentlyInUseBy(SolbevexObject solbevexObject,
            ServerConnectionImpl serverCon)
    throws AppException {
        if (!solbevexObject.existsInDestinationInstance()) {
            return false;
        }


        if (solbevexObject.getEntityId() != 29
                && solbevexObject.getEntityId() != 28) {
            return false;
        }

        SolbevexObject destKO = solbevexObject.getExistingDestinationObject();
        int primaryKey = destKO.getPrimaryKey();
        // lets construct the parent solbevex objects hashtable now
        Enumeration parents = solbevexObject.parents();
        // Keyed by Integer destination primary key, so it compares directly with the Integer
        // workflow IDs the query returns.
        Hashtable parentHash = new Hashtable();
        Integer parentID = null;

        while (parents.hasMoreElements()) {
            SolbevexObject parent = (SolbevexObject) parents.nextElement();

            // lets sync the ids now.
            parent = parent.getExistingDestinationObject();
            if (parent != null) {
                parentID = new Integer(parent.getPrimaryKey());
                parentHash.put(parentID, parent);
            }
        }

        // Entity 29 filters steps of type APPROVAL and entity 28 steps of type EXECUTION; the
        // primary key is joined into the SQL text.
        String sql = "SELECT distinct workflow_id FROM KWFL_Workflow_Steps where step_source_id = "
            + primaryKey + " AND step_type_code = '";
        if (solbevexObject.getEntityId() == 29) {
            sql += "APPROVAL";
        }
        if (solbevexObject.getEntityId() == 28) {
            sql += "EXECUTION";
        }

        sql += "'";
        boolean foundParentNotInBundle = false;
        try {
            List results = AgentUtils.runPSQuery(serverCon, sql,
                    AgentUtils.getIntegerConstructor());
            if (results != null && results.size() > 0) {
                // Returns at the first workflow ID not among the parents. Example: parents with
                // destination keys 101 and 102 and query results 101 and 205 give true because 205
                // is missing, while results of only 101 give false.
                for (int i = 0; i < results.size(); i++) {
                    if (!parentHash.containsKey(results.get(i))) {
                        foundParentNotInBundle = true;
                        return foundParentNotInBundle;
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return foundParentNotInBundle;
    }
	/**
	 * Throws the given Throwable as it is. Because of erasure the cast to the type parameter is
	 * unchecked, so a checked exception passes through without being declared or wrapped. Callers
	 * write throw rethrowUnchecked(...) so the compiler sees that the statement ends the method.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T)thrown;		
	}
}
