/*
 * Component handler that names type-0 fields by prefixing the field's parameter token with "H_"
 * and leaves every other field type to DefaultComponentHandler.
 */
package com.solbevex.crt.util;

import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.ServerConnectionImpl;

public class RequestLookaheadComponentHandler extends DefaultComponentHandler
{
	public RequestLookaheadComponentHandler(ServerConnectionImpl serverCon, int entityId, String primaryKey) {
		super(serverCon, entityId, primaryKey);
	}

	public String checkFieldName(Field f, int fieldType)
    {
		String name = "";
		switch (fieldType)
		{
			case 0:
				// Example: a token of P_COST becomes H_P_COST.
				return "H_"+f.getParameterToken();
			default:
				return super.checkFieldName(f, fieldType);
		}
    }
}
