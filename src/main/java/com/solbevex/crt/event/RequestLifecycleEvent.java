/*
 * Event carrying a phase, the loaded user request and the server connection that listeners use to
 * sync with QC. Each instance takes a number from a static counter, and equality compares only
 * that number, so two events are equal only when they are the same construction, whatever their
 * contents.
 */
package com.solbevex.crt.event;

import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.crt.bean.UserRequest;

public class RequestLifecycleEvent {

	private PhaseId phase;

	private UserRequest request;

	private RemoteServerConnection serverConn;

	private static int currentId;

	private int id;

	/**
	 * Defaults to false; the manager sets it after construction and before the event is queued.
	 */
	private boolean isThereNewNote;

	public RequestLifecycleEvent(PhaseId phase, UserRequest request,
			RemoteServerConnection serverConn) {
		this.id = ++currentId;
		this.phase = phase;
		this.request = request;
		this.serverConn = serverConn;
	}

	public int getEventId() {
		return this.id;
	}

	public RemoteServerConnection getServerConn() {
		return this.serverConn;
	}

	public PhaseId getPhase() {
		return this.phase;
	}

	/**
	 * Dereferences the request, so an event built with a null request throws NullPointerException
	 * here; the delete event overrides this and getRequestId to avoid that.
	 */
	public String getRequestType() {
		return this.request.getRequest().getRequestType().getMeaning();
	}

	public UserRequest getUserRequest() {
		return this.request;
	}

	public Integer getRequestId() {
		return this.request.getRequest().getRequestId();
	}

	public boolean equals(Object o) {
		if ((o == null) || (!(o instanceof RequestLifecycleEvent))) {
			return false;
		} else {
			RequestLifecycleEvent nve = (RequestLifecycleEvent) o;
			if (this.id != nve.id) {
				return false;
			}

			return true;
		}
	}

    public boolean isThereNewNote() {
        return isThereNewNote;
    }

    public void setThereNewNote(boolean isThereNewNote) {
        this.isThereNewNote = isThereNewNote;
    }

	/**
	 * Goes through getRequestId and getRequestType, so any subclass override is used.
	 */
	public String toString() {
		return "<id>" + this.id + "</id>\n<phase>" + this.phase + "</phase>\n"
				+ "<requestId>" + getRequestId() + "</requestId>\n"
				+ "<requestType>" + getRequestType() + "</requestType>\n"
				+ "<object>" + this.request + "</object>\n";
	}
}
