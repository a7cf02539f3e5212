/*
 * Groups static helpers around budgets: permission checks on an AccessKey, wrappers that take the
 * key or server connection from the HTTP session, a builder for budget page links, debugging dumps
 * of a Budget to standard output, a fixed test Budget, and two database lookups. Every AccessKey
 * permission check passes through hasLicense before testing budget-specific unlock codes, and the
 * request wrappers only fetch a key or connection and delegate. Each database lookup sets up a
 * ConnectionHolder from the given server connection, runs one ParameterizedStatement, and releases
 * the holder, statement and result set in finally. The class keeps no state beyond its fixed
 * strings.
 */
package com.solbevex.cst.util;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetAccessCapsule;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetUtils {

    /**
     * Query parameter name written by createBudgetLink. VIEW is the flag name, appended only for
     * editable links.
     */
    private static String BUDGET_ID = "BUDGET_ID";
    private static String VIEW = "VIEW";
	
    public static String createBudgetLink() {
        return "../cst/BudgetCreate.jsp";
    }
		
    /**
     * Unlike the benefit link helper, this one-argument form defaults to view-only, so no VIEW
     * parameter is added.
     */
    public static String createBudgetLink(String ID) {
        return createBudgetLink(ID, true);
	}
		
    /**
     * For ID 55 and isViewOnly false this yields ../cst/Budget.jsp?BUDGET_ID=55&VIEW=N. The ID is
     * appended as given, without URL encoding.
     */
    public static String createBudgetLink(String ID, boolean isViewOnly) {
        StringBuffer linkSB = new StringBuffer(71);
        linkSB.append("../cst/Budget.jsp");
        linkSB.append("?");
        linkSB.append(BUDGET_ID);
        linkSB.append("=");
        linkSB.append(ID);
        if (!isViewOnly) {
            linkSB.append("&");
            linkSB.append(VIEW);
            linkSB.append("=N");
        }
        
        return linkSB.toString();
    }		
    
    /**
     * Passes if the key unlocks any one of codes 2, 3, 4, 6 or 8. Every canUser check below, and
     * so both session wrappers, requires this first.
     */
    public static boolean hasLicense (AccessKey accessKey) {
        return (accessKey.canUnlock(2)
                    || accessKey.canUnlock(3)
                    || accessKey.canUnlock(4)
                    || accessKey.canUnlock(6)
                    || accessKey.canUnlock(8));
    }

    /**
     * Reads the AccessKey from the user info stored in the session and delegates to
     * canUserCreateABudget. getSession(false) never creates a session, so this relies on the
     * request already having one.
     */
    public static boolean canCreateBudgets(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
        SessionData.getUserInfoPacket(session);
        AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
		return BudgetUtils.canUserCreateABudget(key);
    }

    /**
     * Uses the same session lookup as canCreateBudgets and delegates to canUserViewABudget.
     */
    public static boolean canViewBudgets(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
		SessionData.getUserInfoPacket(session);
		AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
		return BudgetUtils.canUserViewABudget(key);
	}

    /**
     * Delegates to Budget.canDeleteBudget with the server connection of the plugin held in the
     * session. Any exception from that call propagates unchanged.
     */
    public static boolean canDeleteBudget(Integer budgetID, HttpServletRequest request) throws Exception{
		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);		
		return Budget.canDeleteBudget(budgetID, plugin.getServerConnection());
	}	

    /**
     * Uses the same plugin lookup as canDeleteBudget and asks Budget whether the ID exists.
     */
    public static boolean isBudgetExist(Integer budgetID, HttpServletRequest request) throws Exception{
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);        
        return Budget.isBudgetExist(budgetID, plugin.getServerConnection());
    }	
    

    /**
     * Needs 1109 plus edit rights through 1112 or 1113. For example, a licensed key with 1109 and
     * 1112 passes, while one with only 1109 fails.
     */
    public static boolean canUserCreateABudget(AccessKey accessKey) {
        return (BudgetUtils.hasLicense(accessKey) && accessKey.canUnlock(1109) 
                    && (accessKey.canUnlock(1112) 
                    || accessKey.canUnlock(1113)));
    }
    
    /**
     * Only 1113 qualifies here, and 1113 also satisfies every edit, view and status check in this
     * class.
     */
    public static boolean canUserEditAllBudgets(AccessKey accessKey) {
    	return (BudgetUtils.hasLicense(accessKey) && accessKey.canUnlock(1113));
    }
    
    public static boolean canUserEditABudget(AccessKey accessKey) {
    	return (BudgetUtils.hasLicense(accessKey) && (accessKey.canUnlock(1112) 
                || accessKey.canUnlock(1113)));           
    }
    
    /**
     * Viewing all budgets accepts 1111 or 1113. Codes 1110 and 1112 grant only single-budget
     * viewing, through canUserViewABudget.
     */
    public static boolean canUserViewAllBudgets(AccessKey accessKey) {
        return (BudgetUtils.hasLicense(accessKey) && (accessKey.canUnlock(1111)  
                    || accessKey.canUnlock(1113)));
	}
    
    public static boolean canUserViewABudget(AccessKey accessKey) {
        return (BudgetUtils.hasLicense(accessKey) && (accessKey.canUnlock(1110)
                    || accessKey.canUnlock(1111)
                    || accessKey.canUnlock(1113)
					|| accessKey.canUnlock(1112)));
	}
    
    /**
     * Code 1114 counts only when combined with 1112, while 1113 is enough alone. A licensed key
     * with 1114 but neither 1112 nor 1113 fails.
     */
    public static boolean canUserUpdateBudgetStatus(AccessKey accessKey) {
        return (BudgetUtils.hasLicense(accessKey) && ((accessKey.canUnlock(1114) 
                && accessKey.canUnlock(1112)) || accessKey.canUnlock(1113)));
    }
    
    /**
     * Builds on the status check, so approval also needs 1115. A licensed key with 1113 and 1115
     * passes, while one with only 1115 fails.
     */
    public static boolean canUserApproveBudget(AccessKey accessKey) {
    	return (canUserUpdateBudgetStatus(accessKey) && accessKey.canUnlock(1115));
    }

    
    /**
     * Dumps a Budget to standard output for debugging: the header via toString, then the linked
     * entity, the lines with their cells, the access capsules, the periods and the notes. Each
     * part is null-checked on its own and gets a NULL marker line instead, so a partly filled
     * budget still prints in full. A null budget prints one marker and returns.
     */
    public static void printBudget(Budget bp) {
        System.out.println("*************Printing Budget*********");

        if (bp == null) {
            System.out.println("-------Budget Packet is NULL--------");
            return;
        }
        BudgetLinkedEntityCapsule bleCap = bp.getBudgetLinkedEntity();
        // These casts assume the getters return ArrayList instances; any other List type would
        // throw ClassCastException.
        ArrayList bLines = (ArrayList)bp.getLineCapsules();
        ArrayList baCaps = (ArrayList)bp.getAccessCapsules();
        ArrayList pCaps = (ArrayList)bp.getPeriodCapsules();
        String nc = bp.getNewNotes();
        String notes = bp.getNewNotes();
        
        System.out.println("---------Printing Budget header--------");
        System.out.println(bp);
        if (bleCap != null)
            printBudgetLinkedEntityCapsule(bleCap);
        else
            System.out.println("-------BudgetLinkedEntityCapsule is NULL--------");

        if (bLines != null)
            printBudgetLines(bLines);
        else           
            System.out.println("-------Budget Lines List is NULL--------");
        
        if (baCaps != null)
            printBudgetAccessCapsules(baCaps);
        else           
            System.out.println("-------BudgetAccessCapsules List is NULL--------");

        if (pCaps != null)
            printPeriodCapsules(pCaps);
        else           
            System.out.println("-------PeriodCapsules list is NULL--------");

        if (nc != null)
            printNotes(nc);
        else           
            System.out.println("-------Budget Notes is NULL--------");

        if (notes != null) {
            System.out.println("-------Printing New Budget Notes--------");
            System.out.println(notes);
        }
        else           
            System.out.println("-------New Budget Notes is NULL--------");
        
        System.out.println("********Done Printing Budget*********");
    }
    
    /**
     * Walks field indexes 0 to COL_INFO.length-1 and prints name = value, showing NULL for null
     * fields. The other capsule printers below use the same loop with their own COL_INFO.
     */
    public static void printBudgetLinkedEntityCapsule(BudgetLinkedEntityCapsule bleCap) {
        System.out.println("---------Printing BudgetLinkedEntity Capsule--------");
        String name = null; String value = null;
        Object o = null;
        for (int i=0; i<BudgetLinkedEntityCapsule.COL_INFO.length; i++) {
           name = bleCap.getFieldNameAt(i);
           o = bleCap.getFieldAt(i);
           value = (o == null) ? "NULL" : o.toString();
           System.out.println(name + "  =  " + value);                
        }
    }

    /**
     * Each entry must be a BudgetLineCapsule or null. Null entries are reported by index and
     * skipped, and each non-null line also prints its cell list through printBudgetLineCells.
     */
    public static void printBudgetLines(ArrayList bLines) {
        System.out.println("---------Printing BudgetLines--------");
        String name = null; String value = null;
        Object o = null;

        for (int i=0; i<bLines.size(); i++) {
            BudgetLineCapsule blCap = (BudgetLineCapsule)bLines.get(i);       
            if (blCap == null)
                System.out.println("-------Budget Line Capsule # " + String.valueOf(i) + " is NULL--------");
            else {
                System.out.println("-------Budget Line Capsule # " + String.valueOf(i) + "--------");
                for (int j=0; j<BudgetLineCapsule.COL_INFO.length; j++) {
                   name = blCap.getFieldNameAt(j);
                   o = blCap.getFieldAt(j);
                   value = (o == null) ? "NULL" : o.toString();
                   System.out.println(name + "  =  " + value);                
                }    
                ArrayList cells = (ArrayList)blCap.getLineCellCapsules();
                if (cells == null) 
                    System.out.println("-------BudgetLineCellsCapsule List id NULL--------");
                else 
                    printBudgetLineCells(cells);
            }
        }    
    }

    /**
     * Prints each cell capsule by index. The list itself must not be null, which printBudgetLines
     * checks before calling.
     */
    public static void printBudgetLineCells(ArrayList bLineCells) {
        System.out.println("---------Printing BudgetLineCells--------");
        String name = null; String value = null;
        Object o = null;
        for (int i=0; i<bLineCells.size(); i++) {
            BudgetLineCellsCapsule blcCap = (BudgetLineCellsCapsule)bLineCells.get(i);       
            if (blcCap == null)
                System.out.println("-------BudgetLineCell Capsule # " + String.valueOf(i) + " is NULL--------");
            else {
                System.out.println("-------BudgetLineCell Capsule # " + String.valueOf(i) + "--------");
                for (int j=0; j<BudgetLineCellsCapsule.COL_INFO.length; j++) {
                   name = blcCap.getFieldNameAt(j);
                   o = blcCap.getFieldAt(j);
                   value = (o == null) ? "NULL" : o.toString();
                   System.out.println(name + "  =  " + value);                
                }    
            }
        }        
    }
        
    /**
     * Runs the same per-index dump for BudgetAccessCapsule entries. The list must not be null.
     */
    public static void printBudgetAccessCapsules(ArrayList baCaps) {
        System.out.println("---------Printing BudgetLinkedEntity Capsule--------");
        String name = null; String value = null;
        Object o = null;
        for (int i=0; i<baCaps.size(); i++) {
            BudgetAccessCapsule baCap = (BudgetAccessCapsule)baCaps.get(i);
            if (baCap == null)
                System.out.println("-------Budget Access Capsule # " + String.valueOf(i) + " is NULL--------");
            else {
                System.out.println("-------Budget Access Capsule # " + String.valueOf(i) + "--------");
                for (int j=0; j<BudgetAccessCapsule.COL_INFO.length; j++) {
                   name = baCap.getFieldNameAt(j);
                   o = baCap.getFieldAt(j);
                   value = (o == null) ? "NULL" : o.toString();
                   System.out.println(name + "  =  " + value);                
                }    
            }
        }
    }

    /**
     * Runs the same per-index dump for PeriodCapsule entries, taking the field count from
     * PeriodCapsule.COL_INFO.
     */
    public static void printPeriodCapsules(ArrayList pCaps) {
        System.out.println("---------Printing Period Capsule Capsule--------");
        String name = null; String value = null;
        Object o = null;
        for (int i=0; i<pCaps.size(); i++) {
            PeriodCapsule pCap = (PeriodCapsule)pCaps.get(i);
            if (pCap == null)
                System.out.println("-------Period Capsule # " + String.valueOf(i) + " is NULL--------");
            else {
                System.out.println("-------Period Capsule # " + String.valueOf(i) + "--------");
                for (int j=0; j<PeriodCapsule.COL_INFO.length; j++) {
                   name = pCap.getFieldNameAt(j);
                   o = pCap.getFieldAt(j);
                   value = (o == null) ? "NULL" : o.toString();
                   System.out.println(name + "  =  " + value);                
                }    
            }
        }    
    }
    
    /**
     * Prints the given text under a header. A null argument would print null, but printBudget
     * calls this only with non-null text.
     */
    public static void printNotes(String nc) {
        System.out.println("---------Printing Existing Notes--------");
        String note = null;
            note = nc;
            System.out.println(note);
    }
    
    /**
     * Builds a fixed in-memory Budget for testing, with no database access: header fields, one
     * linked entity, 12 lines of 3 cells each, 3 periods and a new note. The given budgetID goes
     * only on the budget and its linked entity; lines and cells get hardcoded IDs.
     */
    public static Budget getDummyBudget (Integer budgetID) {
        Budget bp = new Budget();

        bp.setBudgetId(budgetID);
        bp.setCreationDate(null);
        bp.setCreatedBy(new CodeString("Alex", new Integer(1)));
        bp.setLastUpdateDate(null);
        bp.setLastUpdatedBy(new Integer(1));
        bp.setBudgetName("SAVE BUDGET");
        bp.setStatus(new CodeString("New", "NEW"));
        bp.setDescription("THIS IS A SAVE UPDATE TEST");
        bp.setParentBudget(null);
        bp.setInitiationRequest(null);
        bp.setStartPeriod(new CodeString("12097", new Integer(12097)));
        bp.setEndPeriod(new CodeString("12099", new Integer(12102)));
        bp.setShowActualsFlag(Boolean.TRUE);
        bp.setBeanState(2);
        bp.setSynchStaffProfFlag(Boolean.FALSE);

        // The linked entity gets ID -1 and is marked dirty, but neither deleted nor an update.
        BudgetLinkedEntityCapsule blec = new BudgetLinkedEntityCapsule();
        blec.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_LINKED_ENTITY_ID, new Integer(-1));
        blec.setFieldAt(4, new Integer(1));
        blec.setFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID, budgetID);
        blec.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, "Y");
        blec.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, new CodeString("Program", new Integer(67)));
        blec.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString("Alex Test", new Integer(30041)));
        blec.setDeleted(false);
        blec.setUpdate(false);
        blec.setDirty(true);
        bp.setBudgetLinkedEntity(blec);

        ArrayList lines = new ArrayList();
        // Line i gets BUDGET_LINE_ID 30100+i, so the IDs run from 30100 to 30111.
        for (int i=0; i<12; i++) {
            BudgetLineCapsule blcap = new BudgetLineCapsule();
            blcap.setFieldAt(BudgetLineCapsule.BUDGET_LINE_ID, new Integer(30100 + i));
            blcap.setFieldAt(BudgetLineCapsule.LAST_UPDATED_BY, new Integer(1));
            blcap.setFieldAt(BudgetLineCapsule.LABOR_TYPE_CODE, new CodeString("Labor", "LABOR"));
            blcap.setFieldAt(BudgetLineCapsule.CATEGORY_CODE, new CodeString("Contractor", "CONTRACTOR"));
            lines.add(blcap);
            // The capsule is already in the list, so setting flags after add still changes the
            // stored entry. Every line is marked deleted and dirty.
            blcap.setDeleted(true);
            blcap.setUpdate(false);
            blcap.setDirty(true);

            ArrayList cells = new ArrayList(3);
            for (int j=0; j<3; j++) {
                BudgetLineCellsCapsule blcc = new BudgetLineCellsCapsule();
                blcc.setFieldAt(BudgetLineCellsCapsule.BUDGET_LINE_CELL_ID, new Integer(30021 + i + j));
                blcc.setFieldAt(BudgetLineCellsCapsule.LAST_UPDATED_BY, new Integer(1));
                blcc.setFieldAt(BudgetLineCellsCapsule.BUDGET_LINE_ID, blcap.getFieldAt(BudgetLineCapsule.BUDGET_LINE_ID));
                // Each line's three cells use period IDs 12097 to 12099, the same IDs given to the
                // three PeriodCapsules built below.
                blcc.setFieldAt(BudgetLineCellsCapsule.PERIOD_ID, new Integer(12097 + j));
                blcc.setDeleted(true);
                blcc.setUpdate(false);
                blcc.setDirty(true);
                cells.add(blcc);
            }
            blcap.setLineCellCapsules(cells);
        }
        bp.setLineCapsules(lines);

        ArrayList periods = new ArrayList(3);
        for (int p=0; p<3; p++) {
            PeriodCapsule pc = new PeriodCapsule();
            pc.setFieldAt(PeriodCapsule.PERIOD_ID, new Integer(12097 + p));
            periods.add(pc);
        }
        bp.setPeriodCapsules(periods);

        bp.setNewNotes("Adding New Notes to this Budget");
        return bp;
    }

    /**
     * Looks up the ID of a named entity by its type. Returns null for a null or empty type or
     * name, for an unknown type, or when no row matches. The type is matched case-insensitively,
     * and Project and Project_Plan run the same query. Example: type program with name X runs
     * SELECT program_id FROM kpmo_programs where program_name = :associatedWithName with X bound,
     * and returns the first column of the first row.
     */
    public static Integer getAssociatedWithID( String associatedWithType,
                String associatedWithName, ServerConnectionImpl serverCon) throws AppException{

        Integer associatedWithID = null;        
        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(serverCon);
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        
        try {
            StringBuffer sql = new StringBuffer("SELECT ");
        
            // This early return sits inside try, so the finally block still cleans up the
            // connection holder set up above.
            if ((associatedWithType == null) || (associatedWithName == null) || ("".equals(associatedWithType)) || ("".equals(associatedWithName)))
                return associatedWithID;
        
        // Program 
            if ("Program".equalsIgnoreCase(associatedWithType))
                sql.append(" program_id FROM kpmo_programs where program_name = :associatedWithName");
            else if ("Project".equalsIgnoreCase(associatedWithType))
                sql.append(" project_id FROM pm_projects where project_name = :associatedWithName");
            else if ("Project_Plan".equalsIgnoreCase(associatedWithType))
                sql.append(" project_id FROM pm_projects where project_name = :associatedWithName");
        // Asset
            else if ("Asset".equalsIgnoreCase(associatedWithType))
                sql.append(" request_id FROM kcrt_fg_pfm_asset where asset_name = :associatedWithName");
        // Proposal
            else if ("Proposal".equalsIgnoreCase(associatedWithType))
                sql.append(" request_id FROM kcrt_fg_pfm_proposal where proposal_name = :associatedWithName");
        // OU
            else if ("Organization Unit".equalsIgnoreCase(associatedWithType))
                sql.append(" org_unit_id FROM krsc_org_units where org_unit_name = :associatedWithName");        
            else 
                return associatedWithID;
            
            ps = new ParameterizedStatement(connectionHolder.con, sql.toString());
            // The name is bound as a parameter rather than joined into the SQL text; only the
            // table and column vary by type.
            ps.setString("associatedWithName", associatedWithName);
            rs = ps.executeQuery();
            
            // Only the first row is read. If several entities share the name, which ID comes back
            // depends on the row order the database returns.
            if (rs.next()) 
                associatedWithID = new Integer(rs.getInt(1));
    
        }catch (SQLException se) {
            // SQL errors are wrapped in AppException. The finally block still releases the
            // connection holder and closes the statement and result set.
            throw new AppException(se);
        } finally {
            connectionHolder.cleanup();
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }
        return associatedWithID;
    }
    
    /**
     * Selects a constant, so all that matters is whether any asset row references the budget.
     */
    private static String LINKED_TO_ASSET_QUERY =
    	"SELECT 1 FROM kcrt_fg_pfm_asset where asset_budget_id=:budgetId";
    
    /**
     * Returns true when at least one asset row has asset_budget_id equal to budgetId. A null
     * budgetId returns false before any connection is set up.
     */
    public static boolean isLinkedToAsset(Integer budgetId, RemoteServerConnection serverCon)   throws AppException   {
		if(budgetId == null){
			return false;
		}
        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(serverCon);
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try{
            ps = new ParameterizedStatement(connectionHolder.con,LINKED_TO_ASSET_QUERY);
            ps.setInt("budgetId", budgetId.intValue());
            rs = ps.executeQuery();
            if(rs.next()){
            	return true;
            }
            return false;
        }catch(SQLException se){
            throw new AppException(se);
        }finally{
            // Runs for both return paths and for the wrapped SQLException.
            connectionHolder.cleanup();
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }    	
    }
}
