/*
 * Shows one category of a catalog. After the access check it requires a categoryId, then sets the
 * header attributes and the top-level categories. It fetches the category, its child categories
 * and its child service items, and publishes them as request attributes. TOP_LEVEL_CATEGORY_ID is
 * derived from the fetched category.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.ServiceCategoryInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CategoryViewController extends SRCBaseController {

    public CategoryViewController() {}

    public void doExecute(HttpServletRequest request) throws AppException {

        if (!hasServiceRequestorAccess(request)) {
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");
        }

        String catalogId = request.getParameter("catalogId");
        String categoryId = request.getParameter("categoryId");
        // Only categoryId is required here; catalogId is passed through unchecked.
        if (WebUtils.isEmpty(categoryId)) {
            throw new AppException("SRC_Messages", "NO_CATEGORY_ID");
        }

        UserCredentials uc = getUserCredentials(request);
        setHeaderAttributes(request, uc, catalogId);
        setTopLevelCategories(request, uc, catalogId);

        SRCService service = SRCServiceFactory.getInstance(request.getSession(false));
        ServiceCategoryInfo category = service.getServiceCategory(catalogId, categoryId, uc);
        List childCategories = service.getChildServiceCategories(catalogId, categoryId, uc);
        List childServiceItems = service.getChildServiceItems(catalogId, categoryId, uc);
        request.setAttribute("CATEGORY", category);
        request.setAttribute("CATEGORIES", childCategories);
        request.setAttribute("SERVICE_ITEMS", childServiceItems);
        // SERVICE_ITEMS_COUNT is set only when the item list is non-null and non-empty, so its
        // absence means no items. Here it is an Integer, not a string.
        if (childServiceItems != null && !childServiceItems.isEmpty()) {
            request.setAttribute("SERVICE_ITEMS_COUNT", new Integer(childServiceItems.size()));
        }
        request.setAttribute("TOP_LEVEL_CATEGORY_ID", extractTopLevelCategoryId(category));
    }

}
