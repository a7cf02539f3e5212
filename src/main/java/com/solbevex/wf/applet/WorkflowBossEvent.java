/*
 * Carries one workflow boss notification: a type code, the boss, and, depending on the
 * constructor, a step, an exception or a return packet. Each constructor checks that its extra
 * argument fits the type it is given. Fields not set by the chosen constructor stay null, and the
 * getters return them unchanged.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStep;

public class WorkflowBossEvent {
    /**
     * Step events are codes 6 and above and need a step; PARSING and PARSED, codes 4 and 5, are
     * the only types the packet constructor accepts.
     */
    public static final int LOCKED = 0;
    public static final int UNLOCKED = 1;
    public static final int ABOUT_TO_SAVE = 2;
    public static final int SAVED = 3;
    public static final int PARSING = 4;
    public static final int PARSED = 5;
    public static final int STEP_ADDED = 6;
    public static final int STEP_REMOVED = 7;
    public static final int STEP_DISABLED = 8;
    public static final int STEP_ENABLED = 9;

    protected int type;
    protected WorkflowBoss boss;
    protected WorkflowStep step;
    protected Exception exception;
    protected ReturnPacket packet;

    public WorkflowBossEvent(int type, WorkflowBoss boss) {
        // The cast picks the step overload; a bare null would be ambiguous between the three
        // three-argument constructors.
        this(type, boss, (WorkflowStep) null);
    }

    public WorkflowBossEvent(int type, WorkflowBoss boss, WorkflowStep step) {
        // Example: STEP_ADDED (6) with a null step throws, while SAVED (3) with a null step is
        // accepted.
        if (type >= 6 && step == null) {
            throw new IllegalArgumentException(ResourceUtil.getValue
                ("KWFL_Resources", "REQUIRES_WF_STEP_ERROR.TXT"));
        }
        this.type = type;
        this.boss = boss;
        this.step = step;
    }

    public WorkflowBossEvent(int type, WorkflowBoss boss, Exception e) {
        // A null exception is allowed only for SAVED; every other type must carry a non-null
        // exception.
        if (type != SAVED && e == null) {
            throw new IllegalArgumentException("Not supposed to call it here.");
        }
        this.type = type;
        this.boss = boss;
        this.exception = e;
    }

    public WorkflowBossEvent(int type, WorkflowBoss boss, ReturnPacket packet) {
        // Only PARSING or PARSED pass; any other type code throws.
        if (type < PARSING || type > PARSED) {
            throw new IllegalArgumentException("Not supposed to call it here.");
        }
        this.type = type;
        this.boss = boss;
        this.packet = packet;
    }

    public int getType() {
        return type;
    }

    public WorkflowBoss getWorkflowBoss() {
        return boss;
    }

    public WorkflowStep getWorkflowStep() {
        return step;
    }

    public Exception getException() {
        return exception;
    }

    public ReturnPacket getReturnPacket() {
        return packet;
    }
}
