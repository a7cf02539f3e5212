/*
 * Links carries one array of Link entries through Axis SOAP encoding. A static TypeDesc maps the
 * cmdbLinks array to repeated, nillable "cmdbLinks" elements of XML type "link". getSerializer and
 * getDeserializer hand that same TypeDesc to Axis bean serializers, so one mapping drives both
 * directions. The accessors read and fill the array, which is held by reference and never copied.
 * equals and hashCode work element by element, and each keeps a per-instance flag so that a call
 * re-entering itself on the same object stops instead of recursing.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class Links  implements Serializable {
    private Link[] cmdbLinks;
    /**
     * Set only while equals is running on this instance and holds the object under comparison; it
     * is reset to null before equals returns.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True only while hashCode is summing this instance's elements, so that a re-entrant call can
     * return early.
     */
    private boolean __hashCodeCalc = false;
    /**
     * linksClass has no initializer, so it is still null when this runs; classForName loads the
     * class once and caches it there.
     */
    private static TypeDesc typeDesc = new TypeDesc((Links.linksClass == null) ? (Links.linksClass = classForName("com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links")) : Links.linksClass, true);

    static {

        typeDesc.setXmlType(new QName("http://cmdb.melsaro.com", "links"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("cmdbLinks");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "cmdbLinks"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "link"));
        elemField.setNillable(true);
        // With maxOccurs unbounded the array goes on the wire as repeated sibling elements, one
        // per entry, and nillable lets an entry be written as nil.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public Links() {
    }

    public Links(
           Link[] cmdbLinks) {
           this.cmdbLinks = cmdbLinks;
    }


    /**
     * Gets the cmdbLinks value for this Links.
     * 
     * @return cmdbLinks
     */
    public Link[] getCmdbLinks() {
        return cmdbLinks;
    }


    /**
     * Sets the cmdbLinks value for this Links.
     * 
     * @param cmdbLinks
     */
    public void setCmdbLinks(Link[] cmdbLinks) {
        this.cmdbLinks = cmdbLinks;
    }

    /**
     * There are no checks: a null array throws NullPointerException, and an i outside 0..length-1
     * throws ArrayIndexOutOfBoundsException. The indexed setter below writes into whatever array
     * was last passed in, and it cannot grow that array.
     */
    public Link getCmdbLinks(int i) {
        return this.cmdbLinks[i];
    }

    public void setCmdbLinks(int i, Link _value) {
        this.cmdbLinks[i] = _value;
    }

    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Links)) return false;
        Links other = (Links) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Both methods are synchronized, so only the same thread can find this set, by re-entering
        // through an element's equals. It then answers by identity with the object already being
        // compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.cmdbLinks==null && other.getCmdbLinks()==null) || 
             (this.cmdbLinks!=null &&
              java.util.Arrays.equals(this.cmdbLinks, other.getCmdbLinks())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Sums element hash codes starting from 1 and skips null and array elements. Elements hashing
     * to 5 and 7 give 13; a null or empty array gives 1. The sum ignores order and wraps on
     * overflow.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getCmdbLinks() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getCmdbLinks());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getCmdbLinks(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    static Class linksClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Rethrown as an Error because a checked exception cannot escape the static field
			// initializer that calls this.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
