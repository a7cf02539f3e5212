/*
 * Wraps one CalendarExceptionDataBean as a business object. One constructor builds a new exception
 * with a freshly fetched id under a parent calendar, another wraps an existing data bean, and
 * deepClone copies through a private constructor.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

/** A BizBean class for Entity CalendarException */
public class CalendarException extends BaseCalendarExceptionBizBean {

	/** Creates a new Calendar Exception */
	public CalendarException(RemoteServerConnection serverCon, Calendar parent, Timestamp eventDate, CodeString reason, String description, Boolean workingDay) throws AppException {
		this(new CalendarExceptionDataBean());
		// The new id is fetched through the server connection before any field is set, so this
		// constructor needs a live connection.
		Integer newKey = BizBean.newId(CalendarExceptionDataBean.class, serverCon);
		setCalendarExceptionId(newKey);
		// parent must not be null, since its calendar id is read here.
		setCalendarId(parent.getCalendarId());
		setEventDate(eventDate);
		setReason(reason);
		setDescription(description);
		setWorkingDayFlag(workingDay);
	}

	public CalendarException(CalendarExceptionDataBean bean) {
		super(bean);
	}
	
	private CalendarException(CalendarException that) {
		// The copy gets its own deep-cloned data bean instead of sharing the original's.
		this.bean = (CalendarExceptionDataBean) that.bean.deepClone();
	}

	public Object deepClone() {
		return new CalendarException(this);
	}	
}
