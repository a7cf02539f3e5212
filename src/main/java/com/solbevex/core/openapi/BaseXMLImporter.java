package com.solbevex.core.openapi;

import com.solbevex.core.util.ExecutionLog;

/**
 * Core code for parsing XML files and saving the data in the database.
 * Concrete import engines should subclass this.
 */
public abstract class BaseXMLImporter
{

	protected ExecutionLog logger;
	protected String schema;
	private OpenAPIContext importContext;

	/**
	 * importContext must not be null here, since it is read at once to write the log subheader.
	 */
	public void init(ExecutionLog logger, OpenAPIContext importContext, String schema)
	{
		this.logger = logger;
		this.schema = schema;
		this.importContext = importContext;
		XMLImportManager.addLogSubheader( logger, importContext.isTest(), importContext.getMaxErrors() );
	}
	
	public OpenAPIContext getImportContext()
	{
		return importContext;
	}

	/**
	 * Test this import
	 * @return boolean true if this log is for testing only
	 */
	public boolean isTestingOnly()
	{
		return importContext.isTest();
	}

	/**
	 * Returns the user-entered maximum error stop.
	 *
	 * @return the maximum number of errors
	 */
	public int getMaxErrors()
	{
		return importContext.getMaxErrors();
	}

	public boolean isAddNewLookupsIfNotExist()
	{
		return importContext.isAddLookupsIfNotExist();
	}
  
   public boolean isAllowEntityUpdates()
   {
    return importContext.getAllowEntityUpdates();
   }


	/**
	 * Subclasses parse the raw XML bytes and store the data, using the context flags for test
	 * mode, error limit, lookups and updates.
	 */
	public abstract void parse(byte[] xmlData);
}
