/*
 * Selection event that records, as an int code, which of five phases it describes. Only the two
 * about-to phases can be vetoed, through the veto logic inherited from FigureVetoableEvent.
 */
package com.solbevex.wf.draw.event;

import com.solbevex.wf.draw.figures.Figure;

public class FigureSelectionEvent extends FigureVetoableEvent {
    protected int type;
    public static final int ABOUT_TO_SELECT = 0;
    public static final int SELECTED = 1;
    public static final int ABOUT_TO_DESELECT = 2;
    public static final int DESELECTED = 3;
    public static final int DOUBLE_CLICKED = 4;

    /**
     * Names are indexed by the type codes above, so the codes must stay 0..4 in this order; any
     * other stored type makes paramString throw ArrayIndexOutOfBoundsException.
     */
    protected static final String[] typeRep =
            {"ABOUT_TO_SELECT", "SELECTED", "ABOUT_TO_DESELECT", "DESELECTED", "DOUBLE_CLICKED"};

    public FigureSelectionEvent(Figure target, int type) {
        super(target);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isVetoable() {
        return type == ABOUT_TO_SELECT || type == ABOUT_TO_DESELECT;
    }

    @Override
    protected String paramString() {
        return super.paramString() + ",type=" + typeRep[type];
    }
}
