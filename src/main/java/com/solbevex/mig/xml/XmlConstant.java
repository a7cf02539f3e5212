/*
 * Constants that assemble the XML declaration written at the head of generated files.
 */
package com.solbevex.mig.xml;

public interface XmlConstant {
	public static final String XML_DECL_OPEN = "<?xml ";
	public static final String XML_DECL_CLOSE = "?>";

	public static final String VERSION_DECL_1_0 = "version='1.0' ";

	public static final String ENCODING_DECL_UTF8 = "encoding='UTF-8' ";

	public static final String STANDALONE_DECL = "standalone='yes' ";

	/**
	 * Yields <?xml version='1.0' encoding='UTF-8' standalone='yes' ?>, with a space before the
	 * closing ?>.
	 */
	public static final String STANDARD_XML_DECL = XML_DECL_OPEN + VERSION_DECL_1_0 + ENCODING_DECL_UTF8
			+ STANDALONE_DECL + XML_DECL_CLOSE;

}
