package com.solbevex.crt.server;

import com.solbevex.core.cache.CacheFilter;
import com.solbevex.crt.bean.UserRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache filter that returns true for the cached requests of the users whose ids (Integers) are
 * in the given list.
 */
public class UserRequestCacheUserFilter implements CacheFilter {
    protected List userIds;

    public UserRequestCacheUserFilter(List userIds) {
        // a copy, since the filter may be sent on to the other nodes of a cluster
        this.userIds = userIds == null ? new ArrayList() : new ArrayList(userIds);
    }

    /**
     * A request with no user id never matches. contains compares by equals, so the list must hold
     * Integers, as getUserId returns, for any match.
     */
    public boolean processItem(Object obj) {
        UserRequest ureq = (UserRequest) obj;
        return ureq.getUserId() != null && userIds.contains(ureq.getUserId());
    }
}
