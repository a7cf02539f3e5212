/*
 * Loads and saves who may access a program and its cost data. loadProgramAccess checks permission
 * 1106 or 1105 and license 4, loads the Program named by PROGRAM_ID, and caches it with its
 * program and cost security groups and the cost-edit flag in instance fields that the getters
 * return. saveProgramAccess reloads through loadProgramAccess, locks the program, and rejects the
 * request if the posted last-update date no longer matches. It then applies the access type codes
 * and the selected security group IDs and unlocks the program in a finally block.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pmo.bean.Program;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class ProgramAccessController extends WebBaseController
{

    /**
     * Filled by loadProgramAccess; until it runs the getters return null and
     * canUserEditCostSecurity returns false.
     */
    protected String programID = null;
    protected Program program;
    private boolean canUserEditCostSecurity = false;
    protected List programSecurityGroups;
    protected List costSecurityGroups;

    /**
     * The permission check is outside the try and reaches callers unwrapped. A missing or
     * non-numeric PROGRAM_ID fails while building the Integer and is wrapped in an AppException.
     */
    public void loadProgramAccess(PageContext pageContext) throws AppException
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        AccessKey accessKey = (SessionData.getUserInfoPacket(session)).getAccessKey();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        if (!accessKey.canUnlock(1106)
                && !accessKey.canUnlock(1105))
        {
            throw new AppException("KPMO_Messages",
                    "PERMISSION_DENIED_UPDATE_INDICATORS");
        }

        try
        {
            if (!hasLicense(request, 4))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            programID = request.getParameter("PROGRAM_ID");

            program = (Program) Home.load(Program.class, new Integer(programID), serverCon);

            programSecurityGroups = program.loadProgramSecurityGroups(serverCon);
            costSecurityGroups = program.loadCostSecurityGroups(serverCon);

            // Recomputed on every load from permission 1120; it controls whether saveProgramAccess
            // touches cost settings.
            canUserEditCostSecurity = accessKey.canUnlock(1120);
        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    public Program getProgram()
    {
        return program;
    }

    public List getProgramSecurityGroupCapsules()
    {
        return programSecurityGroups;
    }

    public List getCostSecurityGroupCapsules()
    {
        return costSecurityGroups;
    }

    public String getProgramAccessTypeCode()
    {
        // Requires loadProgramAccess to have set program first.
        return program.getProgramAccessTypeCode();
    }

    public boolean canUserEditCostSecurity()
    {
        return canUserEditCostSecurity;
    }

    public void saveProgramAccess(PageContext pageContext) throws AppException
    {
        ServerConnectionImpl serverCon = null;
        try
        {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

            serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            // Read before the reload so it reflects what the form was rendered with; a missing
            // parameter throws and is wrapped below.
            String lastUpdateDate = request.getParameter("ENTITY_LAST_UPDATE_DATE").trim();

            // Reloading also repeats the permission and license checks and refreshes the security
            // group lists and cost flag.
            loadProgramAccess(pageContext); // We do this here to lock the program object.

            program.lock(serverCon);

            // Check to see if they are working off the the latest data or not.
            boolean isCurrent = true;
            // Compared as trimmed text, so the posted value must match the timestamp's toString
            // form exactly.
            if (!lastUpdateDate.equals(program.getEntityLastUpdateDate().toString().trim()))
            {
                isCurrent = false;
            }

            if (!isCurrent)
            {
                program.unlock();
                throw new AppException("KPMO_Messages",
                        "PROGRAM_ACCESS_CHANGED");
            }

            // Set the access type code in the capsule.
            String tempValue = request.getParameter("PROGRAM_ACCESS_TYPE_CODE");
            // A blank or absent access type falls back to "OTHER_PROG_MANAGER".
            if (tempValue != null && !tempValue.trim().equals(""))
            {
                program.setProgramAccessTypeCode(tempValue);
            } else
            {
                program.setProgramAccessTypeCode("OTHER_PROG_MANAGER");
            }

            // Set the cost access type code in the capsule...if the user has
            // permission.
            if (canUserEditCostSecurity())
            {
                // Only read with permission 1120; a blank value falls back to "NO_ONE".
                tempValue = request.getParameter("COST_ACCESS_TYPE_CODE"); 
                if (tempValue != null && !tempValue.trim().equals(""))
                {
                    program.setCostAccessTypeCode(tempValue);
                } else
                {
                    program.setCostAccessTypeCode("NO_ONE");
                }
            }

            // Stays null when nothing is selected; otherwise the decoded codes are joined, for
            // example two entries with codes 7 and 9 give "7,9".
            String progSGIDList = null;
            String[] newProgSGs = request.getParameterValues("PROGRAM_SG_LIST_BOX");

            if (newProgSGs == null || newProgSGs.length == 0)
            {
                // Don't add anything. Nothing is selected.
            } else
            {
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < newProgSGs.length; i++)
                {
                    if (i != 0)
                    {
                        sb.append(",");
                    }

                    sb.append(CodeString.decode(newProgSGs[i]).getCodeAsString());
                }
                progSGIDList = sb.toString();
            }

            // Built the same way as progSGIDList, but only for users allowed to edit cost
            // security; otherwise it stays null.
            String costSGIDList = null;
            if (canUserEditCostSecurity())
            {
                String[] newCostSGs = request.getParameterValues("COST_SG_LIST_BOX");
                if (newCostSGs == null || newCostSGs.length == 0)
                {
                    // Don't add anything. Nothing is selected.
                } else
                {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < newCostSGs.length; i++)
                    {
                        if (i != 0)
                        {
                            sb.append(",");
                        }

                        sb.append(CodeString.decode(newCostSGs[i]).getCodeAsString());
                    }
                    costSGIDList = sb.toString();
                }
            }
            // Both ID lists and the access codes set above are saved together in one call.
            program.saveProgramAccessConfig(serverCon, progSGIDList, costSGIDList);

        }
        catch (Exception e)
        {
            throw new AppException(e);
        } finally 
        {
            // Runs on success and on failure, unlocking whenever a program has been loaded.
            if (program != null)
                program.unlock();
        }
    }

}
