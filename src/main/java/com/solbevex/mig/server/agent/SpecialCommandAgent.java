/*
 * Describes special commands to the migration framework with a fixed entity id, a base view name
 * and two row data models, where parameter rows hang under the command row. createEmptyCapsule
 * picks a capsule by comparing object identity against these same static models, so callers must
 * pass the instances this agent returns. Creation is always allowed, while replacing depends on
 * import flag 3.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.sc.capsule.SpecialCommandCapsule;
import com.solbevex.sc.capsule.SpecialCommandParameterCapsule;

/**
 * Agent for special commands
 */
public class SpecialCommandAgent extends BaseSolbevexObjectAgent implements EntityAgent
{
    // entity ID
    public int getEntityId()
    {
        // A constant, so every instance of this agent reports the same entity id.
        return 11;
    }

    // entity base view name
	private static final String ENTITY_BASE_VIEW_NAME = "KNTA_SPECIAL_CMD_TYPES";
    public String getEntityBaseViewName()
    {
        return ENTITY_BASE_VIEW_NAME;
    }

    // top row data model
    private static final RowDataModel SPECIAL_COMMANDS_DATA_MODEL = new RowDataModel(null,
                                                                                     "KNTA_SPECIAL_CMD_TYPES_MIGE_V",
                                                                                     "SPECIAL_COMMAND_TYPE_ID",
                                                                                     "SPECIAL_COMMAND_TYPE_NAME",
                                                                                     "KNTA_SPECIAL_COMMAND_TYPES_S",
                                                                                     null,
                                                                                     "KNTA_SPECIAL_COMMAND_TYPES_TH.PROCESS_ROW",
                                                                                     "KNTA_SPECIAL_COMMAND_TYPES", 0);

    /**
     * Returns the shared static model itself; createEmptyCapsule relies on getting this exact
     * object back.
     */
    public RowDataModel getTopRowDataModel()
    {
        return SPECIAL_COMMANDS_DATA_MODEL;
    }

    /**
     * The child passes the top model as its parent and names SPECIAL_COMMAND_TYPE_ID in the slot
     * where the top model has null, tying each parameter row to its command row.
     */
    private static final RowDataModel SPECIAL_COMMAND_PARAMS_DATA_MODEL = new RowDataModel(SPECIAL_COMMANDS_DATA_MODEL,
                                                                                           "KNTA_SPECIAL_CMD_PARAMS_MIGE_V",
                                                                                           "PARAMETER_ID",
                                                                                           "PARAMETER_NAME",
                                                                                           "KNTA_SPECIAL_CMD_PARAMS_S",
                                                                                           "SPECIAL_COMMAND_TYPE_ID",
                                                                                           "KNTA_SPECIAL_CMD_PARAMS_TH.PROCESS_ROW",
                                                                                           "KNTA_SPECIAL_CMD_PARAMS", 0);

    /**
     * The array itself is returned, not a copy, so one instance is shared by every call.
     */
    private static final RowDataModel CHILD_ROW_DATA_MODELS[] = { SPECIAL_COMMAND_PARAMS_DATA_MODEL };

    public RowDataModel[] getChildRowDataModels()
    {
        return CHILD_ROW_DATA_MODELS;
    }

    // has commands
    public boolean hasCommands()
    {
        return true;
    }

    // can always create
    public boolean canCreate(ImportFlags importFlags)
    {
        return true;
    }

    // can replace if config file allows
    public boolean canReplace(ImportFlags importFlags)
    {
        // Unlike canCreate, this reads the import flags; the answer is whatever flag 3 holds for
        // this import.
        return importFlags.getFlag(3);
    }

    // Create the capsule for the row data model
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
    {
        // Check for top level entity
        if (rowDataModel == SPECIAL_COMMANDS_DATA_MODEL)
        {
            // Matching uses ==, so only the static top model reaches this branch, not an equal but
            // separate RowDataModel.
            return new SpecialCommandCapsule();
        }
        else if (rowDataModel == SPECIAL_COMMAND_PARAMS_DATA_MODEL)
        {
            return new SpecialCommandParameterCapsule();
        }
        else
        {
            // Any model other than the two static instances gets no capsule.
            return null;
        }
    }

    // debug enabled
    private static final boolean DEBUG = false;
    protected boolean getAgentDebugLevel()
    {
        // Fixed false, so this agent always reports debugging as off.
        return DEBUG;
    }
}
