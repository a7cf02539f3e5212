/*
 * Serializable holder for a request's id, status name, description and number. The no-argument
 * constructor leaves all four fields null.
 */
package com.solbevex.crt.util;

import java.io.Serializable;

public class RequestInfo implements Serializable {
	public RequestInfo() {
		this(null, null, null,null);
	}

	public RequestInfo(Integer id, String statusName, String description, Object number) {
		this.id = id;
		this.statusName = statusName;
		this.description = description;
		this.number = number;
	}
	public Integer id;
	public String statusName;
	public String description;
	public Object number;
}
