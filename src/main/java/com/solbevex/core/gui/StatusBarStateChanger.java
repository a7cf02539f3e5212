package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;

/**
 * Shows a status bar message for each state value; NOCHANGE and unknown values leave the label as
 * it is.
 */
public class StatusBarStateChanger implements StateListener /* required so it can use a StateManager to perform setState and setStateInt on all objects */
{
	private String nameOfEntity; //the name-of-entity, what you use in the StatusBar Readonly message
	private String readOnlyMessage;
	/**
	 * Default read-only message, replaced only by a non-null one passed in.
	 */
	private Message readOnlyMessageObj = ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_NO_ACCESS");
	private String closedMessage;
	public static final int DEFAULT = 0;
	public static final int READONLY = 1;
	public static final int SEEDDATA = 2;
	public static final int CLOSED = 3;
	/**
	 * No change or alteration of state should occur from this setting
	 * 100
	 */
	public static final int NOCHANGE = 100;
	private CLCommonPanel statusBar;
/**
 * @param passedStatusBar  Status Bar for setting the label on
 * @param nameOfEntity	Name-of-entity, what you use in the StatusBar Readonly message
 * @param readOnlyMessageObj The message to use instead of the one using the nameOfEntity
 */
	public StatusBarStateChanger(CLCommonPanel passedStatusBar, String nameOfEntity, Message readOnlyMessageObj) {
		//name passed is so that we can display the appropriate readonly error message
		statusBar = passedStatusBar;
		this.nameOfEntity = nameOfEntity;
		if (readOnlyMessageObj != null) this.readOnlyMessageObj = readOnlyMessageObj;
		initMessages();
	}
/**
 * Constructor which uses the default readonly message object.
 * @param passedStatusBar  Status Bar for setting the label on
 * @param nameOfEntity	Name-of-entity, what you use in the StatusBar Readonly message
 */
	public StatusBarStateChanger(CLCommonPanel passedStatusBar, String nameOfEntity) {
		this(passedStatusBar, nameOfEntity, (Message)null);
	}
/**
 * Constructor which uses the Default readonly message as well as  <code>null</code> nameOfEntity.
 * @param passedStatusBar  Status Bar for setting the label on
 */
	public StatusBarStateChanger(CLCommonPanel passedStatusBar) {
		this(passedStatusBar, (String)null, (Message)null);
	}
	/**
	 * A null or empty name uses the no-argument read-only and closed messages; otherwise the name
	 * fills the message argument. Must be rerun whenever the name or message object changes.
	 */
	private void initMessages() {
		if ((nameOfEntity != null) && (!nameOfEntity.equals(""))) {
			String[] argumentsToGetMessage = new String[1];
			argumentsToGetMessage[0] = nameOfEntity;
			readOnlyMessage = readOnlyMessageObj.getMessage(argumentsToGetMessage);
			closedMessage = ResourceUtil.getMessage("KNTA_Messages", "ENTITY_CLOSED").getMessage(argumentsToGetMessage);
		} else {
			readOnlyMessage = ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY").getMessage();
			closedMessage = ResourceUtil.getMessage("KNTA_Messages", "ENTITY_CLOSED_NO_ARGS").getMessage();
		}
	}

	public void setNameOfEntity(String nameOfEntity) {
		this.nameOfEntity = nameOfEntity;
		initMessages();
	}

	public String getNameOfEntity() {
		return this.nameOfEntity;
	}
/**
 * Sets a new readOnlyMessage object to be used with the new status bar
 * @param readOnlyMessageObj Message object
 */
	public void setReadOnlyMessageObj(Message readOnlyMessageObj) {
		if (readOnlyMessageObj != null) this.readOnlyMessageObj = readOnlyMessageObj;
		initMessages();
	}

/**
 * returns the ReadOnly Message that is used for this StateChanger
 * @return The ReadOnly Message as a {@link Message} object
 */
	public Message getReadOnlyMessageObj() {
		return readOnlyMessageObj;
	}

	/**
	 * @see StateListener
	 */
	public void setState(int stateValue) {
		// Default and seed data messages are looked up on each call; read-only and closed use the
		// cached text.
		if (stateValue == DEFAULT)
			statusBar.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_DEFAULT").getMessage());
		else if (stateValue == READONLY)
			statusBar.setStatusbarLabel(readOnlyMessage);
		else if (stateValue == CLOSED)
			statusBar.setStatusbarLabel(closedMessage);
		else if (stateValue == SEEDDATA)
			statusBar.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_SEED_DATA").getMessage());
	}
}
