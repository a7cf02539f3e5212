/*
 * Builds the data behind the new-package page. setRequest asks the session's plugin for a fresh
 * PKGPacket, turns its header into PackageData through loadNewPKGData, caches that data in the
 * session and publishes this controller on the request. loadNewPKGData copies header fields and
 * may swap in a default workflow from a parent step transaction or parent workflow. It then builds
 * the package user-data panel and, for a sub-package spawned from a request step, maps the parent
 * request's values into the header and that panel. Work is shared through fields inherited from
 * PackageDetailController (session, serverCon, packData, packageID, userDataFields, udContainer),
 * so setRequest must set session and serverCon before it calls loadNewPKGData.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.web.util.RequestFieldTokenMappingManager;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.wf.bean.Workflow;

import java.sql.Timestamp;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class PackageCreateController extends PackageDetailController
{
	/**
	 * Class objects cached lazily by loadNewPKGData on first use and shared by all instances.
	 */
	static Class requestClass;
	static Class requestTypeClass;

	/**
	 * Runs the package-creation check before any session or server work. n becomes numCols for
	 * generateColumns.
	 */
	public void setRequest(HttpServletRequest req, int n) throws Exception
	{

		PackageSecurityController.checkCanCreatePackage( req );

		numCols = n;

		String					action;
		String					dColumns;
		RemoteBasePlugin		plugin;
		PKGPacket				pkgPacket;

		session = req.getSession(false);

		SessionData.getUserInfoPacket(session).getAccessKey();
		plugin = SessionData.getRemoteBasePlugin(session);
		serverCon = (ServerConnectionImpl)plugin.getServerConnection();
		// A new package always builds its columns as a first action, whatever the request says.
		action = "FIRST_ACTION";

		pkgPacket = plugin.loadNewPKG();

		packData = loadNewPKGData(req, pkgPacket);
		// Same header value that loadNewPKGData copies into packData.packageId.
		packageID = (Integer)pkgPacket.getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_ID);

		// Cached under PACKAGE_CACHE_DATA so later requests in the same session can reach the
		// unsaved package's data.
		session.setAttribute("PACKAGE_CACHE_DATA", packData);

		dColumns = req.getParameter("DISPLAY_COLUMNS");

		generateColumns(action, dColumns);

		req.setAttribute("PACKAGE_INFO_CONTROLLER", this);
	}

	protected PackageDetailController.PackageData loadNewPKGData(HttpServletRequest req, PKGPacket packet) throws AppException, Exception
	{
		PackageDetailController.PackageData	packData;
		PKGPacket						packagePack;
		PKGHCapsule					headCapsule;

		packData = new PackageDetailController.PackageData();

		packagePack = packet;
		// A new package starts with an empty references list.
		packagePack.setReferencesList(new ArrayList<>());

		req.setAttribute("SOURCE_PACKET", packagePack);

		headCapsule = packagePack.getHeaderCapsule();
		packData.statusCode = (CodeString)headCapsule.getFieldAt(PKGHCapsule.STATUS_CODE);
		// A new package is always editable, and this flag also puts the user-data panel below into
		// edit mode.
		packData.isEditable = true;

		packData.packageId = (Integer) packagePack.getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_ID);
		packData.packageNo = (String) headCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
		packData.createdBy = (CodeString) headCapsule.getFieldAt(PKGHCapsule.CREATED_BY);
		packData.createdOn = (Timestamp) headCapsule.getFieldAt(PKGHCapsule.CREATION_DATE);
		packData.entityLastUpdateDate = (Timestamp) headCapsule.getFieldAt(PKGHCapsule.ENTITY_LAST_UPDATE_DATE);


		packData.assignedTo = (CodeString) headCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
		packData.assignedGroup = (CodeString) headCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
		// Stays blank unless the parent-step branch below fills it from the mapped header.
		packData.desc = "";
		packData.packageType = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PACKAGE_TYPE_CODE);
		packData.priorityCode = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PRIORITY_CODE);
		packData.prioritySeq = (Integer) headCapsule.getFieldAt(PKGHCapsule.PRIORITY_SEQ);


       	packData.workflow =(CodeString)headCapsule.getFieldAt(PKGHCapsule.WORKFLOW_ID);

		// A null result for any of these is treated as absent by the checks below.
		Integer parentStepTXID = WebBaseController.getIntegerParameter(req, "STEP_TRANSACTION_ID");
		Integer parentWorkflowID = WebBaseController.getIntegerParameter(req, "PARENT_WORKFLOW_ID");
		Integer parentRequestID = WebBaseController.getIntegerParameter(req, "REQUEST_ID");

		// A parent step transaction wins over a parent workflow, and only one of the two branches
		// runs.
		if (parentStepTXID != null)
		{
			String requestEntityName = ResourceUtil.getValue("KNTA_Resources","REQUEST_ENTITY_NAME.TXT");
			// Text is the entity name, a space and the request id, and the code is the step
			// transaction id. With request 42 and step 7 the label reads "<name> 42" with code 7.
			packData.parent = new CodeString(requestEntityName+" "+parentRequestID,parentStepTXID);
			// This local connection shadows the serverCon field inside the block only.
			RemoteServerConnection serverCon = SessionData.getServerConnection(session);
			CodeString stepWf = Workflow.getSpawnedChildDefaultRTOrPkgWf(1, null, parentStepTXID, serverCon);
			// The header's workflow is kept when no spawned-child default comes back as anything
			// but BLANK_CS.
			if (!DBConstants.BLANK_CS.equals(stepWf))
			{
				packData.workflow = stepWf;
			}
		}
		else if (parentWorkflowID != null)
		{
			RemoteServerConnection serverCon = SessionData.getServerConnection(session);
			CodeString wfPkgWf = Workflow.getSpawnedChildDefaultRTOrPkgWf(1, parentWorkflowID, null, serverCon);
			if (!DBConstants.BLANK_CS.equals(wfPkgWf))
			{
				packData.workflow = wfPkgWf;
			}
		}

		packData.packageGroup = (CodeString)headCapsule.getFieldAt(PKGHCapsule.PROJECT_CODE);
		packData.percentComplete = (Integer) headCapsule.getFieldAt(PKGHCapsule.PERCENT_COMPLETE);
		packData.lines = new ArrayList<>();

		//Package User Data User Data
        userDataFields = ExpressUtils.getUserDataFields(serverCon, DBConstants.PACKAGE_GLOBAL_USER_DATA_CONTEXT_ID);
        DefaultComponentHandler compHandler = null;
        // Keyed by the new package id, so packageId must be non-null here.
        compHandler = new DefaultComponentHandler(serverCon, 1,packData.packageId.toString());
        // The panel is built from the header's user data with the "PKG." field prefix in a single
        // column. It is stored in udContainer because the request mapping and the WF_ACTION_
        // prefixing below both work on it.
        udContainer = compHandler.generateDynamicPanel(
        		2,                      //int     mode,
   		 		userDataFields, //BizBeanCollection dpFields,
   		 		headCapsule.getUserData(),     //Map     userData,
   		 		null,    //HTML    prefix,
   		 		"PKG.",   //String  htmlFld,
   		 		packData.isEditable,         //boolean isEdit,
   		 		1, // one column
   		 		packData.packageId.toString(), //String  entityID,
   		 		false,        //boolean trimTxtArea
   		 		packet.getSecuredFields(),
   		 		false
   		 		);

		/*--------------------------------------------------------------------------------
		When user creates a new sub pkg from request, populate the fields from the request
		----------------------------------------------------------------------------------*/
		if (parentStepTXID != null)
		{
			// Loads the parent request by REQUEST_ID, filling the cached Class on first use.
			Request mappedFromRequest = (Request)Home.load(requestClass==null?(requestClass = classForName("com.solbevex.crt.bean.Request")):requestClass, parentRequestID, serverCon);
			Integer reqTypeID = mappedFromRequest.getRequestType().getCodeAsInteger();
			mappedFromRequest.getUserDataSetContextId();
			BizBeanCollection reqDetailFields = ExpressUtils.getUserDataFields(serverCon, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID );

			// The header is changed in place, so the four fields below are read again to keep
			// packData in step. Workflow, type and priority sequence keep their earlier values.
			RequestFieldTokenMappingManager.mapPackageHeaderFromRequest(mappedFromRequest, headCapsule);

			packData.assignedTo = (CodeString) headCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
			packData.assignedGroup = (CodeString) headCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
			packData.desc = (String) headCapsule.getFieldAt(PKGHCapsule.DESCRIPTION);
			packData.priorityCode = (CodeString) headCapsule.getFieldAt(PKGHCapsule.PRIORITY_CODE);

			RequestType requestType = (RequestType)Home.load(requestTypeClass==null?(requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")):requestTypeClass, reqTypeID, serverCon);
			// Must run after generateDynamicPanel, since it writes the request's detail fields
			// into the panel already built.
			RequestFieldTokenMappingManager.mapPackageFieldsFromRequest(requestType, reqDetailFields, mappedFromRequest , udContainer);
		}

        if(udContainer != null && "WF_CREATE_PACKAGE".equals(req.getParameter("USER_ACTION")))
        {
           // Gives the panel's element names a WF_ACTION_ prefix only when the page was opened by
           // the WF_CREATE_PACKAGE user action.
           udContainer.appendPrefixToElements("WF_ACTION_");
        }
        // Set even when the panel is null.
        req.setAttribute("DP_CONTAINER", udContainer);

		return packData;
	}


   /**
    * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
    */
   static Class classForName(String className)
   {
     try
     {
		return Class.forName(className);
     }
     catch (ClassNotFoundException ex)
     {
		// Turning the checked exception into an Error lets the inline ternaries in loadNewPKGData
		// call this without a try block.
		throw new NoClassDefFoundError(ex.getMessage());
     }
   }
}
