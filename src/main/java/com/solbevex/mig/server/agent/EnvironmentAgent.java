package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;

/**
 * Export/import agent for environments.
 */
public class EnvironmentAgent extends BaseSolbevexObjectAgent implements EntityAgent {
    /**
     * Base view name returned to the framework; the extract view below is a separate name.
     */
    private static final String ENTITY_BASE_VIEW_NAME = "KENV_ENVIRONMENTS";

    /**
     * Constructor
     */
    public EnvironmentAgent() {
    }

    /**
     * Get the KNTA_ENTITY_DEF entity ID that this agent works with.
     */
    public int getEntityId() {
        // Entity ID 4 is also the type that EnvironmentGroupAgent looks up when resolving member
        // environments.
        return 4;
    }

    /**
     * Get the base view for this entity.
     */
    public String getEntityBaseViewName() {
        return ENTITY_BASE_VIEW_NAME;
    }

    // Data model /////////////////////////////////////////////////
    private static final RowDataModel ENVIRONMENTS_DATA_MODEL = new RowDataModel(null, // parent
            "KENV_ENVIRONMENTS_MIGE_V", // extract view
            "ENVIRONMENT_ID", // source ID column
            "ENVIRONMENT_NAME", // unique key name(s)
            "KENV_ENVIRONMENTS_S", // sequence
            null, // unique key value(s)
            "KENV_ENVIRONMENTS_TH.PROCESS_ROW", // deletion trigger
            "KENV_ENVIRONMENTS", // module code
            0);

    /** Top (or only) entity row data model */
    public RowDataModel getTopRowDataModel() {
        return ENVIRONMENTS_DATA_MODEL;
    }

    /** Child (subordinate) entity row data models, if applicable */
    public RowDataModel[] getChildRowDataModels() {
        // Null rather than an empty array signals that environments have no subordinate row sets.
        return null;
    }

    /** Debugging override */
    private static final boolean DEBUG = false;

    /**
     * Override to set whether the agent can create new entities. Some are "factory-installed" and will never return true
     * from one of these methods.
     */
    public boolean canCreate(ImportFlags importFlags) {
        // Creation depends only on import flag 9; the same flag governs environment groups.
        return importFlags.getFlag(9);
    }

    /**
     * Override to set whether the agent can replace entities. Some are "factory-installed" and will never return true
     * from one of these methods.
     */
    public boolean canReplace(ImportFlags importFlags) {
        // Existing environments are never replaced by an import, whatever the flags.
        return false;
    }

    /**
     * Check values of non-standard attributes.
     *
     * @param solbevexObject
     *            The item to check
     * @param serverCon
     *            A ServerConnection that can be used to get a database connection, say for lookups.
     * @param validationExceptionList
     *            An object that can be used to record validation exceptions in.
     * @param cache
     *            A cache to record things in if we're doing "renormalization".
     */
    public void validateNonStandardColumns(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList, RenormalizationCache cache) throws AppException {
        // Each lookup-backed column is checked against its lookup type; both protocol columns of a
        // kind share one type.
        RowSet environmentRowSet = solbevexObject.getRowSet(ENVIRONMENTS_DATA_MODEL.getExtractViewName());
        // Protocol and database type columns must hold valid lookup codes
        DerivationUtils.validateLookupCodeColumn(solbevexObject, environmentRowSet, "SERVER_CON_PROTOCOL",
                "CONNECTION_PROTOCOL", validationExceptionList, cache, DEBUG);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, environmentRowSet, "CLIENT_CON_PROTOCOL",
                "CONNECTION_PROTOCOL", validationExceptionList, cache, DEBUG);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, environmentRowSet, "SERVER_TRANSFER_PROTOCOL",
                "TRANSFER_PROTOCOL", validationExceptionList, cache, DEBUG);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, environmentRowSet, "CLIENT_TRANSFER_PROTOCOL",
                "TRANSFER_PROTOCOL", validationExceptionList, cache, DEBUG);
        DerivationUtils.validateLookupCodeColumn(solbevexObject, environmentRowSet, "DATABASE_TYPE", "DATABASE_TYPE",
                validationExceptionList, cache, DEBUG);
        // User data is validated in context 200.
        DerivationUtils.validateContextSensitiveUserData(solbevexObject, environmentRowSet, 200,
                validationExceptionList, cache, DEBUG);
    }

    /**
     * Create a new capsule object for the specified row data model.
     *
     * @param rowDataModel
     *            The RowDataModel that describes the SolbevexObject the new capsule will be used to load to/from.
     */
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel) {
        // Compared by reference: only the exact static model instance gets a capsule, while clones
        // or other models get null.
        if (rowDataModel == ENVIRONMENTS_DATA_MODEL) {
            return new EnvironmentCapsule(false);
        }
        return null;
    }

    /** @return True if the agent code wants debugging output */
    protected boolean getAgentDebugLevel() {
        return DEBUG;
    }

}
