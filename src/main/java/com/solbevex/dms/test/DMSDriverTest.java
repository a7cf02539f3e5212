/*
 * Exercises the driver returned by DMSManager against the server connection from getServerCon.
 * Each test uses the driver field filled in by setup. Each test opens a transaction with
 * getTransaction, commits it where documents change, and hands it back with releaseTransaction.
 * The document test runs a fixed lifecycle in order: create, check in content, fetch again, copy,
 * then delete, checking existence through documentExists between steps.
 */
package com.solbevex.dms.test;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDriver;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;
import com.solbevex.test.UnitTestCase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

public class DMSDriverTest extends UnitTestCase {

	/**
	 * If DMSManager.getDriver throws in setup, fail is called and this stays null.
	 */
	private DMSDriver driver;
	
	public void setup() {
		try {
			driver = DMSManager.getDriver();
		} catch(Exception e) {
			fail(e);
		}
	}

	public void cleanup() {}

	public void testDriverName() {
		String s = driver.getDriverName();
		System.out.println("driver name: " + s);
		// A name made only of whitespace trims to length zero and fails the second check.
		assertTrue(s != null);
		assertTrue(s.trim().length() > 0);
	}

	public void testHasVersionControl() {
		// The condition holds for either answer, so this only shows that the calls return without
		// throwing.
		assertTrue( driver.hasVersionControl() || 
			        ! driver.hasVersionControl());
	}

	public void testHasKeyWordSearch() {
		assertTrue( driver.hasKeywordSearch() ||
			        ! driver.hasKeywordSearch());		
	}

	public void testConnect() {
		assertTrue(driver.isConnected());
	}

	public void testTransaction1() {
		DMSTransaction transaction;
		try {
			// The transaction is released straight away with no commit, so only the acquire and
			// release pair is exercised.
			transaction = driver.getTransaction(getServerCon());
			driver.releaseTransaction(transaction);
		} catch(DMSConnectionException e) {
			fail(e);
		}
	}

	public void testTransaction2() {
		DBSession db;
		try {
			// Here the transaction is tied to a new DB session instead of the server connection,
			// and the session is released after the transaction.
			db = getServerCon().getNewDBSession();
			DMSTransaction transaction = driver.getTransaction(db);
			driver.releaseTransaction(transaction);
			db.release();
		} catch(DMSConnectionException e) {
			fail(e);
		}
		catch(AppException e) {
			fail(e);
		}
	}


	public void testCreateDMSQuery() {
		// A query object is only expected when the driver reports keyword search.
		if(driver.hasKeywordSearch()) {
			DMSQuery query = driver.createDMSQuery();
			assertTrue(query != null);
		}
	}

	
	public void testCreateDocument() {
		DBSession db = null;
		try {
			// Five documents come from four creation paths: the server connection, a transaction
			// (twice), and the explicit ids "A" and "B" with opposite boolean flags, whose ids
			// must be kept exactly as given.
			DMSDocument doc1 = driver.createDMSDocument(getServerCon());
			DMSTransaction transaction = driver.getTransaction(getServerCon());	
			DMSDocument doc2 = driver.createDMSDocument(transaction);
			DMSDocument doc3 = driver.createDMSDocument(transaction);
			DMSDocument doc4 = driver.createDMSDocument("A", true);
			DMSDocument doc5 = driver.createDMSDocument("B", false);
			transaction.commit();
			driver.releaseTransaction(transaction);
			assertTrue("A".equals(doc4.getDocumentId()));
			assertTrue("B".equals(doc5.getDocumentId()));

			// check in content for the created documents
			transaction = driver.getTransaction(getServerCon());	
			// Only doc1 to doc3 receive content, each with version comment "vc" and its own file
			// name, all in one transaction.
			doc1.checkIn(transaction, "vc", getInputStream(), "filename1");
			doc2.checkIn(transaction, "vc", getInputStream(), "filename2");
			doc3.checkIn(transaction, "vc", getInputStream(), "filename3");
			transaction.commit();
			driver.releaseTransaction(transaction);

			assertFalse(doc1.getDocumentId() == null);
			// Ids are compared only after check-in, and doc1 and doc2 must differ.
			assertFalse(doc1.getDocumentId().equals(doc2.getDocumentId()));

			// Fetching by id, once through the connection and twice through a transaction, must
			// give back the same id and full file name as the originals.
			DMSDocument doc1x = driver.getDMSDocument(getServerCon(), doc1.getDocumentId());			
			transaction = driver.getTransaction(getServerCon());	
			DMSDocument doc2x = driver.getDMSDocument(transaction, doc2.getDocumentId());
			DMSDocument doc3x = driver.getDMSDocument(transaction, doc3.getDocumentId());
			transaction.commit();
			driver.releaseTransaction(transaction);
		
			assertTrue(doc1x.getDocumentId().equals(doc1.getDocumentId()));
			assertTrue(doc2x.getDocumentId().equals(doc2.getDocumentId()));
			assertTrue(doc3x.getDocumentId().equals(doc3.getDocumentId()));
			assertTrue(doc1x.getFullFileName().equals(doc1.getFullFileName()));
			assertTrue(doc2x.getFullFileName().equals(doc2.getFullFileName()));
			assertTrue(doc3x.getFullFileName().equals(doc3.getFullFileName()));

			transaction = driver.getTransaction(getServerCon());	
			// copyDMSDocument returns only the new id, so the copy is loaded in a second
			// transaction after the first has committed.
			String idCopy = driver.copyDMSDocument(transaction, doc1.getDocumentId());
			transaction.commit();
			driver.releaseTransaction(transaction);

			transaction = driver.getTransaction(getServerCon());
			DMSDocument docCopy = driver.getDMSDocument(transaction, idCopy);
			transaction.commit();
			driver.releaseTransaction(transaction);

			assertTrue(this.documentExists(doc1));
			assertTrue(this.documentExists(doc2));
			assertTrue(this.documentExists(doc3));
			assertTrue(this.documentExists(docCopy));

			transaction = driver.getTransaction(getServerCon());	
			driver.deleteDMSDocument(transaction, doc1.getDocumentId());
			driver.deleteDMSDocument(transaction, doc2.getDocumentId());
			transaction.commit();
			driver.releaseTransaction(transaction);

			// Once the delete has committed, the lookup for doc1 and doc2 must come back empty.
			assertFalse(this.documentExists(doc1));
			assertFalse(this.documentExists(doc2));
		} catch(DMSConnectionException e) {
			fail(e);
		} catch(RemoteException e) {
			fail(e);
		} catch (DMSDocumentException e) {
			fail(e);
		} finally {
			if(db != null) {
				db.release();
			}
		}
	}

	public boolean documentExists(DMSDocument document) {
		return this.documentExists(document.getDocumentId());
	}

	/**
	 * Returns true only when getDMSDocument gives a non-null document, and any exception from the
	 * lookup is swallowed and counts as absent.
	 */
	public boolean documentExists(String id) {
		DMSDocument d = null;
		try {
			d = driver.getDMSDocument(getServerCon(), id);			
		} catch(Exception e) {}
		
		return (d == null ? false : true);
	}

	
	/**
	 * return a dummy inputstream for creating files
	 */
	private static InputStream getInputStream() {	
		// Content is the fixed prefix plus a random number from 0 to 9999, encoded with the
		// platform default charset, so repeated calls usually give different bytes.
		Random random = new Random();
		String contentString = "This is test content: " + random.nextInt(10000);
		return new ByteArrayInputStream(contentString.getBytes());
	}

}
