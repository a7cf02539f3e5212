/*
 * Server-side persistence for a program. load builds a Program from its header row, its project
 * and business-objective child rows, an optional linked budget, notes and references. save writes
 * the same pieces back on one database session and commits once at the end. Child rows go through
 * ProgramProjectDBAdapter and ProgramBusinessObjectiveDBAdapter: they load on the holder's
 * connection and save results into the shared DataPacket. Attached documents are saved or deleted
 * in a DMS transaction opened on the same session, which commits before the database commit. Two
 * static Class fields are filled lazily by loadClass and reused on later calls.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.util.RequestSecurityUtils;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.server.BudgetDBAdapterImpl;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.bean.ProgramDataBean;
import com.solbevex.pmo.bean.ProgramDataBeanDescriptor;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProgramDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
    /**
     * The only instance, since the constructor is private; callers reach the adapter through this
     * field.
     */
    public static final ProgramDBAdapterImpl ME = new ProgramDBAdapterImpl();
    
    protected static Logger logger = LogManager.getLogger("com.melsaro.itg.pmo");

    private ProgramDBAdapterImpl() {}

    protected String getCacheName() {
        return null;
    }
    
    /**
     * Reads the header and child rows on one holder connection and releases it. It then loads the
     * budget, notes and references through serverCon. When no linked budget exists, the program
     * gets a null budget capsule instead of failing.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        Program program = null;
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            // The data-bean class is resolved on first use and cached in programDataBeanClass;
            // fetchOne returns the single header bean for key.
            DataBeanLoader loader = new DataBeanLoader(c.con, programDataBeanClass == null ? (programDataBeanClass = loadClass("com.solbevex.pmo.bean.ProgramDataBean")) : programDataBeanClass, key);
            program = new Program((ProgramDataBean)loader.fetchOne());            
            ProgramProjectDBAdapter.load(c, program.getProgramProjects(), key);
            ProgramBusinessObjectiveDBAdapter.load(c, program.getBusinessObjectives(),key);

        } finally {
            // Runs even when a fetch throws, so the holder's connection is not kept past the
            // header and child reads.
            c.cleanup();
        }

        // load the program's budget.
        BudgetLinkedEntityCapsule bleCap = Budget.getLinkedActiveBudgetInfo(67, key, serverCon);

        if (bleCap != null) {
            // the budget info may be null
            Object[] simpleBudgetInfo = Budget.loadSimpleBudget(67, key, serverCon);
            // Indexes 0 to 3 carry the local total, local actual, base total and base actual.
            // Index 5 is compared with "Y" for access. Index 4 is not read here.
            if (simpleBudgetInfo != null) {
                bleCap.setBudgetTotalLocal((BigDecimal) simpleBudgetInfo[0]);
                bleCap.setBudgetActualTotalLocal((BigDecimal) simpleBudgetInfo[1]);
                bleCap.setBudgetTotalBase((BigDecimal) simpleBudgetInfo[2]);
                bleCap.setBudgetActualTotalBase((BigDecimal) simpleBudgetInfo[3]);
                bleCap.setHasAccessToActiveBudget("Y".equals(simpleBudgetInfo[5]));
            }

            // Mark the budget as clean!
            bleCap.setUpdate(true);
            bleCap.setDirty(false);
        }
        program.setOrgProgramBudget(bleCap);
        
        NoteCollection noteCollection = NotesDBAdapter.loadNotes(new Integer(67), key, serverCon);
        program.setNoteCollection(noteCollection);
        
        // Load reference capsules, leaving out the projects contained in this program.
        List references;
		try {
			references = ReferenceAgent.loadReferences(serverCon, new Integer(67), key.toString());
		} catch (SQLException ex) {
			// Wraps the SQLException from the reference query, so callers of load only see
			// AppException.
			throw new AppException(ex);
		}
        if(references != null && references.size() > 0){            
            // Walks backwards so remove(i) only shifts entries already visited. With three
            // references where index 2 is removed, indexes 1 and 0 are still checked in place.
            for(int i = references.size() - 1; i >= 0 ; i--){
                CLReferenceCapsule cap = (CLReferenceCapsule)references.get(i);
                // A reference is dropped only when its target entity ID is 6 and its relationship
                // code equals REF_PROJECT_CONTAINED_IN_PROGRAM.
                if(cap.getTargetEntityID() == 6 &&
                		DBConstants.REF_PROJECT_CONTAINED_IN_PROGRAM.equals(((CodeString)cap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger()) ){
                    references.remove(i);                    
                }
            }
        }
        
        program.setReferences(references);
        
        return program;
    }


    
    /**
     * Persists the header, child rows, notes, references, linked budgets, request security and
     * documents, all on dbs, then commits once. Any failure before the commit leaves dbs set, so
     * the finally block hands it to rollbackOrRelease.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {        
        DBSession dbs = null;
        Connection con = null;
        Program program = (Program)obj;
        boolean locked = false;
          
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), programDBAdapterImplClass == null ? (programDBAdapterImplClass = loadClass("com.solbevex.pmo.server.ProgramDBAdapterImpl")) : programDBAdapterImplClass, logger.getName());
                
        try {
            BudgetLinkedEntityCapsule orgBleCap = program.getOrgProgramBudget();
            BudgetLinkedEntityCapsule newBleCap = program.getNewProgramBudget();
            
            // Session choice follows a fixed order: the program's own lock first, then the
            // original budget's pool, then the new budget's pool, and otherwise a fresh session.
            if (program != null && program.isLocked()) {
                dbs = serverCon.getDBSession(program);
            } else if (orgBleCap != null && orgBleCap.isLocked()) {
                dbs = serverCon.getDBSession(new Integer(orgBleCap.getPoolID()));
            } else if (newBleCap != null && newBleCap.isLocked()) {
                dbs = serverCon.getDBSession(new Integer(newBleCap.getPoolID()));
            } else {
                dbs = serverCon.getNewDBSession();
            }

            con = dbs.getConnection();
            // Passed to rollbackOrRelease in the finally block if the save fails before the
            // commit.
            locked = program.isLocked();
    
            DataPacket packet = new DataPacket();
    
            DataBeanTHPersister pers = new DataBeanTHPersister();

            pers.setConnection(con);
            pers.setKeepID(true); // keep the id
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);
       
            // Runs before pers.save, so anything it changes on the bean is part of the saved row.
            program.getDataBean().afterChange();
            
            // save the program            
            DataBeanReturnPacket result = pers.save(program.getDataBean());
    
            // The child adapters add their own results to this packet under further keys, such as
            // "program projects".
            packet.setObject("header", result);
    
            // Applied before the child saves, which take program.getProgramId() as their parent
            // key.
            program.getDataBean().applyReturnPacket(result);
            ProgramProjectDBAdapter.save(dbs.getConnection(), serverCon, program.getProgramId(), packet, program.getProgramProjects());
            ProgramBusinessObjectiveDBAdapter.save(dbs.getConnection(), serverCon, program.getProgramId(), packet, program.getBusinessObjectives());
 
            NoteCollection noteCollection = program.getNoteCollection();
            NotesDBAdapter.save(noteCollection, dbs.getConnection(), serverCon.getUserID());
            
            List dirtyReferenceCapsules = program.getReferences();
            
            if (dirtyReferenceCapsules != null) {
                ReferenceAgent.saveDirtyReferences(serverCon, dbs, false, false, dirtyReferenceCapsules);
            }
            
            // Up to two budget capsules, original first and then new, are saved together on the
            // same session.
            if (orgBleCap != null || newBleCap != null) {
                ArrayList bleCaps = new ArrayList(2);
                if (orgBleCap != null) {
                    bleCaps.add(orgBleCap);
                }

                if (newBleCap != null) {
                    if (program.isLocked()) {
                        int tempPoolID = program.getTransactionContext().getPoolId().intValue();
                    }
                    // For bean state 0, the new budget's linked key is built from the program's
                    // name and id after the header save and its return packet have been applied.
                    if (program.getBeanState() == 0) {
                        newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString(program.getProgramName(), program.getProgramId()));
                    }
                    bleCaps.add(newBleCap);
                }

                BudgetDBAdapterImpl.saveBudgetLinkedEntityCapsules(bleCaps, serverCon, dbs);

                // Both capsules get the header save's timestamp as their last update dates,
                // matching the row just written.
                if (newBleCap != null) {
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, result.getTimestamp());
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, result.getTimestamp());                    
                }

                if (orgBleCap != null) {
                    orgBleCap.setFieldAt(BudgetLinkedEntityCapsule.LAST_UPDATE_DATE, result.getTimestamp());
                    orgBleCap.setFieldAt(BudgetLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, result.getTimestamp());
                }

            }
            
            RequestSecurityUtils.processProgramUpdate(serverCon, con, program.getProgramId());

            // save dms documents
            DMSDocumentSaveGroup docSaveGroup = program.getDocumentSaveGroup();
            // DMS work runs only when the program's own group has saves or the dirty references
            // carry document saves. Reference saves are merged into the program's group first.
            if (!docSaveGroup.isEmpty() || ReferenceAgent.hasDocumentSaves(dirtyReferenceCapsules)) {
                DMSTransaction txn = null;
                try {
                    txn = DMSManager.getDriver().getTransaction(dbs);
                    docSaveGroup.addAll(ReferenceAgent.getDocumentSaveGroup(txn, dirtyReferenceCapsules));
                    docSaveGroup.executeSave(txn, new Integer(67), program.getPrimaryKey());
                    // The DMS transaction commits before con.commit; releaseTransaction runs in
                    // finally whether or not it committed.
                    txn.commit();
                } finally {
                    DMSManager.getDriver().releaseTransaction(txn);
                }
            }
            // clear the document save group
            program.setDocumentSaveGroup(null);

            
            con.commit();

            // Cleared after the commit and release, so the finally block does not roll back or
            // release a session whose work already committed.
            locked = false;
            serverCon.releaseDBSession(dbs);
            dbs = null;
            
            return packet;
        } catch (AppException ex) {
            // An AppException is logged and rethrown unchanged; any other exception is logged the
            // same way and wrapped.
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw ex;
        } catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        } finally {
            if (dbs != null) {
                DBUtils.rollbackOrRelease(serverCon, dbs, locked);
            }
        }
    }

    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        // Always throws, so every copy request for a program fails.
        throw new IllegalArgumentException("*** Programs cannot be copied ***");// Not Implemented
    }


    /**
     * Needs a transaction context with a pool id. The header row is deleted, then attached
     * documents are deleted in a DMS transaction, and the holder's connection commits before
     * cleanup.
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
        if (txn == null || txn.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }

        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon, txn);

            DataBeanTHDeleter deleter = new DataBeanTHDeleter(ProgramDataBeanDescriptor.ME);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(), programDBAdapterImplClass == null ? (programDBAdapterImplClass = loadClass("com.solbevex.pmo.server.ProgramDBAdapterImpl")) : programDBAdapterImplClass, logger.getName()));
            List l = new ArrayList(1);
            l.add(keys[0]);
            deleter.delete(l);
            
            // delete DMS attachments.  Wrap with DMS transaction logic
            DMSTransaction dmsTrans = null;
            try {
                dmsTrans = DMSManager.getDriver().getTransaction(c.dbs);
                DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter(new Integer(67));
                docDeleter.deleteDocuments(dmsTrans, keys);
                // Commits the document deletes before c.commit commits the row delete.
                dmsTrans.commit();
            } finally {
                DMSManager.getDriver().releaseTransaction(dmsTrans);
            }

            c.commit();

        } catch (Exception ex) {
            // This catch also takes AppException, so every failure reaches the caller wrapped in a
            // new AppException.
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        } finally {
            // Runs on success and on failure, so the holder's connection is released either way.
            c.cleanup();
        }
    }


    
    // optmization for loading class
    static Class programDataBeanClass;
    /**
     * Filled on first use through loadClass, as programDataBeanClass is. There is no
     * synchronization, so concurrent first calls may each load and assign the same class.
     */
    static Class programDBAdapterImplClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch (Exception)
     * blocks in this class do not intercept.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
