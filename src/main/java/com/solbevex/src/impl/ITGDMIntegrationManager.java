/*
 * Turns service-catalog orders into requests and keeps them in step. Each create, update or submit
 * method builds a RequestWrapper from the held logon packet and initialises it, either for a new
 * request type or for an existing id. It then fills the fields through autoPopulateRequestFields
 * and saves; the submit variants also submit after saving. Filling splits the wrapper's fields
 * into header tokens, applied under "REQ.", and detail tokens, applied under "REQD.", and picks a
 * value source by token prefix. Loads and deletes go through Home on the remote connection, and
 * the required-field lists are read once per request type and cached in this instance.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.cadm.ServiceItem;
import com.solbevex.src.model.DMIntegrationManager;
import com.solbevex.src.security.UserCredentials;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ITGDMIntegrationManager implements DMIntegrationManager {

    protected static Logger logger = LogManager.getLogger("com.solbevex.src");

    /**
     * The connection serves Home loads and deletes, database connections and plugin lookup, while
     * the logon packet seeds a new OpenAPIContext for every RequestWrapper this class builds.
     */
    RemoteServerConnection rsc;
    LogonPacket logonPacket;

    /**
     * Selects the token and header flag of every field marked required at status 14 for one
     * request type; the named :reqTypeId placeholder is bound in getRequestRequiredFields.
     */
    private static String SELECT_STATUS_DEPENDENCE = "SELECT token, header_field_flag  FROM  kcrt_status_dependence_v  WHERE request_type_id = :reqTypeId"
            + " AND   status_id = 14"
            + " AND   required_field_flag = 'Y'";

    /**
     * Maps a request type Integer to the List[2] of required header and detail tokens; the code
     * here only adds entries, so a type is queried at most once per successful lookup for the life
     * of this instance.
     */
    private HashMap requiredFieldsCache = new HashMap();

    public ITGDMIntegrationManager(LogonPacket lp, RemoteServerConnection rsc) {
        this.logonPacket = lp;
        this.rsc = rsc;
    }

    /**
     * Delegates with a null parent, so no parent reference is added to the new request.
     */
    public Integer createNewRequest(Integer reqType, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens, UserCredentials uc)
            throws AppException {
        return createNewChildRequest(reqType, null, catalog, srcItem, orderTokens, fgTokens, uc);
    }

    /**
     * The steps run in this order: initNew, fill fields, add the optional parent reference, save,
     * then read the request id from the wrapper. If the parent id cannot be loaded, Home.load
     * throws before save, so nothing is stored; the exception arrives wrapped in AppException.
     */
    public Integer createNewChildRequest(Integer reqType, Integer parentRequestId, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens,
            Map fgTokens, UserCredentials uc) throws AppException {
        try {
            RequestWrapper wrapper = new RequestWrapper(new OpenAPIContext(this.logonPacket));
            long startTime = System.currentTimeMillis();
            wrapper.initNew(reqType);
            // Elapsed milliseconds divided by 1000.0 log as seconds, so 1250 ms appears as 1.25.
            logger.log(LogLevel.DEBUG, "--initWrapper took " + ((System.currentTimeMillis() - startTime) / 1000.0) + " seconds");
            autoPopulateRequestFields(wrapper, catalog, srcItem, orderTokens, fgTokens, uc);

            if (parentRequestId != null) {
                Request parentReq = (Request) Home.load(Request.class, parentRequestId, this.rsc);
                String description = parentReq.getDescription();
                // The parent's description is copied into the reference that marks it as this
                // request's parent.
                wrapper.applyRequestReference(parentRequestId, DBConstants.REF_REQUEST_IS_PARENT, description);
            }
            startTime = System.currentTimeMillis();
            wrapper.save();
            logger.log(LogLevel.DEBUG, "--save took " + ((System.currentTimeMillis() - startTime) / 1000.0) + " seconds");
            return wrapper.getRequestId();
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Does nothing for a null id or a request that no longer exists, since getRequestIfExists
     * returns null in both cases.
     */
    public void deleteRequest(Integer requestId) throws AppException {
        Request req = getRequestIfExists(requestId);
        if (req != null) {
            Home.delete(req, this.rsc);
        }
    }

    public Request getRequestIfExists(Integer requestId) throws AppException {
        if (requestId != null) {
            try {
                return (Request) Home.load(Request.class, requestId, this.rsc);
            } catch (AppException ae) {
                // Only the ENTITY_NOT_FOUND message name maps to null; any other load failure
                // propagates unchanged.
                if (ae.getMessageName().equals("ENTITY_NOT_FOUND")) {
                    return null;
                } else {
                    throw ae;
                }
            }

        }
        return null;
    }

    /**
     * The result holds required header tokens in slot 0 and detail tokens in slot 1, merged from
     * the status-dependence query and the required fields of user-data parameter set 208. The same
     * array is both cached and returned, so a caller that changes the lists also changes what
     * later calls see. Tokens found by both sources are not merged and appear twice.
     */
    public List[] getRequestRequiredFields(Integer requestId, Integer reqType) throws AppException {
        // A cache hit skips the database and the plugin completely.
        if (this.requiredFieldsCache.get(reqType) != null) {
            return (List[]) this.requiredFieldsCache.get(reqType);
        }
        List[] ret = new List[2];
        ArrayList requiredHeaderFields = new ArrayList();
        ArrayList requiredDetailFields = new ArrayList();
        ret[0] = requiredHeaderFields;
        ret[1] = requiredDetailFields;
        ConnectionHolder c = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            // The connection comes from the holder; the finally block closes the result set and
            // statement and then cleans up the holder, whether or not the query fails.
            c.setup(this.rsc);
            Connection conn = c.con;
            ps = new ParameterizedStatement(conn, SELECT_STATUS_DEPENDENCE);
            ps.setInt("reqTypeId", reqType.intValue());
            rs = ps.executeQuery();
            while (rs.next()) {
                String token = rs.getString("token");
                String headerFieldFlag = rs.getString("header_field_flag");
                // Only the flag "Y" marks a header field; every other value sends the token to the
                // detail list.
                if (headerFieldFlag.equals("Y")) {
                    requiredHeaderFields.add(token);
                } else {
                    requiredDetailFields.add(token);
                }
            }

            UserDataCapsule udCap = new UserDataCapsule();
            udCap.setFieldAt(UserDataCapsule.PARAMETER_SET_ID, new Integer(208));
            udCap.setFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);

            UserDataPacket udPacket = null;
            // The "Base" plugin supplies the user-data fields; non-required ones are skipped, and
            // the rest are split by header type, just like the query rows.
            RemoteBasePlugin plugin = (RemoteBasePlugin) this.rsc.getServerPlugin("Base");
            udPacket = plugin.loadUserData(udCap);
            Iterator fieldsIter = udPacket.getFields().iterator();
            while (fieldsIter.hasNext()) {
                Field f = (Field) fieldsIter.next();
                if (!f.isRequired())
                    continue;
                if (f.isRequestHeaderTypeField()) {
                    requiredHeaderFields.add(f.getParameterToken());
                } else {
                    requiredDetailFields.add(f.getParameterToken());
                }
            }
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            c.cleanup();
        }
        // Storing only after the try block completes means a failed lookup is never cached and the
        // next call retries it.
        this.requiredFieldsCache.put(reqType, ret);
        return ret;
    }

    /**
     * Returns true as soon as any token has no field on the existing request. With a null request
     * id, any non-empty token list counts as unresolved, and an empty list gives false.
     */
    public boolean hasUnresolvedField(Integer requestId, List tokens) throws AppException {
        try {
            if (requestId != null) {

                RequestWrapper wrapper = new RequestWrapper(new OpenAPIContext(this.logonPacket));
                wrapper.initExisting(requestId);
                Iterator tokensIter = tokens.iterator();
                while (tokensIter.hasNext()) {
                    String token = (String) tokensIter.next();
                    if (wrapper.getField(token) == null) {
                        return true;
                    }
                }
                return false;
            } else {
                return !tokens.isEmpty();
            }
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Copies the current values of ORDER_ tokens from an existing request into the caller's map,
     * so the map must be mutable. The map is keyed by the bare token, while values are read under
     * the REQ. or REQD. prefix. A detail token overwrites a header entry with the same name, and a
     * null id changes nothing.
     */
    public void updateOrderTokens(Integer requestId, Map orderTokens) throws AppException {
        try {
            if (requestId != null) {
                RequestWrapper wrapper = new RequestWrapper(new OpenAPIContext(this.logonPacket));
                wrapper.initExisting(requestId);
                List[] requestFields = getRequestFields(wrapper);
                String token, tokenPrefix;
                Iterator headerFieldsIter = requestFields[0].iterator();
                while (headerFieldsIter.hasNext()) {
                    token = (String) headerFieldsIter.next();
                    tokenPrefix = "REQ.";
                    if (token.startsWith("ORDER_")) {
                        Object value = wrapper.getFieldValue(tokenPrefix + token);
                        orderTokens.put(token, value);
                    }
                }
                Iterator detailFieldsIter = requestFields[1].iterator();
                while (detailFieldsIter.hasNext()) {
                    token = (String) detailFieldsIter.next();
                    tokenPrefix = "REQD.";
                    if (token.startsWith("ORDER_")) {
                        Object value = wrapper.getFieldValue(tokenPrefix + token);
                        orderTokens.put(token, value);
                    }
                }
            }
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Re-runs field filling on an existing request and saves it. SERVICE_, CATALOG_ and KNTA_SRC_
     * fields are overwritten; ORDER_ and DESCRIPTION fields keep any value they already hold.
     */
    public void updateRequestFields(Integer requestId, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens, UserCredentials uc)
            throws AppException {
        try {
            if (requestId != null) {
                RequestWrapper wrapper = new RequestWrapper(new OpenAPIContext(this.logonPacket));
                wrapper.initExisting(requestId);
                autoPopulateRequestFields(wrapper, catalog, srcItem, orderTokens, fgTokens, uc);
                wrapper.save();
            }
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Header tokens are applied before detail tokens; for example, header token SERVICE_NAME is
     * written to "REQ.SERVICE_NAME" and a detail one to "REQD.SERVICE_NAME".
     */
    private void autoPopulateRequestFields(RequestWrapper wrapper, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens,
            UserCredentials uc) throws AppException {

        String token, tokenPrefix;

        List[] requestFields = getRequestFields(wrapper);

        Iterator headerFieldsIter = requestFields[0].iterator();
        while (headerFieldsIter.hasNext()) {
            token = (String) headerFieldsIter.next();
            tokenPrefix = "REQ.";
            checkAndApplyField(wrapper, token, tokenPrefix, srcItem, catalog, orderTokens, fgTokens, uc);
        }

        Iterator detailFieldsIter = requestFields[1].iterator();
        while (detailFieldsIter.hasNext()) {
            token = (String) detailFieldsIter.next();
            tokenPrefix = "REQD.";
            checkAndApplyField(wrapper, token, tokenPrefix, srcItem, catalog, orderTokens, fgTokens, uc);
        }

    }

    /**
     * The prefix chooses the source: SERVICE_ comes from the service item, CATALOG_ from the
     * catalog, ORDER_ from orderTokens, KNTA_SRC_ from fgTokens and DESCRIPTION from the item's
     * short description. Tokens matching none of these are left untouched. The service item and
     * catalog must be non-null whenever a matching token exists.
     */
    private void checkAndApplyField(RequestWrapper wrapper, String token, String tokenPrefix, ServiceItem srcItem, ServiceCatalog catalog,
            Map orderTokens, Map fgTokens, UserCredentials uc) throws AppException {
        if (token.startsWith("SERVICE_")) {
            // The prefix is cut off to name the attribute, so SERVICE_COST reads attribute "COST"
            // from the item.
            Object value = srcItem.getAttribute(token.substring(("SERVICE_").length()), uc);
            wrapper.applyField(tokenPrefix + token, value, true);

        } else if (token.startsWith("CATALOG_")) {
            Object value = catalog.getAttribute(token.substring(("CATALOG_").length()), uc);
            wrapper.applyField(tokenPrefix + token, value, true);
        } else if (token.startsWith("ORDER_")) {
            Object value = orderTokens.get(token);
            // Applied only when the field is still empty, so a value already on the request
            // survives; a token absent from orderTokens applies null.
            if (wrapper.getFieldValue(tokenPrefix + token) == null) {
                wrapper.applyField(tokenPrefix + token, value, true);
            }
        } else if (token.startsWith("KNTA_SRC_")) {
            // A key missing from fgTokens applies null through applyField.
            Object value = fgTokens.get(token);
            String reducedToken = tokenPrefix + token;
            if (value instanceof CodeString) {
                // CodeString values are applied without validation
                wrapper.applyFieldNoValidate(reducedToken, (CodeString) value, true);
            } else {
                wrapper.applyField(reducedToken, value, true);
            }
        } else if (token.equals("DESCRIPTION")) {
            Object value = srcItem.getShortDescription();
            if (wrapper.getFieldValue(tokenPrefix + token) == null) {
                wrapper.applyField(tokenPrefix + token, value, false);
            }
        }
    }

    /**
     * Splits the wrapper's fields by header type into slot 0 for header tokens and slot 1 for
     * detail tokens, keeping the order of wrapper.getFields().
     */
    private List[] getRequestFields(RequestWrapper wrapper) throws AppException {
        List[] ret = new List[2];
        ArrayList headerFields = new ArrayList();
        ArrayList detailFields = new ArrayList();
        ret[0] = headerFields;
        ret[1] = detailFields;

        List fields = wrapper.getFields();
        Iterator fieldsIter = fields.iterator();
        while (fieldsIter.hasNext()) {
            Field f = (Field) fieldsIter.next();
            if (f.isRequestHeaderTypeField()) {
                headerFields.add(f.getParameterToken());
            } else {
                detailFields.add(f.getParameterToken());
            }
        }
        return ret;
    }

    /**
     * Each id is loaded fresh, and requests already submitted are skipped. A failure stops the
     * loop, and requests submitted before it stay submitted.
     */
    public void submitAll(List requestIds) throws AppException {
        try {
            Iterator requestIdsIter = requestIds.iterator();
            while (requestIdsIter.hasNext()) {
                Integer requestId = (Integer) requestIdsIter.next();
                RequestWrapper wrapper = new RequestWrapper(new OpenAPIContext(this.logonPacket));
                wrapper.initExisting(requestId);
                if (!wrapper.getRequest().isSubmitted()) {
                    wrapper.submit();
                }
            }
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    public Integer submitNewRequest(Integer reqType, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens, UserCredentials uc)
            throws AppException {
        return submitNewChildRequest(reqType, null, catalog, srcItem, orderTokens, fgTokens, uc);
    }

    /**
     * Follows the same path as createNewChildRequest, then submits; submit runs only after save
     * returns without error.
     */
    public Integer submitNewChildRequest(Integer reqType, Integer parentRequestId, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens,
            Map fgTokens, UserCredentials uc) throws AppException {
        try {
            RequestWrapper wrapper = new RequestWrapper(new OpenAPIContext(this.logonPacket));
            long startTime = System.currentTimeMillis();
            wrapper.initNew(reqType);
            long now = System.currentTimeMillis();
            logger.log(LogLevel.DEBUG, "--initWrapper took " + ((now - startTime) / 1000.0) + " seconds");
            autoPopulateRequestFields(wrapper, catalog, srcItem, orderTokens, fgTokens, uc);
            if (parentRequestId != null) {
                Request parentReq = (Request) Home.load(Request.class, parentRequestId, this.rsc);
                String description = parentReq.getDescription();
                wrapper.applyRequestReference(parentRequestId, DBConstants.REF_REQUEST_IS_PARENT, description);
            }
            startTime = System.currentTimeMillis();
            wrapper.save();
            now = System.currentTimeMillis();
            logger.log(LogLevel.DEBUG, "--save took " + ((now - startTime) / 1000.0) + " seconds");
            // Moving startTime forward to the last reading makes each log line time a single step.
            startTime = now;
            wrapper.submit();
            now = System.currentTimeMillis();
            logger.log(LogLevel.DEBUG, "--submit took " + ((now - startTime) / 1000.0) + " seconds");
            startTime = now;
            return wrapper.getRequestId();
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

}
