/*
 * Loads, saves, copies and deletes request header types and their dependent rows through the
 * single shared instance ME. Loading reads the header data bean first, then its section fields,
 * section layouts and entity security. Saving writes the same pieces within one connection holder
 * and commits once at the end. Before an existing type is saved, generatePreparseInfoPacket
 * compares the stored field security tokens and visibility flags with the edited fields, and the
 * result goes into the returned DataPacket. Save, copy and delete each call the audit trigger
 * builder procedure, and save also adds status dependencies for new fields and evicts affected
 * request types from their cache.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.server.FieldAgentImpl;
import com.solbevex.core.field.server.SectionFieldDBAdapter;
import com.solbevex.core.field.server.SectionLayoutDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldGroupUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.SecurityTokenInfo;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestHeaderTypeDataBean;
import com.solbevex.crt.bean.RequestHeaderTypeDataBeanDescriptor;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.packet.RHTFieldSecurityPreparsePacket;
import com.solbevex.sc.bean.Lookup;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class RequestHeaderTypeDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {

    /**
     * The one instance used by callers; the private constructor below stops any other from being
     * created.
     */
    public final static RequestHeaderTypeDBAdapterImpl ME = new RequestHeaderTypeDBAdapterImpl();

    /**
     * Lists the ids of every request type built on one header type, so updateRequestTypes can drop
     * them from the request type cache.
     */
    private final static String SELECT_RT_ID_BY_RHT_ID = "SELECT request_type_id " + "  FROM kcrt_request_types "
            + " WHERE request_header_type_id = ?";

    /**
     * Returns distinct token and security type pairs for enabled fields of one parameter set
     * context, counting only enabled security rows with a non-null token. The first bind is the
     * parameter set id. The second is the header type id, which is matched as text against
     * context_value.
     */
    private final static String SELECT_FIELD_SECURITY_TOKENS = "SELECT distinct fs.token, fs.security_type_code "
            + "FROM knta_field_security fs, knta_parameter_set_fields psf, knta_parameter_set_contexts psc "
            + "WHERE psc.parameter_set_id = ? " + "AND psc.context_value = to_char(?) "
            + "AND psf.parameter_set_context_id = psc.parameter_set_context_id " + "AND psf.enabled_flag = 'Y' "
            + "AND fs.parameter_set_field_id = psf.parameter_set_field_id " + "AND fs.token is not null "
            + "AND fs.enabled_flag = 'Y'";

    /**
     * Returns one row per field of the context, enabled or not, with its visible-to-all and
     * enabled flags; it takes the same two binds as the token query.
     */
    private final static String SELECT_FIELD_VISIBILITY_FLAGS = "SELECT psf.parameter_set_field_id, psf.visible_to_all_flag, "
            + "psf.enabled_flag "
            + "FROM knta_parameter_set_fields psf, knta_parameter_set_contexts psc "
            + "WHERE psc.parameter_set_id = ? "
            + "AND psc.context_value = to_char(?) "
            + "AND psf.parameter_set_context_id = psc.parameter_set_context_id ";

    /**
     * Its name is also passed to LogManager.getCurrentLoggingLevel to pick the debug level for
     * each user.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestHeaderType");

    private RequestHeaderTypeDBAdapterImpl() {
    }

    /**
     * Returns null when no data bean exists for the key; otherwise returns a header type filled
     * with fields, section layouts and entity security, all read through the same connection
     * holder.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        RequestHeaderType reqHT = null;
        ConnectionHolder c = new ConnectionHolder();

        try {
            c.setup(serverCon);

            // The data bean class is resolved on first use and kept in rhtDataBeanClass for later
            // calls.
            DataBeanLoader loader = new DataBeanLoader(c.con, rhtDataBeanClass == null ? (rhtDataBeanClass = loadClass("com.solbevex.crt.bean.RequestHeaderTypeDataBean")) : rhtDataBeanClass,
                    key);

            RequestHeaderTypeDataBean dataBean = (RequestHeaderTypeDataBean) loader.fetchOne();

            if (dataBean == null) {
                return null;
            }

            reqHT = new RequestHeaderType(dataBean);
            // Fields are looked up by parameter set context id, so a header without one fails as
            // an internal error instead of coming back without its fields.
            if (reqHT.getParameterSetContextId() == null) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Parameter set context ID is null.");
            }
            BizBeanCollection fields = SectionFieldDBAdapter.ME.load(reqHT.getParameterSetContextId(), c);
            // Layouts are keyed by the pair of code 39 and the header type key; save writes them
            // back under the same pair.
            BizBeanCollection sectionLayouts = SectionLayoutDBAdapter.ME.load(new Object[] { new Integer(39), key }, c);
            // Links the loaded fields to the loaded section layouts before both are stored on the
            // header type.
            SectionField.mapSectionToFields(sectionLayouts, fields);
            reqHT.setFields(fields);
            reqHT.setSectionLayouts(sectionLayouts);
            reqHT.setEntitySecurity(EntitySecurityAgent.loadEntitySecurity(serverCon, 39, key.intValue()));

            return reqHT;
        } finally {
            // Runs on every exit, including the null return and any exception.
            c.cleanup();
        }

    }

    /**
     * Only the single commit near the end makes the work permanent; any exception skips it, and
     * cleanup still runs. The returned packet holds the preparse packet, the header return packet,
     * the parameter set context id and the ownership result, along with whatever the layout and
     * field saves put into it.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        RequestHeaderType reqHT = (RequestHeaderType) obj;
        ConnectionHolder c = new ConnectionHolder();
        boolean isNewAndHasVisibleFieldSecurity = false;
        boolean locked = false;
        LogLevel logLevel = LogManager
                .getCurrentLoggingLevel(serverCon.getUsername(), rhtAdapterClass == null ? (rhtAdapterClass = loadClass("com.solbevex.crt.server.RequestHeaderTypeDBAdapterImpl")) : rhtAdapterClass, logger
                        .getName());

        try {
            // The lock state is read before setup and passed on to the field group, layout
            // propagation and demand data calls.
            locked = reqHT.isLocked();
            c.setup(serverCon, reqHT);

            // A bean state of 0 is taken to mean the header type has never been stored.
            boolean isNew = reqHT.getBeanState() == 0;

            RHTFieldSecurityPreparsePacket fspPacket = null;

            // The preparse comparison needs stored tokens and flags, so it runs only for existing
            // types. New types instead record whether any field has visible field security, and
            // that value is applied to the new context after the fields are saved.
            if (!isNew) {
                fspPacket = generatePreparseInfoPacket(serverCon, c.con, reqHT);
            } else {
                BizBeanCollection fieldsObj = reqHT.getFields();
                isNewAndHasVisibleFieldSecurity = FieldLevelSecurityUtils.hasVisibleFieldSecurity(fieldsObj);
            }

            DataPacket packet = new DataPacket();
            // For a new type this stores a null preparse entry under the key.
            packet.setObject("RTFieldSecurityPreparsePacket", fspPacket);

            DataBeanTHPersister pers = new DataBeanTHPersister();
            pers.setConnection(c.con);
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);
            // The persister's only custom parameter is the current parameter set context id.
            Object[] customParam = new Object[1];
            customParam[0] = reqHT.getParameterSetContextId();
            DataBeanReturnPacket result = pers.save(reqHT.getDataBean(), customParam);
            packet.setObject("header", result);
            packet.setObject("ParameterSetContextId", result.getInteger("O_PARAMETER_SET_CONTEXT_ID"));
            // Only a new type adopts the context id returned by the persister. The section field
            // save and the visible flag update further on use it, so this must come before them.
            if (isNew) {
                reqHT.setParameterSetContextId(result.getInteger("O_PARAMETER_SET_CONTEXT_ID"));
            }
            // Applying the return packet before reading the id lets the following steps use the
            // values the persister returned.
            reqHT.getDataBean().applyReturnPacket(result);
            logger.log(LogLevel.DEBUG, "saved Request Header Type: " + reqHT.getRequestHeaderTypeName(), serverCon.getUsername());

            int rhtID = reqHT.getRequestHeaderTypeId();
            // Saved under the same pair of code 39 and header type id that load uses.
            SectionLayoutDBAdapter.ME.save(reqHT.getSectionLayouts(), new Integer(39), new Integer(rhtID), packet, c);

            List hdrTypesFieldGroupCaps = reqHT.getFieldGroups();

            // Field groups are saved only when the caller has set them on the header type.
            if (hdrTypesFieldGroupCaps != null) {
                FieldGroupAgent.saveHeaderTypeFieldGroups(serverCon, c.dbs, locked, new Integer(rhtID), hdrTypesFieldGroupCaps);
            }

            BizBeanCollection fields = reqHT.getFields();
            SectionFieldDBAdapter.ME.save(fields, reqHT.getParameterSetContextId(), packet, c);
            // Layouts are pushed to request types only after the section fields for this header
            // are saved.
            FieldAgentImpl.ME.propagateLayoutsToRequestTypes(c, locked, reqHT.getSectionLayouts(), new Integer(rhtID));

            if (isNew) {
                // Runs only for new types, using the flag captured before anything was written.
                FieldLevelSecurityUtils.setParameterSetContextVisibleFlag(serverCon, c.con, reqHT.getParameterSetContextId(), isNewAndHasVisibleFieldSecurity);
            }

            // Read from the packet after the layout and field saves, which were given that packet.
            // updateRequestTypes uses it to map new fields' keys to stored ids.
            Map fieldIDMap = (Map) packet.getObject("FieldIDMap");
            updateRequestTypes(serverCon, c.con, reqHT.getFields(), fieldIDMap, rhtID);

            Object ownershipResult = EntitySecurityAgent.saveEntitySecurity(serverCon, c.dbs, true, reqHT.getEntitySecurity(), 39, rhtID);
            packet.setObject("ownership", ownershipResult);

            // "N" marks a save; delete passes "Y" for each removed key.
            updateRequestHeaderAuditTrigger(serverCon, c.con, reqHT.getRequestHeaderTypeId(), reqHT.getLastUpdatedBy(), "N");

            // The demand data refresh is needed only when at least one field used by a demand set
            // changed storage; the loop stops at the first such field.
            boolean updateDemandData = false;
            if (fields != null) {
                for (int i = 0; i < fields.size(); i++) {
                    Field f = (Field) fields.get(i);
                    if (f.isUsedByDemandSet() && f.isStorageChanged()) {
                        updateDemandData = true;
                        break;
                    }
                }
            }
            // Skipped for ids that are not positive, even if a demand field changed.
            if (rhtID > 0 && updateDemandData) {
                AgentUtils.runCallableStatement(serverCon, "KDEM_UTIL.UPD_DEM_DATA_FOR_REQ_HDR_TYPE", c.dbs, locked, new RequestHeaderTypePostSaveProcessor(new Integer(rhtID), serverCon.getUserID()));
            }

            // The single commit for the whole save, reached only if every step above succeeded.
            c.commit();

            return packet;
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            c.cleanup();
        }
    }

    /**
     * Access to the source is checked before any connection is opened. The source is loaded
     * through Home, its data bean is cloned and renamed to newInfo, and the clone is persisted
     * with the COPY event and committed. The audit trigger is then built in a second setup of the
     * same holder, and the copy is loaded fresh and returned.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        LogLevel logLevel = LogManager
                .getCurrentLoggingLevel(serverCon.getUsername(), rhtAdapterClass == null ? (rhtAdapterClass = loadClass("com.solbevex.crt.server.RequestHeaderTypeDBAdapterImpl")) : rhtAdapterClass, logger
                        .getName());
        ConnectionHolder c = new ConnectionHolder();

        // A user without access to the source type gets COPY_ACCESS_DENIED before anything is read
        // or written.
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 39, key
                .intValue())) {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(39) });
        }

        BizObject reqType = Home.load(rhtBeanClass == null ? (rhtBeanClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")) : rhtBeanClass, key, serverCon);
        RequestHeaderTypeDataBean bean = (RequestHeaderTypeDataBean) reqType.getDataBean().deepClone();
        DataBeanReturnPacket result = null;

        try {
            c.setup(serverCon);
            // newInfo must be a String holding the new name; any other type raises
            // ClassCastException.
            bean.setRequestHeaderTypeName((String) newInfo);

            DataBeanTHPersister pers = new DataBeanTHPersister();
            pers.setEvent("COPY");
            pers.setConnection(c.con);
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);
            // The custom parameter is the clone's parameter set context id, carried over from the
            // source.
            result = pers.save(bean, new Object[] { bean.getParameterSetContextId() });

            c.commit();
        } finally {
            c.cleanup();
        }
        logger.log(LogLevel.DEBUG, "Copy created new RequestHeaderType: " + bean.getRequestHeaderTypeName(), serverCon.getUsername());

        try {
            // The holder is set up again because the first setup was cleaned up after the commit;
            // the new type's id comes from the persister's result.
            c.setup(serverCon);
            updateRequestHeaderAuditTrigger(serverCon, c.con, result.getPrimaryKey(), serverCon.getUserID(), "N");
        } finally {
            c.cleanup();
        }

        // Reloads through Home so the caller gets the stored copy with its dependent data rather
        // than the bare cloned bean.
        return Home.load(rhtBeanClass == null ? (rhtBeanClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")) : rhtBeanClass, result.getPrimaryKey(), serverCon);
    }

    /**
     * Requires a transaction context with a pool id. Every key is checked before anything is
     * deleted, so one default or inaccessible key aborts the whole call.
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {

        if (tx == null || tx.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }

        // Make sure we don't delete the default request header type
        Lookup defaultRHT = RequestHeaderFieldAgent.getDefaultRequestHeaderTypeLookup(serverCon);
        // The default header type is identified by parsing its lookup code as an int; a
        // non-numeric code throws NumberFormatException.
        int defaultId = Integer.parseInt(defaultRHT.getLookupCode());
        int i;

        List l = new ArrayList(keys.length);

        // Example: keys [5, 7] with default id 7 throws REQUEST_HEADER_TYPE_IS_DEFAULT at the
        // second key, and key 5 is not deleted.
        for (i = 0; i < keys.length; i++) {
            if (keys[i].intValue() == defaultId) {
                throw new AppException("KCRT_Messages", "REQUEST_HEADER_TYPE_IS_DEFAULT", new String[] { defaultRHT.getMeaning() });
            }

            if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 39, keys[i]
                    .intValue())) {
                throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(39) });
            }

            l.add(keys[i]);
        }

        ConnectionHolder c = new ConnectionHolder();

        try {
            // Uses the caller's transaction context rather than opening a separate one.
            c.setup(serverCon, tx);

            DataBeanTHDeleter deleter = new DataBeanTHDeleter(RequestHeaderTypeDataBeanDescriptor.ME);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(), rhtAdapterClass == null ? (rhtAdapterClass = loadClass("com.solbevex.crt.server.RequestHeaderTypeDBAdapterImpl")) : rhtAdapterClass, logger
                    .getName()));

            // All validated keys are deleted in one call on the collected list.
            deleter.delete(l);
            c.commit();
            // The audit trigger runs with delete flag "Y" for each key, after the commit above.
            for (i = 0; i < keys.length; i++) {
                updateRequestHeaderAuditTrigger(serverCon, c.con, keys[i], serverCon.getUserID(), "Y");
            }
        } finally {
            c.cleanup();
        }
    }

    /**
     * Does nothing when fields is null. Otherwise it adds status dependency rows for new fields,
     * removes them for removed fields, and evicts the header's request types from the cache when
     * any field needed saving.
     */
    private static void updateRequestTypes(ServerConnectionImpl serverCon, Connection dbCon, BizBeanCollection fields, Map fieldIDMap, int rhtID) throws SQLException, AppException {

        if (fields != null) {
            List newFieldIds = new ArrayList();
            List deletedFieldIds = new ArrayList();
            // Captured before the dependency rows are written, so the cache eviction decision
            // reflects the caller's edits.
            boolean isAnyCapDirty = fields.requiresSaving();

            Iterator fieldIterator = fields.iterator();
            while (fieldIterator.hasNext()) {
                Field f = (Field) fieldIterator.next();
                if (f.isNew()) {
                    // A new field's key is mapped through fieldIDMap to its stored id; a key with
                    // no entry adds null to the list.
                    newFieldIds.add(fieldIDMap.get(f.getPrimaryKey()));
                }
            }

            Iterator removedFieldIterator = fields.getRemovedBizBeanIterator();
            while (removedFieldIterator.hasNext()) {
                Field f = (Field) removedFieldIterator.next();
                // Removed fields contribute their stored parameter set field ids, whose dependency
                // rows are deleted below.
                deletedFieldIds.add(f.getParameterSetFieldId());
            }

            List newStatusDependencyCaps = FieldGroupUtils.createStatusDependencies(dbCon, newFieldIds, rhtID, serverCon.getUserID());

            // Batches the new dependency capsules into KCRT_FIELD_DEPENDENCIES, with ids taken
            // from KCRT_FIELD_DEPENDENCIES_S.
            BatchUpdate batch = new BatchUpdate(RequestTypeStatusDependenceCapsule.COL_INFO, "KCRT_FIELD_DEPENDENCIES", "KCRT_FIELD_DEPENDENCIES_S", 0, RequestTypeStatusDependenceCapsule
                    .getIgnoreColumns(), null);
            for (int i = 0; i < newStatusDependencyCaps.size(); i++) {
                batch.addBatch(dbCon, (RequestTypeStatusDependenceCapsule) newStatusDependencyCaps.get(i));
            }

            try {
                batch.saveBatch(dbCon, true);
            } catch (OptimisticLockingException ole) {
                // An optimistic locking failure on the batch is surfaced as an AppException.
                throw new AppException(ole);
            }

            FieldGroupUtils.deleteStatusDependencies(dbCon, deletedFieldIds);

            if (isAnyCapDirty) {
                // Get request categories and remove from cache.
                List requestTypes = AgentUtils.runPSQuery(serverCon, SELECT_RT_ID_BY_RHT_ID, new String[] { String.valueOf(rhtID) }, AgentUtils.getIntegerConstructor());
                ListIterator li = requestTypes.listIterator();
                while (li.hasNext()) {
                    RequestTypeDBAdapterImpl.ME.getCache().remove(li.next());
                }
            }
        }
    }

    /**
     * Collects the field security token and visibility changes of the header type's fields into a packet for the
     * methods that later process the security tokens.
     */
    private static RHTFieldSecurityPreparsePacket generatePreparseInfoPacket(ServerConnectionImpl serverCon, Connection dbCon, RequestHeaderType reqHT) throws AppException {

        RHTFieldSecurityPreparsePacket fspPacket = new RHTFieldSecurityPreparsePacket();

        Set newTokenSecs = new HashSet();
        Set oldTokenSecs = new HashSet();
        List configChangedFields = new ArrayList();
        Set configChangedTokens = new HashSet();

        // Since we don't just want to look for changes of x number of fields, but also changes in the visible flag from whatever it was to that of the
        // caps - let's load the current state of those flags and check on each cap to see if the value changed.
        Map visibilityMap = new HashMap();
        Set notVisibleFieldSet = new HashSet();
        boolean hasVisibilitySecurity = false;
        boolean hasVisibleSecurityChangedFields = false;

        BizBeanCollection fields = reqHT.getFields();
        // A null or empty field collection leaves every set empty and both flags false, and only
        // hasFieldChanges records false.
        if (fields != null && fields.size() != 0) {

            fspPacket.setHasFieldChanges(true);

            int requestHeaderTypeID = reqHT.getRequestHeaderTypeId();

            PreparedStatement pstmt = null;
            try {
                pstmt = dbCon.prepareStatement(SELECT_FIELD_SECURITY_TOKENS);
                // Both queries bind 217 as the parameter set id and the header type id as the
                // context value.
                pstmt.setInt(1, 217);
                pstmt.setInt(2, requestHeaderTypeID);

                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    // The stored pairs are kept in a set so the scan below can tell which token
                    // and type pairs are new.
                    oldTokenSecs.add(new SecurityTokenInfo(rs.getString(1), rs.getString(2)));
                }
                rs.close();
                pstmt.close();
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                // hardClose covers the paths that throw before the explicit close.
                DBUtils.hardClose(pstmt);
            }

            try {
                pstmt = dbCon.prepareStatement(SELECT_FIELD_VISIBILITY_FLAGS);
                pstmt.setInt(1, 217);
                pstmt.setInt(2, requestHeaderTypeID);

                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    Integer fieldID = new Integer(rs.getInt(1));
                    String visibleFlag = rs.getString(2);
                    String enabledFlag = rs.getString(3);
                    visibilityMap.put(fieldID, visibleFlag);
                    // The set starts with every stored field that is enabled but hidden. The loop
                    // below removes fields that were edited to visible or disabled.
                    if ("N".equals(visibleFlag) && "Y".equals(enabledFlag)) {
                        notVisibleFieldSet.add(fieldID);
                    }
                }
                rs.close();
                pstmt.close();
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                DBUtils.hardClose(pstmt);
            }

            for (Iterator i = fields.iterator(); i.hasNext();) {
                Field field = (Field) i.next();

                // No changes made? Then let's go to the next cap.
                if (!field.requiresSaving()) {
                    continue;
                }
                Integer fieldID = field.getParameterSetFieldId();

                boolean visibleFlag = field.isVisibleToAll();
                boolean isFieldDisabled = !field.isEnabled();
                // Once any enabled, changed field is hidden, the flag is true and the set is no
                // longer updated, because the final set check runs only while the flag is false.
                if (!hasVisibilitySecurity) {
                    if (!isFieldDisabled) {
                        if (!visibleFlag) {
                            hasVisibilitySecurity = true;
                        } else {
                            // field is visible to all
                            notVisibleFieldSet.remove(fieldID);
                        }
                    } else {
                        // disabled fields don't count as hidden
                        notVisibleFieldSet.remove(fieldID);
                    }
                }

                // Let us check if any of the fields which were visible, are
                // changed to hidden OR any of the hidden, changed to shown.
                // Once found a single case, we look no further.
                if (!hasVisibleSecurityChangedFields) {
                    // New fields have no stored flag to compare against, so only existing fields
                    // can trigger this.
                    if (!field.isNew()) {
                        String oldVisibleValue = (String) visibilityMap.get(fieldID);
                        // Example: stored "N" with the field now visible gives false != true, so a
                        // visibility change is recorded; stored "Y" with the field still visible
                        // gives true == true, so none is.
                        if (("Y".equals(oldVisibleValue)) != visibleFlag) {
                            hasVisibleSecurityChangedFields = true;
                        }
                    }
                }

                // We don't care about tokens on fields which are disabled.
                if (isFieldDisabled) {
                    // Disabled fields still took part in the visibility checks above, but they add
                    // no tokens.
                    continue;
                }

                // Remember existing fields whose storage or token changed.
                if (!field.isNew() && (field.isStorageChanged() || field.isTokenChanged())) {
                    configChangedFields.add(field.getParameterSetFieldId());
                    configChangedTokens.add(field.getParameterToken());
                }

                List securities = field.getFieldSecurityCapsules();
                if (securities == null) {
                    continue;
                }
                for (Iterator j = securities.iterator(); j.hasNext();) {
                    FieldSecurityCapsule securityCap = (FieldSecurityCapsule) j.next();
                    // skip deleted and disabled security entries
                    if (securityCap.isDeleted() || "N".equals(securityCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG))) {
                        continue;
                    }
                    String token = (String) securityCap.getFieldAt(FieldSecurityCapsule.TOKEN);
                    String securityType = (String) securityCap.getFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE);
                    // Only non-empty tokens count, and a pair already stored is not reported as
                    // new.
                    if (token != null && !"".equals(token)) {
                        SecurityTokenInfo tokenInfo = new SecurityTokenInfo(token, securityType);
                        if (!oldTokenSecs.contains(tokenInfo)) {
                            newTokenSecs.add(tokenInfo);
                        }
                    }
                }
            }

            if (!hasVisibilitySecurity) {
                // Removed fields are dropped from the hidden set so a deleted hidden field does
                // not mark the type as having visibility security.
                for (Iterator j = fields.getRemovedBizBeanIterator(); j.hasNext();) {
                    Field field = (Field) j.next();
                    Integer fieldID = field.getParameterSetFieldId();
                    //remove the visible field id, otherwise it will show the deleted fields.
                    notVisibleFieldSet.remove(fieldID);
                }
            }

            if (!hasVisibilitySecurity) {
                //check notVisibleSet data now.
                hasVisibilitySecurity = !notVisibleFieldSet.isEmpty();
            }
        } else {
            fspPacket.setHasFieldChanges(false);
        }

        // If any field's configuration changed, add the stored tokens of those
        // fields to the changed tokens set as well.
        if (configChangedFields.size() > 0) {

            // Reloads the stored header type through Home to read the tokens the changed fields
            // had before this edit.
            RequestHeaderType oldRHT = (RequestHeaderType) Home.load(rhtBeanClass == null ? (rhtBeanClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")) : rhtBeanClass, reqHT
                    .getPrimaryKey(), serverCon);

            BizBeanCollection oldFields = oldRHT.getFields();
            for (Iterator j = oldFields.iterator(); j.hasNext();) {
                Field oldField = (Field) j.next();
                Integer oldFieldID = oldField.getParameterSetFieldId();
                String oldFieldToken = oldField.getParameterToken();

                // Adds each changed field's old token, so the changed set holds both the old and
                // new token of a renamed field.
                if (configChangedFields.contains(oldFieldID)) {
                    configChangedTokens.add(oldFieldToken);
                }
            }

        }

        // Final step.
        fspPacket.setChangedTokens(configChangedTokens);
        // The new token pairs go into the packet whether or not the field list was empty.
        fspPacket.setNewTokenSecurities(newTokenSecs);
        fspPacket.setHasVisibleSecurityChangedFields(hasVisibleSecurityChangedFields);
        fspPacket.setHasVisibilitySecurity(hasVisibilitySecurity);
        return fspPacket;
    }

    /**
     * Public form of the audit trigger call with the delete flag fixed to "N".
     */
    public static CallableStatementResults updateRequestHeaderAuditTrigger(ServerConnectionImpl serverCon, Connection dbCon, Integer request_header_type_id, Integer last_updated_by)
            throws AppException {
        return updateRequestHeaderAuditTrigger(serverCon, dbCon, request_header_type_id, last_updated_by, "N");
    }

    /**
     * Calls KCRT_AUDIT.BUILD_AUDIT_TRIGGER_RHT with the header type id, the user id and the delete
     * flag. The statement info is built in debug form when the user's level is DEBUG or above.
     */
    protected static CallableStatementResults updateRequestHeaderAuditTrigger(ServerConnectionImpl serverCon, Connection dbCon, Integer rhtID, Integer lastUpdatedBy, String delete)
            throws AppException {
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, rhtAdapterClass == null ? (rhtAdapterClass = loadClass("com.solbevex.crt.server.RequestHeaderTypeDBAdapterImpl")) : rhtAdapterClass,
                logger.getName());

        try {
            final CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_AUDIT.BUILD_AUDIT_TRIGGER_RHT", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            csi.setInt(cs, 1, rhtID);
            csi.setInt(cs, 2, lastUpdatedBy);
            csi.setString(cs, 3, delete);

            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // A nonzero O_MESSAGE_TYPE from the procedure becomes an AppException carrying the
            // procedure results.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }
            cs.close();
            // Nulled after a normal close; hardClose in the finally block handles the paths that
            // throw before this point.
            cs = null;
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(cs);
        }

        return csr;
    }

    /**
     * Supplies the inputs for the demand data procedure run after a save: the header type id, the
     * user id and the userDebug value it is handed.
     */
    private static class RequestHeaderTypePostSaveProcessor implements CallableStatementPreparer {

        Integer rhtID;
        Integer userID;

        public RequestHeaderTypePostSaveProcessor(Integer rhtID, Integer userID) {
            this.rhtID = rhtID;
            this.userID = userID;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
            csi.setInt(cs, 1, rhtID);
            csi.setInt(cs, 2, userID);
            csi.setInt(cs, 3, userDebug);
        }

    }

    /**
     * Filled on first use by the conditional expressions that call loadClass, then reused.
     */
    static Class rhtDataBeanClass;
    static Class rhtAdapterClass;
    static Class rhtBeanClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers of the lazy
     * lookups need no checked exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
