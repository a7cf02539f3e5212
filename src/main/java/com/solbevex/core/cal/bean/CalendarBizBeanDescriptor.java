/*
 * Describes the Calendar business object to the bean framework. It builds on the calendar data
 * descriptor and declares two child collections, exceptions and setup, each keyed by the calendar
 * id. It also names one action to run before a save and one to run after it.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/** A descriptor class for the BizBean class {@link com.solbevex.core.cal.bean.Calendar} */
public class CalendarBizBeanDescriptor extends BizBeanDescriptor {
	public static final CalendarBizBeanDescriptor ME = new CalendarBizBeanDescriptor();

	private CalendarBizBeanDescriptor() {
		super(CalendarDataBeanDescriptor.ME);
		setIsBizObject(true);

		// The child's calendarId property is matched to the CALENDAR_ID column. Unlike setup,
		// exceptions also passes an EVENT_DATE column list.
		addChild("exceptions", "com.solbevex.core.arch.BizBeanCollection", "com.solbevex.core.cal.bean.CalendarException", new String[]{"calendarId"}, new String[]{"CALENDAR_ID"}, new String[] {"EVENT_DATE"}, "com.solbevex.core.cal.server.CalendarExceptionDBAdapter");

		addChild("setup", "com.solbevex.core.arch.BizBeanCollection", "com.solbevex.core.cal.bean.CalendarSetup", new String[] {"calendarId"}, new String[] {"CALENDAR_ID"}, null, "com.solbevex.core.cal.server.CalendarSetupDBAdapter");

		// Both actions are named by plain strings, so renaming the methods they refer to must be
		// mirrored here.
		addPreSaveAction("handleDefaultCalendar");
		addPostSaveAction("handleWorkingDays");
	}
}
