package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.TokenValueProvider;

/**
 * The interface that is to be implemented by components that require setting the
 * advanced query box.
 */
public interface AdvancedQueryBuilder {
	/**
	 * Tells whether there is an advanced query.
	 * <p>
	 * The display will check the class for this interface, and then set the
	 * selector and container.
	 */
	public boolean hasAdvancedQuery();

	/**
	 * Id of the component that picks the field the advanced query applies to.
	 */
	public String getFieldSelectorComponentId();

	/**
	 * This returns the panel that holds the combo component.
	 * <p>
	 * It is expected that the component is already created.
	 */
	public CLPanel getQueryComboBoxContainer();
	/**
	 * Supplies the token values the query builder offers.
	 */
	public TokenValueProvider getTokenValueProvider();
}
