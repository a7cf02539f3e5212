/*
 * Schema NMToken value type; both constructors hand the value straight to SchemaToken and add
 * nothing.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:NMToken' */
public class SchemaNMToken extends SchemaToken {
	public SchemaNMToken(String newvalue) {
		super(newvalue);
	}

	public SchemaNMToken(SchemaNMToken newvalue) {
		super(newvalue);
	}
}
