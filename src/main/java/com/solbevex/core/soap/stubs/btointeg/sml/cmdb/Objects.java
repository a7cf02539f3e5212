/*
 * Objects wraps one array of Object entries for Axis SOAP encoding. A static TypeDesc maps
 * cmdbObjects to repeated, nillable "cmdbObjects" elements of XML type "object". getSerializer and
 * getDeserializer build bean serializers from that TypeDesc, so the mapping set up in the static
 * block controls both writing and reading. equals and hashCode walk the array, with per-instance
 * guard fields that stop a re-entrant call on the same object. Here the unqualified Object is the
 * element type, and the code writes java.lang.Object wherever it means the platform root class.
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

public class Objects  implements Serializable {
    /**
     * Held by reference: the constructor and setter store the caller's array, so later changes on
     * either side are seen by both.
     */
    private Object[] cmdbObjects;

    /**
     * Axis bean deserialization builds the bean with this constructor and then fills it through
     * the setters.
     */
    public Objects() {
    }

    /**
     * Non-null only during an equals call on this instance, and points at the argument then under
     * comparison.
     */
    private java.lang.Object __equalsCalc = null;

    private boolean __hashCodeCalc = false;

    /**
     * objectsClass is declared later without an initializer, so it is null here; the loaded class
     * is stored in it, and the TypeDesc is built once per class load.
     */
    private static TypeDesc typeDesc = new TypeDesc((Objects.objectsClass == null) ? (Objects.objectsClass = classForName("com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects")) : Objects.objectsClass, true);

    static {
        typeDesc.setXmlType(new QName("http://cmdb.melsaro.com", "objects"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("cmdbObjects");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "cmdbObjects"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "object"));
        elemField.setNillable(true);
        // Unbounded maxOccurs means each array entry becomes its own "cmdbObjects" element, not a
        // wrapped array.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public Objects(Object[] cmdbObjects) {
           this.cmdbObjects = cmdbObjects;
    }

    /**
     * Gets the cmdbObjects value for this Objects.
     * 
     * @return cmdbObjects
     */
    public Object[] getCmdbObjects() {
        return cmdbObjects;
    }

    /**
     * Sets the cmdbObjects value for this Objects.
     * 
     * @param cmdbObjects
     */
    public void setCmdbObjects(Object[] cmdbObjects) {
        this.cmdbObjects = cmdbObjects;
    }

    /**
     * Fails with NullPointerException if the array is null, or ArrayIndexOutOfBoundsException for
     * i below 0 or at or past the length.
     */
    public Object getCmdbObjects(int i) {
        return this.cmdbObjects[i];
    }

    /**
     * Replaces one slot in place. The array shared with the caller changes too, and its length
     * stays the same.
     */
    public void setCmdbObjects(int i, Object _value) {
        this.cmdbObjects[i] = _value;
    }

    /**
     * The comparison follows element order through Arrays.equals. A null array equals only another
     * null array, so an empty array and null differ here although both hash to 1.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Objects)) return false;
        Objects other = (Objects) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Because the method is synchronized, a set field here means the same thread came back in
        // through an element comparison, and identity settles it.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true &&
            ((this.cmdbObjects==null && other.getCmdbObjects()==null) ||
             (this.cmdbObjects!=null &&
              java.util.Arrays.equals(this.cmdbObjects, other.getCmdbObjects())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Adds each non-null, non-array element's hash code to a start of 1. Three elements hashing to
     * 2, 3 and 4 give 10, and reordering them keeps 10, which is allowed because unequal objects
     * may share a hash. A call made while this one is running returns 0.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getCmdbObjects() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getCmdbObjects());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getCmdbObjects(), i);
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
        // mechType is ignored; the deserializer creates the bean and sets cmdbObjects by the field
        // name registered above.
        return
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    static Class objectsClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // An Error is thrown because the static field initializer cannot propagate the checked
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
