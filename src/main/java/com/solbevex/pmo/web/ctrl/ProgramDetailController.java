/*
 * Serves the program detail pages: loading a program for viewing or editing, saving the edited
 * form, and deleting a program. loadProgram checks the license and access rights, then loads the
 * program into the controller's fields. It also builds the user data panel, fetches optional
 * summaries and works out which currency to show, along with the cost and capitalization flags.
 * The view then reads all of this through the getters, so loadProgram must run first; many getters
 * read the program field without a null check. saveProgram locks the program and rejects stale
 * pages. It then applies request parameters, child lists, notes, references and budget link
 * changes before saving and unlocking. deleteProgram deletes the program and schedules a cleanup
 * agent for its associations.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.capsule.EvAnalysisCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.bean.ProgramBusinessObjective;
import com.solbevex.pmo.bean.ProgramProject;
import com.solbevex.pmo.server.ProgramCleanupAgent;
import com.solbevex.pmo.server.ProgramSummaryAgent;
import com.solbevex.rsc.util.RSCUtils;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds per-request page state in instance fields. loadProgram fills the fields and the view's
 * getters read them back, so an instance serves one program at a time.
 */
public class ProgramDetailController extends WebBaseController {

	/**
	 * Set only by loadProgram. saveProgram and deleteProgram declare a local variable of the same
	 * name, so they never change this field.
	 */
	Program program = null;

	/**
	 * Each list is assigned only when the program's matching show flag is TRUE; otherwise it keeps
	 * its previous value, null on a fresh instance.
	 */
	List programIssueSummary, programScopeChangeSummary, programRiskSummary, programResourceRequestSummary;

	List userDataFields;

	/**
	 * Assigned in loadProgram; getBaseCurrency and allowLocalCurrencyOption dereference it, so
	 * they need loadProgram to have run.
	 */
	CodeString baseCurrencyCS = null;
    CodeString localCurrencyCS = null;
    /**
     * The currency actually chosen for display, either the base or the derived local currency.
     */
    Currency currency = null;

	int seq = 0;

	/**
	 * Taken from program.canUserPassCostAccess and also gates cost loading on tabs 2 and 3.
	 */
	boolean canUserAccessCosts = false;
    /**
     * This flag and the next are filled by checkAccessGrantHelper from the user's access key.
     */
    private boolean canViewStaffingProfiles = false;
    private boolean canViewResourcePools = false;

    /**
     * Computed only when cost tabs 2 or 3 are requested and the user may see costs; otherwise it
     * stays false or keeps an earlier value.
     */
    private boolean isProgramCapitalized = false;

	/**
	 * Class handles are resolved once at class initialization through loadClass; a missing class
	 * raises NoClassDefFoundError and the controller class fails to initialize.
	 */
	static final Class programClass = ProgramDetailController.loadClass("com.solbevex.pmo.bean.Program");

    static final Class parameterSetContextClass = ProgramDetailController.loadClass("com.solbevex.core.field.bean.ParameterSetContext");

    static final Class currencyClass = ProgramDetailController.loadClass("com.solbevex.cst.mcs.bean.Currency");
    static final Class budgetClass = ProgramDetailController.loadClass("com.solbevex.cst.bean.Budget");
    static final Class regionClass = ProgramDetailController.loadClass("com.solbevex.core.region.bean.Region");

    /**
     * Method getSequence.
     * @return int
     */
    public int getSequence() {
    	// Post-increment returns the current value and then advances it, so successive calls yield
    	// 0, 1, 2 and so on for the life of the instance.
    	return seq++;
    }

    /**
     * Method loadProgram.
     * @param req
     * @param res
     * @param forUpdate
     * @throws AppException
     */
    public void loadProgram(HttpServletRequest req, HttpServletResponse res, boolean forUpdate) throws AppException {
       try {
       		HttpSession session = req.getSession(false);

    		// The license check runs before any session data is read, so an unlicensed user gets
    		// NO_LICENSE_FOR_ACCESS regardless of permissions.
    		if ( !hasLicense( req, 4 ) ) {
    			throw new AppException( "KNTA_Messages", "NO_LICENSE_FOR_ACCESS" );
    		}

    		AccessKey accessKey = SessionData.getUserInfoPacket( session ).getAccessKey();
    		// Editing needs code 1106 or 1105. Viewing also accepts 1107, so every code that
    		// allows editing also allows viewing.
    		if ( forUpdate && !accessKey.canUnlock( 1106 ) && !accessKey.canUnlock( 1105 ) ) {
    			throw new AppException( "KPMO_Messages", "PERMISSION_DENIED_UPDATE_PROGRAM" );
    		}else if ( !forUpdate && !accessKey.canUnlock( 1107 ) && !accessKey.canUnlock( 1106 ) && !accessKey.canUnlock( 1105 ) ) {
    			throw new AppException( "KPMO_Messages", "PERMISSION_DENIED_MANAGE_PROGRAM" );
    		}

    		// Runs before the program is loaded, so the staffing and resource pool flags are set
    		// even if a later check throws.
    		checkAccessGrantHelper(accessKey);

            // A missing or non-numeric PROGRAM_ID makes Integer.valueOf throw
            // NumberFormatException, which the catch below wraps in an AppException.
            Integer programID = Integer.valueOf(req.getParameter("PROGRAM_ID"));
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

            // The existence check comes before Home.load so an unknown id produces
            // INVALID_PROGRAM_ID carrying that id.
            if (! Program.doesProgramExist(programID, serverCon))
    			throw new AppException("KPMO_Messages", "INVALID_PROGRAM_ID", new String[] { programID.toString() });

            // Stored in the field rather than a local because getProgram, deriveLocalCurrency and
            // isBudgetCapitalized read it later in this method.
            program = (Program)Home.load(ProgramDetailController.programClass, programID, serverCon);

			if (!program.canUserPassProgramAccess(serverCon))
				throw new AppException("KPMO_Messages", "NO_ACCESS_TO_PROGRAM");

			String state = program.getProgramStateCode();
			// Any state other than CANCELLED or COMPLETED counts as open. Only open programs get
			// an editable user data panel.
			boolean isOpen = !state.equals("CANCELLED") && !state.equals("COMPLETED");

   			//Load user data fields
   			ParameterSetContext ctx = (ParameterSetContext)Home.load(ProgramDetailController.parameterSetContextClass, DBConstants.PROGRAM_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);
   			// A missing parameter set context yields null fields, and then no panel is placed in
   			// the request.
   			BizBeanCollection fields = (ctx != null ? ctx.getFields() : null);
   			SecuredFieldsPacket securedFields = program.getSecuredFields(serverCon);
   			if (fields != null && fields.size() != 0) {
   				// The panel is editable only when both editing is requested and the program is
   				// open; otherwise it renders read-only.
   				DefaultContainer container = generateUserDataPanel(serverCon, fields, program, (forUpdate && isOpen), securedFields);
   				container.setCreateDates(true);
   				req.setAttribute("DP_CONTAINER", container);
   			}

   			//if getting the screen for updating, we need the array for calculating user data fields that we need to lock
   			if (forUpdate) {
   				// Collects the user data column numbers of fields the user may not see. The page
   				// receives them as SECURED_UD_COLUMNS.
   				List securedUDColumns = new LinkedList();

   				// The field scan is skipped entirely when the packet reports no hidden fields,
   				// leaving the list empty.
   				if (securedFields.hasNonvisibleFields()) {
   					Iterator i = fields.iterator();
   					while (i.hasNext()) {
   						Field f = (Field)i.next();
   						Integer fieldID = f.getParameterSetFieldId();
   						if (!securedFields.isFieldVisible(fieldID)) {
   							CodeString colNumCS = f.getParameterColumnNumber();
   							securedUDColumns.add(colNumCS.getCodeAsInteger());
                }
   					}
   				}

				req.setAttribute("SECURED_UD_COLUMNS", securedUDColumns);
   			}

			// Returns the same object as the field set above.
			Program prog = getProgram();
			// Each summary costs a separate server query, so it is loaded only when the program's
			// own flag asks for that section.
			if(prog.getShowIssuesFlag().equals(Boolean.TRUE)) {
				programIssueSummary = ProgramSummaryAgent.loadProgramIssueSummary(serverCon, programID);
			}
			if(prog.getShowScopeChangesFlag().equals(Boolean.TRUE)) {
				programScopeChangeSummary = ProgramSummaryAgent.loadProgramScopeChangeSummary(serverCon, programID);
			}
			if(prog.getShowRisksFlag().equals(Boolean.TRUE)) {
				programRiskSummary = ProgramSummaryAgent.loadProgramRiskSummary(serverCon, programID);
			}
			if(prog.getShowResourceRequestsFlag().equals(Boolean.TRUE)) {
				programResourceRequestSummary = ProgramSummaryAgent.loadProgramResourceRequestSummary(serverCon, programID);
            }

			//Get Cost Data

			canUserAccessCosts = program.canUserPassCostAccess(serverCon);

			// Derive the currency to display
            // if there are multiple currencies in the program and the user selected to view in local currency,
            // you will be forced to base currency
			Currency baseCurrency = Currency.getBaseCurrency(serverCon);
	        // Pairs the base currency name with its id as a CodeString so it can be encoded for
	        // the page and compared with the local one.
	        baseCurrencyCS = new CodeString(baseCurrency.getCurrencyName(), baseCurrency.getCurrencyId());

	        // Must run after the program field is set, because deriveLocalCurrency reads the
	        // budget link and projects from it. It returns null when the currencies disagree.
	        localCurrencyCS = deriveLocalCurrency(serverCon);
            // Base currency is the default: only the exact value "N" selects local currency, and
            // an absent parameter shows base.
            boolean showBaseCurrency = !"N".equals(req.getParameter("SHOW_BASE_CURRENCY"));
	        // Forces base currency when there is no distinct local currency. For example, with
	        // SHOW_BASE_CURRENCY=N and a local currency equal to base, showBaseCurrency ends up
	        // true.
	        if (!allowLocalCurrencyOption())
	        	showBaseCurrency = true;

			Integer currencyId = null;
	        if (showBaseCurrency)
	        	currencyId = baseCurrencyCS.getCodeAsInteger();
	        else
	        	currencyId = localCurrencyCS.getCodeAsInteger();

	        // Loads the full Currency bean for the chosen id; getCurrency returns it to the view.
	        currency = (Currency)Home.load(ProgramDetailController.currencyClass, currencyId, serverCon);


			String tabNum = req.getParameter("TAB_NUM");
			// Costs are fetched only for the tab numbers "2" and "3", and only for users who pass
			// cost access.
			if (("2".equals(tabNum) || "3".equals(tabNum)) && canUserAccessCosts) {
				plugin.loadProgramCosts(programID.toString(), program, showBaseCurrency);
				// Because of short-circuit evaluation, the budget bean is not loaded when any
				// project is already capitalized.
				isProgramCapitalized = isAnyProjectCapitalized() || isBudgetCapitalized(serverCon);
			}
       } catch (AppException ae) {
          // An AppException passes through unchanged; any other exception is wrapped so callers
          // see a single exception type.
          throw ae;
       } catch (Exception e) {
          throw new AppException(e);
       }
    }


    /**
     * Method getUserViewCosts.
     * @return boolean
     */
    public boolean getUserViewCosts() {
    	return canUserAccessCosts;
    }

    /**
     * Method getEVCapsule.
     * @return EvAnalysisCapsule
     */
    public EvAnalysisCapsule getEVCapsule() {
    	// Returns the first EV analysis entry, or null when there is no program or the list is
    	// missing or empty.
    	if(program != null && program.getProgramEvAnalysis() != null && program.getProgramEvAnalysis().size() > 0)
    		return (EvAnalysisCapsule)program.getProgramEvAnalysis().get(0);
    	return null;
    }

    /**
     * Method saveProgram.
     * @param req
     */
    public String saveProgram(HttpServletRequest req) throws AppException {

        ServerConnectionImpl serverCon = null;
		BudgetLinkedEntityCapsule orgBleCap = null;
		BudgetLinkedEntityCapsule newBleCap = null;
		// Local variable that shadows the field; the finally block unlocks this instance.
		Program program = null;
		String message = null;

    	// Parsed outside the try, so a bad id throws NumberFormatException directly and no finally
    	// cleanup runs, since nothing is locked yet.
    	Integer programID = Integer.valueOf(req.getParameter("PROGRAM_ID"));

    	try {
            HttpSession session = req.getSession(false);
            LogonPacket lp = SessionData.getLogonPacket(session);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            serverCon = (ServerConnectionImpl)plugin.getServerConnection();
            Integer userID = serverCon.getUserID();
            String userName = serverCon.getUsername();

			program = (Program)Home.load(ProgramDetailController.programClass, programID, serverCon);

            //lock the program. All changes should occur while the program is locked. Make sure to unlock in finally block
    		program.lock(serverCon);

            //check that the page was built from the latest program data
            String pageUpdateDate = req.getParameter("ENTITY_LAST_UPDATE_DATE");
   			Timestamp capUpdateDate = program.getEntityLastUpdateDate();
   			// Compares the timestamp's string form with the value the page was built from. Any
   			// difference calls handleLockException, which always throws, so nothing is saved and
   			// the finally block unlocks.
   			if(!capUpdateDate.toString().equals(pageUpdateDate)) {
   				message = handleLockException(programID.toString());
   			}

    		//In case the program is completed or cancelled, just save the states of the program/

            if ("N".equals(req.getParameter("IS_IN_EDITABLE_STATE")))	{
               program.setProgramStateCode(getStringPackageParameter(req, "PROGRAM_STATE"));
            } else {

	    		updateProgram(req, program);
	    		//updated program projects
				String deleteProgramProjectID = req.getParameter("DELETE_PROGRAM_PROJECT_ID");
				Integer toBeDeletedPP = null;
				// An empty or absent parameter means no program project is removed.
				if(deleteProgramProjectID != null && deleteProgramProjectID.length() > 0) {
					toBeDeletedPP = Integer.valueOf(deleteProgramProjectID);
				}

	    		// Adds the projects posted in the list box, then removes the one marked for
	    		// deletion.
	    		updateProgramProjects(req, program.getProgramId(), program.getProgramProjects(), toBeDeletedPP, serverCon);

	    		//update Program Business Objectives
				String deleteProgramBusinessObjID = req.getParameter("DELETE_PROGRAM_BUSINESS_OBJ_ID");
				Integer toBeDeletedPBO = null;
				// Same empty-means-none rule as for projects, checked with an explicit comparison
				// to the empty string.
				if(deleteProgramBusinessObjID != null && !"".equals(deleteProgramBusinessObjID)) {
					toBeDeletedPBO = Integer.valueOf(deleteProgramBusinessObjID);
				}

				updateProgramBusinessObjs(req, program.getProgramId(), program.getBusinessObjectives(), toBeDeletedPBO, serverCon);

				String newNotes = req.getParameter("NEW_NOTE");
		    	// A non-empty note replaces the program's note collection with a one-entry
		    	// collection holding only the new note.
		    	if (newNotes != null && newNotes.length() > 0){
		    		NoteEntry noteEntry = new NoteEntry(new Integer(67), programID, userID, userName, null, null, null, newNotes, serverCon);
		    		NoteCollection noteCollection = new NoteCollection();
		    		noteCollection.add(noteEntry);
		    		program.setNoteCollection(noteCollection);
		    	}

				// get reference data from request and save the references
				ReferenceMessagePacket rmPacket  = SolbevexReferenceHelper.getReferenceCapsules(req, userID, programID, new Integer(67), serverCon, lp, true, null);
		    	List referencesVector = rmPacket.getValidRefs();
				// A partial-save message is placed in the request so the page can report
				// references that were not stored.
				if(rmPacket.hasUnsaveableRefs())
					req.setAttribute("com.solbevex.core.web.util.WebConstants.PARTIAL_REF_SAVE_MESSAGE", CLReferencesUtils.getReferenceSaveMessage(rmPacket).toString());

			   program.setReferences(referencesVector);

		    	//Budget stuff

	            CodeString newBudget = getCSPackageParameter(req, "NEW_PROGRAM_BUDGET", "HV");
	    		CodeString orgBudget = getCSPackageParameter(req, "ORIGINAL_PROGRAM_BUDGET", "HV");

				// A budget counts as empty when the parameter is absent or its code is the empty
				// string.
				boolean orgBudgetIsEmpty = orgBudget == null || orgBudget.getCodeAsString().equals("");
				boolean newBudgetIsEmpty = newBudget == null || newBudget.getCodeAsString().equals("");

				// Acts only when the link was added, removed or replaced. For example, original
				// "12" and new "" load only the original link, which is then deactivated.
				if ((orgBudgetIsEmpty && !newBudgetIsEmpty) ||
					(!orgBudgetIsEmpty && newBudgetIsEmpty) ||
					(!orgBudgetIsEmpty && !newBudgetIsEmpty && !orgBudget.equals(newBudget))
				) {

					// A value of -1 marks a program without a transaction context; the budget
					// links are then locked without a pool id.
					int poolID = (program.getTransactionContext() == null) ? -1 : program.getTransactionContext().getPoolId().intValue();

		            // The branches decide which link capsules to load. A newly chosen budget gets
		            // a capsule to activate, a dropped one gets a capsule to deactivate, and a
		            // replacement gets both.
		            if (orgBudgetIsEmpty && !newBudgetIsEmpty) {
		            	int newBudgetID = newBudget.getCodeAsInteger();
			            newBleCap = Budget.getBudgetLinkInfo(newBudgetID, serverCon);
		            } else if (!orgBudgetIsEmpty && newBudgetIsEmpty) {
		            	int orgBudgetID = orgBudget.getCodeAsInteger();
			            orgBleCap = Budget.getBudgetLinkInfo(orgBudgetID, serverCon);
		            } else {
		            	int newBudgetID = newBudget.getCodeAsInteger();
		            	int orgBudgetID = orgBudget.getCodeAsInteger();
			            newBleCap = Budget.getBudgetLinkInfo(newBudgetID, serverCon);
			            orgBleCap = Budget.getBudgetLinkInfo(orgBudgetID, serverCon);
		            }

					// Activates the new link: it is locked, pointed at this program with entity
					// code 67 and its name, and marked dirty and for update so the save writes it.
					if(newBleCap != null) {
						if(poolID == -1)
							serverCon.lock(newBleCap);
						else
							serverCon.lock(newBleCap, poolID);
						newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, new CodeString("Program", new Integer(67)));				//LINKED ENTITY TYPE
						newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString(program.getProgramName(), programID));				//LINKED ENTITY
						newBleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, "Y");	  			//LINKED ENTITY IS ACTIVE
						// Field index 4 receives the current user id, as it does for the original
						// link below.
						newBleCap.setFieldAt(4, userID);
						newBleCap.setDirty(true);
						newBleCap.setUpdate(true);
					}

					// Deactivates the original link in the same way, with the active flag set to
					// "N".
					if(orgBleCap != null) {
						if(poolID == -1)
							serverCon.lock(orgBleCap);
						else
							serverCon.lock(orgBleCap, poolID);
						orgBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, new CodeString("Program", new Integer(67)));					//LINKED ENTITY TYPE
						orgBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString(program.getProgramName(), programID));				//LINKED ENTITY
						orgBleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG, "N");	  			//LINKED ENTITY IS ACTIVE
						orgBleCap.setFieldAt(4, userID);
						orgBleCap.setDirty(true);
						orgBleCap.setUpdate(true);
					}

					// Both capsules are handed to the program even when one is null;
					// getProgramBudget later prefers the original one.
					program.setOrgProgramBudget(orgBleCap);
					program.setNewProgramBudget(newBleCap);

				}
			}

			// Persists the program together with everything attached above in one save call.
			Home.save(program, serverCon);

       } catch (AppException ae) {
          throw ae;
       } catch (Exception e) {
          throw new AppException(e);
       } finally {
       		// Unlocks the loaded program whatever the outcome. Budget link capsules are unlocked
       		// only if they hold a lock.
       		if (program != null)
       			program.unlock();
			if (orgBleCap != null && orgBleCap.isLocked())
	    		serverCon.unlock(orgBleCap);
			if (newBleCap != null && newBleCap.isLocked())
	    		serverCon.unlock(newBleCap);
       }

		return message;
    }

    /**
     * Method updateProgram.
     * @param req
     * @param program
     */
    protected void updateProgram(HttpServletRequest req, Program program) throws AppException
    {
    	try {
            HttpSession session = req.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

   			String programManager;

            // Name, description, benefit and status notes are copied raw; a missing parameter sets
            // null.
            program.setProgramName(req.getParameter("PROGRAM_NAME"));
            program.setProgramStateCode(getStringPackageParameter(req, "PROGRAM_STATE"));

           	programManager = getStringPackageParameter(req, "PROGRAM_MANAGER");
           	// A blank manager value is stored as null rather than as an empty string.
           	if(programManager != null && !"".equals(programManager))
           		program.setProgramManager(programManager);
           	else
           		program.setProgramManager(null);

    		program.setRelativePriority(getIntegerParameter(req, "RELATIVE_PRIORITY"));
    		program.setDescription(req.getParameter("DESCRIPTION"));
    		program.setProgramBenefit(req.getParameter("PROGRAM_BENEFIT"));
    		program.setStatusNotes(req.getParameter("STATUS_NOTES"));

    		// Hidden user data columns are computed again from the field definitions instead of
    		// read from the request, so hidden values are never overwritten.
    		Set securedUDColumns = new HashSet();
    		ParameterSetContext ctx = (ParameterSetContext)Home.load(ProgramDetailController.parameterSetContextClass, DBConstants.PROGRAM_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);
    		BizBeanCollection fields = (ctx != null ? ctx.getFields() : null);
    		SecuredFieldsPacket securedFields = program.getSecuredFields(serverCon);
    		if (fields != null && securedFields != null && securedFields.hasNonvisibleFields()) {
    			Iterator it = fields.iterator();
    			while (it.hasNext()) {
    				Field f = (Field)it.next();
    				if (!securedFields.isFieldVisible(f.getParameterSetFieldId())) {
    					CodeString colNumCS = f.getParameterColumnNumber();
    					securedUDColumns.add(colNumCS.getCodeAsInteger());
    				}
    			}
    		}

			// user data columns 1..20; secured columns are left untouched
			for (int i = 1; i <= 20; i++) {
				// Set lookup relies on Integer.equals, so a fresh boxed value matches the stored
				// column number.
				if (!(securedUDColumns.contains(new Integer(i)))) {

					String udParam = new StringBuffer().append("U_").append(i).toString();
					// For a non-file field, an absent parameter clears the value. For a file
					// field, a null upload result leaves the existing value unchanged.
					if ( !FileUploadUtils.isFile(udParam, req)) {
						CodeString cs = getCSPackageParameter(req, udParam, "HV");
						if (cs != null)
							program.setUserData(i - 1, cs);
						else
							program.setUserData(i - 1, null);
					} else {
						String  serverFileName = FileUploadUtils.uploadAttachmentFile(udParam, req, serverCon);
						if(serverFileName != null) {
							// Stores the original file name as the meaning and the server-side
							// file name as the code.
							program.setUserData(i - 1,  new CodeString(FileUploadUtils.getOriginalFileName(serverFileName), serverFileName));
						}
					}
				}
			}

    		// Attaches the documents posted on the form so they are saved along with the program.
    		program.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(req, serverCon));


    	} catch (Exception e){
    		throw new AppException(e);
    	}
    }


    /**
     * Decodes each posted list entry as a CodeString, uses its code as the project id and appends
     * a new link bean. The marked key is removed only after the additions.
     */
    protected void updateProgramProjects(HttpServletRequest req, Integer programId, BizBeanCollection coll, Integer toBeDeletedPP, ServerConnectionImpl serverCon)throws AppException {
    	String[] projects = req.getParameterValues("PROJECT_LIST_BOX");
    	if(projects != null) {
    		for(int i=0; i < projects.length; i++) {
    			ProgramProject proj = new ProgramProject(serverCon);
    			String projectID = (CodeString.decode(projects[i])).getCodeAsString();
    			proj.setProgramId(programId);
    			proj.setProjectId(Integer.valueOf(projectID));
    			coll.add(proj);
    		}
    	}
		if(toBeDeletedPP != null)
			coll.removeByKey(toBeDeletedPP);
    }

    /**
     * Works like updateProgramProjects, but for business objective links from
     * BUSINESS_OBJ_LIST_BOX.
     */
    protected void updateProgramBusinessObjs(HttpServletRequest req, Integer programId, BizBeanCollection coll, Integer toBeDeletedPBO, ServerConnectionImpl serverCon)throws AppException {
    	String[] businessObjs = req.getParameterValues("BUSINESS_OBJ_LIST_BOX");
    	if(businessObjs != null) {
    		for(int i=0; i < businessObjs.length; i++) {
    			ProgramBusinessObjective pbo = new ProgramBusinessObjective(serverCon);
    			String businessObjID = (CodeString.decode(businessObjs[i])).getCodeAsString();
    			pbo.setProgramId(programId);
    			pbo.setBusinessObjectiveId(Integer.valueOf(businessObjID));
    			coll.add(pbo);
    		}
    	}
		if(toBeDeletedPBO != null)
			coll.removeByKey(toBeDeletedPBO);
    }

    /**
     * Method deleteProgram.
     * @param req
     * @throws AppException
     */
    public void deleteProgram(HttpServletRequest req) throws AppException {

        ServerConnectionImpl serverCon = null;
		Program program = null;

		Integer programID = Integer.valueOf(req.getParameter("PROGRAM_ID"));

		try {
			HttpSession session = req.getSession(false);
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
			serverCon = (ServerConnectionImpl)plugin.getServerConnection();

			program = (Program)Home.load(ProgramDetailController.programClass, programID, serverCon);

			// The name is captured before deletion because the cleanup request carries it along
			// with the id.
			String programName = program.getProgramName();

   			program.lock(serverCon);	// lock this program.

			// Deletes within the program's own transaction context while the lock is held.
			Home.delete(ProgramDetailController.programClass, new Integer[]{programID}, program.getTransactionContext(), serverCon);
			// After a successful delete the reference is cleared so the finally block does not try
			// to unlock a deleted program.
			program = null; // setting it to null, so that we don't try to release it inside finally.

	        // Now, schedule an agent to clean up all the associations with this program.
   			ProgramCleanupAgent.ProgramCleanup programCleanup = new ProgramCleanupAgent.ProgramCleanup();
   			programCleanup.programId = programID;
   			programCleanup.programName = programName;
   			// Cleanup of the program's associations runs in an agent on a new database session
   			// instead of inside this request.
   			ProgramCleanupAgent.scheduleCleanup(serverCon.getNewDBSession(), programCleanup);


        } catch (AppException ae) {
          throw ae;
        } catch (Exception e) {
          throw new AppException(e);
        } finally {
		    // Reached with a non-null program only if the delete failed, and the lock is released
		    // only when it is still held.
		    if(program != null && program.isLocked())	// release the lock if the delete did not go through
			    program.unlock();
		}
    }

    /**
     * Method getProgram.
     * @return Program
     */
    public Program getProgram() {
       return program;
    }

    /**
     * Method getProgramProjects.
     * @return BizBeanCollection
     */
    public BizBeanCollection getProgramProjects() {
        // This getter and the two below return null when no program is loaded, unlike the count
        // and has methods further down.
        return (program == null ? null : program.getProgramProjects());
    }

    /**
     * Method getBusinessObjectives.
     * @return BizBeanCollection
     */
    public BizBeanCollection getBusinessObjectives() {
        return (program == null ? null : program.getBusinessObjectives());
    }

    /**
     * Method getNoteCollection.
     * @return NoteCollection
     */
    public NoteCollection getNoteCollection(){
    	return (program==null ? null : program.getNoteCollection());
    }

    /**
     * Method hasNotes.
     * @return boolean
     */
    public boolean hasNotes(){
    	// True only when a note collection exists and holds at least one note.
    	return (getNoteCollection()!=null && getNoteCollection().size()>0);
    }


	public List getProgramIssueSummary() { return programIssueSummary; }
	public List getProgramScopeChangeSummary(){ return programScopeChangeSummary; }
	public List getProgramRiskSummary(){ return programRiskSummary; }
	public List getProgramResourceRequestSummary(){ return programResourceRequestSummary; }

    /**
     * Method hasUpdateAccess.
     * @param req
     * @return boolean
     */
    public boolean hasUpdateAccess(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		// Uses the same codes as the update check in loadProgram.
		return accessKey.canUnlock(1106) || accessKey.canUnlock( 1105 );
    }

    /**
     * Method getNoteLastUpdateDate.
     * @return Timestamp
     */
    public Timestamp getNoteLastUpdateDate(){

    	// Returns the authored date of the first note in the collection, or null when there are no
    	// notes.
    	NoteCollection noteCollection=this.getNoteCollection();
    	if(noteCollection!=null && noteCollection.size()>0){
    		Note note =(Note)noteCollection.get(0);
    		return note.getAuthoredDate();
    	}

    	return null;
    }

	/**
	 * Method getReferences.
	 * @return List
	 */
	public List getReferences() {
		// Reads the program field directly, so loadProgram must have set it first; the same holds
		// for the count and has methods below.
		return program.getReferences();
	}

	/**
	 * Method hasProjects.
	 * @return boolean
	 */
	public boolean hasProjects() {
		BizBeanCollection projects = program.getProgramProjects();
			return (projects != null && projects.size() != 0);
		}

	/**
	 * Method getProjectCount.
	 * @return int
	 */
	public int getProjectCount(){
		BizBeanCollection projects = program.getProgramProjects();
		// Returns 0 for a null collection instead of failing.
		return (projects == null ? 0 : projects.size());
	}

	/**
	 * Method hasBusinessObjs.
	 * @return boolean
	 */
	public boolean hasBusinessObjs() {
		BizBeanCollection businessObjs = program.getBusinessObjectives();
			return (businessObjs != null && businessObjs.size() != 0);
		}

	/**
	 * Method getBusinessObjCount.
	 * @return int
	 */
	public int getBusinessObjCount(){
		BizBeanCollection businessObjs = program.getBusinessObjectives();
		return (businessObjs == null ? 0 : businessObjs.size());
	}


	/**
	 * Method hasReferences.
	 * @return boolean
	 */
	public boolean hasReferences() {
        List refs = program.getReferences();
        return (refs != null && refs.size() != 0);
	}

	/**
	 * Method getReferenceCount.
	 * @return int
	 */
	public int getReferenceCount() {
        List refs = program.getReferences();
        return (refs == null ? 0 : refs.size());
	}

	/**
	 * Method canUserAddRef.
	 * @return boolean
	 */
	public boolean canUserAddRef() {
		return false;			// Currently not allowing users to add reference in any step.
	}

	/**
	 * Method isInEditableState.
	 * @return boolean
	 */
	public boolean isInEditableState() {
		// Uses the loaded program; with none loaded it returns false.
		return isInEditableState(getProgram());
	}

	/**
	 * Method isInEditableState.
	 * @param prog
	 * @return boolean
	 */
	public static boolean isInEditableState(Program prog) {

		if (prog != null) {
			String state = prog.getProgramStateCode();

			// Only NEW, ACTIVE and ON_HOLD are editable. This is narrower than loadProgram's open
			// check, which accepts any state except CANCELLED and COMPLETED.
			return "NEW".equals(state)
				|| "ACTIVE".equals(state)
				|| "ON_HOLD".equals(state);
		} else {
			return false;
		}

	}

    /**
     * Builds the user data panel. The value array leaves slot 0 unused and stores each entry's
     * code at 2i+1 and its meaning at 2i+2; with 20 entries it has 41 slots and entry 19 fills
     * slots 39 and 40. A null program passes null values and turns on field defaults.
     */
    public static DefaultContainer generateUserDataPanel(ServerConnectionImpl serverCon, BizBeanCollection fields, Program program, boolean forUpdate, SecuredFieldsPacket securedFields) throws AppException {
		Object[] userDataValues = null;
        String programIDStr = null;
		boolean useFieldDefault = true;

		if (program != null) {
			userDataValues = new Object[program.getUserDataSize() * 2 + 1];
			for (int i = 0; i < program.getUserDataSize(); i++) {
				CodeString data = program.getUserData(i);
				userDataValues[i * 2 + 1] = data.getCodeAsString();
				userDataValues[i * 2 + 2] = data.getMeaning();
			}

            programIDStr  = program.getKey().toString();
			useFieldDefault = false;
		}

        DefaultComponentHandler compHandler = new DefaultComponentHandler(serverCon, 67, programIDStr);
		// Uses the same entity code 67 as notes and references, with "PRG." as the field name
		// prefix.
		return compHandler.generateDynamicPanel(2, fields, userDataValues, null, "PRG.", forUpdate, 67, programIDStr, useFieldDefault, securedFields, false);
    }

    /**
     * Returns the index of the first element whose toString equals s, or -1 when either argument
     * is null or there is no match.
     */
    public static int findStringInList(List v, String s) {
		if (v == null || s == null)
			return -1;

		for (int i = 0; i < v.size(); i++) {
			if (s.equals(v.get(i).toString()))
				return i;
        }

		return -1;
    }


    /**
     * Method canUserViewCost.
     * @param session
     * @return boolean
     */
    public static boolean canUserViewCost(HttpSession session) {
    	return false;
    }

    public BudgetLinkedEntityCapsule getProgramBudget() {
		// Prefers the original budget link and falls back to the new one, so after saveProgram
		// replaces a budget this returns the deactivated link.
		if (getOrgProgramBudget() == null)
			return getNewProgramBudget();
		else
			return getOrgProgramBudget();
    }

    public BudgetLinkedEntityCapsule getOrgProgramBudget() {
		return (program == null ? null : program.getOrgProgramBudget());
    }

    public BudgetLinkedEntityCapsule getNewProgramBudget() {
		return (program == null ? null : program.getNewProgramBudget());
    }

    public boolean canUserViewStaffingProfiles()
    {
        return this.canViewStaffingProfiles;
    }

    public boolean canUserViewResourcePools() {
        return canViewResourcePools;
    }

	public boolean canUserDeleteProgram(HttpServletRequest req)
	{
		// Deletion needs update access and the current user's id among the parsed program
		// managers.
		if(!hasUpdateAccess(req))
			return false;

		// The manager value may hold several ids; each parsed entry is compared as a string with
		// the user id.
		String[] programManagers = MultiUtils.parse(program.getProgramManager());
		String currentUserID = SessionData.getUserInfoPacket(req.getSession(false)).getUserID().toString();

		for(int i=0; i< programManagers.length; i++) {
			if(programManagers[i].equals(currentUserID))
				return true;
		}

		return false;
	}

	private void checkAccessGrantHelper(AccessKey accessKey){
		this.canViewStaffingProfiles = RSCUtils.canViewStaffingProfiles(accessKey);
        this.canViewResourcePools = RSCUtils.canViewResourcePools(accessKey);
	}

	public boolean isCostEnabled(){
		// Unboxes the program's flag, so the program must be loaded first.
		return program.getCostEnabledFlag();
	}

    public static String handleLockException(String programID) throws AppException {
    	// Always throws PROGRAM_DATA_STALE with the program's update URL as its argument, so
    	// callers never get a return value.
    	throw new AppException("KPMO_Messages", "PROGRAM_DATA_STALE", new String[] { URLHelper.getProgramUpdateRelativeURL(programID) });
    }

	public Set getSectionNames() {

		// Builds a new set of the 20 section names on each call.
		Set sectionNames = new HashSet(20);

		//program fields and budget fields.
		sectionNames.add("EC_PROGRAM_INFO");
		sectionNames.add("EC_PROGRAM_BUDGET");

		//extended container fields
		sectionNames.add("EC_PROGRAM_PROJECTS");
		sectionNames.add("EC_PROGRAM_GRAPHS");
		sectionNames.add("EC_PROGRAM_BUSINESS_OBJS");
		sectionNames.add("EC_PROGRAM_NOTES");

		sectionNames.add("EC_PROGRAM_ADD_NOTES");
		sectionNames.add("EC_PROGRAM_EXISTING_NOTES");
		sectionNames.add("EC_PROGRAM_REFERENCES");

		sectionNames.add("EC_PROGRAM_CUMULATIVE_CM");
		sectionNames.add("EC_PROGRAM_CURRENT_CM");

		//References
		sectionNames.add("EC_REF_ATTACHED_DOCUMENT");
		sectionNames.add("EC_REF_URL");
		sectionNames.add("EC_REF_REQUEST");
		sectionNames.add("EC_REF_PROJECT");
		sectionNames.add("EC_REF_TASK");
		sectionNames.add("EC_REF_PACKAGE");
		sectionNames.add("EC_REF_RELEASE");
		sectionNames.add("EC_REF_PROGRAM");

		sectionNames.add("EC_PROGRAM_RELATED_ACTIONS");

		return sectionNames;
	}

	public String getBaseCurrency() {

        // Requires loadProgram to have set the base currency.
        return baseCurrencyCS.encode();
	}

	public String getLocalCurrency() {

		// Falls back to the blank CodeString encoding when no single local currency was found.
		if (localCurrencyCS != null)
	        return localCurrencyCS.encode();
		else
			return DBConstants.BLANK_CS.encode();
	}

	public Currency getCurrency()  {
        return currency;
    }

	public boolean allowLocalCurrencyOption() {

		// The local currency option is offered only when a local currency exists and differs from
		// the base currency.
		return (localCurrencyCS != null && !baseCurrencyCS.equals(localCurrencyCS));
	}


   /**
    * The budget region's currency seeds the result, and every program project must then match it;
    * the first mismatch returns null. For example, budget A with projects A and A gives A, but
    * projects A and B give null. With no budget the first project sets the seed, and with neither
    * the result is null.
    */
   private CodeString deriveLocalCurrency(ServerConnectionImpl serverCon) throws AppException {
       CodeString currencyCS = null;

       // Check budget
       BudgetLinkedEntityCapsule ble = getProgramBudget();
       if (ble != null) {
    	   Budget b = (Budget)Home.load(ProgramDetailController.budgetClass, ((CodeString)ble.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID)).getCodeAsInteger(), serverCon);
    	   CodeString region = b.getRegion();
    	   Region r = (Region)Home.load(ProgramDetailController.regionClass, region.getCodeAsInteger(), serverCon);
    	   currencyCS = r.getCurrency();
       }

       // Check projects
       Iterator i = this.getProgramProjects().iterator();
       while (i.hasNext()) {
			ProgramProject proj = (ProgramProject)i.next();
			CodeString projCurrency = proj.getCurrency();
			if (currencyCS == null)
		        currencyCS = projCurrency;
			else if (!currencyCS.equals(projCurrency))
		          return null;
       }

       return currencyCS;
   }

   /**
    * Method isAnyProjectCapitalized.
    * @return boolean
    */
   private boolean isAnyProjectCapitalized() {
       // A null capex/opex flag on a project counts as not capitalized; the first project with a
       // TRUE flag ends the scan.
       Iterator i = this.getProgramProjects().iterator();
       while (i.hasNext()) {
		   ProgramProject proj = (ProgramProject)i.next();
		   if(proj.getCapexOpexEnabledFlag() != null && proj.getCapexOpexEnabledFlag().booleanValue()) {
			   return true;
		   }
       }
       return false;
   }

   /**
    * Method isBudgetCapitalized.
    * @param serverCon
    * @return boolean
    * @throws AppException
    */
   private boolean isBudgetCapitalized(ServerConnectionImpl serverCon)throws AppException {
       // Loads the budget behind the preferred link and returns its capex/opex flag, or false when
       // the program has no budget link.
       BudgetLinkedEntityCapsule ble = getProgramBudget();
       if (ble != null) {
    	   Budget b = (Budget)Home.load(ProgramDetailController.budgetClass, ((CodeString)ble.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID)).getCodeAsInteger(), serverCon);
    	   return b.getCapExOpExEnabledFlag();
       }
       return false;
   }

	public boolean isProgramCapitalized() {
		return isProgramCapitalized;
	}


    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static field
     * initializers need no checked exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
