/*
 * Checks how a keyword query handles search strings. The same terms with different spacing must
 * match the same number of documents, and malformed strings must still yield a result list. A
 * trailing OR must raise DMSDocumentException. All queries share one transaction, and the body is
 * skipped when the driver lacks keyword search.
 */
package com.solbevex.dms.test;

import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.test.UnitTestCase;

import java.util.List;

public class DMSQueryTest extends UnitTestCase {

	/**
	 * The same terms, a quoted phrase, an excluded word and a ~ term, differing only in
	 * whitespace.
	 */
	private String goodSearch1 = "document \"black dogs\" -pig ~black";
	private String goodSearch2 = "document\"black dogs\"-pig~black";
	private String goodSearch3 = "    document    \"black dogs\"    -pig   ~black    ";
	/**
	 * Malformed strings that must still execute: repeated minus signs, an unclosed quote, a lone
	 * asterisk.
	 */
	private String badSearch1 = "cats \"black dogs\" ---pig";
	private String badSearch2 = "cats \"black dogs";
	private String badSearch3 = "cats * \"black dogs\"";
	private String errorSearch1 = "cats \"black dogs\" OR";
	
	public void setup() {}

	public void cleanup() {}
	
	public void testSearchString() {
		DMSTransaction txn = null;
		try { 
			if(DMSManager.getDriver().hasKeywordSearch()) {
				txn= DMSManager.getDriver().getTransaction(getServerCon());
				DMSQuery q = DMSManager.getDriver().createDMSQuery();
				// okay search strings with different spacing
				q.setSearchString(goodSearch1);
				List r1 = q.execute(txn);
				q.setSearchString(goodSearch2);
				List r2 = q.execute(txn);
				q.setSearchString(goodSearch3);
				List r3 = q.execute(txn);
				// Only result sizes are compared, not the documents returned.
				assertTrue("executing the search with different spacing", 
						r1.size() == r2.size() && r1.size() == r3.size());
				// not so good end cases
				q.setSearchString(null);
				assertNotNull("execute a null search", q.execute(txn));
				q.setSearchString(badSearch1);
				assertNotNull("execute a bad search: " + badSearch1, q.execute(txn));
				q.setSearchString(badSearch2);
				assertNotNull("execute a bad search: " + badSearch2, q.execute(txn));
				q.setSearchString(badSearch3);
				assertNotNull("execute a bad search: " + badSearch3, q.execute(txn));
				// check the error path
				q.setSearchString(errorSearch1);
				try {
					q.execute(txn);
					fail("search string should throw DMSDocumentException: " + errorSearch1);
				} catch(DMSDocumentException ok) {}
			} 
		} catch(Exception e) {
			fail(e);
		} finally {
			try {
				// Runs whether or not a transaction was opened, and txn is still null when keyword
				// search is unsupported or getTransaction threw.
				DMSManager.getDriver().releaseTransaction(txn);
			} catch(DMSConnectionException ignore) {}
		}
	}
}
