/*
 * Generates Java source for a data bean from a DataBeanDescriptor instance and writes it to a
 * file. buildBean checks the descriptor's class name and derives the package, the simple class
 * name and the output path. generate then writes the whole class in one pass: imports, static
 * maps, fields, applyReturnPacket, the constructor, accessors, optional change-tracking methods,
 * field extraction and loading, deep clone, and readExternal/writeExternal. Private helpers return
 * source fragments for field reads, field assignments, value checks, per-type stream statements
 * and bit-packed boolean blocks. Positional arrays and the generated read and write methods line
 * up only because every section walks the descriptor's properties in the same order. main loads a
 * descriptor through its static getInstance and builds the bean into the current directory.
 */
package com.solbevex.core.arch;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This program generates bean classes from descriptor classes.
 */
public class DataBeanGenerator {
    //==================================================================
    // static variables
    public static final String CODE_STRING_PATH = "com.solbevex.core.util.CodeString";

    //==================================================================
    // public static methods
    public static void buildBean(String basePathForCreatedBeans, DataBeanDescriptor dbd) throws Exception {
        // Every derived name comes from the descriptor's runtime class name, so a subclass
        // instance produces the subclass's bean.
        String className = dbd.getClass().getName();
        // A class in the default package has no dot, and getDataBeanPackageName would then fail on
        // a -1 index, so such a name is rejected up front.
        if (className.indexOf('.') == -1) {
            throw new IllegalArgumentException("Beans and their Descriptors must be inside a package: " + className);
        }
        // The suffix check lets getDataBeanClassName strip exactly "DataBeanDescriptor" and append
        // "DataBean"; without it the strip would cut an unrelated tail off the name.
        if (!className.endsWith("DataBeanDescriptor")) {
            throw new IllegalArgumentException("Bean Descriptors must have names like XxxDataBeanDescriptor: " + className);
        }
        // Example: a.b.OrderDataBeanDescriptor gives bean class a.b.OrderDataBean, package a.b and
        // file basePath/a/b/OrderDataBean.java; the directories under basePath must already exist
        // for the file to open.
        String beanClassName = getDataBeanClassName(dbd);
        String filename = basePathForCreatedBeans + "/" + getDataBeanFileName(dbd);
        String pkg = getDataBeanPackageName(dbd);
        // Drops the package and its dot: "a.b.OrderDataBean".substring(4) gives "OrderDataBean".
        String shortBeanClassName = beanClassName.substring(pkg.length() + 1);
        // The fully qualified descriptor name is passed on so that the generated static field can
        // refer to the descriptor's ME instance without an import.
        generate(pkg, filename, shortBeanClassName, className, dbd);
    }

    /**
     * Writes the complete bean source to filename; className is the simple name and
     * descriptorClassName is fully qualified. Sections that depend on positions stay aligned only
     * while the descriptor returns its properties and fields in a fixed order.
     */
    public static void generate(String pkgName,
                                String filename, 
                                String className,
                                String descriptorClassName, 
                                DataBeanDescriptor dbd) throws IOException {
        // Opening the stream truncates any existing file of that name, and all text is buffered
        // until the writer is closed after the final brace.
        PrintWriter writer = new PrintWriter(new FileOutputStream(filename));
        print(writer, "package " + pkgName + ";\n");
        
        // Method, DataField, PropertyChangeTracker and StringUtils are used only by the tracking
        // methods emitted further down, so they are imported only when tracking is on.
        if (dbd.isPropertyTracking()) {
            printLine(writer, "import java.lang.reflect.Method;");
        }
        printLine(writer, "import java.util.HashMap;");
        printLine(writer, "import java.util.Map;");
        printLine(writer, "import com.solbevex.core.arch.BeanState;");
        printLine(writer, "import com.solbevex.core.arch.DataBean;");
        printLine(writer, "import com.solbevex.core.arch.DataBeanDescriptor;");
        printLine(writer, "import com.solbevex.core.arch.DataBeanReturnPacket;");
        if (dbd.isPropertyTracking()) {
            printLine(writer, "import com.solbevex.core.arch.DataField;");
            printLine(writer, "import com.solbevex.core.arch.PropertyChangeTracker;");
            printLine(writer, "import com.solbevex.core.util.StringUtils;");
        }
        printLine(writer, "\n/**");
        printLine(writer, " * DO NOT MODIFY THIS FILE!");
        printLine(writer, " * This class was automatically generated");
        printLine(writer, " * by the DataBeanGenerator");
        printLine(writer, " * from " + dbd.getClass());
        // The timestamp makes each regeneration differ in text even when the descriptor is
        // unchanged.
        printLine(writer, " * on " + new Date());
        printLine(writer, " * <p>");
        printLine(writer, " * Please use the DataBeanGenerator to regenerate");
        printLine(writer, " * this file if changes are necessary.");
        printLine(writer, " */");
        // Tracking beans implement PropertyChangeTracker; the methods it relies on are emitted in
        // the property-tracking section below.
        print(writer, "public class " + className + " extends DataBean");
        if (dbd.isPropertyTracking()) {
            print(writer, " implements PropertyChangeTracker");
        }
        printLine(writer, " {");

        //------------------------------------------------------------
        // declare static variables
        printLine(writer, "    protected static " + descriptorClassName + " descriptor = " + descriptorClassName + ".ME;");
        // These static maps belong to the generated class, so all of its instances share them; the
        // superclass reaches them through getGetterMethods and getSetterMethods.
        printLine(writer, "    protected static Map getterMethods = new HashMap();");
        printLine(writer, "    protected static Map setterMethods = new HashMap();");
        if (dbd.isPropertyTracking()) {
            printLine(writer, "    protected static Map trackingMethods = new HashMap();");
        }
        printLine(writer, "");

        //------------------------------------------------------------
        // declare instance variables
        for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
            // One field per property, typed by getJavaObjectName. With tracking on, a scalar gets
            // one boolean flag and an indexed property gets a boolean array with one flag per
            // slot, both named after the property plus "Changed".
            DataBeanProperty prop = (DataBeanProperty)it.next();
            printLine(writer, "    protected " + prop.getJavaObjectName() + " " + prop.getName() + ";");
            if (dbd.isPropertyTracking()) {
                if (prop instanceof IndexedProperty) {
                    printLine(writer, "    protected boolean[] " + prop.getName() + "Changed;");
                } else {
                    printLine(writer, "    protected boolean " + prop.getName() + "Changed;");
                }
            }
        }

        // getDescriptor returns the shared static descriptor rather than a per-instance copy.
        printLine(writer, "\n    public DataBeanDescriptor getDescriptor() {");
        printLine(writer, "        return descriptor;");
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // object self access
        printLine(writer, "    protected Map getGetterMethods() {");
        printLine(writer, "        return getterMethods;");
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // object self access
        printLine(writer, "    protected Map getSetterMethods() {");
        printLine(writer, "        return setterMethods;");
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // apply return packet method:
        printLine(writer, "    public void applyReturnPacket(DataBeanReturnPacket packet) {");
        // Identity and creation values are applied only while the bean is still NEW, so saving an
        // existing bean never overwrites them; the last-update fields below are set on every
        // packet.
        printLine(writer, "        if (getBeanState() == BeanState.NEW) {");
        // getIdProperty is concatenated directly into an assignment, so it must yield the id
        // field's name; with no id property the primary key is never copied.
        if (dbd.getIdProperty() != null) {
            printLine(writer, "            if (packet.getPrimaryKey() != null) {");
            printLine(writer, "                " + dbd.getIdProperty() + " = packet.getPrimaryKey();");
            printLine(writer, "            }");
        }
        if (dbd.containsProperty("createdBy")) {
        	DataBeanProperty createdByProp = dbd.getPropertyInfo("createdBy");
        	// A CodeString createdBy keeps its current meaning and takes the user id as its code;
        	// when createdBy is still null, a new CodeString is built from a literal meaning and
        	// the user id.
        	if (createdByProp instanceof CodeStringProperty) {
        		printLine(writer, "            if (createdBy != null) {");
                printLine(writer, "                createdBy = new " + CODE_STRING_PATH + "(createdBy.getMeaning(), packet.getUserId());");
                printLine(writer, "            } else {");
                printLine(writer, "                createdBy = new " + CODE_STRING_PATH + "(\"\", packet.getUserId());");
                printLine(writer, "            }");
        	} else {
        		printLine(writer, "            createdBy = packet.getUserId();");
        	}
        }
        // Only properties named createdBy, creationDate, lastUpdatedBy, lastUpdateDate and
        // entityLastUpdateDate are filled from the packet; properties with other names are left
        // untouched.
        if (dbd.containsProperty("creationDate")) {
            printLine(writer, "            creationDate = packet.getTimestamp();");
        }
        printLine(writer, "        }");
        if (dbd.containsProperty("lastUpdatedBy"))
            printLine(writer, "        lastUpdatedBy = packet.getUserId();");
        if (dbd.containsProperty("lastUpdateDate"))
            printLine(writer, "        lastUpdateDate = packet.getTimestamp();");
        if (dbd.containsProperty("entityLastUpdateDate"))
            printLine(writer, "        entityLastUpdateDate = packet.getTimestamp();");
        // afterSave runs last, once every value from the packet is in place.
        printLine(writer, "\n        afterSave();");
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // constructor
        printLine(writer, "    public " + className + "() {");
        // Indexed properties are allocated as CodeString arrays of their declared size, along with
        // flag arrays of the same size, so the index-based accessors work at once; every slot
        // starts as null.
        for (Iterator it = dbd.iterateIndexedProperties(); it.hasNext();) {
            IndexedProperty prop = (IndexedProperty)it.next();
            printLine(writer, "        " + prop.getName() + " = new " + CODE_STRING_PATH + "[" + prop.getSize() + "];");
            if (dbd.isPropertyTracking()) {
                printLine(writer, "        " + prop.getName() + "Changed = new boolean[" + prop.getSize() + "];");
            }
        }
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // getters & setters for scalar properties:
        for (Iterator it = dbd.iterateScalarProperties(); it.hasNext();) {
            // Scalar here covers every non-indexed property, including CodeString ones, which get
            // the same getter and setter shape.
            DataBeanProperty prop = (DataBeanProperty)it.next();
            String propName = prop.getName();
            // Only the first character is capitalised: "firstName" becomes "FirstName", giving
            // getFirstName and setFirstName.
            String methodName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            // the getter:
            printLine(writer, "    public " + prop.getJavaObjectName() + " get" + methodName + "() {");
            printLine(writer, "        return " + propName + ";");
            printLine(writer, "    }\n");
            // the setter:
            printLine(writer, "    public void set" + methodName + "(" + prop.getJavaObjectName() + " " + propName + ") {");
            // A read-only property still gets a public setter, but without checkMutability,
            // afterChange or the value check.
            if (prop.isWritable()) {
                printLine(writer, "        checkMutability();");
                printLine(writer, "        afterChange();");
                // Only some CodeString properties get a normalising check; for every other
                // property the helper returns null and nothing is printed.
                String valueCheckStmt = makePropertyValueCheckStatement("        ", prop, propName);
                if (valueCheckStmt != null) {
                    printLine(writer, valueCheckStmt);
                }
            }
            // The flag is set only while trackPropertyChange is true, so assignments made with it
            // false leave the flag as it was.
            if (dbd.isPropertyTracking()) {
                printLine(writer, "        if (trackPropertyChange) {");
                printLine(writer, "            " + propName + "Changed = true;");
                printLine(writer, "        }");
            }
            // The field is qualified with this because the parameter has the same name and shadows
            // it.
            printLine(writer, "        this." + propName + " = " + propName + ";");
            printLine(writer, "    }\n");
            // the "is changed" getter and setter:
            if (dbd.isPropertyTracking()) {
                // isPropertyChanged finds these isXxxChanged accessors by reflection, so their
                // naming must match the name built in its lookup.
                printLine(writer, "    public boolean is" + methodName + "Changed() {");
                printLine(writer, "        return " + propName + "Changed;");
                printLine(writer, "    }\n");
                printLine(writer, "    public void set" + methodName + "Changed(boolean value) {");
                printLine(writer, "        " + propName + "Changed = value;");
                printLine(writer, "    }\n");
            }
        }

        //------------------------------------------------------------
        // getters & setters for indexed properties:
        for (Iterator it = dbd.iterateIndexedProperties(); it.hasNext();) {
            // Indexed properties are always typed as CodeString arrays here, whatever
            // getJavaObjectName would return.
            IndexedProperty prop = (IndexedProperty)it.next();
            String propName = prop.getName();
            String methodName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            // the getter:
            printLine(writer, "    public " + CODE_STRING_PATH + " get" + methodName + "(int index) {");
            // No bounds check is emitted; an index outside 0 to size-1 throws
            // ArrayIndexOutOfBoundsException in the generated bean.
            printLine(writer, "        return " + propName + "[index];");
            printLine(writer, "    }\n");
            // the setter:
            printLine(writer, "    public void set" + methodName + "(int index, " + CODE_STRING_PATH + " value) {");
            // Read-only indexed properties skip checkMutability and afterChange, as read-only
            // scalars do; indexed setters never get the value check.
            if (prop.isWritable()) {
                printLine(writer, "        checkMutability();");
                printLine(writer, "        afterChange();");
            }
            // Only the flag of the slot being set is raised, so other slots of the same property
            // keep their state.
            if (dbd.isPropertyTracking()) {
                printLine(writer, "        if (trackPropertyChange) {");
                printLine(writer, "            " + propName + "Changed[index] = true;");
                printLine(writer, "        }");
            }
            printLine(writer, "        this." + propName + "[index] = value;");
            printLine(writer, "    }\n");
            // the size method:
            printLine(writer, "    public int get" + methodName + "Size() {");
            // The size is written in as a constant taken from the descriptor at generation time.
            printLine(writer, "        return " + prop.getSize() + ";");
            printLine(writer, "    }\n");
            // the "is changed" getter:
            if (dbd.isPropertyTracking()) {
                printLine(writer, "    public boolean is" + methodName + "Changed(int index) {");
                printLine(writer, "        return " + propName + "Changed[index];");
                printLine(writer, "    }\n");
            }
        }

        //------------------------------------------------------------
        // property tracking:
        if (dbd.isPropertyTracking()) {
            //------------------------------------------------------------
            // clearPropertyTracking method:
            printLine(writer, "    public void clearPropertyTracking() {");
            // Every flag is cleared; for indexed properties each slot is cleared in a loop whose
            // bound is the size written in as a literal.
            for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
                DataBeanProperty prop = (DataBeanProperty)it.next();
                if (prop instanceof IndexedProperty) {
                    printLine(writer, "        for (int i=0; i<" + ((IndexedProperty)prop).getSize() + "; i++) {");
                    printLine(writer, "           " + prop.getName() + "Changed[i] = false;");
                    printLine(writer, "        }");
                } else {
                    printLine(writer, "        " + prop.getName() + "Changed = false;");
                }
            }
            printLine(writer, "    }\n");

            //------------------------------------------------------------
            // getDirtyFields method:
            printLine(writer, "    public Map getDirtyFields() {");
            // A fresh map per call, so callers may change the result without touching the bean.
            printLine(writer, "        Map map = new HashMap();");
            // allFields is read from the descriptor at runtime, but the indexes into it are fixed
            // here at generation time, so the descriptor's savable-field order must not change
            // without regenerating.
            printLine(writer, "        DataField[] allFields = descriptor.getSavableFields();");
            for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
                DataBeanProperty prop = (DataBeanProperty)it.next();
                // Read-only properties never appear in the dirty map, even if their flag is set.
                if (!prop.isWritable()) {
                    continue;
                }
                if (prop instanceof IndexedProperty) {
                    IndexedProperty indexedProp = (IndexedProperty)prop;
                    for (Iterator fldIt = prop.getDataFields(); fldIt.hasNext();) {
                        DataField fld = (DataField)fldIt.next();
                        // Each indexed slot owns two consecutive field indexes, code and meaning,
                        // so dividing by two gives the slot: field indexes 6 and 7 both map to
                        // slot 3.
                        int pos = indexedProp.getFieldIndex(fld) / 2;
                        if (fld.isWritable()) {
                            printLine(writer, "        if (" + prop.getName() + "Changed[" + pos + "])");
                            // findIndexOfField matches by reference against getSavableFields and
                            // gives the key's position in allFields.
                            int fldPos = findIndexOfField(dbd, fld);
                            printLine(writer, "            map.put(allFields["
                                              + fldPos
                                              + "], "
                                              + makeFieldReadExpression(fld)
                                              + ");");
                        }
                    }
                } else {
                    // For non-indexed properties one flag guards all of the property's writable
                    // fields, so a changed CodeString adds each of its writable parts, code and
                    // meaning alike.
                    printLine(writer, "        if (" + prop.getName() + "Changed) {");
                    for (Iterator fldIt = prop.getDataFields(); fldIt.hasNext();) {
                        DataField fld = (DataField)fldIt.next();
                        if (fld.isWritable()) {
                            int fldPos = findIndexOfField(dbd, fld);
                            printLine(writer, "            map.put(allFields["
                                              + fldPos
                                              + "], "
                                              + makeFieldReadExpression(fld)
                                              + ");");
                        }
                    }
                    printLine(writer, "        }");
                }
            }
            printLine(writer, "        return map;");
            printLine(writer, "    }\n");

            //------------------------------------------------------------
            // isPropertyChanged:
            printLine(writer, "    public boolean isPropertyChanged(String name) {");
            printLine(writer, "        try {");
            // The reflected accessor is cached in the static trackingMethods map keyed by property
            // name, so each name is looked up once per class.
            printLine(writer, "            Method tracker = (Method) trackingMethods.get(name);");
            printLine(writer, "            if (tracker == null) {");
            // Builds the accessor name the same way the generator does: "firstName" becomes
            // "isFirstNameChanged".
            printLine(writer, "                String methodName = \"is\" + name.substring(0,1).toUpperCase() + name.substring(1) + \"Changed\";");
            printLine(writer, "                tracker = getClass().getMethod(methodName, new Class[]{});");
            printLine(writer, "                trackingMethods.put(name, tracker);");
            printLine(writer, "            }");
            // The accessor's boolean result comes back boxed from invoke and is unboxed here.
            printLine(writer, "            return ((Boolean)tracker.invoke(this, new Object[]{})).booleanValue();");
            // Any failure, such as an unknown name, a missing method or an indexed name passed
            // here, is rethrown as IllegalArgumentException carrying the stack trace text.
            printLine(writer, "        } catch (Exception ex) {");
            printLine(writer, "            // TODO: make a wrapped unchecked exception");
            printLine(writer, "            throw new IllegalArgumentException(\"While accessing method [\" + name +");
            printLine(writer, "                                               \"]: \" + StringUtils.getStackTrace(ex));");
            printLine(writer, "        }");
            printLine(writer, "    }\n");
            //------------------------------------------------------------
            // isIndexedPropertyChanged:
            printLine(writer, "    public boolean isIndexedPropertyChanged(String name, int position) {");
            printLine(writer, "        try {");
            printLine(writer, "            Method tracker = (Method) trackingMethods.get(name);");
            printLine(writer, "            if (tracker == null) {");
            printLine(writer, "                String methodName = \"is\" + name.substring(0,1).toUpperCase() + name.substring(1) + \"Changed\";");
            // The indexed variant looks up the overload that takes an int; it shares
            // trackingMethods with isPropertyChanged, so whichever lookup caches a name first
            // decides which method the other receives.
            printLine(writer, "                tracker = getClass().getMethod(methodName, new Class[]{int.class});");
            printLine(writer, "                trackingMethods.put(name, tracker);");
            printLine(writer, "            }");
            // position is boxed to pass through invoke; an out-of-range position fails inside the
            // accessor and is rethrown as IllegalArgumentException.
            printLine(writer, "            return ((Boolean)tracker.invoke(this, new Object[]{new Integer(position)})).booleanValue();");
            printLine(writer, "        } catch (Exception ex) {");
            printLine(writer, "            // TODO: make a wrapped unchecked exception");
            printLine(writer, "            throw new IllegalArgumentException(\"While accessing method [\" + name +");
            printLine(writer, "                                               \"]: \" + StringUtils.getStackTrace(ex));");
            printLine(writer, "        }");
            printLine(writer, "    }\n");
        }

        //------------------------------------------------------------
        // extractSavableFieldValues
        int savableFieldCount = 0;
        // Only the count is needed for the array length, so the iterator's elements are discarded.
        for (Iterator it = dbd.iterateSavableFields(); it.hasNext();) {
            savableFieldCount++;
            it.next();
        }
        printLine(writer, "    public Object[] extractSavableFieldValues() {");
        printLine(writer, "        Object[] values = new Object[" + savableFieldCount + "];");
        // Positions advance only over writable fields, in property-then-field order, so the
        // savable count above must equal the number of writable fields for every slot to be filled
        // and none to overflow.
        int fieldPos = 0;
        for (Iterator it1 = dbd.iterateProperties(); it1.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it1.next();
            for (Iterator it2 = prop.getDataFields(); it2.hasNext();) {
                DataField fld = (DataField)it2.next();
                // Read-only fields are skipped entirely and take no slot in the returned array.
                if (fld.isWritable()) {
                    printLine(writer, "        values[" + fieldPos + "] = " + makeFieldReadExpression(fld) + ";");
                    fieldPos++;
                }
            }
        }
        printLine(writer, "        return values;");
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // loadFieldValues
        int loadableFieldCount = 0;
        for (Iterator it = dbd.iterateLoadableFields(); it.hasNext();) {
            loadableFieldCount++;
            it.next();
        }
        // Unlike extraction, loading uses one array slot for every field of every property,
        // writable or not, so values must hold all fields in the descriptor's property and field
        // order.
        printLine(writer, "    public void loadFieldValues(Object[] values) {");
        fieldPos = 0;
        for (Iterator it1 = dbd.iterateProperties(); it1.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it1.next();
            // fieldPos advances in the loop header, once after each field, so positions run on
            // across properties.
            for (Iterator it2 = prop.getDataFields(); it2.hasNext(); fieldPos++) {
                DataField fld = (DataField)it2.next();
                // CodeString parts are loaded one field at a time; each assignment rebuilds the
                // object and keeps the other part from the current value, so code and meaning may
                // arrive in either order and the first one pairs with null.
                String objExp = "values[" + fieldPos + "]";
                printLine(writer, makeFieldSetStatement(fld, "        ", objExp));
            }
        }
        printLine(writer, "    }\n");

        //------------------------------------------------------------
        // deepCloneInternal
        printLine(writer, "    public void deepCloneInternal() {");

        // Only Timestamp and Blob scalars are replaced by clones; this method leaves every other
        // scalar field as it is.
        for (Iterator it = dbd.iterateScalarProperties(); it.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it.next();
            if (prop instanceof TimestampProperty || prop instanceof BlobProperty) {
                printLine(writer, "        if (" + prop.getName() + " != null) ");
                printLine(writer, "            " + prop.getName()
                                  + " = (" + prop.getJavaObjectName() + ")" + prop.getName()
                                  + ".clone();");
            }
        }
        // The temporary array locals are declared once, before the first indexed property, because
        // Java rejects a second declaration of the same local in one method body.
        boolean isMyFirstArray = true;
        for (Iterator it = dbd.iterateIndexedProperties(); it.hasNext();) {
            IndexedProperty prop = (IndexedProperty)it.next();
            if (isMyFirstArray) {
                printLine(writer, "        " + CODE_STRING_PATH + "[] _tmpCSarr;");
                if (dbd.isPropertyTracking()) {
                    printLine(writer, "        boolean[] _tmpBoolArr;");
                }
                isMyFirstArray = false;
            }
            // Each indexed array and its flag array are replaced by fresh copies of the same size;
            // the CodeString elements themselves are copied by reference.
            printLine(writer, "        _tmpCSarr = new " + CODE_STRING_PATH + "[" + prop.getSize() + "];");
            printLine(writer, "        System.arraycopy(" + prop.getName() + ", 0, _tmpCSarr, 0, " + prop.getSize() + ");");
            printLine(writer, "        " + prop.getName() + " = _tmpCSarr;");
            if (dbd.isPropertyTracking()) {
                printLine(writer, "        _tmpBoolArr = new boolean[" + prop.getSize() + "];");
                printLine(writer, "        System.arraycopy(" + prop.getName() + "Changed, 0, _tmpBoolArr, 0, " + prop.getSize()
                                  + ");");
                printLine(writer, "        " + prop.getName() + "Changed = _tmpBoolArr;");
            }
        }
        printLine(writer, "    }");

        //------------------------------------------------------------
        // readExternal
        printLine(writer, "    ");
        printLine(writer, "    ");
        printLine(writer, "    ");
        // readExternal must consume exactly what writeExternal produces: superclass data, one null
        // bit per property, each non-null value, then the change bits when tracking is on.
        printLine(writer, "    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {");
        printLine(writer, "        super.readExternal(in);");

        // One IsNull local per property; the array is sized by getPropertyCount, which must match
        // the number of properties iterateProperties returns.
        String[] boolNames = new String[dbd.getPropertyCount()];
        fieldPos = 0;
        for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it.next();
            String varName = prop.getName() + "IsNull";
            boolNames[fieldPos++] = varName;
            printLine(writer, "        boolean " + varName + ";");
        }
        // Reads the null bits packed eight to a byte, in the order writeExternal packed them.
        printLine(writer, makeReadPackedBoolsBlock("        ", boolNames, "in"));

        // A property whose null bit is set becomes null and no value is read for it, matching
        // writeExternal, which writes nothing for null properties.
        for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it.next();
            printLine(writer, "        if (" + prop.getName() + "IsNull) {");
            printLine(writer, "            " + prop.getName() + " = null;");
            printLine(writer, "        } else {");
            printLine(writer, makePropertyReadExternalStatement("            ", prop, "in"));
            printLine(writer, "        }");
        }

        // Change flags come after all values; each indexed slot has its own bit, so a property of
        // size 3 takes three bits.
        if (dbd.isPropertyTracking()) {
            List boolVarNamesList = new ArrayList(dbd.getPropertyCount());
            for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
                DataBeanProperty prop = (DataBeanProperty)it.next();
                if (prop instanceof IndexedProperty) {
                    int len = ((IndexedProperty)prop).getSize();
                    for (int i = 0; i < len; i++) {
                        boolVarNamesList.add(prop.getName() + "Changed[" + i + "]");
                    }
                } else {
                    boolVarNamesList.add(prop.getName() + "Changed");
                }
            }
            // Targets such as "codesChanged[0]" are turned into an array for the packed-read
            // helper.
            String[] boolVarNames = (String[])boolVarNamesList.toArray(new String[0]);
            printLine(writer, makeReadPackedBoolsBlock("        ", boolVarNames, "in"));
        }

        printLine(writer, "    }");

        //------------------------------------------------------------
        // writeExternal
        printLine(writer, "    ");
        printLine(writer, "    ");
        printLine(writer, "    ");
        printLine(writer, "    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {");
        printLine(writer, "        super.writeExternal(out);");

        // The null-bit expressions follow the same property order as readExternal, so bit n in the
        // stream means the same property on both sides.
        String[] boolExpressions = new String[dbd.getPropertyCount()];
        fieldPos = 0;
        for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it.next();
            String nullExp = "(" + prop.getName() + " == null)";
            boolExpressions[fieldPos++] = nullExp;
        }
        // Writes one byte per group of eight: 10 properties give two bytes, the second with only
        // two bits used.
        printLine(writer, makeWritePackedBoolsBlock("        ", boolExpressions, "out"));

        // Null properties write no value bytes; the reader knows of them only through the null
        // bits above.
        for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty)it.next();
            printLine(writer, "        if (" + prop.getName() + " != null) {");
            printLine(writer, makePropertyWriteExternalStatement("            ", prop, "out"));
            printLine(writer, "        }");
        }

        // Change bits are written last, in the same flattened order readExternal uses, so both
        // methods must come from the same generation run to agree.
        if (dbd.isPropertyTracking()) {
            List boolVarNamesList = new ArrayList(dbd.getPropertyCount());
            for (Iterator it = dbd.iterateProperties(); it.hasNext();) {
                DataBeanProperty prop = (DataBeanProperty)it.next();
                if (prop instanceof IndexedProperty) {
                    int len = ((IndexedProperty)prop).getSize();
                    for (int i = 0; i < len; i++) {
                        boolVarNamesList.add(prop.getName() + "Changed[" + i + "]");
                    }
                } else {
                    boolVarNamesList.add(prop.getName() + "Changed");
                }
            }
            String[] boolVarNames = (String[])boolVarNamesList.toArray(new String[0]);
            printLine(writer, makeWritePackedBoolsBlock("        ", boolVarNames, "out"));
        }

        printLine(writer, "    }");
        printLine(writer, "}");

        // Closing flushes the buffered text; until then the file on disk may be incomplete.
        writer.close();
    }

    //====================================================================
    // private static helpers
    private static final int findIndexOfField(DataBeanDescriptor dbd, DataField fld) {
        // -1 marks "not found"; the loop stops at the first matching instance.
        int fldPos = -1;
        DataField[] fields = dbd.getSavableFields();
        for (int i = 0; i < fields.length; i++) {
            // Comparison is by reference, so an equal but distinct DataField instance is not
            // found.
            if (fields[i] == fld) {
                fldPos = i;
                break;
            }
        }
        // Rejects fields absent from the savable list, which would otherwise give a negative array
        // index in the generated code.
        if (fldPos == -1) {
            throw new IllegalArgumentException("Unknown field: " + fld.getName());
        }
        return fldPos;
    }

    /**
     * An expression to return a value from a field.
     * For a field of a CodeString or an indexed property the expression yields
     * the raw code or the meaning of the CodeString, null-safe.
     */
    private static final String makeFieldReadExpression(DataField fld) {
        // The expression depends on the parent property's type, checked in this order; a property
        // matching none of the three types is rejected.
        DataBeanProperty prop = fld.getParentProperty();
        String name = prop.getName();
        // A scalar property maps to its single field, so the field value is the property itself.
        if (prop instanceof ScalarDataBeanProperty) {
            return name;
        } else if (prop instanceof CodeStringProperty) {
            // The code field is recognised by reference; any other field of a CodeString property
            // reads the meaning.
            if (((CodeStringProperty)prop).getCodeDataField() == fld) {
                return "(" + name + " != null ? " + name + ".getRawCode() : null)";
            } else {
                return "(" + name + " != null ? " + name + ".getMeaning() : null)";
            }
        } else if (prop instanceof IndexedProperty) {
            IndexedProperty indexedProp = (IndexedProperty)prop;
            boolean isPartOfCodeString = indexedProp.isCodeField(fld);
            // Uses the same slot arithmetic as getDirtyFields: field index 5 reads slot 2,
            // returning null when that slot is null.
            int pos = indexedProp.getFieldIndex(fld) / 2;
            return "(" + name + "[" + pos + "] != null ? " + name + "[" + pos + "]." + (isPartOfCodeString ? "getRawCode()"
                                                                                                                : "getMeaning()") + " : null)";
        } else {
            throw new IllegalArgumentException("Unknown property: " + prop);
        }
    }

    /**
     * Returns one indented assignment that stores valueExp into the property owning fld;
     * loadFieldValues uses it for every field.
     */
    private static final String makeFieldSetStatement(DataField fld, String indent, String valueExp) {
        DataBeanProperty prop = fld.getParentProperty();
        String propName = prop.getName();
        StringBuffer buff = new StringBuffer(32);

        buff.append(indent);
        // Scalars take the value through a cast to the property's Java type; a value of another
        // type fails with ClassCastException in the generated bean.
        if (prop instanceof ScalarDataBeanProperty) {
            buff.append(propName + " = (" + prop.getJavaObjectName() + ")" + valueExp + ";");
        } else if (prop instanceof CodeStringProperty) {
            // Loading the code keeps the current meaning; loading the meaning converts the value
            // with toString and keeps the current raw code.
            if (((CodeStringProperty)prop).getCodeDataField() == fld) {
                // we're loading the code
                buff.append(propName + " = new " + prop.getJavaObjectName() + "(" + propName + " != null ? " + propName
                            + ".getMeaning() : null, " + valueExp + ");");
            } else {
                // we're loading the description
                buff.append(propName + " = new " + prop.getJavaObjectName() + "(" + valueExp + " != null ? " + valueExp
                            + ".toString() : null, " + propName + " != null ? " + propName + ".getRawCode() : null);");
            }
        } else if (prop instanceof IndexedProperty) {
            IndexedProperty indexedProp = (IndexedProperty)prop;
            // Example: field index 4 is slot 2, and isCodeField decides whether the value becomes
            // that slot's code or its meaning.
            int pos = indexedProp.getFieldIndex(fld) / 2;
            if (indexedProp.isCodeField(fld)) {
                // loading the code:
                buff.append(propName + "[" + pos + "]" + " = new " + CODE_STRING_PATH + "(\n");
                buff.append(indent + "        " + propName + "[" + pos + "] != null ? " + propName + "[" + pos
                            + "].getMeaning() : null,\n");
                buff.append(indent + "        " + valueExp + ");");
            } else {
                // loading the description:
                buff.append(propName + "[" + pos + "]" + " = new " + CODE_STRING_PATH + "(\n");
                buff.append(indent + "        " + valueExp + " != null ? " + valueExp + ".toString() : null,\n");
                buff.append(indent + "        " + propName + "[" + pos + "] != null ? " + propName + "[" + pos
                            + "].getRawCode() : null);");
            }
        }

        // If the property matches none of the types, only the indent is returned, giving a blank
        // line in the output.
        return buff.toString();
    }

    /**
     * Returns a normalising block only for a CodeString whose code field has type 1001, otherwise
     * null. The block replaces a non-null raw code that is not an Integer by a new CodeString with
     * the same meaning and getCodeAsInteger as code.
     */
    private static final String makePropertyValueCheckStatement(String indent, DataBeanProperty prop, String varName) {
        if (prop instanceof CodeStringProperty
            && ((CodeStringProperty)prop).getCodeDataField().getType() == 1001) {
            StringBuffer buff = new StringBuffer();
            String nl = "\n";
            buff.append(indent + "if (" + varName + " != null) {" + nl);
            buff.append(indent + "    Object codeval = " + varName + ".getRawCode();" + nl);
            // Null codes and codes that are already Integer pass through unchanged.
            buff.append(indent + "    if (codeval != null && !(codeval instanceof java.lang.Integer)) {" + nl);
            buff.append(indent
                        + "        "
                        + varName
                        + " = new "
                        + prop.getJavaObjectName()
                        + "("
                        + varName
                        + ".getMeaning(), "
                        + varName
                        + ".getCodeAsInteger());"
                        + nl);
            buff.append(indent + "    }" + nl);
            buff.append(indent + "}" + nl);
            return buff.toString();
        } else {
            return null;
        }
    }

    /**
     * Chooses the stream call by property type in the same order as
     * makePropertyWriteExternalStatement, so each property is read back by the method it was
     * written with; the first matching instanceof wins.
     */
    private static final String makePropertyReadExternalStatement(String indent, DataBeanProperty prop, String inVarName) {
        if (prop instanceof BooleanProperty) {
            // A Boolean travels as one primitive boolean and comes back as one of the shared
            // Boolean constants.
            return indent + prop.getName() + " = " + inVarName + ".readBoolean() ? Boolean.TRUE : Boolean.FALSE;";
        } else if (prop instanceof StringProperty) {
            // Strings are read with readUTF to pair with writeUTF on the write side.
            return indent + prop.getName() + " = " + inVarName + ".readUTF();";
        } else if (prop instanceof DoubleProperty) {
            return indent + prop.getName() + " = new Double(" + inVarName + ".readDouble());";
        } else if (prop instanceof FloatProperty) {
            return indent + prop.getName() + " = new Float(" + inVarName + ".readFloat());";
        } else if (prop instanceof NumberProperty) {
            // NumberProperty values come back as Integer from four bytes; the Double and Float
            // checks come first, so a property matching them takes their branch.
            return indent + prop.getName() + " = new Integer(" + inVarName + ".readInt());";
        } else if (prop instanceof TimestampProperty) {
            // Timestamps travel as epoch milliseconds from getTime, so any sub-millisecond part of
            // the nanoseconds is not carried.
            return indent + prop.getName() + " = new java.sql.Timestamp(" + inVarName + ".readLong());";
        } else {
            // Any other type falls back to Java serialization and is cast back to the property's
            // Java type.
            return indent + prop.getName() + " = (" + prop.getJavaObjectName() + ")" + inVarName + ".readObject();";
        }
    }

    private static final String makePropertyWriteExternalStatement(String indent, DataBeanProperty prop, String outVarName) {
        if (prop instanceof BooleanProperty) {
            // Only non-null properties reach these statements, so the unboxing calls never receive
            // null.
            return indent + outVarName + ".writeBoolean(" + prop.getName() + ".booleanValue());";
        } else if (prop instanceof StringProperty) {
            // writeUTF throws UTFDataFormatException when the string's modified UTF-8 form exceeds
            // 65535 bytes.
            return indent + outVarName + ".writeUTF(" + prop.getName() + ");";
        } else if (prop instanceof DoubleProperty) {
            return indent + outVarName + ".writeDouble(" + prop.getName() + ".doubleValue());";
        } else if (prop instanceof FloatProperty) {
            return indent + outVarName + ".writeFloat(" + prop.getName() + ".floatValue());";
        } else if (prop instanceof NumberProperty) {
            return indent + outVarName + ".writeInt(" + prop.getName() + ".intValue());";
        } else if (prop instanceof TimestampProperty) {
            return indent + outVarName + ".writeLong(" + prop.getName() + ".getTime());";
        } else {
            // The fallback writeObject requires the value to be serializable at runtime, or the
            // generated writeExternal throws NotSerializableException.
            return indent + outVarName + ".writeObject(" + prop.getName() + ");";
        }
    }

    /**
     * Packs the expressions eight to a byte, the first into bit 0x01 and the eighth into 0x80,
     * writing one byte per group; the read block unpacks them with the same masks.
     */
    private static final String makeWritePackedBoolsBlock(String indent, String[] boolExpressions, String outVarName) {
        StringBuffer buff = new StringBuffer(100);

        // The braces scope the _b local to this block, so the block can appear twice in one
        // method.
        buff.append(indent + "{ // these booleans are to be packed into the stream" + "\n");
        buff.append(indent + "    byte _b = 0;" + "\n");

        int pos = 0;
        while (pos < boolExpressions.length) {
            // The inner loop fills up to eight bits and stops early on a final partial group: with
            // 10 expressions, masks 0x01 to 0x80 fill the first byte, then 0x01 and 0x02 go into a
            // second.
            for (int bitNbr = 0; bitNbr < 8; bitNbr++) {
                if (pos >= boolExpressions.length) {
                    break;
                }
                // bitNbr is always 0 to 7, so the switch always overwrites this initial value.
                String byteString = "@@@ COMPILE ERROR @@@";
                switch (bitNbr) {
                    case 0 :
                        byteString = "0x01";
                        break;
                    case 1 :
                        byteString = "0x02";
                        break;
                    case 2 :
                        byteString = "0x04";
                        break;
                    case 3 :
                        byteString = "0x08";
                        break;
                    case 4 :
                        byteString = "0x10";
                        break;
                    case 5 :
                        byteString = "0x20";
                        break;
                    case 6 :
                        byteString = "0x40";
                        break;
                    case 7 :
                        byteString = "0x80";
                        break;
                }
                buff.append(indent
                            + "    _b |= ("
                            + boolExpressions[pos++]
                            + " ? "
                            + byteString
                            + " : 0x0);" + "\n");
            }
            // One byte is written per group, including a final partial group; with no expressions
            // no byte is written.
            buff.append(indent + "    " + outVarName + ".write(_b);" + "\n");
            // Reset so bits from one byte do not carry into the next.
            buff.append(indent + "    _b = 0;" + "\n");
        }
        buff.append(indent + "}" + "\n");

        return buff.toString();
    }

    /**
     * Mirror of the write block: it reads one byte per group of eight and sets each name from its
     * mask, so varNames must list the targets in the order the writer used.
     */
    private static final String makeReadPackedBoolsBlock(String indent, String[] varNames, String inVarName) {
        StringBuffer buff = new StringBuffer(100);
        buff.append(indent + "{ // these booleans come from the stream in a packed format" + "\n");
        int pos = 0;
        buff.append(indent + "    byte _b;" + "\n");
        while (pos < varNames.length) {
            // read returns an int and the cast keeps the low eight bits; at end of stream read
            // returns -1, which the cast turns into a byte with every bit set.
            buff.append(indent + "    _b = (byte)" + inVarName + ".read();" + "\n");
            for (int bitNbr = 0; bitNbr < 8; bitNbr++) {
                if (pos >= varNames.length) {
                    break;
                }
                String byteString = "@@@ COMPILE ERROR @@@";
                switch (bitNbr) {
                    case 0 :
                        byteString = "0x01";
                        break;
                    case 1 :
                        byteString = "0x02";
                        break;
                    case 2 :
                        byteString = "0x04";
                        break;
                    case 3 :
                        byteString = "0x08";
                        break;
                    case 4 :
                        byteString = "0x10";
                        break;
                    case 5 :
                        byteString = "0x20";
                        break;
                    case 6 :
                        byteString = "0x40";
                        break;
                    case 7 :
                        byteString = "0x80";
                        break;
                }
                // The masked value is promoted to int, so the test is true exactly when that bit
                // is set; for 0x80 the mask keeps only that bit and gives 128 despite the byte's
                // sign.
                buff.append(indent + "    " + varNames[pos++] + " = ((_b & " + byteString + ") > 0);" + "\n");
            }
        }
        buff.append(indent + "}" + "\n");

        return buff.toString();
    }

    private static final void print(PrintWriter writer, String str) {
        writer.print(str);
    }

    /**
     * Always ends with a bare \n, independent of the platform line separator.
     */
    private static final void printLine(PrintWriter writer, String str) {
        writer.print(str + "\n");
    }

    //==================================================================
    // public statics for external use
    public static String getDataBeanClassName(DataBeanDescriptor descriptor) {
        // Assumes the name ends with "DataBeanDescriptor", as buildBean checks; that tail is
        // replaced, so a.b.OrderDataBeanDescriptor becomes a.b.OrderDataBean.
        String dbd = descriptor.getClass().getName();
        dbd = dbd.substring(0, dbd.length() - "DataBeanDescriptor".length()) + "DataBean";
        return dbd;
    }

    public static String getDataBeanPackageName(DataBeanDescriptor descriptor) {
        String dbd = descriptor.getClass().getName();
        // A name without a dot gives -1 here and substring then throws, which is why buildBean
        // rejects such names first.
        int pos = dbd.lastIndexOf('.');
        return dbd.substring(0, pos);
    }

    public static String getDataBeanDescriptorFileName(DataBeanDescriptor descriptor) {
        // Maps the descriptor class to its relative source path, for example
        // a.b.XDataBeanDescriptor to a/b/XDataBeanDescriptor.java.
        return descriptor.getClass().getName().replace('.', '/') + ".java";
    }

    public static String getDataBeanFileName(DataBeanDescriptor descriptor) {
        // Relative path of the generated bean; buildBean prefixes it with the output base
        // directory.
        return getDataBeanClassName(descriptor).replace('.', '/') + ".java";
    }

    //==================================================================
    // public static void main (for command line execution)
    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("usage: java DataBeanGenerator <descriptor classname>");
        } else {
            // Any failure, such as an unknown class, a missing getInstance or an I/O error, is
            // printed and the program then returns normally.
            try {
                String dbdClassName = args[0];
                // The descriptor class must declare a public no-argument getInstance; it is
                // invoked with a null target, so it must be static.
                Method m = Class.forName(dbdClassName).getMethod("getInstance", new Class[0]);
                DataBeanDescriptor dbd = (DataBeanDescriptor)m.invoke(null, new Object[0]);
                // Output goes under the current working directory, following the package path.
                buildBean(".", dbd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
