/*
 * Moves request fields between a RequestType and the field tab of its frame. Loading clears the
 * required flag on each field before the collection is handed to the tab. Gathering clears the
 * flag again and stores the full collection on the request type. It also stores a second
 * collection without the fields of the current request header type's parameter set context.
 * Removed fields go through the same context test, so deletions also reach the filtered
 * collection. The return-packet and sub-info methods do nothing.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;

import java.util.Iterator;

public class RequestTypeFieldBoss extends BaseBoss implements RequestTypeBossManageable {
    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) {
        if (reqType == null)
            return;

        BizBeanCollection fields = reqType.getRequestTypeAndRequestHeaderTypeFields();

        if (fields != null) {
            Iterator li = fields.iterator();
            while (li.hasNext()) {
                Field oneField = (Field) li.next();
                if (oneField.isRequired()) {
                    oneField.setRequiredFlag("N");
                }
            }
        }

        iframe.getFieldTab().setFields(fields);
    }

    public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType) {
        // The frame's boss must be a RequestTypeBoss with a current header type; otherwise the
        // cast or the next call fails.
        RequestHeaderType headerType = ((RequestTypeBoss) iframe.getBoss()).getCurrentRequestHeaderType();
        Integer headerTypeContextID = headerType.getParameterSetContextId();
        BizBeanCollection fields = iframe.getFieldTab().getFields();
        BizBeanCollection fieldsToSave = new BizBeanCollection(fields != null ? fields.size() : 0);

        if (fields != null) { // Remove fields for (ctx_id=given req header type)
            for (int i = 0; i < fields.size(); i++) {
                Field nextField = (Field) fields.get(i);
                if (nextField.isRequired()) {
                    nextField.setRequiredFlag("N");
                }
                // Fields in the header type's own context are left out of the save set; every
                // other field is kept.
                if (!headerTypeContextID.equals(nextField.getParameterSetContextId())) {
                    fieldsToSave.add(nextField);
                }
            }

            // The deleted fields should only save if its not the contextID
            // (ctx_id=given req header type).
            Iterator iter = fields.getRemovedBizBeanIterator();
            while (iter.hasNext()) {
                Field nextField = (Field) iter.next();
                if (!headerTypeContextID.equals(nextField.getParameterSetContextId())) {
                    fieldsToSave.add(nextField);
                }
            }
        }
        // The full collection, header-type fields included, stays on the request type. Only the
        // filtered set goes to setRequestTypeFields.
        reqType.setRequestTypeAndRequestHeaderTypeFields(fields);
        reqType.setRequestTypeFields(fieldsToSave);
    }

    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket) {
    }

    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException {
        return;
    }
}
