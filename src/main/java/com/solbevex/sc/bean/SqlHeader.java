/*
 * Wraps a SqlHeaderDataBean in a biz bean that adds defaults, save-result handling, deep cloning
 * and column-sequence stepping to the accessors inherited from BaseSqlHeaderBizBean.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;

public class SqlHeader extends BaseSqlHeaderBizBean {

	public SqlHeader()
	{
	}

	public SqlHeader(SqlHeaderDataBean dataBean)
	{
		super(dataBean);
	}

	public void setDefaults()
	{
		setColumnHeader("");
		setDisplayedFlag(new Boolean(true));
    }

    public void applyReturnPacket(DataPacket data)
    {
        // The packet entry is keyed by the string form of the header id, so a null id throws
        // NullPointerException here. A missing entry leaves the bean unchanged.
        DataBeanReturnPacket returnPacket = (DataBeanReturnPacket) data.getObject(getValidationSqlHeaderId().toString());

        if (returnPacket != null)
        {
            bean.applyReturnPacket(returnPacket);
        }
	}


	public Object deepClone() {
		// The clone wraps its own copy of the data bean, so changes to it leave this header as it is.
		SqlHeader clone = new SqlHeader((SqlHeaderDataBean)this.getDataBean().deepClone());
		return clone;
	}

	public void incrementSeq() {
		setColumnSequence(new Integer(getColumnSequence().intValue()+1));
	}

    public void decrementSeq() {
        // Values of 1 or lower are refused, so the sequence never drops below 1: 2 becomes 1,
        // while 1 throws.
        if (getColumnSequence().intValue() < 2)
        {
            throw new IllegalStateException("Sql Header sequence is below 1");
        }
        setColumnSequence(new Integer(getColumnSequence().intValue()-1));
    }

}
