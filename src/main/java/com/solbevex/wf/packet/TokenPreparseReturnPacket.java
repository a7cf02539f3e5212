/*
 * Reports progress of a token preparse as current and total counts plus a status compared against
 * IN_PROGRESS, SUCCESSFUL and FAILED. It can also carry an exception and an event name.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.packet.ReturnPacket;

import java.sql.Timestamp;

public class TokenPreparseReturnPacket extends ReturnPacket {
	public static int IN_PROGRESS = 0;
	public static int SUCCESSFUL = 1;
	public static int FAILED = -1;
	
	private int totalCount;
	private int currentCount;
	private int status;
	private Exception failureObject;
	private String eventName;
	
	public TokenPreparseReturnPacket() {
		// The cast gives null the static type Timestamp, so overload resolution picks the matching
		// superclass constructor. Status stays 0, which equals IN_PROGRESS.
		super(null, (Timestamp) null);
	}
	
	public TokenPreparseReturnPacket(Exception e) {
		super(null, (Timestamp) null);
		// Only stores the exception; status keeps its default of 0.
		this.failureObject = e;
	}
	
	/**
	 * For example, (IN_PROGRESS, 40, 100) describes 40 of 100 done; note that currentCount comes
	 * before totalCount in the parameters.
	 */
	public TokenPreparseReturnPacket(int status, int currentCount,
									 int totalCount) {
		this();
		this.status = status;
		this.totalCount = totalCount;
		this.currentCount = currentCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}
	
	public int getCurrentCount() {
		return currentCount;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setEvent(String event) {
		// Writes the event field inherited from ReturnPacket, which every constructor here starts
		// as null.
		this.event = event;
	}	
	
	public String getEvent() {
		return this.event;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	
	public String getEventName() {
		return this.eventName;
	}
	
	public void setFailureObject(Exception e) {
		failureObject = e;
	}
	
	public Exception getFailureObject() {
		return failureObject;
	}
	
	public boolean isSuccessful() {
		if (status == SUCCESSFUL)
			return true;
		else 
			return false;
	}
	
	public boolean isInProgress() {
		if (status == IN_PROGRESS)
			return true;
		else 
			return false;
	}	
	
	public boolean isFailed() {
		if (status == FAILED)
			return true;
		else 
			return false;
	}	
}
