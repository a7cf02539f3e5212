/*
 * Props holds eleven typed property arrays (bool, byte, date, double, float, int list, int, long,
 * string list, string and XML) and moves them through Axis SOAP encoding. The static block
 * registers one element mapping per array in a single TypeDesc. getSerializer and getDeserializer
 * pass that TypeDesc to bean serializers, which reach each array through its get and set pair by
 * field name. equals compares the eleven arrays in turn, and hashCode sums the hash codes of every
 * element in all of them. Both use per-instance guard fields that stop a re-entrant call on the
 * same object.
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

public class Props  implements Serializable {
    /**
     * Each array is one property family. null means the family is absent, and equals treats that
     * as different from an empty array.
     */
    private BoolProp[] boolProps;
    private ByteProp[] byteProps;
    private DateProp[] dateProps;
    private DblProp[] dblProps;
    private FltProp[] fltProps;
    private IntListProp[] intListProps;
    private IntProp[] intProps;
    private LongProp[] longProps;
    private StrListProp[] strListProps;
    private StrProp[] strProps;
    private XmlProp[] xmlProps;

    /**
     * Axis bean deserialization creates the bean with this constructor, leaving every family null,
     * and then calls the array setters for the elements it reads.
     */
    public Props() {
    }

    /**
     * Holds the argument of an equals call that is running on this instance, and is null at all
     * other times.
     */
    private java.lang.Object __equalsCalc = null;

    /**
     * Marks a hashCode call in progress on this instance, so a nested call returns 0 rather than
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * propsClass is declared later with no initializer, so it is still null here; classForName
     * loads the class once and stores it there.
     */
    private static TypeDesc typeDesc = new TypeDesc((Props.propsClass == null) ? (Props.propsClass = classForName("com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props")) : Props.propsClass, true);

    static {
        // The XML type set here names the complex type. Each following block adds one child
        // element for an array field, and the fields are registered in the same order as the
        // constructor parameters and the equals checks.
        typeDesc.setXmlType(new QName("http://cmdb.melsaro.com", "props"));
        ElementDesc elemField = new ElementDesc();
        // The field name must match the bean property behind getBoolProps and setBoolProps,
        // because that is how the serializers reach the array.
        elemField.setFieldName("boolProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "boolProps"));
        // XML type names are hyphenated, such as "bool-prop", while field and element names stay
        // camelCase; a rename must change both sides.
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "bool-prop"));
        elemField.setNillable(true);
        // Unbounded maxOccurs makes every array entry a separate sibling element rather than one
        // wrapped array.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is created before each mapping so the one already added is not altered
        // by the following setters.
        elemField = new ElementDesc();
        elemField.setFieldName("byteProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "byteProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "byte-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("dateProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "dateProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "date-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("dblProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "dblProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "dbl-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("fltProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "fltProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "flt-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        // The int-list and string-list families map to their own XML types, separate from the
        // single-value int and string families below.
        elemField.setFieldName("intListProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "intListProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "int-list-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("intProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "intProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "int-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("longProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "longProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "long-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("strListProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "strListProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "str-list-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("strProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "strProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "str-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("xmlProps");
        elemField.setXmlName(new QName("http://cmdb.melsaro.com", "xmlProps"));
        elemField.setXmlType(new QName("http://cmdb.melsaro.com", "xml-prop"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        // The last mapping registered is xmlProps, which is also the last constructor parameter
        // and the last family equals and hashCode visit.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Every argument is stored as given, without copying and with null allowed, so callers keep
     * sharing the arrays they pass.
     */
    public Props(BoolProp[] boolProps,
           ByteProp[] byteProps,
           DateProp[] dateProps,
           DblProp[] dblProps,
           FltProp[] fltProps,
           IntListProp[] intListProps,
           IntProp[] intProps,
           LongProp[] longProps,
           StrListProp[] strListProps,
           StrProp[] strProps,
           XmlProp[] xmlProps) {
           this.boolProps = boolProps;
           this.byteProps = byteProps;
           this.dateProps = dateProps;
           this.dblProps = dblProps;
           this.fltProps = fltProps;
           this.intListProps = intListProps;
           this.intProps = intProps;
           this.longProps = longProps;
           this.strListProps = strListProps;
           this.strProps = strProps;
           this.xmlProps = xmlProps;
    }

    /**
     * Gets the boolProps value for this Props.
     * 
     * @return boolProps
     */
    public BoolProp[] getBoolProps() {
        return boolProps;
    }

    /**
     * Sets the boolProps value for this Props.
     * 
     * @param boolProps
     */
    public void setBoolProps(BoolProp[] boolProps) {
        this.boolProps = boolProps;
    }

    /**
     * No checks: if boolProps is null this throws NullPointerException, and i outside 0..length-1
     * throws ArrayIndexOutOfBoundsException.
     */
    public BoolProp getBoolProps(int i) {
        return this.boolProps[i];
    }

    /**
     * Writes into the array currently held, which may also be held by the caller; the array cannot
     * be extended this way, so setBoolProps must supply a long enough array first.
     */
    public void setBoolProps(int i, BoolProp _value) {
        this.boolProps[i] = _value;
    }


    /**
     * Gets the byteProps value for this Props.
     * 
     * @return byteProps
     */
    public ByteProp[] getByteProps() {
        return byteProps;
    }


    /**
     * Sets the byteProps value for this Props.
     * 
     * @param byteProps
     */
    public void setByteProps(ByteProp[] byteProps) {
        this.byteProps = byteProps;
    }

    /**
     * Reads only from an array already set; a Props built with the no-argument constructor has
     * null here until setByteProps is called.
     */
    public ByteProp getByteProps(int i) {
        return this.byteProps[i];
    }

    /**
     * Changing one slot changes the array shared with whoever passed it to setByteProps or the
     * constructor.
     */
    public void setByteProps(int i, ByteProp _value) {
        this.byteProps[i] = _value;
    }


    /**
     * Gets the dateProps value for this Props.
     * 
     * @return dateProps
     */
    public DateProp[] getDateProps() {
        return dateProps;
    }


    /**
     * Sets the dateProps value for this Props.
     * 
     * @param dateProps
     */
    public void setDateProps(DateProp[] dateProps) {
        this.dateProps = dateProps;
    }

    /**
     * Index i counts from 0 in the order the dateProps elements were set or read.
     */
    public DateProp getDateProps(int i) {
        return this.dateProps[i];
    }

    /**
     * A null _value is accepted and stored; because the mapping is nillable, such an entry is
     * written as a nil element.
     */
    public void setDateProps(int i, DateProp _value) {
        this.dateProps[i] = _value;
    }


    /**
     * Gets the dblProps value for this Props.
     * 
     * @return dblProps
     */
    public DblProp[] getDblProps() {
        return dblProps;
    }


    /**
     * Sets the dblProps value for this Props.
     * 
     * @param dblProps
     */
    public void setDblProps(DblProp[] dblProps) {
        this.dblProps = dblProps;
    }

    /**
     * Same array as getDblProps returns; there is no copy between the indexed and whole-array
     * views.
     */
    public DblProp getDblProps(int i) {
        return this.dblProps[i];
    }

    /**
     * Out-of-range i throws ArrayIndexOutOfBoundsException and leaves the array unchanged.
     */
    public void setDblProps(int i, DblProp _value) {
        this.dblProps[i] = _value;
    }


    /**
     * Gets the fltProps value for this Props.
     * 
     * @return fltProps
     */
    public FltProp[] getFltProps() {
        return fltProps;
    }


    /**
     * Sets the fltProps value for this Props.
     * 
     * @param fltProps
     */
    public void setFltProps(FltProp[] fltProps) {
        this.fltProps = fltProps;
    }

    /**
     * Throws NullPointerException when fltProps is null, for example on a fresh Props made by the
     * no-argument constructor.
     */
    public FltProp getFltProps(int i) {
        return this.fltProps[i];
    }

    /**
     * Updating a slot changes both equals and hashCode results at once, since both read the live
     * array.
     */
    public void setFltProps(int i, FltProp _value) {
        this.fltProps[i] = _value;
    }


    /**
     * Gets the intListProps value for this Props.
     * 
     * @return intListProps
     */
    public IntListProp[] getIntListProps() {
        return intListProps;
    }


    /**
     * Sets the intListProps value for this Props.
     * 
     * @param intListProps
     */
    public void setIntListProps(IntListProp[] intListProps) {
        this.intListProps = intListProps;
    }

    /**
     * Returns one entry of the int-list family, indexed from 0.
     */
    public IntListProp getIntListProps(int i) {
        return this.intListProps[i];
    }

    /**
     * The array length is fixed, so adding an entry means building a larger array and passing it
     * to setIntListProps.
     */
    public void setIntListProps(int i, IntListProp _value) {
        this.intListProps[i] = _value;
    }


    /**
     * Gets the intProps value for this Props.
     * 
     * @return intProps
     */
    public IntProp[] getIntProps() {
        return intProps;
    }


    /**
     * Sets the intProps value for this Props.
     * 
     * @param intProps
     */
    public void setIntProps(IntProp[] intProps) {
        this.intProps = intProps;
    }

    /**
     * Reads straight from the stored intProps array, with no bounds or null check.
     */
    public IntProp getIntProps(int i) {
        return this.intProps[i];
    }

    /**
     * The stored array is shared, so this write is visible to any other holder of that array.
     */
    public void setIntProps(int i, IntProp _value) {
        this.intProps[i] = _value;
    }


    /**
     * Gets the longProps value for this Props.
     * 
     * @return longProps
     */
    public LongProp[] getLongProps() {
        return longProps;
    }


    /**
     * Sets the longProps value for this Props.
     * 
     * @param longProps
     */
    public void setLongProps(LongProp[] longProps) {
        this.longProps = longProps;
    }

    /**
     * Index must be in 0..length-1 of the current longProps array.
     */
    public LongProp getLongProps(int i) {
        return this.longProps[i];
    }

    /**
     * Storing null here is allowed; hashCode skips that slot, so it adds nothing to the sum.
     */
    public void setLongProps(int i, LongProp _value) {
        this.longProps[i] = _value;
    }


    /**
     * Gets the strListProps value for this Props.
     * 
     * @return strListProps
     */
    public StrListProp[] getStrListProps() {
        return strListProps;
    }


    /**
     * Sets the strListProps value for this Props.
     * 
     * @param strListProps
     */
    public void setStrListProps(StrListProp[] strListProps) {
        this.strListProps = strListProps;
    }

    /**
     * Returns from the string-list family by position; a null array throws NullPointerException.
     */
    public StrListProp getStrListProps(int i) {
        return this.strListProps[i];
    }

    /**
     * No growth: a write beyond the last slot throws ArrayIndexOutOfBoundsException.
     */
    public void setStrListProps(int i, StrListProp _value) {
        this.strListProps[i] = _value;
    }


    /**
     * Gets the strProps value for this Props.
     * 
     * @return strProps
     */
    public StrProp[] getStrProps() {
        return strProps;
    }


    /**
     * Sets the strProps value for this Props.
     * 
     * @param strProps
     */
    public void setStrProps(StrProp[] strProps) {
        this.strProps = strProps;
    }

    /**
     * Same live array the serializer reads when writing the strProps elements.
     */
    public StrProp getStrProps(int i) {
        return this.strProps[i];
    }

    /**
     * Replaces one entry of the shared strProps array in place.
     */
    public void setStrProps(int i, StrProp _value) {
        this.strProps[i] = _value;
    }


    /**
     * Gets the xmlProps value for this Props.
     * 
     * @return xmlProps
     */
    public XmlProp[] getXmlProps() {
        return xmlProps;
    }


    /**
     * Sets the xmlProps value for this Props.
     * 
     * @param xmlProps
     */
    public void setXmlProps(XmlProp[] xmlProps) {
        this.xmlProps = xmlProps;
    }

    /**
     * Last family in field order, with the same rules: null throws NullPointerException, bad i
     * throws ArrayIndexOutOfBoundsException.
     */
    public XmlProp getXmlProps(int i) {
        return this.xmlProps[i];
    }

    /**
     * Writes into the xmlProps array in place, with no copy.
     */
    public void setXmlProps(int i, XmlProp _value) {
        this.xmlProps[i] = _value;
    }

    /**
     * Two Props are equal only when every family matches. Both arrays null counts as a match; null
     * on one side only, or a difference in length, order or any element's equals, does not. An
     * empty array against null is unequal.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Props)) return false;
        Props other = (Props) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Since the method is synchronized, only the same thread can see this set, by re-entering
        // through an element's equals; it then answers by identity with the pending argument.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The clauses run in field order and && stops at the first family that differs. If
        // boolProps differ, none of the other ten families is compared.
        _equals = true && 
            ((this.boolProps==null && other.getBoolProps()==null) || 
             (this.boolProps!=null &&
              java.util.Arrays.equals(this.boolProps, other.getBoolProps()))) &&
            ((this.byteProps==null && other.getByteProps()==null) || 
             (this.byteProps!=null &&
              java.util.Arrays.equals(this.byteProps, other.getByteProps()))) &&
            ((this.dateProps==null && other.getDateProps()==null) || 
             (this.dateProps!=null &&
              java.util.Arrays.equals(this.dateProps, other.getDateProps()))) &&
            ((this.dblProps==null && other.getDblProps()==null) || 
             (this.dblProps!=null &&
              java.util.Arrays.equals(this.dblProps, other.getDblProps()))) &&
            ((this.fltProps==null && other.getFltProps()==null) || 
             (this.fltProps!=null &&
              java.util.Arrays.equals(this.fltProps, other.getFltProps()))) &&
            ((this.intListProps==null && other.getIntListProps()==null) || 
             (this.intListProps!=null &&
              java.util.Arrays.equals(this.intListProps, other.getIntListProps()))) &&
            ((this.intProps==null && other.getIntProps()==null) || 
             (this.intProps!=null &&
              java.util.Arrays.equals(this.intProps, other.getIntProps()))) &&
            ((this.longProps==null && other.getLongProps()==null) || 
             (this.longProps!=null &&
              java.util.Arrays.equals(this.longProps, other.getLongProps()))) &&
            ((this.strListProps==null && other.getStrListProps()==null) || 
             (this.strListProps!=null &&
              java.util.Arrays.equals(this.strListProps, other.getStrListProps()))) &&
            ((this.strProps==null && other.getStrProps()==null) || 
             (this.strProps!=null &&
              java.util.Arrays.equals(this.strProps, other.getStrProps()))) &&
            ((this.xmlProps==null && other.getXmlProps()==null) || 
             (this.xmlProps!=null &&
              java.util.Arrays.equals(this.xmlProps, other.getXmlProps())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * The result is 1 plus the hash codes of all non-null, non-array elements in every family. One
     * bool element hashing to 4 and two string elements hashing to 10 and 20 give 35. Order within
     * or across families does not change the sum, and large sums wrap on int overflow. A null or
     * empty family adds nothing, so a Props with no elements hashes to 1.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getBoolProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getBoolProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getBoolProps(), i);
                // Elements that are themselves arrays add nothing, so they take no part in the
                // hash.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getByteProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getByteProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getByteProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getDateProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getDateProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getDateProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getDblProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getDblProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getDblProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getFltProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getFltProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getFltProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getIntListProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getIntListProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getIntListProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getIntProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getIntProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getIntProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getLongProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getLongProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getLongProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getStrListProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getStrListProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getStrListProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getStrProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getStrProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getStrProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getXmlProps() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getXmlProps());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getXmlProps(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Cleared before returning so the next call on this instance computes the sum again.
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
        // mechType is not used; the BeanSerializer writes the eleven families through their
        // getters, following the field descriptors registered above.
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
        // The BeanDeserializer fills each family through its array setter, matching elements to
        // fields by the names registered in the static block.
        return
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    static Class propsClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Wrapped in an Error because a checked exception cannot leave the static field
            // initializer that calls this method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
