/*
 * Decides for each cached UserRequest whether to keep it. It loads the requesting User through
 * Home on the stored connection, then searches that user's security info text for the group id.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.cache.CacheFilter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.sc.bean.User;

/**
 * Cache filter that returns true only for the users belonging to the
 * specified Security Group.
 *
 */
public class UserRequestCacheGroupFilter implements CacheFilter
{
    /**
     * Resolved on the first processItem call and then reused by every instance, since it is
     * static.
     */
    static Class userClass;
    protected String securityGroupId;
    protected ServerConnectionImpl serverCon;

    public UserRequestCacheGroupFilter(ServerConnectionImpl serverCon,
            Integer securityGroupId)
    {
        this.serverCon = serverCon;
        // Stored as text because the check is a substring search in the user's security info.
        this.securityGroupId = securityGroupId.toString();
    }

    public boolean processItem(Object obj)
    {
        UserRequest ureq = (UserRequest)obj;
        try {
            User user =
                    (User)Home.load(userClass == null ? (userClass =
                            classForName("com.solbevex.sc.bean.User")) : userClass,
                            ureq.getUserId(), serverCon);
            // check for request user
            if (user.getUserSecurityInfo().indexOf(securityGroupId) == -1) {              
                return false;
            }
            return true;
        }
        catch (AppException ex) {
            // A failed user load keeps the item rather than filtering it out.
            return true;
        }
    }

    static Class classForName(java.lang.String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
