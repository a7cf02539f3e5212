/*
 * Prepares the benefit selection control: initialize reads the session's access key, records
 * whether the user may view or create benefits, and picks up the currently selected BENEFIT_ID
 * code string. It must run before the accessors, which only return what it stored. A user with
 * neither right gets NO_ACCESS_TO_SELECT_OR_CREATE, with the benefit entity name filling all three
 * message arguments.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.util.BenefitUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BenefitSelectionController
{
    public BenefitSelectionController()
    {
    }

    public void initialize(HttpServletRequest req)
        throws AppException
    {
        HttpSession session = req.getSession(false);
        key = SessionData.getAccessKey(session);
        canView = BenefitUtils.canViewBenefits(key);
        canCreate = BenefitUtils.canCreateBenefits(key);
        String entityName = ResourceUtil.getValue("KNTA_Resources", "FINANCIAL_BENEFIT_ENTITY_NAME.TXT");
        if(!canView && !canCreate)
            throw new AppException("KNTA_Messages", "NO_ACCESS_TO_SELECT_OR_CREATE", new String[] {
                entityName, entityName, entityName
            });
        benefitCS = WebBaseController.getCSPackageParameter(req, "BENEFIT_ID", "");
    }

    public boolean canUserViewBenefits()
    {
        return canView;
    }

    public boolean canUserCreateBenefits()
    {
        return canCreate;
    }

    public String getCurrentBenefitName()
    {
        // When no BENEFIT_ID code string was found, the name is an empty string rather than null.
        return benefitCS != null ? benefitCS.getMeaning() : "";
    }

    public static final String BENEFIT_ID = "BENEFIT_ID";
    private AccessKey key;
    private boolean canView;
    private boolean canCreate;
    private CodeString benefitCS;
}
