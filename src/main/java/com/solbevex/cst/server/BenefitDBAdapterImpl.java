/*
 * Loads, saves, deletes and checks the staleness of financial benefits together with their
 * dependent rows: one linked-entity row, per-user access rows, benefit lines holding a grid of
 * per-period cells, per-period sum rows, notes and attached documents. Loading reads the header
 * first and uses its start and end periods to fetch the period list. The line cells are laid out
 * against that list, so each line gets one cell slot per period. Saving compares the linked
 * entity, lines, cells and sums with a copy obtained through Home.load, and refuses the save when
 * that copy carries a later update date. The save and delete paths commit only after every step
 * succeeds, while the NoCommit variants leave committing to the caller's transaction.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.breakdown.bean.BreakdownUtil;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.StalenessCheck;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.BenefitDataBean;
import com.solbevex.cst.bean.BenefitDataBeanDescriptor;
import com.solbevex.cst.capsule.BenefitAccessCapsule;
import com.solbevex.cst.capsule.BenefitLineCapsule;
import com.solbevex.cst.capsule.BenefitLineCellCapsule;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.cst.capsule.BenefitSumCapsule;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.mcs.bean.CurrencyCellDataBean;
import com.solbevex.cst.mcs.server.CurrencyCellDBAdapterImpl;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.ProjectDetailsInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BenefitDBAdapterImpl extends DBAdapter implements RemoteDBAdapter, StalenessCheck {

    /**
     * The constructor is private, so callers reach the instance methods, such as the committing
     * save and delete, through this one shared instance.
     */
    public static final BenefitDBAdapterImpl ME = new BenefitDBAdapterImpl();

    /**
     * Selects the linked-entity row of a benefit; loadBenefitLinkedEntity reads only the first row
     * returned.
     */
    protected static final String BENEFIT_LINKED_ENTITY_SQL = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitLinkedEntityCapsule.COL_INFO, true))
            .append("FROM KCST_BENEFIT_LINKED_ENTITIES_V ")
            .append("WHERE benefit_id = :benefit_id").toString();

    /**
     * Lines are ordered by benefit_line_id so that their positions line up with the cell query
     * below, which uses the same leading sort key; loadBenefitLinesAndCells pairs cells with lines
     * purely by this order.
     */
    protected static final String BENEFIT_LINES_SQL = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitLineCapsule.COL_INFO, true))
            .append("FROM KCST_BENEFIT_LINES_V ")
            .append("WHERE benefit_id = :benefit_id ").append("ORDER BY benefit_line_id").toString();

    /**
     * Cells are ordered by line and then by seq, so all cells of one line arrive together and in
     * period order; the loader fills each line's slots in arrival order and depends on this.
     */
    protected static final String BENEFIT_LINE_CELLS_SQL = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitLineCellCapsule.COL_INFO, true))
            .append("FROM KCST_BENEFIT_LINE_CELLS_V ")
            .append("WHERE benefit_id = :benefit_id ").append("ORDER BY benefit_line_id, seq").toString();

    /**
     * Full access list of a benefit, covering every user and sorted by username; load stores it on
     * the benefit as the brief access capsules.
     */
    protected static final String BENEFIT_ACCESS_FULL_SQL = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitAccessCapsule.COL_INFO, true))
            .append("FROM KCST_BENEFIT_ACCESS_V ").append("WHERE benefit_id = :benefit_id ")
            .append("ORDER by username").toString();

    /**
     * Same rows as the full access query, but FOR UPDATE NOWAIT locks them and makes the query
     * fail at once, instead of waiting, when another session holds them; saveBenefitAccess turns
     * that failure into a LockException.
     */
    protected static final String BENEFIT_ACCESS_FULL_SQL_WITH_LOCK = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitAccessCapsule.COL_INFO, true))
            .append("FROM KCST_BENEFIT_ACCESS_V ").append("WHERE benefit_id = :benefit_id ")
            .append("ORDER by username ").append("FOR UPDATE NOWAIT").toString();

    /**
     * Access rows of one benefit for one user; loadBriefBenefitAccessCapsules binds the current
     * user's ID to user_id.
     */
    protected static final String BENEFIT_ACCESS_SINGLE_USER_SQL = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitAccessCapsule.COL_INFO, true))
            .append("FROM KCST_BENEFIT_ACCESS_V ").append("WHERE benefit_id = :benefit_id ")
            .append("AND user_id = :user_id").toString();

    /**
     * Returns all sum rows of a benefit with no period filter, so the row under period_id -1 that
     * the total query reads is included as well.
     */
    protected static final String SELECT_BENEFIT_SUM_QUERY = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitSumCapsule.COL_INFO, true)).append("\nFROM ")
            .append("KCST_BENEFIT_PERIOD_SUM").append("\nWHERE benefit_id = :benefit_id")
            .toString();

    /**
     * Reads only the sum row stored under period_id -1, which loadBenefitTotal returns on its own.
     */
    protected static final String SELECT_BENEFIT_TOTAL_QUERY = new StringBuffer()
            .append(DBUtils.buildSelect(BenefitSumCapsule.COL_INFO, true)).append("\nFROM ")
            .append("KCST_BENEFIT_PERIOD_SUM").append("\nWHERE period_id = -1 ")
            .append("\n  AND benefit_id = :benefit_id")
            .toString();

    /**
     * Used here only for its name, which together with the current user decides the log level
     * handed to the persister and the deleter.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.cst");

    private static final boolean DEBUG = false;

    private BenefitDBAdapterImpl() {
    }

    /**
     * Reads the linked-entity row of one benefit on the given connection and returns null when
     * there is none. Any failure, SQL errors included, is wrapped in AppException, and the result
     * set and statement are closed on every path.
     */
    public static BenefitLinkedEntityCapsule loadBenefitLinkedEntity(int benefitID,
            Connection conn) throws AppException {
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = new ParameterizedStatement(conn, BENEFIT_LINKED_ENTITY_SQL);
            ps.setInt("benefit_id", benefitID);
            rs = ps.executeQuery();
            BenefitLinkedEntityCapsule linkedEntity = null;
            if (rs.next()) {
                // Only the first row is turned into a capsule; any further rows are ignored.
                linkedEntity = new BenefitLinkedEntityCapsule(rs);
            }
            return linkedEntity;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }

    }

    /**
     * Builds a complete Benefit for key. A key of zero or below returns null before any connection
     * is set up, and a missing header row raises the invalid-number message carrying the key. The
     * order of steps matters: the start and end periods come from the header, the period list is
     * loaded for that range, and the line loader needs that list to place each cell. Sums and then
     * notes follow, the notes under the same fixed type code that saveOnly uses. The connection is
     * cleaned up in finally even when a step throws.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        Benefit benefit = null;
        ConnectionHolder c = new ConnectionHolder();
        if (key.intValue() <= 0) {
            return null;
        }
        try {
            c.setup(serverCon);

            DataBeanLoader loader = new DataBeanLoader(c.con, BenefitDataBean.class, key);

            BenefitDataBean dataBean = (BenefitDataBean) loader.fetchOne();

            if (dataBean == null) {
                throw new AppException(ResourceUtil.getMessage("KCST_Messages",
                        "INVALID_FINANCIAL_BENEFIT_NUMBER"), new String[] { key.toString() });
            }

            benefit = new Benefit(dataBean);

            int startPeriodID;
            int endPeriodID;
            List benefitPeriods = null;

            // load linked entity
            benefit.setBenefitLinkedEntity(loadBenefitLinkedEntity(key.intValue(), c.con));

            // load access list
            benefit.setBriefAccessCapsules(loadFullBenefitAccessCapsules(c, key.intValue(), false));

            // extract period boundaries
            startPeriodID = benefit.getStartPeriod().getCodeAsInteger().intValue();
            endPeriodID = benefit.getEndPeriod().getCodeAsInteger().intValue();

            // load period capsules
            benefitPeriods = PeriodAgent.loadPeriodCapsules(startPeriodID, endPeriodID, c.con);
            // The same list is stored on the benefit and passed to the line loader, so the cell
            // slots of each line share their indexes with benefit.getPeriodCapsules();
            // saveBenefitLinesAndCells later checks that the two sizes agree.
            benefit.setPeriodCapsules(benefitPeriods);

            // for every line read all the data and build a corresponding period
            // breakdown table
            benefit.setLineCapsules(loadBenefitLinesAndCells(key.intValue(), benefitPeriods,
                    startPeriodID, endPeriodID, c));

            // Sum/Total Line handling
            benefit.setSumCapsules(loadBenefitSum(c, key));

            // Note handling
            benefit.setNoteCollection(NotesDBAdapter.loadNotes(new Integer(319), key, c));

        } finally {
            c.cleanup();
        }
        return benefit;
    }

    /**
     * Returns only those access rows of the benefit that belong to the user of c.srv, as an empty
     * list when that user has none; isDeleteAllowed uses it to read the caller's own edit flags.
     */
    public static List loadBriefBenefitAccessCapsules(ConnectionHolder c, Integer benefitID)
            throws AppException {
        ParameterizedStatement ps = null;
        List accessCapsules = new ArrayList();
        ResultSet rs = null;
        try {
            ps = new ParameterizedStatement(c.con, BENEFIT_ACCESS_SINGLE_USER_SQL);
            ps.setInt("benefit_id", benefitID.intValue());
            ps.setInt("user_id", c.srv.getUserID().intValue());
            rs = ps.executeQuery();
            while (rs.next()) {
                BenefitAccessCapsule accessCap = new BenefitAccessCapsule(rs);
                accessCapsules.add(accessCap);
            }
            return accessCapsules;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }

    }

    /**
     * Loads all lines of a benefit and gives each one a cell list as wide as benefitPeriods, with
     * null in the slots outside the startPeriodID..endPeriodID range. It first reads every line,
     * then finds the start index by scanning forward and the end index by scanning backward. It
     * then walks the cell rows, which arrive grouped by line in the same order as the lines.
     * Example: six periods with the range at indexes 1 to 4 give each line [null, c1, c2, c3, c4,
     * null]. A cell count that is not the range width times the number of completed lines raises a
     * parity error.
     */
    public static List loadBenefitLinesAndCells(int benefitID, List benefitPeriods,
            int startPeriodID, int endPeriodID, ConnectionHolder conHolder) throws AppException {
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            ArrayList benefitLines = new ArrayList();
            // for every benefit line...
            ps = new ParameterizedStatement(conHolder.con, BENEFIT_LINES_SQL);
            ps.setInt("benefit_id", benefitID);
            rs = ps.executeQuery();
            BenefitLineCapsule lineCap = null;
            while (rs.next()) {
                lineCap = new BenefitLineCapsule(rs);
                benefitLines.add(lineCap);
            }
            // Null marks that the next cell row starts a new line, so clearing lineCap here makes
            // the cell loop take the first line on its first row.
            lineCap = null;
            // The first result set and statement are closed here because the same variables are
            // reused for the cell query; the finally block closes only the later pair.
            rs.close();
            DBUtils.hardClose(ps);

            int startPeriodIndex, endPeriodIndex, absoluteWidth;
            Integer periodID;
            absoluteWidth = benefitPeriods.size();
            startPeriodIndex = 0;
            periodID = (Integer) ((PeriodCapsule) benefitPeriods.get(startPeriodIndex)).getFieldAt(PeriodCapsule.PERIOD_ID);
            // Scans forward for the index of the start period; the period list must contain
            // startPeriodID, otherwise the scan runs past the end and get throws.
            while (!periodID.equals(new Integer(startPeriodID))) {
                startPeriodIndex++;
                periodID = (Integer) ((PeriodCapsule) benefitPeriods.get(startPeriodIndex))
                        .getFieldAt(PeriodCapsule.PERIOD_ID);
            }
            endPeriodIndex = absoluteWidth - 1;
            periodID = (Integer) ((PeriodCapsule) benefitPeriods.get(endPeriodIndex)).getFieldAt(PeriodCapsule.PERIOD_ID);
            // Scans backward from the last index, so endPeriodIndex is inclusive; with six periods
            // and the end period at index 4, the loop steps once, from 5 to 4.
            while (!periodID.equals(new Integer(endPeriodID))) {
                endPeriodIndex--;
                periodID = (Integer) ((PeriodCapsule) benefitPeriods.get(endPeriodIndex))
                        .getFieldAt(PeriodCapsule.PERIOD_ID);
            }
            int count = 0;
            int lineSequence = 0;
            int cellSequence = 0;

            // for every cell in a row...
            ps = new ParameterizedStatement(conHolder.con, BENEFIT_LINE_CELLS_SQL);
            ps.setInt("benefit_id", benefitID);
            rs = ps.executeQuery();
            BenefitLineCellCapsule cellCap = null;
            ArrayList cellList = null;
            while (rs.next()) {
                // On the first cell of a new line the next line is taken by position, a list sized
                // to the full period count is made, and the slots before the range are padded with
                // null, so the first real cell lands at startPeriodIndex.
                if (lineCap == null) {
                    lineCap = (BenefitLineCapsule) benefitLines.get(lineSequence);
                    cellList = new ArrayList(absoluteWidth);
                    cellSequence = 0;
                    for (; cellSequence < startPeriodIndex; cellSequence++) {
                        cellList.add(cellSequence, null);
                    }
                    lineCap.setLineCellCapsules(cellList);
                }
                cellCap = new BenefitLineCellCapsule(rs);
                // Each cell's currency values are fetched through Home.load by its currency cell
                // ID, one lookup per cell row.
                cellCap.setCurrencyCell((CurrencyCell) Home.load(CurrencyCell.class, cellCap
                        .getCurrencyCellId(), conHolder.srv));
                cellList.add(cellCap);
                count++;
                cellSequence++;
                // Once the cell at endPeriodIndex is added, the remaining slots up to the full
                // width are padded with null and the line is closed. With width 6 and end index 4,
                // one null goes in at index 5, and the next row starts the next line.
                if (cellSequence > endPeriodIndex) {
                    for (; cellSequence < absoluteWidth; cellSequence++) {
                        cellList.add(cellSequence, null);
                    }
                    lineCap = null;
                    lineSequence++;
                }
            }
            // Each completed line holds exactly the range width of real cells, so a range from
            // index 1 to 4 with three lines expects 12 cell rows. Rows of a line that never
            // reached the end index are counted but not added to lineSequence, so they also fail
            // this check.
            if (count != (endPeriodIndex - startPeriodIndex + 1) * lineSequence) {
                throw new RuntimeException(
                        "Unabled to load period breakdown table due to parity error");
            }

            return benefitLines;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Committing save. The benefit is locked first unless its bean state is 0 or it is already
     * locked; then saveOnly runs on a connection set up for the benefit, and the work is
     * committed. An AppException passes through unchanged, while a LockException or any other
     * exception is wrapped. The finally block releases everything taken, whether or not the save
     * succeeded: the lock on the linked entity if it is held, the connection, and the benefit's
     * own lock.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        Benefit benefit = (Benefit) obj;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            if (benefit.getBeanState() != 0
                    && !benefit.isLocked()) {
                benefit.lock(serverCon);
            }
            c.setup(serverCon, benefit);
            DataPacket packet = saveOnly(benefit, c);
            // Commit runs only after saveOnly returns, so a failure in any step leaves this save
            // uncommitted.
            c.commit();
            return packet;
        } catch (AppException ae) {
            throw ae;
        }
        // may happen when benefit is not locked
        catch (LockException le) {
            throw new AppException(le);
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            if (benefit.getBenefitLinkedEntity().isLocked()) {
                serverCon.unlock(benefit.getBenefitLinkedEntity());
            }
            if (rs != null) {
                DBUtils.hardClose(rs);
            }
            if (ps != null) {
                DBUtils.hardClose(ps);
            }
            c.cleanup();

            if (benefit.isLocked()) {
                benefit.unlock();
            }
        }
    }

    /**
     * Saves inside a transaction owned by the caller: no lock is taken and nothing is committed or
     * cleaned up here, so the caller must commit and release txn.
     */
    protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn,
            ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(serverCon, txn);
        return saveOnly(obj, c);
    }

    /**
     * Performs every write of a save without committing. For a bean state other than 0, it loads
     * the stored copy and rejects the save with the locking error when that copy's last update
     * date is later than the incoming one. The linked entity gets the same check, but only when it
     * differs from the stored copy. It then writes, in order: the header with the linked entity,
     * the lines and cells, the sums, the new notes, the access rows (state 0 only) and the pending
     * documents. The returned packet carries the header result and the reloaded notes under
     * "notes".
     */
    private DataPacket saveOnly(BizObject obj, ConnectionHolder c) throws AppException {
        Benefit benefit = (Benefit) obj;
        int state = benefit.getBeanState();
        try {
            Benefit cachedBenefit = null;

            if (benefit.getBeanState() != 0) {
                // This copy from Home.load is the baseline for every comparison below;
                // saveBenefitLinesAndCells later replaces its line list.
                cachedBenefit = (Benefit) Home.load(Benefit.class, benefit.getKey(), c.srv);
            }

            BenefitLinkedEntityCapsule linkedEntity = benefit.getBenefitLinkedEntity();
            BenefitLinkedEntityCapsule cachedBleCap = null;
            if (cachedBenefit != null) {
                // compare anchor object
                Timestamp benefitT1 = cachedBenefit.getLastUpdateDate();
                Timestamp benefitT2 = benefit.getLastUpdateDate();
                // The save is refused when the stored copy was updated later than the copy being
                // saved; equal dates pass.
                if (benefitT1.after(benefitT2)) {
                    throw new AppException("KCST_Messages", "FINANCIAL_BENEFIT_LOCKING_ERROR");
                }
                // compare linked entity
                cachedBleCap = cachedBenefit.getBenefitLinkedEntity();
                // A linked entity equal to the stored copy is marked clean here; a changed one is
                // first checked against the stored update date and then flagged dirty as an
                // update.
                if (linkedEntity.isChangedFrom(cachedBleCap)) {
                    Timestamp t1 = cachedBleCap.getLastUpdateDate();
                    Timestamp t2 = linkedEntity.getLastUpdateDate();
                    if (t1.after(t2)) {
                        throw new AppException("KCST_Messages", "FINANCIAL_BENEFIT_LOCKING_ERROR");
                    }
                    linkedEntity.setDirty(true);
                    // update
                    linkedEntity.setUpdate(true);
                } else {
                    linkedEntity.setDirty(false);
                }
                // Audit fields are carried over from the stored copy, so an update keeps the
                // original creator and dates, while LAST_UPDATED_BY becomes the current user.
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.CREATED_BY, cachedBleCap.getFieldAt(BenefitLinkedEntityCapsule.CREATED_BY));
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.CREATION_DATE, cachedBleCap.getFieldAt(BenefitLinkedEntityCapsule.CREATION_DATE));
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.LAST_UPDATED_BY, c.srv.getUserID());
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.LAST_UPDATE_DATE, cachedBleCap.getFieldAt(BenefitLinkedEntityCapsule.LAST_UPDATE_DATE));
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE, cachedBleCap.getFieldAt(BenefitLinkedEntityCapsule.ENTITY_LAST_UPDATE_DATE));
            } else {
                // Without a stored copy, the linked entity is handled as a new row: it is flagged
                // dirty and not as an update, with the current user as both creator and last
                // updater.
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.CREATED_BY, c.srv.getUserID());
                linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.LAST_UPDATED_BY, c.srv.getUserID());
                linkedEntity.setUpdate(false);
                linkedEntity.setDirty(true);
            }

            DataPacket rv = new DataPacket();

            // save header
            saveBenefitHeader(c, benefit, rv);
            benefit.calculateTotal(c.srv);

            // save lines
            saveBenefitLinesAndCells(c, benefit, rv, cachedBenefit);

            // Sum Line handling
            saveBenefitSum(c, benefit, cachedBenefit);

            // save note
            NoteCollection noteCollection = benefit.getNoteCollection();
            String newNote = benefit.getNewNotes();

            // New notes are saved against the benefit's key under the same fixed type code used
            // when loading; the collection is reloaded below, so the packet returns what the
            // database now holds.
            NotesDBAdapter.save(new Integer(319), benefit.getKey(), newNote,
                    noteCollection, c.con, c.srv);

            // save access
            if (state == 0) {
                // Access rows are written only when the bean state was 0 at the start of the save;
                // in every other state, the stored access rows are left alone.
                saveBenefitAccess(c, benefit.getAccessCapsules(), benefit.getKey(), benefit
                        .getLastUpdateDate(), benefit.getName(), rv);
            }

            // pack notes
            noteCollection = NotesDBAdapter.loadNotes(
                    new Integer(319),
                    benefit.getKey(), c);
            rv.setObject("notes", noteCollection);

            // Pending documents are saved in a separate DMS transaction obtained from the same
            // DBSession and committed on their own; that transaction is released even if the save
            // throws. The group is cleared afterwards, also when it was empty, so a later save
            // does not repeat it.
            DMSDocumentSaveGroup docSaveGroup = benefit.getDocumentSaveGroup();
            if (!docSaveGroup.isEmpty()) {
                DMSTransaction txn = null;
                try {
                    txn = DMSManager.getDriver().getTransaction(c.dbs);
                    docSaveGroup.executeSave(txn, new Integer(319),
                            benefit.getPrimaryKey());
                    txn.commit();
                } finally {
                    DMSManager.getDriver().releaseTransaction(txn);
                }
            }
            benefit.setDocumentSaveGroup(null);
            return rv;
        } catch (AppException ae) {
            throw ae;
        }
        // may happen when benefit is not locked
        catch (LockException le) {
            throw new AppException(le);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Writes the header through DataBeanTHPersister with keepID set, the current user and that
     * user's log level. The returned packet is applied to the bean before it is recorded in rv.
     * The key read after the write goes into the linked entity's BENEFIT_ID as a code string of
     * name and ID. The linked entity is then saved and reread, so the benefit holds its stored
     * form, including new update dates.
     */
    protected void saveBenefitHeader(ConnectionHolder c, Benefit benefit, DataPacket rv)
            throws AppException {
        BenefitLinkedEntityCapsule linkedEntity = benefit.getBenefitLinkedEntity();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(c.srv.getUsername(),
                BenefitDBAdapterImpl.class, logger.getName());
        DataBeanTHPersister pers = new DataBeanTHPersister();
        pers.setKeepID(true);
        pers.setConnection(c.con);
        pers.setUserID(c.srv.getUserID());
        pers.setUserDebugLevel(logLevel);
        DataBeanReturnPacket result = pers.save(benefit.getDataBean());
        benefit.getDataBean().applyReturnPacket(result);
        rv.setDataBeanPacket(benefit, result);

        Integer benefitID = benefit.getKey();

        // update entity-object-name property that is kept with the linked
        // entities metadata
        linkedEntity.setFieldAt(BenefitLinkedEntityCapsule.BENEFIT_ID, new CodeString(benefit.getBenefitName(), benefitID));

        // save linked entity
        saveBenefitLinkedEntity(c, linkedEntity);

        // reload just the updated linked entity
        benefit.setBenefitLinkedEntity(loadBenefitLinkedEntity(benefitID.intValue(), c.con));
    }

    /**
     * Variant for callers that hold a DBSession rather than a ConnectionHolder: it builds a holder
     * from the session, its connection and the server connection, then delegates. Nothing is set
     * up, committed or cleaned up here.
     */
    public static void saveBenefitLinkedEntity(DBSession dbs,
            BenefitLinkedEntityCapsule linkedEntityCapsule, ServerConnectionImpl serverCon)
            throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        c.srv = serverCon;
        c.dbs = dbs;
        c.con = dbs.getConnection();
        saveBenefitLinkedEntity(c, linkedEntityCapsule);
    }

    /**
     * Writes the linked entity as a one-row batch, only when needsSave reports it. An optimistic
     * locking conflict becomes the locking-error message, and other SQL errors are wrapped.
     */
    public static void saveBenefitLinkedEntity(ConnectionHolder c,
            BenefitLinkedEntityCapsule linkedEntityCapsule) throws AppException {
        try {
            if (linkedEntityCapsule.needsSave()) {
                BatchUpdate batch = BenefitLinkedEntityCapsule.buildBatchUpdate();
                batch.addBatch(c.con, linkedEntityCapsule);
                batch.saveBatch(c.con, true);
            }
        } catch (OptimisticLockingException ole) {
            throw new AppException("KCST_Messages", "FINANCIAL_BENEFIT_LOCKING_ERROR");
        } catch (SQLException se) {
            throw new AppException(se);
        }
    }

    /**
     * Saves the benefit's lines and prepares every cell for saving. The lines that
     * CapsuleUtils.mergeDirtyCaps returns against the cached lines are batched; non-deleted ones
     * that are new or have a negative ID lose that ID, and all of them get the benefit ID. Batch
     * results are read back by index, so rp[i] belongs to dirtyCaps[i]. Each current line then
     * receives its saved fields, and its cells get the line ID and the period ID of their slot.
     * Finally the cells are saved, and the cached benefit takes the current lines.
     */
    protected static void saveBenefitLinesAndCells(ConnectionHolder conHolder, Benefit benefit,
            DataPacket rv, Benefit cachedBenefit) throws AppException {
        Integer benefitID = benefit.getKey();
        List lineCaps = benefit.getLineCapsules();
        List periodCaps = benefit.getPeriodCapsules();
        BenefitLineCapsule lineCap = null;

        if (lineCaps == null) {
            // A null line list is treated as empty, so the loops below need no null checks.
            lineCaps = Collections.EMPTY_LIST;
        }

        try {
            BatchUpdate batch = BenefitLineCapsule.buildBatchUpdate();
            List cachedLineCaps = null;
            int i;
            if (cachedBenefit != null) {
                cachedLineCaps = cachedBenefit.getLineCapsules();
            }

            List dirtyCaps = CapsuleUtils.mergeDirtyCaps(lineCaps, cachedLineCaps,
                    BenefitLineCapsule.getAuditingFieldsIndex());
            for (i = 0; i < dirtyCaps.size(); i++) {
                lineCap = (BenefitLineCapsule) dirtyCaps.get(i);
                if (!lineCap.isDeleted()) {
                    // new lineCap with a negative line id
                    if (lineCap.isNew() || lineCap.getLineId().intValue() < 0) {
                        // With the ID cleared, the batch assigns the line its key, which comes
                        // back in the return packet read below.
                        lineCap.setLineId(null);
                    }
                    lineCap.setFieldAt(BenefitLineCapsule.BENEFIT_ID, benefitID);
                }
                batch.addBatch(conHolder.con, lineCap);
            }

            ReturnPacket[] rp = batch.saveBatch(conHolder.con, false);
            Integer lineId = null;
            // map of the new ids and their respective line caps
            Map newLineCapsMap = new HashMap();
            // Return packets are matched to lines by position, so the batch must hold the dirty
            // lines in exactly this order; deleted lines get no ID. The map lets the next loop
            // find a saved line by its new ID.
            for (i = 0; i < dirtyCaps.size(); i++) {
                lineCap = (BenefitLineCapsule) dirtyCaps.get(i);
                if (!lineCap.isDeleted()) {
                    lineId = rp[i].getPrimaryKeyAsInteger();
                    lineCap.setFieldAt(BenefitLineCapsule.BENEFIT_LINE_ID, lineId);
                    newLineCapsMap.put(lineId, lineCap);
                }
            }
            BenefitLineCapsule updatedLineCap = null;
            for (i = 0; i < lineCaps.size(); i++) {
                lineCap = (BenefitLineCapsule) lineCaps.get(i);
                lineId = (Integer) lineCap.getFieldAt(BenefitLineCapsule.BENEFIT_LINE_ID);
                // Each current line is matched to its saved version by BENEFIT_LINE_ID; when a
                // match is found, the saved fields are copied onto the current line.
                updatedLineCap = (BenefitLineCapsule) newLineCapsMap.get(lineId);
                if (updatedLineCap != null) {
                    lineCap.setCapsuleFields(updatedLineCap.getCapsuleFields());
                }
                // all the lineIds should be non-logically-negative now
                // First get the cellCapsules
                List cellCaps = lineCap.getLineCellCapsules();
                // check if the number of cell caps matches the number
                // of
                // period caps present
                if (cellCaps.size() != periodCaps.size()) {
                    // The cell list must have exactly one slot per period, the same layout the
                    // loader builds, because slot k is tied to period k below; a mismatch stops
                    // the save with a runtime error.
                    throw new RuntimeException("BenefitDBAdapterImpl: "
                            + "saveBenefitLinesAndCells: ERROR:\n " + "cellCaps.size() = "
                            + cellCaps.size() + " != periodCaps.size() = " + periodCaps.size());
                }
                for (int k = 0; k < cellCaps.size(); k++) {
                    BenefitLineCellCapsule cellCap = (BenefitLineCellCapsule) cellCaps.get(k);
                    // null cells indicate the disabled periods, so no need
                    // for an update over those
                    if (cellCap != null) {
                        // Every non-null cell is stamped with its line's ID and the period at its
                        // slot, so the cells of a line that just received its ID point at it
                        // before they are saved.
                        cellCap.setFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_ID, lineId);
                        cellCap.setFieldAt(BenefitLineCellCapsule.PERIOD_ID, ((PeriodCapsule) periodCaps.get(k))
                                .getFieldAt(PeriodCapsule.PERIOD_ID));
                    }
                }
            }
            // now save the CurrencyCells and BenefitLineCells
            // benefit.getLineCapsules() and
            // benefit.getPeriodCapsules() would be all consistent now
            Map currentLineCellMap = BreakdownUtil.getCellCapsMap(benefit);
            Map cachedCellMap = null;
            if (cachedBenefit == null) {
                cachedCellMap = new HashMap();
            } else {
                cachedCellMap = BreakdownUtil.getCellCapsMap(cachedBenefit);
            }
            saveBenefitLineCells(conHolder, currentLineCellMap, cachedCellMap);

            // update cachedBenefit for the benefit capsules
            if (cachedBenefit != null) {
                // The cached copy now shares the current line list, so it reflects the lines just
                // saved.
                cachedBenefit.setLineCapsules(benefit.getLineCapsules());
            }
        } catch (OptimisticLockingException e) {
            throw new AppException(e);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Saves changed cells and their currency cells, and returns whether the merge found any. A
     * cached cell is looked up by line ID plus its pre-shift period ID, or its period ID when
     * there is none. The currency cell ID is then chosen: a new one when neither side has an ID,
     * the cached one when only the cached cell has it, and otherwise the cell's own ID. In the
     * last two cases the currency cell is marked for update. After the batch, each saved cell's
     * currency cell is saved with the cell's audit data, and the currency cells of deleted cells
     * are deleted.
     */
    protected static boolean saveBenefitLineCells(ConnectionHolder conHolder, Map cellCapsMap,
            Map cachedCellCapsMap) throws AppException
    {
        BenefitLineCellCapsule cellCap = null;
        BenefitLineCellCapsule cachedCellCap = null;
        Iterator i;
        Integer cachedCurrencyCellId = null;
        boolean hasDirtyCells = false;
        try {
            BatchUpdate batch = BenefitLineCellCapsule.buildBatchUpdate();
            List dirtyCaps = CapsuleUtils.mergeDirtyCaps(cellCapsMap.values(), cachedCellCapsMap
                    .values(), BenefitLineCellCapsule.getAuditingFieldsIndex(), true);
            if (dirtyCaps.size() > 0) {
                hasDirtyCells = true;
                CurrencyCell currencyCell = null;
                Integer id = null;
                // Adding all cells
                for (int j = 0; j < dirtyCaps.size(); j++) {
                    cellCap = (BenefitLineCellCapsule) dirtyCaps.get(j);
                    // newly created cells may have negative numbers as
                    // ids
                    id = (Integer) cellCap.getFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_CELL_ID);
                    // A negative ID is cleared so the batch saves the cell without it; the new ID
                    // comes from the return packet read back by position below.
                    if (id != null && id.intValue() < 0) {
                        cellCap.setFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_CELL_ID, null);
                    }
                    // be careful, the cellCap could be an older one
                    // if, by shifting, two cells are mapped to a single
                    // period and we accordingly deleted some
                    // cells/currencyCells and updated some others
                    // their caps reside in the cachedCap Map so we might
                    // find them in there
                    cachedCellCap = (BenefitLineCellCapsule) cachedCellCapsMap.get(CodeString.encode(cellCap
                            .getFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_ID).toString(), (cellCap.getPreShiftPeriodId() == null)
                            ? cellCap.getPeriodId().toString()
                            : cellCap.getPreShiftPeriodId().toString()));

                    cachedCurrencyCellId = (cachedCellCap == null)
                            ? null
                            : cachedCellCap.getCurrencyCellId();
                    // there are two cases
                    // both are new or different entities have rows mapped
                    // to
                    // the same cell by the shifting process
                    // then create a new cell -> update CC caps with the
                    // new cell id
                    if (cachedCurrencyCellId == null && cellCap.getCurrencyCellId() == null)
                    {
                        // create a new cell
                        cellCap.getCurrencyCell()
                                .setCurrencyCellId(
                                        BizBean.newId(CurrencyCellDataBean.class,
                                                conHolder.srv));
                    }
                    // the second case that the different entities are
                    // shifted
                    // and mapped to the same cell
                    else if (cellCap.getCurrencyCellId() == null) {
                        // overwrite the currencyCapId
                        cellCap.getCurrencyCell().setCurrencyCellId(cachedCurrencyCellId);
                        // We need the persistence of this update to propagate
                        // down to the currencyCell table
                        cellCap.getCurrencyCell().setBeanState(2);
                    } else {
                        // the same entity and within the same period but
                        // different mapping
                        // then make sure the currencyCells are dirty
                        cellCap.getCurrencyCell().setBeanState(2);
                    }
                    // Final step: re-link the cellCap with the proper
                    // CC_ID
                    cellCap.setFieldAt(BenefitLineCellCapsule.CURRENCY_CELL_ID, cellCap.getCurrencyCell().getCurrencyCellId());
                    // By this point CURRENCY_CELL_ID holds whatever ID the cell's currency cell
                    // ended up with, so the row and the currency cell saved below stay linked.
                    batch.addBatch(conHolder.con, cellCap);
                }
                // Packets match dirtyCaps by position. Each saved cell takes its own key from its
                // packet, and its currency cell is then saved as a child of type BENEFIT_LINE_CELL
                // carrying the cell's creation and update audit values.
                ReturnPacket[] rp = batch.saveBatch(conHolder.con, false);
                Integer lineId = null;
                List cellsToDelete = new ArrayList();
                for (int k = 0; k < dirtyCaps.size(); k++) {
                    cellCap = (BenefitLineCellCapsule) dirtyCaps.get(k);
                    if (!cellCap.isDeleted()) {
                        lineId = rp[k].getPrimaryKeyAsInteger();
                        cellCap.setFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_CELL_ID, lineId);
                        // save the corresponding currencyCell
                        currencyCell = cellCap.getCurrencyCell();
                        currencyCell
                                .setParentTypeCode("BENEFIT_LINE_CELL");
                        currencyCell.setParentId((Integer) cellCap.getFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_CELL_ID));
                        currencyCell.setCreationDate((Timestamp) cellCap.getFieldAt(BenefitLineCellCapsule.CREATION_DATE));
                        currencyCell.setCreatedBy((Integer) cellCap.getFieldAt(BenefitLineCellCapsule.CREATED_BY));
                        currencyCell.setLastUpdateDate((Timestamp) cellCap.getFieldAt(BenefitLineCellCapsule.LAST_UPDATE_DATE));
                        currencyCell.setLastUpdatedBy((Integer) cellCap.getFieldAt(BenefitLineCellCapsule.LAST_UPDATED_BY));
                        CurrencyCellDBAdapterImpl.ME.saveOnly(currencyCell, conHolder);
                    }
                    else if (cellCap.getCurrencyCell() != null) {
                        // The currency cells of deleted cells are collected here and removed in
                        // one call once every save in the loop is done.
                        cellsToDelete.add(cellCap.getCurrencyCell().getCurrencyCellId());
                    }
                }

                // getting rid of the finished currencyCells
                CurrencyCellDBAdapterImpl.ME.deleteOnly(
                        (Integer[]) cellsToDelete.toArray(new Integer[cellsToDelete.size()]),
                        conHolder);
            }
            // checking possible unprocessed cachedBenefitLineCell..
            // that might result in one for which there's a new cell
            // replacement
            // by period shifting
            Collection notUpdated = new HashSet(cachedCellCapsMap.values());
            // Cached cells that the merge did not return were not saved this time. Their stored
            // fields and currency cell are copied onto the current cell under the same key, so the
            // current map carries database IDs; a copied cell that still lacks an ID stops the
            // save with a runtime error.
            notUpdated.removeAll(dirtyCaps);
            i = notUpdated.iterator();
            while (i.hasNext()) {
                cellCap = (BenefitLineCellCapsule) i.next();
                String key = CodeString.encode(cellCap.getFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_ID).toString(),
                        (cellCap.getPreShiftPeriodId() == null) ? cellCap.getPeriodId().toString()
                                : cellCap.getPreShiftPeriodId().toString());
                BenefitLineCellCapsule currCap = (BenefitLineCellCapsule) cellCapsMap.get(key);
                currCap.setCapsuleFields(cellCap.getCapsuleFields());
                currCap.setCurrencyCell(cellCap.getCurrencyCell());
                if (currCap.getFieldAt(BenefitLineCellCapsule.BENEFIT_LINE_CELL_ID) == null) {
                    throw new RuntimeException("BenefitDBAdapterImpl: "
                            + "saveBenefitLineCells: ERROR: "
                            + "adding a null ID into the cache");
                }
            }

            // we need to reset the preshift_period_ids in the cellCapsues
            // in
            // order to
            // prevent the same processing when there might be a secondary
            // save
            i = cellCapsMap.values().iterator();
            while (i.hasNext()) {
                ((BenefitLineCellCapsule) i.next()).setPreShiftPeriodId(null);
            }
            return hasDirtyCells;
        }
        catch (OptimisticLockingException e) {
            throw new AppException(e);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Replaces the whole access list. The stored rows are read under a NOWAIT row lock and each is
     * batched as a delete. Every distinct capsule of accessCaps is then batched for benefitID with
     * the update flag off, all in one batch. A lock failure on the read becomes a LockException
     * whose message names the benefit. The save is refused with the locking error when the last
     * stored row, in username order, was updated after timestamp.
     */
    public static void saveBenefitAccess(ConnectionHolder c, Collection accessCaps,
            Integer benefitID, Timestamp timestamp, String benefitName, DataPacket rv)
            throws AppException, LockException {
        try {
            BatchUpdate batch = BenefitAccessCapsule.buildBatchUpdate();
            // removing all existing access records
            List oldCaps = null;
            try {
                oldCaps = loadFullBenefitAccessCapsules(c, benefitID.intValue(), true);
            } catch (AppException ae) {
                // Only an AppException whose detail message contains this error code is treated as
                // the lock failure of the NOWAIT read and turned into a LockException; any other
                // AppException passes through unchanged.
                if ((ae.getDetailMessage() != null)
                        && (ae.getDetailMessage().indexOf("ORA-00054") > -1)) {
                    // need to translate this to a lock exception
                    String benefitEntityName = ResourceUtil.getValue("KNTA_Resources",
                            "FINANCIAL_BENEFIT_ENTITY_NAME.TXT", c.srv);
                    Message rawLockMessage = ResourceUtil.getMessage("KNTA_Messages",
                            "LOCK_ROW_LOCKED", c.srv);
                    String lockMessage = MessageFormatter.formatMessage(rawLockMessage,
                            new String[] { benefitEntityName, benefitName });
                    throw new LockException("LOCK_ROW_LOCKED", lockMessage);
                } else {
                    throw ae;
                }
            }

            BenefitAccessCapsule cap = null;
            Iterator it = oldCaps.iterator();
            while (it.hasNext()) {
                cap = (BenefitAccessCapsule) it.next();
                cap.setDeleted(true);
                batch.addBatch(c.con, cap);
            }
            // comparing last update dates...
            Timestamp t1 = null;
            // The date check uses the row left in cap after the loop, which is the last stored row
            // in username order; with no stored rows, no check is made.
            if (cap != null) {
                t1 = cap.getLastUpdateDate();
            }
            if (t1 != null && t1.after(timestamp)) {
                throw new AppException("KCST_Messages", "FINANCIAL_BENEFIT_LOCKING_ERROR");
            }

            // adding again the new additions...
            Set myAccessCaps = new HashSet(accessCaps);
            it = myAccessCaps.iterator();
            while (it.hasNext()) {
                cap = (BenefitAccessCapsule) it.next();
                cap.setFieldAt(BenefitAccessCapsule.BENEFIT_ID, benefitID);
                cap.setUpdate(false);
                batch.addBatch(c.con, cap);
            }
            batch.saveBatch(c.con, true);
        } catch (OptimisticLockingException e) {
            throw new AppException(e);
        } catch (AppException e) {
            throw e;
        } catch (LockException lock) {
            throw lock;
        } catch (Exception e) {
            throw new AppException(e);
        }

    }

    /**
     * Reads every access row of a benefit, ordered by username. With lock true, the rows stay
     * locked for the rest of the transaction, and the read fails at once if another session holds
     * them. Errors are wrapped in AppException, whose detail message saveBenefitAccess inspects.
     */
    public static List loadFullBenefitAccessCapsules(ConnectionHolder c, int benefitID,
            boolean lock) throws AppException {
        ParameterizedStatement ps = null;
        List accessCapsules = new ArrayList();
        ResultSet rs = null;
        try {
            if (lock) {
                ps = new ParameterizedStatement(c.con, BENEFIT_ACCESS_FULL_SQL_WITH_LOCK);
            } else {
                ps = new ParameterizedStatement(c.con, BENEFIT_ACCESS_FULL_SQL);
            }
            ps.setInt("benefit_id", benefitID);
            rs = ps.executeQuery();
            while (rs.next()) {
                BenefitAccessCapsule accessCap = new BenefitAccessCapsule(rs);
                accessCapsules.add(accessCap);
            }
            return accessCapsules;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }

    }

    /**
     * Reconciles the benefit's per-period sums with those of the cached copy, keyed by PERIOD_ID.
     * A cached period missing from the current list is deleted. A cached period whose totals
     * differ is updated in place with the new projected total and currency cell, and an equal one
     * is kept. Periods found only in the current list are inserted with fresh audit fields and a
     * new currency cell ID. Example: cached periods 10 and 11, with current periods 11 (new total)
     * and 12, give a delete for 10, an update for 11 and an insert for 12.
     */
    private static void saveBenefitSum(ConnectionHolder ch, Benefit benefit, Benefit cachedBenefit)
            throws AppException
    {
        // current sum capsules of the benefit being saved
        List sumCapsules = benefit.getSumCapsules();
        // temporary map to store the current sum values
        Map totalMap = new HashMap(59);
        // indexing the BenefitSumCapsules by period
        if (sumCapsules != null)
        {
            for (int i = 0; i < sumCapsules.size(); i++)
            {
                BenefitSumCapsule cap = (BenefitSumCapsule) sumCapsules.get(i);
                totalMap.put(cap.getFieldAt(BenefitSumCapsule.PERIOD_ID), cap);
            }
        }
        // loading cached benefit data
        List originalSumCaps = null;
        if (cachedBenefit != null)
        {
            originalSumCaps = cachedBenefit.getSumCapsules();
        }

        List toBeSavedCaps = new ArrayList(totalMap.size());
        // getting the benefitID and the userID
        Integer benefitID = benefit.getBenefitId();
        Integer userID = ch.srv.getUserID();

        List resultingSumCapsule = new ArrayList(totalMap.size());

        // looping thru the original capsules and building the update/delete
        // list
        if (originalSumCaps != null)
        {
            for (int i = 0; i < originalSumCaps.size(); i++)
            {
                BenefitSumCapsule oldCap = (BenefitSumCapsule) originalSumCaps.get(i);
                Integer periodID = (Integer) oldCap.getFieldAt(BenefitSumCapsule.PERIOD_ID);
                // Removing the period from the map marks it as handled, so whatever is still in
                // the map after this loop has no cached row and is treated as new.
                BenefitSumCapsule newCap = (BenefitSumCapsule) totalMap.remove(periodID);
                // null means marked for deletion
                if (newCap == null)
                {
                    oldCap.setDirty(true);
                    oldCap.setDeleted(true);
                    toBeSavedCaps.add(oldCap);
                }
                // marked for update
                else if (!oldCap.hasTheSameTotals(newCap))
                {
                    oldCap.setDirty(true);
                    oldCap.setUpdate(true);
                    oldCap.setFieldAt(BenefitSumCapsule.PROJECTED_TOTAL, newCap.getFieldAt(BenefitSumCapsule.PROJECTED_TOTAL));
                    oldCap.setFieldAt(BenefitSumCapsule.LAST_UPDATED_BY, userID);
                    oldCap.setCurrencyCell(newCap.getCurrencyCell());
                    // The updated row keeps its stored currency cell ID, so the new values
                    // overwrite the existing currency cell instead of creating another; bean state
                    // 2 marks that cell dirty.
                    oldCap.getCurrencyCell().setCurrencyCellId((Integer) oldCap.getFieldAt(BenefitSumCapsule.CURRENCY_CELL_ID));
                    oldCap.getCurrencyCell().setBeanState(2);
                    toBeSavedCaps.add(oldCap);
                }
                else
                {
                    resultingSumCapsule.add(oldCap);
                }
            }
        }
        // building the new item list
        ArrayList newSumList = new ArrayList(totalMap.values());
        // The enabled-period map supplies the SEQ of each new sum row. The overall sum row takes
        // OVERALL_SUM_PERIOD_ID as its SEQ instead of a lookup, and every other period must be
        // present in this map.
        Map periodIDMap = BreakdownUtil.getEnabledPeriodIDMap(benefit);
        // preparing the new data to be saved
        for (int i = 0; i < newSumList.size(); i++)
        {
            BenefitSumCapsule cap = (BenefitSumCapsule) newSumList.get(i);
            // proper flagging
            cap.setUpdate(false);
            cap.setDirty(true);
            // adding extra fields
            cap.setFieldAt(BenefitSumCapsule.BENEFIT_ID, benefitID);
            cap.setFieldAt(BenefitSumCapsule.CREATED_BY, userID);
            cap.setFieldAt(BenefitSumCapsule.LAST_UPDATED_BY, userID);
            cap.setFieldAt(BenefitSumCapsule.CREATION_DATE, new Timestamp(System.currentTimeMillis()));
            cap.getCurrencyCell().setCurrencyCellId(
                    BizBean.newId(CurrencyCellDataBean.class, ch.srv));
            cap.setFieldAt(BenefitSumCapsule.CURRENCY_CELL_ID, cap.getCurrencyCell().getCurrencyCellId()); // CURRENCY_CELL_ID
            // getting the proper currency_plan_id
            Integer periodID = (Integer) cap.getFieldAt(BenefitSumCapsule.PERIOD_ID);
            if (periodID.equals(PeriodicBreakdown.OVERALL_SUM_PERIOD_ID))
            {
                cap.setFieldAt(BenefitSumCapsule.SEQ, PeriodicBreakdown.OVERALL_SUM_PERIOD_ID);
            }
            else
            {
                PeriodCapsule p = (PeriodCapsule) periodIDMap.get(periodID);
                cap.setFieldAt(BenefitSumCapsule.SEQ, p.getFieldAt(PeriodCapsule.SEQ));
            }
            toBeSavedCaps.add(cap);
        }
        // persisting the changes
        if (toBeSavedCaps.size() > 0)
        {
            try
            {
                BatchUpdate batch = BenefitSumCapsule.buildBatchUpdate();
                BenefitSumCapsule cap = null;
                for (int i = 0; i < toBeSavedCaps.size(); i++)
                {
                    cap = (BenefitSumCapsule) toBeSavedCaps.get(i);
                    batch.addBatch(ch.con, cap);
                }
                // Return packets are matched to toBeSavedCaps by position. Each kept row takes its
                // new key and update date from its packet, and its currency cell is saved with
                // that key as parent and with the row's audit values.
                ReturnPacket[] rp = batch.saveBatch(ch.con, true);
                List cellsToDelete = new ArrayList();
                CurrencyCell tempCell = null;
                for (int i = 0; i < toBeSavedCaps.size(); i++)
                {
                    cap = (BenefitSumCapsule) toBeSavedCaps.get(i);
                    tempCell = cap.getCurrencyCell();
                    if (!cap.isDeleted())
                    {
                        cap.setFieldAt(BenefitSumCapsule.BENEFIT_PERIOD_SUM_ID, rp[i].getPrimaryKeyAsInteger());
                        cap.setFieldAt(BenefitSumCapsule.LAST_UPDATE_DATE, rp[i].getLastUpdateDate());
                        if (tempCell != null)
                        {
                            tempCell.setParentId(rp[i].getPrimaryKeyAsInteger());
                            tempCell.setCreationDate((Timestamp) cap.getFieldAt(BenefitSumCapsule.CREATION_DATE));
                            tempCell.setCreatedBy((Integer) cap.getFieldAt(BenefitSumCapsule.CREATED_BY));
                            tempCell.setLastUpdateDate((Timestamp) cap.getFieldAt(BenefitSumCapsule.LAST_UPDATE_DATE));
                            tempCell.setLastUpdatedBy((Integer) cap.getFieldAt(BenefitSumCapsule.LAST_UPDATED_BY));
                            CurrencyCellDBAdapterImpl.ME.saveOnly(tempCell, ch);
                        }
                        resultingSumCapsule.add(cap);
                    }
                    else if (tempCell != null)
                    {
                        // The currency cells of deleted sum rows are collected and removed
                        // together after the loop.
                        cellsToDelete.add(tempCell.getCurrencyCellId());
                    }
                }

                // getting rid of the finished currencyCells
                CurrencyCellDBAdapterImpl.ME.deleteOnly((Integer[]) cellsToDelete
                        .toArray(new Integer[cellsToDelete.size()]), ch);
                // The new list holds the unchanged cached rows first and the saved rows after
                // them, so it is not in period order.
                benefit.setSumCapsules(resultingSumCapsule);
            }
            catch (OptimisticLockingException ole)
            {
                throw new AppException(ole);
            }
            catch (SQLException se)
            {
                throw new AppException(se);
            }
        }
        else
        {
            // With nothing to save, the benefit takes the cached list, which is null when there is
            // no cached copy.
            benefit.setSumCapsules(originalSumCaps);
        }
    }

    /**
     * Reads all sum rows of a benefit and loads each row's currency cell through Home.load; a null
     * or non-positive ID returns null rather than an empty list.
     */
    private static List loadBenefitSum(ConnectionHolder ch, Integer benefitID) throws AppException
    {
        if (benefitID == null || benefitID.intValue() <= 0)
        {
            return null;
        }
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        BenefitSumCapsule newBenefitSumCapsule = null;
        try
        {
            ArrayList list = new ArrayList();
            ps = new ParameterizedStatement(ch.con, SELECT_BENEFIT_SUM_QUERY);
            ps.setInt("benefit_id", benefitID.intValue());
            rs = ps.executeQuery();
            while (rs.next())
            {
                newBenefitSumCapsule = new BenefitSumCapsule(rs);
                newBenefitSumCapsule.setCurrencyCell((CurrencyCell) Home.load(
                        CurrencyCell.class, newBenefitSumCapsule.getCurrencyCellId(),
                        ch.srv));
                list.add(newBenefitSumCapsule);
            }
            return list;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Copying is refused for every key, with an unchecked IllegalArgumentException rather than an
     * AppException.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon)
            throws AppException {
        throw new IllegalArgumentException("*** Benefits cannot be copied ***");
    }

    /**
     * Deletes on a connection set up for txn and then commits. Cleanup runs even when deleteOnly
     * throws, and in that case commit is skipped.
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn)
            throws AppException {
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon, txn);
            deleteOnly(keys, c);
            c.commit();
        } finally {
            c.cleanup();
        }
    }

    /**
     * The same delete without commit or cleanup; both are left to the caller's transaction.
     */
    protected void deleteNoCommit(Integer[] keys, ServerConnectionImpl serverCon,
            TransactionContext tx) throws AppException {
        ConnectionHolder ch = new ConnectionHolder();
        ch.setup(serverCon, tx);
        deleteOnly(keys, ch);
    }

    /**
     * Checks every key with isDeleteAllowed before changing anything, so a refused key aborts the
     * call with that benefit's name in the message. For each benefit it then clears the linked
     * entity's ENTITY_ID and ENTITY_PRIMARY_KEY, recording the old type and key. When the link
     * points to a project, it also blanks the benefit fields on that project's request. The header
     * rows are deleted next, and finally the benefits' documents are removed in a separate DMS
     * transaction.
     */
    protected void deleteOnly(Integer[] keys, ConnectionHolder c) throws AppException {
        List ids = new ArrayList();
        String benefitName;

        DataBeanTHDeleter deleter;

        for (int i = 0; i < keys.length; i++) {
            if (!isDeleteAllowed(c, keys[i])) {
                benefitName = (String) AgentUtils.runSingularPSQuery(c.con,
                        "select benefit_name from kcst_benefits where benefit_id = ?", keys[i],
                        AgentUtils.getStringConstructor());
                throw new AppException("KCST_Messages", "CANNOT_DELETE_FINANCIAL_BENEFIT",
                        new String[] { benefitName });
            }
            ids.add(keys[i]);
        }
        // remove linked entitities in KCST_BENEFIT_LINKED_ENTITIES

        for (Iterator i = ids.iterator(); i.hasNext();) {
            Integer benefitId = (Integer) i.next();
            BenefitLinkedEntityCapsule ble = loadBenefitLinkedEntity(benefitId.intValue(), c.con);
            if (ble != null) {
                ble.setFieldAt(BenefitLinkedEntityCapsule.LAST_UPDATED_BY, c.srv.getUserID());
                ble.setOldBenefitLinkedType(ble.getLinkedEntityTypeCS());
                // PRJ field in the request grid should be nullified
                CodeString linkTypeCS = ble.getLinkedEntityTypeCS();
                // The project branch runs only when a type code is present and equals the project
                // entity ID; getRawCode is checked before getCodeAsInteger.
                if (linkTypeCS != null && linkTypeCS.getRawCode() != null
                        && linkTypeCS.getCodeAsInteger().equals(DBConstants.PROJECT_ENTITY_INTEGER_ID)) {
                    // get request id
                    CodeString projectCS = ble.getLinkedEntityKey();
                    if (projectCS != null && projectCS.getRawCode() != null) {
                        Request request = null;
                        try {
                            // The project's request is found through the integration layer and
                            // locked with its current update date and updater. Its PRJ_BENEFIT_ID
                            // and PRJ_BENEFIT_NAME fields are then blanked, and it is saved on the
                            // same connection; when no request is found, nothing changes there.
                            ProjectDetailsInfo projectInfo = IntegrationUtils.getUpdateProjectAction()
                                    .getProjectInfo(new Long(projectCS.getCodeAsString()), c);
                            UserRequest ur = UserRequest.load(projectInfo.getPfmRequestId(), c.srv);
                            if (ur != null) {
                                request = ur.getRequest();
                                request.setContainingParent(ur);
                                request.lock(c.srv, c.con, request.getEntityLastUpdateDate(), request
                                        .getLastUpdatedBy().intValue());
                                // Now nullify the Benefit info
                                FieldGroupDetailsPacket fgPacket = request.getFieldGroupDetails();
                                fgPacket.setFieldByColumnName("PRJ_BENEFIT_ID", "");
                                fgPacket.setFieldByColumnName("PRJ_BENEFIT_NAME", "");
                                // dirty the request
                                request.setBeanState(2);
                                // save the request
                                RequestDBAdapterImpl.ME.saveOnly(request, c);
                            }
                        } catch (AppException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new AppException(e);
                        }

                    }
                }
                // The old key is recorded only when a raw key code is present.
                if (ble.getLinkedEntityKey() != null && ble.getLinkedEntityKey().getRawCode() != null) {
                    ble.setOldBenefitLinkedKey(ble.getLinkedEntityKey().getCodeAsInteger());
                }
                ble.setFieldAt(BenefitLinkedEntityCapsule.ENTITY_ID, null);
                ble.setFieldAt(BenefitLinkedEntityCapsule.ENTITY_PRIMARY_KEY, null);
                ble.setDirty(true);
                // The cleared link is written before the header rows are deleted below.
                saveBenefitLinkedEntity(c, ble);

            }

        }

        // delete benefits from KCST_BENEFITS
        deleter = new DataBeanTHDeleter(BenefitDataBeanDescriptor.ME);
        deleter.setConnection(c.con);
        deleter.setUserID(c.srv.getUserID());
        deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(),
                BenefitDBAdapterImpl.class, logger.getName()));
        // All header rows are deleted in one call with the full ID list, under the current user
        // and that user's log level.
        deleter.delete(ids);


        DMSTransaction dmsTrans = null;
        try {
            dmsTrans = DMSManager.getDriver().getTransaction(c.dbs);
            DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter(new Integer(319));

            // Documents are deleted for the keys array, which matches ids at this point, because
            // any refused key has already aborted the call. A failure to release the DMS
            // transaction is wrapped in AppException too.
            docDeleter.deleteDocuments(dmsTrans, keys);
            dmsTrans.commit();
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            try {
                DMSManager.getDriver().releaseTransaction(dmsTrans);
            } catch (DMSConnectionException e) {
                throw new AppException(e);
            }
        }
    }

    /**
     * Allows deletion outright when the user's access key unlocks 1289. Otherwise, if the key
     * unlocks 1290, it examines the user's own access rows for the benefit: the first row whose
     * user ID matches decides, and only a row with all three edit flags (basic, plan and security)
     * allows the delete. Without either permission, or with no matching row, it returns false.
     */
    public static boolean isDeleteAllowed(ConnectionHolder c, Integer benefitCapId)
            throws AppException {
        AccessKey key = c.srv.getUserKey();
        Integer userId = c.srv.getUserID();
        List accessCapsules = null;


        if (key.canUnlock(1289)) {
            return true;
        } else if (key.canUnlock(1290)) {
            accessCapsules = BenefitDBAdapterImpl.loadBriefBenefitAccessCapsules(c, benefitCapId);
            Iterator it = accessCapsules.iterator();
            while (it.hasNext()) {
                BenefitAccessCapsule accessCap = (BenefitAccessCapsule) it.next();

                if (accessCap.getUserId().equals(userId)) {
                    if (accessCap.getEditBasicFlag() && accessCap.getEditPlanFlag()
                            && accessCap.getEditSecurityFlag()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the period -1 sum row of a benefit, or null when the ID is null or not positive or
     * no such row exists; unlike loadBenefitSum, it does not load the currency cell.
     */
    public static BenefitSumCapsule loadBenefitTotal(Connection conn, Integer benefitID)
            throws AppException {
        if (benefitID == null || benefitID.intValue() <= 0) {
            return null;
        } else {
            ParameterizedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = new ParameterizedStatement(conn, SELECT_BENEFIT_TOTAL_QUERY);
                ps.setInt("benefit_id", benefitID.intValue());
                rs = ps.executeQuery();
                if (rs.next()) {
                    return new BenefitSumCapsule(rs);
                } else {
                    return null;
                }
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                DBUtils.hardClose(rs);
                DBUtils.hardClose(ps);
            }
        }
    }

    /**
     * Moves the benefit's periods when the plan start period changes; -1 for either plan period
     * means no shift. PeriodAgent.loadShiftedPeriods derives the new range from both plan starts
     * and the benefit's current range. The period capsules are reloaded for that range, and the
     * benefit shifts its own lines. Start and end are then reset to the first and last enabled
     * periods in the new list. If all of them are disabled, the start loop stops on the last
     * capsule and the end loop on the first. An existing benefit is finally marked with bean state
     * 2.
     */
    public void shiftBenefitStartDate(Benefit benefit, int oldPlanStartPeriodID,
            int newPlanStartPeriodID, ConnectionHolder ch) throws AppException {
        // no shift needed
        if (oldPlanStartPeriodID == -1
                || newPlanStartPeriodID == -1) {
            return;
        }
        // extract period boundaries
        int oldStartPeriodID = benefit.getStartPeriod().getCodeAsInteger().intValue();
        int oldEndPeriodID = benefit.getEndPeriod().getCodeAsInteger().intValue();
        // loading the new periodCapsules
        int[] newPeriods = PeriodAgent.loadShiftedPeriods(oldPlanStartPeriodID,
                newPlanStartPeriodID, oldStartPeriodID, oldEndPeriodID, ch.con);
        List periodList = PeriodAgent.loadPeriodCapsules(newPeriods[0], newPeriods[1], ch.srv);
        // resetting the period capsules
        benefit.setPeriodCapsules(periodList);
        // shifting line capsules and cells
        benefit.shiftBenefitLinePeriods(ch.srv);
        PeriodCapsule startPeriod = null;
        for (int i = 0; i < periodList.size(); i++) {
            startPeriod = (PeriodCapsule) periodList.get(i);
            if (!startPeriod.isDisabled()) {
                break;
            }
        }
        benefit.setStartPeriod(startPeriod.getPeriod());
        PeriodCapsule endPeriod = null;
        for (int i = periodList.size() - 1; i >= 0; i--) {
            endPeriod = (PeriodCapsule) periodList.get(i);
            if (!endPeriod.isDisabled()) {
                break;
            }
        }
        benefit.setEndPeriod(endPeriod.getPeriod());
        // time to set the beanState if it's unchanged
        if (!benefit.isNew()) {
            benefit.setBeanState(2);
        }
        return;
    }

    /**
     * Reads the stored entity update date that isStale compares with each cached benefit's own
     * value.
     */
    public static final String BENEFIT_LAST_UPDATE_DATE_QUERY = "select "
            + "entity_last_update_date from kcst_benefits where "
            + "benefit_id = :benefit_id";

    /**
     * Cache staleness check; context must be a RemoteServerConnection. For each benefit, the
     * stored entity_last_update_date is read. The entry is false only when that date exists and
     * equals the benefit's date exactly, so a missing row, a null date or any difference marks it
     * stale. One statement is prepared and closed per benefit, and SQL and application errors are
     * rethrown as CacheException.
     */
    public boolean[] isStale(Object[] objs, Object context) throws CacheException {
        boolean[] stale = new boolean[objs.length];
        PreparedStatement ps = null;
        ResultSet rs = null;

        Timestamp dbSavedTime = null;
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup((RemoteServerConnection) context);
            for (int i = 0; i < objs.length; i++) {
                Benefit benefit = (Benefit) objs[i];
                ps = c.con.prepareStatement(BENEFIT_LAST_UPDATE_DATE_QUERY);
                ps.setInt(1, benefit.getBenefitId().intValue());
                rs = ps.executeQuery();
                if (rs.next()) {
                    dbSavedTime = rs.getTimestamp(1);
                } else {
                    dbSavedTime = null;
                }
                if (dbSavedTime != null
                        && dbSavedTime.compareTo(benefit.getEntityLastUpdateDate()) == 0) {
                    stale[i] = false;
                } else {
                    stale[i] = true;
                }
                // Each result set and statement is closed inside the loop before the next
                // benefit's pair is prepared; the finally block covers a loop that ends early and
                // ignores errors when closing the statement.
                DBUtils.hardClose(rs);
                ps.close();
            }
        } catch (SQLException se) {
            throw new CacheException("SQLException: ", se);
        } catch (AppException e) {
            throw new CacheException("AppException: ", e);
        } finally {
            DBUtils.hardClose(rs);
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException se) {
                }
            }
            c.cleanup();
        }
        return stale;
    }

}
