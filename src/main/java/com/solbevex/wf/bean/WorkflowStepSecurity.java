/*
 * Wraps a WorkflowStepSecurityDataBean, held in the inherited bean field, as one security entry of
 * a workflow step naming a user, a security group or a token. Constructors wrap a given bean,
 * deep-copy another entry, or also fetch a new id from the server through BizBean.newId, using a
 * data-bean Class loaded on first need. Helpers compare two entries by granted security, source
 * step or identity hash, and updateToMatch copies the identity fields across.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class WorkflowStepSecurity extends BaseWorkflowStepSecurityBizBean
{
    /**
     * Shared by all instances, filled by the first id-allocating constructor that runs, and then
     * reused.
     */
    static Class workflowStepSecurityDataBeanClass;

    public WorkflowStepSecurity()
    {
        this(new WorkflowStepSecurityDataBean());
    }

    /**
     * Copies copyMe as a new entry for parent. After the deep copy it takes a fresh id and sets
     * bean state 0, which makes the data bean's applyReturnPacket take the key and creation fields
     * on the next save. It then points the copy at the parent's step id.
     */
    public WorkflowStepSecurity(WorkflowStepSecurity copyMe, WorkflowStep parent, RemoteServerConnection serverCon)
            throws AppException
    {
        this(copyMe);
        Integer id;

        if (workflowStepSecurityDataBeanClass == null)
        {
            workflowStepSecurityDataBeanClass = loadClass("com.solbevex.wf.bean.WorkflowStepSecurityDataBean");
        }

        id = BizBean.newId(workflowStepSecurityDataBeanClass, serverCon);
        this.bean.setBeanState(0);
        this.bean.setWorkflowStepSecurityId(id);
        this.bean.setWorkflowStepId(parent.getWorkflowStepId());
    }

    public WorkflowStepSecurity(WorkflowStepSecurityDataBean bean)
    {
        this.bean = bean;
    }

    /**
     * Gives the bean a fresh server id but, unlike the copying constructor, leaves its bean state
     * and step id unchanged.
     */
    public WorkflowStepSecurity(RemoteServerConnection serverCon) throws AppException
    {
        Integer id;

        if (workflowStepSecurityDataBeanClass == null)
        {
            workflowStepSecurityDataBeanClass = loadClass("com.solbevex.wf.bean.WorkflowStepSecurityDataBean");
        }

        id = BizBean.newId(workflowStepSecurityDataBeanClass, serverCon);
        this.bean.setWorkflowStepSecurityId(id);
    }

    private WorkflowStepSecurity(WorkflowStepSecurity original)
    {

        this.bean = (WorkflowStepSecurityDataBean) original.bean.deepClone();

    }

    /**
     * The clone keeps this entry's id; use the three-argument constructor when a copy needs its
     * own id.
     */
    public Object deepClone()
    {
        return new WorkflowStepSecurity(this);
    }

    public void applyReturnPacket(DataPacket packet)
    {
        DataBeanReturnPacket returnPacket;

        // A null result means the packet holds nothing for this entry, so the bean is left as it
        // is.
        returnPacket = packet.getDataBeanPacket(this);
        if (returnPacket != null)
        {
            this.bean.applyReturnPacket(returnPacket);
        }
    }

    /*
     * If there is a user, return user
     * else check for a group.
     * else return token.
     */
    public String getSecurityName()
    {
        // The user is checked first, so an entry with both a user and a group reports the user
        // name.
        if (getUserId() != null)
        {
            return getUserName();
        }
        else if (getSecurityGroupId() != null)
        {
            return getSecurityGroupName();
        }
        else
        {
            return getToken();
        }
    }

    /*
     * In our domain, each WorkflowStepSecurity relates to a unique and separate
     * securityTypeCode - User, Group or Token. For User and Group, they are
     * same if the userIds and groupIds are same, respectively.
     * BUT for token, they are the same only when the token and the tokenType 
     * are same.
     */
    public boolean isSameSecurity(WorkflowStepSecurity other)
    {
        boolean isSame = true;

        // This entry's security type code must not be null. Example with equal type codes: token
        // types 'T' on both and tokens 'a' on both give true. If this token type is empty or
        // differs from the other's, the user or group ids decide, and two entries with neither a
        // user nor a group give false.
        if (!getSecurityTypeCode().equals(other.getSecurityTypeCode()))
        {
            isSame = false;
        }
        else
        {
            if (getTokenTypeCode() != null && !getTokenTypeCode().equals("") &&
                    getTokenTypeCode().equals(other.getTokenTypeCode()))
            {
                if (getToken() != null && !getToken().equals("") &&
                        getToken().equals(other.getToken()))
                {
                    isSame = true;
                }
                else
                {
                    isSame = false;
                }
            }
            else
            {
                // && binds before ||, so a match on the user id or on the group id is enough.
                if (getUserId() != null && getUserId().equals(other.getUserId()) ||
                        (getSecurityGroupId() != null && getSecurityGroupId().equals(other.getSecurityGroupId())))
                {
                    isSame = true;
                }
                else
                {
                    isSame = false;
                }
            }
        }
        return isSame;
    }

    public boolean isSameSODStep(WorkflowStepSecurity other)
    {

        // Two null source step ids count as the same step.
        Integer currentSourceStepId = getSourceWorkflowStepId();

        if (currentSourceStepId != null)
        {
            return currentSourceStepId.equals(other.getSourceWorkflowStepId());
        }
        else
        {
            return other.getSourceWorkflowStepId() == null;
        }
    }

    public int isSameHashCode()
    {
        // Null token fields add nothing, while a null type code, user id or group id adds the text
        // null. For example, type U, user 5 and no group give U5null.
        return (new StringBuffer()
                .append("")
                .append(getSecurityTypeCode())
                .append((getTokenTypeCode() == null) ? "" : getTokenTypeCode())
                .append((getToken() == null) ? "" : getToken())
                .append(getUserId())
                .append(getSecurityGroupId())).toString().hashCode();

    }

    /**
     * Updates security code, user, group, and token properties, along with their
     * display meaning and names, to the other's properties.
     * @param other WorkflowStepSecurity
     */
    public void updateToMatch(WorkflowStepSecurity other)
    {
        // The source step id and the exclude flag are not copied.
        setSecurityTypeCode(other.getSecurityTypeCode());
        setUserId(other.getUserId());
        setSecurityGroupId(other.getSecurityGroupId());
        setToken(other.getToken());
        setTokenTypeCode(other.getTokenTypeCode());
        setSecurityTypeMeaning(other.getSecurityTypeMeaning());
        setUserName(other.getUserName());
        setSecurityGroupName(other.getSecurityGroupName());
    }

    static Class loadClass(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so the
        // constructors need not declare it.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
