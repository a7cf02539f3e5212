/*
 * Serializable Apache Axis bean that carries a request header and a set of budget filters for a
 * read call. The static type metadata maps both properties to XML elements. getSerializer and
 * getDeserializer pass that same metadata to Axis bean serializers, so the Java and XML views stay
 * in step. equals and hashCode both work on the two properties, and each keeps a per-instance flag
 * that stops re-entrant calls from recursing.
 */
package com.solbevex.core.soap.stubs.fm2;

public class ReadMessage implements java.io.Serializable
{
	private com.solbevex.core.soap.stubs.common.RequestHeader header;

	private com.solbevex.core.soap.stubs.fm2.BudgetFilters budgetFilters;

	public ReadMessage()
	{
	}

	public ReadMessage(com.solbevex.core.soap.stubs.common.RequestHeader header,
			com.solbevex.core.soap.stubs.fm2.BudgetFilters budgetFilters)
	{
		this.header = header;
		this.budgetFilters = budgetFilters;
	}

	/**
	 * Gets the header value for this ReadMessage.
	 * 
	 * @return header
	 */
	public com.solbevex.core.soap.stubs.common.RequestHeader getHeader()
	{
		return header;
	}

	/**
	 * Sets the header value for this ReadMessage.
	 * 
	 * @param header
	 */
	public void setHeader(com.solbevex.core.soap.stubs.common.RequestHeader header)
	{
		this.header = header;
	}

	/**
	 * Gets the budgetFilters value for this ReadMessage.
	 * 
	 * @return budgetFilters
	 */
	public com.solbevex.core.soap.stubs.fm2.BudgetFilters getBudgetFilters()
	{
		return budgetFilters;
	}

	/**
	 * Sets the budgetFilters value for this ReadMessage.
	 * 
	 * @param budgetFilters
	 */
	public void setBudgetFilters(com.solbevex.core.soap.stubs.fm2.BudgetFilters budgetFilters)
	{
		this.budgetFilters = budgetFilters;
	}

	/**
	 * Holds the object being compared while equals runs. A re-entrant call on this instance, such
	 * as a cyclic object graph would cause, then returns a plain identity check against it instead
	 * of recursing.
	 */
	private java.lang.Object __equalsCalc = null;

	public synchronized boolean equals(java.lang.Object obj)
	{
		if (!(obj instanceof ReadMessage))
		{
			return false;
		}
		ReadMessage other = (ReadMessage) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (__equalsCalc != null)
		{
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		// A property matches when both sides are null or when this side's value equals the
		// other's. A null here against a non-null there counts as unequal.
		boolean _equals = true && ((this.header == null && other.getHeader() == null) || (this.header != null && this.header
				.equals(other.getHeader())))
				&& ((this.budgetFilters == null && other.getBudgetFilters() == null) || (this.budgetFilters != null && this.budgetFilters
						.equals(other.getBudgetFilters())));
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * Set while hashCode runs, so a re-entrant call returns 0 instead of recursing.
	 */
	private boolean __hashCodeCalc = false;

	public synchronized int hashCode()
	{
		if (__hashCodeCalc)
		{
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the hash of each non-null property. For example, a header hash of
		// 10 with null filters gives 11.
		int _hashCode = 1;
		if (getHeader() != null)
		{
			_hashCode += getHeader().hashCode();
		}
		if (getBudgetFilters() != null)
		{
			_hashCode += getBudgetFilters().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			ReadMessage.readMessageClass == null ? (ReadMessage.readMessageClass = classForName("com.solbevex.core.soap.stubs.fm2.ReadMessage")) : ReadMessage.readMessageClass,
			true);

	/**
	 * Registers the XML type and one non-nillable element per property. The field names match the
	 * bean properties that BeanSerializer and BeanDeserializer read and write through this
	 * descriptor.
	 */
	static
	{
		typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "ReadMessage"));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("header");
		elemField.setXmlName(new javax.xml.namespace.QName("", "header"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "requestHeader"));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("budgetFilters");
		elemField.setXmlName(new javax.xml.namespace.QName("", "budgetFilters"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "budgetFilters"));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc()
	{
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
	{
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
	{
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
	}

	// Cached class reference for the type metadata
	static Class readMessageClass;

	/**
	 * Called from the typeDesc initializer, which caches the result in readMessageClass. The
	 * checked exception is rethrown as an Error because a static initializer cannot throw a
	 * checked exception.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
