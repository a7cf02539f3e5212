/*
 * Schema NCName value type; both constructors hand the value straight to SchemaName and add
 * nothing.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:NCName' */
public class SchemaNCName extends SchemaName {
	public SchemaNCName(String newvalue) {
		super(newvalue);
	}

	public SchemaNCName(SchemaNCName newvalue) {
		super(newvalue);
	}
}
