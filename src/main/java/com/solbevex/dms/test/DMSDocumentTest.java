/*
 * Exercises the document driver from DMSManager on the connection from getServerCon(), covering
 * metadata saving, check-in and check-out, file naming, version history and content round trips.
 * Each test opens a transaction, drives a document through the driver and commits where a later
 * step must read stored state. It then releases the transaction in a finally block, ignoring
 * connection errors at that stage. Check-out and version tests return early unless the driver
 * reports version control, and two tests run only when it does not. Content comes from doCheckin,
 * which writes a small temporary file, streams it into checkIn and deletes it; doReload fetches a
 * fresh copy by id.
 */
package com.solbevex.dms.test;

import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.test.UnitTestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Test the document management system function.
 */
public class DMSDocumentTest extends UnitTestCase {

  /**
   * Empty; each test builds its own document and transaction.
   */
  public void setup() {
  }

  /**
   * Checks that metadata set after the first check-in survives a commit. The document is checked
   * in, reloaded by id in the same transaction, given eight fields, saved and committed. The
   * verification read goes through the connection rather than the transaction, so it sees only
   * what was committed.
   */
  public void testSaveMetaData() {
    DMSTransaction txn = null;
    try {
      txn = DMSManager.getDriver().getTransaction(getServerCon());
      
      DMSDocument doc = DMSManager.getDriver().createDMSDocument(txn);
      // A document needs a check-in before it can be fetched by id; the nulls give a txt file with
      // a generated name and no version comment.
      doCheckin(doc, txn, null, null, null);
      String docId = doc.getDocumentId();
      doc = DMSManager.getDriver().getDMSDocument(txn, docId);
      
      String desc = "description";
      doc.setDescription(desc);
      Integer holderId = new Integer(969);
      doc.setAttachmentHolderId(holderId);
      String attachmentType = "FIELD";
      doc.setAttachmentType(attachmentType);
      String author = "the author";
      doc.setAuthor(author);
      String filename = "substantial_test.txt";
      doc.setFullFileName(filename);
      List<String> keywords = new ArrayList<String>();
      keywords.add("keywords 1");
      doc.setKeyWords(keywords);
      Integer parentEntityId = new Integer(56);
      doc.setParentEntityId(parentEntityId);
      Integer parentPrimaryKey = new Integer(34567);
      doc.setParentPrimaryKey(parentPrimaryKey);
      
      doc.saveMetaData(txn);
      txn.commit();
      
      DMSDocument verifyDoc = DMSManager.getDriver().getDMSDocument(getServerCon(), docId);
      
      assertTrue(desc.equals(verifyDoc.getDescription()));
      assertTrue(holderId.equals(verifyDoc.getAttachmentHolderId()));
      assertTrue(attachmentType.equals(verifyDoc.getAttachmentType()));
      assertTrue(author.equals(verifyDoc.getAuthor()));
      assertTrue(filename.equals(verifyDoc.getFullFileName()));
      // List equality compares elements in order, so the stored keywords must come back as exactly
      // ["keywords 1"].
      assertTrue(keywords.equals(verifyDoc.getKeyWords()));
      assertTrue(parentEntityId.equals(verifyDoc.getParentEntityId()));
      assertTrue(parentPrimaryKey.equals(verifyDoc.getParentPrimaryKey()));
      // The tip version comes from the earlier check-in, not from saveMetaData.
      assertTrue(verifyDoc.getTipDocumentVersion() != null);
    }
    catch (Exception e) {
      // Any driver exception fails the test; the finally block still releases the transaction.
      fail(e);
    } finally {
      try {
        // Runs even when getTransaction threw, in which case txn is still null.
        DMSManager.getDriver().releaseTransaction(txn);
      } catch (DMSConnectionException dce) {
        // take this one for the team....
      }
    } 
  }
  
    /**
     * A document gets a tip version only through check-in: before it, and even after a file name
     * is set, getTipDocumentVersion must throw DMSDocumentException.
     */
    public void testTipDocumentVersion() {
      
      DMSTransaction txn = null;
      try {
        txn = DMSManager.getDriver().getTransaction(getServerCon());
        DMSDocument newDocument = DMSManager.getDriver().createDMSDocument(txn);
        try {
          newDocument.getTipDocumentVersion();
          fail("Tip Document Version should not exist yet.");
        } catch (DMSDocumentException dde) {
          // passed whoo hoo
        }
        
        // Setting a name alone must not create a version.
        newDocument.setFullFileName("tipDocumentVersionTest.txt");
        
        try {
          newDocument.getTipDocumentVersion();
          fail("Tip Document Version should not exist yet.");
        } catch (DMSDocumentException dde) {
          // Passed Whoo Hoo
        }
        
        // The first check-in creates the tip version, and this same instance sees it without a
        // commit.
        doCheckin(newDocument, txn, "version comment", null, null);
        
        try {
          DMSDocumentVersion ver = newDocument.getTipDocumentVersion();
          assertTrue(ver != null);
        } catch (DMSDocumentException dde) {
          fail(dde);
        }  
      }
      catch (Throwable t) {
        fail(t);
      } finally {
        try {
          DMSManager.getDriver().releaseTransaction(txn);
        } catch (DMSConnectionException dce) {
          // we did our best.
        }
      }
    }
	
	/**
	 * Checks that a later check-in keeps the base file name from the first one while the tip
	 * version takes the new extension. Example: the first version is a generated txt file;
	 * checking in "differentbasefilename.exe" leaves the base name unchanged but makes the tip
	 * extension "exe".
	 */
	public void testCheckinAndNames() {
		DMSTransaction txn = null;
		
		try {
			// Returning here counts as a pass on drivers without version control.
			if (!DMSManager.getDriver().hasVersionControl()) return; // bypass test
			
			txn = DMSManager.getDriver().getTransaction(getServerCon());
			
			DMSDocument doc = doMakeDocument(txn);
			txn.commit();
	
			String oldBasefilename = doc.getBaseFileName();
			// The second check-in must be preceded by a check-out, as testCheckinWithoutCheckout
			// requires.
			doc.checkOut(txn);
			txn.commit();
			
			doCheckin(doc, txn, null, "differentbasefilename","exe");
	
			assertTrue(oldBasefilename.equals(doc.getBaseFileName()));
			assertTrue("exe".equals(doc.getTipDocumentVersion().getExtension()));
		} catch(Throwable t) {
			fail(t);
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException ddc) {
				// we did our best
			}
			System.out.println("DMSDocumentTest: done testCheckinAndOut.");
		}
	}

  /**
   * Walks one document through two versions. Values are captured from the tip after the first
   * check-in. The document is then checked out, three metadata fields change and an html file is
   * checked in. Version 1, fetched by number, must still match every captured value.
   */
  public void testCheckinAndOut() {
    DMSTransaction txn = null;
    try {
    	if (!DMSManager.getDriver().hasVersionControl()) return; // bypass test
		
		txn = DMSManager.getDriver().getTransaction(getServerCon());
		
		String description = "description";
		String author = "author";
        String baseFilename = "basefilename";
		Integer holderId = new Integer(1);
		String attachmentType = "REF";
		Integer parentEntityId = new Integer(20);
		Integer parentPrimaryKey = new Integer(30303);
		List<String> keywords = new ArrayList<String>();
		keywords.add("keyword1");
		
		Integer checkedOutBy = null;
		Date checkOutDate = null;
		// Replaced by the tip's checked-in user after the first check-in, which must equal this
		// user id.
		Integer checkedInBy = getServerCon().getUserID();
		Date checkedInDate = null;
		
		Long fileSize = null;
		String fileExtension = "txt";
		String versionComment = "version comment 1";
		Integer versionNumber = null;

		
		DMSDocument doc = DMSManager.getDriver().createDMSDocument(txn);

		doc.setDescription(description);
		doc.setAuthor(author);
		doc.setAttachmentHolderId(holderId);
		doc.setAttachmentType(attachmentType);
		doc.setParentEntityId(parentEntityId);
		doc.setParentPrimaryKey(parentPrimaryKey);
		doc.setKeyWords(keywords);
		// With base name "basefilename" and extension "txt", the uploaded name is
		// "basefilename.txt".
		doCheckin(doc, txn, versionComment, baseFilename, fileExtension);
		
		DMSDocumentVersion tip = doc.getTipDocumentVersion();
		
        checkedInBy = tip.getCheckedInBy();
		checkedInDate = tip.getCheckedInDate();
		fileSize = tip.getFileSize();
		
		assertTrue(fileExtension.equals(tip.getExtension()));
		assertTrue(versionComment.equals(tip.getVersionComment()));
		assertTrue(checkedInBy.equals(getServerCon().getUserID()));
		
		// Kept to compare against the number reported for version 1 later.
		versionNumber = tip.getVersionNumber();
			
		doc.checkOut(txn);
		
		txn.commit();

		// Check-out records who and when, so both must be set after the commit.
		checkedOutBy = doc.getCheckedOutBy();
        checkOutDate = doc.getCheckedOutDate();
		
		assertNotNull(checkedOutBy);
		assertNotNull(checkOutDate);

		description = description + "1";
		author = author + "1";
		// Mutates the same list the document was given, so the keywords compared later are
		// ["keyword1", "keyword2"].
		keywords.add("keyword2");
        
		doc.setDescription(description);
		doc.setAuthor(author);
		doc.setKeyWords(keywords);
		
		// Waits one second so the second check-in date can differ from the first, which the date
		// inequality check below depends on.
		Thread.sleep(1000);
		// With no base name the uploaded name is the generated one, such as "123test.html". The
		// returned fname therefore differs from the document's full name, which keeps the base
		// "basefilename".
		String fname = doCheckin(doc, txn, versionComment + "1", null, "html");
		
		txn.commit();

        assertFalse(fname.equals(doc.getFullFileName()));
		assertTrue("html".equals(doc.getTipDocumentVersion().getExtension()));
        assertTrue(baseFilename.equals(doc.getBaseFileName()));

		tip = doc.getTipDocumentVersion();
		
		assertFalse(checkedInDate.equals(tip.getCheckedInDate()));
		assertTrue(description.equals(doc.getDescription()));
		assertTrue(author.equals(doc.getAuthor()));
		assertTrue(keywords.equals(doc.getKeyWords()));
		
		// One version per check-in, so exactly two.
		Collection col = doc.getAllVersions(txn);
		assertTrue(col.size() == 2);
		
		// The first check-in is expected to be version number 1.
		DMSDocumentVersion version1 = doc.getVersion(txn, new Integer(1));
		assertTrue( version1.getCheckedInBy().equals(checkedInBy));
		assertTrue( version1.getCheckedInDate().equals(checkedInDate));
		assertTrue( version1.getExtension().equals(fileExtension));
		assertTrue( version1.getFileSize().equals(fileSize));
		assertTrue( version1.getVersionComment().equals(versionComment));
		assertTrue( version1.getVersionNumber().equals(versionNumber));
		
    } catch(Throwable t) {
      fail(t);
    } finally {
      try {
        DMSManager.getDriver().releaseTransaction(txn);
      } catch (DMSConnectionException ddc) {
        // we did our best
      }
      System.out.println("DMSDocumentTest: done testCheckinAndOut.");
    }
  }
	

/**
 * A second check-in without an intervening check-out must be rejected; any Exception counts as the
 * expected rejection.
 */
public void testCheckinWithoutCheckout() {
		
		DMSTransaction txn = null;
		
		try {
			if (!DMSManager.getDriver().hasVersionControl()) return; // bypass test
			
			System.out.println("DMSDocumentTest: running testCheckinWithoutCheckout.....");
	
			txn = DMSManager.getDriver().getTransaction(getServerCon());
			DMSDocument doc = DMSManager.getDriver().createDMSDocument(txn);
			
			doCheckin(doc, txn, "version comment 2", null, null);
			txn.commit();
			
			try {
				doCheckin(doc, txn, "version comment 2", null, null);
				fail("checkin should NOT be allowed for checked in document.");
			} catch(Exception e) {
			}
			txn.commit();
			
		} catch (Throwable t) {
			fail(t);
			
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
			}
			
			System.out.println("DMSDocumentTest: done testCheckinWithoutCheckout.");
		}
	}
	
	
	
	/**
	 * Reloads the committed document by id, checks it out and commits. A second checkOut on the
	 * same instance must then throw DMSDocumentException.
	 */
	public void testCheckOutWhenAlreadyCheckedOut() {
		DMSTransaction txn = null;
		try {
			if(!DMSManager.getDriver().hasVersionControl()) return; // bypass test

			txn = DMSManager.getDriver().getTransaction(getServerCon());

			DMSDocument doc = doMakeDocument(txn);
			txn.commit();
			
			String docId = doc.getDocumentId();
			doc = DMSManager.getDriver().getDMSDocument(txn, docId);
			doc.checkOut(txn);
			txn.commit();
			
			try {
				doc.checkOut(txn);
				fail("checkout is allowed on already checked out document.");
			} catch(DMSDocumentException e) {
			}
			
		} catch(Throwable t) {
			fail(t);
		
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			}
		}
	}
	
	
	/**
	 * Checks that cancelling a check-out clears who and when, on the in-memory instance and on a
	 * reloaded one. Metadata saved before the check-out must stay intact.
	 */
	public void testOverrideCheckout() {
		DMSTransaction txn = null;
		try {
			if(!DMSManager.getDriver().hasVersionControl()) return; // bypass test

			txn = DMSManager.getDriver().getTransaction(getServerCon());

			// Make a document.
			DMSDocument doc = doMakeDocument(txn); 
			txn.commit();
			
			// Save MetaData
			List<String> keywords = new ArrayList<String>();
			keywords.add("one");
			keywords.add("two");
			keywords.add("three");
			keywords.add("four");
			doc.setKeyWords(keywords);
			// Saved and committed before check-out, so the keywords are stored state that
			// cancelling must not roll back.
			doc.saveMetaData(txn);
			txn.commit();
			
			try {
				// Cancelling on a document that is not checked out must throw
				// DMSDocumentException.
				doc.cancelCheckOut(txn);
				fail("should NOT be able to cancel checkout a non-checked out doc.");

			} catch(DMSDocumentException e) {
			}
			// The check-out starts from a fresh copy fetched by id.
			doc = doReload(doc, txn);

			// check out
			doc.checkOut(txn);
			txn.commit();
			
			doc = doReload(doc, txn);
			assertTrue(doc.isCheckedOut());
			assertNotNull(doc.getCheckedOutBy());
			assertNotNull(doc.getCheckedOutDate());

			//cancel checkout
			doc.cancelCheckOut(txn);
			txn.commit();
			
			//check metadata
			keywords = doc.getKeyWords();
			assertTrue("one".equals(keywords.get(0)));
			assertTrue("two".equals(keywords.get(1)));
			assertTrue("three".equals(keywords.get(2)));
			assertTrue("four".equals(keywords.get(3)));

			assertFalse(doc.isCheckedOut());
			assertNull(doc.getCheckedOutBy());
			assertNull(doc.getCheckedOutDate());
			
			doc = doReload(doc, txn);
			
			assertFalse(doc.isCheckedOut());
			assertNull(doc.getCheckedOutBy());
			assertNull(doc.getCheckedOutDate());

		} catch(Throwable t) {
			fail(t);
			
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			} 
		}
	}


	/**
	 * Checks base-name handling for names with a dot, a space and a hyphen. Each case checks in
	 * base + ".txt", so "hello.dolly" is uploaded as "hello.dolly.txt". The expected base name
	 * "hello.dolly" means only the final ".txt" is split off.
	 */
	public void testFilename() {
		DMSTransaction txn = null;
		try {
			txn = DMSManager.getDriver().getTransaction(getServerCon());
			DMSDocument doc = null;
		
			doc = DMSManager.getDriver().createDMSDocument(txn);
			String baseFullFileName = "hello.dolly";
			doCheckin(doc, txn, null, baseFullFileName, null);
			txn.commit();
			doc = doReload(doc, txn);
			assertTrue("hello.dolly".equals(doc.getBaseFileName()));
			
			// Each case uses a new document in the same transaction.
			doc = DMSManager.getDriver().createDMSDocument(txn);
			baseFullFileName = "hello dolly";
			doCheckin(doc, txn, null, baseFullFileName, null);
			txn.commit();
			doc = doReload(doc, txn);
			assertTrue("hello dolly".equals(doc.getBaseFileName()));

			doc = DMSManager.getDriver().createDMSDocument(txn);
			baseFullFileName = "hello-dolly";
			doCheckin(doc, txn, null, baseFullFileName, null);
			txn.commit();
			doc = doReload(doc, txn);
			assertTrue("hello-dolly".equals(doc.getBaseFileName()));

		} catch(Throwable t) {
			fail(t);
			
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			} 
		}
	}
	
	
	/**
	 * Round-trips 256 bytes through check-in and getContent, comparing them one by one. The file
	 * is renamed to another extension in between, so the test also requires that a name change
	 * leaves the stored bytes as they were.
	 */
	public void testContentIntegrity() {
		DMSTransaction txn = null;
		try {
			txn = DMSManager.getDriver().getTransaction(getServerCon());
			
			// make a random byte array
			byte[] bytes = new byte[256];
			for(int i=0; i<bytes.length; i++) {
				// Math.random() is below 1, so the cast truncates each value to 0 through 126.
				bytes[i] = (byte)(Math.random() *127);
			}
			
			//wrap it in an input stream.
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			
			DMSDocument doc = null;
			try {
				doc = DMSManager.getDriver().createDMSDocument(txn);
				// Calls checkIn directly with the byte stream, so no temporary file is involved.
				doc.checkIn(txn, null, bis, "bytetest.bin");
				bis.close();
				txn.commit();
			} catch (Throwable t) {
				// Rethrown so the outer handler fails the test; the finally block still closes the
				// stream.
				throw t;
			} finally {
				if (bis != null) {
					bis.close();
				}
			}
			
			// change the file name to '.dre'
			
			DMSDocument doc1 = doReload(doc, txn);
			// Only the name changes; saveMetaData and commit store it without a new check-in.
			doc1.setFullFileName("bytetest2.dre");
			doc1.saveMetaData(txn);
			txn.commit();
	
			// pull the file down through the driver's get content method
			doc1 = doReload(doc1, txn);
			InputStream is = null;
			ByteArrayOutputStream bos = null;
			byte[] results = null;

			try {
				is = doc1.getTipDocumentVersion().getContent(txn);
				bos = new ByteArrayOutputStream();
				// read() returns each byte as 0 to 255 and -1 at end of stream, so the loop copies
				// until -1.
				for(int b=is.read(); b>-1; b=is.read()) {
					bos.write(b);
				}
				results = bos.toByteArray();
			} catch (Throwable t) {
				throw t;
			} finally {
				if (is != null) {
					is.close();
				}
				if (bos != null ) {
					bos.close();
				}
			}
	
			// Lengths are compared first so the element loop covers both arrays fully.
			assertTrue(results.length == bytes.length);
			for(int i=0; i<results.length; i++) {
				assertTrue(results[i] == bytes[i]);
			}
		} catch(Throwable t) {
			fail(t);
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			} 
		}
	}
	

	/**
	 * Runs only when the driver lacks version control. checkOut, cancelCheckOut, getAllVersions
	 * and getVersion must each throw DMSDocumentException, while the single check-in still yields
	 * a tip version.
	 */
	public void testNoVersionControl() {
		DMSTransaction txn = null;
		
		try {
			if(DMSManager.getDriver().hasVersionControl()) return; // bypass test

			txn = DMSManager.getDriver().getTransaction(getServerCon());
			DMSDocument doc = doMakeDocument(txn);
			
			try {
				doc.cancelCheckOut(txn); 
				fail("You cannot cancel check out with this document.");
			} catch(DMSDocumentException e) {
			}

			try {
				doc.checkOut(txn);
				fail("You cannot check out with this document.");
			} catch(DMSDocumentException e) {
			}

			try {
				doc.getAllVersions(txn);
				fail("You cannot get all versions with this document.");
			} catch(DMSDocumentException e) {
			}

			try {
				doc.getVersion(txn, new Integer(1));
				fail("You cannot get versions with this document.");
			} catch(DMSDocumentException e) {
			}
			
			assertNotNull(doc.getTipDocumentVersion());
			
		} catch(Throwable t) {
			fail(t);
			
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			} 
		}
	}
	
	
	/**
	 * Without version control, saving the full file name "easyOnTheFull.dre" must make that whole
	 * string the base name. The tip version's content must still open.
	 */
	public void testNoVersionNameChange() {
		DMSTransaction txn = null;
		try {
			if(DMSManager.getDriver().hasVersionControl()) return; // bypass test

			txn = DMSManager.getDriver().getTransaction(getServerCon());
			DMSDocument doc = doMakeDocument(txn);
			doc.setFullFileName("easyOnTheFull.dre");
			doc.saveMetaData(txn);
			txn.commit();
			
		    doc = doReload(doc, txn);
			assertTrue("easyOnTheFull.dre".equals(doc.getBaseFileName()));
			
			// Only the absence of an exception is checked; the stream is closed straight away.
			InputStream is = doc.getTipDocumentVersion().getContent(txn);
			is.close();
		} catch(Throwable t) {
			fail(t);
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			} 
		}
	}


	/**
	 * Shows that setFullFileName takes its whole argument as the base name and leaves the tip
	 * extension alone, so the full name is base + "." + extension. Example: with the txt default
	 * from doMakeDocument, "momma.dude" gives "momma.dude.txt" and "momma" gives "momma.txt".
	 */
	public void testSetFullFileName(){
		DMSTransaction txn = null;
		try {
			txn = DMSManager.getDriver().getTransaction(getServerCon());
		
			DMSDocument doc = null;
			// No commit here; the reload uses the same transaction.
			doc = doMakeDocument(txn);
			doc = doReload(doc, txn);
			doc.getBaseFileName();
		
			String originalExtension = doc.getTipDocumentVersion().getExtension();
			
			//still using one version
			doc.setFullFileName("momma.dude");
			assertTrue("momma.dude".equals(doc.getBaseFileName()));
			assertTrue(originalExtension.equals(doc.getTipDocumentVersion().getExtension()));
			assertTrue(("momma.dude."+originalExtension).equals(doc.getFullFileName()));

			// Reloaded before the second rename, which is likewise never saved.
			doc = doReload(doc, txn);
			doc.setFullFileName("momma");
			assertTrue("momma".equals(doc.getBaseFileName()));
			assertTrue(originalExtension.equals(doc.getTipDocumentVersion().getExtension()));
			assertTrue(("momma"+"."+originalExtension).equals(doc.getFullFileName()));

		} catch(Throwable t) {
			fail(t);
			
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException dce) {
				//we did our best
			} 
		}
	}

  // ======= ++Utility Methods++ ===========================
  
	
  protected static DMSDocument doReload(DMSDocument doc, DMSTransaction txn) throws Exception {
	// Fetches a fresh instance by id through the given transaction, so callers see what the driver
	// returns rather than fields set only on the old object.
	String docId = doc.getDocumentId();
	return DMSManager.getDriver().getDMSDocument(txn, docId);
  }
  
  /**
   * Checks in one generated txt file with no version comment and does not commit; callers commit
   * when later steps need stored state.
   */
  protected static DMSDocument doMakeDocument(DMSTransaction txn) throws Exception {
    DMSDocument doc = DMSManager.getDriver().createDMSDocument(txn);
    doCheckin(doc, txn, null, null, null);
    return doc;
  }
	
  private static File createTestFile(String extension) throws Exception {

    FileWriter writer = null;
    
    // The millisecond prefix gives names such as "123test.txt" in the current working directory.
    String filename = System.currentTimeMillis() + "test." + extension;
    
	File f = new File(filename);
	f.createNewFile();
	writer = new FileWriter(f);
	writer.write("Any content will do.");
	// Closing flushes the text, so the file has content before it is streamed.
	writer.close();
	
	return f;
  }
  
  

  /**
   * Checks in a temporary file and returns the name handed to checkIn. A null extension becomes
   * "txt". A null base name keeps the generated file name; otherwise "basefilename" and "html"
   * give "basefilename.html". A check-in that closes the caller's stream is reported as an
   * exception.
   */
  private static String doCheckin(DMSDocument doc, DMSTransaction txn, String versionComment, String basefilename,
          String extension) throws Exception {

    // Default to a text file.
    if (extension == null) {
      extension = "txt";
    }
    
    // make the stuff for the checkin
    File file = createTestFile(extension);
    String filename = file.getName();
    if (basefilename != null) {
      // Only the name sent to the driver changes; the file on disk keeps its generated name.
      filename = (basefilename + "." + extension);
    }
    FileInputStream fis = null;
	
    try {
		fis = new FileInputStream(file);
	    doc.checkIn(txn, versionComment, fis, filename);
	    // an invalid descriptor while the stream should still be open means checkIn closed it
	    if (!fis.getFD().valid()) {
	    	fis.close();
	      throw new Exception("checkin method closes input stream.");
	    }
	    
    } catch (Exception e) {
    	throw e;
    
    } finally {
    	if (fis != null) {
    		// The stream is closed before the file is deleted.
    		fis.close();
    	}
        // Always removes the temporary file, whether checkIn failed or not.
        file.delete();
    }
    
    return filename;
  }
  
  public void cleanup() {
  }	
}
