/*
 * Schema entity value type; both constructors hand the value straight to the SchemaNCName
 * constructors.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:entity' */
public class SchemaEntity extends SchemaNCName {
	public SchemaEntity(String newvalue) {
		super(newvalue);
	}

	public SchemaEntity(SchemaEntity newvalue) {
		super(newvalue);
	}
}
