/*
 * Copies a package and loads package lines for the copy process, working through database
 * procedures and dynamically built SQL. copyPackage joins the chosen line ids into a string, calls
 * KDLV_PACKAGES_CP.COPY_PACKAGE through CopyPackageCSPreparer, and loads the new header. When
 * document user data was copied, it then locks and saves that header. loadPackageLines builds an
 * IN-list query, turns each row into a PKGCPPseudoCapsule, and can add parameter columns. With
 * those columns it also runs loadParameterPrompts, which groups prompt rows by their first column
 * and attaches per-line prompt, display-order and component-type arrays.
 */
package com.solbevex.dlv.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.LockAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.dlv.capsule.PKGCPPseudoCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGCPReturnPacket;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.dms.entityhelpers.DMSUserDataUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Has only static methods and nested helpers, so it keeps no per-instance state between calls.
 */
public class PKGCopyAgent extends BaseAgent {

    /**
     * Used only to log a failure to release the DB session in loadParameterPrompts.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.package");

    /**
     * Ends with a space so that either the optional parameter columns or the FROM clause can be
     * appended directly.
     */
    private static final String SELECT_PACKAGE_LINES_START = "SELECT RL.PACKAGE_ID, RL.SEQ, RL.PACKAGE_LINE_ID, RL.OBJECT_NAME, RL.OBJECT_REVISION," + "RL.STATUS_CODE, RL.STATUS_MEANING, RL.OBJECT_TYPE_NAME, RL.OBJECT_TYPE_ID, RL.APP_CODE ";
    /**
     * Appended only when showParams is true, and then the row constructor is given COL_INFO_PARAMS
     * instead of COL_INFO, so the two choices go together.
     */
    private static final String SELECT_PACKAGE_LINES_WITH_PARAMS = ", VISIBLE_PARAMETER1, VISIBLE_PARAMETER2, VISIBLE_PARAMETER3, VISIBLE_PARAMETER4, VISIBLE_PARAMETER5, " + "VISIBLE_PARAMETER6, VISIBLE_PARAMETER7, VISIBLE_PARAMETER8, VISIBLE_PARAMETER9, VISIBLE_PARAMETER10, VISIBLE_PARAMETER11, " + "VISIBLE_PARAMETER12, VISIBLE_PARAMETER13, VISIBLE_PARAMETER14, VISIBLE_PARAMETER15, " + "VISIBLE_PARAMETER16, VISIBLE_PARAMETER17, VISIBLE_PARAMETER18, VISIBLE_PARAMETER19, " + "VISIBLE_PARAMETER20, VISIBLE_PARAMETER21, VISIBLE_PARAMETER22, VISIBLE_PARAMETER23, " + "VISIBLE_PARAMETER24, VISIBLE_PARAMETER25, VISIBLE_PARAMETER26, VISIBLE_PARAMETER27, " + "VISIBLE_PARAMETER28, VISIBLE_PARAMETER29, VISIBLE_PARAMETER30 ";
    private static final String SELECT_PACKAGE_LINES_MIDDLE = "FROM KDLV_PACKAGE_LINES_V RL WHERE RL.PACKAGE_ID IN(";
    /**
     * Ordering by package and then SEQ keeps each package's lines together and in sequence.
     */
    private static final String SELECT_PACKAGE_LINES_END = ") ORDER BY PACKAGE_ID, SEQ";

    /**
     * The subquery collects the parameter set contexts used by lines of the listed packages, and
     * the caller closes its IN list with SELECT_PROMPT_END.
     */
    private static final String SELECT_PROMPT_START = "SELECT TO_NUMBER(psc.context_value), psf.parameter_column_number , psf.prompt, \n" + "       v.component_type_code as comp_types \n" + "FROM   knta_validations v, \n" + "       knta_parameter_set_fields psf, \n" + "       knta_parameter_set_contexts psc \n" + "WHERE  psf.validation_id = v.validation_id \n" + "  AND  psc.parameter_set_context_id in ( \n" + "SELECT unique(rl.parameter_set_context_id) \n" + " FROM KDLV_PACKAGE_LINES rl, \n" + " kdlv_packages r \n" + " WHERE r.package_id in (";
    /**
     * Sorting on the numeric context value first makes all rows for one key contiguous, which the
     * grouping loop in loadParameterPrompts depends on; column and row number then set the display
     * order within a key.
     */
    private static final String SELECT_PROMPT_END = " ) \n" + " AND r.package_id = rl.package_id \n" + ") \n" + "AND    psf.enabled_flag = 'Y' \n" + "AND    psf.display_flag = 'Y' \n" + "AND    psc.entity_id =26 \n" + "AND    psc.parameter_set_context_id = psf.parameter_set_context_id \n" + "ORDER BY TO_NUMBER(psc.context_value), psf.column_number, psf.row_number";

    /*
     * Used by copy package process.
     * This method first calls the package procedure in the database, then loads the new header
     * and saves it if user data was copied.
     */
    public static PKGHCapsule copyPackage(ServerConnectionImpl serverCon, PKGCopyPacket pkgcPacket) throws AppException {

        PKGHCapsule crhCap = null;

        // All of the packages lines that should be copied should be passed to the SP
        // We do so as a space separated string
        StringBuffer packageLines = new StringBuffer();

        // Get the array of package lines to be copied
        List lines = pkgcPacket.getLinesToCopy();

        // Iterate through the lines adding them all to the packageLines string
        // NOTE: this will leave a trailing space at the end of the string.
        for (int i = 0; i < lines.size(); i++) {
            // Each element must be an Integer or the cast fails; for example, lines [101, 102]
            // give "101 102 ".
            packageLines.append(((Integer) lines.get(i)).toString());
            packageLines.append(" ");
        }
        /*
         * Now start the generic copy of package by calling the stored procedure
         */
        try {
            // Parameter binding is done by CopyPackageCSPreparer, whose positions must match the
            // procedure's argument order.
            AgentUtils.runCallableStatement(serverCon, "KDLV_PACKAGES_CP.COPY_PACKAGE", new CopyPackageCSPreparer(pkgcPacket, serverCon.getUserID(), packageLines.toString()));
        } catch (AppException e) {
            AppException ae = e;
            // errors of any message type other than 20 are reported as a copy package error
            if (ae.getMessageType() != 20) {
                // The original message is kept as the argument of the generic copy error.
                ae = new AppException("KDLV_Messages", "COPY_PACKAGE_ERROR", ae.getMessage());
            }
            throw ae;
        }

        // Load the header of the newly created package
        Integer newKey = new Integer(pkgcPacket.getNewPackageId());
        crhCap = PKGAgent.loadHeader(serverCon, newKey);

        /*
         * copy the user data for the Package
         */
        boolean hasCopiedDocs = DMSUserDataUtils.copyDocumentUserData(serverCon, crhCap, 25, new Integer(pkgcPacket.getHeaderPackageId()), newKey);

        /* If it has copied user data files, we need to set the dirty flag here so that the user data gets saved */
        if (hasCopiedDocs) {
            try {

                // The header is locked before it is marked dirty and saved.
                LockAgent.lock(serverCon, crhCap);
                
                // Set the dirty flag
                crhCap.setDirty(true);
    
                // Save the package so the copied user data is written
                PKGSavePacket packageSavePacket = new PKGSavePacket(crhCap, new ArrayList(1), null, new ArrayList(1));
                // The save is given empty lists, so only the header and its copied user data are
                // written.
                PKGAgent.savePackage(serverCon, packageSavePacket);

            } catch (Exception e) {
                // Any failure here, including an AppException from lock or save, is rewrapped in a
                // new AppException.
                throw new AppException(e);
            }
        }
        return crhCap;
    }

    /**
     * 
     * @see CallableStatementPreparer
     * 
     */
    private static class CopyPackageCSPreparer implements CallableStatementPreparer {

        /**
         * Copy options read by prepare for each bound parameter.
         */
        PKGCopyPacket pkgcp;
        Integer userID;
        String packageLines;
        
        // CONSTRUCTOR
        public CopyPackageCSPreparer(PKGCopyPacket pkgcPacket, Integer userIdValue, String packageLinesValue) {
            
            this.pkgcp = pkgcPacket;
            this.userID = userIdValue;
            this.packageLines = packageLinesValue;
        }
        
        // PREPARER
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {

            // Binds ten parameters in fixed positions 1 to 10.
            csi.setInt(cs, 1, pkgcp.getHeaderPackageId());
            csi.setInt(cs, 2, pkgcp.getNewPackageId());
            csi.setInt(cs, 3, pkgcp.getWorkflowId());
            csi.setString(cs, 4, pkgcp.getDescription());
            csi.setString(cs, 5, pkgcp.getPackageNumber());
            // Boolean options are passed as 1 or 0.
            csi.setInt(cs, 6, pkgcp.getCopyNotes() ? 1 : 0);
            csi.setInt(cs, 7, pkgcp.getCopyUserData() ? 1 : 0);
            // The space-separated line id string, including its trailing space.
            csi.setString(cs, 8, packageLines);
            csi.setInt(cs, 9, userID);
            /*
             * user debug level parameter passed to the COPY_PACKAGE(...) procedure
             */
            csi.setInt(cs, 10, userDebug);
        }
    }

    /*
     * Loads the lines of the given packages for the copy package process.
     */
    public static PKGCPReturnPacket loadPackageLines(ServerConnectionImpl serverCon, List packageIDs, boolean showParams) throws AppException {

        // The query is assembled as START, optional parameter columns, MIDDLE, id list, END.
        StringBuffer sb = new StringBuffer(SELECT_PACKAGE_LINES_START);

        if (showParams) {
            sb.append(SELECT_PACKAGE_LINES_WITH_PARAMS);
        }
        sb.append(SELECT_PACKAGE_LINES_MIDDLE);
        // Ids are joined with ", "; for example [5, 7] gives "IN(5, 7)".
        for (int i = 0; i < packageIDs.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(((Integer) packageIDs.get(i)).toString());
        }
        sb.append(SELECT_PACKAGE_LINES_END);

        String query = sb.toString();
        // Each result row becomes one PKGCPPseudoCapsule through PKGCPPCapConstructor.
        TablePacket tp = new TablePacket(AgentUtils.runPSQuery(serverCon, query, new PKGCPPCapConstructor(showParams ? PKGCPPseudoCapsule.COL_INFO_PARAMS : PKGCPPseudoCapsule.COL_INFO)));

        PKGCPReturnPacket crcpPacket = new PKGCPReturnPacket(tp);

        if (showParams) {
            try {
                loadParameterPrompts(serverCon, packageIDs, crcpPacket);
                // Column widths are computed only after prompts are attached to the lines.
                crcpPacket.computeLineColumnWidths();
            } catch (java.sql.SQLException e) {
                // A SQLException from the prompt load is wrapped as an AppException.
                throw new AppException(e);
            }
        }

        return crcpPacket;

    }

    /**
     * Builds one pseudo capsule per row, using the column set chosen by the caller.
     */
    private static class PKGCPPCapConstructor implements QueryResultConstructor {

        ColumnInfo[] colInfo;

        public PKGCPPCapConstructor(ColumnInfo[] colInfo) {
            this.colInfo = colInfo;
        }

        public Object create(ResultSet rs) throws java.sql.SQLException, AppException {
            PKGCPPseudoCapsule crcppCap = new PKGCPPseudoCapsule();
            crcppCap.setFields(rs, colInfo, false);
            return crcppCap;
        }

    }

    /*
     * Loads the parameter prompts, display order and component types for the package lines.
     */
    protected static void loadParameterPrompts(ServerConnectionImpl serverCon, List packageIDs, PKGCPReturnPacket returnPacket) throws java.sql.SQLException, AppException {

        StringBuffer sb = new StringBuffer(SELECT_PROMPT_START);

        // append the list of package ids
        serverCon.getUsername();
        // The ids are appended via toString, with no Integer cast, to close the subquery's IN
        // list.
        for (int i = 0; i < packageIDs.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(packageIDs.get(i).toString());
        }
        sb.append(SELECT_PROMPT_END);

        List crcpCaps = returnPacket.getLinesList();
        // With no lines there is nothing to match, so the method returns before opening a session
        // and leaves the packet's lists unset.
        if (crcpCaps.size() == 0) {
            return;
        }

        Statement stmt = null;
        DBSession dbs = null;
        try {
            // A separate session is taken here and released in the finally block.
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            stmt = queryCon.createStatement();
            ResultSet rs = stmt.executeQuery(sb.toString());
            Integer workingObjTypeID = null;
            // Thirty slots, one per VISIBLE_PARAMETER column; a column number n is stored at index
            // n-1.
            String[] workingPromptArray = new String[30];
            int[] workingDisplayOrder = new int[30];
            String[] workingCompTypesArray = new String[30];

            Hashtable promptArrayHash = new Hashtable(crcpCaps.size());
            Hashtable displayOrderHash = new Hashtable(crcpCaps.size());
            Hashtable compTypesArrayHash = new Hashtable(crcpCaps.size());
            int order = 0;

            while (rs.next()) {
                Integer newObjTypeID = new Integer(rs.getInt(1));
                // When the key changes, the finished group for the previous key is stored and
                // fresh arrays are started.
                if (workingObjTypeID == null || !workingObjTypeID.equals(newObjTypeID)) {
                    if (workingObjTypeID != null) {
                        // Copies are stored, and new arrays are then created for the next group
                        // anyway.
                        String[] promptArray = workingPromptArray.clone();
                        int[] displayOrder = workingDisplayOrder.clone();
                        String[] compTypesArray = workingCompTypesArray.clone();
                        promptArrayHash.put(workingObjTypeID, promptArray);
                        displayOrderHash.put(workingObjTypeID, displayOrder);
                        compTypesArrayHash.put(workingObjTypeID, compTypesArray);
                    }
                    workingPromptArray = new String[30];
                    workingDisplayOrder = new int[30];
                    workingCompTypesArray = new String[30];
                    // The display position restarts at 0 for each key.
                    order = 0;
                    workingObjTypeID = newObjTypeID;
                }
                // For rows (7, 3, "A") and (7, 1, "B"), prompts[2] = "A", prompts[0] = "B", and
                // display order is [3, 1, 0, ...]; unused trailing slots stay 0.
                int colNumber = rs.getInt(2);
                workingPromptArray[colNumber - 1] = rs.getString(3);
                workingDisplayOrder[order] = colNumber;
                workingCompTypesArray[colNumber - 1] = rs.getString(4);

                order++;
            }
            // The last group is never stored inside the loop, so it is put here without copying.
            if (workingObjTypeID != null) {
                // then there was at least one record
                // the last set of strings then needs to be put into the hash
                promptArrayHash.put(workingObjTypeID, workingPromptArray);
                displayOrderHash.put(workingObjTypeID, workingDisplayOrder);
                compTypesArrayHash.put(workingObjTypeID, workingCompTypesArray);
            }

            // The three lists run parallel to the lines, with one entry per line in the same
            // order.
            int size = crcpCaps.size();
            List promptsList = new ArrayList(size);
            List displayList = new ArrayList(size);
            List compTypesList = new ArrayList(size);
            String[] emptyStringArray = new String[0];
            int[] emptyIntArray = new int[0];
            for (int i = 0; i < crcpCaps.size(); i++) {
                PKGCPPseudoCapsule c = (PKGCPPseudoCapsule) crcpCaps.get(i);
                // A line's OBJECT_TYPE_ID is looked up against the prompt query's first column.
                Integer otid = (Integer) c.getFieldAt(PKGCPPseudoCapsule.OBJECT_TYPE_ID);
                Object prompts = promptArrayHash.get(otid);
                Object displayOrder = displayOrderHash.get(otid);
                Object compTypes = compTypesArrayHash.get(otid);
                // Lines whose key had no prompt rows get shared zero-length arrays instead of
                // null.
                if (prompts != null) {
                    promptsList.add(prompts);
                    c.setParameterPrompts((String[]) prompts);
                    displayList.add(displayOrder);
                    c.setParameterDisplayOrder((int[]) displayOrder);
                    compTypesList.add(compTypes);
                    c.setParameterCompTypes((String[]) compTypes);
                } else {
                    promptsList.add(emptyStringArray);
                    c.setParameterPrompts(emptyStringArray);
                    displayList.add(emptyIntArray);
                    c.setParameterDisplayOrder(emptyIntArray);
                    compTypesList.add(emptyStringArray);
                    c.setParameterCompTypes(emptyStringArray);
                }
            }

            // The lists are set on the packet as well as on each capsule.
            returnPacket.setPromptsList(promptsList);
            returnPacket.setDisplayList(displayList);
            returnPacket.setCompTypesList(compTypesList);
        } finally {
            // The statement is closed before the session is released.
            DBUtils.hardClose(stmt);
            // release the DB session
            try {
                // A release failure is only logged, so it does not replace an exception already
                // leaving the try block.
                serverCon.releaseDBSession(dbs);
            } catch (AppException e) {
                logger.log(LogLevel.ERROR, e);
            }
        }
    }
}
