package com.solbevex.drv.gantt.server;

/**
 * Makes the link of an activity of a Gantt image to the page of its entity.
 */
public interface GanttImageGeneratorLinkFactory {

    /** The link to the page of the entity (20 request, 6 project...) with the primary key. */
    String buildEntityLink(int entityID, String primaryKey);
}
