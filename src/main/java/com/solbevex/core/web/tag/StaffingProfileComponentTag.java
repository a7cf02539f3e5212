/*
 * Supplies staffing-profile values to BaseEntityComponentTag: the localized entity name and
 * empty-field prompt, the JavaScript object name, the component prefix, a view link and two
 * permission checks. The view link opens the profile URL, built from the current code, with
 * openWindoid. The checks decide whether the user may change or view the linked profile.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.rsc.util.RSCUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class StaffingProfileComponentTag extends BaseEntityComponentTag
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");



    //localization
    private static final String NO_STAFF_PROF = com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "NO_STAFF_PROF.TXT");

    /**
     * These localized strings are looked up once, when the class is initialized, and shared by
     * every instance.
     */
    private static final String ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "STAFFING_PROFILE_ENTITY_NAME.TXT");

    protected String getEntityName()
    {
        return ENTITY_NAME;
    }


    protected String getJavascriptObjectName()
    {
        return "StaffProfField";
    }

    /**
     * The shown meaning is HTML-escaped; the href does nothing, so only the onclick handler opens
     * the profile URL from getEntityViewUrl.
     */
    protected String getViewLink(String meaning)
    {
            return new StringBuffer().append("<a href=\"javascript:noop();\" onclick=\"javascript:")
            .append("openWindoid('").append(getEntityViewUrl()).append("');\">")
            .append(WebUtils.escapeForHTML(meaning))
            .append("</a>").toString();
    }

    protected String getEntityViewUrl()
    {
        return RSCUtils.createStaffingProfileLink(getCodeStringValue().getCodeAsString());
    }


    protected String getComponentPrefix()
    {
        return "STAFFPROF";
    }

    protected String getEmptyFieldPrompt()
    {
        return NO_STAFF_PROF;
    }

    /**
     * True when the user's access key, read from the existing session, allows viewing or creating
     * staffing profiles; getSession(false) does not create a session.
     */
    protected boolean canBeChanged()
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);

        SessionData.getUserInfoPacket(session);
        AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
        return RSCUtils.canViewStaffingProfiles(key) || RSCUtils.canCreateStaffingProfiles(key);
    }

    /**
     * Only a non-empty code is checked: it is parsed as a Long profile id and passed to the
     * integration action. A null or empty value, a non-numeric code or any exception gives false,
     * and the exception is logged.
     */
    protected boolean canBeViewed()
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        CodeString value = getCodeStringValue();
        boolean canView = false;
        try {
          if (null != value && !"".equals(value.getCodeAsString())) {
             Long spID = Long.valueOf (value.getCodeAsString());
             canView = IntegrationUtils.getUpdateStaffingProfileAction ().canViewStaffingProfile (session, spID);
          }
        } catch (Exception e) {
          logger.log(LogLevel.ERROR, e);
        }
        return canView;
    }
}
