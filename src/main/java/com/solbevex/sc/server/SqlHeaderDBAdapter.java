/*
 * Loads the SqlHeaderDataBean rows that the loader finds for one validation ID and wraps each as a
 * SqlHeader in a BizBeanCollection. save sends only the dirty headers to a persister and keys each
 * result by its header's validation SQL header ID. The bean class is resolved by name on the first
 * load and then kept in a static field.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.sc.bean.SqlHeader;
import com.solbevex.sc.bean.SqlHeaderDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SqlHeaderDBAdapter {

	/**
	 * Null until the first load sets it from classForName; later loads reuse it.
	 */
	static Class sqlHeaderDataBeanClass;

	public static com.solbevex.core.arch.BizBeanCollection load(DBSession ses, Integer validationId)
			throws com.solbevex.core.server.AppException {
		com.solbevex.core.arch.BizBeanCollection col = new com.solbevex.core.arch.BizBeanCollection();
		// Every Exception thrown in this block, checked or not, leaves as an AppException wrapping
		// it.
		try {
			Connection con = ses.getConnection();
			com.solbevex.core.arch.DataBeanLoader loader = new com.solbevex.core.arch.DataBeanLoader(
					con, (sqlHeaderDataBeanClass == null) ? (sqlHeaderDataBeanClass = classForName("com.solbevex.sc.bean.SqlHeaderDataBean")) : sqlHeaderDataBeanClass, new String[] { "VALIDATION_ID" },
					new Object[] { validationId }, new String[] { "COLUMN_SEQUENCE" });
			List beans = loader.fetch();
			Iterator iterator = beans.iterator();
			while (iterator.hasNext()) {
				com.solbevex.core.arch.BizBean bizBean = new SqlHeader(
						(SqlHeaderDataBean) iterator.next());
				col.add(bizBean);
			}
			return col;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	public static com.solbevex.core.arch.DataPacket save(
			com.solbevex.core.arch.DataBeanPersister persister,
			com.solbevex.core.arch.BizBeanCollection bizBeans)
			throws com.solbevex.core.server.AppException {
		List dirtyBizBeans = bizBeans.getDirtyBizBeans();
		// With no dirty beans nothing is persisted, and the caller gets null rather than an empty
		// packet.
		if (dirtyBizBeans.size() <= 0) return null;
		com.solbevex.core.arch.DataPacket returnPacket = new com.solbevex.core.arch.DataPacket();
		List dirtyDataBeans = new ArrayList(bizBeans.size());
		for (Iterator iterator = dirtyBizBeans.iterator(); iterator.hasNext();) {
			SqlHeader header = (SqlHeader) iterator.next();
			dirtyDataBeans.add(header.getDataBean());
		}
		DataBeanReturnPacket[] ret = persister.save(dirtyDataBeans);
		// Results are matched to headers by position: ret[i] belongs to the i-th dirty header, so
		// the persister must return them in the order it was given.
		for (int index = 0; index < ret.length; index++) {
			returnPacket.setObject(((SqlHeader) dirtyBizBeans.get(index))
					.getValidationSqlHeaderId().toString(), ret[index]);
		}
		return returnPacket;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an Error carrying the exception's message, so load's
			// catch of Exception does not wrap it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
