package com.solbevex.dms.entityhelpers;

import com.solbevex.dms.DMSQueryResultRow;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class contains a collection of DMSQueryResultRow objects sorted in descending 
 * order by the relevance score.  This object is returned for each entity
 * search result in a hit list returned by the search engine, because there can be
 * multiple documents attached to the same entity.  If so, the hit list will
 * contain documents with the same entity primary key.
 */
public class DMSQueryResultRowSet {
		private List rows = new LinkedList();
		
		/** Returns an iterator that traverses the collection in
		  * descending order according to the DMS search result score.
		  */
		public Iterator iterator() {
			return new DMSQueryResultRowSetIterator();
		}
		
		/** Returns the internal result list, ordered by descending score.
		  */
		public List getResults() {
			return rows;
		}
		
		/**
		 * Inserts before the first row with a lower score, keeping descending order; equal scores
		 * go after existing ones, so earlier rows come first among ties.
		 */
		public void addResultRow(DMSQueryResultRow newRow) {
			for (ListIterator itr = rows.listIterator(); itr.hasNext();) {
				DMSQueryResultRow row = (DMSQueryResultRow) itr.next();
				if (newRow.getScore() > row.getScore()) { itr.previous(); itr.add(newRow); return; }
			}
			rows.add(newRow);
		}
		
		/**
		 * Returns zero when the set is empty, otherwise the first and highest score.
		 */
		public Double getHighScore() {
			if (rows.size() > 0)
				return ((DMSQueryResultRow)rows.get(0)).getScore();
			else
				return new Double(0);
		}
		
		public int size() {
			return rows.size();
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(200);
			for (Iterator i = this.iterator(); i.hasNext(); ) {
				buf.append('[');
				buf.append(i.next().toString());
				buf.append(']');
			}
			return buf.toString();
		}
	
		/**
		 * Read-only iterator over the score ordered rows.
		 */
		private class DMSQueryResultRowSetIterator implements Iterator {
			public Iterator itr;			
			
			public DMSQueryResultRowSetIterator()  {
				itr = rows.iterator();
			}
			
			public boolean hasNext() {
				return itr.hasNext();
			}
			
			public Object next() {
				return itr.next();
			}
			
			public void remove() {
				throw new UnsupportedOperationException("DMSQueryResultRowSetIterator.remove() is not supported");			
			}
		}	
}
