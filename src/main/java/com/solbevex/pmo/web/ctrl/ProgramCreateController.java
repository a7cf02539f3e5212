/*
 * Builds and saves a program from the create/edit form request. saveNewProgram checks the license
 * and permission held in the session. It then either loads the program named by PROGRAM_ID,
 * refusing it if its update date no longer matches the form, or builds a fresh one with
 * constructProgram. It attaches project, business objective, note, reference and budget link data,
 * saves everything in one Home.save call, and unlocks the program and budget link afterwards.
 * loadProgram and loadUserDataFields repeat the same license and permission checks before reading
 * a program or preparing the user data panel, and the static class fields cache Class objects that
 * classForName resolves on first use.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.bean.ProgramBusinessObjective;
import com.solbevex.pmo.bean.ProgramProject;
import com.solbevex.pmo.web.util.PmoWebConstants;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class provides helper methods used by ProgramCreate page.
 */
public class ProgramCreateController extends WebBaseController {

    /**
     * Constructs a new program.
     * Constructs sub-objects of the program, if any.
     * Links the selected budget to the program, if any.
     * Saves the program to the database.
     * Throws AppException if any errors occurr.
     * @return Newly created program
     */
    public Program saveNewProgram(HttpServletRequest req) throws AppException {
        // These are declared outside the try so the finally block can unlock whatever was loaded
        // or locked, even when a later step throws.
        Program program = null;
        BudgetLinkedEntityCapsule newBleCap = null;
        ServerConnectionImpl serverCon = null;

        try {
        	// getSession(false) returns null instead of creating a session when none exists, so
        	// the session data must already be in place from logon.
        	HttpSession session = req.getSession(false);
            LogonPacket logonPacket = SessionData.getLogonPacket(session);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            Integer userID = serverCon.getUserID();

        	// License 4 and permission 1105 are checked before any program is loaded or built, so
        	// a refused user never reaches a load or a save.
        	if (!hasLicense(req, 4)) 	
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
            
            AccessKey accessKey =
                SessionData.getUserInfoPacket(session).getAccessKey();
            if (!accessKey.canUnlock(1105)) {
                throw new AppException("KPMO_Messages",
                                       "PERMISSION_DENIED_CREATE_PROGRAM");
            }

            String programIDParam = req.getParameter("PROGRAM_ID");
            // A present PROGRAM_ID means the form is editing an existing program; without it a new
            // program is built from the request fields.
            if (programIDParam != null) {
                // The Class is resolved lazily and cached in programClass, so classForName runs
                // only while that field is still null.
                program = (Program)Home.load(
                    (programClass == null) ? (programClass = classForName("com.solbevex.pmo.bean.Program")) : programClass,
                                            Integer.valueOf(programIDParam), serverCon); 

                //this is a program edit case							
                String lastUpdateDate = req.getParameter("ENTITY_LAST_UPDATE_DATE");
                // The date the form was rendered with must equal the stored one as text; if the
                // program changed in between, it is unlocked and the edit is refused with an
                // AppException.
                if (!program.getLastUpdateDate().toString().equals(lastUpdateDate)) {
                    program.unlock();
                    throw new AppException("KPMO_Messages", "PROGRAM_AUDIT_INFO_IS_OUTDATED");
                }
            } else {
                program = constructProgram(req);
            }

            // Selected projects and objectives are appended to the collections the program already
            // holds, each tagged with program.getProgramId().
            constructProgramProjects(req, program.getProgramId(), program.getProgramProjects(), serverCon);
            constructProgramBusinessObjectives(req, program.getProgramId(), program.getBusinessObjectives(), serverCon);

            //Save new note, if any
            String newNotes = req.getParameter("NEW_NOTE");
            // An absent or empty NEW_NOTE adds no note; otherwise the program gets a new note
            // collection holding just this entry, tagged with the current user's ID and name.
            if (newNotes != null && newNotes.length() > 0) {
                NoteEntry noteEntry =
                    new NoteEntry(new Integer(67),
                                  program.getProgramId(), userID,
                                  serverCon.getUsername(), null, null, null, newNotes, serverCon);
                NoteCollection noteCollection = new NoteCollection();
                noteCollection.add(noteEntry);
                program.setNoteCollection(noteCollection);
            }
            // Reference data posted with the form becomes a packet; only its valid references are
            // attached, and if some cannot be saved a message is left as a request attribute for
            // the page.
            ReferenceMessagePacket rmPacket = SolbevexReferenceHelper.
					getReferenceCapsules(req, userID, program.getProgramId(),
										 new Integer(67),									 
										 serverCon, logonPacket,true,null);	
			List referencesVector = rmPacket.getValidRefs();
			if (rmPacket.hasUnsaveableRefs()) {
				req.setAttribute(
					"com.solbevex.core.web.util.WebConstants.PARTIAL_REF_SAVE_MESSAGE",
					CLReferencesUtils.getReferenceSaveMessage(rmPacket).toString());
			}
			program.setReferences(referencesVector);			
            //Create budget link
            CodeString newBudget = getCSPackageParameter(req,
                                                         "NEW_PROGRAM_BUDGET",
                                                         "HV");

            // A budget link is made only when a non-empty budget code was chosen and
            // getBudgetLinkInfo returns link info for it; the link is locked before any of its
            // fields change.
            if (newBudget != null && !"".equals(newBudget.getCodeAsString())) {
                int newBudgetID = newBudget.getCodeAsInteger();
                newBleCap = Budget.getBudgetLinkInfo(newBudgetID, serverCon);
                if (newBleCap != null) {
                    serverCon.lock(newBleCap);
                    // The link is pointed at this program by name and ID and marked active, and
                    // field 4 is set to the current user; the dirty and update flags are set
                    // before the program takes the link into its save.
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID, new CodeString("Program", new Integer(67)));
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_PRIMARY_KEY, new CodeString(program.getProgramName(), program.getProgramId()));
                    newBleCap.setFieldAt(BudgetLinkedEntityCapsule.ACTIVE_FLAG,"Y");
                    newBleCap.setFieldAt(4,userID);
                    newBleCap.setDirty(true);
                	newBleCap.setUpdate(true);
                    program.setNewProgramBudget(newBleCap);
                }
            }

            // The program is saved once, after every child, note, reference and budget link has
            // been attached to it.
            Home.save(program, serverCon);
        } catch (AppException ae) {
            // AppExceptions pass through unchanged so their message keys survive; any other
            // exception is wrapped.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // This runs on success and failure alike: the program is unlocked if it was loaded or
            // built, and the budget link only if it is still locked.
            if (program != null) program.unlock();
            if (newBleCap != null && newBleCap.isLocked()) {
                serverCon.unlock(newBleCap);
            }
        }
        return program;
    }

    /**
     * Constructs a new Program object from request data.
     */
    protected Program constructProgram(HttpServletRequest req) throws AppException {
        // Builds an unsaved program in state NEW from the form fields; the display and cost flags
        // are fixed defaults, not form input.
        try {
        	HttpSession session = req.getSession(false);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            Program program = new Program(serverCon);

            program.setProgramName(req.getParameter("PROGRAM_NAME"));
            program.setProgramStateCode("NEW");

            String programManager =
                getStringPackageParameter(req, "PROGRAM_MANAGER");

            // A null or empty PROGRAM_MANAGER leaves the manager unset instead of storing an empty
            // value.
            if (programManager != null && !"".equals(programManager)) {
                program.setProgramManager(programManager);
            }

            program.setDescription(req.getParameter("DESCRIPTION"));
            program.setProgramBenefit(req.getParameter("PROGRAM_BENEFIT"));
            program.setStatusNotes(req.getParameter("STATUS_NOTES"));
            program.setCostEnabledFlag(Boolean.FALSE);
            
            // Issues, scope changes, risks and resource requests are shown by default, while cost
            // health and cost tracking start disabled.
            program.setShowIssuesFlag(Boolean.TRUE);
            program.setShowScopeChangesFlag(Boolean.TRUE);
            program.setShowRisksFlag(Boolean.TRUE);
            program.setShowResourceRequestsFlag(Boolean.TRUE);
            program.setShowCostHealthFlag(Boolean.FALSE); 
			
			program.setCostEnabledFlag(Boolean.FALSE);
            program.setUserDataSetContextId(PmoWebConstants.PROGRAM_USER_DATA_SET_CONTEXT_ID);
            // Form fields U_1 to U_20 map to user data slots 0 to 19. For example, U_3 fills slot
            // 2, and a missing field stores null in its slot.
            for (int i = 1; i <= 20; i++) {
                String udParam = "U_" + i;
                CodeString cs = getCSPackageParameter(req, udParam, "HV");
                if (cs != null) {
                    program.setUserData(i - 1, cs);
                } else {
                    program.setUserData(i - 1, null);
                }
            }

            // Documents attached on the form are collected into the program's save group.
            program.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(req, serverCon));
            
            return program;
        } catch (Exception e) {
            // Every failure here, including an AppException, is wrapped in a new AppException.
            throw new AppException(e);
        }
    }

    /**
     * Adds projects to the collection of programprojects
     */
    protected void constructProgramProjects(HttpServletRequest req, Integer programId,
                                            BizBeanCollection coll,
                                            ServerConnectionImpl serverCon) throws AppException {
        // A missing PROJECT_LIST_BOX adds nothing. Each selected value is a code string whose code
        // part is parsed as the project ID, so a non-numeric code throws NumberFormatException.
        String[] projects = req.getParameterValues("PROJECT_LIST_BOX");
        if (projects != null) {
            for (int i = 0; i < projects.length; i++) {
                ProgramProject proj = new ProgramProject(serverCon);
                String projectID = CodeString.decode(projects[i]).getCodeAsString();
                proj.setProgramId(programId);
                proj.setProjectId(Integer.valueOf(projectID));
                coll.add(proj);
            }
        }
    }

    /**
     * Adds business objectives to the collection of program business objectives
     */
    protected void constructProgramBusinessObjectives(HttpServletRequest req, Integer programId,
                                                      BizBeanCollection coll,
                                                      ServerConnectionImpl serverCon) throws AppException {
        // This follows the project list pattern: each BUSINESS_OBJ_LIST_BOX value is decoded and
        // its code parsed as the objective ID, and no selection adds nothing.
        String[] businessObjs =
            req.getParameterValues("BUSINESS_OBJ_LIST_BOX");
        if (businessObjs != null) {
            for (int i = 0; i < businessObjs.length; i++) {
                ProgramBusinessObjective pbo = new ProgramBusinessObjective(serverCon);
                String businessObjID = CodeString.decode(businessObjs[i]).getCodeAsString();
                pbo.setProgramId(programId);
                pbo.setBusinessObjectiveId(Integer.valueOf(businessObjID));
                coll.add(pbo);
            }
        }
    }

    /**
     * Loads a program based on program ID.
     * Throws AppException if any errors occurr.
     */
    public Program loadProgram(HttpServletRequest req) throws AppException {
        // Loads the program for the edit page after the same license and permission checks used
        // when saving.
        try {
        	HttpSession session = req.getSession(false);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            // PROGRAM_ID is required; a missing or non-numeric value fails in Integer.valueOf and
            // surfaces as a wrapped AppException.
            Integer programID = Integer.valueOf(req.getParameter("PROGRAM_ID"));

            Program program = null;

            if (!hasLicense(req, 4)) 	
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            AccessKey accessKey =
                SessionData.getUserInfoPacket(session).getAccessKey();
            if (!accessKey.canUnlock(1105)) {
                throw new AppException("KPMO_Messages",
                                       "PERMISSION_DENIED_CREATE_PROGRAM");
            }

            program =
                    (Program)Home.load(
                            (programClass == null) ? (programClass = classForName("com.solbevex.pmo.bean.Program")) : programClass,
                            programID, serverCon);

            String date = req.getParameter("DATE");

            // The DATE parameter must match the stored entity update date as text; otherwise the
            // page was built from stale data and is refused.
            if (!program.getEntityLastUpdateDate().toString().equals(date)) {
                //error, edit page no longer accessible
                throw new AppException("KPMO_Messages",
                                       "PROGRAM_CREATION_NO_LONGER_ACCESSIBLE");
            }

            return program;

        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Loads the user data fields.
     * Throws AppException if any errors occurr.
     */
    public void loadUserDataFields(HttpServletRequest req) throws AppException {
        // Builds the user data panel for the create page and leaves it in the DP_CONTAINER request
        // attribute.
        try {
        	HttpSession session = req.getSession(false);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            if (!hasLicense(req, 4)) 	
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
            
            AccessKey accessKey =
                SessionData.getUserInfoPacket(session).getAccessKey();
            if (!accessKey.canUnlock(1105)) {
                throw new AppException("KPMO_Messages",
                                       "PERMISSION_DENIED_CREATE_PROGRAM");
            }

            // Loads the global program user data context; if it is missing or has no fields, the
            // method returns without setting the attribute.
            ParameterSetContext ctx =
                    (ParameterSetContext)Home.load((parameterSetContextClass == null) ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass, 
                                                   DBConstants.PROGRAM_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);
            BizBeanCollection fields = null;
            if (ctx != null) {
                fields = ctx.getFields();
            }
            if (fields == null) {
                return;
            }
            // Field security is fetched with a null second argument and handed to
            // ProgramDetailController.generateUserDataPanel along with the fields.
            SecuredFieldsPacket securedFields = Program.getSecuredFields(serverCon, null);
            DefaultContainer container = ProgramDetailController.
                    generateUserDataPanel(serverCon, fields, null, true, securedFields);
            req.setAttribute("DP_CONTAINER", container);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
/**
 * Class objects cached by the lazy lookups above; each one is filled on first use.
 */
static Class programClass;
static Class parameterSetContextClass;
/**
 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
 */
static Class classForName( String className )
{
    try
    {
        // A missing class is turned into an Error, so callers need not handle a checked exception.
        return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
        throw new NoClassDefFoundError( e.getMessage() );
    }
}

}
