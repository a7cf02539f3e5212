/*
 * Creates a Quality Center SAP requirement for the package line being executed, provided that
 * line's object type is in a configured set. parse stores four arguments: the request type name,
 * the object type names, the token of the transport number field, and a drop name prefix. execute
 * loads the package and picks the linked informational request of the configured type. It then
 * needs that request's QC requirement number, and createPackageRequirements builds an Entity and
 * sends it through the QC web service. execute stores the user's server connection in serverCon,
 * and the object type lookup, date formatting and request loading all read it, so parse and then
 * execute must run before those helpers.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.soap.stubs.Entity;
import com.solbevex.core.soap.stubs.RemoteId;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.openapi.webservices.IQCService;
import com.solbevex.crt.openapi.webservices.QCServiceException;
import com.solbevex.crt.openapi.webservices.WebServiceLocator;
import com.solbevex.crt.util.IntegrationConfigurationError;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.server.ObjectTypeAgent;
import com.solbevex.dlv.server.PKGAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class KSCCreateQCSAPRequirement extends BaseCommand {
	protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");

	private static final String SPECIAL_COMMAND_NAME = "ksc_create_QC_SAP_Requirement";
	// internal keys name used for requirement creation
	private static final String REUIREMENT_REQUEST_ID_KEY = "REQ_REQUEST_ID";
	private static final String REUIREMENT_PACKAGE_ID_KEY = "REQ_PACKAGE_ID";
	private static final String REUIREMENT_PACKAGE_NAME_KEY = "REQ_PACKAGE_NAME";
	private static final String REUIREMENT_PARENT_NAME_KEY = "REQ_PARENT_NAME";
	private static final String REUIREMENT_TRANSPORT_ID_KEY = "REQ_TRANSPORT_ID";
	private static final String REUIREMENT_SAP_SERVER_DETAILS_KEY = "REQ_SAP_SERVER_DETAILS";
	// prepared XML template for sap server details
	private static final String REUIREMENT_SAP_SERVER_DETAILS_XML_TEMPLATE = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
		"<Change> " +
		"    <transport_id>$1</transport_id> " +
		"    <server_name>$2</server_name> " +
		"    <client>$3</client> " +
		"    <language>EN</language> " +
		"    <system_number>$4</system_number>" +
		"</Change>";
	
	/**
	 * Object type names split from objectTypesNames; a package line is only processed when its
	 * type name is in this set.
	 */
	private HashSet objectTypesNamesSet;
	private String objectTypesNames;
	private String requestTypeName;
	private String transportNumberFieldToken;
	private String dropPrefix;

	/**
	 * Set at the start of execute and read by the helpers that load object types, requests and
	 * format the date.
	 */
	private RemoteServerConnection serverCon;
	
	 public boolean isTimeable() {
	     return false;
	 }
	 
	 /**
	  * Exactly five tokens are required: the command name followed by request type name, object
	  * type names, transport number field token and drop prefix, in that order.
	  */
	 public void parse(final String command, ResultSet rs) throws ParseException, SQLException {
		 CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
		 st.setTrimQuotes(true);
		 st.setMergeDelimiters(true);
		 logger.debug("command: " + command + " token count: " + st.countTokens());
		 
		 if (st.countTokens() != 5) {
	         throw new ParseException(
	             ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
	             "Wrong number of parameters.\n" + command);
		 }		
		 // skip the special command name
		 st.nextToken();
		 requestTypeName = st.nextToken();
		 objectTypesNames = st.nextToken();
		 transportNumberFieldToken = st.nextToken();
		 dropPrefix = st.nextToken();
		 // StringTokenizer treats each ';' as a delimiter and skips empty tokens, so "OT1;;OT2"
		 // and "OT1;OT2" both yield OT1 and OT2; a name repeated in the list is stored once in the
		 // set.
		 StringTokenizer objectTypesTokenizer = new StringTokenizer(objectTypesNames, ";;");
		 objectTypesNamesSet = new HashSet(objectTypesTokenizer.countTokens());
		 while (objectTypesTokenizer.hasMoreTokens()) {
			 objectTypesNamesSet.add(objectTypesTokenizer.nextToken());
		 }
	     if (logger.isDebugEnabled()) {
	    	 logger.debug("request type name: " + requestTypeName);
	    	 logger.debug("object types names: " + objectTypesNames);
	    	 logger.debug("transport number field token: "+transportNumberFieldToken);
	    	 logger.debug("drop prefix: "+dropPrefix);
	     }
	 }

	 public ExecutionResults execute() throws AppException, SQLException 
	 {
		 // Created before the try block so the QCServiceException handler can mark these same
		 // results as failed.
		 ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		 try	 {
			 final Integer packageId = exeContext.getPackageID();
			 logger.debug("command: " + SPECIAL_COMMAND_NAME + " package id: " + packageId);

			 final Integer userId = new Integer(exeContext.getWhoUserID());
			 // Yields null when the server holds no connection for this user ID.
			 serverCon = getRemoteServerConnection(server, userId);

			 // The package is loaded with its lines and references, which getPackageRequest and
			 // createPackageRequirements both walk.
			 final PKGPacket packagePack = PKGAgent.loadPackage((ServerConnectionImpl)serverCon, packageId, true);

			 final RequestWrapper localReq = getPackageRequest(packagePack);			 
			 // A missing request is a failed result, not an exception, so the handlers below are
			 // skipped.
			 if (localReq == null) {
				 exeResults.fail();
				 logger.error("There is no request related to this package with informational relationship and of type " + requestTypeName + ". Please add the request reference to the package and redploy.");
				 exeLog.println("There is no request related to this package with informational relationship and of type " + requestTypeName + ". Please add the request reference to the package and redploy.");
				 return exeResults;
			 }			
			 // Only whether the requirement number is present is checked here; its value is not
			 // passed on.
			 final Object requestRequirementNumber = localReq.getFieldValue("REQ.KNTA_QC_REQUIREMENT_NO");
			 if (requestRequirementNumber == null) {
				 exeResults.fail();
				 logger.debug("There is no requirment in QC for this request "
						 + localReq.getRequestId());
				 exeLog.println("There is no requirment in QC for this request "
						 + localReq.getRequestId());
				 return exeResults;
			 }
			 // Success is reported even when the current line's object type is not in the
			 // configured set and nothing is sent to QC.
			 createPackageRequirements(packagePack, localReq); 
			 exeResults.succeed();
			 logger.debug("Create requirement successful for request " + packageId);
			 return exeResults;
		 } catch (QCServiceException qcs) {
			 logger.error("Got QCServiceException with code: " + qcs.getCode() + " while executing '" + SPECIAL_COMMAND_NAME +"'");
			 exeResults.fail();
			 if (qcs.isConnectivityProblem()) { 
				 logger.error("Unable to communicate with Quality Center.  Please make sure Quality Center is up", qcs);
				 exeLog.println("Unable to communicate with Quality Center.  Please make sure Quality Center is up");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 if (qcs.isWrongProjectDomain()) {
				 logger.error("Quality Center doesn't recognize the specified domain and project.  Please select the correct domain and project or notify ITG system administrator.", qcs );
				 exeLog.println("Quality Center doesn't recognize the specified domain and project.  Please select the correct domain and project or notify ITG system administrator.");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 if (qcs.isMultipleParentProblem()) {
				 logger.error("Quality Center doesn't have support for a request to have mulitple parents", qcs );
				 exeLog.println("Quality Center doesn't have support for a request to have mulitple parents");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 if (qcs.isAuthenticationProblem()) {
				 exeLog.println("Authentication problem: the ITG user does not exist in Quality Center.");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 // Else we haven't dealt with this exception
			 logger.error("Unknown QCService Exception", qcs);
			 exeLog.println("ITG-QC Integration configuration error");
			 throw new AppException(qcs);
		 } catch (IntegrationConfigurationError ice) {
			 logger.debug("ITG-QC Integration configuration error", ice);
			 exeLog.println("ITG-QC Integration configuration error");
			 throw ice;
		 } catch (Exception e) {
			 String msg = commandExecutionAgent.parseTextFromMemory("Exception in execute special command "+SPECIAL_COMMAND_NAME);
			 logger.error(msg, e);
			 exeLog.println(msg);
			 throw new AppException(e);
		 }
	 }
	 
	 /**
	  * Linear scan of the server's connections; the first one whose user ID equals userID is
	  * returned, and null if none match.
	  */
	 public static RemoteServerConnection getRemoteServerConnection(ISIntegrityServerImpl server, Integer userID)
	    {
		 RemoteServerConnection remoteServerConnection = null;
		 ServerConnectionImpl[] serverConnections = server.getServerConnections();
		 for(int i=0; i<serverConnections.length; i++) {
			 if (serverConnections[i].getUserID().equals(userID)) {
				 remoteServerConnection = (RemoteServerConnection)serverConnections[i];
				 break;
			 }
		 }
		 return remoteServerConnection;
	    }


	 private void createPackageRequirements(
			 final PKGPacket packagePack, 
			 final RequestWrapper localReq 
	 ) throws Exception {
		 // The ID of the line being executed; the loop below ignores every other line of the
		 // package.
		 final Integer currentPackageLineId = exeContext.getPackageLineID();
		 // Domain and project are read once from the request and shared by every entity built in
		 // the loop.
		 final RemoteId qcContext = getRemoteId(localReq);
		 final List pkgLines = packagePack.getLinesList();
		 // Only the current package line is handled, and only if it has one of the required object types
		 for (int i=0 ; i<pkgLines.size(); i++) { 
			 PKGLCapsule pkgLine = (PKGLCapsule)pkgLines.get(i);			 
			 if (pkgLine.getID().equals(currentPackageLineId) &&
				 objectTypesNamesSet.contains(pkgLine.getObjectTypeName())) {
				 
				 //retrieve the requirement Entity to be sent to the method 
				 final Entity qcEntity = getRequirementEntity(pkgLine, packagePack, localReq, qcContext);
				 
				 // The QC service is looked up for the executing user, and the entity is sent
				 // together with the endpoint taken from the request.
				 final int userId = exeContext.getWhoUserID();
				 final IQCService qcService = WebServiceLocator.getQCService(userId);
				 final Entity returnedEntity = qcService.createSAPRequirement(
						 qcEntity,
						 QCRequirementSyncUtil.getQCEndPoint(localReq));
				 if (logger.isDebugEnabled()) {
					 // The returned entity is only logged; nothing else uses its fields.
					 logger.debug("QC returned map: " + returnedEntity.getFields());
				 }
			 }
		 }
	 }
	 
	 /**
	  * Finds the position of the transport number value within the line's fields. It loads the
	  * object type by name, then its parameter set context, and scans that context's fields for
	  * the first one whose parameter token equals transportNumberFieldToken.
	  */
	 private int getTrNumberFieldIndex(PKGLCapsule pkgLine) throws AppException {		
		 int transportNumberFieldIndex = -1;
		 final String objectTypeName = pkgLine.getObjectTypeName();
		 final ObjectTypeCapsule otc = ObjectTypeAgent.loadObjectTypeCapsuleByName((ServerConnectionImpl)serverCon, objectTypeName, true);
		 final Integer parameterSetContextID = (Integer)otc.getFieldAt(ObjectTypeCapsule.PARAMETER_SET_CONTEXT_ID);
		 final ParameterSetContext psc = (ParameterSetContext)
			 Home.load(ParameterSetContext.class, parameterSetContextID, serverCon);
		 final BizBeanCollection fields = psc.getFields();
		 for(final Iterator iter = fields.iterator();iter.hasNext();) {
			 final Field field = (Field)iter.next();
			 final String token = field.getParameterToken();
			 if (token.equals(transportNumberFieldToken)) {							
				 final CodeString columnNumber = field.getParameterColumnNumber();
				 // The column number's meaning is prefixed with "VISIBLE_"; for a meaning of 3 the
				 // line is asked for the index of "VISIBLE_3".
				 transportNumberFieldIndex = pkgLine.getIndexOfField(
						 "VISIBLE_"+columnNumber.getMeaning());
				 break;
			 }
		 }
		 // Handle error condition (for ex if no token of this name found)
		 if (transportNumberFieldIndex == -1) {
			 final String msg = "Couldn't find a transport number field with token "+transportNumberFieldToken+" in package line id "+
			 	pkgLine.getID()+" of object type "+objectTypeName;
			 logger.error(msg);
			 throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
					 "INTERNAL_ERROR"), msg);
		 }
		 return transportNumberFieldIndex;
	 }
	 
	 private Entity getRequirementEntity(
			 final PKGLCapsule	pkgLine,
			 final PKGPacket	packagePack,
			 final RequestWrapper localReq,
			 final RemoteId		remoteId) throws AppException, SQLException
	 {		 
		 final int trFieldIndex = getTrNumberFieldIndex(pkgLine);
		 
		 // The transport number is read from the line at the resolved index and used both as the
		 // transport ID key and inside the SAP server details XML.
		 final String trNumber = (String)pkgLine.getFieldAt(trFieldIndex);
		 final String requestId = localReq.getRequestId().toString();
		 final String packageId = exeContext.getPackageID().toString();
		 final String packageDescription = (String)packagePack.getHeaderCapsule().getFieldAt(PKGHCapsule.DESCRIPTION);
		 // With prefix "Drop" this gives "Drop on " followed by today's date at midnight, as
		 // formatted by getCurrentDate.
		 final String dropName = dropPrefix + " on " + getCurrentDate();
		 final String sapServerDetails = getSAPServerDetailsXML(trNumber);
		 
		 final Entity entity = new Entity();
		 
		 // Six keys make up the requirement sent to QC: request ID, package ID, package
		 // description, drop name, transport ID and SAP server details XML.
		 final HashMap requirementMap = new HashMap();
		 requirementMap.put(REUIREMENT_REQUEST_ID_KEY, requestId);
		 requirementMap.put(REUIREMENT_PACKAGE_ID_KEY, packageId);
		 requirementMap.put(REUIREMENT_PACKAGE_NAME_KEY, packageDescription);
		 requirementMap.put(REUIREMENT_PARENT_NAME_KEY, dropName);
		 requirementMap.put(REUIREMENT_TRANSPORT_ID_KEY, trNumber);
		 requirementMap.put(REUIREMENT_SAP_SERVER_DETAILS_KEY, sapServerDetails);
		 entity.setFields(requirementMap);
		 entity.setRemoteId(remoteId);
		 if (logger.isDebugEnabled()) {
			 logger.debug("requirement map: " + requirementMap);
		 }
		 return entity;
	 }
	 
	 private String getSAPServerDetailsXML(String trNumber) throws AppException, SQLException {
		 String sapTokens =
			 "[DEST_ENV.ENV.AC.SAP_CLIENT];[DEST_ENV.AC.SAP_SYSTEM_NUMBER];[DEST_ENV.AC.SAP_INTERNAL_IP_ADDRESS]";
		 
		 // All three bracketed tokens are resolved in one call and come back ';'-separated in the
		 // order client, system number, internal IP address.
		 final String parsedTokens = this.commandExecutionAgent.parseTextFromDB(sapTokens);
		 // An empty resolved value leaves fewer than three tokens, because StringTokenizer skips
		 // empty ones, and nextToken then throws NoSuchElementException.
		 final StringTokenizer st = new StringTokenizer(parsedTokens, ";");
		 final String client = st.nextToken();
		 final String system = st.nextToken();
		 final String server = st.nextToken();
		 
		 // a remaining "[" means the token could not be resolved
		 if (client.indexOf("[") == -1
			 && system.indexOf("[") == -1
			 && server.indexOf("[") == -1) {
			 // The placeholders are filled as $1 with the transport number, $2 with the IP address
			 // as server name, $3 with the client and $4 with the system number.
			 String sapServerDetailsXML = REUIREMENT_SAP_SERVER_DETAILS_XML_TEMPLATE;
			 sapServerDetailsXML = sapServerDetailsXML.replaceFirst("\\$1", trNumber);
			 sapServerDetailsXML = sapServerDetailsXML.replaceFirst("\\$2", server);
			 sapServerDetailsXML = sapServerDetailsXML.replaceFirst("\\$3", client);
			 sapServerDetailsXML = sapServerDetailsXML.replaceFirst("\\$4", system);
			 
			 return sapServerDetailsXML;
		 }
		 else {
			 throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
			 						"INTERNAL_ERROR"), 
			 						"Unable to parse SAP tab tokens: "+sapTokens);
		 }
	 }
	 
	 private String getCurrentDate() {
		 // Keeps today's year, month and day and sets hour, minute and second to zero before
		 // formatting with the connection's settings.
		 Calendar cal = GregorianCalendar.getInstance();
		 cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
				 .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		 String currentTime = DateFormatter.formatDateTime(cal.getTime(),
				 3, 4,
				 (ServerConnectionImpl) serverCon);
		 return currentTime;
	 }

	 private static RemoteId getRemoteId(final RequestWrapper localReq)
	 {
		 RemoteId remoteId = new RemoteId();
		 String domainName = (String) localReq.getFieldValue("REQ.KNTA_QC_DOMAIN");
		 String projectName = (String) localReq.getFieldValue("REQ.KNTA_QC_PROJECT");
		 if (logger.isDebugEnabled())
			 logger.debug("RemoteId: domain name=" + domainName +", project="+projectName);
	
		 // Domain and project are copied as read, with no check for null.
		 remoteId.setDomain(domainName);
		 remoteId.setProject(projectName);

		 return remoteId;
	 }
	 

		/**
		 * Walks the package references in order and returns the first informational reference to a
		 * request whose request type name equals requestTypeName. It returns null when no
		 * reference qualifies.
		 */
		private RequestWrapper getPackageRequest(final PKGPacket packagePack)
				throws AppException, OpenAPIException {
			RequestWrapper localReq = null;

			// Iterate thru the references associated with 'Package'
			final List refrences = packagePack.getReferencesList();
			for (int i = 0; i < refrences.size(); i++) {
				final CLReferenceCapsule refCap = (CLReferenceCapsule) refrences
						.get(i);
				final String behCode = (String) refCap

				.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
				final String targetTypeCode = (String) refCap

				.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE);
				// if the reference behaviour is 'Informational' and target type
				// is 'Request' then
				// we load the target Request
				if (behCode.equals("INFORMATIONAL")
						&& targetTypeCode.equals(
						// 'Request'
								new String(Integer.toString(20)))) {
					final String requestId = refCap
							.getFieldAt(CLReferenceCapsule.TARGET_ID)
							.toString();
					// Each candidate request is loaded through a new OpenAPI context on serverCon
					// before its type can be compared.
					localReq = new RequestWrapper(new OpenAPIContext(
							(ServerConnectionImpl) serverCon));
					localReq.initExisting(new Integer(requestId));
					final String reqTypeName = localReq.getRequestType().getRequestTypeName();
					// only a request of the configured request type is used
					if (reqTypeName.equals(requestTypeName)) {
						return localReq;
					}
				}
			}

			return null;
		}
}
