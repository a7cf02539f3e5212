/*
 * Loads, saves, copies and deletes request types, each held as a RequestType business object built
 * from a data bean plus many dependent parts supplied by sub-agents and other adapters. load reads
 * the data bean on one pooled connection, then adds statuses, sub types, restrictions, help,
 * section layouts and the merged request type and header type fields; rules, commands, ownership
 * and notifications are loaded after that connection is released. save writes the data bean first,
 * so a new type gets its key and parameter set context, then writes each dependent part in order
 * on the same holder and commits once. After the commit, save, copy and delete each rebuild the
 * audit trigger on a separate session. The static Class fields are filled lazily through
 * classForName and shared by every method.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.server.SectionFieldDBAdapter;
import com.solbevex.core.field.server.SectionLayoutDBAdapter;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.help.server.HelpDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.EntityRestrictionSubAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.ResultColumnsAgent;
import com.solbevex.core.server.RulesAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.SecurityTokenInfo;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.RequestTypeDataBean;
import com.solbevex.crt.bean.RequestTypeDataBeanDescriptor;
import com.solbevex.crt.bean.RequestTypeSecurity;
import com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule;
import com.solbevex.crt.packet.RTSecurityPreparsePacket;
import com.solbevex.crt.util.RequestSearchUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Deals with the persistence of a Request Type: loading, saving, copying and deleting request types.
 */
public class RequestTypeDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
    /**
     * The private constructor leaves this as the only instance that code outside the class can
     * obtain.
     */
    public static final RequestTypeDBAdapterImpl ME = new RequestTypeDBAdapterImpl();

    /**
     * Returns a row only if the stored request type still points at the given header type id, so
     * an empty result tells save that the header type was changed in the edit.
     */
    private final static String SELECT_RHTID_FROM_RT = "SELECT REQUEST_HEADER_TYPE_ID " + "FROM KCRT_REQUEST_TYPES " + "WHERE REQUEST_TYPE_ID = ? " + "AND REQUEST_HEADER_TYPE_ID = ?";

    /**
     * Collects the distinct token and security type pairs already stored for the request type:
     * from enabled field securities on enabled fields of the context whose value is the request
     * type id, and from the request type security rows. Both placeholders take the same request
     * type id.
     */
    private final static String SELECT_SECURITY_TOKENS = "SELECT distinct fs.token, fs.security_type_code "
            + "FROM knta_field_security fs, knta_parameter_set_fields psf, knta_parameter_set_contexts psc "
            + "WHERE psc.parameter_set_id = 213 " + "AND psc.context_value = to_char(?) "
            + "AND psf.parameter_set_context_id = psc.parameter_set_context_id " + "AND psf.enabled_flag = 'Y' "
            + "AND fs.parameter_set_field_id = psf.parameter_set_field_id " + "AND fs.token is not null "
            + "AND fs.enabled_flag = 'Y'" + "UNION " + "SELECT distinct rts.token, rts.security_type_code "
            + "FROM kcrt_request_type_security rts " + "WHERE rts.request_type_id = ?" + "AND rts.token is not null ";

    /**
     * Reads the stored visible-to-all and enabled flags of every field in the request type's
     * context, so generatePreparseInfoPacket can compare them with the edited fields.
     */
    private final static String SELECT_FIELD_VISIBILITY_FLAGS = "SELECT psf.parameter_set_field_id, psf.visible_to_all_flag, psf.enabled_flag "
            + "FROM knta_parameter_set_fields psf, knta_parameter_set_contexts psc "
            + "WHERE psc.parameter_set_id = 213 " + "AND psc.context_value = to_char(?) "
            + "AND psf.parameter_set_context_id = psc.parameter_set_context_id ";

    /**
     * Its name is also the key passed to LogManager.getCurrentLoggingLevel, which sets the
     * per-user debug level in save, copy, delete and the audit trigger call.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestType");

    /**
     * This field and the three below cache Class objects. Each use site calls classForName only
     * while the field is still null, then keeps the result.
     */
    static Class requestHeaderTypeClass;

    static Class requestTypeDataBeanClass;

    static Class requestTypeDBAdapterImplClass;

    static Class requestTypeClass;

    /**
     * Private so that instances come only through ME.
     */
    private RequestTypeDBAdapterImpl() {
    }

    /**
     * Loads the request header type through Home by the code held in the request type and returns
     * that header type's parameter set context id.
     */
    private static Integer getHeaderTypeContextID(ServerConnectionImpl serverCon, RequestType rt) throws AppException {
        Integer reqHeaderTypeID = rt.getRequestHeaderType().getCodeAsInteger();
        RequestHeaderType rht = (RequestHeaderType) Home.load((requestHeaderTypeClass == null ? requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType") : requestHeaderTypeClass), reqHeaderTypeID, serverCon);
        return rht.getParameterSetContextId();
    }

    /**
     * Builds one rules packet for each field group context linked to the header type, in the order
     * the agent returns them. An empty link list gives an empty result list.
     */
    private static List loadFieldGroupRules(ServerConnectionImpl serverCon, Integer reqHeaderTypeID) throws AppException {
        List linkedFieldGroupContextIDs = FieldGroupAgent.getLinkedFieldGroupContexts(serverCon, reqHeaderTypeID);
        List fieldGroupContextPackets = new ArrayList();
        ListIterator li = linkedFieldGroupContextIDs.listIterator();
        while (li.hasNext() == true) {
            Integer contextId = (Integer) li.next();
            fieldGroupContextPackets.add(RulesAgent.loadRules(serverCon, contextId.toString(), false));
        }
        return fieldGroupContextPackets;
    }

    /**
     * Thin wrapper that turns any failure from the search utility into an AppException.
     */
    public static List loadDefaultSelectedColumns(ServerConnectionImpl serverCon, String requestTypeHeaderId) throws AppException {
        try {
            return RequestSearchUtils.getDefaultSelectedColumns(serverCon, requestTypeHeaderId);
        } catch (Exception e) {

            throw new AppException(e);

        }

    }

    /**
     * 
     * Method to load the selected display columns of a request type, falling back to the default selected columns
     * of the request header type
     * 
     * @param serverCon
     * @param userId
     * @param requestHeaderTypeId
     * @param requestTypeId
     * @param allColumns
     * @return a List of the selected display columns
     * @throws AppException
     */
    public static List loadSelectedDisplayColumns(ServerConnectionImpl serverCon, Integer userId, String requestHeaderTypeId, String requestTypeId,
            List allColumns) throws AppException {

        // Stays null when no request type id is given, which sends the method straight to the
        // header type defaults below.
        List result = null;
        try {
            // Columns saved for this request type are stored under the
            // REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS key. save writes the same key through
            // ResultColumnsAgent.
            if (requestTypeId != null)
                result = SearchUtils.getSelectedColumns(serverCon, allColumns, new Integer(requestTypeId), "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS");

            // Falls back when there is no request type id or nothing was saved for it. For
            // example, a request type that has not been saved yet passes a null id and gets the
            // header type's default columns.
            if (result == null || result.size() < 1)
                result = RequestSearchUtils.getDefaultSelectedColumns(serverCon, requestHeaderTypeId);

            return result;
        } catch (Exception e) {
            System.out.println(e);
            throw new AppException(e);

        }

    }

    /**
     * Method to load all displayable columns of a request type
     * 
     * @param serverCon
     * @param requestHeaderTypeId
     * @param requestTypeId
     * @param userDataContextId
     * @return a List of all displayable request type fields
     * @throws AppException
     */
    public static List loadAllDisplayableColumns(ServerConnectionImpl serverCon, String requestHeaderTypeId, String requestTypeId, Integer userDataContextId)
            throws AppException {
        try {
            // The user data context id is passed on unchanged, so the field list can vary by user
            // context as well as by type.
            List result = RequestSearchUtils.getAllDisplayRequestTypeFields(serverCon, requestHeaderTypeId, requestTypeId, userDataContextId);
            return result;
        } catch (Exception e) {

            throw new AppException(e);

        }
    }

    /**
     * Returns null when no data bean exists for the key. Otherwise it returns a fully assembled
     * RequestType with fields, sections, rules, commands, ownership, notifications and entity
     * types set.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        RequestType reqType = null;
        // One holder supplies the connection for all database reads in the try block, and the
        // finally block releases it even on the early null return.
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            DataBeanLoader loader = new DataBeanLoader(c.con, (requestTypeDataBeanClass == null ? requestTypeDataBeanClass = classForName("com.solbevex.crt.bean.RequestTypeDataBean")
                    : requestTypeDataBeanClass), key);
            RequestTypeDataBean dataBean = (RequestTypeDataBean) loader.fetchOne();

            if (dataBean == null)
                return null; // request type does not exist

            // The RequestType wraps the data bean. The sub-agent calls below fill it in place on
            // the same connection.
            reqType = new RequestType(dataBean);

            // load all status information
            RequestTypeStatusSubAgent.getRequestTypeStatuses(serverCon, c.con, key, reqType);

            // load dependent status information if any
            RequestTypeStatusDependenceSubAgent.getStatusDependence(serverCon, c.con, key, reqType);

            // Sub types are loaded after statuses and status dependencies, each writing its own
            // part of reqType.
            RequestTypeSubTypeSubAgent.getRequestSubTypes(serverCon, c.con, key, reqType);

            // The trailing 0 and the key string are passed to the agent unchanged; save reloads
            // the restrictions with the same arguments after writing.
            EntityRestrictionSubAgent.getEntityRestrictionCapsules(serverCon, c.con, key.toString(), 0, reqType);

            // Help beans are looked up by the code 19 and this key, the same code used for section
            // layouts, commands and ownership.
            BizBeanCollection helpBeans = HelpDBAdapter.load(c, new Integer(19), key);
            reqType.setHelp(helpBeans);

            // Get section layouts
            BizBeanCollection sectionLayouts = SectionLayoutDBAdapter.ME.load(new Object[] { new Integer(19), key }, c);

            // Get the request type fields
            BizBeanCollection detailFields = SectionFieldDBAdapter.ME.load(reqType.getParameterSetContextId(), c);

            // Holds the request type's own fields together with the header type's fields. Only the
            // request type's own fields are saved later by save.
            BizBeanCollection allFields = new BizBeanCollection();

            // we need rhtid to retrieve RHTdefaultFields
            Integer rhtId = reqType.getRequestHeaderType().getCodeAsInteger();
            // The header type is loaded through Home rather than on this connection, so it is read
            // independently of the holder's session.
            RequestHeaderType rht = (RequestHeaderType) Home.load((requestHeaderTypeClass == null ? requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType")
                    : requestHeaderTypeClass), rhtId, serverCon);
            // combine request type fields with RH Type fields
            allFields.addAll(detailFields);
            // The header type fields are deep-cloned before the merge, so the section mapping
            // below works on copies rather than on the header type's own field objects.
            allFields.addAll((BizBeanCollection) rht.getFields().deepClone());

            // Runs after both field sets are combined, so header type fields also get mapped to
            // this type's section layouts.
            SectionField.mapSectionToFields(sectionLayouts, allFields);

            // The own-field collection is what save later writes and what
            // generatePreparseInfoPacket scans for security changes.
            reqType.setRequestTypeFields(detailFields);
            reqType.setRequestTypeAndRequestHeaderTypeFields(allFields);
            reqType.setSectionLayouts(sectionLayouts);
        } finally {
            // The connection is released before the remaining loads, which each take only
            // serverCon.
            c.cleanup();
        }

        // load rules information
        reqType.setRulesContextPacket(RulesAgent.loadRules(serverCon, reqType.getParameterSetContextId().toString(), false));
        // Field group rules are keyed by the header type, not by the request type, so they come
        // from the header type's linked contexts.
        reqType.setFieldGroupRulesContextPackets(loadFieldGroupRules(serverCon, reqType.getRequestHeaderType().getCodeAsInteger()));

        // load any commands information
        reqType.setCommands(CommandAgent.loadCommands(serverCon, 19, key));

        // load ownership information
        reqType.setOwnership(EntitySecurityAgent.loadEntitySecurity(serverCon, 19, key.intValue()));

        // Notifications are matched on the request type id as a condition value under the field
        // change condition.
        reqType.setNotifications(NotificationAgent.getNotificationsForConditionValue(serverCon, key.toString(), DBConstants.CRT_NOTIFICATION_ON_FIELD_CHANGE));

        // determine the PMO / PFM entity types from the field groups linked to the header type
        Integer reqHeaderTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
        // Both entity types are reset to -1 first, so a header type with no matching linked group
        // leaves -1.
        List linkedFieldGroups = FieldGroupAgent.getHeaderTypeFieldGroups(serverCon, reqHeaderTypeID);
        reqType.setPFMEntityType(-1);
        reqType.setPMOEntityType(-1);
        if (linkedFieldGroups != null) {
            for (int i = 0; i < linkedFieldGroups.size(); i++) {

                HeaderTypesFieldGroupCapsule htfg = (HeaderTypesFieldGroupCapsule) linkedFieldGroups.get(i);
                int fgID = ((Integer) htfg.getFieldAt(HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID)).intValue();

                // When several groups match, the last one in list order wins. For example, groups
                // 5 then 17 leave the PMO entity type at 17.
                if (fgID == 6 || fgID == 5 || fgID == 7 || fgID == 17) {
                    reqType.setPMOEntityType(fgID);
                }
                if (fgID == 11 || fgID == 12 || fgID == 13) {
                    reqType.setPFMEntityType(fgID);
                }
            }
        }

        // do necessary processing
        reqType.organizeSections();
        // Both steps run last, after every section, field and help bean has been attached.
        reqType.createHelpHashMaps();

        return reqType;
    }

    /**
     * Writes the request type and all its dependent parts through one connection holder and
     * commits once. It then rebuilds the audit trigger and, for updates, fires a server event. The
     * returned packet carries per-part results under string keys.
     */
    protected DataPacket save(final BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        RequestType reqType = (RequestType) obj;

        // The user's logging level for this class sets the debug level of the data bean persister
        // below.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                (requestTypeDBAdapterImplClass == null ? requestTypeDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestTypeDBAdapterImpl")
                        : requestTypeDBAdapterImplClass), logger.getName());

        DBSession dbSession = null;
        DataPacket packet = null;
        // The lock flag is read once and passed to the rules processing and callable statement
        // calls.
        boolean locked = reqType.isLocked();

        boolean updateDemandData = false;

        // Packet that we use to determine any changes to field securities
        RTSecurityPreparsePacket fspPacket = null;

        // Will determine what messages, if any, appear at confirmation
        boolean isRHTnew = false;

        // Whether a new request type has field visibility security
        boolean isNewAndHasVisibleFieldSecurity = false;

        // Read before anything is written; every later branch on new versus existing uses this
        // saved value.
        int beanState = reqType.getBeanState();

        ConnectionHolder c = new ConnectionHolder();
        try {
            // The holder is set up with the object being saved, and it supplies both the DB
            // session and its raw connection.
            c.setup(serverCon, obj);
            dbSession = c.dbs;
            Connection dbCon = c.con;

            // bean state 2: existing request type modified, 0: new request type
            if (beanState == 2) {

                // Determine Field Security Packet
                fspPacket = generatePreparseInfoPacket(serverCon, dbCon, reqType);

                // Check if the RHT has changed
                String requestHeaderTypeId = (String) AgentUtils.runSingularPSQuery(dbCon, SELECT_RHTID_FROM_RT, new String[] { reqType.getRequestTypeId().toString(),
                        reqType.getRequestHeaderType().getCodeAsString() }, new QueryResultConstructor() {

                    // Maps the single row of the header type query to its id string. If no row is
                    // found the query yields null.
                    public Object create(java.sql.ResultSet rs) throws java.sql.SQLException, com.solbevex.core.server.AppException {
                        return rs.getString("REQUEST_HEADER_TYPE_ID");
                    }
                });

                // Null means the stored row no longer has this header type id. For example, a type
                // stored with header type 3 and now saved with 4 finds no row, so the flag is
                // true.
                isRHTnew = (requestHeaderTypeId == null);
                // The header type change flag is stored on the preparse packet, which is only
                // built for existing types.
                fspPacket.setRequestHeaderTypeChanged(isRHTnew);
            } else if (beanState == 0) {
                // For a new type, the visibility check looks only at the fields being saved, since
                // nothing is stored yet to compare with.
                isNewAndHasVisibleFieldSecurity = FieldLevelSecurityUtils.hasVisibleFieldSecurity(reqType.getRequestTypeFields());
            }

            // For a new type fspPacket is still null here, so the packet carries a null under this
            // key.
            packet = new DataPacket();

            packet.setObject("RTSecurityPreparsePacket", fspPacket);

            // Persists the header data bean with the user id and debug level.
            DataBeanTHPersister pers = new DataBeanTHPersister();
            pers.setConnection(dbCon);
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);

            reqType.getDataBean().afterChange();
            // applyReturnPacket copies values assigned by the database, such as a new primary key,
            // back into the bean so every later step uses the real request type id.
            DataBeanReturnPacket result = pers.save(reqType.getDataBean());
            packet.setObject("header", result);
            // pass results back to bean.. especially important when primary
            // key is assigned at time of updating to db
            reqType.getDataBean().applyReturnPacket(result);

            if (beanState == 0) {
                // Only a new type receives a parameter set context from the save. It is stored on
                // the bean and also in the packet, which the rules steps below fall back on.
                Integer newpscid = result.getInteger("P_PARAMETER_SET_CONTEXT_ID");
                reqType.setParameterSetContextId(newpscid);
                packet.setObject("ParameterSetContextId", newpscid);

                // Uses the visibility result computed before the write to set the flag on the
                // newly created context.
                FieldLevelSecurityUtils.setParameterSetContextVisibleFlag(serverCon, dbCon, newpscid, isNewAndHasVisibleFieldSecurity);

            }

            // Point the selected display columns at this request type
            List dispCols = reqType.getSelectedDisplayColumns();
            // Each chosen column is pointed at the request type id, which for a new type is known
            // only after the return packet was applied.
            for (int i = 0; i < dispCols.size(); i++) {
                ResultColumnCapsule cap = (ResultColumnCapsule) dispCols.get(i);
                cap.setFieldAt(ResultColumnCapsule.PARENT_ID, reqType.getRequestTypeId());
            }
            //	save the users selection of display columns 
            ResultColumnsAgent.updateResultColumnCapsules(serverCon, dispCols, reqType.getRequestTypeId(), "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS");

            // Statuses are saved before status dependencies further down, which refer to them.
            RequestTypeStatusSubAgent.saveRequestTypeStatuses(serverCon, dbCon, reqType, packet);

            // Must be saved before the fields in case a DEMAND KEY relies on
            // this section
            SectionLayoutDBAdapter.ME.save(reqType.getSectionLayouts(), new Integer(19), result.getPrimaryKey(), packet, c);

            // Uses the parameter set context id, which for a new type was set from the return
            // packet above.
            SectionFieldDBAdapter.ME.save(reqType.getRequestTypeFields(), reqType.getParameterSetContextId(), packet, c);

            BizBeanCollection fields = reqType.getRequestTypeFields();
            // Stops at the first field that a demand set uses and whose storage changed. The flag
            // runs the demand data update near the end of the transaction.
            if (fields != null) {
                for (int i = 0; i < fields.size(); i++) {
                    Field f = (Field) fields.get(i);
                    if (f.isUsedByDemandSet() && f.isStorageChanged()) {
                        updateDemandData = true;
                        break;
                    }
                }
            }

            // processRow writes the status dependencies and records its results in the shared
            // packet.
            RequestTypeStatusDependenceSubAgent.processRow(serverCon, dbCon, reqType, packet);

            // TODO: FIXME:: point this at a service
            RequestTypeSubTypeSubAgent.saveRequestTypeSubType(serverCon, dbCon, reqType, packet);

            // save entity restrictions
            EntityRestrictionSubAgent.processEntityRestrictions(serverCon, dbCon, reqType, null);

            // save any commands information
            if (reqType.getCommandsRawData() != null) {
                // Commands are written only when raw command data is present, so an unchanged
                // command set is not rewritten.
                packet.setObject("commands", CommandAgent.saveCommands(serverCon, dbCon, 19, reqType.getRequestTypeId(), reqType.getCommandsRawData()));
            }

            // Rules are processed only when raw rules data exists. Only the dirty context packet
            // is sent, against the context id taken from the bean or, failing that, from the
            // packet.
            Integer pscId = reqType.getParameterSetContextId();
            if (reqType.getRulesContextPacketRawData() != null) {
                if (pscId == null) {
                    pscId = (Integer) packet.getObject("ParameterSetContextId");
                }
                packet.setObject("RulesReturnVector", RulesAgent.processRules(serverCon, dbSession, locked, reqType.getRulesContextPacketRawData()
                        .getDirtyContextPacket(), pscId));
            }

            // The request header type changed: fix the header ids in the rules
            if (isRHTnew) {
                // When the header type changed, header ids in the rules are fixed. This replaces
                // any RulesReturnVector stored just above, and NewRHT is always TRUE inside this
                // branch.
                if (pscId == null) {
                    pscId = (Integer) packet.getObject("ParameterSetContextId");
                }
                packet.setObject("RulesReturnVector", RulesAgent.fixHeaderIds(serverCon, dbSession, locked, pscId));
                packet.setObject("NewRHT", isRHTnew ? Boolean.TRUE : Boolean.FALSE);
            }

            // Ownership is saved with the code 19 and the request type id on the holder's DB
            // session.
            packet.setObject("ownership", EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true, reqType.getOwnership(), 19, reqType
                    .getRequestTypeId()));

            // The Hashtable values are copied into a list in enumeration order, which a Hashtable
            // does not fix, before they are passed to the agent.
            Hashtable notificationsToSave = reqType.getNotificationSavePackets();
            if (notificationsToSave != null) {
                ArrayList notificationSavePackets = new ArrayList(notificationsToSave.size());
                if (notificationsToSave != null) {
                    Enumeration e = notificationsToSave.elements();
                    while (e.hasMoreElements()) {
                        NotificationSavePacket nsp = (NotificationSavePacket) e.nextElement();
                        notificationSavePackets.add(nsp);
                    }
                }
                packet.setObject("notifications", NotificationAgent.saveNotificationsForConditionValue(serverCon, dbSession, reqType.getRequestTypeId().toString(),
                        notificationSavePackets));
            }

            // save any request type securities
            if (reqType.getRequestTypeSecurities() != null) {
                // Request type security rows are written with a plain DataBeanPersister on the
                // session's connection, so they join the same transaction.
                DataBeanPersister dbPersister = new DataBeanPersister();
                dbPersister.setConnection(dbSession.getConnection());
                dbPersister.setUserID(serverCon.getUserID());
                BizBeanCollection requestTypeSecurities = reqType.getRequestTypeSecurities();
                DataPacket retRts = RequestTypeSecurityDBAdapter.save(dbPersister, requestTypeSecurities, reqType.getRequestTypeId());
                packet.setObject("requestTypeSecurity", retRts);
            }

            // map field ids for newly added fields
            mapIdsForHelp(reqType, packet);
            // save any documentation
            if (reqType.getHelp() != null) {
                // Help is saved after mapIdsForHelp has replaced temporary field ids using the
                // FieldIDMap that the field save placed in the packet.
                HelpDBAdapter.save(dbCon, serverCon, packet, reqType.getHelp());
            }

            if (updateDemandData) {
                // Runs the demand data update inside this transaction, with the request type id,
                // the user id and the debug level bound by RequestTypePostSaveProcessor.
                AgentUtils.runCallableStatement(serverCon, "KDEM_UTIL.UPD_DEM_DATA_FOR_REQ_TYPE", dbSession, locked, new RequestTypePostSaveProcessor(reqType
                        .getRequestTypeId(), serverCon.getUserID()));
            }
            // Entity restrictions are read back after writing, so the bean returned to the caller
            // holds the stored state.
            EntityRestrictionSubAgent.getEntityRestrictionCapsules(serverCon, dbCon, reqType.getRequestTypeId().toString(), 0, reqType);

            // Field group rules are reloaded for the current header type, which may differ from
            // the one loaded earlier.
            reqType.setFieldGroupRulesContextPackets(loadFieldGroupRules(serverCon, reqType.getRequestHeaderType().getCodeAsInteger()));

            // Only an existing type gets the after-save preparation; new types skip it.
            if (beanState != 0)
                reqType.prepareAfterSave(serverCon);

            // Commit is the last step in the try block, so any exception above leaves it unreached
            // and cleanup runs without committing.
            c.commit();
        } catch (AppException ae) {
            // An AppException is rethrown unchanged; any other exception is wrapped in one.
            throw ae;
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            c.cleanup();
        }
        // Runs after the holder is released, and uses a separate session that the called overload
        // commits on its own.
        updateRequestTypesAuditTrigger(serverCon, reqType.getRequestTypeId(), reqType.getLastUpdatedBy());
        //	if doing an update, fire an event to let subscribers know about the change
        if (beanState != 0)
            serverCon.getServer().fireServerEvent("RI#ISSUETYPE#U", reqType.getRequestTypeId());

        // The packet holds the results of every step, keyed by the names used above.
        return packet;
    }

    /**
     * Build or clean the Audit Trigger based on Request Type attributes
     * 
     * @param serverCon
     * @param request_type_id
     * @throws AppException
     */
    public static CallableStatementResults updateRequestTypesAuditTrigger(ServerConnectionImpl serverCon, Integer request_type_id, Integer last_updated_by)
            throws AppException {
        // Passing a null connection makes the full version open its own session, commit it and
        // release it.
        return updateRequestTypesAuditTrigger(serverCon, null, request_type_id, last_updated_by, true);
    }

    /**
     * Build or clean the Audit Trigger based on Request Type attributes
     * 
     * @param serverCon
     * @param dbCon
     * @param request_type_id
     * @throws AppException
     */
    public static CallableStatementResults updateRequestTypesAuditTrigger(ServerConnectionImpl serverCon, Connection dbCon, Integer request_type_id,
            Integer last_updated_by, boolean closeConnection) throws AppException {
        // Filled only when this method opens its own session, and released in the finally block.
        DBSession dbSession = null;
        CallableStatement cs = null;
        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username,
                (requestTypeDBAdapterImplClass == null ? requestTypeDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestTypeDBAdapterImpl")
                        : requestTypeDBAdapterImplClass), logger.getName());

        try {

            // With no caller connection, a new session is opened and closeConnection is forced
            // true, so this method commits and releases it.
            if (dbCon == null) {
                dbSession = serverCon.getNewDBSession();
                closeConnection = true;
                dbCon = dbSession.getConnection();
            }

            // Debug output for the call is on when the user's level is DEBUG or finer.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_AUDIT.BUILD_AUDIT_TRIGGER_DETAIL", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // Parameter 1 is the request type id and parameter 2 the last-updated-by user.
            csi.setInt(cs, 1, request_type_id);
            csi.setInt(cs, 2, last_updated_by);

            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // A non-zero message type raises an AppException built from the results. The catch
            // block below then wraps it in a further AppException.
            if ((csr.getInt("O_MESSAGE_TYPE")) != 0) {
                throw new AppException(csr);
            }
            cs.close();
            cs = null;
            // A caller-supplied connection with closeConnection false is left uncommitted for the
            // caller to commit.
            if (closeConnection) {
                dbCon.commit();
            }
            return csr;
        } catch (Exception ex) {
            throw new AppException(ex);
        } finally {
            // hardClose runs on every path. After a normal close cs is null, so only an open
            // statement is closed here.
            DBUtils.hardClose(cs);
            if (closeConnection) {
                serverCon.releaseDBSession(dbSession);
            }
        }
    }

    /**
     * Compares the edited fields and request type securities with what is stored. It reports token
     * and security pairs that are new, tokens whose field config changed, whether any visibility
     * security remains and whether any existing field's visibility changed. save calls it only for
     * existing types.
     */
    private static RTSecurityPreparsePacket generatePreparseInfoPacket(ServerConnectionImpl serverCon, Connection dbCon, RequestType reqType) throws AppException {

        RTSecurityPreparsePacket fspPacket = new RTSecurityPreparsePacket();

        // The two token sets hold token and security type pairs; configChangedTokens holds plain
        // token names, both old and new.
        Set newTokenSecs = new HashSet();
        Set oldTokenSecs = new HashSet();
        List configChangedFields = new ArrayList();
        Set configChangedTokens = new HashSet();
        Map visibilityMap = new HashMap();
        Set notVisibleFieldSet = new HashSet();
        boolean hasVisibilitySecurity = false;
        boolean hasVisibleSecurityChangedFields = false;

        BizBeanCollection fields = reqType.getRequestTypeFields();

        // With no fields, the token and visibility checks are skipped, but the request type
        // securities below are still compared.
        if (fields == null || fields.size() == 0) {
            fspPacket.setHasFieldChanges(false);
        } else {
            fspPacket.setHasFieldChanges(true);

            int requestTypeID = reqType.getRequestTypeId();

            // Load the existing security tokens
            PreparedStatement pstmt = null;
            try {
                pstmt = dbCon.prepareStatement(SELECT_SECURITY_TOKENS);
                // Both placeholders of the union query take the same id.
                pstmt.setInt(1, requestTypeID);
                pstmt.setInt(2, requestTypeID);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    // Each stored token and type pair is collected. The loops below use contains
                    // checks against this set to find pairs that are new.
                    oldTokenSecs.add(new SecurityTokenInfo(rs.getString(1), rs.getString(2)));
                }
                rs.close();
                pstmt.close();
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                DBUtils.hardClose(pstmt);
            }

            // Capture current field visiblity flags in case there is a change..
            try {
                pstmt = dbCon.prepareStatement(SELECT_FIELD_VISIBILITY_FLAGS);
                pstmt.setInt(1, requestTypeID);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    Integer fieldID = new Integer(rs.getInt(1));
                    String visibleFlag = rs.getString(2);
                    String enabledFlag = rs.getString(3);
                    // visibilityMap keeps the stored flag of every field. notVisibleFieldSet
                    // starts with stored fields that are enabled and hidden.
                    visibilityMap.put(fieldID, visibleFlag);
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
            Iterator i = fields.iterator();
            while (i.hasNext()) {
                Field field = (Field) i.next();
                Integer fieldID = field.getParameterSetFieldId();
                boolean visibleFlag = field.isVisibleToAll();
                boolean isFieldEnabled = field.isEnabled();

                // Until an enabled hidden field is found, each field that is now visible or
                // disabled is removed from the stored hidden set. After one is found, this block
                // does nothing more.
                if (hasVisibilitySecurity == false) {
                    if (isFieldEnabled == true) {
                        if (visibleFlag == false) {
                            hasVisibilitySecurity = true;
                        } else {
                            notVisibleFieldSet.remove(fieldID);
                        }
                    } else {
                        notVisibleFieldSet.remove(fieldID);
                    }
                }

                // Marks the first existing field whose visibility differs from the stored flag.
                // For example, stored "N" and now visible gives false != true, so it is a change;
                // a missing stored flag counts as not "Y".
                if (hasVisibleSecurityChangedFields == false && field.isNew() == false) {
                    String oldVisibleValue = (String) visibilityMap.get(fieldID);
                    if ("Y".equals(oldVisibleValue) != visibleFlag) {
                        hasVisibleSecurityChangedFields = true;
                    }
                }

                // Disabled fields are skipped for config change and token checks, though they were
                // counted for visibility above.
                if (isFieldEnabled == false) {

                    continue;
                }

                // Existing fields whose storage or token changed are recorded with their current
                // token. Their stored tokens are added further down.
                if (field.isNew() == false && (field.isStorageChanged() || field.isTokenChanged())) {
                    configChangedFields.add(field.getParameterSetFieldId());
                    configChangedTokens.add(field.getParameterToken());
                }

                List securities = field.getFieldSecurityCapsules();

                if (securities == null)
                    continue;

                Iterator j = securities.iterator();

                while (j.hasNext()) {
                    FieldSecurityCapsule security = (FieldSecurityCapsule) j.next();

                    // Only enabled securities with a non-empty token count. A pair already in the
                    // stored set is not treated as new.
                    if ("Y".equals(security.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG))) {
                        String token = (String) security.getFieldAt(FieldSecurityCapsule.TOKEN);
                        String securityType = (String) security.getFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE);

                        if (token != null && ("".equals(token) == false)) {
                            SecurityTokenInfo tokenInfo = new SecurityTokenInfo(token, securityType);

                            if (oldTokenSecs.contains(tokenInfo) == false) {

                                newTokenSecs.add(tokenInfo);
                            }

                        }
                    }
                }
            }

            // Is there still a chance we removed the last visible field
            if (hasVisibilitySecurity == false) {
                // Fields removed in this edit no longer count as stored hidden fields.
                Iterator j = fields.getRemovedBizBeanIterator();
                while (j.hasNext()) {
                    Field field = (Field) j.next();
                    Integer fieldID = field.getParameterSetFieldId();
                    notVisibleFieldSet.remove(fieldID);
                }
            }
            if (hasVisibilitySecurity == false) {
                // Any stored hidden, enabled field that the edit neither showed, disabled nor
                // removed still means visibility security exists.
                hasVisibilitySecurity = !(notVisibleFieldSet.isEmpty());
            }

            if (configChangedFields.size() > 0) {
                // Original Request Type (from database)
                BizBeanCollection oldFields = ((RequestType) Home.load((requestTypeClass == null ? requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")
                        : requestTypeClass), reqType.getRequestTypeId(), serverCon)).getRequestTypeFields();

                Iterator j = oldFields.iterator();

                while (j.hasNext()) {
                    Field oldField = (Field) j.next();
                    Integer oldFieldID = oldField.getParameterSetFieldId();
                    String oldFieldToken = oldField.getParameterToken();

                    // Adds the old token of every config-changed field. For example, a token
                    // renamed from A to B puts both B (from above) and A into the changed set.
                    if (configChangedFields.contains(oldFieldID)) {
                        configChangedTokens.add(oldFieldToken);
                    }
                }
            }
        }

        if (reqType.getRequestTypeSecurities() != null) {
            List requestSecurityList = reqType.getRequestTypeSecurities().toList();
            RequestTypeSecurity rts = null;
            // One probe object is reused for each contains check, and a fresh copy is added to the
            // set so that later changes to the probe do not alter entries already stored.
            SecurityTokenInfo tokenInfo = new SecurityTokenInfo(null, null);

            if (requestSecurityList != null && requestSecurityList.size() > 0) {
                Iterator iter = requestSecurityList.iterator();

                while (iter.hasNext()) {
                    rts = (RequestTypeSecurity) iter.next();
                    // Deleted rows and rows with a null or empty token are ignored.
                    if ((rts.isDeleted() == false) && (rts.getToken() != null) && ("".equals(rts.getToken()) == false)) {
                        tokenInfo.token = rts.getToken();
                        tokenInfo.securityTypeCode = rts.getSecurityType().getCodeAsString();
                        if (oldTokenSecs.contains(tokenInfo) == false && newTokenSecs.contains(tokenInfo) == false) {
                            newTokenSecs.add(new SecurityTokenInfo(tokenInfo.token, tokenInfo.securityTypeCode));
                        }
                    }
                }
            }
        }

        // The four results are handed to the caller, which stores the packet in the save result.
        fspPacket.setChangedTokens(configChangedTokens);
        fspPacket.setNewTokenSecurities(newTokenSecs);
        fspPacket.setHasVisibleSecurityChangedFields(hasVisibleSecurityChangedFields);
        fspPacket.setHasVisibilitySecurity(hasVisibilitySecurity);

        return fspPacket;
    }

    /**
     * Copy a request type to a new one.
     * 
     * @param key
     * @param newInfo
     *            is a Map with requestTypeName and mdlViewNameRoot
     * @param serverCon
     * @return the new request type
     * @throws AppException
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        // The user's logging level sets the debug level of the copy persister.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                (requestTypeDBAdapterImplClass == null ? requestTypeDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestTypeDBAdapterImpl")
                        : requestTypeDBAdapterImplClass), logger.getName());

        DataBeanReturnPacket result;

        ConnectionHolder c = new ConnectionHolder();
        Map info = (Map) newInfo;

        // Access to the source type is checked before anything is loaded or written.
        if (EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 19, key.intValue()) == false) {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(19) });
        }

        RequestType rt = (RequestType) Home.load((requestTypeClass == null ? requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")
                : requestTypeClass), key, serverCon);

        // The deep clone is renamed and saved, so the loaded source bean is not changed.
        RequestTypeDataBean bean = (RequestTypeDataBean) rt.getDataBean().deepClone();
        try {
            c.setup(serverCon);

            // Both names come from the caller's map; a missing key gives null.
            bean.setRequestTypeName((String) info.get("requestTypeName"));
            bean.setMdlViewNameRoot((String) info.get("mdlViewNameRoot"));

            DataBeanTHPersister pers = new DataBeanTHPersister();
            // The COPY event is set on the persister before the save.
            pers.setEvent("COPY");
            pers.setConnection(c.con);
            pers.setUserID(serverCon.getUserID());
            pers.setUserDebugLevel(logLevel);

            result = pers.save(bean);
            // Only the header data bean is written here. The dependent parts of the copy are not
            // saved in this method.
            c.commit();
        } finally {
            c.cleanup();
        }
        // The audit trigger for the new key runs after the copy has committed.
        updateRequestTypesAuditTrigger(serverCon, result.getPrimaryKey(), serverCon.getUserID());

        // The returned object is loaded fresh by its new key, so it comes back assembled the same
        // way as any loaded type.
        return Home.load((requestTypeClass == null ? requestTypeClass = classForName("com.solbevex.crt.bean.RequestType") : requestTypeClass),
                result.getPrimaryKey(), serverCon);
    }

    protected void delete(Integer keys[], ServerConnectionImpl serverCon, TransactionContext tx) throws AppException {
        // A transaction with a pool id is required, and its absence is reported as an internal
        // delete error.
        if (tx == null || tx.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        // Every key is checked before anything is deleted, so one denied key aborts the whole
        // batch with nothing removed.
        List l = new ArrayList(keys.length);
        for (int i = 0; i < keys.length; i++) {
            // Check delete access for each key
            if (EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 19, keys[i].intValue()) == false) {
                throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(19) });
            }
            l.add(keys[i]);
        }

        ConnectionHolder c = new ConnectionHolder();
        try {
            // The holder joins the caller's transaction instead of opening a separate one.
            c.setup(serverCon, tx);
            DataBeanTHDeleter deleter = new DataBeanTHDeleter(RequestTypeDataBeanDescriptor.ME);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.setUserDebugLevel(LogManager.getCurrentLoggingLevel(c.srv.getUsername(),
                    (requestTypeDBAdapterImplClass == null ? requestTypeDBAdapterImplClass = classForName("com.solbevex.crt.server.RequestTypeDBAdapterImpl")
                            : requestTypeDBAdapterImplClass), logger.getName()));
            // All keys are deleted in one call through the request type data bean descriptor.
            deleter.delete(l);
            c.commit();
        } finally {
            c.cleanup();
        }
        // Audit triggers are rebuilt one key at a time after the commit, each on its own session.
        for (int i = 0; i < keys.length; i++)
            updateRequestTypesAuditTrigger(serverCon, keys[i], serverCon.getUserID());
        //	if deleting, take advantage of events to let people who are subscribed to RT know about deletion
        for (int i = 0; i < keys.length; i++) {
            // The same event name as an update is fired for each deleted key.
            serverCon.getServer().fireServerEvent("RI#ISSUETYPE#U", keys[i]);
        }

    }

    /*
     * dp is the datapacket that has the result of the save on the objects and field. this method will update the
     * syntheticID on Help Bean with the new field (that helpbean is pointing to) dbid
     */
    private void mapIdsForHelp(RequestType reqType, DataPacket dp) {
        // Returns early when there is no help. Otherwise it updates help entity references in
        // place before HelpDBAdapter saves them.
        BizBeanCollection helpBeans = reqType.getHelp();
        if (helpBeans == null || helpBeans.size() <= 0)
            return;
        Iterator i = helpBeans.iterator();
        // Filled by the field save with temporary field ids mapped to the ids the database
        // assigned.
        Map newFieldIdMap = (Map) dp.getObject("FieldIDMap");
        while (i.hasNext()) {
            Help h = (Help) i.next();
            int beanState = h.getBeanState();
            if (beanState == 0) {
                // New help beans get the request type as their parent, now that its name and id
                // are final.
                h.setParentEntity(new CodeString(reqType.getRequestTypeName(), reqType.getRequestTypeId()));
            }
            // Help on the request type itself only needs its entity pointed at the saved type when
            // new; it has no field id to map.
            if (h.getEntityId().intValue() == 19) {
                if (beanState == 0) {
                    //	set the foreign obj ref to point to new one
                    h.setEntity(new CodeString(reqType.getRequestTypeName(), reqType.getRequestTypeId()));
                }
                continue;
            }
            // Help on any other entity code is left unchanged.
            if (h.getEntityId().intValue() != 25)
                continue;
            Integer oldID = ((Integer) h.getEntity().getCode());
            String fieldName = h.getEntity().getMeaning();
            // A negative code marks a field that was not yet saved. For example, code -3 with a
            // map entry of -3 to 1042 becomes 1042 under the same field name.
            if (oldID.intValue() < 0) {
                Integer newID = (Integer) newFieldIdMap.get(oldID);
                h.setEntity(new CodeString(fieldName, newID));
            }
        }
    }

    /**
     * Binds the request type id, user id and debug level as parameters 1 to 3 of the demand data
     * update call.
     */
    private static class RequestTypePostSaveProcessor implements CallableStatementPreparer {
        Integer reqTypeId;

        Integer userID;

        public RequestTypePostSaveProcessor(Integer reqTypeId, Integer userID) {
            this.reqTypeId = reqTypeId;
            this.userID = userID;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
            csi.setInt(cs, 1, reqTypeId);
            csi.setInt(cs, 2, userID);
            csi.setInt(cs, 3, userDebug);
        }

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * cache expressions can call it inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
