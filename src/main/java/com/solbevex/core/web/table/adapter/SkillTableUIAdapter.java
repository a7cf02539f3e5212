/*
 * Describes the columns of the skill compare table and picks the border CSS classes for each of
 * its cells. getColumns returns eight header cells, each naming the class of cell used for that
 * column. frameStyle is reached from BaseCell.getStyle through its frameStyle method, and reads
 * the cell's own row and index. A cell must therefore be placed with Row.addCell, and its row must
 * have row types set, before its style is asked for.
 */
package com.solbevex.core.web.table.adapter;

import com.solbevex.core.web.table.model.SkillCompareTableDataModel;
import com.solbevex.core.web.table.model.TableDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A SkillTableUIAdapter is the TableUIAdapter for the skill compare table.
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class SkillTableUIAdapter extends TableUIAdapter {

    protected String prevRowName = ""; //NON-NLS

    // SimpleSeparatorCell uses TOP_STYLE and BOTTOM_STYLE directly instead of asking this adapter.
    protected static String TOP_STYLE = "column-top"; //NON-NLS

    protected static String LEFT_STYLE = "column-left"; //NON-NLS

    protected static String RIGHT_STYLE = "column-right"; //NON-NLS

    protected static String BOTTOM_STYLE = "column-bottom"; //NON-NLS


    protected static String TOP_STYLE2 = "column-top-2"; //NON-NLS

    protected static String LEFT_STYLE2 = "column-left-2"; //NON-NLS

    protected static String RIGHT_STYLE2 = "column-right-2"; //NON-NLS

    protected static String BOTTOM_STYLE2 = "column-bottom-2"; //NON-NLS

    public static final String RELATIVE_PATH = "action/"; //NON-NLS


    /**
     * @param showRows int
     */
    public SkillTableUIAdapter(int showRows) {
        super(showRows);
    }


    /**
     * Returns a List of the header cells describing the columns.
     *
     * @return List
     */
    public List getColumns() {

        // A new list is built on each call; every column is unsortable and has an empty
        // description.
        List columns = new ArrayList();

        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_NAME, false, "", //NON-NLS
                SkillCompareTableDataModel.SKC_NAME, true,
                "com.solbevex.core.web.table.adapter.UserSimpleCell"));  //NON-NLS
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_OVERALL_SCORE, false, "",
                SkillCompareTableDataModel.SKC_OVERALL_SCORE, true,
                "com.solbevex.core.web.table.adapter.BarWithNumberCell"));   //NON-NLS
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_SKILL_SCORE, false, "",
                SkillCompareTableDataModel.SKC_SKILL_SCORE, true,
                "com.solbevex.core.web.table.adapter.SquareBarWithNumberCell")); //NON-NLS
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_DESIRED_SKILL, false, "",
                SkillCompareTableDataModel.SKC_DESIRED_SKILL, true,
                "com.solbevex.core.web.table.adapter.SimpleCell")); //NON-NLS
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_LEVEL, false, "",
                SkillCompareTableDataModel.SKC_LEVEL, true,
                "com.solbevex.core.web.table.adapter.SimpleCell")); //NON-NLS
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_LAST_USED, false, "",
                SkillCompareTableDataModel.SKC_LAST_USED,  true,
                "com.solbevex.core.web.table.adapter.SimpleCell")); //NON-NLS
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_WORK_ITEM, false, "",
                SkillCompareTableDataModel.SKC_WORK_ITEM, true,
                "com.solbevex.core.web.table.adapter.SkillCompareWorkingItemCell")); //NON-NLS
        // The last column is built with visible set to false and uses SKC_WORK_ITEM as its dataid.
        columns.add(new HeaderCell(SkillCompareTableDataModel.SKC_USER_ID, false, "",
                SkillCompareTableDataModel.SKC_WORK_ITEM, false,
                "com.solbevex.core.web.table.adapter.SimpleCell")); //NON-NLS

        return columns;
    }


    // Returns space-separated classes with a trailing space, which BaseCell.getStyle appends after
    // the cell's own style.
    public StringBuffer frameStyle(BaseCell cell) {

        StringBuffer buff = new StringBuffer();

        int cellIndex = cell.getCellIndex();

        Row ownRow = cell.getOwnRow();

        Iterator types = ownRow.getRowTypes().iterator();

        // An empty row gets no classes at all, not even the left or right edge ones; a row without
        // row types throws here.
        if (ownRow.getRowTypes().contains(TableDataModel.EMPTY_ROW))
            return buff;

        while (types.hasNext()) {

            String type = (String) types.next();

            if (type.equalsIgnoreCase(TableDataModel.FIRST_SECTION_ROW)) {
                buff.append(new StringBuffer().append(SkillTableUIAdapter.TOP_STYLE2).append(" ").toString());

            } else {
                if (type.equalsIgnoreCase(TableDataModel.LAST_SECTION_ROW)) {
                    buff.append(new StringBuffer().append(SkillTableUIAdapter.BOTTOM_STYLE2).append(" ").toString());

                } else {
                    // A regular row gets the bottom line on every cell when it also starts a
                    // section but does not end it, and otherwise only from index 2 on; for types
                    // {REGULAR_ROW} alone, index 1 gets nothing and index 3 gets column-bottom.
                    if ((type.equalsIgnoreCase(TableDataModel.REGULAR_ROW)) && (

                            (
                             (ownRow.getRowTypes().contains(TableDataModel.FIRST_SECTION_ROW)) &&
                             (!ownRow.getRowTypes().contains(TableDataModel.LAST_SECTION_ROW))
                            ) ||
                            ((cellIndex) > 1)
                            )) {
                        buff.append(new StringBuffer().append(SkillTableUIAdapter.BOTTOM_STYLE).append(" ").toString());
                    }
                }
            }
        }

        // Example: types {FIRST_SECTION_ROW, REGULAR_ROW} at index 0 give column-top-2,
        // column-bottom and column-left-2, in the set's iteration order.
        if (cellIndex == 0) {
            buff.append(SkillTableUIAdapter.LEFT_STYLE2).append(" "); //NON-NLS
        } else {
            // When a row has one cell per column from getColumns, size minus 2 is index 6, the
            // work item column, which is the last visible one.
            if (cellIndex == ((ownRow.getCells()).size() - 2)) {
                buff.append(SkillTableUIAdapter.RIGHT_STYLE2).append(" "); //NON-NLS
            }
        }

        return buff;
    }

}
