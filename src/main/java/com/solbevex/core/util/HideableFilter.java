package com.solbevex.core.util;

/**
 * Implemented by tags with filter functionality.
 */
public interface HideableFilter {

	/**
	 * Show the filter outline.
	 */
	void showFilter();

	/**
	 * Hide the filter outline.
	 */
	void hideFilter();

}
