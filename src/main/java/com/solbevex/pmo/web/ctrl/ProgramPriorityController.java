/*
 * Drives the program priority page. loadProgramList fetches the programs whose priority may change
 * and keeps them for getProgramList, while saveProgramPriorities writes back the priorities the
 * user edited. Saving compares each program's old and new priority fields and reloads only the
 * changed programs. It locks those whose update date still matches the form under one shared lock
 * ID and saves them together, and programs that changed elsewhere or failed to load are returned
 * by name. Both actions require license 4 and either permission 1106 or 1105.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.server.ProgramAgentImpl;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class provides helper methods used by Program Priority page.
 */
public class ProgramPriorityController extends WebBaseController {

    /**
     * Set by loadProgramList and read by getProgramList; it stays null until a load succeeds and
     * keeps its value between calls on the same controller.
     */
    protected List programList; //programs whose priorities can be updated
    /**
     * Per-program form fields are named by one of these prefixes followed by the program ID, for
     * example NEW_PRIORITY_12 for program 12.
     */
    public static String NEW_PRIORITY_PREFIX = "NEW_PRIORITY_";
    public static String OLD_PRIORITY_PREFIX = "OLD_PRIORITY_";
    public static String UPDATE_DATE_PREFIX = "UPDATE_DATE_";
    public static String PROGRAM_NAME_PREFIX = "PROGRAM_NAME_";
    public static String BAD_PROGRAMS = "BAD_PROGRAMS";


    /**
     * Loads programs whose priorities can be updated.
     * Throws AppException if any errors occurr.
     */
    public void loadProgramList(HttpServletRequest req) throws AppException {
        try {
            if (!hasLicense(req, 4)) 	
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
            
            HttpSession session = req.getSession(false);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            if (!(accessKey.canUnlock(1106)
            || accessKey.canUnlock(1105))) 
                throw new AppException("KPMO_Messages", "PERMISSION_DENIED_UPDATE_PROGRAM");

            programList = Program.loadProgramsForPriorityUpdate(serverCon);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Updates priorities of the programs.
     * Returns a list of programs whose priority cannot be updated.
     * Throws AppException if any errors occurr.
     */
    public Vector saveProgramPriorities(HttpServletRequest req) throws AppException {
        DBSession dbSession = null;
        ServerConnectionImpl serverCon = null;
        try {
            HttpSession session = req.getSession(false);
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            if (!hasLicense(req, 4)) 	
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            if (!(accessKey.canUnlock(1106)
            || accessKey.canUnlock(1105))) 
                throw new AppException("KPMO_Messages", "PERMISSION_DENIED_UPDATE_PROGRAM");


            //load all into sets for updating
            String[] programIDs = req.getParameterValues("PROGRAM_ID");
            //only the new priorities that have been changed
            Vector updatedPrograms = new Vector(programIDs.length);
            // PROGRAM_ID must be posted, because a null array fails on programIDs.length. A
            // program counts as changed when its trimmed old and new priority text differ, with
            // missing fields treated as empty; for example old " 3" and new "3" count as
            // unchanged.
            for (int i=0; i<programIDs.length; i++) {
                String programIDStr = programIDs[i];
                
                String oldValueStr = req.getParameter(OLD_PRIORITY_PREFIX + programIDStr);
                String newValueStr = req.getParameter(NEW_PRIORITY_PREFIX + programIDStr);
                if (oldValueStr == null) oldValueStr = "";
                if (newValueStr == null) newValueStr = "";
                oldValueStr = oldValueStr.trim();
                newValueStr = newValueStr.trim();
                if (!oldValueStr.equals(newValueStr)) 
                    updatedPrograms.add(Integer.valueOf(programIDStr));
            }
            Vector toBeSavedPrograms = new Vector(updatedPrograms.size());
            Vector cannotBeSavedPrograms = new Vector(updatedPrograms.size());

            // One DB session serves all header reloads; it is released right after the loop and
            // set to null so the finally block does not release it again.
            dbSession = serverCon.getNewDBSession();
            // Starts as null; the ID returned by each lock call is passed into the next call and
            // finally to saveProgramHeaders.
            Integer lockID = null;
            for (int i=0; i<updatedPrograms.size(); i++) {
                Integer programID = (Integer)updatedPrograms.get(i);
                // Failures are caught per program, so one bad program does not stop the others and
                // is only listed as not saved.
                try {
                    Program prog = ProgramAgentImpl.loadProgramHeader(serverCon, (programID),dbSession);
                    String curDate = prog.getEntityLastUpdateDate().toString();
                    String oldDate = req.getParameter(UPDATE_DATE_PREFIX+programID);
                    // Only a program whose stored update date equals the date posted with the form
                    // is locked and queued for saving; a mismatch puts it on the cannot-save list.
                    if (curDate.equals(oldDate)) {

                        lockID = serverCon.lock(lockID, prog.getKey().toString(), prog.getDataBean().getDescriptor().getEntityId(), 
                                    prog.getEntityLastUpdateDate(), prog.getLastUpdatedBy().intValue(),prog.getUserKey().toString());
                        toBeSavedPrograms.add(prog);
                    }
                    else {
                        cannotBeSavedPrograms.add(programID);
                    }
                }
                catch (Exception e) {
                    cannotBeSavedPrograms.add(programID);
                }
            }
			serverCon.releaseDBSession(dbSession);
			dbSession = null;
            for (int i=0; i<toBeSavedPrograms.size(); i++) {
                Program prog = (Program)toBeSavedPrograms.get(i);
                String progID = prog.getProgramId().toString();

                String priorityStr = req.getParameter(NEW_PRIORITY_PREFIX + progID);
                Integer priority = null;
                // A blank new priority clears the priority to null, while non-numeric text throws
                // and aborts before anything is saved.
                if (priorityStr != null && !"".equals(priorityStr.trim())) {
                    priority = Integer.valueOf(priorityStr.trim());
                }
                prog.setRelativePriority(priority);
            }
            // The save is skipped when no program passed the date check.
            if (toBeSavedPrograms.size() > 0) {
                ProgramAgentImpl.saveProgramHeaders(serverCon, toBeSavedPrograms, lockID);
            }
            // replace the IDs of programs that could not be saved by their names
            for (int i=0; i<cannotBeSavedPrograms.size(); i++) {
                // Each ID is replaced in place by the PROGRAM_NAME_ field posted for it, so the
                // returned Vector holds names, or null where no name was posted.
                Integer programID = (Integer)cannotBeSavedPrograms.get(i);
                String programName = req.getParameter(PROGRAM_NAME_PREFIX+programID);
                cannotBeSavedPrograms.set(i, programName);
            }
            return cannotBeSavedPrograms;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
        finally {
        	// This releases the session only when an exception left it held before the normal
        	// release.
        	if (dbSession != null)
				serverCon.releaseDBSession(dbSession);
			
        }

    }

    /**
     * Returns the loaded list of programs.
     */
    public List getProgramList() {
        return programList;
    }
    
}
