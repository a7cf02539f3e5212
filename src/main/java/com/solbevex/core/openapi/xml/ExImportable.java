/*
 * Implemented by parsed import records that create themselves through an importer.
 */
package com.solbevex.core.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;

public interface ExImportable {
	public void addNewEntity(ITGXMLImporter importer);
}
