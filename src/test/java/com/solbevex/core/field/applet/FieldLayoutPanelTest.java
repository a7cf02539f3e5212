package com.solbevex.core.field.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.GuiTestSupport;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.sc.bean.Validation;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The layout editor of a field panel, built and driven without being shown: laying the
 * fields out, moving and widening one, following a removal, and going read only.
 */
public class FieldLayoutPanelTest {

    private FieldLayoutPanel panel;
    private FieldLayoutTableModel model;

    @Before
    public void setUp() {
        // the move arrows show their icons
        GuiTestSupport.assumeIcon("UPARROW_ICON.IMG");
        GuiTestSupport.assumeIcon("DOWNARROW_ICON.IMG");
        GuiTestSupport.assumeIcon("LEFTARROW_ICON.IMG");
        GuiTestSupport.assumeIcon("RIGHTARROW_ICON.IMG");
        // the table model names its first section from KCRT_Resources
        Assume.assumeTrue("needs the KCRT_Resources bundle", hasBundle("KCRT_Resources"));
        // one section of two columns, section names hidden, editable
        panel = new FieldLayoutPanel(null, null, 1, 2, false, false);
        model = panel.getTableModel();
    }

    /**
     * A missing bundle throws a RuntimeException from getBundle, which turns the test into a skip
     * rather than a failure.
     */
    private static boolean hasBundle(String name) {
        try {
            ResourceBundle.getBundle(name);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Row and column are 1-based; a row of 0 or less leaves both unset, so the panel has to find
     * the field a place.
     */
    private static Field field(int id, String prompt, int row, int col) {
        Field f = new Field();
        f.setParameterSetFieldId(new Integer(id));
        f.setPrompt(prompt);
        f.setComponentType(new CodeString("Text Field", "1"));
        if (row > 0) {
            f.setRowNumber(new Integer(row));
            f.setColumnNumber(new Integer(col));
        }
        return f;
    }

    /**
     * Both flags false select just this one cell, as a plain click does. Table indexes are
     * 0-based, so cell (1, 0) is the beans' row 2, column 1.
     */
    private void selectCell(int row, int col) {
        panel.getLayoutTable().changeSelection(row, col, false, false);
    }

    @Test
    public void laysOutMovesWidensAndRemovesFields() {
        Field a = field(-1, "A", 1, 1);
        Field b = field(-2, "B", 0, 0);
        BizBeanCollection fields = new BizBeanCollection();
        fields.add(a);
        fields.add(b);
        panel.setData(fields, true);

        // A keeps its stored place, B (no place) goes below it
        assertEquals("A", model.getLayoutData(0, 0, 0).toString());
        // getLayoutData takes row, column and section, all 0-based, so (1, 0, 0) is the second row
        // of the first section.
        assertEquals("B", model.getLayoutData(1, 0, 0).toString());

        // B moved one cell right: the bean holds the new 1-based column
        selectCell(1, 0);
        // Table column 0 becomes column 1, which the bean stores 1-based as 2.
        panel.moveCells(FieldLayoutTableModel.MOVE_CELL_RIGHT);
        assertNull(model.getLayoutData(1, 0, 0));
        assertSame(b, model.getLayoutData(1, 1, 0).getField());
        assertEquals(new Integer(2), b.getColumnNumber());

        // A widened to both columns through the width box
        selectCell(0, 0);
        // Index 1 of the width box stands for a width of two columns.
        panel.gridWidthComboBox.setSelectedIndex(1);
        assertEquals(new Integer(2), a.getGridWidth());
        // The cell covered by the widened field shows "..." instead of a field of its own.
        assertEquals("...", model.getValueAt(0, 1));

        // the field panel removes B: its cell empties
        panel.addRemoveField(new AddRemoveFieldEvent(this, b, AddRemoveFieldEvent.REMOVED));
        assertNull(model.getLayoutData(1, 1, 0));
        // Only A is left in the panel's table of fields.
        assertEquals(1, model.getFieldLayoutfieldHashTable().size());

        // as a state child set read only, nothing can be changed
        panel.setState(FieldLayoutPanel.READ_ONLY);
        assertFalse(panel.gridWidthComboBox.isEnabled());
        assertFalse(panel.getFieldMoveButtons().isEnabled());
        // Once the panel is out of read only, selecting a field enables the width box again.
        panel.setState(FieldLayoutPanel.SELECT_NO_TAB);
        selectCell(0, 0);
        assertTrue(panel.gridWidthComboBox.isEnabled());
    }

    @Test
    public void storedPlaceCoveredByAWideFieldIsNotReused() {
        Field wide = field(-1, "Wide", 1, 1);
        wide.setGridWidth(new Integer(2));
        Field clash = field(-2, "Clash", 1, 2);
        BizBeanCollection fields = new BizBeanCollection();
        fields.add(wide);
        fields.add(clash);
        panel.setData(fields, true);

        // row 1, column 2 lies under the wide field, so the clashing field goes after it
        assertSame(wide, model.getLayoutData(0, 0, 0).getField());
        assertNull(model.getLayoutData(0, 1, 0));
        assertSame(clash, model.getLayoutData(1, 0, 0).getField());
        // The clashing field's bean is rewritten with its new 1-based row.
        assertEquals(new Integer(2), clash.getRowNumber());
    }

    @Test
    public void widthThatDoesNotFitIsRefused() {
        Field a = field(-1, "A", 1, 1);
        Field b = field(-2, "B", 1, 2);
        BizBeanCollection fields = new BizBeanCollection();
        fields.add(a);
        fields.add(b);
        panel.setData(fields, true);

        selectCell(0, 0);
        panel.gridWidthComboBox.setSelectedIndex(1);
        // B holds the second column: A stays one column wide and the box shows it again
        assertEquals(new Integer(1), a.getGridWidth());
        assertEquals(0, panel.gridWidthComboBox.getSelectedIndex());
    }

    /** A text field as the preview builds it: shown, with its validation and parameter column. */
    private static Field shownField(int id, String prompt, int row) {
        Field f = field(id, prompt, row, 1);
        Validation text = new Validation();
        text.setComponentType(new CodeString("Text Field", Validation.COMP_CODE_FOR_TEXTFIELD));
        text.setDataMask(new CodeString("", ""));
        f.setValidation(text);
        // A and B get parameter numbers 1 and 2, which are their indexes in the preview's field
        // array, so slot 0 stays empty.
        f.setParameterColumnNumber(new CodeString(String.valueOf(row), String.valueOf(row)));
        f.setDisplayFlag(Boolean.TRUE);
        f.setEnabledFlag(Boolean.TRUE);
        f.setDisplayOnlyFlag("N");
        f.setRequiredFlag("N");
        f.setGridHeight(new Integer(1));
        return f;
    }

    /**
     * Depth-first search of the component tree; returns the first DynamicPanel found, or null when
     * there is none.
     */
    private static DynamicPanel dynamicPanelIn(Container c) {
        for (Component child : c.getComponents()) {
            DynamicPanel dp = child instanceof DynamicPanel ? (DynamicPanel) child
                : child instanceof Container ? dynamicPanelIn((Container) child) : null;
            if (dp != null) {
                return dp;
            }
        }
        return null;
    }

    @Test
    public void previewShowsTheLayoutsFields() throws Exception {
        Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        // the preview builds its fields as the workbench does, through its session
        java.lang.reflect.Field factory = SessionManager.class.getDeclaredField("componentFactory");
        // componentFactory is a private static field, so it is set by reflection; the finally
        // block puts it back to null for later tests.
        factory.setAccessible(true);
        factory.set(null, new ComponentFactory());
        // The proxy answers every server call with null, so no server is needed; a call returning
        // a primitive would throw a NullPointerException.
        SessionManager.serverCon = (RemoteServerConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {RemoteServerConnection.class}, (proxy, method, args) -> null);
        try {
            Field a = shownField(-1, "A", 1);
            Field b = shownField(-2, "B", 2);
            BizBeanCollection fields = new BizBeanCollection();
            fields.add(a);
            fields.add(b);
            panel.setData(fields, true);

            // the dialog is modal: pressed on the event thread, it is looked for among the windows
            SwingUtilities.invokeLater(() -> panel.previewButton.doClick());
            FieldLayoutPreviewDialog preview = null;
            // Polls up to 200 times, 50 ms apart, so about 10 seconds, for a showing CLDialog
            // whose content pane is the preview.
            for (int i = 0; i < 200 && preview == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof CLDialog
                        && ((CLDialog) w).getContentPane() instanceof FieldLayoutPreviewDialog) {
                        preview = (FieldLayoutPreviewDialog) ((CLDialog) w).getContentPane();
                    }
                }
            }
            assertNotNull("the preview dialog is shown", preview);
            DynamicPanel shown = dynamicPanelIn(preview);
            // both fields, at their parameter numbers; one section with hidden names shows no tab
            assertArrayEquals(new Field[] {null, a, b}, shown.getFields());
            assertNull(SwingUtilities.getAncestorOfClass(JTabbedPane.class, shown));
            // Run on the event thread and waited for, so the modal dialog is closed and the queued
            // click returns before the test ends.
            SwingUtilities.invokeAndWait(preview::hideDialogPane);
        } finally {
            // Cleared even when an assertion fails, so no later test sees this factory or
            // connection.
            factory.set(null, null);
            SessionManager.serverCon = null;
        }
    }

    @Test
    public void sectionFieldMovedToAnotherSectionTakesThatSection() {
        SectionField f = new SectionField();
        f.setParameterSetFieldId(new Integer(1));
        FieldLayoutData data = new FieldLayoutData(f);
        SectionLayout second = new SectionLayout();
        second.setSectionId(new Integer(20));

        // Section index 1 with the second layout: the field must take over that layout and its id.
        data.setTabRowColumn(1, 0, 0, second);

        assertEquals(1, data.getSectionNumber());
        assertSame(second, f.getSectionLayout());
        assertEquals(new Integer(20), f.getSectionId());
    }
}
