/*
 * Maps an imported category onto a CategoryWrapper built from the import context. loadCategory
 * finds an existing record by the category's identifier or starts a new one, updateFields copies
 * the imported values, and saveCategory persists them. CategoryImportOperation.validate calls
 * loadCategory before updateFields, so the wrapper is set up before any setter runs.
 */
package com.solbevex.src.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.src.openapi.CategoryWrapper;
import com.solbevex.src.openapi.xml.ExCategory;

public class CategoryWebServiceAPI
{
	protected static Logger logger = LogManager.getLogger( "com.solbevex.core.openapi" );
	private ErrorCollector errorCollector;	
	private CategoryWrapper localWrapper;

	public CategoryWebServiceAPI( OpenAPIContext importContext )
	{
		errorCollector = importContext.getErrorCollector();
		localWrapper = new CategoryWrapper( importContext );
	}

	public void loadCategory( String identifier ) throws AppException
	{
		// A null id means no existing category carries this identifier, so a new record is
		// initialised instead.
		Integer categoryId = localWrapper.getIDForUserKey( identifier );
		if ( categoryId == null )
		{
			localWrapper.initNew();
		} else
		{
			localWrapper.initExisting( categoryId.intValue() );
		}
	}

	public void validate( ExCategory category )
	{
	}

	public void updateFields( ExCategory category ) throws AppException
	{
        // Tags the record with a fixed source type code and the imported identifier, the same
        // identifier loadCategory used as its lookup key.
        localWrapper.setSourceTypeCode("XML_IMPORT_TEMP");
        localWrapper.setSource( category.getIdentifier() );

		localWrapper.setName( category.getName() );
		localWrapper.setDescription( category.getDescription() );
		localWrapper.setDefaultServiceRequestType( category.getDefaultRequestType() );
		localWrapper.setParentCategory( category.getParentCategory() );
		localWrapper.setCatalog( category.getCatalogName() );
		localWrapper.setSecurityGroupRestrictions( category.getSecurityGroups() );
		localWrapper.setOrgUnitRestrictions( category.getOrgUnits() );

	}

	public void saveCategory() throws AppException
	{
		localWrapper.save();
	}

	public Integer getCategoryId()
	{
		return localWrapper.getCategoryBean().getServiceCategoryId();
	}

}
