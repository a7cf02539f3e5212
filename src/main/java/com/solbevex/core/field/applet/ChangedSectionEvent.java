package com.solbevex.core.field.applet;

import com.solbevex.core.field.bean.SectionLayout;

import java.util.EventObject;

/**
 * When a section is added, removed, renamed or moved, use this event object
 * to relay information about the change
 */
public class ChangedSectionEvent extends EventObject {

    /**
     * The action is a section being added
     */
    public static final int ADDED = 1;

    /**
     * The action is a section being deleted
     */
    public static final int REMOVED = 2;

    /**
     * The action is a section being renamed
     */
    public static final int RENAMED = 3;

    /**
     * The action is a section being moved up in order
     */
    public static final int MOVED_UP = 4;

    /**
     * The action is a section being moved down in order
     */
    public static final int MOVED_DOWN = 5;
    /**
     * Action associated with this event
     */
    protected int action;

    /**
     * Index of the section within the layout
     */
    protected int sectionIndex;

    /**
     * The name of the section
     */
    protected String sectionName;

    /**
     * The section layout affected
     */
    protected SectionLayout sectionLayout;

    /**
     * A ChangedSectionEvent with the specified action and index within the field layout
     * applet.
     */
    public ChangedSectionEvent(Object source, int action, int index) {
        // The source must not be null, since EventObject rejects a null source with
        // IllegalArgumentException; the name and layout stay null unless a longer constructor sets
        // them.
        super(source);
        this.action = action;
        this.sectionIndex = index;
    }

    /**
     * A ChangedSectionEvent with the specified action and index within the field layout
     * applet, also carrying the name of the section.
     */
    public ChangedSectionEvent(Object source, int action, int index, String name) {
        // Delegating keeps the source, action and index rules in one place, so only the name is
        // added here.
        this(source, action, index);
        this.sectionName = name;
    }

    /**
     * A ChangedSectionEvent with the specified action and index within the field layout
     * applet, also carrying the name of the section and the SectionLayout affected.
     */
    public ChangedSectionEvent(Object source, int action, int index, String name, SectionLayout section) {
        // The layout is stored as given, not copied, so listeners see the same SectionLayout
        // object the caller passed in.
        this(source, action, index, name);
        this.sectionLayout = section;
    }

    /**
     * The action associated with this event
     * @return The action associated with this event
     */
    public int getAction() {
        // One of ADDED, REMOVED, RENAMED, MOVED_UP or MOVED_DOWN when callers use the constants;
        // the value itself is never checked.
        return action;
    }

    /**
     * The index within the field layout applet of the section associated with this action
     * @return The index within the field layout applet of the section associated with this action
     */
    public int getSectionIndex() {
        return sectionIndex;
    }

    /**
     * The name associated with this section
     * @return The name associated with this section
     */
    public String getSectionName() {
        return sectionName;
    }

    /**
     * The SectionLayout associated with this section
     * @return The SectionLayout associated with this section
     */
    public SectionLayout getSectionLayout() {
        // Null when the event was built without a SectionLayout.
        return sectionLayout;
    }

}
