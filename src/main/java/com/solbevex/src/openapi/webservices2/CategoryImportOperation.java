/*
 * Runs a category import in three calls. getAPI builds a CategoryWebServiceAPI from the import
 * context. validate loads or starts the category by its identifier, copies fields and stops on
 * collected errors. commit saves the category and returns its id, so the same API object must
 * carry over from validate to commit.
 */
package com.solbevex.src.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.src.openapi.xml.ExCategory;

public class CategoryImportOperation
{
	public CategoryWebServiceAPI getAPI( ExCategory category, OpenAPIContext importContext )
	{
		CategoryWebServiceAPI categoryAPI = new CategoryWebServiceAPI( importContext );
		return categoryAPI;
	}

	public void validate( ExCategory category, CategoryWebServiceAPI categoryAPI ) throws AppException, ProcessingError
	{
		categoryAPI.loadCategory( category.getIdentifier() );
		categoryAPI.validate( category );
		categoryAPI.updateFields( category );
		// Runs last, after loading, validating and field copying have all had a chance to add
		// errors.
		ProcessingErrorWrapper.throwIfErrorsExist();
	}
	
	public int commit( CategoryWebServiceAPI categoryAPI ) throws AppException, ProcessingError
	{
		categoryAPI.saveCategory();
		return categoryAPI.getCategoryId().intValue();
	}
}
