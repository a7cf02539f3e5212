/*
 * Holds a parameter-set context's data bean together with a collection of Field beans, and turns
 * the displayable fields into a lookup from parameter token to SearchFieldPacket.
 * getTokenParameterMap builds the lookup lazily and keeps it in tokenParameterMap. prepareForSave
 * sets it back to null, so the next read rebuilds it from the current fields. Return packets and
 * cache preparation and restoration go straight to the field collection.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.ex.util.ExpressUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterSetContext extends BaseParameterSetContextBizBean {

	/**
	 * Every element must be a Field, because createTokenParameterMap casts each one without
	 * checking.
	 */
	BizBeanCollection fields;

	// key = parameter token, value = SearchFieldPacket
	Map tokenParameterMap = null;

	public ParameterSetContext() {
		fields = new BizBeanCollection();
	}

	public ParameterSetContext(RemoteServerConnection serverCon) throws AppException {
		this();
		// The data bean class is looked up once and kept in a static field, and later calls reuse
		// it when asking the server for a new key.
		setParameterSetContextId(newId(parameterSetContextDataBeanClass == null ? (parameterSetContextDataBeanClass = classForName("com.solbevex.core.field.bean.ParameterSetContextDataBean")) : parameterSetContextDataBeanClass, serverCon));
	}

	public ParameterSetContext(ParameterSetContextDataBean bean) {
		super(bean);
		fields = new BizBeanCollection();
	}

	/**
	 * Only the fields collection receives the packet; this bean's own data bean is not updated
	 * here.
	 */
	public void applyReturnPacket(DataPacket packet) throws AppException {
		fields.applyReturnPacket(packet);
	}

	public Object deepClone() {
		return null;
	}

	public BizBeanCollection getFields() {
		return fields;
	}

	public void setFields(BizBeanCollection fields) {
		this.fields = fields;
	}

	public Iterator fieldIterator() {
		return fields.iterator();
	}

	public List extractFieldList() {
		return fields.toList();
	}

	protected void prepareForSave(RemoteServerConnection serverCon) throws AppException {
		tokenParameterMap = null;
	}

	protected BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException {

		fields.prepareForCache(serverCon);
		return this;
	}

	protected BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException {

		fields.restoreFromCache(serverCon);
		return this;
	}

	/**
	 * Rebuilds the map from scratch on each call. A field whose token repeats replaces the earlier
	 * entry, and Hashtable throws NullPointerException if a token or packet is null.
	 */
	public void createTokenParameterMap(RemoteServerConnection rsc) {
		Field field = null;
		String column = null;
		String prompt = null;
		String token = null;
		SearchFieldPacket sfp = null;

		tokenParameterMap = new Hashtable();

		for (int i = 0; i < fields.size(); i++) {

			field = (Field) fields.get(i);

			if (ExpressUtils.isFieldSearchResultsDisplayable(field)) {
				int compType = field.getComponentType().getCodeAsInteger().intValue();
				Integer columnNumber = field.getParameterColumnNumber().getCodeAsInteger();
				// A parameter column number of 7 gives the column name USER_DATA7.
				column = new StringBuffer().append("USER_DATA").append(columnNumber.toString()).toString();
				token = field.getParameterToken();
				prompt = field.getPrompt();

				sfp = new SearchFieldPacket(token, "U_", column, "USERDATA", compType, "", prompt, columnNumber, field.isVisibleToAll(),
						field.isMulti(), field.getValidation(rsc).getDataMask());

				tokenParameterMap.put(token, sfp);

			}

		}

	}

	public Map getTokenParameterMap(RemoteServerConnection rsc) {
		if (tokenParameterMap == null) {
			createTokenParameterMap(rsc);
		}
		return tokenParameterMap;
	}

	static Class parameterSetContextDataBeanClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookup can sit inside a constructor's argument expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
