/*
 * Wraps a UserSectionStateDataBean as a business object, either creating a fresh data bean by
 * default or taking one supplied by the caller. The Class objects used for id allocation and agent
 * lookup are loaded by name on first use and cached in static fields. deepClone builds a new
 * wrapper around a deep copy of the data bean.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * BizBean class for user section states.
 */

public class UserSectionState
    extends com.solbevex.core.field.bean.BaseUserSectionStateBizBean
{
    static Class userSectionStateDataBeanClass;
    static Class userSectionStateClass;
 

    public UserSectionState()
    {
        super();
        bean = new UserSectionStateDataBean();
    }

    public UserSectionState(UserSectionStateDataBean bean)
    {
        super(bean);
    }

    public UserSectionState(RemoteServerConnection con)
        throws AppException
    {
        this();
        // this() has already created the empty data bean, so the new id allocated over the
        // connection, keyed by the data bean class, lands on that bean.
        setUserSectionStateId(BizBean.newId((userSectionStateDataBeanClass == null) ? userSectionStateDataBeanClass = classForName("com.solbevex.core.field.bean.UserSectionStateDataBean") : userSectionStateDataBeanClass , con));
    }

    protected UserSectionState(UserSectionState that)
    {
        // The copy wraps a deep clone of the other wrapper's data bean rather than the same
        // instance.
        super((UserSectionStateDataBean) that.getDataBean().deepClone());
    }

    public Object deepClone()
    { return new UserSectionState(this); }

    public void applyReturnPacket(com.solbevex.core.arch.DataPacket p)
        throws AppException
    {
        com.solbevex.core.arch.DataBeanReturnPacket t = p
            .getDataBeanPacket(this);
        // When the packet holds no entry for this object, nothing is applied.
        if (t != null)
            bean.applyReturnPacket(t);
    }

    
	static com.solbevex.core.field.server.RemoteUserSectionStateAgent getAgent()
			throws AppException
	{
		// The agent is looked up by this class, not by the data bean class.
		return (com.solbevex.core.field.server.RemoteUserSectionStateAgent) BizBean
				.getAgent((userSectionStateClass == null) ? userSectionStateClass = classForName("com.solbevex.core.field.bean.UserSectionState") : userSectionStateClass);
	}
    
    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String name) {
	    try {
        return Class.forName(name);
    	} catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
