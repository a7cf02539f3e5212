/*
 * Schema token value type; both constructors hand the value straight to SchemaNormalizedString and
 * add nothing.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:token' */
public class SchemaToken extends SchemaNormalizedString {
	public SchemaToken(String newvalue) {
		super(newvalue);
	}

	public SchemaToken(SchemaToken newvalue) {
		super(newvalue);
	}
}
