/*
 * Creates a query builder by reflection from an entity id string. Only id 20 yields an instance;
 * any other number returns null.
 */
package com.solbevex.core.querybuilder.server;

import com.solbevex.crt.server.RequestQueryBuilderImplementation;

public class QueryBuilderFactory {
	
	public static final String REQUEST_QUERY_BUILDER_CLASS_NAME = "com.solbevex.crt.server.RequestQueryBuilderImplementation";
	
	public static BaseQueryBuilder getInstance(String entityID,String contextId) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		String className = "";
		BaseQueryBuilder impl = null;
		
		// parseInt throws NumberFormatException for a non-numeric entity id. contextId is never
		// read.
		if(Integer.parseInt(entityID) == 20){
			className = REQUEST_QUERY_BUILDER_CLASS_NAME;
			impl = (RequestQueryBuilderImplementation)Class.forName(className).newInstance();
		}
		
		return impl;
	}
}
