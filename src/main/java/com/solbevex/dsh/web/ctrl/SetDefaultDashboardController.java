/*
 * Lets a user with the required access view and change which Module is the default dashboard. Both
 * public methods first call checkSecurity, which requires the session access key to unlock both 8
 * and 1089, and then load and save modules through Home on the session plugin's server connection.
 * Loading returns the module whose id Module.getDefaultDashboardModuleId reports. Saving compares
 * the original default id posted with the form to the newly chosen module. If they differ, it
 * clears the flag and code on the old module and sets them on the new one in one batch
 * transaction. If they match, it only updates the distribution code.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Module;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SetDefaultDashboardController extends WebBaseController
{
    /**
     * verify the current user holds the privileges needed to set the default dashboard
     * @param request
     * @throws AppException
     */
    protected void checkSecurity(HttpServletRequest request) throws AppException
    {
        try
        {
            HttpSession session = request.getSession(false);
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

            // Both keys must unlock; if either fails, the user gets the
            // CANNOT_SET_DEFAULT_DASHBOARD message.
            if (!(accessKey.canUnlock(8) && accessKey.canUnlock(1089)))
            {
                throw new AppException("KDSH_Messages", "CANNOT_SET_DEFAULT_DASHBOARD");
            }
        }
        catch (AppException e)
        {
            // Rethrown unchanged so that the security message is not wrapped by the generic
            // handler below.
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception, such as a failure reading the session data, is wrapped in an
            // AppException.
            throw new AppException(e);
        }
    }

    /**
     * Load the current default dashboard
     * @param request
     * @return Module record
     * @throws AppException
     */
    public Module loadDefaultDashboardModule(HttpServletRequest request) throws AppException
    {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        try
        {
            // Runs inside the try, so its AppException passes through the first catch unchanged.
            checkSecurity(request);
            Integer moduleId = Module.getDefaultDashboardModuleId(plugin.getServerConnection());
            Module module = (Module) Home.load(Module.class, moduleId, plugin.getServerConnection());
            return module;
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Save the new default dashboard
     * @param request
     * @throws AppException
     */
    public void saveDefaultDashboardModule(HttpServletRequest request) throws AppException
    {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        // Parsed before the try, so a missing or non-numeric parameter throws
        // NumberFormatException directly instead of an AppException.
        Integer moduleId = Integer.valueOf(request.getParameter("ORIGINAL_DEFAULT_DASHBOARD_ID"));
        // The chosen module id is the integer code of the CodeString read for MODULE_NAME with the
        // HV suffix.
        CodeString cs = getCSPackageParameter(request, "MODULE_NAME", "HV");
        Integer newModuleId = cs.getCodeAsInteger();
        try
        {
            checkSecurity(request);
            Module originalDefaultModule = (Module) Home.load(Module.class, moduleId, plugin.getServerConnection());
            // The ids are boxed Integers, so equals compares their values; == would compare
            // references.
            if (!moduleId.equals(newModuleId))
            {
                originalDefaultModule.setDefaultDashboardFlag("N");
                originalDefaultModule.setDefaultDashboardCode("");

                Module newDefaultModule = (Module) Home.load(Module.class, newModuleId, plugin.getServerConnection());
                newDefaultModule.setDefaultDashboardFlag("Y");
                newDefaultModule.setDefaultDashboardCode(request.getParameter("DISTRIBUTION_TYPE"));

                // Both modules are added and saved into the same batch, so clearing the old
                // default and setting the new one are committed together at bt.commit.
                BatchTransaction bt = new BatchTransaction();
                bt.add(originalDefaultModule);
                bt.add(newDefaultModule);
                bt.setup(plugin.getServerConnection());

                Home.save(originalDefaultModule, bt);
                Home.save(newDefaultModule, bt);

                bt.commit();
            }
            else
            {
                // When the same module is chosen again, only the distribution code changes, and it
                // is saved straight on the connection without a batch.
                originalDefaultModule.setDefaultDashboardCode(request.getParameter("DISTRIBUTION_TYPE"));
                Home.save(originalDefaultModule, plugin.getServerConnection());
            }
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

}
