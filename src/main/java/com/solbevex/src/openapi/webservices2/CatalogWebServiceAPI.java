/*
 * Maps an imported catalog onto a CatalogWrapper built from the import context. loadCatalog picks
 * a new or existing record by name, updateFields copies the imported values and user-data fields
 * into it, and saveCatalog persists them. User-data failures are recorded in the context's error
 * collector instead of being thrown, so the later fields are still applied.
 */
package com.solbevex.src.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.src.openapi.CatalogWrapper;
import com.solbevex.src.openapi.xml.ExCatalog;

import java.util.Iterator;
import java.util.List;

public class CatalogWebServiceAPI
{
	protected static Logger logger = LogManager.getLogger( "com.solbevex.core.openapi" );
	private ErrorCollector errorCollector;
	private CatalogWrapper localWrapper;

	public CatalogWebServiceAPI( OpenAPIContext importContext )
	{
		errorCollector = importContext.getErrorCollector();
		localWrapper = new CatalogWrapper( importContext );
	}

	public void loadCatalog( String name ) throws AppException
	{
		// The catalog name is the lookup key; a null id means no match, so a new record is started
		// instead of an existing one being loaded.
		Integer catalogId = localWrapper.getIDForUserKey( name );
		if ( catalogId == null )
		{
			localWrapper.initNew();
		} else
		{
			localWrapper.initExisting( catalogId.intValue() );
		}
	}

	public void validate( ExCatalog catalog )
	{
	}

	public void updateFields( ExCatalog catalog ) throws AppException
	{
		localWrapper.setName( catalog.getName() );
		localWrapper.setDescription( catalog.getDescription() );
		localWrapper.setCartName( catalog.getCartName() );
		localWrapper.setOrderName( catalog.getOrderName() );
		localWrapper.setImageLocation( catalog.getImageLocation() );
		localWrapper.setServiceDetailsAttributes( catalog.getServiceDetailsAttributes() );
		localWrapper.setVendor( catalog.getVendor() );
		localWrapper.setSecurityGroupRestrictions( catalog.getSecurityGroups() );
		localWrapper.setOrgUnitRestrictions( catalog.getOrgUnits() );
		localWrapper.setDefaultServiceRequestType( catalog.getDefaultRequestType() );

		// user data
		List userData = catalog.getUserData();
		// A null or empty list skips the user-data step entirely.
		if ( userData != null && userData.size() > 0 )
		{
			Iterator itr = userData.iterator();
			while ( itr.hasNext() )
			{
				Object valueToApply = null;
				SimpleField sf = ( SimpleField ) itr.next();
				// A string value wins over a date value. With neither, null is applied; otherwise
				// the date's getTime() result is passed.
				if ( sf.getStringValue() != null )
				{
					valueToApply = sf.getStringValue();
				} else if ( sf.getDateValue() == null )
				{
					valueToApply = null;
				} else
				{
					valueToApply = sf.getDateValue().getTime();
				}

				// Each field has its own try, so one failing token is logged and recorded as error
				// code 6 while the remaining fields still run.
				try
				{
					localWrapper.applyCatalogUserDataField( sf.getToken(), valueToApply, true );
				} catch ( Exception e )
				{
					logger.error( "updateFields", e );
					errorCollector.addError( 6, e.getMessage() );
				}
			}
		}
	}

	public void saveCatalog() throws AppException
	{
		localWrapper.save();
	}

	public Integer getCatalogId()
	{
		return localWrapper.getCatalogBean().getServiceCatalogId();
	}

}
