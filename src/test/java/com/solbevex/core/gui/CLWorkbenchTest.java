/*
 * Drives a minimal CLWorkbench subclass through its table and button logic without a server. The
 * subclass supplies the QueryCapsule columns, records each capsule it is asked to open, and loads
 * rows straight into the QueryBoss table packet. setUp loads two rows before each test, so id 1 is
 * at row 0 and id 2 at row 1 unless a test changes them.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.TablePacket;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;

import org.junit.Before;
import org.junit.Test;

/**
 * A workbench frame of queries (capsules QueryCapsule): it opens on a desktop and closes, its
 * result buttons follow the selection of the result table, and the detail frames' news change
 * its rows.
 */
public class CLWorkbenchTest {

    /**
     * Supplies only what the abstract workbench needs: its columns, an open that records the
     * capsule, copy, delete, new and clear actions that do nothing, and an empty access lock
     * array.
     */
    static class QueriesWorkbench extends CLWorkbench {
        final List opened = new ArrayList();

        QueriesWorkbench() {
            super(0, 0, true);
            CLTextField name = new CLTextField();
            CLPanel panel = new CLPanel();
            panel.add(name);
            // The single text field is the only query field, and the panel holding it is the query
            // panel; the rows in these tests come from showRows, not from running a query.
            setUpWorkbench(new CLCommonGuiMethods[] { name }, null, new QueryBoss(null), panel);
        }

        protected ColumnInfo[] getColumnInfo() {
            return QueryCapsule.COL_INFO;
        }

        protected LockableCapsule openEntity(LockableCapsule capsule) {
            opened.add(capsule);
            return capsule;
        }

        protected LockableCapsule copyEntity(LockableCapsule capsule) {
            return null;
        }

        protected void deleteEntity(LockableCapsule[] capsules) {
        }

        public int[] getScreenAccessLock() {
            return new int[0];
        }

        public void newEntity() {
        }

        protected void clearQuery() {
        }

        /**
         * query() stores the name in field 6, so this reads a row's name back from the boss, which
         * holds the same rows the result table shows.
         */
        Object getQueryResultsFieldOfRow(int row) {
            return queryBoss.getQueryResultAt(row).getFieldAt(6);
        }

        void showRows(List rows) {
            // The packet is replaced first and showQueryResults then redraws the result table from
            // the boss, which is why the table has two rows after setUp.
            queryBoss.setTablePacket(new TablePacket(rows));
            showQueryResults();
        }
    }

    /**
     * Field 0 carries the id, which getPrimaryKeyValue later returns as the string 1 for id 1;
     * field 6 carries the name.
     */
    private static QueryCapsule query(int id, String name) {
        QueryCapsule c = new QueryCapsule();
        c.setFieldAt(0, new Integer(id));
        c.setFieldAt(6, name);
        return c;
    }

    private QueriesWorkbench wb;

    @Before
    public void setUp() {
        GuiTestSupport.assumeResourceBundles();
        wb = new QueriesWorkbench();
        List rows = new ArrayList();
        rows.add(query(1, "Open requests"));
        rows.add(query(2, "My requests"));
        wb.showRows(rows);
    }

    @Test
    public void theWorkbenchFrameOpensOnTheDesktopAndCloses() {
        JDesktopPane desktop = new JDesktopPane();
        desktop.add(wb);
        wb.setVisible(true);
        assertTrue(wb.isVisible());
        assertSame(desktop, wb.getDesktopPane());
        // The frame's own key is the fixed workbench constant, not the key of any row.
        assertEquals(BaseWorkbench.WORKBENCH_PRIMARY_KEY_VALUE, wb.getPrimaryKeyValue());

        wb.closeWindow();
        assertTrue(wb.isClosed());
    }

    @Test
    public void resultButtonsFollowTheSelection() {
        assertEquals(2, wb.resultTable.getRowCount());
        // With nothing selected only New is on; selecting row 1 turns on Open, Copy and Delete,
        // and clearing the selection turns them off again.
        assertFalse(wb.openButton.isEnabled());
        assertFalse(wb.copyButton.isEnabled());
        assertTrue(wb.newButton.isEnabled());

        wb.resultTable.setRowSelectionInterval(1, 1);
        assertTrue(wb.openButton.isEnabled());
        assertTrue(wb.copyButton.isEnabled());
        assertTrue(wb.deleteButton.isEnabled());

        wb.resultTable.clearSelection();
        assertFalse(wb.openButton.isEnabled());
        assertFalse(wb.deleteButton.isEnabled());
    }

    @Test
    public void openingTheSelectedRowOpensItsCapsule() {
        wb.resultTable.setRowSelectionInterval(0, 0);
        // openSelected passes the selected row's capsule to openEntity; row 0 holds id 1, whose
        // key comes back as the string 1.
        wb.openSelected();
        assertEquals(1, wb.opened.size());
        assertEquals("1", ((LockableCapsule)wb.opened.get(0)).getPrimaryKeyValue());
    }

    @Test
    public void detailFramesUpdateTheRows() {
        // A save for an id already shown replaces that row in place: the count stays at two and
        // row 1 now reads Renamed.
        wb.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, query(2, "Renamed"));
        assertEquals(2, wb.resultTable.getRowCount());
        assertEquals("Renamed", wb.getQueryResultsFieldOfRow(1));

        // An insert puts the new query at row 0 and pushes the others down, so the count becomes
        // three.
        wb.updateTable(CLWorkbenchUpdatable.UPDATE_INSERT, query(3, "New query"));
        assertEquals(3, wb.resultTable.getRowCount());
        assertEquals("New query", wb.getQueryResultsFieldOfRow(0));

        // A newly built capsule with id 1 still removes the matching row, so the lookup does not
        // depend on it being the same object that was shown.
        wb.deleteEntityFromDetail(query(1, "Open requests"));
        assertEquals(2, wb.resultTable.getRowCount());
    }
}
