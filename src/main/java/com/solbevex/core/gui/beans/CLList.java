package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.GCUtils;

import java.awt.Font;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List bean: font and colours as CLGuiConstant codes. With sorting on (setSort(1)), the data
 * given to setListData is sorted ascending by its text, in place, so the indices of the list and
 * of the caller's data stay the same (CLDualLists moves items by those indices).
 */
public class CLList extends JList implements CLGuiConstant,
    CLCommonGuiMethods,
    StateListener,
    CLConstrainable,
    CLDisposable
{
    /**
     * Only SORT_ASCEND is tested, so any other value leaves the data in its given order.
     */
    public static final int SORT_NONE = 0;
    public static final int SORT_ASCEND = 1;

    protected int currFont = 0;
    protected int currBackground = 0;
    protected int currForeground = 0;
    protected int sort = SORT_NONE;
    private StateChanger stateChanger = new ListStateChanger();

    /**
     * This static is separate from CLLabel's, but it is likewise built once and shared by every
     * list.
     */
    protected static CLLayoutConstraints constraints;

    /** Orders items by their text, as the user reads it. */
    protected static final Comparator TEXT_ORDER = new Comparator() {
        // Collator.getInstance takes the default locale when the class is loaded, and this one
        // comparator serves every CLList. A later locale change does not alter the order.
        private final Collator collator = Collator.getInstance();

        public int compare(Object o1, Object o2) {
            // A null item compares as an empty string, so nulls sort among the empty strings at
            // the front.
            return collator.compare(o1 == null ? "" : o1.toString(), o2 == null ? "" : o2.toString());
        }
    };

    public CLList() {
        super();
    }

    public CLList(ListModel model) {
        super(model);
    }

    public CLList(Object[] listData) {
        super(listData);
    }

    public CLList(Vector listData) {
        super(listData);
    }

    /**
     * @param sort SORT_NONE keeps the order of the data, SORT_ASCEND sorts it by text
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Shows the items of the list; with sorting on, the list itself is sorted first.
     */
    public void setListData(List listData) {
        // A null argument shows an empty list.
        if (listData == null) {
            super.setListData(new Vector());
            return;
        }
        if (sort == SORT_ASCEND) {
            // The caller's list must be modifiable here. Collections.sort throws
            // UnsupportedOperationException on an unmodifiable list.
            Collections.sort(listData, TEXT_ORDER);
        }
        // The list shows a copy, so later changes to the caller's list do not appear until
        // setListData is called again.
        super.setListData(new Vector(listData));
    }

    public void setListData(Vector listData) {
        // Without this overload, a Vector argument would resolve to JList.setListData(Vector) and
        // skip the sorting.
        setListData((List)listData);
    }

    // Fonts are only set through setCLFont
    public synchronized void setFont(Font f) {
        f = null;
    }

    public void setCLFont(int v) {
        currFont = v;
        if (v != 0)
            super.setFont(CLGuiUtils.getFont(v));
    }

    public int getCLFont() {
        return currFont;
    }

    public void setCLBackground(int v) {
        currBackground = v;
        if (v != 0)
            super.setBackground(CLGuiUtils.getColor(v));
    }

    public int getCLBackground() {
        return currBackground;
    }

    public void setCLForeground(int v) {
        currForeground = v;
        if (v != 0)
            super.setForeground(CLGuiUtils.getColor(v));
    }

    public int getCLForeground() {
        return currForeground;
    }

    public void setComponentID(String v) {
        getAccessibleContext().setAccessibleName(v);
    }

    public String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }

    public Accessible getComponentParent() {
        return getAccessibleContext().getAccessibleParent();
    }

    /** The data of a list is its selected value. */
    public void setData(Object o) {
        // Matching is by equals. A null or absent value clears the selection, and a matching value
        // is scrolled into view.
        setSelectedValue(o, true);
    }

    public Object getData() {
        // With several items selected, only the one at the lowest index is returned.
        return getSelectedValue();
    }

    public void setState(int newState) {
        stateChanger.setState(newState, this);
    }

    public void setStateChanger(StateChanger stateChanger) {
        this.stateChanger = stateChanger;
    }

    class ListStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            switch (stateValue) {
            case 0:
                ((CLList)listener).setEnabled(false);
                break;
            case 1:
                ((CLList)listener).setEnabled(true);
                break;
            }
        }
    }

    public CLLayoutConstraints getConstraints() {
        if (constraints == null) {
            constraints = new CLLayoutConstraints();
            // Weights of 1.0 let the list take spare space in both directions.
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.fill = 98;
        }
        return constraints;
    }

    public void dispose() {
        GCUtils.removeListeners(listenerList);
    }
}
