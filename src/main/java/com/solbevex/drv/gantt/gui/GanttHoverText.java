package com.solbevex.drv.gantt.gui;

import java.io.Serializable;

/**
 * One line of the hover text of an area of the Gantt image map: a description, and when it stands
 * for an entity (entity id and primary key), a link to it.
 */
public class GanttHoverText implements Serializable {
    /**
     * -1 in both ids marks a plain text line with no link.
     */
    protected int entityId = -1;
    protected int primaryKey = -1;
    protected String description = null;

    /**
     * Text-only line; both ids stay -1.
     */
    public GanttHoverText(String description) {
        this(-1, -1, description);
    }

    public GanttHoverText(int entityId, int primaryKey, String description) {
        this.entityId = entityId;
        this.primaryKey = primaryKey;
        this.description = description;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    /** The text of the line; never null, so it can be escaped and written as it is. */
    public String getDescription() {
        return description == null ? "" : description;
    }
}
