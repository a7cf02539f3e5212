package com.solbevex.dms.entityhelpers;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.ServerQueryHandler;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSQueryResultRow;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Removes attachment rows on user-data fields that field-level security hides for their parent
 * record.
 */
public class DMSEntityBasedQueryFLSFilter {
	private String securityView;
	private ServerQueryHandler queryHandler;
	private Object[] params;
	
	public DMSEntityBasedQueryFLSFilter(String securityView) {
		this.securityView = securityView;
	}
	
	public void setQueryHandler(ServerQueryHandler queryHandler, Object[] params) {
		this.queryHandler = queryHandler;
		this.params = params;
	}
	
	public void run(RemoteServerConnection serverCon, List result) throws AppException {
		// parent primary keys and field IDs of the field documents
		Set primaryKeys = new HashSet();
		Set fieldIds = new HashSet();
		
		// need to iterate through the result to see if there are any field docs
		// then, for those rows with field docs, store the PKs and the IDs
		for (Iterator iter = result.iterator(); iter.hasNext(); ) {
			DMSQueryResultRow row = (DMSQueryResultRow)iter.next();
			DMSDocument doc = row.getDocument();
			if ("FIELD".equals(doc.getAttachmentType())) {
                primaryKeys.add(doc.getParentPrimaryKey());
                fieldIds.add(doc.getAttachmentHolderId());
			}
		}
		
		// The security check runs only when some row is a field attachment; other attachment types
		// always pass.
		if (fieldIds.size() > 0) {
			Set visibleFields = FieldLevelSecurityUtils.runFLSCheck((ServerConnectionImpl)serverCon, securityView, queryHandler, params, primaryKeys, fieldIds);
			
			// now that we have the FLS-checked fields, we must remove the rows of hidden fields
			for (Iterator i=result.iterator(); i.hasNext(); ) {
				DMSQueryResultRow row = (DMSQueryResultRow)i.next();
				DMSDocument doc = row.getDocument();
				if ("FIELD".equals(doc.getAttachmentType())) {
                    String pk = doc.getParentPrimaryKey().toString();
					String fid = doc.getAttachmentHolderId().toString();
					// Visible fields are keyed as "primaryKey.fieldId", e.g. key 42 and field 7
					// give "42.7".
					if (!visibleFields.contains(new StringBuffer().append(pk).append('.').append(fid).toString())) {
						// Removes the row from the caller's list in place.
						i.remove();
					}
				}
			}
		}
	}
}
