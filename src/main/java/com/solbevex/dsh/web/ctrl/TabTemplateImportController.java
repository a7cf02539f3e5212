/*
 * Imports a tab template into page 1 of the user's personalized page as a set of new portlets.
 * importTemplate loads the template and the page's portlet types. It reuses the current tab if its
 * four sections are empty and otherwise gets a new one from markTabForAdd. It then creates each
 * template portlet with processAddedPortlet under a temporary negative id and records how that id
 * maps to the new portlet's id. After saveChanges persists the tab, each portlet whose values hold
 * more than one parameter is personalized through its portlet type's controller class.
 * buildPersonalizationValues, deriveValue and parseText turn the stored template values into
 * parameters, resolving names to ids and bracketed tokens to user details.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.packet.TemplatePersonalizationValuePacket;
import com.solbevex.core.packet.TemplatePortletInfoPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.UserPage;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.wf.bean.Workflow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class TabTemplateImportController extends PagePersonalizationController
{

    /**
     * Imports the specified tab template.
     * 
     * @param pageContext
     *            Rpc Page Context
     * @param templateID
     *            ID of the tab template to import
     * @exception AppException
     */
    public void importTemplate(PageContext pageContext, int templateID) throws AppException
    {
        try
        {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);

            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            LogonPacket logonPacket = SessionData.getLogonPacket(session);

            Integer userID = logonPacket.getUser().getUserId();
            // The page id is fixed at 1; both the portlet types and the session UserPage are
            // loaded for this page.
            Integer pageID = new Integer(1);

            List loadedPortletTypes = PortletType.loadByPage(plugin.getServerConnection(), pageID);

            // temporary negative IDs for the new portlets until they are saved
            int portletSequence = -10000;

            List personalizationValues = new Vector();
            List addedPortlets = new Vector();

            String presentationKey = WebUtils.getPresentationDir(request, "knta");

            // The template is looked up by id within the presentation directory that WebUtils
            // derives from the request for "knta".
            TabTemplatePacket template = UserPageTab.getTabTemplate(plugin.getServerConnection(), presentationKey, templateID);

            //check existing portlets
            UserPage userPage = SessionData.getUserPage(session, pageID);

            //add a new tab if this tab is occupied
            UserPageTab tab = userPage.getUserPageTabAt(getTabSequence());
            // Only the tab at the current tab sequence is inspected to decide whether it is
            // already occupied.
            List[] curSections = tab.getPortletSections();

            boolean addTab = false;
            // Only the first four sections are checked. A null or empty section counts as free,
            // and any non-empty one sends the template to a new tab.
            for (int i = 0; i < 4; i++)
            {
                if (curSections[i] != null)
                {
                    if (curSections[i].size() > 0)
                    {
                        addTab = true;
                        break;
                    }
                }
            }

            if (addTab)
            {
                // From here on, tab refers to the tab that markTabForAdd returns, and all portlets
                // are placed there.
                tab = markTabForAdd(pageContext, template.getName());
            }

            // A tab that already has a name keeps it; only a null or empty name is replaced by the
            // template name.
            if (tab.getTabName() == null || "".equals(tab.getTabName()))
            {
                tab.setTabName(template.getName());
            }

            //use the template's menu ID if it has one
            if (template.getMenuID() != -1)
            {
                // A template menu id of -1 leaves the tab's menu unchanged; any other value
                // replaces it.
                tab.setMenuID(template.getMenuID());
            }

            List[] sections = template.getPortletSections();
            // Always four slots; a null template section leaves its slot null in the new layout.
            List[] capsuleSections = new Vector[4];

            for (int s = 0; s < 4; s++)
            {
                if (sections[s] != null)
                {
                    List capsuleSection = new Vector(sections[s].size());
                    for (int p = 0; p < sections[s].size(); p++)
                    {
                        TemplatePortletInfoPacket portlet = (TemplatePortletInfoPacket) sections[s].get(p);

                        // Matching is by exact name against the types loaded for page 1. An
                        // unknown name aborts the whole import with PORTLET_TYPE_NOT_FOUND before
                        // saveChanges runs.
                        PortletType pType = findPortletTypeByName(loadedPortletTypes, portlet.getPortletTypeName());
                        if (pType == null)
                        {
                            throw new AppException("KEXP_Messages", "PORTLET_TYPE_NOT_FOUND");
                        }
                        Integer id = new Integer(portletSequence);
                        Integer maxRows = null;
                        // A template max rows of 0 means no value was given, so the type's default
                        // is used.
                        if (portlet.getMaxRows() == 0)
                        {
                            maxRows = pType.getDefaultMaxRows();
                        }
                        else
                        {
                            maxRows = new Integer(portlet.getMaxRows());
                        }
                        // Each portlet takes the next lower temporary id: the first gets -10000,
                        // the second -10001, and so on.
                        portletSequence--;
                        // Titles are cut according to the type's default width code: width 1 keeps
                        // at most 30 characters, width 2 keeps at most 60, and any other width
                        // keeps the full title. A 45-character title becomes 30 characters in a
                        // width-1 portlet but stays whole at width 2.
                        int width = (pType.getDefaultWidth()).getCodeAsInteger();
                        String title = portlet.getPortletTitle();
                        if (width == 1)
                        {
                            if (title.length() > 30)
                                title = title.substring(0, 30);
                        }
                        else if (width == 2 && title.length() > 60)
                        {
                            title = title.substring(0, 60);
                        }
                        Portlet newPortlet = processAddedPortlet(plugin.getServerConnection(),
                                userPage,
                                pType,
                                title,
                                new Integer(portlet.getSection()),
                                new Integer(portlet.getRowInSection()),
                                maxRows,
                                userID,
                                tab.getUserPageTabId());

                        // Links the temporary negative id to the id of the portlet that
                        // processAddedPortlet created on this tab.
                        tab.addIDMapping(id, newPortlet.getPortletId());

                        PortletParameterPacket pValues = buildPersonalizationValues(plugin, logonPacket, portlet.getPersonalizationValues());

                        //set title value
                        pValues.setParameter("TITLE", title);
                        // Both lists are filled in the same order, so index i pairs each new
                        // portlet with its values in the personalization loop below.
                        personalizationValues.add(pValues);
                        addedPortlets.add(newPortlet);

                        capsuleSection.add(newPortlet);
                    }
                    capsuleSections[s] = capsuleSection;
                }
            }

            // Replaces the tab's layout with the new portlets; a reused tab had no portlets in any
            // of its sections.
            tab.setPortletSections(capsuleSections);
            // Personalization has to follow this save, because it works from the saved portlets'
            // ids and last update dates.
            saveChanges(pageContext);

            //personalize portlets, now that they have real IDs            
            for (int i = 0; i < addedPortlets.size(); i++)
            {
                Portlet portlet = (Portlet) addedPortlets.get(i);
                PortletParameterPacket pValues = (PortletParameterPacket) personalizationValues.get(i);

                Iterator pNames = pValues.getParameterNames().iterator();
                // The first name is skipped without being read. personalizePortlet runs only when
                // the packet holds at least two parameters, so a portlet that has only the TITLE
                // value is left as created.
                pNames.next();

                if (pNames.hasNext())
                {
                    personalizePortlet(portlet, userInfo, userID, plugin, pValues);

                }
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

    /**
     * For each value in each key's list: if there is no hidden value but there is a visible type,
     * deriveValue resolves the visible name to ids. Otherwise the hidden text goes through
     * parseText. The visible text is always parsed.
     */
    private PortletParameterPacket buildPersonalizationValues(
            RemoteBasePlugin plugin,
            LogonPacket logonPacket,
            Hashtable templateHash)
            throws AppException
    {
        try
        {
            PortletParameterPacket pValues = new PortletParameterPacket();

            if (templateHash == null)
            {
                // Even the empty packet later receives TITLE from importTemplate.
                return pValues; //empty packet
            }
            Enumeration keys = templateHash.keys();
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                List values = (List) templateHash.get(key);

                for (int i = 0; i < values.size(); i++)
                {
                    TemplatePersonalizationValuePacket pVal = (TemplatePersonalizationValuePacket) values.get(i);

                    String hidden = pVal.getHidden();
                    String visible = pVal.getVisible();

                    List hiddenValues = null; //need this in case of multi-values, since this will be a delimited string
                    // If derivation returns null or nothing, hidden stays null and only the
                    // visible parameter is set for this value.
                    if (hidden == null && pVal.getVisibleType() != null)
                    {
                        hiddenValues = deriveValue(plugin, visible, pVal.getVisibleType());
                        if (hiddenValues == null || hiddenValues.size() == 0)
                        {
                            hiddenValues = null;
                            //just use visible
                        }
                        else
                        {
                            // The derived ids are joined into one delimited hidden string by
                            // MultiUtils.
                            hidden = MultiUtils.createDelimitedString(hiddenValues);
                        }
                    }
                    else
                    {
                        hidden = parseText(hidden, logonPacket);
                    }

                    visible = parseText(visible, logonPacket);

                    //set single and multi values
                    if (hiddenValues != null)
                    {
                        // Repeats the visible text once per derived id, joined by "#@#", so it
                        // lines up with the hidden list. Every branch of deriveValue returns one
                        // id, so with its results the loop adds nothing.
                        String visibleValue = visible;
                        //multi values
                        for (int k = 1; k < hiddenValues.size(); k++)
                        {
                            visible += "#@#";
                            visible += visibleValue;
                        }
                    }
                    pValues.setParameter(key, visible);
                    if (hidden != null)
                    {
                        // The hidden value is stored under the key plus HV, encoded together with
                        // the visible text as a CodeString.
                        pValues.setParameter(key + "HV", CodeString.encode(hidden, visible));
                    }
                }
            }
            return pValues;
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
     * Resolves a name to an id according to the type label and returns a one-element list. An
     * unrecognised label returns null, and the caller then keeps only the visible text.
     */
    private List deriveValue(RemoteBasePlugin plugin, String from, String type) throws AppException
    {
        List result = new Vector(1);
        try
        {
            // Upper-casing makes the label match regardless of case, so "Workflow Name" matches
            // WORKFLOW NAME.
            type = type.toUpperCase();
            if (type.equals("REQUEST TYPE NAME"))
            {
                result.add(RequestType.getRequestTypeID(plugin.getServerConnection(), from).toString());
                return result;
            }
            else if (type.equals("STATUS NAME"))
            {
                result.add(plugin.getStatusID(from).toString());
                return result;
            }
            else if (type.equals("WORKFLOW NAME"))
            {
                result.add(Workflow.getIDFromName(from, plugin.getServerConnection()).toString());
                return result;
            }
            else if (type.equals("OBJECT TYPE NAME"))
            {
                // Unlike the other branches, the object type id is added as returned, without
                // toString.
                result.add(plugin.getObjectTypeID(from));
                return result;
            }
            else
            {
                return null;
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

    /**
     * Replaces bracketed tokens, matched regardless of case, with the logged-on user's id, first
     * name, last name or user name. Unknown tokens are copied back with their brackets. For
     * example, "[user_id]-[x]" becomes the user id followed by "-[x]". Null input returns null.
     */
    private String parseText(String text, LogonPacket logonPacket)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        String token = null;
        int idxOpen = -1;
        int idxClose = -1;
        idxOpen = text.indexOf("[");
        // The closing bracket is searched only after the opening one. If either is missing, the
        // loop ends and the remaining text is appended unchanged.
        idxClose = text.indexOf("]", idxOpen + 1);
        while (idxOpen != -1 && idxClose != -1)
        {
            buf.append(text.substring(0, idxOpen));
            token = text.substring(idxOpen + 1, idxClose);
            if ("USER_ID".equals(token.toUpperCase()))
                buf.append(logonPacket.getUser().getUserId());
            else if ("FIRST_NAME".equals(token.toUpperCase()))
                buf.append(logonPacket.getUser().getFirstName());
            else if ("LAST_NAME".equals(token.toUpperCase()))
                buf.append(logonPacket.getUser().getLastName());
            else if ("USERNAME".equals(token.toUpperCase()))
                buf.append(logonPacket.getUser().getUserName());
            else
            {
                //just keep original values
                buf.append("[");
                buf.append(token);
                buf.append("]");
            }

            // Scanning resumes after the closing bracket, so substituted values are never scanned
            // again for tokens.
            text = text.substring(idxClose + 1);
            idxOpen = text.indexOf("[");
            idxClose = text.indexOf("]", idxOpen + 1);
        }
        buf.append(text);
        return buf.toString();
    }

    /**
     * Returns the first type whose name equals the given name exactly, or null if none matches.
     */
    private PortletType findPortletTypeByName(List types, String name)
    {
        for (int i = 0; i < types.size(); i++)
        {
            PortletType type = (PortletType) types.get(i);
            if (name.equals(type.getPortletTypeName()))
            {
                return type;
            }
        }
        return null;
    }

    /**
     * Loads the portlet's type, creates that type's controller class by reflection, and passes it
     * the values together with the portlet's last update date.
     */
    private void personalizePortlet(
            Portlet portlet,
            UserInfoPacket userInfo,
            Integer userID,
            RemoteBasePlugin plugin,
            PortletParameterPacket values)
            throws AppException
    {
        try
        {
            Integer portletID = portlet.getPortletId();
            Integer portletTypeID = portlet.getPortletTypeId();

            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            PortletType pt = (PortletType) Home.load(PortletType.class, portletTypeID, serverCon);
            if (pt == null)
            {
                throw new AppException(ResourceUtil.getMessage("KEXP_Messages", "INVALID_PORTLET_TYPE"));
            }

            String classpath = pt.getControllerClass();
            // The named class must exist, have an accessible no-argument constructor and be a
            // PortletPersonalizationController. Otherwise the resulting exception is wrapped in an
            // AppException below.
            Class classOfController = Class.forName(classpath);

            PortletPersonalizationController controller = (PortletPersonalizationController) classOfController.newInstance();

            // The portlet's last update date is passed to the controller as a string.
            String lastUpdateDate = portlet.getEntityLastUpdateDate().toString();
            controller.savePortletPersonalization(plugin, userInfo, userID, portletID, lastUpdateDate, values);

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
