package com.solbevex.core.server;

import com.solbevex.ac.server.AcceleratorAgent;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanProperty;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.DatePacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.execution.SapTrLogAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldFilterCacheManager;
import com.solbevex.core.util.FieldFilterUtils;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.LookupCodeString;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.bean.FileDirChooserValuesBean;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.crt.server.CRTExecutionManager;
import com.solbevex.crt.server.ContactAgent;
import com.solbevex.crt.server.ContactFieldSecurityClientInterfaceAgent;
import com.solbevex.crt.server.RHTFieldSecurityClientInterfaceAgent;
import com.solbevex.crt.server.RTSecurityClientInterfaceAgent;
import com.solbevex.crt.server.RequestHeaderFieldAgent;
import com.solbevex.crt.server.RequestHeaderTypeSearchAgent;
import com.solbevex.crt.server.RequestQueryAgent;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.crt.server.RequestSearchColumnsAgent;
import com.solbevex.crt.server.RequestTypeSearchAgent;
import com.solbevex.crt.server.RequestTypeSubTypeSubAgent;
import com.solbevex.crt.server.StatusAgent;
import com.solbevex.crt.server.TableEntryAgent;
import com.solbevex.crt.server.TableEntryCacheManager;
import com.solbevex.cst.server.CostAgent;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.ObjectTypeReturnPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.dlv.packet.PKGCPReturnPacket;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.dlv.server.DLVExecutionManager;
import com.solbevex.dlv.server.ObjectTypeAgent;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dlv.server.PKGCopyAgent;
import com.solbevex.dlv.server.PackageSearchAgent;
import com.solbevex.dsh.server.DataSourceSearchAgent;
import com.solbevex.dsh.server.PortletTypeSearchAgent;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.env.packet.EnvCheckPacket;
import com.solbevex.env.packet.EnvRefreshReturnPacket;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.env.server.EnvCheckAgent;
import com.solbevex.env.server.EnvGroupAgent;
import com.solbevex.env.server.EnvRefreshAgent;
import com.solbevex.env.server.EnvUpdatePasswordAgent;
import com.solbevex.env.server.EnvironmentAgent;
import com.solbevex.env.util.EnvGroupAppTabRootNode;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.mig.server.MigratorAgent;
import com.solbevex.mig.server.RemoteExtractTransaction;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.pfm.packet.ScoringKeyPacket;
import com.solbevex.pfm.server.BudgetByCategoryGraphAgent;
import com.solbevex.pfm.server.BudgetSummaryGraphAgent;
import com.solbevex.pfm.server.CostBenefitGraphAgent;
import com.solbevex.pfm.server.PFMConfigAgent;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.pfm.server.PFMSkillAnalysisAgent;
import com.solbevex.pfm.server.PortfolioComparisonGraphAgent;
import com.solbevex.pfm.server.PortfolioMapGraphAgent;
import com.solbevex.pfm.server.ResourceByCategoryAgent;
import com.solbevex.pfm.server.ScenarioComparisonAgent;
import com.solbevex.pfm.server.ScenarioContentAgent;
import com.solbevex.pfm.server.ScenarioGanttAgent;
import com.solbevex.pfm.server.ScoringKeyAgent;
import com.solbevex.pfm.server.TotalBudgetGraphAgent;
import com.solbevex.pfm.server.TotalResourceGraphAgent;
import com.solbevex.pmo.bean.Program;
import com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.rm.server.DistPkgExecutionManager;
import com.solbevex.rm.server.DistributionAgent;
import com.solbevex.rm.server.ReleaseAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.rpt.server.ReportTypeAgent;
import com.solbevex.rpt.util.ReportUtils;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.server.WorkItemAgent;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.LicenseUsagePacket;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;
import com.solbevex.sc.packet.ValidationTCPacket;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.sc.server.LicenseAgent;
import com.solbevex.sc.server.NotificationIntervalAgent;
import com.solbevex.sc.server.NotificationTemplateAgent;
import com.solbevex.sc.server.SecurityGroupSearchAgent;
import com.solbevex.sc.server.SpecialCommandAgent;
import com.solbevex.sc.server.UDFieldSecurityClientInterfaceAgent;
import com.solbevex.sc.server.UserAccessGrantsAgent;
import com.solbevex.sc.server.UserAgentImpl;
import com.solbevex.sc.server.UserDataAgent;
import com.solbevex.sc.server.UserSearchAgent;
import com.solbevex.sc.server.ValidationSearchAgent;
import com.solbevex.tmg.server.ChargeCodeAgent;
import com.solbevex.tmg.server.OverrideRuleAgent;
import com.solbevex.tmg.server.TimeSheetPolicySearchAgent;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;
import com.solbevex.wf.packet.ApprovalReturnPacket;
import com.solbevex.wf.packet.ApprovalSavePacket;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import com.solbevex.wf.packet.GraphicalViewPacket;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.solbevex.wf.server.ApprovalAgent;
import com.solbevex.wf.server.ClientEngineInterfaceAgent;
import com.solbevex.wf.server.DistEngineInterfaceAgent;
import com.solbevex.wf.server.DistPkgStatusPanelAgent;
import com.solbevex.wf.server.ExecutionAgent;
import com.solbevex.wf.server.GraphicalViewAgent;
import com.solbevex.wf.server.VerifyAgent;
import com.solbevex.wf.server.WFStatusPanelAgent;
import com.solbevex.wf.server.WorkflowEngineAgent;
import com.solbevex.wf.server.WorkflowSearchAgent;
import com.solbevex.wf.server.WorkflowStepSourceAgent;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * This is the remote entry point for the base plugin. Nearly every method hands serverCon to an
 * agent and converts failures into AppException. Methods using wrapPluginException log
 * non-AppException failures before wrapping. Those that build PLUGIN_INTERNAL_ERROR inline do not
 * log.
 */
public class BasePluginImpl extends ServerPluginImpl
    implements RemoteBasePlugin, DBConstants
{

    public BasePluginImpl()
        throws RemoteException
    {
        // These agents are the only targets of the entity-ID dispatch in getReferenceList,
        // loadEntity, saveEntity, deleteEntities and copyEntity. Each value must be castable to
        // DynamicAgent, or those methods fail with a ClassCastException. The keys are boxed so
        // that lookups with any equal Integer match. Hashtable synchronizes each put and get.
        agentHash = new Hashtable();
        agentHash.put(new Integer(11), new SpecialCommandAgent());
        agentHash.put(new Integer(17), new ReportTypeAgent());
        agentHash.put(new Integer(201), new ContactAgent());
        agentHash.put(new Integer(38), new ReleaseAgent());
        agentHash.put(new Integer(40), new DistributionAgent());
        agentHash.put(new Integer(76), new ChargeCodeAgent());
        agentHash.put(new Integer(79), new OverrideRuleAgent());
        agentHash.put(new Integer(58), new EnvGroupAgent());
    }

    public String getPluginName()
        throws RemoteException
    {
        // This fixed name identifies the plugin.
        return "Base";
    }

    /**
     * This is the common converter for agent failures. An AppException passes through unchanged
     * and is not logged. Any other Throwable is logged at ERROR level and then wrapped with
     * PLUGIN_INTERNAL_ERROR. A Throwable with no message appears as the text "null" before the
     * stack trace.
     */
    public AppException wrapPluginException(Throwable t)
    {
        AppException rt;
        if(t instanceof AppException)
        {
            rt = (AppException)t;
        } else
        {
            logger.log(LogLevel.ERROR, (new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "PLUGIN_INTERNAL_ERROR")).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
            rt = new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return rt;
    }

    public List getUserQueries(int workbenchCode, Integer userID)
        throws AppException, RemoteException
    {
        List queries = null;
        try
        {
            queries = StoredQueryAgent.getUserQueries(serverCon, workbenchCode, userID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return queries;
    }

    public void deleteQuery(QueryCapsule c)
        throws LockException, AppException, RemoteException
    {
        try
        {
            StoredQueryAgent.deleteQuery(serverCon, c);
        }
        catch(LockException le)
        {
            // LockException is declared by this method and rethrown unwrapped, so callers can
            // catch it by type. It must be caught before Throwable.
            throw le;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    /**
     * search declares only AppException. Every other failure, including RemoteException, leaves as
     * PLUGIN_INTERNAL_ERROR with its stack trace in the message. This path does not log;
     * wrapPluginException does.
     */
    public QueryResult search(int code, SearchPacket packet)
        throws AppException
    {
        try
        {
            switch(code)
            {
            case 15:
                return SecurityGroupSearchAgent.search(serverCon, packet);

            case 1:
                return PackageSearchAgent.search(serverCon, packet);

            case 8:
                return UserSearchAgent.search(serverCon, packet);

            case 9:
                return WorkflowSearchAgent.search(serverCon, packet);

            case 19:
                return RequestTypeSearchAgent.search(serverCon, packet);

            case 218:
                return ReleaseAgent.searchForRequests(serverCon, packet);

            case 221:
                return ReleaseAgent.searchForPackages(serverCon, packet);

            case 20:
                return RequestQueryAgent.search(serverCon, packet);

            case 39:
                return RequestHeaderTypeSearchAgent.search(serverCon, packet);

            case 61:
                return PortletTypeSearchAgent.search(serverCon, packet);

            case 13:
                return ValidationSearchAgent.search(serverCon, packet);

            case 505:
                return DataSourceSearchAgent.search(serverCon, packet);

            case 76:
                return ChargeCodeAgent.search(serverCon, packet);

            case 80:
                return TimeSheetPolicySearchAgent.search(serverCon, packet);
            }
            // A code with no case above falls out of the switch and ends here. This INTERNAL_ERROR
            // is then rethrown as is by the catch that follows.
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", (new StringBuffer()).append("No agent set in search for entity ").append(code).toString());
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public QueryPacket loadQueryParameters(int workbenchCode, String queryID)
        throws AppException, RemoteException
    {
        try
        {
            String tableName = null;
            ColumnInfo columnMap[] = null;
            // The column map and the view name must match each other for a given code, since both
            // go to StoredQueryAgent together. Keep this list in step with the codes handled in
            // saveQuery.
            switch(workbenchCode)
            {
            // The default case is listed first, but a switch still matches the numbered cases
            // before it.
            default:
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", (new StringBuffer()).append("No map or viewname set in loadQuery for workbench ").append(workbenchCode).toString());

            case 8:
                columnMap = UserSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_COM_USER_V";
                break;

            case 9:
                columnMap = WorkflowSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_WF_WF_V";
                break;

            case 19:
                columnMap = RequestTypeSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_CRT_RT_V";
                break;

            case 61:
                columnMap = PortletTypeSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_DSH_PT_V";
                break;

            case 17:
                columnMap = ReportTypeAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_COM_REP_V";
                break;

            case 11:
                columnMap = SpecialCommandAgent.STORED_QUERIES_MAP;
                // Codes 11, 58 and 26 read the base table KNTA_STORED_QUERIES instead of a
                // per-workbench view.
                tableName = "KNTA_STORED_QUERIES";
                break;

            case 34:
                columnMap = NotificationTemplateAgent.STORED_QUERIES_MAP;
                tableName = "knta_stored_queries_com_not_v";
                break;

            case 505:
                columnMap = DataSourceSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_DSH_DS_V";
                break;

            case 1:
                columnMap = PKGAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_DLV_PKG_V";
                break;

            case 38:
                columnMap = ReleaseAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_REL_V";
                break;

            case 4:
                columnMap = EnvironmentAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_DLV_ENV_V";
                break;

            case 201:
                columnMap = ContactAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_CRT_CT_V";
                break;

            case 13:
                columnMap = ValidationSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_COM_VAL_V";
                break;

            case 76:
                columnMap = ChargeCodeAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_TRC_CC_V";
                break;

            case 80:
                columnMap = TimeSheetPolicySearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_TMG_TSP_V";
                break;

            case 79:
                columnMap = OverrideRuleAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_TRC_OR_V";
                break;

            case 15:
                columnMap = SecurityGroupSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_IS_SG_V";
                break;

            case 58:
                columnMap = EnvGroupAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES";
                break;

            case 300:
                columnMap = EnvRefreshAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_IS_ER_V";
                break;

            case 39:
                columnMap = RequestHeaderTypeSearchAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_CRT_RH_V";
                break;

            case 37:
                columnMap = UserDataAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES_COM_UD_V";
                break;

            case 26:
                columnMap = ObjectTypeAgent.STORED_QUERIES_MAP;
                tableName = "KNTA_STORED_QUERIES";
                break;
            }
            return StoredQueryAgent.loadQueryParameters(serverCon, columnMap, tableName, queryID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public QueryReturnPacket saveQuery(QueryPacket p)
        throws AppException, RemoteException
    {
        try
        {
            ColumnInfo columnMap[] = null;
            QueryCapsule c;
            int workbenchCode;
            c = p.getQueryCapsule();
            // The workbench code must be stored as an Integer. A null value or another type fails
            // here, and the failure is reported as PLUGIN_INTERNAL_ERROR by the catch below.
            workbenchCode = ((Integer)c.getFieldAt(QueryCapsule.WORKBENCH_CODE)).intValue();
            // The set of workbench codes accepted here must stay the same as in
            // loadQueryParameters. A query saved under one code is read back with the column map
            // chosen there, so the two maps must agree.
            switch(workbenchCode)
            {
            case 9:
                columnMap = WorkflowSearchAgent.STORED_QUERIES_MAP;
                break;

            case 19:
                columnMap = RequestTypeSearchAgent.STORED_QUERIES_MAP;
                break;

            case 4:
                columnMap = EnvironmentAgent.STORED_QUERIES_MAP;
                break;

            case 11:
                columnMap = SpecialCommandAgent.STORED_QUERIES_MAP;
                break;

            case 15:
                columnMap = SecurityGroupSearchAgent.STORED_QUERIES_MAP;
                break;

            case 8:
                columnMap = UserSearchAgent.STORED_QUERIES_MAP;
                break;

            case 1:
                columnMap = PKGAgent.STORED_QUERIES_MAP;
                break;

            case 38:
                columnMap = ReleaseAgent.STORED_QUERIES_MAP;
                break;

            case 34:
                columnMap = NotificationTemplateAgent.STORED_QUERIES_MAP;
                break;

            case 13:
                columnMap = ValidationSearchAgent.STORED_QUERIES_MAP;
                break;

            case 76:
                columnMap = ChargeCodeAgent.STORED_QUERIES_MAP;
                break;

            case 79:
                columnMap = OverrideRuleAgent.STORED_QUERIES_MAP;
                break;

            case 80:
                columnMap = TimeSheetPolicySearchAgent.STORED_QUERIES_MAP;
                break;

            case 300:
                columnMap = EnvRefreshAgent.STORED_QUERIES_MAP;
                break;

            case 39:
                columnMap = RequestHeaderTypeSearchAgent.STORED_QUERIES_MAP;
                break;

            case 58:
                columnMap = EnvGroupAgent.STORED_QUERIES_MAP;
                break;

            case 17:
                columnMap = ReportTypeAgent.STORED_QUERIES_MAP;
                break;

            case 201:
                columnMap = ContactAgent.STORED_QUERIES_MAP;
                break;

            case 61:
                columnMap = PortletTypeSearchAgent.STORED_QUERIES_MAP;
                break;

            case 37:
                columnMap = UserDataAgent.STORED_QUERIES_MAP;
                break;

            case 26:
                columnMap = ObjectTypeAgent.STORED_QUERIES_MAP;
                break;

            case 505:
                columnMap = DataSourceSearchAgent.STORED_QUERIES_MAP;
                break;

            default:
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", (new StringBuffer()).append("No map or viewname set in loadQuery for workbench ").append(workbenchCode).toString());
            }
            QueryReturnPacket qr = StoredQueryAgent.saveQuery(serverCon, columnMap, p);
            return qr;
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public TablePacket executeQuery(QueryPacket p)
        throws AppException, RemoteException
    {
        try
        {
            TablePacket execPacket = null;
            QueryCapsule c = p.getQueryCapsule();
            // The workbench code must be an Integer. A null or wrongly typed value is reported as
            // PLUGIN_INTERNAL_ERROR.
            int workbenchCode = ((Integer)c.getFieldAt(QueryCapsule.WORKBENCH_CODE)).intValue();
            switch(workbenchCode)
            {
            case 1:
                // Some agents receive the whole QueryPacket and others only its QueryCapsule.
                // Codes 1, 220, 235 and 236 take the packet.
                execPacket = PKGAgent.executeQuery(serverCon, p);
                break;

            case 4:
                execPacket = EnvironmentAgent.executeQuery(serverCon, c);
                break;

            case 11:
                execPacket = SpecialCommandAgent.executeQuery(serverCon, c);
                break;

            case 12:
                // Code 12 takes no query input at all; the capsule is ignored for it.
                execPacket = ValidationProfilesAgent.executeQuery(serverCon);
                break;

            case 17:
                execPacket = ReportTypeAgent.executeQuery(serverCon, c);
                break;

            case 26:
                execPacket = ObjectTypeAgent.executeQuery(serverCon, c);
                break;

            case 34:
                execPacket = NotificationTemplateAgent.executeQuery(serverCon, c);
                break;

            case 37:
                execPacket = UserDataAgent.executeQuery(serverCon, c);
                break;

            case 38:
                execPacket = ReleaseAgent.executeQuery(serverCon, c);
                break;

            case 58:
                execPacket = EnvGroupAgent.executeQuery(serverCon, c);
                break;

            case 76:
                execPacket = ChargeCodeAgent.executeQuery(serverCon, c);
                break;

            case 79:
                execPacket = OverrideRuleAgent.executeQuery(serverCon, c);
                break;

            case 201:
                execPacket = ContactAgent.executeQuery(serverCon, c);
                break;

            case 220:
                execPacket = ReleaseAgent.executePKGLQuery(serverCon, p);
                break;

            case 227:
                execPacket = ReleaseAgent.executePKGFullQuery(serverCon, c);
                break;

            case 234:
                execPacket = ReleaseAgent.executeRequestFullQuery(serverCon, c);
                break;

            case 235:
                execPacket = ReleaseAgent.executePKGFilterQuery(serverCon, p);
                break;

            case 236:
                execPacket = ReleaseAgent.executePKGLFilterQuery(serverCon, p);
                break;

            case 300:
                execPacket = EnvRefreshAgent.executeQuery(serverCon, c);
                break;

            default:
                // The set of codes handled here differs from the stored-query codes in
                // loadQueryParameters and saveQuery. A code valid there is not necessarily valid
                // here.
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", (new StringBuffer()).append("No map or viewname set in executeQuery for workbench ").append(workbenchCode).toString());
            }
            return execPacket;
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public CodeString preLoadValidationSqlCS(String componentName)
        throws AppException, RemoteException
    {
        CodeString validationSqlCS = null;
        // There is no try block. Exceptions from StoredQueryAgent propagate unchanged.
        validationSqlCS = StoredQueryAgent.preLoadValidationSqlCS(serverCon, componentName);
        return validationSqlCS;
    }

    public DatePacket validateUSDate(String inputDate)
        throws AppException, RemoteException
    {
        DatePacket dp = null;
        try
        {
            dp = DateAgent.validateUSDate(serverCon, inputDate);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return dp;
    }

    public CodeString[] getLookups(String lookupType)
        throws AppException, RemoteException
    {
        PreparedStatement pstmt = null;
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            // Only rows with ENABLED_FLAG 'Y' are returned, ordered by SEQ. The caller gets them
            // in that sequence order.
            pstmt = dbs.getConnection().prepareStatement("SELECT LOOKUP_CODE, MEANING, SEQ, DEFAULT_FLAG FROM KNTA_LOOKUPS WHERE LOOKUP_TYPE = ? AND ENABLED_FLAG = 'Y' ORDER BY SEQ");
            pstmt.setString(1, lookupType);
            ResultSet rs = pstmt.executeQuery();
            List list = new ArrayList();
            do
            {
                if(!rs.next())
                    break;
                LookupCodeString cs = new LookupCodeString(rs.getString("MEANING"), rs.getString("LOOKUP_CODE"));
                cs.setSequence(rs.getInt("SEQ"));
                // Only the exact value "Y" marks the default. A null or any other flag leaves the
                // entry as a non-default.
                if("Y".equals(rs.getString("DEFAULT_FLAG")))
                    cs.setDefault(true);
                list.add(cs);
            } while(true);
            // The statement is closed here and the reference cleared, so the hardClose in the
            // finally block does nothing on the normal path. If the loop throws, the statement is
            // still open and the finally block closes it.
            pstmt.close();
            pstmt = null;
            // If no enabled rows exist for the type, this returns an empty array, never null.
            LookupCodeString lookups[] = new LookupCodeString[list.size()];
            return (LookupCodeString[])list.toArray(lookups);
        }
        catch(SQLException ex)
        {
            // Only SQLException is converted here. Anything else thrown while reading propagates
            // unchanged after the finally block has run.
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    public AutoCompReturnPacket loadAutoComp(AutoCompPacket packet)
        throws AppException, RemoteException
    {
        try
        {
            return AutoCompAgent.load(serverCon, packet);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] loadValidationFromCompName(String compName, ValidationContextPacket vcp)
        throws AppException, RemoteException
    {
        CodeString retval[] = null;
        try
        {
            retval = AutoCompAgent.loadValidationFromCompName(serverCon, compName, vcp);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return retval;
    }

    public CodeString[] loadValidationFromValID(Integer valID, ValidationContextPacket vcp)
        throws AppException, RemoteException
    {
        CodeString retval[] = null;
        try
        {
            retval = AutoCompAgent.loadValidationFromValID(serverCon, valID, vcp);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return retval;
    }

    public String getValidationSQL(String componentName)
        throws AppException, RemoteException
    {
        String rt = null;
        try
        {
            rt = AutoCompAgent.getValidationSQL(serverCon, componentName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return rt;
    }

    public String getValidationLogURL(boolean isUsingProfile, String compName, Integer validationID, Integer batchID)
        throws AppException, RemoteException
    {
        String rt = null;
        try
        {
            rt = CmdValidationExecutionManager.getValidationLogURL(serverCon, isUsingProfile, compName, validationID, batchID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return rt;
    }

    public DPParamFieldsPacket loadDPComponents(DPContextPacket context)
        throws AppException, RemoteException
    {
        DPParamFieldsPacket retval = null;
        try
        {
            retval = DynamicPanelAgent.load(serverCon, context);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return retval;
    }

    /**
     * This is the application server's clock; getDatabaseTime returns the database's. The two can
     * differ.
     */
    public Calendar getServerDateAndTime()
        throws RemoteException, AppException
    {
        try
        {
            return getServerConnectionImpl().getServer().getServerDateAndTime();
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Timestamp getDatabaseTime()
        throws RemoteException, AppException
    {
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            // This reads the database clock, not the application server's clock. The value is
            // column 1 of the single result row. The query text repeats SELECT_SYSDATE, so change
            // both together.
            return (Timestamp)AgentUtils.runSingularPSQuery(dbs.getConnection(), "SELECT CURRENT_DATE FROM SYS.DUAL", new QueryResultConstructor() {

                public Object create(ResultSet rs)
                    throws SQLException, AppException
                {
                    return rs.getTimestamp(1);
                }

            });
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        finally
        {
            // The session is released on every path, including when the query throws.
            serverCon.releaseDBSession(dbs);
        }
    }

    public String getServerProperty(String key, String defaultValue)
        throws AppException, RemoteException
    {
        try
        {
            return ServerConfigAgent.loadServerProperty(key, defaultValue);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public SimpleEntityNode[] getSimpleEntityNodesFromGroupID(int entityGroupID)
        throws AppException, RemoteException
    {
        try
        {
            return TokenAgent.getSimpleEntityNodesFromGroupID(serverCon, entityGroupID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getTokensFromEntityID(int entityID)
        throws AppException, RemoteException
    {
        try
        {
            return TokenAgent.getTokensFromEntityID(serverCon, entityID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public FtpSessionReturnPacket getFtpSession(FtpSessionPacket fsp)
        throws AppException, RemoteException
    {
        try
        {
            return FilesystemChooserAgent.getFtpSession(serverCon, fsp);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public TablePacket getDirectoryList(int sessionID, String path)
        throws AppException, RemoteException
    {
        try
        {
            return FilesystemChooserAgent.getDirectoryList(sessionID, path);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public TablePacket getFileList(int sessionID, String path)
        throws AppException, RemoteException
    {
        try
        {
            return FilesystemChooserAgent.getFileList(sessionID, path);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public FileDirChooserValuesBean getDirectoryList(int sessionID, String path, String startsWith, String fileType, String hostName)
        throws AppException, RemoteException
    {
        try
        {
            return FilesystemChooserAgent.getDirectoryList(sessionID, path, startsWith, fileType, hostName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public FileDirChooserValuesBean getFileList(int sessionID, String path, String startsWith, String fileType, String hostName)
        throws AppException, RemoteException
    {
        try
        {
            return FilesystemChooserAgent.getFileList(sessionID, path, startsWith, fileType, hostName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void releaseFtpSession(int sessionID)
        throws RemoteException, AppException
    {
        try
        {
            FilesystemChooserAgent.releaseFtpSession(sessionID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String paramStrings()
    {
        // This returns null rather than failing when the plugin has no connection.
        if(serverCon != null)
            return serverCon.paramStrings();
        else
            return null;
    }

    public String toString()
    {
        // For a connection-less instance this gives
        // "com.solbevex.core.server.BasePluginImpl[null]", because paramStrings returns null.
        return (new StringBuffer()).append(getClass().getName()).append("[").append(paramStrings()).append("]").toString();
    }

    public PKGPacket loadPackage(Object package_ID, boolean isHideCancelledPKGL)
        throws AppException, RemoteException
    {
        PKGPacket packetToReturn = null;
        try
        {
            packetToReturn = PKGAgent.loadPackage(serverCon, package_ID, isHideCancelledPKGL);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return packetToReturn;
    }

    public PKGLCapsule loadFullLine(Integer packageLineID)
        throws AppException, RemoteException
    {
        PKGLCapsule packetToReturn = null;
        try
        {
            packetToReturn = PKGAgent.loadFullLine(serverCon, packageLineID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return packetToReturn;
    }

    public PKGReturnPacket savePackage(PKGSavePacket crSavePacket)
        throws AppException, RemoteException
    {
        PKGReturnPacket rPacket = null;
        try
        {
            rPacket = PKGAgent.savePackage(serverCon, crSavePacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return rPacket;
    }

    public void deletePackage(LockableCapsule lcap[])
        throws AppException, RemoteException
    {
        try
        {
            PKGAgent.deletePackage(serverCon, lcap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public PKGCPReturnPacket loadPKGCopyPackageLines(List packageIDs, boolean showParams)
        throws AppException, RemoteException
    {
        PKGCPReturnPacket pcgrp = null;
        try
        {
            pcgrp = PKGCopyAgent.loadPackageLines(serverCon, packageIDs, showParams);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return pcgrp;
    }

    public PKGHCapsule copyPackage(PKGCopyPacket crCopyPacket)
        throws AppException, RemoteException
    {
        PKGHCapsule rPacket = null;
        try
        {
            rPacket = PKGCopyAgent.copyPackage(serverCon, crCopyPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return rPacket;
    }

    public TablePacket getObjectTypes(String typeCode)
        throws AppException, RemoteException
    {
        TablePacket objectTypePacket = null;
        try
        {
            objectTypePacket = PKGAgent.getObjectTypes(typeCode, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return objectTypePacket;
    }

    public void isUserParticipant(LockableCapsule lcap[])
        throws AppException, RemoteException
    {
        try
        {
            PKGAgent.isUserParticipant(serverCon, lcap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public Integer getPackageID(String packageNumber)
        throws AppException, RemoteException
    {
        Integer packageID = null;
        try
        {
            packageID = PKGAgent.getPackageID(serverCon, packageNumber);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return packageID;
    }

    public PKGHCapsule loadPKGHCapsule(Integer packageID)
        throws AppException, RemoteException
    {
        PKGHCapsule pcap = null;
        try
        {
            pcap = PKGAgent.loadHeader(serverCon, packageID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return pcap;
    }

    public EnvironmentPacket getEnvironment(String environmentID)
        throws RemoteException, AppException
    {
        EnvironmentPacket environmentPacket = null;
        try
        {
            environmentPacket = EnvironmentAgent.getEnvironment(serverCon, environmentID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return environmentPacket;
    }

    public EnvironmentPacket getEnvironmentFullAppCodes(String environmentID)
        throws RemoteException, AppException
    {
        EnvironmentPacket environmentPacket = null;
        try
        {
            environmentPacket = EnvironmentAgent.getEnvironmentFullAppCodes(serverCon, environmentID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return environmentPacket;
    }

    public EnvReturnPacket saveEnvironment(EnvironmentPacket envpack)
        throws RemoteException, AppException
    {
        EnvReturnPacket retPack = null;
        try
        {
            retPack = EnvironmentAgent.saveEnvironment(serverCon, envpack);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return retPack;
    }

    public void deleteEnvironments(EnvironmentCapsule envcaps[])
        throws RemoteException, AppException
    {
        try
        {
            EnvironmentAgent.deleteEnvironments(serverCon, envcaps);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public EnvironmentCapsule copyEnvironment(EnvironmentCapsule envcap)
        throws RemoteException, AppException
    {
        EnvironmentCapsule retCap = null;
        try
        {
            retCap = EnvironmentAgent.copyEnvironment(serverCon, envcap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return retCap;
    }

    public List getAvailableHosts()
        throws RemoteException, AppException
    {
        List hosts = null;
        try
        {
            hosts = EnvironmentAgent.getAvailableHosts(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return hosts;
    }

    public String checkAppCodesDeletable(String appCodeIds)
        throws RemoteException, AppException
    {
        String err = null;
        try
        {
            err = EnvironmentAgent.checkAppCodesDeletable(serverCon, appCodeIds);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return err;
    }

    public EnvAppCodeCapsule getAppCode(Integer envAppID)
        throws RemoteException, AppException
    {
        EnvAppCodeCapsule cap = null;
        try
        {
            cap = EnvironmentAgent.getAppCode(serverCon, envAppID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return cap;
    }

    public List getCustomAppCodes(String envID, String dbLink, List pathList)
        throws RemoteException, AppException
    {
        List retList = null;
        try
        {
            retList = EnvironmentAgent.getCustomAppCodes(serverCon, envID, dbLink, pathList);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return retList;
    }

    public List getAllAppCodes(String envID, List pathList)
        throws RemoteException, AppException
    {
        List retList = null;
        try
        {
            retList = EnvironmentAgent.getAllAppCodes(serverCon, envID, pathList);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return retList;
    }

    public EnvAppCodeConfigPacket getAppCodeConfigFiles(String configDir)
        throws RemoteException, AppException
    {
        EnvAppCodeConfigPacket packet = null;
        try
        {
            packet = EnvironmentAgent.getAppCodeConfigFiles(configDir);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return packet;
    }

    public List getAppCodeDirs(String cFile, String sFile)
        throws RemoteException, AppException
    {
        List dirList = null;
        try
        {
            dirList = EnvironmentAgent.getAppCodeDirs(cFile, sFile);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return dirList;
    }

    public List getEnvAcclPlugTabCapsules()
        throws RemoteException, AppException
    {
        List list = null;
        try
        {
            list = EnvironmentAgent.getEnvAcclPlugTabCapsules(serverCon);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return list;
    }

    public EnvironmentCapsule getEnvironmentCapsuleByID(String environmentID)
        throws RemoteException, AppException
    {
        EnvironmentCapsule environmentCapsule = null;
        try
        {
            environmentCapsule = EnvironmentAgent.getEnvironmentCapsuleByID(serverCon, environmentID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return environmentCapsule;
    }

    public EnvironmentCapsule getEnvironmentCapsuleByName(String environmentName)
        throws RemoteException, AppException
    {
        EnvironmentCapsule environmentCapsule = null;
        try
        {
            environmentCapsule = EnvironmentAgent.getEnvironmentCapsuleByName(serverCon, environmentName);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return environmentCapsule;
    }

    public boolean isAcceleratorVersionCurrent(Integer acceleratorId)
        throws RemoteException, AppException
    {
        try
        {
            return AcceleratorAgent.isAcceleratorVersionCurrent(serverCon, acceleratorId);
        }
        catch(Throwable t)
        {
            // Throwable is caught with no AppException clause, so an AppException from the agent
            // is also rewrapped as PLUGIN_INTERNAL_ERROR.
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public List loadEnvGroupEnvs(String envs)
        throws AppException, RemoteException
    {
        List envGroupEnvs = null;
        try
        {
            envGroupEnvs = EnvGroupAgent.loadEnvGroupEnvs(serverCon, envs);
        }
        catch(Throwable t)
        {
            // Throwable is caught with no AppException clause, so an AppException from the agent
            // is also rewrapped as PLUGIN_INTERNAL_ERROR, with its message and stack trace.
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return envGroupEnvs;
    }

    public EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(Integer envGroupID, String envGroupEnvIDs)
        throws RemoteException, AppException
    {
        EnvGroupAppTabRootNode rootNode = null;
        try
        {
            rootNode = EnvGroupAgent.loadEnvGroupAppCodeInfo(serverCon, envGroupID, envGroupEnvIDs);
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return rootNode;
    }

    public List loadEnvInfo(String dataToLoad, boolean order)
        throws AppException, RemoteException
    {
        try
        {
            return EnvGroupAgent.loadEnvInfo(serverCon, dataToLoad, order);
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public ObjectTypeReturnPacket saveObjectType(ObjectTypeSavePacket rtsp, boolean needFlushWFCache)
        throws RemoteException, AppException
    {
        ObjectTypeReturnPacket retPack = null;
        try
        {
            retPack = ObjectTypeAgent.saveObjectType(serverCon, rtsp, needFlushWFCache);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return retPack;
    }

    public ObjectTypeSavePacket loadObjectType(ObjectTypeCapsule rtc)
        throws RemoteException, AppException
    {
        ObjectTypeSavePacket sPack = null;
        try
        {
            sPack = ObjectTypeAgent.loadObjectType(serverCon, rtc);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return sPack;
    }

    public ObjectTypeCapsule loadObjectTypeCapsule(Integer objectTypeID, boolean fullRow)
        throws RemoteException, AppException
    {
        ObjectTypeCapsule rtCap = null;
        try
        {
            rtCap = ObjectTypeAgent.loadObjectTypeCapsule(serverCon, objectTypeID, fullRow);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return rtCap;
    }

    public ObjectTypeCapsule loadObjectTypeCapsuleByName(String objectTypeName, boolean fullRow)
        throws RemoteException, AppException
    {
        ObjectTypeCapsule rtCap = null;
        try
        {
            rtCap = ObjectTypeAgent.loadObjectTypeCapsuleByName(serverCon, objectTypeName, fullRow);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return rtCap;
    }

    public ReturnPacket deleteObjectTypes(ObjectTypeCapsule rtc[])
        throws RemoteException, AppException
    {
        ReturnPacket retPack = null;
        try
        {
            retPack = ObjectTypeAgent.deleteObjectTypes(serverCon, rtc);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return retPack;
    }

    public ObjectTypeCapsule copyObjectType(ObjectTypeCapsule rtc)
        throws RemoteException, AppException
    {
        ObjectTypeCapsule copyCap = null;
        try
        {
            copyCap = ObjectTypeAgent.copyObjectType(serverCon, rtc);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return copyCap;
    }

    public int getEnvCheckBatchID()
        throws RemoteException, AppException
    {
        try
        {
            return EnvCheckAgent.getEnvCheckBatchID(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public void executeEnvCheckCommands(EnvCheckPacket envCheckPacket, int batchID)
        throws RemoteException, AppException
    {
        try
        {
            EnvCheckAgent.executeEnvCheckCommands(envCheckPacket, batchID, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public Integer getObjectTypeID(String objectTypeName)
        throws RemoteException, AppException
    {
        Integer objectTypeID = null;
        try
        {
            objectTypeID = ObjectTypeAgent.getObjectTypeID(serverCon, objectTypeName);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return objectTypeID;
    }

    public int isRequestSubTypeInUse(String issue_sub_type_id)
        throws RemoteException, AppException
    {
        try
        {
            return RequestTypeSubTypeSubAgent.isRequestSubTypeInUse(serverCon, issue_sub_type_id);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getRequestStatusCapsules()
        throws RemoteException, AppException
    {
        try
        {
            return StatusAgent.getRequestStatusCapsules(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getAvailableRequestStatusCapsules()
        throws RemoteException, AppException
    {
        try
        {
            return StatusAgent.getAvailableRequestStatusCapsules(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EntityReturnPacket saveRequestStatus(RequestStatusCapsule iscap)
        throws RemoteException, AppException
    {
        try
        {
            return StatusAgent.saveRequestStatus(serverCon, iscap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteRequestStatuses(RequestStatusCapsule iscaps[])
        throws RemoteException, AppException
    {
        try
        {
            StatusAgent.deleteRequestStatuses(serverCon, iscaps);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer getStatusID(String statusName)
        throws RemoteException, AppException
    {
        try
        {
            return StatusAgent.getStatusID(serverCon, statusName);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteSavedAttachment(String oldAttachedFile)
        throws RemoteException, AppException
    {
        try
        {
            AttachmentAgent.deleteSavedAttachment(oldAttachedFile);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public RequestHeaderInfoPacket getRequestHeaderInfo()
        throws RemoteException, AppException
    {
        try
        {
            return RequestHeaderFieldAgent.getRequestHeaderInfo(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public RequestHeaderInfoReturnPacket saveRequestHeaderInfo(RequestHeaderInfoPacket issueHeaderInfo)
        throws RemoteException, AppException
    {
        try
        {
            return RequestHeaderFieldAgent.saveRequestHeaderInfo(serverCon, issueHeaderInfo);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Lookup getDefaultWorkFlowLookup()
        throws RemoteException, AppException
    {
        try
        {
            return RequestHeaderFieldAgent.getDefaultWorkFlowLookup(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Lookup getDefaultRequestHeaderTypeLookup()
        throws RemoteException, AppException
    {
        try
        {
            return RequestHeaderFieldAgent.getDefaultRequestHeaderTypeLookup(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer getUserID(String username)
        throws RemoteException, AppException
    {
        Integer id = UserAgentImpl.getUserId(serverCon, username);
        // A user that is not found is reported as -1 instead of null. Callers test for -1. No
        // exception wrapping is done here.
        if(id == null)
            return new Integer(-1);
        else
            return id;
    }

    public ContactCapsule getContactCapsuleByID(Integer contactID)
        throws RemoteException, AppException
    {
        ContactCapsule cCap = null;
        try
        {
            cCap = ContactAgent.getContactCapsuleByID(serverCon, contactID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return cCap;
    }

    public EntityReturnPacket saveContactCapsule(ContactCapsule cCap)
        throws RemoteException, AppException
    {
        EntityReturnPacket erPac = null;
        try
        {
            erPac = ContactAgent.saveContactCapsule(serverCon, cCap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return erPac;
    }

    public List verifyWorkflow(int workflowID, int lastUpdatedBy)
        throws RemoteException, AppException
    {
        try
        {
            // The current logging level for this user and class is looked up and passed to
            // VerifyAgent as its DB log level, so verification logs at the same level.
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), getClass(), logger.getName());
            return VerifyAgent.verifyWorkflow(serverCon, workflowID, lastUpdatedBy, logLevel.getDBLogLevel());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphicalViewPacket getGraphicalViewInfo(Integer workflowInstanceID, boolean showResets)
        throws AppException
    {
        GraphicalViewPacket packet = null;
        try
        {
            packet = GraphicalViewAgent.getGraphicalViewInfo(serverCon, workflowInstanceID, showResets);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return packet;
    }

    public ApprovalSavePacket loadApproval(ApprovalCapsule aCap)
        throws RemoteException, AppException
    {
        ApprovalSavePacket sPacket = null;
        try
        {
            sPacket = ApprovalAgent.loadApproval(serverCon, aCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return sPacket;
    }

    public ApprovalReturnPacket saveApproval(ApprovalSavePacket aCap)
        throws RemoteException, AppException
    {
        ApprovalReturnPacket retPacket = null;
        try
        {
            retPacket = ApprovalAgent.saveApproval(serverCon, aCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return retPacket;
    }

    public void deleteApproval(ApprovalCapsule aCap)
        throws RemoteException, AppException
    {
        try
        {
            ApprovalAgent.deleteApproval(serverCon, aCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ApprovalSavePacket copyApproval(Integer oldApprovalID, String newApprovalName)
        throws RemoteException, AppException
    {
        ApprovalSavePacket aPacket = null;
        try
        {
            aPacket = ApprovalAgent.copyApproval(serverCon, oldApprovalID, newApprovalName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return aPacket;
    }

    public ReferenceListPacket getReferenceListForApproval(Integer approvalID)
        throws RemoteException, AppException
    {
        ReferenceListPacket rPacket = null;
        try
        {
            rPacket = ApprovalAgent.getReferenceListForApproval(serverCon, approvalID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return rPacket;
    }

    public ExecutionSavePacket loadExecution(ExecutionCapsule eCap)
        throws RemoteException, AppException
    {
        ExecutionSavePacket sPacket = null;
        try
        {
            sPacket = ExecutionAgent.loadExecution(serverCon, eCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return sPacket;
    }

    public ExecutionReturnPacket saveExecution(ExecutionSavePacket esp)
        throws RemoteException, AppException
    {
        ExecutionReturnPacket retPacket = null;
        try
        {
            retPacket = ExecutionAgent.saveExecution(serverCon, esp);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return retPacket;
    }

    public void deleteExecution(ExecutionCapsule eCap)
        throws RemoteException, AppException
    {
        try
        {
            ExecutionAgent.deleteExecution(serverCon, eCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ExecutionSavePacket copyExecution(Integer oldExecutionID, String newExecutionName)
        throws RemoteException, AppException
    {
        ExecutionSavePacket aPacket = null;
        try
        {
            aPacket = ExecutionAgent.copyExecution(serverCon, oldExecutionID, newExecutionName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return aPacket;
    }

    public List getAllExecutions()
        throws RemoteException, AppException
    {
        try
        {
            return ExecutionAgent.getAllExecutions(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ExecutionCapsule getExecutionByID(Integer id)
        throws RemoteException, AppException
    {
        ExecutionCapsule eCap = null;
        try
        {
            eCap = ExecutionAgent.getExecutionByID(serverCon, id);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return eCap;
    }

    public void verifyExecution(VerifyExecutionPseudoCapsule vCap)
        throws RemoteException, AppException
    {
        try
        {
            ExecutionAgent.verifyExecution(serverCon, vCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ReferenceListPacket getReferenceListForExecution(Integer executionID)
        throws RemoteException, AppException
    {
        ReferenceListPacket rPacket = null;
        try
        {
            rPacket = ExecutionAgent.getReferenceListForExecution(serverCon, executionID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return rPacket;
    }

    public List[] getWorkflowStepSources(String filterCode, String prodScopeCode)
        throws RemoteException, AppException
    {
        List stepSourceInfo[] = null;
        try
        {
            stepSourceInfo = WorkflowStepSourceAgent.getWorkflowStepSources(serverCon, filterCode, prodScopeCode);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return stepSourceInfo;
    }

    public Object getWorkflowStepCapsule(String stepTypeCode, Integer stepSourceId)
        throws RemoteException, AppException
    {
        Object obj = null;
        try
        {
            obj = WorkflowStepSourceAgent.getWorkflowStepCapsule(serverCon, stepTypeCode, stepSourceId);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return obj;
    }

    public String[] checkWorkflowInUse(int workflowID)
        throws AppException, RemoteException
    {
        String inUseInfo[] = null;
        try
        {
            inUseInfo = WorkflowEngineAgent.checkWorkflowInUse(serverCon, workflowID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return inUseInfo;
    }

    public boolean isSubWorkflowInUse(int workflowID)
        throws AppException, RemoteException
    {
        boolean inUse;
        inUse = false;
        try
        {
            inUse = WorkflowEngineAgent.isSubWorkflowInUse(serverCon, workflowID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return inUse;
    }

    public boolean isWorkflowStepInUse(int workflowID, int workflowStepID)
        throws AppException
    {
        boolean isInUse = false;
        try
        {
            isInUse = WorkflowEngineAgent.isWorkflowStepInUse(serverCon, workflowID, workflowStepID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return isInUse;
    }

    public boolean isWorkflowParameterInUse(int workflowID, int wfParamID)
        throws AppException
    {
        boolean isInUse = false;
        try
        {
            isInUse = WorkflowEngineAgent.isWorkflowParameterInUse(serverCon, workflowID, wfParamID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return isInUse;
    }

    public boolean areEnvironmentsEnabled(Integer stepID)
        throws RemoteException, AppException
    {
        boolean isEnabled = true;
        try
        {
            isEnabled = WFStatusPanelAgent.areEnvironmentsEnabled(serverCon, stepID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return isEnabled;
    }

    public WFStatusPanelQueryPacket getAllCellInfo(String sourceType, boolean loadStepAnalysisInfo, Integer packageID, Integer workflowID, Integer userID)
        throws RemoteException, AppException
    {
        WFStatusPanelQueryPacket packetToReturn = null;
        try
        {
            packetToReturn = WFStatusPanelAgent.getAllCellInfo(serverCon, sourceType, loadStepAnalysisInfo, packageID, workflowID, userID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return packetToReturn;
    }

    public List getApprovalDetail(Integer stepTransactionID, Integer topInstanceSourceSetID, String topInstanceSourceTypeCode)
        throws AppException, RemoteException
    {
        List listToReturn = null;
        try
        {
            listToReturn = WFStatusPanelAgent.getApprovalDetail(serverCon, stepTransactionID, topInstanceSourceSetID, topInstanceSourceTypeCode);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return listToReturn;
    }

    public Hashtable getLinePermission(StepInfoCapsule stepInfo[], Integer topInstanceSourceSetID, String topInstanceSourceTypeCode)
        throws AppException, RemoteException
    {
        Hashtable listToReturn = null;
        try
        {
            listToReturn = WFStatusPanelAgent.getLinePermission(serverCon, stepInfo, topInstanceSourceSetID, topInstanceSourceTypeCode);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return listToReturn;
    }

    public List getTransactionHistory(Integer topInstanceSourceSetID, Integer topInstanceSourceID, String topInstanceSourceTypeCode, Boolean showResetTXs)
        throws RemoteException, AppException
    {
        List packetToReturn = null;
        try
        {
            packetToReturn = WFStatusPanelAgent.getTransactionHistory(serverCon, topInstanceSourceSetID, topInstanceSourceID, topInstanceSourceTypeCode, showResetTXs);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return packetToReturn;
    }

    public boolean isStepReachedAndReset(Integer workflowStepID, String sourceType)
        throws RemoteException, AppException
    {
        boolean reset;
        reset = false;
        try
        {
            reset = WFStatusPanelAgent.isStepReachedAndReset(serverCon, workflowStepID, sourceType);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return reset;
    }

    public String parseSecurityTokens(StepInfoCapsule stepInfo, InstanceStepStatusCapsule statusCapsule, ArrayList securityTokens)
        throws RemoteException, AppException
    {
        String packetToReturn = null;
        try
        {
            packetToReturn = WFStatusPanelAgent.parseSecurityTokens(serverCon, stepInfo, statusCapsule, securityTokens);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return packetToReturn;
    }

    public void fireWorkflowEngineEvent(EngineEventPseudoCapsule engineEvent)
        throws RemoteException, AppException
    {
        try
        {
            ClientEngineInterfaceAgent.fireWorkflowEngineEvent(serverCon, engineEvent);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void submitWorkflowSource(String sourceType, Integer sourceSetID, Timestamp entityLUDate)
        throws RemoteException, AppException
    {
        try
        {
            ClientEngineInterfaceAgent.submitWorkflowSource(serverCon, sourceType, sourceSetID, entityLUDate);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String getExecutionLogForPackage(Integer packageID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            // A null packageID fails on intValue(), and the NullPointerException is wrapped by
            // wrapPluginException.
            executionLog = DLVExecutionManager.getLatestSummaryExecutionLogURL(packageID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getExecutionLogForPackage(Integer packageID, Integer distID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            // A null packageID or distID fails on intValue(), and the failure is wrapped by
            // wrapPluginException.
            executionLog = DLVExecutionManager.getLatestSummaryExecutionLogURL(packageID.intValue(), distID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getExecutionHistLogForPackage(Integer packageID)
        throws AppException, RemoteException
    {
        String executionHistLog = null;
        try
        {
            executionHistLog = DLVExecutionManager.getExecutionHistLogURL(packageID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionHistLog;
    }

    public String getExecutionHistLogForPackage(Integer packageID, Integer distID)
        throws AppException, RemoteException
    {
        String executionHistLog = null;
        try
        {
            executionHistLog = DLVExecutionManager.getExecutionHistLogURL(packageID.intValue(), distID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionHistLog;
    }

    public String getExecutionLogForPackageLine(Integer packageID, Integer packageLineID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            // A null packageID or packageLineID fails on intValue(), and the failure is wrapped by
            // wrapPluginException.
            executionLog = DLVExecutionManager.getLatestPKGLineExecutionLogURL(packageID.intValue(), packageLineID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getExecutionLogForPackageLine(Integer packageID, Integer packageLineID, Integer distID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            executionLog = DLVExecutionManager.getLatestPKGLineExecutionLogURL(packageID.intValue(), packageLineID.intValue(), distID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getExecutionLogForRequest(Integer requestID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            executionLog = CRTExecutionManager.getLatestSummaryExecutionLogURL(requestID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getSapTrExecutionLogForPackageLine(Integer packageID, Integer packageLineID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            // A null packageID or packageLineID fails on intValue(), and the failure is wrapped by
            // wrapPluginException.
            executionLog = SapTrLogAgent.getSapTrExecutionLogURL(serverCon, packageID.intValue(), packageLineID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getSapTrExecutionLogForPackageLine(Integer packageID, Integer packageLineID, Integer distID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            executionLog = SapTrLogAgent.getSapTrExecutionLogURL(serverCon, packageID.intValue(), packageLineID.intValue(), distID.intValue());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getLatestSummaryExecutionForDistribution(Integer distID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            executionLog = DistPkgExecutionManager.getLatestSummaryExecutionLogURL(distID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public String getExecutionHistLogForDistribution(Integer distID)
        throws AppException, RemoteException
    {
        String executionLog = null;
        try
        {
            executionLog = DistPkgExecutionManager.getExecutionHistLogURL(distID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return executionLog;
    }

    public void test()
        throws RemoteException
    {
        logger.log(LogLevel.DEBUG, "*** test");
    }

    public void log(String message)
        throws RemoteException
    {
        String username = serverCon.getUsername();
        // The message is logged at DEBUG level together with this connection's user name.
        logger.log(LogLevel.DEBUG, message, username);
    }

    public LicenseUsagePacket loadLicenseUsage()
        throws RemoteException, AppException
    {
        try
        {
            return LicenseAgent.loadLicenseUsage(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Map loadUserUserDataTokenHash()
        throws RemoteException, AppException
    {
        try
        {
            return LicenseAgent.loadUserUserDataTokenHash(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public DynamicPacket loadUserLicense(String whereClause)
        throws RemoteException, AppException
    {
        try
        {
            return LicenseAgent.loadUserLicense(serverCon, whereClause);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer lockAllUsers(String whereClause)
        throws LockException, RemoteException, AppException
    {
        try
        {
            return LicenseAgent.lockAllUsers(serverCon, whereClause);
        }
        catch(LockException le)
        {
            throw le;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public DynamicPacket lockPartialUsers(String whereClause)
        throws RemoteException, AppException
    {
        try
        {
            return LicenseAgent.lockPartialUsers(serverCon, whereClause);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void unLockUsers(Integer poolID)
        throws RemoteException, AppException
    {
        try
        {
            LicenseAgent.unLockUsers(serverCon, poolID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void saveUserLicenses(String whereClause, String productList, Integer poolID, String deleteList)
        throws RemoteException, AppException
    {
        try
        {
            LicenseAgent.saveUserLicenses(serverCon, whereClause, productList, poolID, deleteList);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public TablePacket getUserAccessGrants(String sgIds)
        throws RemoteException, AppException
    {
        TablePacket mainData = null;
        try
        {
            mainData = UserAccessGrantsAgent.loadAccessGrants(serverCon, sgIds);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return mainData;
    }

    public List loadListFromName(String name)
        throws RemoteException, AppException
    {
        List list = null;
        try
        {
            list = ListManagerAgent.loadListByName(serverCon, name);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
        return list;
    }

    public UserRegionalSettingsCapsule getUserRegionalSettings(Integer userID)
        throws AppException, RemoteException
    {
        try
        {
            return UserRegionalSettingsAgent.getUserRegionalSettings(serverCon, userID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EntityReturnPacket saveUserRegionalSettings(UserRegionalSettingsCapsule ursc)
        throws AppException, RemoteException
    {
        try
        {
            return UserRegionalSettingsAgent.saveUserRegionalSettings(serverCon, ursc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public UserProfilesCapsule getUserProfiles(Integer userID)
        throws AppException, RemoteException
    {
        try
        {
            return UserProfilesAgent.getUserProfiles(serverCon, userID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EntityReturnPacket saveUserProfiles(UserProfilesCapsule upc)
        throws AppException, RemoteException
    {
        try
        {
            return UserProfilesAgent.saveUserProfiles(serverCon, upc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getServerSupportedLocales()
        throws AppException, RemoteException
    {
        try
        {
            return LanguagesAgent.getSupportedLocales(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] getPossibleScreens(Integer userID)
        throws AppException, RemoteException
    {
        try
        {
            return UserProfilesAgent.getPossibleScreens(serverCon, userID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ValidationProfilesCapsule getValidationProfiles(Integer validationProfilesID)
        throws AppException, RemoteException
    {
        try
        {
            return ValidationProfilesAgent.getValidationProfiles(serverCon, validationProfilesID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ReturnPacket saveValidationProfiles(ValidationProfilesCapsule vpc)
        throws AppException, RemoteException
    {
        try
        {
            return ValidationProfilesAgent.saveValidationProfiles(serverCon, vpc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] getValidations()
        throws AppException, RemoteException
    {
        try
        {
            return ValidationProfilesAgent.getValidations(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String getValidationSQL(Integer validationID)
        throws AppException, RemoteException
    {
        try
        {
            return ValidationProfilesAgent.getValidationSQL(serverCon, validationID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getEntityHeaders(String product)
        throws AppException, RemoteException
    {
        try
        {
            return ValidationProfilesAgent.getEntityHeaders(serverCon, product);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Object[] getProjectCumulativeCostInfo(Integer projectId)
        throws AppException, RemoteException
    {
        try
        {
            return CostAgent.getProjectCumulativeCostInfo(serverCon, projectId);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString loadSystemRegionCS()
        throws RemoteException, AppException
    {
        try
        {
            return OrgUnit.loadSystemRegionCS(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ReferenceListPacket getReferenceList(Integer entityID, String userPrimaryKey)
        throws AppException, RemoteException
    {
        // The lookup matches only the entity IDs registered in the constructor. Integer keys
        // compare by value, so any Integer with a registered value finds its agent. For any other
        // ID the agent is null, and the NullPointerException from the next call is wrapped by
        // wrapPluginException.
        DynamicAgent agent = (DynamicAgent)agentHash.get(entityID);
        try
        {
            return agent.getReferenceList(serverCon, userPrimaryKey);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public DynamicPacket loadEntity(Integer entityID, Integer primaryKey)
        throws AppException, RemoteException
    {
        DynamicAgent agent = (DynamicAgent)agentHash.get(entityID);
        // This check runs outside the try block. An unregistered entity ID therefore reaches the
        // caller as a bare IllegalArgumentException rather than an AppException.
        if(agent == null)
            throw new IllegalArgumentException((new StringBuffer()).append("No agent for entity ").append(entityID).toString());
        try
        {
            return agent.loadEntity(serverCon, primaryKey);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public DynamicPacket saveEntity(Integer entityID, DynamicPacket savePacket)
        throws AppException, RemoteException
    {
        // An entityID with no registered agent gives a null agent here, and the resulting
        // NullPointerException is wrapped by wrapPluginException.
        DynamicAgent agent = (DynamicAgent)agentHash.get(entityID);
        try
        {
            return agent.saveEntity(serverCon, savePacket);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteEntities(Integer entityID, BaseCapsule cap[])
        throws AppException, RemoteException
    {
        // An entityID with no registered agent gives a null agent here, and the resulting
        // NullPointerException is wrapped by wrapPluginException.
        DynamicAgent agent = (DynamicAgent)agentHash.get(entityID);
        try
        {
            agent.deleteEntities(serverCon, cap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BaseCapsule copyEntity(Integer entityID, BaseCapsule cap)
        throws AppException, RemoteException
    {
        // An entityID with no registered agent gives a null agent here, and the resulting
        // NullPointerException is wrapped by wrapPluginException.
        DynamicAgent agent = (DynamicAgent)agentHash.get(entityID);
        try
        {
            return agent.copyEntity(serverCon, cap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] getParametersForSpecialCommand(String commandName)
        throws RemoteException, AppException
    {
        try
        {
            return SpecialCommandAgent.getParametersForSpecialCommand(serverCon, commandName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public UserDataReturnPacket saveUserData(UserDataPacket packet, boolean enabledFlagChange, boolean mdlViewNameChange)
        throws RemoteException, AppException
    {
        try
        {
            return UserDataAgent.saveUserData(serverCon, packet, enabledFlagChange, mdlViewNameChange);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public UserDataPacket loadUserData(UserDataCapsule cap)
        throws RemoteException, AppException
    {
        try
        {
            return UserDataAgent.loadUserData(serverCon, cap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteUserData(UserDataCapsule caps[])
        throws RemoteException, AppException
    {
        try
        {
            UserDataAgent.deleteUserData(serverCon, caps);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public UserDataCapsule copyUserData(UserDataPacket packet)
        throws RemoteException, AppException
    {
        try
        {
            return UserDataAgent.copyUserData(serverCon, packet);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public int isThisUserDataInUse(UserDataCapsule cap)
        throws RemoteException, AppException
    {
        try
        {
            return UserDataAgent.isThisUserDataInUse(serverCon, cap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean hasContextSpecificUserData(Integer setID)
        throws RemoteException, AppException
    {
        try
        {
            return UserDataAgent.hasContextSpecificUserData(serverCon, setID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer getReportTypeId(String reportTypeName)
        throws RemoteException, AppException
    {
        try
        {
            return ReportTypeAgent.getReportTypeId(serverCon, reportTypeName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String getTokenPrefix(int entityId)
        throws AppException, RemoteException
    {
        try
        {
            return TokenAgent.getTokenPrefix(serverCon, entityId);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String resolveToken(ExecutionContextCapsule exeContextCap, String text)
        throws AppException, RemoteException
    {
        try
        {
            return TokenAgent.resolveToken(serverCon, exeContextCap, text);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getNotificationsForConditionValue(String condition, Integer typeID)
        throws AppException, RemoteException
    {
        try
        {
            return NotificationAgent.getNotificationsForConditionValue(serverCon, condition, typeID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getTaskNotifications(int taskID)
        throws AppException, RemoteException
    {
        try
        {
            return NotificationAgent.getTaskNotifications(serverCon, taskID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public NotificationTypePacket getPacketForNotificationType(Integer notificationType)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationAgent.getPacketForNotificationType(serverCon, notificationType);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getNotificationColumnsForID(Integer notificationColumnID)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationAgent.getNotificationColumnsForID(serverCon, notificationColumnID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public NotificationQueryPacket getPartialPacketForNotificationID(Integer notificationType, Integer notificationID, boolean getDetails)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationAgent.getPartialPacketForNotificationID(serverCon, notificationType, notificationID, getDetails);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public NotificationQueryPacket getFullPacketForNotificationID(Integer notificationType, Integer notificationID)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationAgent.getFullPacketForNotificationID(serverCon, notificationType, notificationID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public FullNotificationsPacket getFullNotificationsForConditionValue(String conditionValue, Integer typeID)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationAgent.getFullNotificationsForConditionValue(serverCon, conditionValue, typeID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public FullNotificationsPacket getFullTaskNotifications(int taskID)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationAgent.getFullTaskNotifications(serverCon, taskID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public NotificationTemplateReturnPacket saveNotificationTemplate(NotificationTemplateSavePacket ntp)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationTemplateAgent.save(serverCon, ntp);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public NotificationTemplateSavePacket loadNotificationTemplate(NotificationTemplateCapsule ntc)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationTemplateAgent.load(serverCon, ntc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public NotificationTemplateCapsule copyNotificationTemplate(NotificationTemplateCapsule ntc)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationTemplateAgent.copy(serverCon, ntc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteNotificationTemplates(NotificationTemplateCapsule ntc[])
        throws RemoteException, AppException
    {
        try
        {
            NotificationTemplateAgent.delete(serverCon, ntc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ReferenceListPacket getReferenceListForNotificationTemplate(Integer templateID)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationTemplateAgent.getReferenceListForNotificationTemplate(serverCon, templateID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getAvailableNotificationIntervalCapsules()
        throws RemoteException, AppException
    {
        try
        {
            return NotificationIntervalAgent.getAvailableCapsules(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getNotificationIntervalCapsules()
        throws RemoteException, AppException
    {
        try
        {
            return NotificationIntervalAgent.getCapsules(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EntityReturnPacket saveNotificationInterval(NotificationIntervalCapsule nic)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationIntervalAgent.saveCapsule(serverCon, nic);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteNotificationIntervals(NotificationIntervalCapsule nic[])
        throws RemoteException, AppException
    {
        try
        {
            NotificationIntervalAgent.delete(serverCon, nic);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ReferenceListPacket getReferenceListForInterval(Integer pk)
        throws RemoteException, AppException
    {
        try
        {
            return NotificationIntervalAgent.getReferenceListForInterval(serverCon, pk);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List preloadCriticalValidations()
        throws AppException, RemoteException
    {
        try
        {
            return AutoCompAgent.preloadCriticalValidations(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List preloadCriticalDPComponents()
        throws AppException, RemoteException
    {
        try
        {
            return DynamicPanelAgent.preloadCriticalDPComponents(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Hashtable preloadContextComponentIds()
        throws AppException, RemoteException
    {
        try
        {
            return DynamicPanelAgent.preloadContextComponentIds(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String loadContextComponentId(String tableName)
        throws AppException, RemoteException
    {
        try
        {
            return DynamicPanelAgent.loadContextComponentId(serverCon, tableName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String loadContextColumn(String tableName)
        throws AppException, RemoteException
    {
        try
        {
            return DynamicPanelAgent.loadContextColumn(serverCon, tableName);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Hashtable preloadValidationProfiles()
        throws AppException, RemoteException
    {
        try
        {
            return ValidationProfilesLoader.preloadValidationProfiles(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean doesFileExistOnServer(String path, String file)
        throws AppException, RemoteException
    {
        try
        {
            return HelpAgent.doesFileExistOnServer(path, file);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean doesContextSensitiveHelpFileExist(String file)
        throws AppException, RemoteException
    {
        try
        {
            return HelpAgent.doesContextSensitiveHelpFileExist(file);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String envUpdatePassword(PseudoCapsule pc, int intChoice)
        throws AppException, RemoteException
    {
        try
        {
            // The agent receives the server behind this connection, not the connection itself.
            return EnvUpdatePasswordAgent.updatePassword(serverCon.getServer(), pc, intChoice);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket loadNewEnvRefresh()
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.loadNewEnvRefresh(serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket loadExistingEnvRefresh(Integer groupID)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.loadExistingEnvRefresh(serverCon, groupID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshCapsule copyEnvRefresh(EnvRefreshCapsule erCap)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.copyEnvRefresh(serverCon, erCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshReturnPacket saveEnvRefresh(EnvRefreshSavePacket erSavePac)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.saveEnvRefresh(serverCon, erSavePac);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket calculateLines(EnvRefreshCapsule erCap)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.calculateLines(serverCon, erCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket addLines(EnvRefreshCapsule erCap, String packageLineIDs)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.addLines(serverCon, erCap, packageLineIDs);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket excludeLines(EnvRefreshCapsule erCap, String packageLineIDs)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.excludeLines(serverCon, erCap, packageLineIDs);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket includeLines(EnvRefreshCapsule erCap, String packageLineIDs)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.includeLines(serverCon, erCap, packageLineIDs);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String loadLineDetail(Integer refreshLineID)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.loadLineDetail(serverCon, refreshLineID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public EnvRefreshSavePacket updateLines(EnvRefreshCapsule erCap)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.updateLines(serverCon, erCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteEnvRefreshes(LockableCapsule erCaps[])
        throws AppException, RemoteException
    {
        try
        {
            EnvRefreshAgent.deleteEnvRefreshes(serverCon, erCaps);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List cancelEnvRefreshes(List erCaps)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.cancelEnvRefreshes(serverCon, erCaps);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List closeEnvRefreshes(List erCaps)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.closeEnvRefreshes(serverCon, erCaps);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String loadWorkflowName(Integer packageID)
        throws AppException, RemoteException
    {
        try
        {
            return EnvRefreshAgent.loadWorkflowName(serverCon, packageID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Serializable runExtension(String className, Properties params)
        throws AppException, RemoteException
    {
        try
        {
            // className must name a class on this server's classpath with an accessible
            // no-argument constructor. It must also implement Extension, or the cast fails.
            // Lookup, instantiation and cast failures all arrive as Exceptions and are wrapped in
            // the catch below. An AppException from run passes through unchanged.
            Class clazz = Class.forName(className);
            Extension e = (Extension)clazz.newInstance();
            // The extension receives this plugin instance, so it can call any of the methods in
            // this class.
            return e.run(this, params);
        }
        catch(AppException ex)
        {
            throw ex;
        }
        catch(Exception ex)
        {
            throw new AppException(ex);
        }
    }

    public boolean hasValidReference(Integer sourceEntityID, Integer sourceID, Integer relationshipID)
        throws AppException, RemoteException
    {
        try
        {
            return ReferenceAgent.hasValidReference(serverCon, sourceEntityID, sourceID, relationshipID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CLRefTypesPacket loadRefTypes(LogonPacket lp)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.getAvailableEntities(lp, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CLRefRelationshipsPacket loadRefRelationships(int sourceEntityID, LogonPacket lp, int targetEntityID)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.getAvailableRelationships(sourceEntityID, lp, targetEntityID, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CLRefRelationshipsPacket loadRefRelationships(int sourceEntityID, LogonPacket lp, int targetEntityID, Integer targetID)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.getAvailableRelationships(sourceEntityID, lp, targetEntityID, targetID, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadRefRelationships(List referenceCapsules, LogonPacket lp)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.getAvailableRelationships(referenceCapsules, lp, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadRefRelationshipsForConversion(List referenceCapsules, LogonPacket lp)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.getAvailableRelationshipsForConversion(referenceCapsules, lp, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean canUpdateReference(LogonPacket lp, BasePacket sourcePacket, CLReferenceCapsule refCap)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.canUpdateReference(serverCon, lp, sourcePacket, refCap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ReferenceMessagePacket getNewReferenceCapsule(LogonPacket lp, List referenceInfoPackets)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.getNewReferenceCapsule(lp, referenceInfoPackets, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String getRelationshipDescriptionByID(Integer refRelationshipID)
        throws AppException, RemoteException
    {
        try
        {
            return ReferenceAgent.getRelationshipDescriptionByID(serverCon, refRelationshipID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isEntityRestricted(int entityID, Integer primaryID, LogonPacket lp)
        throws AppException, RemoteException
    {
        try
        {
            return CLReferencesUtils.isEntityRestricted(entityID, primaryID, lp, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public int removeUnsavedFiles(List refList)
        throws AppException, RemoteException
    {
        try
        {
            return ReferenceAgent.removeUnsavedFiles(serverCon, refList);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadReferences(Integer sourceEntityID, Integer sourceID)
        throws AppException, RemoteException
    {
        try
        {
            // A null sourceID fails on toString(), and the failure is wrapped by
            // wrapPluginException.
            return ReferenceAgent.loadReferences(serverCon, sourceEntityID, sourceID.toString());
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadReferencesById(List referenceIds)
        throws AppException, RemoteException
    {
        try
        {
            return ReferenceAgent.loadReferencesById(serverCon, referenceIds);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void validateRelationship(LogonPacket lp, List referenceInfoPackets)
        throws AppException, RemoteException
    {
        try
        {
            CLReferencesUtils.validateRelationship(lp, referenceInfoPackets, serverCon);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void feedBackToOriginalPKGLs(List crLines, Integer lastUpdatedBy, CodeString feedbackValue)
        throws AppException, RemoteException
    {
        try
        {
            ReleaseAgent.feedBackToOriginalPKGLs(serverCon, crLines, lastUpdatedBy, feedbackValue);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void cancelDistributions(List distCaps, Integer lastUpdatedBy)
        throws AppException, RemoteException
    {
        try
        {
            DistributionAgent.cancelDistributions(serverCon, distCaps, lastUpdatedBy);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getAllDistributionPKGLs(String distID)
        throws AppException, RemoteException
    {
        try
        {
            return DistributionAgent.executeAllPKGLQuery(serverCon, distID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getAllReleasePKGLs(String releaseID)
        throws AppException, RemoteException
    {
        try
        {
            return ReleaseAgent.executeAllPKGLQuery(serverCon, releaseID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getReleasePKGsWithoutLines(String releaseID)
        throws AppException, RemoteException
    {
        try
        {
            return ReleaseAgent.executePKGsWithoutLinesQuery(serverCon, releaseID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadRmPKGs(Integer primaryKey)
        throws RemoteException, AppException
    {
        try
        {
            return ReleaseAgent.reloadReleasePKGs(serverCon, primaryKey);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadRmRequests(Integer primaryKey)
        throws RemoteException, AppException
    {
        try
        {
            return ReleaseAgent.reloadReleaseRequests(serverCon, primaryKey);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void fireActionEvent(DistPkgActionPacket actionPacket)
        throws AppException, RemoteException
    {
        try
        {
            DistPkgStatusPanelAgent.fireActionEvent(serverCon, actionPacket);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void fireDistWorkflowEngineEvent(EngineEventPseudoCapsule engineEvent, Integer distributionID)
        throws AppException, RemoteException
    {
        try
        {
            DistEngineInterfaceAgent.fireDistWorkflowEngineEvent(serverCon, engineEvent, distributionID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void closeDistribution(Integer distributionIDs[])
        throws AppException, RemoteException
    {
        try
        {
            DistPkgStatusPanelAgent.closeDistribution(serverCon, distributionIDs);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void saveDistPkgEnableFlags(Hashtable savedHash)
        throws AppException, RemoteException
    {
        try
        {
            DistPkgStatusPanelAgent.saveEnableFlag(serverCon, savedHash);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer addOneTimeKey(Integer userID, Integer appletKey)
        throws AppException, RemoteException
    {
        try
        {
            return LogonAgent.addOneTimeKey(serverCon, userID, appletKey);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void lockCapsule(LockableCapsule lcap)
        throws AppException, RemoteException
    {
        try
        {
            LockAgent.lock(serverCon, lcap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void unlockCapsule(LockableCapsule lcap)
        throws AppException, RemoteException
    {
        try
        {
            LockAgent.unlock(serverCon, lcap);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void saveUserSession(UserSessionCapsule usc)
        throws RemoteException, AppException
    {
        try
        {
            WebUserSessionAgent.saveUserSession(serverCon, usc);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CmdValidationReturnPacket getCmdValidationReturnPacket(Integer executionBatchId)
        throws RemoteException, AppException
    {
        try
        {
            return AutoCompStatusAgent.getCmdValidationReturnPacket(executionBatchId);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Validation getValidationFromName(UserInfoPacket userInfo, String validationName)
        throws AppException, RemoteException
    {
        // swapUserInfo runs on serverCon before the lookup that uses the same serverCon. Keep that
        // order. These validation methods have no wrapping, so agent exceptions propagate
        // unchanged.
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        return EXValidationManager.getValidationFromName(serverCon, validationName);
    }

    public Validation getValidationFromComponentName(UserInfoPacket userInfo, String componentName)
        throws AppException, RemoteException
    {
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        return EXValidationManager.getValidationFromComponentName(serverCon, componentName);
    }

    public List getValidationListFromID(UserInfoPacket userInfo, int validationID)
        throws AppException, RemoteException
    {
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        List ret = EXValidationManager.getValidationListFromId(serverCon, validationID);
        return ret;
    }

    public List getValidationListFromID(UserInfoPacket userInfo, int validationID, boolean orderCaseInsensitive)
        throws AppException, RemoteException
    {
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        List ret = EXValidationManager.getValidationListFromId(serverCon, validationID, orderCaseInsensitive);
        return ret;
    }

    public PanelContainer getRequestHeader(UserInfoPacket userInfo, String requestID)
        throws AppException, RemoteException
    {
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        PanelContainer ret = null;
        return ret;
    }

    public Hashtable getRequestHeaderValues(UserInfoPacket userInfo, String requestID)
        throws AppException, RemoteException
    {
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        Hashtable ret = null;
        return ret;
    }

    public List getValidationListFromComponentName(UserInfoPacket userInfo, String componentName)
        throws AppException, RemoteException
    {
        UserInfoPacket.swapUserInfo(userInfo, serverCon);
        List ret = EXValidationManager.getValidationListFromComponentName(serverCon, componentName);
        return ret;
    }

    public PKGPacket loadNewPKG()
        throws RemoteException, AppException
    {
        PKGPacket ret = null;
        try
        {
            ret = PKGAgent.loadNewPKG(serverCon);
        }
        catch(Throwable t)
        {
            // Every failure, including an AppException from the agent, leaves as
            // PLUGIN_INTERNAL_ERROR. It is not logged.
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return ret;
    }

    public Object runSingularPSQuery(String query, String param, QueryResultConstructor qrc)
        throws RemoteException, AppException
    {
        Object ret = null;
        try
        {
            ret = AgentUtils.runSingularPSQuery(serverCon, query, param, qrc);
        }
        catch(Throwable t)
        {
            // Every failure, including an AppException from AgentUtils, leaves as
            // PLUGIN_INTERNAL_ERROR. It is not logged.
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return ret;
    }

    public List runPSQuery(String query, QueryResultConstructor qrc)
        throws RemoteException, AppException
    {
        List ret = null;
        try
        {
            ret = AgentUtils.runPSQuery(serverCon, query, qrc);
        }
        catch(Throwable t)
        {
            // Every failure, including an AppException from AgentUtils, leaves as
            // PLUGIN_INTERNAL_ERROR. It is not logged.
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return ret;
    }

    public RemoteExtractTransaction startMigratorExtract()
        throws RemoteException, AuthenticationException, AppException
    {
        try
        {
            return MigratorAgent.startMigratorExtract(serverCon);
        }
        catch(AuthenticationException auth)
        {
            throw auth;
        }
        catch(AppException app)
        {
            throw app;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    public RemoteImportTransaction startMigratorImport()
        throws RemoteException, AuthenticationException, AppException
    {
        try
        {
            return MigratorAgent.startMigratorImport(serverCon);
        }
        catch(AuthenticationException auth)
        {
            throw auth;
        }
        catch(AppException app)
        {
            throw app;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    public List getReportTypeList(boolean canSubmitReports, AccessKey accessKey)
        throws RemoteException, AppException
    {
        List list = null;
        try
        {
            list = ReportTypeAgent.getReportTypeList(serverCon, canSubmitReports, accessKey);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return list;
    }

    public List getRecentReportTypeList(boolean canSubmitReports)
        throws RemoteException, AppException
    {
        List list = null;
        try
        {
            list = ReportTypeAgent.getRecentReportTypeList(serverCon, canSubmitReports);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return list;
    }

    public ReportTypeExpressCapsule reportCheckSecurity(String reportTypeCode, AccessKey accessKey, int checkType)
        throws RemoteException, AppException
    {
        ReportTypeExpressCapsule capsule = null;
        try
        {
            capsule = ReportUtils.checkSecurity(reportTypeCode, accessKey, checkType, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
        return capsule;
    }

    public Hashtable processResults(RuleSQLPacket RSpacket)
        throws RemoteException, AppException
    {
        // There is no wrapping here. Whatever RulesAgent throws reaches the caller as is, unlike
        // the wrapped methods in this class.
        return RulesAgent.processResults(serverCon, RSpacket);
    }

    public RulesContextPacket loadRules(String parentEntityID, String parentID, boolean useCache)
        throws RemoteException, AppException
    {
        return (RulesAgent.loadRules(serverCon, parentEntityID, parentID, useCache));
    }

    public List loadEntitySecurity(int entityID, int primaryKeyValue)
        throws RemoteException, AppException
    {
        return (EntitySecurityAgent.loadEntitySecurity(serverCon, entityID, primaryKeyValue));
    }

    public void overridePendingReferences(Integer sourceEntityID, LockableCapsule sourceCapsule, String overrideBehaviorList)
        throws AppException, RemoteException
    {
        try
        {
            ReferenceAgent.overridePendingReferences(serverCon, sourceEntityID, sourceCapsule, overrideBehaviorList);
        }
        catch(AppException ae)
        {
            // There are three tiers here. An AppException passes unchanged, and any other
            // Exception is wrapped directly. Only non-Exception Throwables reach the
            // PLUGIN_INTERNAL_ERROR branch.
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
        catch(Throwable t)
        {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", (new StringBuffer()).append(t.getMessage()).append("\n").append(StringUtils.getStackTrace(t)).toString());
        }
    }

    public FieldFilterPacket getFieldFilters(Integer screenId)
        throws RemoteException, AppException
    {
        // The filters come from the shared cache keyed by screenId, and must be a
        // FieldFilterPacket. There is no wrapping; exceptions reach the caller unchanged.
        return (FieldFilterPacket)FieldFilterCacheManager.getInstance().retrieveData(serverCon, screenId);
    }

    public Hashtable getFieldFilterValidationIDs()
        throws RemoteException, AppException
    {
        return FieldFilterAgent.getFieldFilterValidations(serverCon);
    }

    public Hashtable getFieldFilterComponents()
        throws RemoteException, AppException
    {
        return FieldFilterAgent.getFieldFilterComponents(serverCon);
    }

    public boolean isFieldFilterValidation(Integer validationId)
        throws RemoteException, AppException
    {
        return FieldFilterUtils.isFieldFilterValidation(serverCon, validationId);
    }

    public List hasExternalProjectTask(String[] taskIds)
        throws RemoteException, AppException
    {
        throw new UnsupportedOperationException("This method has not been rewritten to use the new PM architecture");
    }

    public RequestSearchColumnsCapsule loadRequestSearchColumns(Integer userId, Integer requestTypeId)
        throws RemoteException, AppException
    {
        // The request-search, result-column and saved-search methods from here on have no try
        // block. Agent exceptions reach the caller unchanged.
        return RequestSearchColumnsAgent.loadRequestSearchColumns(serverCon, userId, requestTypeId);
    }

    public Integer saveRequestSearchColumns(RequestSearchColumnsCapsule rscc)
        throws RemoteException, AppException
    {
        return RequestSearchColumnsAgent.saveRequestSearchColumns(serverCon, rscc);
    }

    public void saveResultColumnCapsules(List columns)
        throws RemoteException, AppException
    {
        ResultColumnsAgent.saveResultColumnCapsules(serverCon, columns);
    }

    public List loadResultColumns(Integer parentId, String parentTypeCode)
        throws RemoteException, AppException
    {
        return ResultColumnsAgent.loadResultColumns(serverCon, parentId, parentTypeCode);
    }

    public SavedSearchCapsule loadSavedSearch(Integer savedSearchId)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.loadSavedSearch(serverCon, savedSearchId);
    }

    public List loadSavedSearches(Integer userId, Integer searchTypeId)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.loadSavedSearches(serverCon, userId, searchTypeId);
    }

    public List loadSavedSearchFilters(Integer savedSearchId)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.loadSavedSearchFilters(serverCon, savedSearchId);
    }

    public List loadSearchCategories(Integer userId)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.loadSearchCategories(serverCon, userId);
    }

    public int saveSearchCategoryCapsule(SearchCategoryCapsule searchCategoryCapsule)
        throws RemoteException, AppException
    {
        return (SavedSearchesAgent.saveSearchCategoryCapsule(serverCon, searchCategoryCapsule));
    }

    public int saveSavedSearch(SavedSearchCapsule savedSearch)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.saveSavedSearch(serverCon, savedSearch);
    }

    public void saveSearchFilterCapsules(List searchFilterCapsules)
        throws RemoteException, AppException
    {
        SavedSearchesAgent.saveSearchFilterCapsules(serverCon, searchFilterCapsules);
    }

    public Integer getNoCategorySearchCategoryId(Integer userId)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.getNoCategorySearchCategoryId(serverCon, userId);
    }

    public Integer getSavedSearchIdByName(String searchName, Integer userId, Integer searchTypeId)
        throws RemoteException, AppException
    {
        return SavedSearchesAgent.getSavedSearchIdByName(serverCon, searchName, userId, searchTypeId);
    }

    public String getReleaseIsRequiredFlag(Integer executionID)
        throws RemoteException, AppException
    {
        return ExecutionAgent.getReleaseIsRequiredFlag(serverCon, executionID);
    }

    //------------
    // Distribution-related methods
    // -----------
    public DistPkgStatusPanelQueryPacket loadData(DistPkgStatusQueryInfoPacket queryInfoPacket)
        throws AppException, RemoteException
    {
        // There is no wrapping: DistPkgStatusPanelAgent exceptions reach the caller as thrown.
        return (DistPkgStatusPanelAgent.loadData(serverCon, queryInfoPacket));
    }

    public List getRunGroups(Integer distributionID)
        throws AppException, RemoteException
    {
        return DistPkgStatusPanelAgent.getRunGroups(serverCon, distributionID);
    }

    public List getPackageLineIDs(Integer packageID)
        throws AppException, RemoteException
    {
        return DistPkgStatusPanelAgent.getPackageLineIDs(serverCon, packageID);
    }

    public void fireRTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider data)
        throws RemoteException, AppException
    {
        try
        {
            RTSecurityClientInterfaceAgent.fireFieldSecurityPreparseEvent(serverCon, data);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void fireRHTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider data)
        throws RemoteException, AppException
    {
        try
        {
            RHTFieldSecurityClientInterfaceAgent.fireFieldSecurityPreparseEvent(serverCon, data);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void fireUDFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider data)
        throws RemoteException, AppException
    {
        try
        {
            UDFieldSecurityClientInterfaceAgent.fireFieldSecurityPreparseEvent(serverCon, data);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void fireContactFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider data)
        throws RemoteException, AppException
    {
        try
        {
            ContactFieldSecurityClientInterfaceAgent.fireFieldSecurityPreparseEvent(serverCon, data);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Float getSumOfActualEffortsFromRequests(String requestIds)
        throws AppException, RemoteException
    {
        try
        {
            return WorkItemAgent.getSumOfActualEffortsFromRequests(serverCon, requestIds);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ArrayList loadTableEntries(String requestID, String parameterSetContextID)
        throws AppException, RemoteException
    {
        try
        {
            // The cache key joins both IDs with "#@#". For example, request "30412" and context
            // "7" give "30412#@#7". A null ID becomes the text "null" in the key rather than
            // failing.
            String key = requestID + "#@#" + parameterSetContextID;
            // The cached value must be an ArrayList. A different type stored under this key fails
            // the cast, and the ClassCastException is wrapped by wrapPluginException.
            return (ArrayList)TableEntryCacheManager.getInstance().retrieveData(serverCon, key);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ParameterSetContext loadTableColumnDefinitions(Integer validationID)
        throws AppException, RemoteException
    {
        try
        {
            return TableEntryAgent.loadTableColumnDefinitions(serverCon, validationID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ValidationTCPacket loadValidationTCPacket(Integer validationID)
        throws AppException, RemoteException
    {
        try
        {
            return TableEntryAgent.loadValidationTCPacket(serverCon, validationID);
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] getPeriodicBreakdownTimeRangeDefaults()
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.getPeriodicBreakdownTimeRangeDefaults(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer getCurrentPeriodSeq(Integer periodTypeID)
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.getCurrentPeriodSeq(serverCon, periodTypeID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] getResourceExceptionTimeRangeDefaults()
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.getResourceExceptionTimeRangeDefaults(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getRelativeTimeRange(int start, int end)
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.getRelativeTimeRange(serverCon, start, end);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getAbsoluteTimeRange(int start_id, int end_id)
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.getAbsoluteTimeRange(serverCon, start_id, end_id);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults()
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.getYearlyPeriodicBreakdownTimeRangeDefaults(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadPeriods(int startPeriodID, int endPeriodID)
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.loadPeriodCapsules(startPeriodID, endPeriodID, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public PeriodGroupPairPacket loadPeriodGroupPairs(Integer parentPeriodTypeID,
            Integer childPeriodTypeID, int startFMPeriodID, int endFMPeriodID)
        throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.loadPeriodGroupPairs(parentPeriodTypeID, childPeriodTypeID,
                    startFMPeriodID, endFMPeriodID, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isValidTimeRange(int startPeriodID, int endPeriodID)
        throws RemoteException, AppException
    {
        try
        {
            // the validation logic lives in the Period Agent
            return PeriodAgent.isValidTimeRange(serverCon, startPeriodID, endPeriodID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Map getFieldGroupMap()
        throws AppException, RemoteException
    {
        return FieldGroupAgent.getFieldGroupMap(serverCon);
    }

    public List getHeaderTypeFieldGroups(Integer requestHeaderTypeID)
        throws AppException, RemoteException
    {
        return FieldGroupAgent.getHeaderTypeFieldGroups(serverCon, requestHeaderTypeID);
    }

    public void checkUserAccess(String userName, String password)
        throws AppException
    {
        DBSession dbs = null;
        try
        {
            // This local serverCon shadows the field of the same name. It exists only inside the
            // try block, so the finally block below cannot see it and has to name the field
            // itself.
            ServerConnectionImpl serverCon = getServerConnectionImpl();
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();

            // get user id and encrypt password
            String id = LogonAgent.getUserToValidate(userName, conn);
            // The password is passed through PasswordManager.encrypt before the check, so
            // LogonAgent never receives the plain text. The user id comes from getUserToValidate
            // on the same connection, so both calls share one DB session.
            LogonAgent.checkUserAccess(id, PasswordManager.encrypt(password), true, conn);
        }
        catch(AuthenticationException ae)
        {
            // The method declares only AppException, so a failed authentication has to reach the
            // caller wrapped as one.
            throw new AppException(ae);
        }
        catch(AppException ex)
        {
            logger.log(LogLevel.DEBUG, ex);
            throw ex;
        }
        catch(Exception ex)
        {
            logger.log(LogLevel.DEBUG, ex);
            throw new AppException(ex);
        }
        finally
        {
            try
            {
                // This names the field explicitly because the local connection from the try block
                // is out of scope here. Any failure while releasing is swallowed so it cannot
                // replace the exception already being thrown.
                this.serverCon.releaseDBSession(dbs);
            }
            catch(Exception _ignore) {}
        }
    }

    public void loadProgramCosts(String programId, Program program, boolean showInBaseCurrency)
        throws AppException, RemoteException
    {
    }

    public boolean isSystemCostCapEnabled()
        throws AppException, RemoteException
    {
        return CostAgent.isSystemCostCapEnabled();
    }

    public SecuredFieldsPacket loadUserUDFieldSecurity() throws AppException
    {
        return UserAgentImpl.ME.loadSecuredUDFields(serverCon, null);
    }

    public String getCharSetEncoding()
        throws AppException, RemoteException
    {
        return ServerConfigAgent.getCharSetEncoding();
    }

    public boolean setLayoutPreviewPacket(String previewName, Object previewPacket)
        throws AppException, RemoteException
    {
        // With no web session on this connection nothing is stored and the method returns false.
        // Otherwise the packet is kept under previewName, replacing any earlier value with that
        // name.
        HttpSession session = serverCon.getWebSession();

        if (null != session) {
            session.setAttribute(previewName, previewPacket);
            return true;
        }
        return false;
    }

    public SearchClausePacket buildSearchClause(String scope, String userId, SearchFieldPacket sfp, String columnSQL)
        throws AppException, RemoteException
    {
        // serverCon is not passed, so the clause is built only from the given arguments.
        return RequestSearchAgent.handleNormalComponent(scope, userId, sfp, columnSQL);
    }

    public ScoringKeyPacket loadScoringKeys() throws RemoteException, AppException
    {
        try
        {
            return ScoringKeyAgent.loadScoringKeys(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void saveScoringKeys(List criterionList, List affectedDomainList) throws RemoteException, AppException
    {
        try
        {
            ScoringKeyAgent.saveScoringKeys(serverCon, criterionList, affectedDomainList);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void updateScoringKeyInfo() throws RemoteException, AppException
    {
        try
        {
            ScoringKeyAgent.updateScoringKeyInfo(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public PFMConfigCapsule loadPFMConfiguration() throws RemoteException, AppException
    {
        try
        {
            return PFMConfigAgent.loadPFMConfiguration(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void updatePFMConfiguration(String last_update_date, PFMConfigCapsule cap) throws RemoteException, AppException
    {
        try
        {
            PFMConfigAgent.updatePFMConfiguration(serverCon, last_update_date, cap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void deleteScenarioComparison(Integer scenCompID) throws AppException, RemoteException
    {
        try
        {
            ScenarioComparisonAgent.deleteScenarioComparison(serverCon, scenCompID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List listScenarioComparison(String queryString, ArrayList params,
            boolean checkAccess) throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.listScenarioComparison(serverCon,
                    queryString, params, checkAccess);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void saveScenarioComparison(ScenarioComparisonPacket scenCompPacket,
            ScenarioContentSavePacket scenContentSavePacket)
        throws AppException, RemoteException
    {
        try
        {
            ScenarioComparisonAgent.saveScenarioComparison(serverCon,
                    scenCompPacket, scenContentSavePacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void copyScenarioComparison(ScenarioComparisonPacket scenCompPacket,
            ScenarioContentSavePacket scenContentPacket)
        throws AppException, RemoteException
    {
        try
        {
            ScenarioComparisonAgent.copyScenarioComparison(serverCon, scenCompPacket,
                    scenContentPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ScenarioComparisonPacket loadScenarioComparison(Integer scenCompID,
            boolean checkAccess) throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.loadScenarioComparison(serverCon,
                    scenCompID, checkAccess);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getScenarios(Integer scenCompID)
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioContentAgent.loadScenarios(serverCon, scenCompID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean hasScenarioContent(int scenarioID)
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioContentAgent.hasScenarioContent(serverCon, scenarioID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean scenCompHasContent(Integer scenComparisonID)
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioContentAgent.scenCompHasContent(serverCon,
                    scenComparisonID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer getPlanPeriodOffset(int startPeriodID, int newPlanStartPeriodID)
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioContentAgent.getPlanPeriodOffset(serverCon, startPeriodID,
                    newPlanStartPeriodID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String getScenarioContentName(int requestID) throws AppException
    {
        try
        {
            return ScenarioContentAgent.getScenarioContentName(serverCon, requestID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void updateScenarioName(ScenarioComparisonCapsule scenCompCap,
            ScenarioCapsule scenarioCap) throws AppException, RemoteException
    {
        try
        {
            ScenarioContentAgent.updateScenarioName(serverCon, scenCompCap,
                    scenarioCap);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrieveTotalResourceGraphInfo(HashMapParameterPacket pPacket)
        throws AppException, RemoteException
    {
        try
        {
            return TotalResourceGraphAgent.retrieveTotalResourceGraphInfo(serverCon, pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BasePacket retrieveTotalResourceDrillDownInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return TotalResourceGraphAgent.retrieveTotalResourceDrillDownInfo(serverCon, pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrieveTotalBudgetGraphInfo(HashMapParameterPacket pPacket)
        throws AppException, RemoteException
    {
        try
        {
            return TotalBudgetGraphAgent.retrieveTotalBudgetGraphInfo(serverCon, pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BasePacket retrieveTotalBudgetDrillDownInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return TotalBudgetGraphAgent.retrieveTotalBudgetDrillDownInfo(serverCon, pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public RscByCategoryDrillDownPacket retrieveResourceByCategoryDrillDownInfo(
            HashMapParameterPacket graphParameterPacket) throws RemoteException, AppException
    {
        try
        {
            return ResourceByCategoryAgent.retrieveResourceByCategoryDrillDownInfo(serverCon, graphParameterPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrieveResourceByCategoryGraphInfo(
            HashMapParameterPacket graphParameterPacket) throws RemoteException, AppException
    {
        try
        {
            return ResourceByCategoryAgent.retrieveResourceByCategoryGraphInfo(serverCon, graphParameterPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Timestamp isScenCompStale(Integer scenCompID)
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.isScenCompStale(serverCon, scenCompID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List loadScenCompAccess(Integer scenCompID)
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.loadScenCompAccess(serverCon, scenCompID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public List getNewUserAccess(String userIDs[])
        throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.getNewUserAccess(serverCon, userIDs);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void saveScenCompAccess(List scenCompAccessList) throws AppException, RemoteException
    {
        try
        {
            ScenarioComparisonAgent.saveScenCompAccess(serverCon, scenCompAccessList);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isUserInScenCompAccess(int scenComparisonID) throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.isUserInAccessList(serverCon, scenComparisonID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isValidScenarioComparison(int scenComparisonID) throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.isValidScenarioComparison(serverCon, scenComparisonID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isValidScenario(int scenComparisonID, int scenarioID) throws AppException, RemoteException
    {
        try
        {
            return ScenarioComparisonAgent.isValidScenario(serverCon, scenComparisonID, scenarioID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ScenarioContentPacket getScenarioContent(Integer scenComparisonID) throws RemoteException, AppException
    {
        try
        {
            return ScenarioContentAgent.getScenarioContent(serverCon, scenComparisonID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public Integer getLastVisitedScenComp() throws RemoteException, AppException
    {
        try
        {
            return ScenarioComparisonAgent.getLastVisitedScenComp(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ScenarioContentPacket getScenarioContent(Integer scenCompID,
            String addedRequests[], String deletedRequests[])
        throws RemoteException, AppException
    {
        try
        {
            return ScenarioContentAgent.getScenarioContent(serverCon, scenCompID,
                    addedRequests, deletedRequests);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrieveCostBenefitGraphInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return CostBenefitGraphAgent.retrieveCostBenefitGraphInfo(serverCon,
                    pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BasePacket retrieveCostBenefitDrillDownInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return CostBenefitGraphAgent.retrieveCostBenefitDrillDownInfo(serverCon,
                    pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrieveBudgetSummaryGraphInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return BudgetSummaryGraphAgent.retrieveBudgetSummaryGraphInfo(serverCon, pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BasePacket retrieveBudgetSummaryDrillDownInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return BudgetSummaryGraphAgent.retrieveBudgetSummaryDrillDownInfo(serverCon,
                    pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrieveBudgetByCategoryGraphInfo(HashMapParameterPacket pPacket,
            String categorizedBy) throws RemoteException, AppException
    {
        try
        {
            return BudgetByCategoryGraphAgent.retrieveBudgetByCategoryGraphInfo(
                    serverCon, pPacket, categorizedBy);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BasePacket retrieveBudgetByCategoryDrillDownInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return BudgetByCategoryGraphAgent.retrieveBudgetByCategoryDrillDownInfo(
                    serverCon, pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrievePortfolioComparisonGraphInfo(HashMapParameterPacket packet)
        throws RemoteException, AppException
    {
        try
        {
            return PortfolioComparisonGraphAgent.retrievePortfolioComparisonGraphInfo(
                    serverCon, packet);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BasePacket retrievePortfolioComparisonDrillDownInfo(HashMapParameterPacket packet)
        throws RemoteException, AppException
    {
        try
        {
            return PortfolioComparisonGraphAgent.retrievePortfolioComparisonDrillDownInfo(
                    serverCon, packet);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public GraphDataPacket retrievePortfolioMapGraphInfo(HashMapParameterPacket pPacket)
        throws RemoteException, AppException
    {
        try
        {
            return PortfolioMapGraphAgent.retrievePortfolioMapGraphInfo(serverCon,
                    pPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ScenarioComparisonPacket saveNewScenarioComparison(HashMapParameterPacket fieldsParameterPacket)
        throws RemoteException, AppException
    {
        try
        {
            return ScenarioComparisonAgent.saveNewScenarioComparison(serverCon, fieldsParameterPacket);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public int getPFMEntityType(int requestID) throws RemoteException, AppException
    {
        try
        {
            return PFMEntityAgent.getPFMEntityType(serverCon, requestID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public String getPFMEntityTypeName(int requestID) throws RemoteException, AppException
    {
        try
        {
            return PFMEntityAgent.getPFMEntityTypeName(serverCon, requestID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isBudgetInUse(int budgetID) throws RemoteException, AppException
    {
        try
        {
            return PFMEntityAgent.isBudgetInUse(serverCon, budgetID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isBenefitInUse(int benefitID) throws RemoteException, AppException
    {
        try
        {
            return PFMEntityAgent.isBenefitInUse(serverCon, benefitID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public BigDecimal getScenarioNPVForRequest(Integer requestId, Integer startPeriodId,
            Integer endPeriodId, Integer timeshift) throws RemoteException, AppException
    {
        try
        {
            return PFMEntityAgent.calculateScenarioNPVForRequest(requestId,
                    startPeriodId, endPeriodId, timeshift, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public void updateScenarioContentFromGantt(ScenarioComparisonCapsule scenCompCap,
            ScenarioContentCapsule scenContentCapsule) throws RemoteException, AppException
    {
        try
        {
            ScenarioGanttAgent.updateScenarioContentFromGantt(serverCon, scenCompCap,
                    scenContentCapsule);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public QueryResult loadScenarioTimeline(Integer scenarioID, String sortBy,
            String viewBy) throws RemoteException, AppException
    {
        try
        {
            return ScenarioGanttAgent.loadScenarioTimeline(serverCon, scenarioID,
                    sortBy, viewBy);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean doesProjectHasActuals(Integer pfmProjectID)
        throws RemoteException, AppException
    {
        try
        {
            return ScenarioGanttAgent.doesProjectHasActuals(serverCon, pfmProjectID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean doesProposalHasActuals(Integer pfmProposalID)
        throws RemoteException, AppException
    {
        try
        {
            return ScenarioGanttAgent.doesProposalHasActuals(serverCon, pfmProposalID);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public PFMSkillAnalysisPacket retrievePFMSkillAvailability(
            HashMapParameterPacket packet) throws RemoteException, AppException
    {
        try
        {
            return PFMSkillAnalysisAgent.retrievePFMSkillAvailability(serverCon,
                    packet);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public PFMSkillAnalysisPacket retrievePFMSkillRequirement(HashMapParameterPacket packet)
        throws RemoteException, AppException
    {
        try
        {
            return PFMSkillAnalysisAgent.retrievePFMSkillRequirement(serverCon, packet);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public ElGamalPrivateKey getPrivateKey()
        throws RemoteException, AppException
    {
        try
        {
            // The key file path is resolved through ServerConfigAgent. Only IOException is
            // wrapped; other failures propagate unchanged.
            ElGamalPrivateKey key = new ElGamalPrivateKey(ServerConfigAgent.getAbsoluteFilePath("security/private_key.txt"));
            return key;
        }
        catch(IOException ioe)
        {
            throw new AppException(ioe);
        }
    }

    public void authenticateWorkflowStep(String userName, String password, String remoteAddr)
        throws Exception
    {
        AuthenticationAgent.authenticateWorkflowStep(serverCon, userName, password, remoteAddr);
    }

    public boolean isUserIdPropertyUnique(DataBeanDescriptor dbDesc, String name)
        throws AppException
    {
        String userIdProp = dbDesc.getUserIdProperty();
        String tableName = dbDesc.getTableName();
        DataBeanProperty nameProp = dbDesc.getPropertyInfo(userIdProp);

        ConnectionHolder c = new ConnectionHolder();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            c.setup(serverCon);
            // Table and column names cannot be bound as parameters, so they are concatenated from
            // the descriptor. Only the compared value is bound.
            ps = c.con.prepareStatement("SELECT 1 FROM " + tableName + " WHERE " +
                    nameProp.getKeyDataField().getName() + " = ? ");
            ps.setString(1, name);
            rs = ps.executeQuery();
            // The method returns true when no row has this value. Any match, even one, returns
            // false.
            if (!rs.next())
                return true;
            return false;
        }
        catch(SQLException se)
        {
            // Only SQLException is converted. Other failures propagate unchanged after cleanup
            // runs.
            throw new AppException(se);
        }
        finally
        {
            c.cleanup();
        }
    }

    public List loadValidDBTimeZones() throws RemoteException, AppException
    {
        try
        {
            return TimeZoneAgent.loadValidDBTimeZones(serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public PeriodGroupPairPacket getMonthsInRange(int startPeriodId,
            int endPeriodId) throws RemoteException, AppException
    {
        try
        {
            return PeriodAgent.loadMonthsInRange(startPeriodId, endPeriodId, null, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    public boolean isChargeCodeInUse(int ccId)
        throws AppException, RemoteException
    {
        try
        {
            // The int is boxed because ChargeCodeAgent takes an Integer ID.
            return ChargeCodeAgent.isChargeCodeInUse(serverCon, new Integer(ccId));
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Throwable t)
        {
            throw wrapPluginException(t);
        }
    }

    /**
     * There is one logger shared by all instances of this class.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
    /**
     * This maps entity IDs to the agents registered in the constructor. It is filled once and read
     * by the entity-ID dispatch methods.
     */
    protected Hashtable agentHash;
    /**
     * This is the same text as the literal query in getDatabaseTime; keep them identical.
     */
    protected static final String SELECT_SYSDATE = "SELECT CURRENT_DATE FROM SYS.DUAL";

}
