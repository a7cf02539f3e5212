/*
 * Holds a QuerySearchResultPacket set from outside and exposes its query result message and total
 * count.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.util.QueryResultMessage;

public class QuerySearchResultController extends SearchResultController {

    protected QuerySearchResultPacket searchResultPacket;


	public QuerySearchResultPacket getSearchResultPacket() {
		return searchResultPacket;
	}
	public void setSearchResultPacket(QuerySearchResultPacket searchResultPacket) {
		this.searchResultPacket = searchResultPacket;
	}
		
	public QueryResultMessage getResults() {
		// Before a packet is set, or after null is set, results are null and the total is 0.
		if (searchResultPacket != null) {
			return searchResultPacket.getQueryResultMessage();
		} else {
			return null;
		}
	}
		
	public int getTotalResults() {
		if (searchResultPacket != null) {
			return searchResultPacket.getTotalResults();
		} else {
			return 0;
		}
	}
	
	
}
