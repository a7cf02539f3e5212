package com.solbevex.core.packet;

import java.util.List;

/**
 * Intended for communicating rule SQL.
 * Main content: collection of SQL statements which should be appended to the query
 * executed when constructing the capsule RuleSQLPacket accompanies.
 */
public class RuleSQLPacket extends BasePacket
{
    /**
     * Both lists start null; setRuleSequences and setRuleSQL must be called before either getter
     * is used.
     */
    protected List ruleSequences     = null;
    /**
     * Element i of ruleSQL belongs to element i of ruleSequences, so the lists must be the same
     * length and in the same order.
     */
    protected List ruleSQL           = null;
    protected Integer parameterSetContextID = null;
    protected String primaryKey      = null;
    protected String entityID        = null;
    protected String parentID        = null;
    protected String parentEntityID  = null;

    /**
     * Constructor
     */
    public RuleSQLPacket()
    {

    }

    /**
     * Set primary key of entity which needs to return a capsule with rule considerations
     * @param ID
     */
    public void setPrimaryKey(String ID)
    {
        primaryKey = ID;
    }

    /**
     * Retrieve the primary key of the entity which needs to return a capsule with rule considerations.
     * @return primary key
     */
    public String getPrimaryKey()
    {
        return primaryKey;
    }

    /**
     * Set entity ID for which we wish to obtain rules
     * @param ID
     */
    public void setEntityID(String ID)
    {
        entityID = ID;
    }

    /**
     * Retrieve entity ID for which we wish to obtain rules
     * @return entity ID
     */
    public String getEntityID()
    {
        return entityID;
    }

    /**
     * Set ID of parent object for which the entity needs to be accessible
     * @param ID
     */
    public void setParentID(String ID)
    {
        parentID=ID;
    }

    /**
     * Retrieve ID of parent object
     * @return parent ID
     */
    public String getParentID()
    {
        return parentID;
    }

    /**
     * Set entity ID of parent object for which the entity which needs to be accesible
     * @param ID
     */
    public void setParentEntityID(String ID)
    {
        parentEntityID=ID;
    }

    /**
     * Retrieve entity ID of parent object
     * @return parent entity ID
     */
    public String getParentEntityID()
    {
        return parentEntityID;
    }

    /**
     * Set parameter set context ID to indicate within what context parameters need to be resolved
     * @param pscID
     */
    public void setParameterSetContextID(Integer pscID)
    {
        parameterSetContextID = pscID;
    }

    /**
     * Retrieve the parameter set context ID
     * @return the parameter set context ID
     */
    public Integer getParameterSetContextID()
    {
        return parameterSetContextID;
    }

    /**
     * Set list of rule sequences to be inserted into the WHERE clause
     * @param seqs
     */
    public void setRuleSequences(List seqs)
    {
        ruleSequences = seqs;
    }

    /**
     * Retrieve list of rule sequences
     * @return rule sequences
     */
    public List getRuleSequences()
    {
        return ruleSequences;
    }

    /**
     * Set list of SQL statements (strings) corresponding to the rule sequences
     * Indexing is identical to the sequence list.  For example, the SQL for the fourth
     * element in the sequence is given by the fourth element in the SQL list.
     * The two lists must keep this correspondence.
     * @param sqls
     */
    public void setRuleSQL(List sqls)
    {
        // Nothing here checks that this list matches the sequence list; the caller must keep them
        // aligned.
        ruleSQL = sqls;
    }

    /**
     * Retrieve list of SQL statements.
     * Indexing is identical to the sequence list.  For example, the SQL for the fourth
     * element in the sequence is given by the fourth element in the SQL list.
     * @return rule SQL statements
     */
    public List getRuleSQL()
    {
        return ruleSQL;
    }
}
