/*
 * Supplies the migration steps for the commands and command steps that belong to another migrated
 * object. The agent passed in supplies the owning object's model. Every phase (extraction, key
 * derivation, lock, delete, update and save) handles the commands model first and then the steps
 * model. These phases share two static row data models and two query strings that are built
 * lazily. loadChildren works separately: it reads the dependency view and attaches the results as
 * child objects. validate checks that each command of a non-reference object has at least one
 * step, and convertCommandName rewrites the command text of each step.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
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

public class CommandAgent
{

    //~ Static fields/initializers ---------------------------------------------

    // View the child commands of an object are loaded from.
    protected static final String COMMANDS_DEP_VIEW_NAME = "KNTA_COMMANDS_MIGD_V"; //$NON-NLS-1$
    /**
     * The first placeholder is parent_id and the second is parent_entity_id, so loadChildren binds
     * the primary key before the entity id.
     */
    protected static final String LOAD_COMMANDS_DEP_QUERY =
        "SELECT * " //$NON-NLS-1$
            + "FROM " //$NON-NLS-1$
            + COMMANDS_DEP_VIEW_NAME
            + " WHERE parent_id = ? AND parent_entity_id = ? "; //$NON-NLS-1$
    /**
     * Top-level model with no parent, keyed by COMMAND_ID and linked to its owner through
     * PARENT_ID. validate and the lock, delete, update and save phases use this shared instance
     * directly. extract and deriveKeyValues instead use a clone that is re-parented under the
     * calling agent's model.
     */
    private static final RowDataModel COMMANDS_DATA_MODEL =
        new RowDataModel(
            null,
            "KNTA_COMMANDS_MIGE_V", //$NON-NLS-1$
            "COMMAND_ID", //$NON-NLS-1$
            null,
            "KNTA_COMMANDS_S", //$NON-NLS-1$
            "PARENT_ID", //$NON-NLS-1$
            "KNTA_COMMANDS_TH.PROCESS_ROW",
            "KNTA_COMMANDS",
            0); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * The parent is the shared commands model, and each step links to its command through
     * COMMAND_ID.
     */
    private static final RowDataModel COMMAND_STEPS_DATA_MODEL =
        new RowDataModel(
            COMMANDS_DATA_MODEL,
            "KNTA_COMMAND_STEPS_MIGE_V", //$NON-NLS-1$
            "COMMAND_STEP_ID", //$NON-NLS-1$
            null,
            "KNTA_COMMAND_STEPS_S", //$NON-NLS-1$
            "COMMAND_ID", //$NON-NLS-1$
            "KNTA_COMMAND_STEPS_TH.PROCESS_ROW",
            "KNTA_COMMAND_STEPS",
            0); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Built on the first call to buildCommandsQuery() and reused after that, as is the steps query
     * below.
     */
    private static String COMMANDS_QUERY;

    private static String COMMAND_STEPS_QUERY;
    private static final boolean DEBUG = false;
    //~ Methods ----------------------------------------------------------------

    private static RowDataModel cloneCommandsRowDataModel(BaseSolbevexObjectAgent agent)
    {
        // The shared static model is cloned and the clone re-parented, so different owning agents
        // never overwrite each other's parent link.
        RowDataModel rowDataModel = (RowDataModel) COMMANDS_DATA_MODEL.clone();
        rowDataModel.setParentRowDataModel(agent.getTopRowDataModel());
        return rowDataModel;
    }
    /** @see EntityAgent#extract(SolbevexObject, ServerConnectionImpl) */
    public static void extract(
        BaseSolbevexObjectAgent agent,
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon)
        throws AppException
    {
        // Both queries below take the same two values, entity id then primary key, matching the
        // order of their WHERE clauses.
        int parentEntityID = solbevexObject.getEntityId();
        int parentID = solbevexObject.getPrimaryKey();

        // The commands extracted here hang under the owning object's model through the re-parented
        // clone.
        RowDataModel extractionRDM = cloneCommandsRowDataModel(agent);
        ExtractionUtils.extractChildRowSet(
            solbevexObject,
            extractionRDM,
            serverCon,
            new String[] {
                buildCommandsQuery(),
                Integer.toString(parentEntityID),
                Integer.toString(parentID)},
            DEBUG);
        // The steps query nests the commands query, so it binds the same entity-id and id pair. It
        // therefore returns only the steps of the commands extracted above.
        ExtractionUtils.extractChildRowSet(
            solbevexObject,
            COMMAND_STEPS_DATA_MODEL,
            serverCon,
            new String[] {
                buildCommandStepsQuery(),
                Integer.toString(parentEntityID),
                Integer.toString(parentID)},
            DEBUG);

    }

    private static String buildCommandsQuery()
    {
        // Lazy initialisation: the full-row query is assembled once with "*" and then cached in
        // the static field.
        if (COMMANDS_QUERY == null)
        {
            COMMANDS_QUERY = buildCommandsQuery("*"); //$NON-NLS-1$
        }
        return COMMANDS_QUERY;
    }

    /**
     * Called with "*" for full command rows and with "command_id" for the subquery inside the
     * steps query. Both forms keep parent_entity_id before parent_id, so callers bind the values
     * in that order.
     */
    private static String buildCommandsQuery(String selectList)
    {
        StringBuffer sb = new StringBuffer("SELECT "); //$NON-NLS-1$
        sb.append(selectList);
        sb.append(" FROM "); //$NON-NLS-1$
        sb.append(COMMANDS_DATA_MODEL.getExtractViewName());
        sb.append(" WHERE parent_entity_id = ? "); //$NON-NLS-1$
        sb.append(" AND parent_id = ? "); //$NON-NLS-1$
        return sb.toString();
    }

    private static String buildCommandStepsQuery()
    {
        if (COMMAND_STEPS_QUERY == null)
        {
            // The result has the shape SELECT * FROM steps view WHERE command_id IN (SELECT
            // command_id FROM commands view WHERE parent_entity_id = ? AND parent_id = ?). That
            // leaves exactly two placeholders.
            StringBuffer sb = new StringBuffer("SELECT * FROM "); //$NON-NLS-1$
            sb.append(COMMAND_STEPS_DATA_MODEL.getExtractViewName());
            sb.append(" WHERE command_id IN ("); //$NON-NLS-1$
            sb.append(buildCommandsQuery("command_id")); //$NON-NLS-1$
            sb.append(")"); //$NON-NLS-1$

            COMMAND_STEPS_QUERY = sb.toString();
        }
        return COMMAND_STEPS_QUERY;
    }

    public static void loadChildren(SolbevexObject ko, ServerConnectionImpl serverCon)
        throws AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try
        {
            // A fresh session is taken here and given back in the finally block, whether the query
            // succeeds or fails.
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            pstmt = queryCon.prepareStatement(LOAD_COMMANDS_DEP_QUERY);
            // Each result row is mapped to an object by SolbevexObjectQRC, and the whole list is
            // attached as children of ko.
            List result =
                AgentUtils.runQuery(
                    pstmt,
                    new String[] { ko.getPrimaryKey() + "", ko.getEntityId() + "" }, //$NON-NLS-1$ //$NON-NLS-2$
                    new SolbevexObjectQRC());
            // BOZO: probably should be searching and loading here instead of just handling child KOs...
            ko.addChildSolbevexObjects(result);
            pstmt.close();
        }
        catch (AppException ae)
        {
            // An AppException is rethrown unchanged, while any other exception is wrapped into an
            // AppException below.
            throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /** @see EntityAgent#deriveKeyValues(SolbevexObject, ServerConnectionImpl, BundleValidationExceptionList, SeedDataSequenceCache, RenormalizationCache, ImportFlags) */
    public static void deriveKeyValues(
        BaseSolbevexObjectAgent agent,
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList,
        SeedDataSequenceCache seedDataSequenceCache,
        ImportFlags importFlags)
        throws AppException
    {
        // Commands are derived before steps, with the same reference-data mode and sequence cache
        // passed to both calls.
        RowDataModel clone = cloneCommandsRowDataModel(agent);
        DerivationUtils.deriveKeyValues(
            solbevexObject,
            serverCon,
            validationExceptionList,
            clone,
            importFlags.getReferenceDataMode(),
            seedDataSequenceCache,
            DEBUG);
        DerivationUtils.deriveKeyValues(
            solbevexObject,
            serverCon,
            validationExceptionList,
            COMMAND_STEPS_DATA_MODEL,
            importFlags.getReferenceDataMode(),
            seedDataSequenceCache,
            DEBUG);
    }

    public static void validate(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList,
        RenormalizationCache cache,
        ImportFlags importFlags)
        throws AppException
    {
        // Both row sets are looked up by their models' extract view names, the same names used
        // when the rows were extracted.
        RowSet commandRowSet = solbevexObject.getRowSet(COMMANDS_DATA_MODEL.getExtractViewName());
        RowSet commandStepRowSet =
            solbevexObject.getRowSet(COMMAND_STEPS_DATA_MODEL.getExtractViewName());

        // Reference objects are not checked, so they never report missing steps.
        if (!solbevexObject.isReference())
        {
            // For each command step, mark its parent command as 'has steps'
            Enumeration steps = commandStepRowSet.rows();
            while (steps.hasMoreElements())
            {
                Row step = (Row) steps.nextElement();
                // The step's parent migrator key locates its command, and the command gets the
                // marker "_HAS_STEPS"="Y". A command with two steps is marked twice with the same
                // value.
                Row command = commandRowSet.getRow(step.getParentMigratorKey());
                command.addDestinationColumn("_HAS_STEPS", "Y"); //$NON-NLS-1$ //$NON-NLS-2$

            }

            // Finally, check to see that each command has steps
            Enumeration commands = commandRowSet.rows();
            while (commands.hasMoreElements())
            {
                Row command = (Row) commands.nextElement();
                // A command without steps is an error
                if (command.getDestinationColumnValue("_HAS_STEPS") == null) //$NON-NLS-1$
                {
                    // The error is added to the list rather than thrown, so every command without
                    // steps is reported in one pass.
                    BundleValidationException validationException =
                        new BundleValidationException(
                            3,
                            new AppException(
                                "KNTA_Messages",
                                "MIG_NO_COMMAND_STEPS"),
                            solbevexObject,
                            commandRowSet,
                            command);
                    validationExceptionList.add(validationException);
                }
            }

        }
    }

    public static void lockReplaceable(
        SolbevexObject[] kos,
        Connection dbConnection,
        ServerConnectionImpl serverCon,
        boolean debug)
        throws AppException, SQLException
    {
        // Commands are locked before steps, both with the same connection and flag.
        ImportUtils.lockReplaceable(
            kos,
            COMMANDS_DATA_MODEL,
            true,
            dbConnection,
            serverCon,
            debug);
        ImportUtils.lockReplaceable(
            kos,
            COMMAND_STEPS_DATA_MODEL,
            true,
            dbConnection,
            serverCon,
            debug);
    }

    public static void deleteMarked(
        SolbevexObject[] kos,
        Connection dbConnection,
        ServerConnectionImpl serverCon,
        boolean debug,
        ImportLog importLog)
        throws AppException, SQLException
    {
        // Marked commands are deleted before marked steps.
        ImportUtils.deleteMarked(
            kos,
            COMMANDS_DATA_MODEL,
            true,
            dbConnection,
            serverCon,
            debug,
            importLog);
        ImportUtils.deleteMarked(
            kos,
            COMMAND_STEPS_DATA_MODEL,
            true,
            dbConnection,
            serverCon,
            debug,
            importLog);
    }

    public static void updateSource(
        SolbevexObject[] kos,
        Connection dbConnection,
        ServerConnectionImpl serverCon,
        ImportTransactionImpl importImpl,
        boolean debug)
        throws AppException, SQLException
    {
        // Source rows are updated for commands first and then for steps.
        ImportUtils.updateSource(
            kos,
            COMMANDS_DATA_MODEL,
            true,
            dbConnection,
            serverCon,
            importImpl,
            debug);
        ImportUtils.updateSource(
            kos,
            COMMAND_STEPS_DATA_MODEL,
            true,
            dbConnection,
            serverCon,
            importImpl,
            debug);
    }

    /** @see EntityAgent#importToDB(SolbevexObject[], Connection, ServerConnectionImpl, ImportTransactionImpl, ImportLog) */
    public static void saveToDB(
        SolbevexObject ko,
        Connection dbConnection,
        ServerConnectionImpl serverCon,
        boolean debug,
        ImportLog importLog)
        throws AppException, SQLException
    {
        // Each model gets its own empty capsule: CommandCapsule for command rows,
        // CommandStepCapsule for step rows.
        ImportUtils.saveToDB(
            new CommandCapsule(),
            ko,
            COMMANDS_DATA_MODEL,
            dbConnection,
            serverCon,
            debug,
            importLog);
        ImportUtils.saveToDB(
            new CommandStepCapsule(),
            ko,
            COMMAND_STEPS_DATA_MODEL,
            dbConnection,
            serverCon,
            debug,
            importLog);
    }

    /** Replaces a leading command name in the COMMAND column of each command step. */
    public static void convertCommandName(
        String originalCommandName,
        String newCommandName,
        SolbevexObject solbevexObject)
    {
        // If the object has no step row set, nothing is changed.
        RowSet commandStepRowSet = solbevexObject.getRowSet(COMMAND_STEPS_DATA_MODEL.getExtractViewName());
        if (commandStepRowSet != null)
        {
            Enumeration commandSteps = commandStepRowSet.rows();
            while (commandSteps.hasMoreElements())
            {
                Row commandStep = (Row) commandSteps.nextElement();
                String command = (String)commandStep.getColumnValue("COMMAND"); 
                // Only a prefix match triggers a change, and only that leading name is replaced.
                // A step with a null COMMAND value would fail at startsWith.
                if (command.startsWith(originalCommandName))
                {
                    // The new text goes into the step's destination column, and the COMMAND value
                    // read above stays as it was.
                    String newCommand = StringUtils.replaceString(command, originalCommandName, newCommandName, true);
                    commandStep.addDestinationColumn("COMMAND", newCommand);                    
                }
            }
        }
    }

}
