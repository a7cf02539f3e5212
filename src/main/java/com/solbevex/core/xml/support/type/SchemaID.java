/*
 * Schema ID value type; both constructors hand the value straight to SchemaNCName.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:ID' */
public class SchemaID extends SchemaNCName {
	public SchemaID(String newvalue) {
		super(newvalue);
	}

	public SchemaID(SchemaID newvalue) {
		super(newvalue);
	}
}
