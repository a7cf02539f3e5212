package com.solbevex.wf.draw.event;

import com.solbevex.wf.draw.figures.Figure;

/**
 * Sent before (ABOUT_TO_MOVE, which a listener may veto) and after (MOVED) a figure moves, with
 * the location the figure moves to.
 */
public class FigureMotionEvent extends FigureVetoableEvent {
    public static final int ABOUT_TO_MOVE = 0;
    public static final int MOVED = 1;

    protected int type;
    protected int x;
    protected int y;

    /**
     * The type is not checked; any value other than ABOUT_TO_MOVE acts as MOVED here, in
     * isVetoable and in paramString.
     */
    public FigureMotionEvent(Figure target, int type, int x, int y) {
        super(target);
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Only a move about to happen can be vetoed.
     */
    public boolean isVetoable() {
        return type == ABOUT_TO_MOVE;
    }

    @Override
    protected String paramString() {
        return super.paramString() + ",type=" + (type == ABOUT_TO_MOVE ? "ABOUT_TO_MOVE" : "MOVED") + ",x=" + x + ",y=" + y;
    }
}
