/*
 * Runs a catalog import in three calls. getAPI builds a CatalogWebServiceAPI from the import
 * context. validate loads or starts the catalog by name, copies fields into it and stops on
 * collected errors. commit saves the catalog and returns its id, so the same API object must pass
 * from validate to commit.
 */
package com.solbevex.src.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.src.openapi.xml.ExCatalog;

public class CatalogImportOperation
{
	public CatalogWebServiceAPI getAPI( ExCatalog catalog, OpenAPIContext importContext )
	{
		CatalogWebServiceAPI catalogAPI = new CatalogWebServiceAPI( importContext );
		return catalogAPI;
	}

	public void validate( ExCatalog catalog, CatalogWebServiceAPI catalogAPI ) throws AppException, ProcessingError
	{
		catalogAPI.loadCatalog( catalog.getName() );
		catalogAPI.validate( catalog );
		catalogAPI.updateFields( catalog );
		// Called only after every step that can add errors to the context's collector, so it sees
		// them all before anything is saved.
		ProcessingErrorWrapper.throwIfErrorsExist();
	}

	public int commit( CatalogWebServiceAPI catalogAPI ) throws AppException, ProcessingError
	{
		catalogAPI.saveCatalog();
		return catalogAPI.getCatalogId().intValue();
	}
}
