package com.solbevex.crt.server;

import com.solbevex.core.querybuilder.server.BaseQueryBuilder;
import com.solbevex.core.querybuilder.server.QueryBuilder;

/**
 * Query builder for requests, using the request field validation component.
 */
public class RequestQueryBuilderImplementation extends BaseQueryBuilder implements QueryBuilder
{
	public static final String VAL_COMP_NAME = "RtQBFieldsAuto";
	public RequestQueryBuilderImplementation()
	{
		super();
		// The validation component name must be set in the constructor, before any query is built.
		super.setValidationCompName(VAL_COMP_NAME);
	}
}
