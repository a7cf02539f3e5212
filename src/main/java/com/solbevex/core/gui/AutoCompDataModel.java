package com.solbevex.core.gui;

import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over an AutoCompCapsule with two index modes: when leftTableRowMap is non-null, rows
 * are filtered capsule rows; otherwise rows come from visibleAbsoluteIndexes, which are absolute
 * database rows converted to capsule rows through actualStartRow.
 */
public class AutoCompDataModel extends AbstractTableModel {

    private int columnCount;


    /**
     * Null means unfiltered; once setCullText builds it, it stays non-null.
     */
    private List leftTableRowMap = null;


    protected String VISIBLE_Y =
            ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
    protected String VISIBLE_N =
            ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");

    private AutoCompCapsule cap;
    private String cullText;

    // the index of the first row loaded in the capsule.  zero-based
    private int rowStart;

    // The actual 1-based index in the database of the first row in the capsule.
    private int actualStartRow;



    /**
     * Constructor for the DataModel object
     *
     * @param c the capsule to show
     */
    public AutoCompDataModel(AutoCompCapsule c) {
        setCapsule(c);
    }


    /**
     * Gets the rowCount attribute of the DataModel object
     *
     * @return The rowCount value
     */
    public int getRowCount() {
        if (leftTableRowMap != null) {
            return leftTableRowMap.size();
        } else {
            // visibleAbsoluteIndexes must be built by setupVisibleChoices before this is called.
            return visibleAbsoluteIndexes.size();
        }
    }


    /**
     * Gets the columnCount attribute of the DataModel object
     *
     * @return The columnCount value
     */
    public int getColumnCount() {
        return columnCount;
    }


    /**
     * Gets the columnName attribute of the DataModel object
     *
     * @return The columnName value
     */
    public String getColumnName(int column) {
        String[] headers = cap.getHeaders();
        if (column >= headers.length) {
            return "Column " + column;
        } else {
            return headers[column];
        }
    }


    /**
     * Gets the valueAt attribute of the DataModel object
     *
     * @return The valueAt value
     */
    public Object getValueAt(int row, int column) {
        Object theData = null;
        if (leftTableRowMap != null) {
            theData = cap.getDataAt(
                    ((Integer) leftTableRowMap.get(row)).intValue(), column);
        } else {
            // Absolute to capsule row: with actualStartRow 51 and absolute index 50, the capsule
            // row is 50 - 51 + 1 = 0.
            theData = cap
                    .getDataAt(
                    (((Integer) visibleAbsoluteIndexes.get(row)).intValue() - actualStartRow) + 1 , column);
        }

        if (theData instanceof String) {
            // Values ending in _FLAG that start with Y or N are shown as localized yes or no.
            if (((String) theData).endsWith("_FLAG")) {
                if (((String) theData).startsWith("Y")) {
                    return VISIBLE_Y;
                }
                if (((String) theData).startsWith("N")) {
                    return VISIBLE_N;
                }
            }
        }
        return theData;
    }


    /**
     * Rebuilds the visible rows, leaving out the hidden ones.
     */
    public void setupVisibleChoices() {

        visibleAbsoluteIndexes = new ArrayList();
        List codes = new ArrayList();
        // Absolute index is capsule row + actualStartRow - 1, so capsule row 0 with start 51 is
        // 50. A null code is stored as "" so the codes list stays parallel to the indexes.
        if (leftTableRowMap == null) {
            for (int i = 0; i < cap.getRowCount(); i++) {
                visibleAbsoluteIndexes.add(new Integer(i+ actualStartRow - 1));
                String code = cap.getCode(i, 0);
                if (code != null) {
                    codes.add(code);
                } else {
                    codes.add("");
                }
            }
        } else {
            for (int i = 0; i < leftTableRowMap.size(); i++) {
                // In filtered mode, a hidden entry whose code matches gets its absolute index
                // refreshed for the current capsule.
                int row = ((Integer) leftTableRowMap.get(i)).intValue();
                int temp = hiddenIndexCodes.indexOf(cap.getCode(row, 0));
                if (temp != -1) {
                    if (((Integer) hiddenAbsoluteIndexes.get(temp)).intValue() != row + actualStartRow - 1) {
                        hiddenAbsoluteIndexes.set(temp, new Integer(row + actualStartRow - 1));
                    }
                }
            }
        }

        Object[] sortedHiddenIndexes = hiddenAbsoluteIndexes.toArray();
        Arrays.sort(sortedHiddenIndexes);
        // Walks from the end so removals do not shift the positions still to be visited.
        for (int j = sortedHiddenIndexes.length - 1; j >= 0; j--) {
            if (leftTableRowMap != null) {
                int temp = leftTableRowMap.indexOf(new Integer(
                        ((Integer) sortedHiddenIndexes[j]).intValue() - actualStartRow + 1));
                if (temp != -1) {
                    leftTableRowMap.remove(temp);
                }
            } else {
                // Matches by code, not index, so items hidden under another capsule range are
                // still removed; j indexes hiddenIndexCodes, which must stay parallel to
                // hiddenAbsoluteIndexes.
                int indexOfCode = codes.indexOf(hiddenIndexCodes.get(j));
                if (indexOfCode != -1) {
                    visibleAbsoluteIndexes.remove(indexOfCode);
                    codes.remove(indexOfCode);
                }
            }

        }

    }


    /**
     * Adds an integer value representing the hidden row to a list.
     *
     * @param index the visible row to hide
     */
    public void addToHiddenChoices(int index) {


        Integer tmp;
        if (leftTableRowMap != null) {
            tmp = new Integer(((Integer) leftTableRowMap.get(index)).intValue() + actualStartRow - 1);
        } else {
            tmp = ((Integer) visibleAbsoluteIndexes.get(index));
        }
        // The index and code are appended together so both hidden lists stay in step.
        hiddenAbsoluteIndexes.add(tmp);

        
        String code = cap.getCode((tmp.intValue() - actualStartRow) + 1,0);
        if (code != null) {
            hiddenIndexCodes.add(code);
        } else {
            hiddenIndexCodes.add("");
        }

    }


    /**
     * Removes the given hidden rows, putting them back into the filtered rows if there are any.
     *
     * @param index positions in the hidden list
     */
    public void removeFromHiddenChoices(int[] index) {
        // Processes positions from the last one so each removal leaves earlier positions valid;
        // the positions must be ascending.
        for (int j = index.length - 1; j >= 0; j--) {
            int temp = index[j];
            Integer temp2 = (Integer) hiddenAbsoluteIndexes.remove(temp);
            hiddenIndexCodes.remove(temp);
            if (leftTableRowMap != null) {
                // Restored rows in this capsule go back into the filtered map in sorted order.
                int row = temp2.intValue() - actualStartRow + 1;
                if (temp2.intValue() >= 0 && row >= 0 && row < cap.getRowCount()) {
                    Integer rowIndex = new Integer(row);
                    leftTableRowMap.add(whereToInsertInleftTableRowMap(rowIndex), rowIndex);
                }
            }

        }


        if (leftTableRowMap != null) {
            setupVisibleChoices();
            fireTableDataChanged();
        }

    }


    /**
     * Finds, with a linear search, the index in the leftTableRowMap to insert the integer value.
     *
     * @param i the row index to insert
     * @return the insertion position
     */
    public int whereToInsertInleftTableRowMap(Integer i) {
        // Negative values, used for choices absent from every loaded capsule, and values above
        // every entry are appended at the end.
        int returnValue = leftTableRowMap.size();
        if (i.intValue() >= 0) {
            for (int j = 0; j < leftTableRowMap.size(); j++) {
                if (((Integer) leftTableRowMap.get(j)).compareTo(i) >= 0) {
                    returnValue = j;
                    break;
                }
            }
        }
        return returnValue;

    }


    /**
     * Swaps the hidden row with the one above it.
     *
     * @param selection the row to move up.  also represents the absolute index of the row in the
     * data model.
     */
    public void moveUp(int selection) {
        // selection must be at least 1; both hidden lists are swapped together.
        Integer index1 = (Integer) hiddenAbsoluteIndexes.get(selection);
        Integer index2 = (Integer) hiddenAbsoluteIndexes.get(selection - 1);
        String index3 = (String) hiddenIndexCodes.get(selection);
        String index4 = (String) hiddenIndexCodes.get(selection - 1);
        hiddenAbsoluteIndexes.set(selection - 1, index1);
        hiddenAbsoluteIndexes.set(selection, index2);
        hiddenIndexCodes.set(selection - 1, index3);
        hiddenIndexCodes.set(selection, index4);
        updateTable();
    }


    /**
     * Moves each of the selected hidden rows up by one.
     *
     * @param selections the rows to move up
     */
    public void moveUp(int[] selections) {
        // Moved in the given order, which suits ascending selections.
        for (int i = 0; i < selections.length; i++) {
            moveUp(selections[i]);
        }
    }


    /**
     * Moves each of the selected hidden rows down by one, starting with the last.
     *
     * @param selections the rows to move down
     */
    public void moveDown(int[] selections) {
        // Moved from the last selection so neighbouring selections do not swap back.
        for (int i = 0; i < selections.length; i++) {
            moveDown(selections[selections.length - i - 1]);
        }
    }


    /**
     * Swaps the hidden row with the one below it.
     *
     * @param selection the row to move down
     */
    public void moveDown(int selection) {
        // selection must be below the last hidden position.
        Integer index1 = (Integer) hiddenAbsoluteIndexes.get(selection);
        Integer index2 = (Integer) hiddenAbsoluteIndexes.get(selection + 1);
        String index3 = (String) hiddenIndexCodes.get(selection);
        String index4 = (String) hiddenIndexCodes.get(selection + 1);
        hiddenAbsoluteIndexes.set(selection + 1, index1);
        hiddenAbsoluteIndexes.set(selection, index2);
        hiddenIndexCodes.set(selection + 1, index3);
        hiddenIndexCodes.set(selection, index4);
        updateTable();
    }


    /**
     * Gets the listOfVisibleAbsoluteIndexes attribute of the DataModel object
     *
     * @return The listOfVisibleAbsoluteIndexes value
     */
    public List getListOfVisibleAbsoluteIndexes() {
        if (leftTableRowMap != null) {
            return leftTableRowMap;
        } else {
            return visibleAbsoluteIndexes;
        }
    }


    /**
     * Gets the codeStringAtRow attribute of the DataModel object
     *
     * @return The codeStringAtRow value
     */
    public CodeString getCodeStringAtRow(int row) {
        return getCodeString(row, 0);

    }



    /**
     * Gets the codeString attribute of the DataModel object
     *
     * @return The codeString value
     */
    public CodeString getCodeString(int row, int col) {
        if (leftTableRowMap != null) {
            return cap.getCodeStringAt(((Integer) leftTableRowMap.get(row)).intValue(), col);
        } else {
            
            // Unfiltered rows are read through visibleAbsoluteIndexes, converted to capsule rows.
            return cap.getCodeStringAt(
                    (((Integer) visibleAbsoluteIndexes.get(row)).intValue() - actualStartRow) + 1, col);
            
        }
    }


    /**
     * Sets the capsule attribute of the DataModel object
     *
     * @param c The new capsule value
     */
    public void setCapsule(AutoCompCapsule c) {
        cap = c;
        // Throws if the capsule has no cull text.
        cullText = c.getCullText().toUpperCase();
        rowStart = 0;
        actualStartRow = c.getActualStartingRow();
        columnCount = c.getColumnCount();
        setupVisibleChoices();

        fireTableDataChanged();
        fireTableStructureChanged();

    }

    public void setCapsule(AutoCompCapsule c, List prevChoices) {
        cap = c;
        cullText = c.getCullText().toUpperCase();
        rowStart = 0;
        actualStartRow = c.getActualStartingRow();
        columnCount = c.getColumnCount();

        // With no previous choices, an empty vector is set, so the first branch below is skipped
        // on later loads.
        if(prevChoices==null){
            thePreviousSelectedChoices = new Vector();
        }

        // First load with previous choices: each choice is put at the front of the hidden lists,
        // with its absolute index if found in this capsule or -1 if not, keeping the hidden order
        // the same as prevChoices.
        if(prevChoices!=null && prevChoices.size()>0 && thePreviousSelectedChoices==null){
            int i;
            Integer absoluteStartRow = new Integer(actualStartRow);
            boolean foundMatch;
            // Each capsule start row is recorded so later loads of the same range are not matched
            // again.
            capsuleRangesLoaded.add(absoluteStartRow);
            thePreviousSelectedChoices= (Vector)((Vector)prevChoices).clone();
            for(i=thePreviousSelectedChoices.size()-1;i>=0;i--){
                CodeString tempCS = ((CodeString[])thePreviousSelectedChoices.get(i))[0];
                foundMatch=false;
                for(int j=0;j<c.getRowCount();j++){
                    if((c.getCodeStringAt(j,0)).equals(tempCS)){
                        foundMatch=true;
                        thePreviousSelectedChoices.remove(i);
                        hiddenAbsoluteIndexes.add(0 , new Integer(j+actualStartRow-1));

                        if(tempCS.getCode()!=null)
                            hiddenIndexCodes.add(0, tempCS.getCode());
                        else
                            hiddenIndexCodes.add(0, "");
                    }
                }
                if(!foundMatch){
                    hiddenAbsoluteIndexes.add(0,new Integer(-1));

                    if(tempCS.getCode()!=null)
                        hiddenIndexCodes.add(0, tempCS.getCode());
                    else
                        hiddenIndexCodes.add(0,"");
                }
            }
        }
        else if(capsuleRangesLoaded.indexOf(new Integer(actualStartRow))==-1 && thePreviousSelectedChoices!=null && thePreviousSelectedChoices.size()>0){
            capsuleRangesLoaded.add(new Integer(actualStartRow));
            for(int i=thePreviousSelectedChoices.size()-1;i>=0;i--){
                CodeString cs = ((CodeString[])thePreviousSelectedChoices.get(i))[0];
                boolean foundMatch=false;
                for(int j=0;j<c.getRowCount();j++){
                    if((c.getCodeStringAt(j,0)).equals(cs)){
                        foundMatch=true;
                        int indexPosition = hiddenIndexCodes.indexOf(cs.getCode() != null ? cs.getCode() : "");
                        if(indexPosition != -1){
                            hiddenAbsoluteIndexes.set(indexPosition,new Integer(j+actualStartRow-1));
                        }
                        thePreviousSelectedChoices.remove(i);
                    }
                }
            }
        }
        else if(capsuleRangesLoaded.indexOf(new Integer(actualStartRow))==-1){
            capsuleRangesLoaded.add(new Integer(actualStartRow));
        }



        setupVisibleChoices();

        fireTableDataChanged();
        fireTableStructureChanged();

    }



    private void printCapsule() {

        for (int i = 0; i < cap.getRowCount(); i++) {
            for (int j = 0; j < cap.getColumnCount(); j++) {
            }
        }

    }


    /**
     * Gets the cullText attribute of the DataModel object
     *
     * @return The cullText value
     */
    public String getCullText() {
        return cullText;
    }


    /**
     * Gets the originalCullText attribute of the DataModel object
     *
     * @return The cullText value
     */
    public String getOriginalCullText() {
        return cap.getCullText();
    }


    /**
     * Sets the cullText attribute of the DataModel object
     *
     * @param theText The new cullText value
     */
    public void setCullText(String theText, boolean isContains) {

        // Text not extending the capsule's cull text resets the view; otherwise the rows are
        // filtered in memory.
        if (!(theText.startsWith(cap.getCullText().toUpperCase(), 0))) {
            rowStart = 0;
            cullText = cap.getCullText();
        } else {
            mapVisibleValues(theText, isContains);
        }
        setupVisibleChoices();
        fireTableDataChanged();
    }


    /**
     * Builds the filtered row map from the rows whose meaning matches the cull string.
     *
     * @param newCullString the text to match
     */
    private void mapVisibleValues(String newCullString, boolean isContains) {
        // isContains matches anywhere in the meaning; otherwise only at its start, both ignoring
        // case.
        leftTableRowMap = new ArrayList();
        if (isContains) {
            for (int i = 0; i < cap.getRowCount(); i++) {
                if (cap.getMeaning(i, 0).toUpperCase().indexOf(newCullString.toUpperCase()) != -1) {
                    leftTableRowMap.add(new Integer(i));
                }
            }
        } else {
            for (int i = 0; i < cap.getRowCount(); i++) {
                if (cap.getMeaning(i, 0).toUpperCase().startsWith(newCullString.toUpperCase())) {
                    leftTableRowMap.add(new Integer(i));
                }
            }
        }

    }

    private List hiddenAbsoluteIndexes = new ArrayList();

    /**
     * Codes of the hidden rows, kept in step with hiddenAbsoluteIndexes.
     *
     * Used to tell whether two occurrences of a hidden index represent the same hidden item, in case an
     * item is re-hidden after the hidden list was refreshed.
     */
    private List hiddenIndexCodes = new ArrayList();

    private List visibleAbsoluteIndexes;

    private List thePreviousSelectedChoices = null;

    // start rows of the capsules already loaded
    private List capsuleRangesLoaded = new ArrayList();

    /**
     * Gets the rowStart attribute of the DataModel object
     *
     * @return The rowStart value
     */
    protected int getRowStart() {
        return rowStart;
    }


    /**
     * Gets the capsule attribute of the DataModel object
     *
     * @return The capsule value
     */
    protected AutoCompCapsule getCapsule() {
        return cap;
    }


    public void updateTable() {
        fireTableDataChanged();
    }

    /**
     * Maps a filtered row to its row in the capsule.
     *
     * @return the capsule row, or -1 if the rows are not filtered
     */
    public int getRowUnfilteredIndex(int index) {
        // Returns the capsule row; -1 when unfiltered, including when the filter matches none or
        // all rows.
        if (!isFiltered()) {
            return -1;
        }
        int result = index;
        Object objIndex = leftTableRowMap.get(index);
        if (objIndex instanceof Integer) {
            result = (Integer) objIndex;
        }
        return result;
    }

    public boolean isFiltered() {
        boolean result = false;
        if (leftTableRowMap != null && cap != null) {
            // An empty map or one holding every row counts as unfiltered.
            result = leftTableRowMap.size() != 0 && leftTableRowMap.size() != cap.getRowCount();
        }
        return result;
    }
}
