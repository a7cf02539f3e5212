/*
 * Loads and saves user-to-security-group links as UserSecurity beans, through a single shared
 * instance. Loading picks the foreign-key column from the entity type, fetches data beans through
 * DataBeanLoader and wraps each one. Saving persists only the dirty beans. It then pairs each
 * returned packet with its bean by position.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.sc.bean.UserSecurity;
import com.solbevex.sc.bean.UserSecurityDataBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserSecurityDBAdapter
{
    public static UserSecurityDBAdapter ME = new UserSecurityDBAdapter();

    private UserSecurityDBAdapter() {}

    public BizBeanCollection loadUserSecurity(Integer entityId, Integer entityPrimaryKey, ConnectionHolder c)
            throws AppException
    {
        BizBeanCollection userSecurity = new BizBeanCollection();
        String fkeyName = null;
        // 15 is the security group entity, 8 the user entity
        if (entityId.intValue() == 15)
            fkeyName = "SECURITY_GROUP_ID";
        else if (entityId.intValue() == 8)
            fkeyName = "USER_ID";
        else
            throw new IllegalArgumentException("entityId needs to be either User or Security Group");
        // The IllegalArgumentException above is thrown before this try, so it reaches the caller
        // unwrapped. Failures inside the try are wrapped in AppException.
        try
        {
            // Loads the rows whose fkeyName column equals entityPrimaryKey, along with the two
            // named extra columns.
            DataBeanLoader loader = new DataBeanLoader(c.con, com.solbevex.sc.bean.UserSecurityDataBean.class, fkeyName, entityPrimaryKey, new String[] {
                "USER_FULL_NAME", "SECURITY_GROUP_NAME"
            });
            List dataBeans = loader.fetch();
            // A null fetch result gives an empty collection, not null.
            if (dataBeans == null)
                return userSecurity;
            for (Iterator iterator = dataBeans.iterator(); iterator.hasNext();)
                userSecurity.add(new UserSecurity((UserSecurityDataBean) iterator.next()));

            return userSecurity;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    public void saveUserSecurity(BizBeanCollection userSecurity, DataPacket returnPacket, DataBeanPersister persister)
            throws AppException
    {
        List dirtyBBList = userSecurity.getDirtyBizBeans();
        // With no dirty beans, the persister is never called.
        if (dirtyBBList.size() > 0)
        {
            List dataList = new ArrayList(dirtyBBList.size());
            DataBeanReturnPacket returnPackets[];
            // Data beans are collected in dirty-list order, so index i of the save result refers
            // to dirtyBBList.get(i).
            for (Iterator it = dirtyBBList.iterator(); it.hasNext(); dataList.add(((BizBean) (it.next())).getDataBean()));
            returnPackets = persister.save(dataList);
            // This pairing assumes the persister returns one packet per data bean, in the order
            // they were given.
            for (int i = 0; i < returnPackets.length; i++)
                returnPacket.setDataBeanPacket((BizBean) dirtyBBList.get(i), returnPackets[i]);

        }
    }
}
