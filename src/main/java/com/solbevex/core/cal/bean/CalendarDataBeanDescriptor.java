/*
 * Maps each CalendarDataBean property to a typed column of KDRV_CALENDARS, then names the id
 * property, sequence and entity number. The twelve add calls run in the same order
 * CalendarDataBean uses for its positional arrays, from calendarId at index 0 to version at 11.
 * Reordering or inserting a property here therefore has to be matched there.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * A descriptor class for the DataBean class CalendarDataBean
 */
public class CalendarDataBeanDescriptor extends DataBeanDescriptor {
	public static final CalendarDataBeanDescriptor ME = new CalendarDataBeanDescriptor();

	private CalendarDataBeanDescriptor() {
		addNumberProperty("calendarId", "CALENDAR_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addStringProperty("calendarName", "CALENDAR_NAME");
		addNumberProperty("parentCalendarId", "PARENT_CALENDAR_ID");
		addStringProperty("calendarTypeCode", "CALENDAR_TYPE_CODE");
		addBooleanProperty("defaultCalendarFlag", "DEFAULT_CALENDAR_FLAG");
		addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		addDoubleProperty("version", "VERSION");

		// calendarId is the key that CalendarDataBean.applyReturnPacket fills from the packet's
		// primary key on a first save.
		setIdProperty("calendarId");
		setUserIdProperty("calendarName");
		setTableName("KDRV_CALENDARS");
		setSequenceName("KDRV_CALENDARS_S");
		setEntityId(251);
		// Enables the per-property change tracking that CalendarDataBean keeps in its *Changed
		// flags.
		setPropertyTracking(true);
	}
}
