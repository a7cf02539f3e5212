/*
 * Builds, once at class load, a table of stored-procedure call descriptions keyed by qualified
 * procedure name: two PROCESS_ROW handlers and two KPMO_PROGRAM_UTIL routines. Each description
 * lists named parameters in order with an int code as the first argument of add. The P_ inputs use
 * 1, the ID of each PROCESS_ROW uses 3, and the O_ results use 2. Callers fetch a description by
 * that exact name and get a clone, so filling in their copy leaves the shared template in the
 * table unchanged.
 */
package com.solbevex.pmo.db;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.server.AppException;

import java.sql.Types;
import java.util.Hashtable;

public class CSICreator {

    
    /**
     * Raw Hashtable mapping procedure name to its CallableStatementInfo template. It is filled
     * only in the static block.
     */
    private static Hashtable csiTable = new Hashtable(); 
     
    /**
     * Scratch variable for the static block. Each description is assigned to it, completed and
     * stored in the table before the next replaces it.
     */
    private static CallableStatementInfo csi;
    // Registers the stored procedure call descriptions by procedure name
    static {

        // The inputs are added in the same order that SummaryConditionCapsule.setCallableStatement
        // binds positions 1 to 28. Reordering or inserting an entry here without changing that
        // method would misalign every later value.
        csi = new CallableStatementInfo("KPMO_PROGRAM_CONFIGURATIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);

        csi.add(3, "P_PROGRAM_CONFIGURATION_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_PROGRAM_ID", Types.INTEGER);

        csi.add(1, "P_REQUEST_TYPE_CATEGORY", Types.VARCHAR);
        csi.add(1, "P_COLOR", Types.VARCHAR);
        csi.add(1, "P_COUNT", Types.INTEGER);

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
    
        csi.add(1, "P_USR_DBG", Types.INTEGER); 

        // Result values come after all inputs, so the first of them follows P_USR_DBG.
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        // build is called only after the last add of each description and before it is stored.
        // This pattern repeats for every procedure below.
        csi.build();
        csiTable.put("KPMO_PROGRAM_CONFIGURATIONS_TH.PROCESS_ROW", csi);

        // Three inputs and the same three message results as the PROCESS_ROW entries, but no
        // O_LAST_UPDATE_DATE.
        csi = new CallableStatementInfo("KPMO_PROGRAM_UTIL.SET_SUMMARY_INDICATORS");
        csi.add(1, "P_PROGRAM_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        csiTable.put("KPMO_PROGRAM_UTIL.SET_SUMMARY_INDICATORS", csi);
              
        // Unlike the other entries, this one returns a single O_RETURN_MESSAGE instead of the
        // type/name/message triple.
        csi = new CallableStatementInfo("KPMO_PROGRAM_UTIL.CLEANUP_PROGRAM_REFERENCES");
        csi.add(1, "P_PROGRAM_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_RETURN_MESSAGE", Types.VARCHAR);
        csi.build();
        csiTable.put("KPMO_PROGRAM_UTIL.CLEANUP_PROGRAM_REFERENCES", csi);
        
        // Same layout as the program-configuration entry: event, ID with code 3, updater, row
        // values, debug level, then four results.
        csi = new CallableStatementInfo("KPMO_BUSINESS_OBJECTIVES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);

        csi.add(3, "P_BUSINESS_OBJECTIVE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_BUSINESS_OBJECTIVE_NAME", Types.VARCHAR);

        csi.add(1, "P_OWNER_IDS", Types.VARCHAR);
        csi.add(1, "P_PRIORITY", Types.INTEGER);
        csi.add(1, "P_STATE_CODE", Types.VARCHAR);

        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
             
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        csiTable.put("KPMO_BUSINESS_OBJECTIVES_TH.PROCESS_ROW", csi);
        
    }

        
    /**
     * Returns a fresh clone of the registered template for the given procedure name.
     */
    public static CallableStatementInfo getCallableStatementInfo(String name) throws AppException {
       
        CallableStatementInfo csi = null;
        
        try {
            // A name that was never registered makes get return null, so calling clone throws
            // NullPointerException. A null name already fails inside Hashtable.get, because
            // Hashtable rejects null keys.
            csi = (CallableStatementInfo) ((CallableStatementInfo) csiTable.get(name)).clone();
        } catch (CloneNotSupportedException e) {
            // The checked clone failure is turned into an AppException that carries the exception
            // text.
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", e.toString());
        }
        
        return csi;
    }
}
