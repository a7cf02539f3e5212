/*
 * Base class for query builders: it holds a validation component name and loads a field from its
 * numeric id string through the server connection, returning null when loading fails.
 */
package com.solbevex.core.querybuilder.server;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class BaseQueryBuilder {

	String validationCompName;

	public String getValidationCompName() {
		return validationCompName;
	}

	public void setValidationCompName(String validationCompName) {
		this.validationCompName = validationCompName;
	}
	
	/**
	 * A non-numeric id or an AppException is printed and yields null, so callers must check the
	 * result.
	 */
	public Field loadField(String fieldId, RemoteServerConnection serverCon) {
		Field field = null;
		try {
			field = Field.loadSimpleFieldWithSecurity(new Integer(
					Integer.parseInt(fieldId)), serverCon);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return field;
	}

}
