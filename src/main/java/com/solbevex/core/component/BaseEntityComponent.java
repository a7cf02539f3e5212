package com.solbevex.core.component;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;

import java.util.HashMap;

/**
 * This field represents an entity id.
 */
public abstract class BaseEntityComponent extends BaseComponent {
	protected Logger logger = LogManager.getLogger("com.solbevex.core.fields");

	public BaseEntityComponent(){
	}
	
	public BaseEntityComponent(String name){
		super(name);
	}

	/** Store the validation ID related to this component */
	protected Integer validationID = null;

	public void setValidationID(Integer validationID) {
		this.validationID = validationID;
	}

	/** Return validation ID of this entity field */
	public Integer getValidationID() {
		return validationID;
	}

	protected HashMap attributes = null;

	public void setAttribute(Object pKey, Object pValue) {
		if ( attributes == null ) {
			attributes = new HashMap();
		}
		attributes.put(pKey, pValue);
	}

	public Object getAttribute(Object pKey) {
		if ( attributes == null ) {
			return null;
		}
		return attributes.get(pKey);
	}

	/**
	 * Anything that is not a CodeString is wrapped with its text used as both meaning and code,
	 * for example Integer 42 becomes ("42", "42").
	 */
	public void setValue(Object value) {
		if ((value != null) && (!(value instanceof CodeString)))
			// convert Integer to CodeString
			value = new CodeString(value.toString(), value.toString()); 
		// With no value, handler or server connection the call returns early and the stored value
		// is left unchanged, even for null.
		if ((value == null) || (getComponentHandler() == null) || (getComponentHandler().getServerConnection() == null))
			return; 
		// no appropriate information to check
		String code = ((CodeString)value).getCodeAsString();
		String meaning = ((CodeString)value).getMeaning();

		if ((code == null) || ("".equals(code))) { 
			// nothing to look up
			return;
		}

		// A non-numeric code is treated as not being an entity id, and the value is ignored.
		try {
			Integer.valueOf(code);
		} catch (NumberFormatException nfe) {
			// no id
			return;
		}

		String currentName = null;

		// look up the current name of the entity
		try {
			// The cache manager, when present, is used instead of getCurrentNameValue.
			if (getValueCacheManager() != null)
				currentName = (String)getValueCacheManager().retrievePartialData(getComponentHandler().getServerConnection(), Integer.valueOf(code), getInformationDescriptor());
			else
				currentName = getCurrentNameValue(getComponentHandler().getServerConnection(), Integer.valueOf(code));
		} catch (AppException e) {
			// On a lookup failure the error is logged at debug level only, and the stored value
			// stays unchanged.
			logger.log(LogLevel.DEBUG, e);
			return;
		}

		// An empty current name marks the entity as deleted, but the caller's meaning is still
		// kept.
		if ((currentName == null) || ("".equals(currentName))) { 
			// deactivated or deleted
			setAttribute("IS_DELETED", "Y");
		} else
			// name or number has been changed
			meaning = currentName;

		// The result is built as (meaning, code), the reverse of the (code, code) order used in
		// the wrapping above.
		value = new CodeString(meaning, code);

		// only keep a non-blank meaning
		if (!meaning.trim().equals(""))
			super.setValue(value);
	}

	public abstract BaseCacheManager getValueCacheManager();

	public abstract String getCurrentNameValue(ServerConnectionImpl serverCon, Integer id) throws AppException;
	public abstract String getInformationDescriptor();
	public boolean hasIcon() {
		return true;
	}
}
