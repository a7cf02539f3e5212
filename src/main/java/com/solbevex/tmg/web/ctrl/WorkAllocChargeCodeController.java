package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.tmg.capsule.WorkAllocChargeCodeCapsule;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocChargeCodesPacket;
import com.solbevex.tmg.server.WorkAllocChargeCodeAgent;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WorkAllocChargeCodeController extends WebBaseController
{
	// Postfix for new entities.
	public static final String NEW_ENTITY_POSTFIX =				"_N_";
	
	// Postfix for existing entities.
	public static final String EXISTING_ENTITY_POSTFIX =		"_E_";
		
	// Controller parameters.
	public static final String ACTION = 						"ACTIONNAME";
	public static final String ACTION_ADD = 					"ACTION_ADD";
	public static final String ACTION_DELETE =					"DELETE";
	public static final String NEW_CHARGE_CODE = 				"NEW_CHARGE_CODE";

	public static final String WORK_ALLOC_CHARGE_CODE_ID =		"WORK_ALLOC_CHARGE_CODE_ID";
    public static final String WORK_ALLOCATION_ID = 			"WORK_ALLOCATION_ID";
    public static final String CHARGE_CODE_ID = 				"CHARGE_CODE_ID";
    public static final String CHARGE_PERCENT = 				"CHARGE_PERCENT";
    public static final String CHARGE_CODE_DESCRIPTION = 		"CHARGE_CODE_DESCRIPTION";
    
    public static final String DELETE_ROW =			    "DEL_ROW";
    public static final String DELETED = 				"DELETED";
    public static final String CHARGE_CODES_UPDATEABLE_FLAG = 	"CHARGE_CODES_UPDATEABLE_FLAG";
    public static final String CHARGE_CODES_REQUIRED_FLAG = 	"CHARGE_CODES_REQUIRED_FLAG";
    	
	protected WorkAllocChargeCodesPacket workAllocChargesCodesPacket;
    protected HttpSession session;
    protected RemoteBasePlugin plugin;
    protected String workAllocationID; 
    protected String action;

    public void load(HttpServletRequest req) throws Exception {
    
        session = req.getSession(false);
        plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        
        // look for the work allocation id parameter
        workAllocationID = req.getParameter(WORK_ALLOCATION_ID);
        // An empty value is treated the same as a missing one, so later code can rely on a
        // non-empty id; a non-numeric id still fails later when it is parsed as an Integer.
        if (workAllocationID == null || workAllocationID.equals("")) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { WORK_ALLOCATION_ID });
        }
        
        // Get the action parameter.
        action = req.getParameter(ACTION);
        
        // Add and delete rebuild the list from the submitted form instead of the database, so
        // unsaved edits on the page survive the round trip.
        if (ACTION_ADD.equals(action) || ACTION_DELETE.equals(action)) {   
            workAllocChargesCodesPacket = handleActionAddDelete(req, serverCon, new Integer(workAllocationID));
        }
        else {    
    		// Load the existing charge codes for this work allocation.
    	    workAllocChargesCodesPacket = WorkAllocChargeCodeAgent.loadData(serverCon, workAllocationID);
        }
    }


    public void save(HttpServletRequest req) throws Exception {
    
        // get session, server connection, and user ID
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        Integer userID = serverCon.getUserID();

        // Build up a list of capsules from the page.
        Integer workAllocIDInteger = getIntegerParameter(req, WORK_ALLOCATION_ID);
        List capsules = buildCapsulesFromCache(req, workAllocIDInteger, userID);
        
        String entityLastUpdateDateStr = req.getParameter("ENTITY_LAST_UPDATE_DATE");
        Timestamp entityLastUpdateDate = null;
        // The value is read as epoch milliseconds; when it is absent the capsule carries a null
        // last update date.
        if (entityLastUpdateDateStr != null)
            entityLastUpdateDate = new Timestamp(Long.parseLong(entityLastUpdateDateStr));

        // Fields: 0 = work allocation id, 4 = entity last update date, 5 = last updated by
        WorkAllocationCapsule workAllocCapsule = new WorkAllocationCapsule();
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.WORK_ALLOCATION_ID, workAllocIDInteger);
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.ENTITY_LAST_UPDATE_DATE, entityLastUpdateDate);
        workAllocCapsule.setFieldAt(WorkAllocationCapsule.LAST_UPDATED_BY, userID);

        WorkAllocChargeCodeAgent.saveData(serverCon,
            validateFlag(req, CHARGE_CODES_UPDATEABLE_FLAG), validateFlag(req, CHARGE_CODES_REQUIRED_FLAG), capsules, workAllocCapsule);

    }
    
    /* 
     * Checkboxes are missing from the req if they are off.
     * Therefore we check for that and coerce.
     */
    private String validateFlag(HttpServletRequest req, String parameter) {
        // Any value present is passed through unchanged, so only an absent checkbox becomes "N".
        if (req.getParameter(parameter) == null) return "N";
        return req.getParameter(parameter);
    }

    protected WorkAllocChargeCodesPacket handleActionAddDelete(
        HttpServletRequest req,
        ServerConnectionImpl serverCon,
        Integer workAllocIDInteger
    ) throws AppException, SQLException {
        
        Integer userID = serverCon.getUserID();
        // The "HV" form of the field holds the chosen codes; getPostFixes skips names ending in
        // "HV", so this field never becomes a capsule itself.
        String chargeCode = req.getParameter(NEW_CHARGE_CODE + "HV");

        // build the list of capsules from the cache
        List capsules = buildCapsulesFromCache(req, workAllocIDInteger, userID);
        
        // If they asked to add a new code - add them in.
        if (chargeCode != null)
            buildNewCapsulesFromAddAction(req, capsules, chargeCode, workAllocIDInteger, serverCon);
        
        // Sort the capsules by charge code.
        CapsuleUtils.sortCapsulesByStringField(capsules, 6);
        
        // Create a packet from the list of capsules
        WorkAllocChargeCodesPacket packet = 
            new WorkAllocChargeCodesPacket(
                capsules,
                validateFlag(req, CHARGE_CODES_UPDATEABLE_FLAG),
                validateFlag(req, CHARGE_CODES_REQUIRED_FLAG));

        // move the deleted capsules into a separate list
        int size = capsules.size();
        List deletedCapsules = new ArrayList(size);
        // Walking backwards lets remove(i) run without shifting the indexes still to be visited;
        // deleted capsules are collected in reverse list order.
        for (int i= size - 1; i >= 0; i--) {
            WorkAllocChargeCodeCapsule cap = (WorkAllocChargeCodeCapsule) capsules.get(i);
            if (cap.isDeleted()) {
                deletedCapsules.add(cap);
                capsules.remove(i);
            }
        }
        packet.setDeletedCapsules(deletedCapsules);
        
        return packet;
    }

    /** Adds new work allocation charge code entities to the list of capsules.
     * The chargeCodeID string passed in may or may not contain multiple 
     * charge codes.  The codes in the string are parsed and 
     * separate work allocation charge code capsules are constructed for each
     * charge code.
     * 
     * Each charge code represents a work allocation charge code association.
     * This method is only called when the user wishes to associate a new charge
     * code.
     */
    protected void buildNewCapsulesFromAddAction(
        HttpServletRequest req,
        List capsules,
        String newChargeCodes,
        Integer workAllocationID,
        ServerConnectionImpl serverCon
    ) throws AppException {

        // Each parsed charge code that is not already in the list is appended
        // as a new capsule.  The new capsules are constructed with an empty
        // description, which is filled in later in the method.
        String[] csPairs = MultiUtils.parse(newChargeCodes);
        
        // Capsules at or after this index are the ones added here and still need their
        // descriptions loaded.
        int startingSize = capsules.size();
        
        for (int i = 0; i < csPairs.length; i++) {

            // Parse the charge code.
            CodeString cs = CodeString.decode(csPairs[i]);
            // A pair with an empty code adds nothing, so blank picks in the list are ignored.
            if (cs.getCodeAsString().length() == 0) {
                continue;
            }
    
            // Construct the new capsule.
            // Fields: 6 = charge code, 5 = work allocation id, 7 = percent,
            // 8 = description, 4 = last updated by
            WorkAllocChargeCodeCapsule cap = new WorkAllocChargeCodeCapsule();
            cap.setUpdate(false);
            cap.setFieldAt(WorkAllocChargeCodeCapsule.CHARGE_CODE_ID, cs);
            cap.setFieldAt(WorkAllocChargeCodeCapsule.WORK_ALLOCATION_ID, workAllocationID);
            cap.setFieldAt(WorkAllocChargeCodeCapsule.CHARGE_PERCENT, new Float(0.0f));
            cap.setFieldAt(WorkAllocChargeCodeCapsule.CHARGE_CODE_DESCRIPTION, "");
            cap.setFieldAt(WorkAllocChargeCodeCapsule.LAST_UPDATED_BY, serverCon.getUserID());

            // Checking against the growing list also drops repeats within the same request, not
            // only codes already on the page; a deleted row does not block re-adding its code.
            if (!hasDuplicateKey(capsules, 6, cs)) {
                capsules.add(cap);
            }
        }
        
        // Load the description for the capsules.
        if (startingSize < capsules.size()) {
            WorkAllocChargeCodeAgent.setChargeCodeDescriptions(serverCon, capsules, startingSize, 6, 8);
        }
        
    }

    
    private static boolean hasDuplicateKey(List capsules, int chargeCodeIDIndex, CodeString chargeCodeID)
    {
        Iterator iter = capsules.iterator();
        
        while (iter.hasNext()) {
            BaseCapsule bc = (BaseCapsule) iter.next();
            if (!bc.isDeleted()) {
                // The stored field is a CodeString, so matching depends on CodeString.equals; a
                // capsule whose field 6 is null would throw here.
                if (bc.getFieldAt(chargeCodeIDIndex).equals(chargeCodeID)) return true;
            }
        }
        return false;
    }

    /**
     * Capsules come out in Hashtable key order, not page order, which is why callers sort them
     * afterwards.
     */
    protected List buildCapsulesFromCache(HttpServletRequest req, Integer workAllocationID, Integer userID) throws AppException {
                
    	// Create the Hashtable that will keep track of all the Postfixes.
    	Hashtable postFixes = getPostFixes(req);
    	
        List capsules = new ArrayList(postFixes.size());
        
    	// Iterate over the postfixes and build the capsules.
    	Enumeration e = postFixes.keys();
    	while (e.hasMoreElements()) {
    	    // The action passed here is the field set by load, so during save it is whatever the
    	    // last load left, or null.
    	    WorkAllocChargeCodeCapsule capsule = buildCapsule(req, action, userID, workAllocationID, (String)e.nextElement());
    	    
    	    // Only add the capsule to the list if it got populated and is not a deleted capsule that was
    	    // added to the list then deleted before the user clicked on the submit button.
    	    if ((capsule != null) && ((capsule.isNew() != true) || (capsule.isDeleted() != true))) {
    	        capsules.add(capsule);
    	    }
    	}
    	
        return capsules;
    }

    /**
     * Returns a capsule for every postfix, never null, even when some of its fields are missing
     * from the request.
     */
    protected static WorkAllocChargeCodeCapsule buildCapsule(HttpServletRequest req, String action, Integer userID, Integer workAllocationID, String postFix) throws AppException
    {
    	// See if this item is marked for deletion.
    	boolean existing = postFix.startsWith(EXISTING_ENTITY_POSTFIX);
		// The DELETED parameter always marks a row deleted; the DEL_ROW checkbox only counts when
		// the action is DELETE.
		boolean deleted = req.getParameter(DELETED + postFix) != null;
		if (!deleted && ACTION_DELETE.equals(action)) {
		    deleted = req.getParameter(DELETE_ROW + postFix) != null;
		}
		
	    // Fields: 0 = work alloc charge code id, 5 = work allocation id, 6 = charge code,
	    // 7 = percent, 8 = description, 2 = created by, 4 = last updated by
	    WorkAllocChargeCodeCapsule capsule = new WorkAllocChargeCodeCapsule();
		capsule.setFieldAt(WorkAllocChargeCodeCapsule.WORK_ALLOC_CHARGE_CODE_ID, 	getIntegerParameter(req, WORK_ALLOC_CHARGE_CODE_ID + postFix));
		capsule.setFieldAt(WorkAllocChargeCodeCapsule.WORK_ALLOCATION_ID, workAllocationID);
		capsule.setFieldAt(WorkAllocChargeCodeCapsule.CHARGE_CODE_ID, CodeString.decode(req.getParameter(CHARGE_CODE_ID + postFix)));
		capsule.setFieldAt(WorkAllocChargeCodeCapsule.CHARGE_PERCENT, getFloatParameter(req, CHARGE_PERCENT + postFix));
   		capsule.setFieldAt(WorkAllocChargeCodeCapsule.CHARGE_CODE_DESCRIPTION, req.getParameter(CHARGE_CODE_DESCRIPTION + postFix));
   		capsule.setFieldAt(WorkAllocChargeCodeCapsule.CREATED_BY, userID);
   		capsule.setFieldAt(WorkAllocChargeCodeCapsule.LAST_UPDATED_BY, userID);
   		
       	// Set the dirty flag
       	capsule.setDirty(true);
       	
       	// See if it is marked for deletion.
       	capsule.setDeleted(deleted);
       	
       	// Set the capsule to update if it is an existing entity.
       	capsule.setUpdate(existing);
       	
       	return capsule;
   }
   
    /**
     * Creates and returns a Hashtable that contains all the unique postfixes that 
     * all the entities on the page will have.  Example _E_0, _E_1, _N_0, etc.  
     * 
     * @param HttpServletRequest req: the request parameters from a web interface call.
     * @return Hashtable: containing all the unique postfixes.
     */
    protected Hashtable getPostFixes(HttpServletRequest req)
    {
        // Collects both new and existing postfixes.
        return (getPostFixes(req, true, true));
    }
    
    /**
     * Creates and returns a Hashtable that contains all the unique postfixes that 
     * all the entities on the page will have.  Example _E_0, _E_1, _N_0, etc.  
     * 
     * @param HttpServletRequest req: the request parameters from a web interface call.
     * @param boolean getNew: determines whether the search for the postfixes will look for entities that are
     * created in the current set of entities
     * @param boolean getExisting: determines whether the search for the postfixes will look for entities that are
     * a part of the initial set of entities on the page
     * @return Hashtable: containing all the unique postfixes.
     */
    protected Hashtable getPostFixes(HttpServletRequest req, boolean getNew, boolean getExisting)
    {
        Enumeration parameterNames = req.getParameterNames();
        
        Hashtable postFixIndexes = new Hashtable();
        while (parameterNames.hasMoreElements()){
            String parameterName = (String) parameterNames.nextElement();
            
            // Skip any hidden value parameter.
            if (parameterName.endsWith("HV"))
                continue;

            int index = -1;
            if (getNew)
                index = parameterName.indexOf(NEW_ENTITY_POSTFIX);
            if ((index == -1) && (getExisting))
                index = parameterName.indexOf(EXISTING_ENTITY_POSTFIX);
            if (index == -1)
                continue;
                
            // The postfix runs to the end of the name, so "CHARGE_PERCENT_E_3" and "DEL_ROW_E_3"
            // both give "_E_3" and collapse to one entry.
            String postFixValue = parameterName.substring(index);
            postFixIndexes.put(postFixValue, postFixValue);
        }
        
        return postFixIndexes;
    }

    /**
     * Getter method for the packet containing all the capsules for the WorkAllocationCharges.
     * 
     * @return WorkAllocChargeCodesPacket containing the capsules for the charge codes for the user. 
     */
    public WorkAllocChargeCodesPacket getWorkAllocChargeCodePacket(){
    	return workAllocChargesCodesPacket;
    }
    
    /**
     * Getter method for workAllocationID.
     *
     * @return  String with the work allocation ID.
    **/
    public String getWorkAllocationID()
    {
        return workAllocationID;
    }
    
}
