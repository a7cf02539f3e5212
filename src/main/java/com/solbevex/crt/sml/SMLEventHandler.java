/*
 * Hooks request lifecycle events for service and agreement requests to keep BAC in step; other
 * requests pass through untouched. On delete, the matching entity is removed from BAC and any
 * failure is only logged. Before an existing request is saved, a duplicate name is rejected with a
 * localized message. After an existing request is saved, a sync bean is built and pushed to BAC,
 * and REQ.BAC_UPDATE_STATUS is set to TRUE on success. A BAC connection failure records FALSE
 * instead, and other BAC errors become AppException with localized messages. New requests are
 * skipped by both save hooks.
 */
package com.solbevex.crt.sml;

import com.solbevex.core.btointeg.bac.sml.datamodel.SmlConnectionException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlNoSuchEntityException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlSlaValidationException;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.server.BaseRequestEventListener;
import com.solbevex.crt.server.RequestEventContext;

public class SMLEventHandler extends BaseRequestEventListener {

    private static Logger logger = SMLUtils.getLogger();

    public void onDelete(RequestEventContext context) throws AppException
    {
        RequestWrapper req = new RequestWrapper(new OpenAPIContext(context.getServerConnection()));
        // Throwable is caught, so a failed BAC delete never stops the request from being deleted;
        // the cause appears only in the error log.
        try {
            req.initExisting(context.getRequestId());
            if (SMLUtils.isSMLServiceRequest(req)) {
                SMLUtils.deleteServiceFromBAC(req);
            } else if (SMLUtils.isSMLAgreementRequest(req)) {
                SMLUtils.deleteAgreementFromBAC(req);
            }
        } catch (Throwable e) {
            logger.error("Failed to delete service/agreement, reason: " + e);
        }
    }

    public void onPreSave(RequestEventContext context) throws AppException
    {
        if (context.isNew()) {
            return;
        }

        RequestWrapper req = new RequestWrapper(new OpenAPIContext(context.getServerConnection()));
        req.initExisting(context.getRequest());
        if (!SMLUtils.isSMLServiceRequest(req) && !SMLUtils.isSMLAgreementRequest(req)) {
            return; // do not intercept
        }

        // A true result means another request already uses this name, which falls through to the
        // rejection below.
        if (!SMLUtils.isRequestNameExist(req)) {
            return; // the name is unique, proceed
        }

        SMLSyncBean.Type type = SMLUtils.getEntityType(req);
        // Any entity type other than SERVICE, including UNDEFINED, is reported with the SLA label.
        String typeStr = type == SMLSyncBean.Type.SERVICE ? SMLSyncBean.Type.SERVICE.toString() :
                    SMLSyncBean.Type.SLA.toString();
        String msg = MessageFormatter.formatMessage(ResourceUtil.getValue("com.solbevex.crt.sml.SML_Resources",
                    "NAME_ALREADY_EXIST.TXT"), new String[]{typeStr, (String) req.getFieldValue("REQ.NAME")});
        throw new AppException(10, "", msg);
    }

    public void onPostSave(RequestEventContext context) throws AppException
    {
        if (context.isNew()) // only for updated requests
            return;

        RequestWrapper req = new RequestWrapper(new OpenAPIContext(context.getServerConnection()));
        try {
            req.initExisting(context.getRequestId());
        } catch (OpenAPIException e) {
            throw new AppException(e);
        }

        try {
            if (SMLUtils.isSMLServiceRequest(req)) {
                SMLServiceSyncBean sb = SMLSyncBean.createServiceSyncBean(req);
                SMLUtils.updateServiceInBAC(sb);
                // The status becomes TRUE only once the BAC update returns without throwing; the
                // same request is then saved a second time to store it.
                req.applyField("REQ.BAC_UPDATE_STATUS", "TRUE", true);
                req.save();
            } else if (SMLUtils.isSMLAgreementRequest(req)) {
                SMLAgreementSyncBean sb = SMLSyncBean.createAgreementSyncBean(req);
                SMLUtils.updateAgreementInBAC(sb);
                req.applyField("REQ.BAC_UPDATE_STATUS", "TRUE", true);
                req.save();
            }
        } catch (SmlNoSuchEntityException e) {
            SMLSyncBean.Type type = SMLUtils.getEntityType(req);
            String typeStr = type == SMLSyncBean.Type.SERVICE ? SMLSyncBean.Type.SERVICE.toString() :
                        SMLSyncBean.Type.SLA.toString();
            String msg = MessageFormatter.formatMessage(ResourceUtil.getValue("com.solbevex.crt.sml.SML_Resources",
                        "NO_SUCH_ENTITY_IN_BAC.TXT"), new String[]{typeStr, 
                        (String) req.getFieldValue("REQ.NAME")});
            throw new AppException(10, "", msg);
        } catch (SmlSlaValidationException e) {
            SMLSyncBean.Type type = SMLUtils.getEntityType(req);
            String typeStr = type == SMLSyncBean.Type.SERVICE ? SMLSyncBean.Type.SERVICE.toString() :
                        SMLSyncBean.Type.SLA.toString();
            String msg = MessageFormatter.formatMessage(ResourceUtil.getValue("com.solbevex.crt.sml.SML_Resources",
                        "BAC_SYNC_FATAL_ERROR.TXT"), new String[]{typeStr, e.getMessage()});
            throw new AppException(10, "", msg);
        } catch (SmlConnectionException e) {
            req.applyField("REQ.BAC_UPDATE_STATUS", "FALSE", true);
            try {
                req.save();
            } catch (OpenAPIException e1) {
            }
            logger.debug("Failed to update BAC, reason: " + e);
        } catch (Exception e) {
            throw new AppException(10, "",
                        ResourceUtil.getValue("com.solbevex.crt.sml.SML_Resources", "BAC_SYNC_INTERNAL_ERROR.TXT"));
        }
    }
}
