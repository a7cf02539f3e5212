package com.solbevex.core.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.bean.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Purpose: This class provides the functionality for determining which products
 * the current user has access to.<p>
 *
 * This information is obtained by the following SQL call: SELECT product_id from knta_user_products where user_id = ?
 */
public class UserAccessInfoController {

    private static final int ADMINISTRATOR_ID = 8;
    private static final String NO_ACCESS =
        ResourceUtil.getValue("KSNC_Resources", "NO_ACCESS_DROP_DOWN_ITEM.TXT");

    /**
     * The plugin is expected to call create only when at least one row exists. The do-while reads
     * the current row before advancing, so a call on an empty result would fail.
     */
    protected static final QueryResultConstructor userProductsQueryConstructor = new QueryResultConstructor() {
            public Object create(ResultSet rs) throws SQLException {
                List list = new ArrayList();
                // this query guarantees to fill in the appropriate
                // data, therefore we don't have to check for any problems.
                do {
                    int id = rs.getInt(1);
                    list.add(new Integer(id));
                } while (rs.next());
                return list;
            }
        };

    protected static final String userProductsQuery = "SELECT product_id from knta_user_products where user_id = ? ";

    /**
     * This method gets the sorted list of products the current user has access to.
     *
     * @throws AppException any application exceptions incurred when attempting to access the data.
     */
    public static List getProducts(PageContext pageCtx, LocaleController localeController)
        throws AppException {
        // get user id
        HttpSession session = pageCtx.getSession();
        String userId = SessionData.getLogonPacket(session).getUser().getUserId().toString();
        // get engine
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        List idList = null;

        try {
            // A failure from the query is reported as an internal plugin error, carrying only the
            // text of the original exception.
            idList = (List)plugin.runSingularPSQuery(userProductsQuery, userId, userProductsQueryConstructor);
        } catch (Exception e) {
            throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", e.toString());
        }

        // The user's product ids are kept only when they match an available product. An id with no
        // match is silently dropped.
        return getDisplayedProducts(idList, pageCtx, localeController);
    }

    private static List getDisplayedProducts(List idList, PageContext pageCtx, LocaleController localeController)
        throws AppException {
        // get the list of displayed values
        List returnList = new ArrayList(10);
        // get the list of the actual products
        HttpSession session = pageCtx.getSession();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        try {
            // Each granted id is compared with every available product, which costs ids times
            // products. A product appears once for each matching id, so duplicate ids produce
            // duplicate entries.
            List availableProducts = User.getAvailableProducts(plugin.getServerConnection());
            // get the list of displayed products
            for (int i = 0; i < idList.size(); i++) {
                Integer productID = (Integer)idList.get(i);
                for (int j = 0; j < availableProducts.size(); j++) {

                    if (((ITGProduct)(availableProducts.get(j))).getProductID().intValue() ==
                                                                productID.intValue()) {
                        // we have found the corresponding product
                        returnList.add(availableProducts.get(j));
                    }
                    
                }
            } // end for 

            // Sorting relies on ITGProduct's natural ordering, so the list must hold only
            // ITGProduct objects.
            Collections.sort(returnList);
            return returnList;
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Returns true on the first product whose name equals the given name. The name must not be
     * null.
     */
    private static boolean hasProductName(String name, List list) {
        // cycle through each product, check the name
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(((ITGProduct)(list.get(i))).getProductName())) {
                return true;
            }
        }
        return false;
    }
}
