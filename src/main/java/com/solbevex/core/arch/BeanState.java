package com.solbevex.core.arch;

/**
 * The states of a DataBean (see DataBean.getBeanState).
 */
public final class BeanState {

    /** Not yet in the database: saving inserts it. */
    public static final int NEW = 0;

    /** As loaded or saved. */
    public static final int CLEAN = 1;

    /** Changed since loaded: saving updates it. */
    public static final int DIRTY = 2;

    /** To be deleted: saving deletes it. */
    public static final int DELETED = 3;

    /** Loaded with only some of its properties. */
    public static final int PARTIAL = 4;

    /** Deleted and saved: no longer in the database. */
    public static final int TRANSIENT = 5;

    /**
     * Holds constants only. Other classes compare states against the bare numbers 0, 1, 3 and 5,
     * so these values must not change.
     */
    private BeanState() {
    }
}
