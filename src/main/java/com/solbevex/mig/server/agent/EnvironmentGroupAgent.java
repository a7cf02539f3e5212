package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvGroupCapsule;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ForeignKeyListAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;

/**
 * Agent for environment groups
 */

public class EnvironmentGroupAgent extends BaseSolbevexObjectAgent implements EntityAgent {
    private static final String ENTITY_BASE_VIEW_NAME = "KENV_ENV_GROUPS";

    /**
     * Constructor
     */
    public EnvironmentGroupAgent() {
    }

    /**
     * Get the KNTA_ENTITY_DEF entity ID that this agent works with.
     */
    public int getEntityId() {
        // Entity ID 58 identifies environment groups; member environments are resolved as entity
        // 4.
        return 58;
    }

    /**
     * Get the base view for this entity.
     */
    public String getEntityBaseViewName() {
        return ENTITY_BASE_VIEW_NAME;
    }

    // Data model /////////////////////////////////////////////////
    private static final RowDataModel ENV_GROUPS_DATA_MODEL = new RowDataModel(null, // parent
            "KENV_ENV_GROUPS_MIGE_V", // extract view
            "ENV_GROUP_ID", // source ID column
            "ENV_GROUP_NAME", // unique key name(s)
            "KENV_ENV_GROUPS_S", // sequence
            null, // unique key value(s)
            "KENV_ENV_GROUPS_TH.PROCESS_ROW", // deletion trigger
            "KENV_ENV_GROUPS", // module code
            0);

    /**
     * Both child models have no sequence or deletion trigger because their rows are never saved
     * directly; they are marked skipped and folded into group capsule columns.
     */
    private static final RowDataModel ENV_GROUP_ENVS_DATA_MODEL = new RowDataModel(ENV_GROUPS_DATA_MODEL, // parent
            // RDM
            "KENV_ENV_GROUP_ENVS_MIGE_V", // extract view
            "ENV_GROUP_ENV_ID", // source ID column
            "ENV_GROUP_ENV_ID", // unique key name(s)
            null, // use no sequence
            "ENV_GROUP_ID", // deterministic unique key
            null, // no deletion trigger
            "KENV_ENV_GROUP_ENVS", // module code
            0);

    private static final RowDataModel ENV_GROUP_PRIM_SOURCES_DATA_MODEL = new RowDataModel(ENV_GROUPS_DATA_MODEL, // parent
            // RDM
            "KENV_ENV_GP_PRIM_SRCS_MIGE_V", // extract view
            "ENV_GROUP_PRIM_SOURCE_ID", // source ID column
            "ENV_GROUP_PRIM_SOURCE_ID", // unique key name(s)
            null, // use no sequence
            "ENV_GROUP_ID", // deterministic unique key
            null, // no deletion trigger
            "KENV_ENV_GROUP_PRIM_SOURCES", // module code
            0);

    /** Top (or only) entity row data model */
    public RowDataModel getTopRowDataModel() {
        return ENV_GROUPS_DATA_MODEL;
    }

    /** Child (subordinate) entity row data models, if applicable */
    private static final RowDataModel[] CHILD_ROW_DATA_MODELS = { ENV_GROUP_ENVS_DATA_MODEL,
            ENV_GROUP_PRIM_SOURCES_DATA_MODEL };

    /** Debugging override */
    private static final boolean DEBUG = false;

    public RowDataModel[] getChildRowDataModels() {
        return CHILD_ROW_DATA_MODELS;
    }

    /**
     * Override to set whether the agent can create new entities. Some are "factory-installed" and will never return true
     * from one of these methods.
     */
    public boolean canCreate(ImportFlags importFlags) {
        return importFlags.getFlag(9);
    }

    /**
     * Override to set whether the agent can replace entities. Some are "factory-installed" and will never return true
     * from one of these methods.
     */
    public boolean canReplace(ImportFlags importFlags) {
        return false;
    }

    /**
     * Derive key values on the physical entity. Only the top row data model is handled; others are ignored.
     *
     * @param solbevexObject
     *            Interface to the KO to derive values for
     * @param serverCon
     *            A ServerConnection that can be used to get a database connection, say for lookups.
     * @param validationExceptionList
     *            An object that can be used to record validation exceptions in.
     * @param rowDataModel
     *            The row data model to use to run the derivations with.
     * @param referenceDataMode
     *            Controls how reference resolution exceptions are handled.
     * @param seedDataSequenceCache
     *            Cache of sequence values for seed data imports
     * @param debug
     *            The debug flag in effect at the time the call is done
     */
    public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList,
            RowDataModel rowDataModel, int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache, boolean debug) throws AppException {
        // Only the group row itself gets the standard derivation; child rows are handled in deriveNonStandardKeyValues
        if (rowDataModel == ENV_GROUPS_DATA_MODEL) {
            // Child rows are handled in deriveNonStandardKeyValues, so only the group model runs
            // the standard derivation.
            super.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, rowDataModel, referenceDataMode, seedDataSequenceCache, debug);
        }

    }

    /**
     * Derive non-standard key values
     *
     * @param solbevexObject
     *            The item to check
     * @param serverCon
     *            A ServerConnection that can be used to get a database connection, say for lookups.
     * @param validationExceptionList
     *            An object that can be used to record validation exceptions in.
     * @param seedDataSequenceCache
     *            A SeedDataSequenceCache that caches sequence values when we're doing seed data imports. Some entities
     *            won't need this one
     * @param renormalizationCache
     *            A cache to record things in if we're doing "renormalization".
     * @param importFlags
     *            The ImportFlags object for the import transaction
     */
    public void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList,
            SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {
        // Resolve the member environments and the primary source environment into
        // columns of the group capsule
        setEnvGroupEnvs(solbevexObject, serverCon, validationExceptionList);
        // Must run before the row sets are marked skipped, since both setters read those child
        // rows.
        setPrimSource(solbevexObject, serverCon, validationExceptionList);

        // skip ENV_GROUP_ENVS and ENV_GROUP_PRIM_SOURCES rows
        ImportUtils.setRowSetSkip(solbevexObject, ENV_GROUP_ENVS_DATA_MODEL);
        ImportUtils.setRowSetSkip(solbevexObject, ENV_GROUP_PRIM_SOURCES_DATA_MODEL);
    }

    /**
     * Sets up the ENV_GROUP_ENVS capsule column
     */
    private void setEnvGroupEnvs(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList)
            throws AppException {
        // name of group env info capsule column
        String envGroupEnvInfoColName = EnvGroupCapsule.COL_INFO[11].getColumnName();

        RowSet envGroupEnvsRowSet = solbevexObject.getRowSet(ENV_GROUP_ENVS_DATA_MODEL.getExtractViewName());
        // Assumes the member-environment row set is present; a missing row set would throw a
        // NullPointerException here.
        Enumeration rows = envGroupEnvsRowSet.rows();

        String envID = null; // source env ID
        String envName = null; // source env name
        Object seqNum = null; // group env execution sequence column value
        int seq = -1; // execution sequence
        // Counter for rows without EXECUTION_SEQ, numbering them 1, 2, 3 in arrival order.
        int seqNumForParallel = 1; // Used to generate an execution sequence for parallel groups
        Row row = null; // current environment row
        SolbevexObject tempKO = null;
        // map execution sequences to foreign key accessors as an easy way to correlate the exe order with the declarations
        TreeMap<Integer, List<ForeignKeyAccessor>> envFKAs = new TreeMap<Integer, List<ForeignKeyAccessor>>();
        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();

            seqNum = row.getColumnValue("EXECUTION_SEQ");

            if (seqNum == null) {
                // no execution sequence: number the rows in the order they come
                seq = seqNumForParallel++;
            } else {
                seq = Integer.parseInt(seqNum.toString());
            }

            envID = row.getColumnValue("ENVIRONMENT_ID").toString();
            envName = row.getColumnValue("ENVIRONMENT_NAME").toString();

            // do checks on source and target environment
            ForeignKeyAccessor envFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, 4, envID, DEBUG);

            // An unresolvable environment is reported as a dropped reference and is not added to
            // the map.
            if (envFKA == null || envFKA.getSolbevexObject() == null) {
                // group env is dropped - record a dropped reference exception
                DerivationUtils.addDroppedReferenceException(validationExceptionList, // validationExceptionList
                        ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"), // subordinateTypeName
                        envName, // subordinateName
                        solbevexObject, // superiorKO
                        envGroupEnvsRowSet, // subordinateRowSet
                        row, // subordinateRow
                        envGroupEnvInfoColName); // columnName
            } else {
                // add the FKA to the map, keeping arrival order within a sequence
                List<ForeignKeyAccessor> seqFKAs = envFKAs.get(seq);
                if (seqFKAs == null) {
                    seqFKAs = new ArrayList<ForeignKeyAccessor>();
                    envFKAs.put(seq, seqFKAs);
                }
                seqFKAs.add(envFKA);
            }
        }

        // package the ForeignKeyAccessors up into a list accessor, in execution order
        ForeignKeyListAccessor envIDsFKLA = new ForeignKeyListAccessor(",");
        // The map is sorted by sequence, so the list is compact and in execution order.
        for (List<ForeignKeyAccessor> seqFKAs : envFKAs.values()) {
            for (ForeignKeyAccessor seqFKA : seqFKAs) {
                envIDsFKLA.addForeignKeyAccessor(seqFKA);
            }
        }

        // add the list accessor to the capsule
        solbevexObject.getTopFirstRow().addDestinationColumn(envGroupEnvInfoColName, envIDsFKLA);
    }

    /**
     * Sets up the primary source capsule column
     */
    private void setPrimSource(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList)
            throws AppException {
        // name of group prim source id capsule column
        String primSourceIDColName = EnvGroupCapsule.COL_INFO[10].getColumnName();

        RowSet primSourcesRowSet = solbevexObject.getRowSet(ENV_GROUP_PRIM_SOURCES_DATA_MODEL.getExtractViewName());
        Enumeration rows = primSourcesRowSet.rows();

        Integer primSourceID = null; // source prim source id
        Row row = null; // current prim source row
        boolean foundPrimarySourceRow = false; // set once a row without an app code is found
        // Stops at the first row with a null or empty APP_CODE; later rows are not examined.
        while (!foundPrimarySourceRow && rows.hasMoreElements()) {
            row = (Row) rows.nextElement();
            Object appCode = row.getColumnValue("APP_CODE"); // The app code from the extraction query
            // The primary source row is the one without an app code
            if (appCode == null || appCode.equals("")) {
                foundPrimarySourceRow = true;
            }
        }

        // If every row has an app code, the loop ends with a non-primary row, so the flag, not row
        // != null alone, decides whether to proceed.
        if (foundPrimarySourceRow && row != null) {
            // do checks on source and target primary source environment
            String envID = row.getColumnValue("ENVIRONMENT_ID").toString();
            String envName = row.getColumnValue("ENVIRONMENT_NAME").toString();
            ForeignKeyAccessor sourceEnvFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, 4, envID, DEBUG);

            // A missing primary source is recorded as a validation exception with severity 3, and
            // no column is set.
            if (sourceEnvFKA == null || sourceEnvFKA.getForeignKey() == null) {
                // primary source environment is missing - report it
                validationExceptionList
                        .add(new BundleValidationException(3, new AppException("KNTA_Messages",
                                "MIG_MISSING_PRIM_SOURCE_ENV", new String[] { solbevexObject.getName(), envName.toString() }), solbevexObject,
                                primSourcesRowSet, row, "ENVIRONMENT_ID"));

            } else {
                // add the prim source fka to the capsule
                solbevexObject.getTopFirstRow().addDestinationColumn(primSourceIDColName, sourceEnvFKA);
            }
        }

    }

    /**
     * Create a new capsule object for the specified row data model.
     *
     * @param rowDataModel
     *            The RowDataModel that describes the SolbevexObject the new capsule will be used to load to/from.
     */
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
        // Only the group model gets a capsule; child models return null because their rows are
        // skipped.
        if (rowDataModel == ENV_GROUPS_DATA_MODEL) {
            return new EnvGroupCapsule();
        }
        return null;
    }

    /** @return True if the agent code wants debugging output */
    protected boolean getAgentDebugLevel() {
        return DEBUG;
    }

}
