/*
 * Handles an action submitted from a portlet's edit mode. Each preference name supplied by the
 * display helper is read from the request, converted to a CodeString and written into the portlet
 * preferences, which are then stored. The sort settings kept in the session are then dropped, and
 * the portlet is switched to view mode unless the tree-link parameter says otherwise.
 */
package com.solbevex.dsh.portlet.handler;

import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequest;
import javax.portlet.ReadOnlyException;

/**
 * EditPortletActionHandler saves the edited preferences of a portlet
 * and returns it to the view mode.
 */
public class EditPortletActionHandler implements PortletActionHandler {

    public static String TREE_LINK = "TreeLink";

    @Override
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper displayHelper)
            throws PortletException, IOException {

        // Preferences must be set before store() on the next line, because values set after it
        // would not be persisted by this call.
        saveBasicPreferences(request, displayHelper);
        request.getPreferences().store();

        // Removing an attribute that is absent is allowed, so this runs whether or not a sort was
        // ever chosen.
        request.getPortletSession().removeAttribute("sortBy");
        request.getPortletSession().removeAttribute("sortOrder");

        // JSR168 portlet mode
        setViewPortletMode(request, response);
    }

    protected static void saveBasicPreferences(ActionRequest request, PortletDisplayHelper displayHelper)
            throws ReadOnlyException {
        // Each name serves as both the preference key and the request parameter name; with an
        // empty array, the portlet is still marked as edited below.
        String preferences[] = displayHelper.getPreferenceNames();
        for (int i = 0; i < preferences.length; i++) {
            savePreference(request, preferences[i]);
        }
        request.getPreferences().setValue("portletEdited", "Y");

    }

    protected static void savePreference(ActionRequest request, String preference) throws ReadOnlyException {
        // Both arguments are Strings, so this call resolves to the String overload and not the
        // CodeString one.
        savePreference(request, preference, preference);

    }

    public static void savePreference(ActionRequest request, String prefName, String parameterName)
            throws ReadOnlyException {
        // getParameter returns null when neither parameter is present, and that null is passed on
        // unchanged to createBraceString.
        savePreference(request, prefName, getParameter(request, parameterName));
    }

    protected static void savePreference(ActionRequest request, String prefName, CodeString codeVal)
            throws ReadOnlyException {
        // The CodeString is stored as one string built by createBraceString, replacing any earlier
        // value for prefName.
        request.getPreferences().setValue(prefName, BasePortletDisplayHelper.createBraceString(codeVal));
    }

    //JSR168 portlet modes
    public static void setViewPortletMode(ActionRequest request, ActionResponse response) throws PortletException {
        /**
         * If the parameter TREE_LINK is not set or it is set to N then simply
         * set the view mode. Otherwise the portlet mode is left unchanged.
         */
        if (request.getParameter(TREE_LINK) == null || request.getParameter(TREE_LINK).equals("N")) {

            try {
                response.setPortletMode(PortletMode.VIEW);
            } catch (PortletException pe) {
                throw pe;
            }
        }

    }

    public static CodeString getParameter(PortletRequest request, String name) {
        // The name + "HV" parameter is checked first; for example, name "region" reads "regionHV"
        // before falling back to "region".
        String value = request.getParameter(name + "HV");
        // A non-empty value that is not a valid encoded string is paired with the plain parameter
        // as its meaning; if there is no meaning, the value is decoded anyway.
        if (value != null && !value.equals("") && !CodeString.isValidEncodedString(value)) {
            String meaning = request.getParameter(name);
            if (meaning != null && !meaning.equals(""))
                return new CodeString(meaning, value);
            else
                return CodeString.decode(value);
        } else if (value != null && !value.equals("")) {
            return CodeString.decode(value);
        } else {
            // Only the plain parameter is left here; both its non-empty and its empty values are
            // decoded, and only an absent one yields null.
            value = request.getParameter(name);
            if (value != null && !value.equals(""))
                return CodeString.decode(value);

            else if ("".equals(value))
                return CodeString.decode(value);

            else
                return null;
        }
    }

}
