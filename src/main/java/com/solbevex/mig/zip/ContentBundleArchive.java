/*
 * Stores and reloads migration content in a zip archive with one entry per item: a source
 * descriptor, a global list, and one entry for each SolbevexObject. Each add method writes its
 * item to a fresh temp file, copies that file into the archive under the entry name and then
 * deletes it. Each get method runs the same route backwards, extracting an entry to a temp file
 * and then parsing it or reading its bytes. Object entries are located by a name built from the
 * entity name and the primary key, so an object that carries only those two values is enough to
 * fetch the full one. Temp file names come from a counter shared by all instances.
 */
package com.solbevex.mig.zip;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.GlobalList;
import com.solbevex.mig.xml.GlobalListXmlFileGenerator;
import com.solbevex.mig.xml.GlobalListXmlFileReader;
import com.solbevex.mig.xml.SolbevexInstanceDescriptorXmlFileGenerator;
import com.solbevex.mig.xml.SolbevexInstanceDescriptorXmlFileReader;
import com.solbevex.mig.xml.SolbevexObjectXmlFileGenerator;
import com.solbevex.mig.xml.SolbevexObjectXmlFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class ContentBundleArchive {

	/**
	 * Prefix of every temp file name; getUniqueTempFile appends a counter value to it.
	 */
	private static final String MIGRATOR_TEMP_BASE_FILENAME = "migratorTemp";

	/**
	 * Number of existing files getUniqueTempFile may skip before it gives up.
	 */
	private static final int MAX_TEMP_FILENAME_CREATION_ATTEMPTS = 20;
	/**
	 * Fixed entry names for the descriptor and the global list, unlike object entries, whose names
	 * come from getZipEntryName.
	 */
	private static final String SOURCE_DESCRIPTOR_ZIP_ENTRY_NAME = "Source_Descriptor.xml";
	private static final String GLOBAL_LIST_ZIP_ENTRY_NAME = "Global_List.xml";

	protected ZipArchive zipArchive;

	/**
	 * Protected; callers get instances through newArchive for writing or openArchive for reading.
	 */
	protected ContentBundleArchive(ZipArchive _zipArchive) throws AppException {
		zipArchive = _zipArchive;
	}

	public static ContentBundleArchive newArchive(String archiveFilename, boolean compress) throws AppException {
		ZipArchive zipArchive = ZipArchive.newArchive(archiveFilename, compress);
		ContentBundleArchive bundleArchive = new ContentBundleArchive(zipArchive);
		return bundleArchive;
	}

	public static ContentBundleArchive openArchive(String archiveFilename) throws AppException {
		ZipArchive zipArchive = ZipArchive.openArchive(archiveFilename);
		ContentBundleArchive bundleArchive = new ContentBundleArchive(zipArchive);
		return bundleArchive;
	}

	public String getFilename() {
		return zipArchive.getFilename();
	}

	public boolean isOpen() {
		return zipArchive.isOpen();
	}

	public boolean isWritable() {
		return zipArchive.isWritable();
	}

	public void close() throws AppException {
		zipArchive.close();
	}

	/**
	 * The generator writes the descriptor to the temp file, and addFile copies it into the
	 * archive, so the file is only needed until addFile returns.
	 */
	public void addSolbevexInstanceDescriptor(SolbevexInstanceDescriptor descriptor) throws AppException {
		String xmlFile = getUniqueTempFile();
		SolbevexInstanceDescriptorXmlFileGenerator fileGen = new SolbevexInstanceDescriptorXmlFileGenerator(descriptor,
				xmlFile);
		fileGen.generate();
		zipArchive.addFile(xmlFile, SOURCE_DESCRIPTOR_ZIP_ENTRY_NAME);
		cleanupTempFile(xmlFile);
	}

	public void addGlobalList(GlobalList globalList) throws AppException {
		String xmlFile = getUniqueTempFile();
		GlobalListXmlFileGenerator fileGen = new GlobalListXmlFileGenerator(globalList, xmlFile);
		fileGen.generate();
		zipArchive.addFile(xmlFile, GLOBAL_LIST_ZIP_ENTRY_NAME);
		cleanupTempFile(xmlFile);
	}

	/**
	 * The entry name comes from getZipEntryName, so two objects with the same entity name and
	 * primary key map to the same entry name.
	 */
	public void addSolbevexObject(SolbevexObject solbevexObject) throws AppException {
		String xmlFile = getUniqueTempFile();
		SolbevexObjectXmlFileGenerator fileGen = new SolbevexObjectXmlFileGenerator(solbevexObject, xmlFile);
		fileGen.generate();
		String zipEntryName = getZipEntryName(solbevexObject);
		zipArchive.addFile(xmlFile, zipEntryName);
		cleanupTempFile(xmlFile);
	}

	/**
	 * Stores the given bytes as they are instead of generated XML, under the same entry naming, so
	 * getExternalObjectContent rather than getSolbevexObject reads them back. Cleanup sits in the
	 * innermost finally, so the temp file is removed whether the write, the add or the close
	 * fails.
	 */
	public void addExternalObject(SolbevexObject solbevexObject, byte[] content) throws AppException {
		String xmlFile = getUniqueTempFile();
		FileOutputStream exportFile = null;
		try {
			exportFile = new FileOutputStream(xmlFile);

			// Write the actual object
			exportFile.write(content);

			String zipEntryName = getZipEntryName(solbevexObject);
			zipArchive.addFile(xmlFile, zipEntryName);
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			try {
				if (exportFile != null)
					exportFile.close();
			} catch (IOException e) {
				throw new AppException(e);
			} finally {
				cleanupTempFile(xmlFile);
			}
		}
	}

	public SolbevexInstanceDescriptor getSolbevexInstanceDescriptor() throws AppException {
		String xmlFile = getUniqueTempFile();
		zipArchive.extractZipEntry(SOURCE_DESCRIPTOR_ZIP_ENTRY_NAME, xmlFile);
		SolbevexInstanceDescriptorXmlFileReader fileReader = new SolbevexInstanceDescriptorXmlFileReader();
		SolbevexInstanceDescriptor descriptor = fileReader.parse(xmlFile);
		cleanupTempFile(xmlFile);
		return descriptor;
	}

	public GlobalList getGlobalList() throws AppException {
		String xmlFile = getUniqueTempFile();
		zipArchive.extractZipEntry(GLOBAL_LIST_ZIP_ENTRY_NAME, xmlFile);
		GlobalListXmlFileReader fileReader = new GlobalListXmlFileReader();
		GlobalList globalList = fileReader.parse(xmlFile);
		cleanupTempFile(xmlFile);
		// Check that all SolbevexObjects in the GlobalList have entries in the archive.
		for (Enumeration solbevexObjects = globalList.getElements(); solbevexObjects.hasMoreElements();) {
			SolbevexObject solbevexObject = (SolbevexObject) solbevexObjects.nextElement();
			String zipEntryName = getZipEntryName(solbevexObject);
			if (!zipArchive.containsZipEntry(zipEntryName)) {
				// The message key and the missing entry name are passed to AppException, so the
				// first listed object without an entry fails the whole call.
				throw new AppException("KNTA_Messages", "MIG_ENTRY_NOT_FOUND",
						new String[] { zipEntryName });
			}
		}
		return globalList;
	}

	/**
	 * Only the entity name and primary key of incompleteObject are used, to locate its entry; the
	 * result is a new object parsed from that entry, and the argument is left unchanged.
	 */
	public SolbevexObject getSolbevexObject(SolbevexObject incompleteObject) throws AppException {
		String xmlFile = getUniqueTempFile();
		String zipEntryName = getZipEntryName(incompleteObject);
		zipArchive.extractZipEntry(zipEntryName, xmlFile);
		SolbevexObjectXmlFileReader fileReader = new SolbevexObjectXmlFileReader();
		SolbevexObject solbevexObject = fileReader.parse(xmlFile);
		cleanupTempFile(xmlFile);
		return solbevexObject;
	}

	public byte[] getExternalObjectContent(SolbevexObject incompleteObject) throws AppException {
		String xmlFile = getUniqueTempFile();
		byte[] content;
		String zipEntryName = getZipEntryName(incompleteObject);
		zipArchive.extractZipEntry(zipEntryName, xmlFile);
		FileInputStream xmlStream = null;
		try {
			xmlStream = new FileInputStream(xmlFile);
			// The buffer is sized from available() on the freshly extracted file, and the loop
			// repeats read until length bytes are in, because a single read can return fewer.
			int length = xmlStream.available(), count;
			content = new byte[length];
			for (int totalCount = 0; totalCount < length; totalCount += count) {
				count = xmlStream.read(content, totalCount, length - totalCount);
			}
		} catch (FileNotFoundException e) {
			throw new AppException(e);
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			try {
				if (xmlStream != null)
					xmlStream.close();
			} catch (IOException e) {
				throw new AppException(e);
			} finally {
				cleanupTempFile(xmlFile);
			}
		}
		return content;
	}

	/**
	 * Only spaces are replaced. For example, entity name "Report Type" with primary key 42 gives
	 * "Report_Type_42.xml".
	 */
	private String getZipEntryName(SolbevexObject solbevexObject) {
		StringBuffer b = new StringBuffer(solbevexObject.getEntityName().replace(' ', '_'));
		b.append("_");
		b.append(solbevexObject.getPrimaryKey());
		b.append(".xml");
		return b.toString();
	}

	/**
	 * The TEMP_DIR property is joined directly to the prefix and counter, so it needs its trailing
	 * separator to place the file inside that directory; a counter value of 7 gives TEMP_DIR
	 * followed by migratorTemp7.
	 */
	private String getUniqueTempFile() {
		String filename = null;
		int filenameAttempts = 0;
		while (filename == null) {
			// The lock is static, so threads in every instance draw distinct counter values; the
			// existence check runs outside the lock.
			synchronized (synch) {
				filename = Server.getStringServerProperty("TEMP_DIR") + MIGRATOR_TEMP_BASE_FILENAME
						+ tempFileCounter++;
			}
			File checkExists = new File(filename);
			if (checkExists.exists()) {
				// The counter is compared before it is incremented, so names 1 to 20 that already
				// exist are skipped, and the 21st existing name throws, because its check sees 20.
				if (filenameAttempts++ == MAX_TEMP_FILENAME_CREATION_ATTEMPTS) {
					throw new RuntimeException("Unable to find valid temp file name.");
				}
				filename = null;
			}
			checkExists = null;
		}
		return filename;
	}

	/**
	 * A missing file is skipped, and the result of delete is not checked.
	 */
	private void cleanupTempFile(String filename) {
		File temp = new File(filename);
		if (temp.exists())
			temp.delete();
	}

	/**
	 * Both are static and shared by every ContentBundleArchive; the counter starts at 0 and only
	 * grows, and synch guards each increment.
	 */
	protected static Object synch = new Object();

	protected static int tempFileCounter = 0;

	private static final boolean DEBUG = false;

}
