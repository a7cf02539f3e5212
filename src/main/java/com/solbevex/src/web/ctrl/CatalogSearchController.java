/*
 * Runs a text search in a catalog. It checks access and rejects an empty search string before
 * doing any other work. It then sets the header attributes and top-level categories, and passes an
 * empty list to the service search. The search result list always becomes SERVICE_ITEMS.
 * SEARCH_OVERFLOW and a count are added only when the search returns true.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CatalogSearchController extends SRCBaseController {

    public CatalogSearchController() {}

    public void doExecute(HttpServletRequest request) throws AppException {
        if (!hasServiceRequestorAccess(request)) {
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");
        }

        String catalogId = request.getParameter("catalogId");
        String searchString = request.getParameter("searchString");
        // Only the search string is validated here; catalogId is passed on as given, even if
        // absent.
        if (WebUtils.isEmpty(searchString)) {
            throw new AppException("SRC_Messages", "INVALID_SEARCH_STRING");
        }

        UserCredentials uc = getUserCredentials(request);

        setHeaderAttributes(request, uc, catalogId);

        setTopLevelCategories(request, uc, catalogId);
        // This list is handed to service.search and then published as SERVICE_ITEMS, so results
        // reach the page only through it.
        List serviceItems = new ArrayList();

        SRCService service = SRCServiceFactory.getInstance(request.getSession(false));
        boolean moreResults = service.search(catalogId, searchString, uc, serviceItems);
        request.setAttribute("SERVICE_ITEMS", serviceItems);
        if (moreResults) {
            request.setAttribute("SEARCH_OVERFLOW", new Boolean(moreResults));
            // The count is stored as a string, taken from the size of the list after the search.
            request.setAttribute("SERVICE_ITEMS_COUNT", Integer.toString(serviceItems.size()));
        }
    }

}
