/*
 * Collection adapter for user section states, keyed on user_id, page_name and parent_primary_key.
 * UserSectionStateAgentImpl uses it to load by decoded cache key and to save a collection.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.field.bean.UserSectionStateBizBeanDescriptor;
import com.solbevex.core.field.bean.UserSectionStateCollection;

public class UserSectionStateDBAdapter extends BizBeanCollectionDBAdapter {
    public static final UserSectionStateDBAdapter ME = new UserSectionStateDBAdapter();

    public UserSectionStateDBAdapter() {
        super(UserSectionStateBizBeanDescriptor.ME, new String[] { "user_id", "page_name", "parent_primary_key"});
    }

    /**
     * Makes the base adapter build the typed collection that the agent casts its results to.
     */
    protected BizBeanCollection createCollection() {
        return new UserSectionStateCollection();
    }
}
