/*
 * Panel holding only container children, stacked one per row in a single column.
 */
package com.solbevex.core.component;

/**
 * Panels in ContentArea
 */
public class PanelContainer extends BaseContainer {

    public PanelContainer() {
        super();
        column = 1;
    }

    public void addChild(BaseComponent comp) {
        // Non-container components are dropped without notice.
        if (!comp.isContainer())
            return;

        super.addChild(comp);

        // Override the column and row
        comp.setColumn(1);
        // The row is the new child count, so the first child gets row 1 and the second row 2.
        comp.setRow(children.size());
    }

    /**
     * An index at or past the end appends instead: with 2 children, index 5 adds at position 2.
     * Sections placed here get no row or column set.
     */
    public void setSectionAt(int index, BaseContainer section) {
        if (children.size() > index)
            children.set(index, section);
        else
            children.add(section);
    }

    public String getJSPRendererName() {
        return null;
    }
}
