/*
 * Reads and writes every DocumentModelIndex field of a DocumentModel, both with a stored document
 * attached and with none. getModel creates a document, checks in content, fetches it again by id
 * and places it in a new model. The tests without a document require that no field access throws
 * AppException.
 */
package com.solbevex.dms.test;

import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDriver;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.applet.DocumentModel;
import com.solbevex.dms.applet.DocumentModelIndex;
import com.solbevex.rmi.RemoteException;
import com.solbevex.test.UnitTestCase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class UIModelTest extends UnitTestCase {

	public UIModelTest() {
	}

	public void setup() {}

	public void cleanup() {}

	/**
	 * The document is fetched again by id after the check-in commits, so the model is given the
	 * loaded document rather than the object used for check-in. If any step throws, fail is called
	 * and the model is returned with no document set.
	 */
	private DocumentModel getModel() {
		DocumentModel model = null;
		try {
			DMSDriver driver = DMSManager.getDriver();
			model = new DocumentModel();
			DMSDocument document = driver.createDMSDocument(getServerCon());
			DMSTransaction transaction = driver.getTransaction(getServerCon());
			document.checkIn(transaction, "vc", getInputStream(), "filename1");
			transaction.commit();
			driver.releaseTransaction(transaction);
			document = driver.getDMSDocument(getServerCon(), document.getDocumentId());
			model.setDocument(document);
		}
 catch(RemoteException e) {
			fail(e);
		}
 catch(DMSDocumentException e) {
			fail(e);
		}
 catch(DMSConnectionException e) {
			fail(e);
		}
		return model;
	}

	/**
	 * Same content as in DMSDriverTest: a fixed prefix and a random number from 0 to 9999.
	 */
	private static InputStream getInputStream() {
		Random random = new Random();
		String contentString = "This is test content: " + random.nextInt(10000);
		return new ByteArrayInputStream(contentString.getBytes());
	}

	public void testGet() {
		DocumentModel model = getModel();
		assertTrue(model.isDocumentSet());
		try {
			List indices = DocumentModelIndex.getAll();
			// STATUS_LONG, STATUS_SHORT and UPDATED_ON are taken out of the list and never read
			// here, and every other index must be readable without an AppException.
			indices.remove(DocumentModelIndex.STATUS_LONG);
			indices.remove(DocumentModelIndex.STATUS_SHORT);
			indices.remove(DocumentModelIndex.UPDATED_ON);
			for(int i = 0; i < indices.size(); i++) {
				DocumentModelIndex index = (DocumentModelIndex)indices.get(i);
				model.getValue(index);
			}
		}
 catch(AppException e) {
			fail(e);
		}
	}

	public void testSet() {
		DocumentModel model = getModel();
		try {
			List indices = DocumentModelIndex.getAll();
			for(int i = 0; i < indices.size(); i++) {
				DocumentModelIndex index = (DocumentModelIndex)indices.get(i);
				// Every index first receives its list position as text, so the third gets "2".
				// Author and description are then overwritten and must read back exactly.
				model.setValue(String.valueOf(i), index);
			}
			model.setValue("authoR", DocumentModelIndex.AUTHOR);
			model.setValue("desc", DocumentModelIndex.DESCRIPTION);
			assertTrue("authoR".equals(model.getValue(DocumentModelIndex.AUTHOR)));
			assertTrue("desc".equals(model.getValue(DocumentModelIndex.DESCRIPTION)));
			// Version comment and key words are only checked for read-back when the driver
			// supports version control.
			if(DMSManager.getDriver().hasVersionControl()) {
				model.setValue("vc", DocumentModelIndex.VERSION_COMMENT);
				model.setValue("key words many", DocumentModelIndex.KEY_WORDS);
				assertTrue("vc".equals(model.getValue(DocumentModelIndex.VERSION_COMMENT)));
				assertTrue("key words many".equals(model.getValue(DocumentModelIndex.KEY_WORDS)));
			}
		}
 catch(AppException e) {
			fail(e);
		}
 catch(DMSConnectionException e) {
			fail(e);
		}
	}

	public void testGetNull() {
		DocumentModel model = new DocumentModel();
		// A model with no document must report none set and still let every index be read.
		assertFalse(model.isDocumentSet());
		try {
			List indices = DocumentModelIndex.getAll();
			for(int i = 0; i < indices.size(); i++) {
				DocumentModelIndex index = (DocumentModelIndex)indices.get(i);
				model.getValue(index);
			}
		}
 catch(AppException e) {
			fail(e);
		}
	}

	public void testSetNull() {
		DocumentModel model = new DocumentModel();
		try {
			List indices = DocumentModelIndex.getAll();
			// Writes to a model with no document must not throw AppException, and nothing is read
			// back.
			for(int i = 0; i < indices.size(); i++) {
				DocumentModelIndex index = (DocumentModelIndex)indices.get(i);
				model.setValue(String.valueOf(i), index);
			}
		}
 catch(AppException e) {
			fail(e);
		}
	}

}
