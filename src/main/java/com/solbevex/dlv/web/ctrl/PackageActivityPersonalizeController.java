/*
 * Personalizes a package-activity portlet from the choices in the inherited portletParamPacket.
 * loadPortletQueryInfo picks a query fragment from the required group-by choice.
 * constructWhereClause builds SQL that restricts rows to packages the user takes part in, then
 * adds optional filters for destination environment or environment group, object type, priority,
 * workflow and package group. updatePersonalizationValues replaces the stored personalization with
 * the non-blank choices. These methods share the inherited portletParamPacket, literalPreparer,
 * whereClause and userID.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;

public class PackageActivityPersonalizeController extends PortletPersonalizationController
{

    /**
     * Name constants double as packet parameter keys, and with the "HV" suffix they key the hidden
     * ID values; ID constants name the SQL columns that are compared. The package group is stored
     * under the PROJECT keys.
     */
    public static final String DEST_ENV_NAME = "ENVIRONMENT_NAME";
    public static final String DEST_ENV_ID = "ENVIRONMENT_ID";
    public static final String DEST_ENV_GROUP_NAME = "ENV_GROUP_NAME";
    public static final String DEST_ENV_GROUP_ID = "ENV_GROUP_ID";
    public static final String OBJECT_TYPE_NAME = "OBJECT_TYPE_NAME";
    public static final String OBJECT_TYPE_ID = "OBJECT_TYPE_ID";
    public static final String PRIORITY_NAME = "PRIORITY_NAME";
    public static final String PRIORITY_CODE = "PRIORITY_CODE";
    public static final String WORKFLOW_NAME = "WORKFLOW_NAME";
    public static final String WORKFLOW_ID = "WORKFLOW_ID";
    public static final String PACKAGE_GROUP_NAME = "PROJECT_NAME";
    public static final String PACKAGE_GROUP_ID = "PROJECT_CODE";
    public static final String RADIO_ENV_OR_ENV_GROUP = "RADIO_ENV_OR_ENV_GROUP";
    public static final String OBJ_OR_ENV_GROUP_BY = "OBJ_OR_ENV_GROUP_BY";

    /**
     * A missing group-by choice raises AppException with the invalid-value message. An
     * AppException is rethrown unchanged so it is not wrapped twice, and any other exception is
     * wrapped.
     */
    protected PortletQuery loadPortletQueryInfo( RemoteBasePlugin plugin, PortletType pt )
            throws AppException
    {
        String value = null;
        try
        {
            value = getStringPackageParameter(portletParamPacket, OBJ_OR_ENV_GROUP_BY);
            
            if (value == null)
            {
                throw new AppException("KEXP_Messages", "INVALID_PERSONALIZATION_VALUE_DATA");
            }
            
        }
        catch (AppException ae)
        {
            throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
        
        // The group-by value selects the query fragment, which also supplies the group-by and
        // order-by clauses below.
        return pt.getQueryFragmentWithParameter(OBJ_OR_ENV_GROUP_BY, value);
    }

    protected String constructWhereClause( )
    {
        // The preparer is told it is building the WHERE clause before any literal is prepared.
        literalPreparer.setCurrentSQLClause( "WHERE" );

        whereClause = new StringBuffer( "where " );

        // The "1=1" term lets every later filter start with AND; the participant clause binds the
        // current user ID as a prepared literal.
        whereClause.append("1=1 ");
        whereClause.append(PKGAgent.getParticipantWhereClause(literalPreparer.prepare("SYS.USER_ID", userID)));

        /* Handling the radio button selection */
        String value = portletParamPacket.getParameter(RADIO_ENV_OR_ENV_GROUP);
        // The destination filter is applied only when the radio choice is present, and the choice
        // decides whether the environment ID or the environment group ID is compared.
        if (value != null) {
	    String destEnvId = getStringPackageParameter(portletParamPacket, DEST_ENV_NAME+"HV");
	    String destEnvGrpId = getStringPackageParameter(portletParamPacket, DEST_ENV_GROUP_NAME+"HV");

	    // A workflow-step subquery is opened only when one of the hidden IDs is set, and the
	    // matching close uses the same test so the parentheses balance.
	    if (destEnvId != null || destEnvGrpId != null) {
        	whereClause.append("AND workflow_id in (select workflow_id from kwfl_workflow_steps where 1=1 ");            
	    }
            if (value.equals(DEST_ENV_NAME)){
                literalPreparer.prepareAndEquality(whereClause, DEST_ENV_ID, destEnvId);
            }
            else{
                literalPreparer.prepareAndEquality(whereClause, DEST_ENV_GROUP_ID, destEnvGrpId);
            }
	    if (destEnvId != null || destEnvGrpId != null) {
		whereClause.append(" ) ");
	    }
        }
	// Two alternative subqueries: s1 filters package lines joined to their packages and s2 filters
	// packages directly; both exclude packages that have a distribution_id, and at most one is
	// appended.
	StringBuffer s1 = new StringBuffer();
	s1.append(" AND package_line_id in (select pl.package_line_id from kdlv_packages p, kdlv_package_lines pl ");
	s1.append(" where p.package_id = pl.package_id ");
	s1.append("   and p.distribution_id IS NULL ");
	StringBuffer s2 = new StringBuffer();	
	s2.append(" AND package_id in (select p.package_id from kdlv_packages p ");
	s2.append(" where 1=1 ");
	s2.append(" AND distribution_id IS NULL ");
	boolean needS1SubQuery = false;
	boolean needSubQuery = false;

        // Handling Object Type
	String objectTypeID = getStringPackageParameter(portletParamPacket, OBJECT_TYPE_NAME+"HV");
	/* With filtering the hidden variable may hold an empty string, so that case is skipped too. */
	    if (objectTypeID != null && !objectTypeID.trim().equals("")) {	    	    
	    	   literalPreparer.prepareAndEquality(whereClause, OBJECT_TYPE_ID, objectTypeID);
	    	   // An object type filter is applied to the main clause and forces the later filters
	    	   // into the line-level subquery s1.
	    	   needS1SubQuery = true;
	    	   needSubQuery = true;
	    }

        // Handling Priority
	String PriCode = getStringPackageParameter(portletParamPacket, PRIORITY_NAME+"HV");
    if (PriCode != null)
    {
          	// Priority, workflow and package group each go into s1 when an object type was chosen
          	// and into s2 otherwise; each one also requires a subquery.
          	if (needS1SubQuery) {
        	    literalPreparer.prepareAndEquality(s1, PRIORITY_CODE, PriCode);
          	} else {
        	    literalPreparer.prepareAndEquality(s2, PRIORITY_CODE, PriCode);
          	}
        	needSubQuery = true;
    }
    // Handling Workflow
        String WfId = getStringPackageParameter(portletParamPacket, WORKFLOW_NAME+"HV");
        if (WfId != null)
        {
           	if (needS1SubQuery) {
          	    literalPreparer.prepareAndEquality(s1, WORKFLOW_ID, WfId);
        	} else {
          	    literalPreparer.prepareAndEquality(s2, WORKFLOW_ID, WfId);
        	}
        	needSubQuery = true;
        }

    // Handling Group
    	String PkgGrpId = getStringPackageParameter(portletParamPacket, PACKAGE_GROUP_NAME+"HV");
        if (PkgGrpId != null)
        {
            	if (needS1SubQuery) {
                    // The column is named by the literal "PROJECT_CODE", the same text as
                    // PACKAGE_GROUP_ID.
                    literalPreparer.prepareAndEquality(s1, "PROJECT_CODE", PkgGrpId);
                } else {          		
             	    literalPreparer.prepareAndEquality(s2, "PROJECT_CODE", PkgGrpId);
     	       	}
    	    	needSubQuery = true;
        }

	// With only priority set, s2 is appended with the priority equality and a closing parenthesis.
	// With only an object type set, s1 is still appended, limiting rows to lines of packages
	// without a distribution. With nothing set, no subquery is added.
	if (needSubQuery) {
	    if (needS1SubQuery) {
    		whereClause.append(s1);
	    } else {
    		whereClause.append(s2);
	    }
            whereClause.append(" ) ");
	}
        return whereClause.toString();
    }

    /**
     * The grouping comes unchanged from the fragment chosen in loadPortletQueryInfo.
     */
    protected String constructGroupByClause( PortletQuery portletQuery )
    {
        return portletQuery.getGroupByClause();
    }

    /**
     * The ordering also comes unchanged from the chosen fragment.
     */
    protected String constructOrderByClause( PortletQuery portletQuery )
    {
        return portletQuery.getOrderByClause();
    }

    /**
     * All stored values are cleared first, so only the choices in the current request remain. Each
     * choice is saved only when it is non-blank after trimming.
     */
    protected void updatePersonalizationValues( RemoteServerConnection serverCon, Portlet portlet )
            throws AppException
    {

        // remove all personalization values
        portlet.getPersonValues().removeAll();

        String tempValue = portletParamPacket.getParameter(RADIO_ENV_OR_ENV_GROUP);
        if (tempValue != null && !tempValue.trim().equals(""))
        {
            addPersonalizationValue(serverCon, portlet, RADIO_ENV_OR_ENV_GROUP);

            // Only the destination field matching the radio choice is saved, and neither is saved
            // when the radio choice is blank.
            if (tempValue.equals(DEST_ENV_NAME))
            {
                tempValue = portletParamPacket.getParameter(DEST_ENV_NAME);
                if (tempValue != null && !tempValue.trim().equals(""))
                {
                    addPersonalizationValue(serverCon, portlet, DEST_ENV_NAME);
                }
            }
            else
            {
                tempValue = portletParamPacket.getParameter(DEST_ENV_GROUP_NAME);
                if (tempValue != null && !tempValue.trim().equals(""))
                {
                    addPersonalizationValue(serverCon, portlet, DEST_ENV_GROUP_NAME);
                }
            }
        }

        tempValue = portletParamPacket.getParameter(OBJECT_TYPE_NAME);
        if (tempValue != null && !tempValue.trim().equals(""))
        {
            addPersonalizationValue(serverCon, portlet, OBJECT_TYPE_NAME);
        }

        tempValue = portletParamPacket.getParameter(PRIORITY_NAME);
        if (tempValue != null && !tempValue.trim().equals(""))
        {
            addPersonalizationValue(serverCon, portlet, PRIORITY_NAME);
        }

        tempValue = portletParamPacket.getParameter(WORKFLOW_NAME);
        if (tempValue != null && !tempValue.trim().equals(""))
        {
            addPersonalizationValue(serverCon, portlet, WORKFLOW_NAME);
        }

        tempValue = portletParamPacket.getParameter(PACKAGE_GROUP_NAME);
        if (tempValue != null && !tempValue.trim().equals(""))
        {
            addPersonalizationValue(serverCon, portlet, PACKAGE_GROUP_NAME);
        }

        tempValue = portletParamPacket.getParameter(OBJ_OR_ENV_GROUP_BY);
        if (tempValue != null && !tempValue.trim().equals(""))
        {
            addPersonalizationValue(serverCon, portlet, OBJ_OR_ENV_GROUP_BY);
        }

    }

}
