/*
 * Maps an imported service item onto a ServiceItemWrapper built from the import context.
 * loadServiceItem picks a new or existing record by identifier, validate checks that the time
 * estimate and its code are paired, updateFields copies values and user data, and saveServiceItem
 * persists them. Problems go to the context's error collector rather than being thrown, so every
 * check and field still runs.
 */
package com.solbevex.src.openapi.webservices2;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.src.openapi.ServiceItemWrapper;
import com.solbevex.src.openapi.xml.ExServiceItem;

import java.util.Iterator;
import java.util.List;

public class ServiceItemWebServiceAPI
{
	protected static Logger logger = LogManager.getLogger( "com.solbevex.core.openapi" );
	private ErrorCollector errorCollector;
	private ServiceItemWrapper localWrapper;
	public ServiceItemWebServiceAPI( OpenAPIContext importContext )
	{
		errorCollector = importContext.getErrorCollector();
		localWrapper = new ServiceItemWrapper( importContext );
	}

	public void loadServiceItem( String identifier ) throws AppException
	{
		// A null id means no item matches this identifier, so a new record is initialised rather
		// than an existing one loaded.
		Integer serviceItemId = localWrapper.getIDForUserKey( identifier );
		if ( serviceItemId == null )
		{
			localWrapper.initNew();
		} else
		{
			localWrapper.initExisting( serviceItemId.intValue() );
		}
	}

	/**
	 * Null and the empty string both count as absent, and each mismatch adds error code 2 instead
	 * of throwing.
	 */
	public void validate( ExServiceItem serviceItem )
	{
		// Example: estimate "3" with code "" fails here; estimate "" with any code fails the
		// second check; both set or both absent adds nothing. The two checks can never both fire.
		if ( ( serviceItem.getTimeEstimate() != null && !"".equals( serviceItem.getTimeEstimate() ) )
				&& ( serviceItem.getTimeEstimateTypeCode() == null || "".equals( serviceItem.getTimeEstimateTypeCode() ) ) )
		{
			errorCollector.addError( 2, "Time Estimate value specified with no Time Estimate Code" );
		}
		if ( ( ( serviceItem.getTimeEstimate() == null ) || "".equals( serviceItem.getTimeEstimate() ) )
				&& ( serviceItem.getTimeEstimateTypeCode() != null && !"".equals( serviceItem.getTimeEstimateTypeCode() ) ) )
		{
			errorCollector.addError( 2, "Time Estimate Code specified with no Time Estimate value" );
		}

	}

	public void updateFields( ExServiceItem serviceItem ) throws AppException
	{
        // Marks the record with a fixed source type code and the imported identifier, which
        // loadServiceItem also used as its lookup key.
        localWrapper.setSourceTypeCode("XML_IMPORT_TEMP");
        localWrapper.setSource( serviceItem.getIdentifier() );
		localWrapper.setName( serviceItem.getName() );
		localWrapper.setDescription( serviceItem.getDescription() );
		localWrapper.setShortDescription( serviceItem.getShortDescription() );
		localWrapper.setServiceRequestType( serviceItem.getServiceRequestType() );
		localWrapper.setServiceProvider( serviceItem.getServiceProvider() );
		localWrapper.setCategory( serviceItem.getCategory() );
		localWrapper.setShowOnCheckoutFlag( serviceItem.getShowOnCheckoutFlag() );
		localWrapper.setImageLocation( serviceItem.getImageLocation() );
		localWrapper.setRelatedInfoUrl( serviceItem.getRelatedInfoUrl() );
		localWrapper.setMaxOrderQuantity( serviceItem.getMaxOrderQuantity() );
		localWrapper.setPrice( serviceItem.getPrice() );
		localWrapper.setTimeEstimate( serviceItem.getTimeEstimate() );
		localWrapper.setTimeEstimateTypeCode( serviceItem.getTimeEstimateTypeCode() );
		localWrapper.setSecurityGroupRestrictions( serviceItem.getSecurityGroups() );
		localWrapper.setOrgUnitRestrictions( serviceItem.getOrgUnits() );
		localWrapper.setRequiredBundledItems( serviceItem.getRequiredBundledItems() );
		localWrapper.setOptionalBundledItems( serviceItem.getOptionalBundledItems() );

		// user data
		List userData = serviceItem.getUserData();
		// A null or empty list skips the user-data step.
		if ( userData != null && userData.size() > 0 )
		{
			Iterator itr = userData.iterator();
			while ( itr.hasNext() )
			{
				Object valueToApply = null;
				SimpleField sf = ( SimpleField ) itr.next();
				// A string value takes precedence over a date. With neither, null is applied;
				// otherwise the date's getTime() result is passed on.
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

				// A failing token is logged and recorded as error code 6, and the loop moves on so
				// the remaining fields are still applied.
				try
				{
					localWrapper.applyServiceItemUserDataField( sf.getToken(), valueToApply, true );
				} catch ( Exception e )
				{
					logger.error( "updateFields", e );
					errorCollector.addError( 6, e.getMessage() );
				}
			}
		}
	}

	public void saveServiceItem() throws AppException
	{
		localWrapper.save();
	}

	public Integer getServiceItemId()
	{
		return localWrapper.getServiceItemBean().getServiceItemId();
	}
	

}
