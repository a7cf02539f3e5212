/*
 * Table model for a list of chosen autocomplete rows, each stored as a one-row capsule copied from
 * the shared data model's capsule. Column 0 shows a 1-based sequence number, and the remaining
 * columns mirror the data model's columns. addChoice maps a view row to a capsule row and skips
 * codes already present, while the remove and move methods reorder the list and fire a data
 * change. capsuleChanged swaps in an empty Vector and signals a structure change.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AutoCompMultiModel extends AbstractTableModel {

    protected String VISIBLE_Y = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
    protected String VISIBLE_N = ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");

    List choices;

    AutoCompDataModel acDataModel;
    AutoCompCapsule cap;

    public AutoCompMultiModel(AutoCompDataModel model, List choices) {
        acDataModel = model;
        cap = model.getCapsule();
        this.choices = choices;
    }

    public void setCapsule(AutoCompCapsule cap) {
        this.cap = cap;
    }

    public AutoCompCapsule extractSingleAutoComp(int choice, AutoCompCapsule capsule) {

        AutoCompCapsule tempCap = null;

        if (capsule != null) {
            // Copies the CodeString from each column of row choice into a fresh one-row array that
            // keeps the source headers, and returns null when capsule is null.
            CodeString[][] tempCodeStringArray = new CodeString[1][capsule.getColumnCount()];
            for (int k = 0; k < capsule.getColumnCount(); k++)
                tempCodeStringArray[0][k] = capsule.getCodeStringAt(choice, k);

            tempCap = new AutoCompCapsule(tempCodeStringArray, capsule.getHeaders());
        }

        return (tempCap);
    }

    public boolean checkIfExists(String code) {
        boolean found = false;

        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                AutoCompCapsule capsule = (AutoCompCapsule) choices.get(i);
                // Duplicates are found by comparing against the code at row 0, column 0 of each
                // stored capsule, so code must not be null.
                if (code.equals(capsule.getCode(0, 0))) {
                    found = true;
                    break;
                }
            }
        }
        return (found);
    }

    public void addChoice(int selection) {
        // selection arrives as a view row. When filtered it is mapped through the data model;
        // otherwise it is offset by getRowStart, so view row 3 with a row start of 50 becomes
        // capsule row 53.
        if (acDataModel.isFiltered()) {
            selection = acDataModel.getRowUnfilteredIndex(selection);
        } else {
            selection = selection + acDataModel.getRowStart();
        }

        AutoCompCapsule singleCap = extractSingleAutoComp(selection, cap);

        if (!checkIfExists(singleCap.getCode(0, 0))) {
            choices.add(singleCap);
            updateTable();
        }
    }

    public void removeFromList(int selection) {
        choices.remove(selection);
        updateTable();
    }

    public void removeFromList(int[] selections) {
        for (int i = 0; i < selections.length; i++) {
            // Each removal shifts the later indices down by one, and subtracting i keeps them
            // aimed correctly when selections are ascending. For example, {2,5} removes index 2
            // and then index 4, which held the original row 5.
            removeFromList(selections[i] - i);
        }
        updateTable();
    }

    public void moveUp(int selection) {
        AutoCompCapsule cap1 = (AutoCompCapsule) choices.get(selection);
        AutoCompCapsule cap2 = (AutoCompCapsule) choices.get(selection - 1);
        choices.set(selection - 1, cap1);
        choices.set(selection, cap2);
        updateTable();
    }

    public void moveUp(int[] selections) {
        // Each moveUp needs selection of at least 1, since it swaps with the row at selection - 1.
        for (int i = 0; i < selections.length; i++) {
            moveUp(selections[i]);
        }
    }

    public void moveDown(int[] selections) {
        for (int i = 0; i < selections.length; i++) {
            // Walks the selections from last to first so that, for ascending input such as {1,2},
            // row 2 moves to 3 before row 1 moves to 2, and adjacent selected rows keep their
            // order.
            moveDown(selections[(selections.length - i) - 1]);
        }
    }

    public void moveDown(int selection) {
        AutoCompCapsule cap1 = (AutoCompCapsule) choices.get(selection);
        AutoCompCapsule cap2 = (AutoCompCapsule) choices.get(selection + 1);
        choices.set(selection + 1, cap1);
        choices.set(selection, cap2);
        updateTable();
    }

    public void updateTable() {
        fireTableDataChanged();
    }

    public void capsuleChanged() {
        choices = new Vector();
        fireTableStructureChanged();
    }

    public List getChoices() {
        return (choices);
    }

    public int getRowCount() {
        return choices.size();
    }

    public int getColumnCount() {
        return acDataModel.getColumnCount() + 1;
    }

    public String getColumnName(int column) {
        if (column == 0)
            return (ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"));

        return acDataModel.getColumnName(column - 1);
    }

    public Object getValueAt(int row, int column) {
        if (column == 0)
            return new Integer(row + 1);

        AutoCompCapsule acCap = (AutoCompCapsule) choices.get(row);

        Object theData = acCap.getDataAt(0, column - 1);

        // String cells that end in _FLAG and start with Y or N are shown as the localized yes or
        // no text, and every other value passes through unchanged.
        if (theData instanceof String)
            if (((String) theData).endsWith("_FLAG")) {
                if (((String) theData).startsWith("Y")) {
                    return (VISIBLE_Y);
                } else if (((String) theData).startsWith("N")) {
                    return (VISIBLE_N);
                }
            }

        return (theData);
    }
}
