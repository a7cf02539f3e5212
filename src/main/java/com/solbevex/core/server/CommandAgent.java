/*
 * Loads and saves the commands attached to a parent, identified by a parent entity ID and a parent
 * ID, together with each command's ordered steps. Loading reads commands in command_seq order,
 * then reuses one prepared statement to attach each command's steps, in step_seq order, as a
 * sub-packet. Saving goes through the commands, writes each changed command through the
 * KNTA_COMMANDS_TH.PROCESS_ROW procedure, then writes its changed steps through
 * KNTA_COMMAND_STEPS_TH.PROCESS_ROW under the key returned by the command save. Saves run on the
 * caller's connection, and nothing here commits or rolls back.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandStepReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class CommandAgent extends BaseAgent {
    /**
     * Its name is also passed to the logging-level lookup before each procedure call.
     */
    public static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

    /**
     * The select list is built by DBUtils.buildSelect from the capsule's column info. The two
     * placeholders are bound by loadCommands in order: parent entity ID, then parent ID.
     */
    public static final String SELECT_COMMANDS =
        DBUtils.buildSelect(com.solbevex.core.capsule.CommandCapsule.COL_INFO) + " FROM knta_commands " + "WHERE parent_entity_id = ?"
            + "  AND parent_id = ?" + " ORDER BY command_seq";

    /**
     * The single placeholder is rebound for each command by loadCommandSteps.
     */
    public static final String SELECT_STEPS =
        DBUtils.buildSelect(com.solbevex.core.capsule.CommandStepCapsule.COL_INFO) + " FROM knta_command_steps " + "WHERE command_id = ?"
            + " ORDER BY step_seq";

    /**
     * Parameter names passed to the return packets together with the procedure results.
     */
    private static final String COMMAND_ID_PARAM = "P_COMMAND_ID";
    private static final String COMMAND_STEP_ID_PARAM = "P_COMMAND_STEP_ID";

    /**
     * Stays null until the first save, when processCmdRow or processStepRow fills it.
     */
    static Class commandAgentClass; //used for getting the proper logging levels

    /**
     * Returns a packet whose result vector holds CommandCapsules, each with a steps sub-packet.
     * The vector is empty when the parent has no commands.
     */
    public static TablePacket loadCommands(com.solbevex.core.server.ServerConnectionImpl serverCon, int parentEntityID, int parentID) throws AppException {
        PreparedStatement stmt = null;
        TablePacket tp = new TablePacket();
        Vector v = new Vector();
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            stmt = queryCon.prepareStatement(SELECT_COMMANDS);
            stmt.setInt(1, parentEntityID);
            stmt.setInt(2, parentID);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                com.solbevex.core.capsule.CommandCapsule cc = new com.solbevex.core.capsule.CommandCapsule();
                cc.setFields(rs, cc.getColumnInfo(), true);
                v.add(cc);
            }
            tp.setResultVector(v);
            // The statement is closed and the variable nulled, so the hardClose in finally does
            // nothing on success. A failure while preparing the next statement then does not close
            // this one again.
            stmt.close();
            stmt = null;
            stmt = queryCon.prepareStatement(SELECT_STEPS);
            for (int i = 0; i < v.size(); i++) {
                // One prepared statement serves every command, and its parameter is rebound on
                // each call.
                loadCommandSteps((com.solbevex.core.capsule.CommandCapsule)v.get(i), stmt);
            }
            stmt.close();
            stmt = null;
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            // The session is released on every path, including when a SQLException has been turned
            // into an AppException.
            serverCon.releaseDBSession(dbs);
        }
        return tp;
    }

    public static com.solbevex.core.packet.CommandReturnPacket[] saveCommands(com.solbevex.core.server.ServerConnectionImpl serverCon, Connection dbCon, int parentEntityID, int parentID, TablePacket commandsPacket) throws AppException {
        List commands = commandsPacket.getResultVector();
        // The array has one slot per command. Slots for commands that are not saved stay null, and
        // an empty list returns a zero-length array.
        com.solbevex.core.packet.CommandReturnPacket[] returnPacket = new com.solbevex.core.packet.CommandReturnPacket[commands.size()];
        if (commands.size() == 0) {
            return returnPacket;
        }
        try {
            for (int i = 0; i < commands.size(); i++) {
                com.solbevex.core.capsule.CommandCapsule aCommand = (com.solbevex.core.capsule.CommandCapsule)commands.get(i);
                boolean hasDirtySteps = false;
                List steps = aCommand.getSubPacket().getResultVector();
                // The loop stops at the first step that needs saving, because one is enough to
                // force the command save.
                for (int j = 0; j < steps.size(); j++) {
                    CommandStepCapsule stepCapsule = (CommandStepCapsule)steps.get(j);
                    if (stepCapsule.needsSave()) {
                        hasDirtySteps = true;
                        break;
                    }
                }
                // Steps are only saved inside this branch, using the key from the command's save.
                // A clean command with dirty steps is therefore still resubmitted.
                if (aCommand.isDirty() || hasDirtySteps) {
                    aCommand.setFieldAt(CommandCapsule.LAST_UPDATED_BY, serverCon.getUserID());
                    // The parent fields are overwritten with the arguments, so the saved row
                    // belongs to this parent whatever the capsule held.
                    aCommand.setFieldAt(CommandCapsule.PARENT_ENTITY_ID, new Integer(parentEntityID));
                    aCommand.setFieldAt(CommandCapsule.PARENT_ID, new Integer(parentID));
                    String capsuleEvent = aCommand.getSaveEvent();

                    CallableStatementResults csr = processCmdRow(serverCon, dbCon, aCommand, capsuleEvent);
                    returnPacket[i] = new com.solbevex.core.packet.CommandReturnPacket((Integer)aCommand.getFieldAt(CommandCapsule.COMMAND_ID),
                                                                 capsuleEvent, csr, COMMAND_ID_PARAM, serverCon.getUserID());
                    
                    // Steps are linked to the primary key read back from the command save, so
                    // steps of a newly inserted command get the new key.
                    CommandStepReturnPacket[] stepsReturnPacket = saveCommandSteps(serverCon, dbCon, steps, returnPacket[i].getPrimaryKeyAsInteger());
                    returnPacket[i].setStepsReturnPacket(stepsReturnPacket);                     
                }
            }
        } catch (Exception ex) {
            // Every exception, an AppException included, is wrapped in a new AppException here.
            throw new AppException(ex);
        }
        return returnPacket;
    }

    protected static void loadCommandSteps(com.solbevex.core.capsule.CommandCapsule c, PreparedStatement stmt) throws AppException {
        Vector steps = new Vector();
        TablePacket stepsTP = new TablePacket();
        try {
            // Rebinds the statement's only parameter to this command's ID before running the
            // query.
            stmt.setInt(1, ((Integer)c.getFieldAt(CommandCapsule.COMMAND_ID)).intValue());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                CommandStepCapsule csc = new CommandStepCapsule();
                csc.setUpdate(true);
                csc.setFields(rs, csc.getColumnInfo(), true);
                steps.add(csc);
            }
            stepsTP.setResultVector(steps);
            // Every loaded command gets a sub-packet, which is empty when it has no steps.
            c.setSubPacket(stepsTP);
        } catch (SQLException ex) {
            throw new AppException(ex);
        }
    }

    protected static CommandStepReturnPacket[] saveCommandSteps(ServerConnectionImpl serverCon, Connection dbCon, List steps, Integer newPrimaryKey) throws AppException {
        // Slots for steps that don't need saving stay null.
        CommandStepReturnPacket[] returnPacket = new CommandStepReturnPacket[steps.size()];
        try {
            for (int i = 0; i < steps.size(); i++) {
                CommandStepCapsule aStep = (CommandStepCapsule)steps.get(i);
                if (aStep.needsSave()) {
                    aStep.setFieldAt(CommandStepCapsule.LAST_UPDATED_BY, serverCon.getUserID());
                    // Points each saved step at the parent command's key passed in by
                    // saveCommands.
                    aStep.setFieldAt(CommandStepCapsule.COMMAND_ID, newPrimaryKey);
                    CallableStatementResults csr = processStepRow(serverCon, dbCon, aStep);
                    returnPacket[i] =
                        new CommandStepReturnPacket((Integer)aStep.getFieldAt(CommandStepCapsule.COMMAND_STEP_ID), aStep.getSaveEvent(),
                                                    csr, COMMAND_STEP_ID_PARAM);
                }
            }
        } catch (AppException ex) {
            // An AppException, for example from processStepRow, is rethrown unchanged. Only other
            // exceptions are wrapped.
            throw ex;
        } catch (Exception ex) {
            throw new AppException(ex);
        }
        return returnPacket;
    }

    private static CallableStatementResults processCmdRow(ServerConnectionImpl serverCon, Connection dbCon,
                                                          CommandCapsule cmdCapsule, String event) throws AppException, SQLException {
        CallableStatement cs = null;
        CallableStatementResults csr;
        try {
            // The first call resolves the class through classForName inside the conditional and
            // caches it in the static field, which later calls reuse.
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), commandAgentClass == null
                                                                                           ? commandAgentClass = classForName("com.solbevex.core.server.CommandAgent")
                                                                                           : commandAgentClass, logger.getName());
            // The debug flag passed on is true when the current level is at least DEBUG.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_COMMANDS_TH.PROCESS_ROW", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            cmdCapsule.setCallableStatement(csi, cs, logLevel);
            // A negative COMMAND_ID marks a new record. This runs after setCallableStatement so it
            // replaces the key value that call bound.
            if (((Integer)cmdCapsule.getFieldAt(CommandCapsule.COMMAND_ID)).intValue() < 0)
                //Setting the primary key to NULL for new record.
                csi.setInt(cs, com.solbevex.core.capsule.CommandCapsule.COMMAND_ID_PARAMETER, (Integer) null);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // The statement is closed and nulled, so finally's hardClose only acts when execution
            // failed partway.
            cs.close();
            cs = null;
        } finally {
            DBUtils.hardClose(cs);
        }
        // A nonzero O_MESSAGE_TYPE from the procedure becomes an AppException carrying the
        // results. It is checked after the statement is already closed.
        if (csr.getInt("O_MESSAGE_TYPE") != 0)
            throw new AppException(csr);
        return csr;
    }

    /**
     * Same sequence as processCmdRow, but for one step, with a negative COMMAND_STEP_ID marking a
     * new step.
     */
    private static CallableStatementResults processStepRow(com.solbevex.core.server.ServerConnectionImpl serverCon, Connection dbCon,
                                                           CommandStepCapsule aStep) throws AppException, SQLException {
        CallableStatement cs = null;
        CallableStatementResults csr;
        try {
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), commandAgentClass == null
                                                                                           ? commandAgentClass = classForName("com.solbevex.core.server.CommandAgent")
                                                                                           : commandAgentClass, logger.getName());
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_COMMAND_STEPS_TH.PROCESS_ROW", logLevel.isGreaterOrEqual(LogLevel.DEBUG));

            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            aStep.setCallableStatement(csi, cs, logLevel);
            if (((Integer)aStep.getFieldAt(CommandStepCapsule.COMMAND_STEP_ID)).intValue() < 0)
                //Setting the primary key to NULL for new record.
                csi.setInt(cs, CommandStepCapsule.COMMAND_STEP_ID_PARAMETER, (Integer) null);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            cs.close();
            cs = null;
        } finally {
            DBUtils.hardClose(cs);
        }
        if (csr.getInt("O_MESSAGE_TYPE") != 0)
            throw new AppException(csr);
        return csr;
    }
    
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked exception into an unchecked Error, so the lookup can sit inside a
            // conditional expression without a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
