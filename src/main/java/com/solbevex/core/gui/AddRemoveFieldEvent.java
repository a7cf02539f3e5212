package com.solbevex.core.gui;

import java.util.EventObject;

/**
 * The event that tracks fields being added, removed, renamed or having their validation changed.
 * 
 * @see AddRemoveFieldListener
 */
public class AddRemoveFieldEvent extends EventObject {
	/**
	 * Values of the action field; other ints are not rejected by the constructor.
	 */
	public static final int ADDED = 1;
	public static final int REMOVED = 2;

	/** Used by mapping editor. */
	public static final int RENAMED = 3;

	/** Used by mapping editor script function creation. */
	public static final int VALIDATION_CHANGED = 4;

	/** The field that the action applies to. */
	protected Object fieldObject;

	/**
	 * The action that is occurring: ADDED, REMOVED, RENAMED or VALIDATION_CHANGED.
	 * 
	 * @see #ADDED
	 * @see #REMOVED
	 * @see #RENAMED
	 * @see #VALIDATION_CHANGED
	 */
	protected int action;

	/**
	 * AddRemoveFieldEvent.
	 * 
	 * @param source
	 * @param fieldObject field the action applies to.
	 * @param action	ADDED, REMOVED, RENAMED or VALIDATION_CHANGED
	 */
	public AddRemoveFieldEvent(Object source, Object fieldObject,
			int action) {
		super(source);
		this.fieldObject = fieldObject;
		this.action = action;
	}

	/**
	 * Retrieve the field that the action applies to.
	 */
	public Object getField() {
		// Type depends on the source; callers must cast.
		return fieldObject;
	}

	/**
	 * Retrieve the action that is occurring.
	 * 
	 * @see #ADDED
	 * @see #REMOVED
	 * @see #RENAMED
	 * @see #VALIDATION_CHANGED
	 */
	public int getAction() {
		return action;
	}
}
