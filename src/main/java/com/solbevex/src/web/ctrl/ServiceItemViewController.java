/*
 * Prepares the page for one catalog service item. After the access check and the required
 * serviceItemId, it fills the shared header and top-level category attributes, then loads the item
 * and the items bundled in it with the caller's credentials, and exposes the id of the item's
 * top-level category.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.ServiceItemInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ServiceItemViewController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        if (!hasServiceRequestorAccess(request))
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");

        String catalogId = request.getParameter("catalogId");
        String serviceItemId = request.getParameter("serviceItemId");

        if (WebUtils.isEmpty(serviceItemId))
            throw new AppException("SRC_Messages", "NO_SERVICE_ITEM_ID");

        UserCredentials uc = getUserCredentials(request);
        // catalogId is not checked here; setHeaderAttributes rejects an empty one before any item
        // lookup runs.
        setHeaderAttributes(request, uc, catalogId);
        setTopLevelCategories(request, uc, catalogId);

        SRCService service = SRCServiceFactory.getInstance(request.getSession(false));
        ServiceItemInfo serviceItem = service.getServiceItem(catalogId, serviceItemId, uc);

        // If the item is a bundle, grab the bundled items contained within
        List bundledItems = service.getBundledItems(catalogId, serviceItemId, uc);

        request.setAttribute("SERVICE_ITEM", serviceItem);
        request.setAttribute("BUNDLED_ITEMS", bundledItems);
        // The id is the item's first parent id, or the item's own id when it has no parent list.
        request.setAttribute("TOP_LEVEL_CATEGORY_ID", extractTopLevelCategoryId(serviceItem));
    }
}
