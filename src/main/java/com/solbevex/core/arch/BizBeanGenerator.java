/*
 * Writes the Java source of an abstract base class for a business bean, driven by a
 * BizBeanDescriptor and its DataBeanDescriptor. main loads a descriptor through its static
 * getInstance method and passes it to buildComponent. buildComponent checks the descriptor's class
 * name and package, works out the output file and class names, and calls generate. generate prints
 * the whole class through one PrintWriter: it emits property-name constants, delegating accessors
 * over the data bean, child fields with loaded flags, and clone and return-packet hooks.
 * needsBuild compares file timestamps under the same naming rules, so a build step can skip
 * descriptors whose base bean is up to date.
 */
package com.solbevex.core.arch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A utility class that generates Java source to represent business-level objects.
 */
public class BizBeanGenerator
{

    /**
     * Fully qualified names written straight into the generated source, so the generated file
     * needs no import for them: CodeString types indexed accessors, CloneUtils and DeepCloneable
     * are used by deepCloneChildren, and BizObject or BizBean is the superclass.
     */
    public static final String CODE_STRING_PATH = "com.solbevex.core.util.CodeString";
    public static final String CLONE_UTILS_PATH = "com.solbevex.core.util.CloneUtils";
    public static final String DEEP_CLONEABLE_PATH = "com.solbevex.core.util.DeepCloneable";
    public static final String BIZ_OBJECT_PATH = "com.solbevex.core.arch.BizObject";
    public static final String BIZ_BEAN_PATH = "com.solbevex.core.arch.BizBean";

    /**
	 *  Determines whether the base bean for the descriptor passed in
     * needs to be rebuilt.  It does this by comparing the modification
     * time of the DataBean and Descriptor file(s) to the output file.
	 */
    public static boolean needsBuild(String outputDirectory, BizBeanDescriptor descriptor)
    {
        // All three files are looked up under outputDirectory, so the descriptor and data bean
        // sources are expected in the same tree as the generated base bean.
        File dbFile = new File(outputDirectory + "/" + DataBeanGenerator.getDataBeanFileName(descriptor.getDataBeanDescriptor()));
        File beanFile = new File(outputDirectory + "/" + getBaseBizBeanFileName(descriptor));
        File descFile = new File(outputDirectory + "/" + getBizBeanDescriptorFileName(descriptor));

        if (!beanFile.exists()) {
            return true;
        }

        // File.lastModified returns 0 when a file does not exist or cannot be read, which the
        // check below treats as a reason to build.
        long dbTime = dbFile.lastModified();
        long bbTime = beanFile.lastModified();
        // The base bean is rebuilt when the descriptor or data bean is not older than it; equal
        // times count as stale, e.g. bdTime 5000 and bbTime 5000 gives true.
        long bdTime = descFile.lastModified();

        // if any of the files aren't there, mark it for build just in case.
        if (dbTime == 0 || bbTime == 0 || bdTime == 0) {
            return true;
        }

        // rebuild based on timestamps
        return (bdTime >= bbTime || dbTime >= bbTime);
    }

    /**
	 *  Builds (or rebuilds) the base bean class for a descriptor.
	 * 
	 * @param basePath the directory under which the generated code resides.
	 * @param descriptor the descriptor of the bean to generate.
	 */
    public static void buildComponent(String basePath, BizBeanDescriptor descriptor) throws Exception
    {
        // The descriptor's runtime class name, not any declared value, decides the package and the
        // generated class name.
        String classPath = descriptor.getClass().getName();
        // Without this check, a class in the default package would make the substring call below
        // fail with lastIndexOf returning -1.
        if (classPath.indexOf('.') == -1) {
            throw new IllegalArgumentException("Beans and their Descriptors must be inside a package: " + classPath);
        }

        // Determine DataBean class and path
        DataBeanDescriptor dbDescriptor = descriptor.getDataBeanDescriptor();
        // These are full names; only the short data bean name is passed on, by cutting off the
        // package and the following dot.
        String dbClassName = DataBeanGenerator.getDataBeanClassName(dbDescriptor);
        String dbPackageName = DataBeanGenerator.getDataBeanPackageName(dbDescriptor);

        // Everything before the last dot, e.g. "a.b.FooBizBeanDescriptor" gives "a.b".
        String packageName = classPath.substring(0, classPath.lastIndexOf('.'));

        // Generate filename
        String fileName = basePath + "/" + getBaseBizBeanFileName(descriptor);
        // Determine output classname
        String outputClassName = getBaseBizBeanClassName(descriptor);

        // Check the names of all the classes
        if (!classPath.endsWith("BizBeanDescriptor"))
            throw new IllegalArgumentException("Bean Descriptors must have names like XxxBizBeanDescriptor: " + classPath);

        // DataBean and BizBean must share a package
        if (!packageName.equals(dbPackageName))
            throw new IllegalArgumentException("DataBean and BizBean must be in the same package.");

        // Build the output file
        generate(packageName, fileName, outputClassName.substring(packageName.length() + 1), dbClassName.substring(dbPackageName.length() + 1), classPath,
            descriptor);
    }

    /**
	 *  Writes the generated base bean source to the given file.
	 */
    public static void generate(String packageName, String filename, String classname, String dataBeanShortClassName, String descPath, BizBeanDescriptor descriptor)
            throws IOException
    {

        // FileOutputStream creates or truncates the file but not its parent directories, so the
        // package directories must already exist.
        PrintWriter writer = new PrintWriter(new FileOutputStream(filename));

        writer.println("package " + packageName + ";\n");
        writer.println("import java.util.HashMap;");
        writer.println("import java.util.Map;");
        // The data bean is imported by its short name because buildComponent requires it to share
        // the generated class's package.
        writer.println("import " + packageName + "." + dataBeanShortClassName + ";");
        writer.println("import com.solbevex.core.arch.BizBeanDescriptor;");
        writer.println("import com.solbevex.core.arch.DataBean;");
        writer.println("import com.solbevex.core.arch.DataPacket;");
        writer.println("import com.solbevex.core.server.AppException;");

        writer.println("\n/**");
        writer.println(" * DO NOT MODIFY THIS FILE!");
        writer.println(" * This class was automatically generated");
        writer.println(" * by the BizBeanGenerator");
        writer.println(" * from " + descriptor.getClass());
        // The header embeds the current time, so each regeneration yields a different file even
        // when nothing else changed.
        writer.println(" * on " + new Date());
        writer.println(" * <p>");
        writer.println(" * Please use the BizBeanGenerator to regenerate");
        writer.println(" * this file if changes are necessary.");
        writer.println(" */");

        writer.print("abstract public class " + classname + " extends ");
        // BizObject adds transaction-context locking on top of BizBean; the descriptor chooses
        // which one the base class extends.
        if (descriptor.isBizObject()) {
            writer.print(BIZ_OBJECT_PATH + " ");
        }
        else {
            writer.print(BIZ_BEAN_PATH + " ");
        }
        writer.println(" {");

        writer.println("");

        // The case-insensitive TreeSet sorts constants alphabetically and also keeps only the
        // first of names differing just in case, e.g. "name" and "Name" produce one constant.
        Set propSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        for (Iterator i = descriptor.iteratePropertyNames(); i.hasNext();) {
            propSet.add(i.next());
        }
        for (Iterator i = propSet.iterator(); i.hasNext();) {
            String propName = (String) i.next();
            String propConstantName = getPropConstantName(propName);
            // The constant's value is the raw property name; only its identifier goes through
            // getPropConstantName.
            writer.println("    public static final String " + propConstantName + " = \"" + propName + "\";");
        }

        writer.println("");

        // Child constants follow in the descriptor's iteration order, not sorted, after the
        // property constants.
        for (Iterator i = descriptor.childDescriptorIterator(); i.hasNext();) {
            ManagedChildDescriptor childDesc = (ManagedChildDescriptor) i.next();
            String propName = childDesc.getName();
            String propConstantName = getPropConstantName(childDesc.getName());
            writer.println("    public static final String " + propConstantName + " = \"" + propName + "\";");
        }

        writer.println("");
        // These static maps are shared by every instance of the generated class and are handed out
        // by getGetterMethods and getSetterMethods below.
        writer.println("    protected static Map getterMethods = new HashMap();");
        writer.println("    protected static Map setterMethods = new HashMap();\n");
        // descPath is the descriptor's full class name, so that class must declare a static field
        // ME for the generated code to compile.
        writer.println("    protected static " + descPath + " theDescriptor = " + descPath + ".ME;\n");

        // Every generated scalar and indexed accessor delegates to this data bean; child beans are
        // held in separate fields.
        writer.println("    protected " + dataBeanShortClassName + " bean;\n");

        for (Iterator i = descriptor.childDescriptorIterator(); i.hasNext();) {
            ManagedChildDescriptor childDesc = (ManagedChildDescriptor) i.next();
            String propName = childDesc.getName();
            // Upper-cases only the first character, e.g. "address" becomes "Address"; an empty
            // name throws StringIndexOutOfBoundsException here.
            String upPropName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            String fullTypeName = childDesc.getJavaObjectName();
            writer.println("    protected " + fullTypeName + " " + propName + ";");
            // Each child gets a loaded flag that the generated setter sets and isChildLoaded
            // reads.
            writer.println("    protected boolean is" + upPropName + "Loaded;");
        }
        writer.println();

        // The no-argument constructor gives each instance its own fresh data bean, so bean is
        // non-null in both constructors.
        writer.println("    public " + classname + "() {");
        writer.println("        bean = new " + dataBeanShortClassName + "();");
        writer.println("    }\n");

        writer.println("    public " + classname + "(" + dataBeanShortClassName + " bean) {");
        writer.println("        if (bean == null) {");
        writer.println("            throw new NullPointerException(\"Cannot use a null data bean.\");");
        writer.println("        }");
        writer.println("        this.bean = bean;");
        writer.println("    }\n");

        writer.println("    public BizBeanDescriptor getDescriptor() {");
        writer.println("        return theDescriptor;");
        writer.println("    }\n");

        // getGetterMethods
        writer.println("    protected Map getGetterMethods() {");
        writer.println("        return getterMethods;");
        writer.println("    }\n");

        // getSetterMethods
        writer.println("    protected Map getSetterMethods() {");
        writer.println("        return setterMethods;");
        writer.println("    }\n");

        // getDataBean()
        writer.println("    public DataBean getDataBean() {");
        writer.println("        return bean;");
        writer.println("    }\n");

        // getKey()
        writer.println("    public Integer getKey() {");
        writer.println("        return bean.getKey();");
        writer.println("    }\n");

        writer.println("    public Object getUserKey() {");
        writer.println("        return bean.getUserKey();");
        writer.println("    }\n");

        // setBeanState()
        writer.println("    public void setBeanState(int state) {");
        writer.println("        bean.setBeanState(state);");
        writer.println("    }\n");

        // getBeanState()
        writer.println("    public int getBeanState() {");
        writer.println("        return bean.getBeanState();");
        writer.println("    }\n");

        // applyReturnPacketHook()
        writer.println("    public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {");
        for (Iterator i = descriptor.childDescriptorIterator(); i.hasNext();) {
            ManagedChildDescriptor childDesc = (ManagedChildDescriptor) i.next();
            String propName = childDesc.getName();
            // Only children that name a BizBean have applyReturnPacket forwarded, guarded so an
            // unset child is skipped.
            if (childDesc.getBizBeanName() != null) {
                writer.println("        if (" + propName + " != null) { ");
                writer.println("            " + propName + ".applyReturnPacket(dataPacket);");
                writer.println("        }");
            }
            else {
                writer.println("        // TODO: apply return packet for " + propName);
            }
        }
        writer.println("    }\n");

        // deepCloneChildren()
        writer.println("    public void deepCloneChildren(" + classname + " obj) {");
        for (Iterator i = descriptor.childDescriptorIterator(); i.hasNext();) {
            ManagedChildDescriptor childDesc = (ManagedChildDescriptor) i.next();
            String propName = childDesc.getName();
            String upPropName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            String objName = childDesc.getJavaObjectName();
            // java.util types go through CloneUtils.deepClone with a cast back; any other child
            // type is copied only when it implements DeepCloneable, otherwise obj's field is left
            // untouched.
            if (objName.startsWith("java.util.")) {
                writer.println("        if (" + propName + " != null) {");
                writer.println("            obj.set" + upPropName + "((" + objName + ")" +
                        CLONE_UTILS_PATH + ".deepClone(" + propName + "));");
            }
            else {
                writer.println("        if (" + propName + " != null && " + propName + " instanceof " + DEEP_CLONEABLE_PATH + ") {");
                // Copying through obj's setter also marks that child as loaded on the clone.
                writer.println("            obj.set" + upPropName + "((" + objName + ")(("
                        + DEEP_CLONEABLE_PATH + ")" + propName + ").deepClone());");
            }
            writer.println("        }");
        }
        writer.println("    }\n");

        // generate methods for accessing scalar properties
        for (Iterator i = descriptor.iterateScalarProperties(); i.hasNext();) {
            DataBeanProperty prop = (DataBeanProperty) i.next();
            String propName = prop.getName();
            String upPropName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            // getX()
            writer.println("    public " + prop.getJavaObjectName() + " get" + upPropName + "() {");
            writer.println("        return bean.get" + upPropName + "();");
            writer.println("    }\n");

            // setX()
            writer.println("    public void set" + upPropName + "(" + prop.getJavaObjectName() + " " + propName + ") {");
            writer.println("        bean.set" + upPropName + "(" + propName + ");");
            writer.println("    }\n");

            // setX(value, boolean)
            if (descriptor.getDataBeanDescriptor().isPropertyTracking()) {
                writer.println("    public void set" + upPropName + "(" + prop.getJavaObjectName() + " " + propName + ", boolean isTrackingChange) {");
                writer.println("        boolean beanLevelTracking = bean.getTrackPropertyChange();");
                writer.println("        bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);");
                writer.println("        set" + upPropName + "(" + propName + ");");
                writer.println("        bean.setTrackPropertyChange(beanLevelTracking);");
                writer.println("    }\n");
            }
        }

        // generate methods for accessing indexed properties
        for (Iterator i = descriptor.iterateIndexedProperties(); i.hasNext();) {
            IndexedProperty prop = (IndexedProperty) i.next();
            String propName = prop.getName();
            String upPropName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            String codeStrPath = CODE_STRING_PATH;
            // getX(int index)
            writer.println("    public " + codeStrPath + " get" + upPropName + "(int index) {");
            writer.println("        return bean.get" + upPropName + "(index);");
            writer.println("    }\n");

            // Read-only indexed properties get only the getter and the size method, no setters.
            if (prop.isWritable()) {
                // setX(int index, CodeString value)
                writer.println("    public void set" + upPropName + "(int index, " + codeStrPath + " value) {");
                writer.println("        bean.set" + upPropName + "(index, value);");
                writer.println("    }\n");

                // setX(int index, CodeString value, boolean isTrackingChange)
                if (descriptor.getDataBeanDescriptor().isPropertyTracking()) {
                    writer.println("    public void set" + upPropName + "(int index, " + codeStrPath + " value, boolean isTrackingChange) {");
                    writer.println("        boolean beanLevelTracking = bean.getTrackPropertyChange();");
                    writer.println("        bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);");
                    writer.println("        set" + upPropName + "(index, value);");
                    writer.println("        bean.setTrackPropertyChange(beanLevelTracking);");
                    writer.println("    }\n");
                }
            }

            // getXSize()
            writer.println("    public int get" + upPropName + "Size() {");
            writer.println("        return bean.get" + upPropName + "Size();");
            writer.println("    }\n");
        }

        // generate accessors for any child bizbeans
        for (Iterator i = descriptor.childDescriptorIterator(); i.hasNext();) {
            ManagedChildDescriptor childDesc = (ManagedChildDescriptor) i.next();
            String propName = childDesc.getName();
            String upPropName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            String fullTypeName = childDesc.getJavaObjectName();
            // getX()
            writer.println("    public " + fullTypeName + " get" + upPropName + "() {");
            writer.println("        return " + propName + ";");
            writer.println("    }\n");

            // setX(BizBeanChild)
            writer.println("    public void set" + upPropName + "(" + fullTypeName + " " + propName + ") {");
            writer.println("        this." + propName + " = " + propName + ";");
            writer.println("        this.is" + upPropName + "Loaded = true;");
            writer.println("    }\n");
        }

        // generate isChildLoaded(String)
        writer.println("    public boolean isChildLoaded(String childName) {");
        for (Iterator i = descriptor.childDescriptorIterator(); i.hasNext();) {
            ManagedChildDescriptor childDesc = (ManagedChildDescriptor) i.next();
            String propName = childDesc.getName();
            String upPropName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
            writer.println("        if (\"" + propName + "\".equals(childName)) {");
            writer.println("            return is" + upPropName + "Loaded;");
            writer.println("        }");
        }
        writer.println("        throw new IllegalArgumentException(\"Invalid childName: \" + childName);");
        writer.println("    }\n");

        writer.println("}");
        writer.close();
    }

    /**
     * Upper-cases a camelCase name, putting an underscore before each upper-case run or character
     * that is not lower-case, and before the last capital of a run when lower case follows; e.g.
     * "firstName" gives "FIRST_NAME", "URLPath" gives "URL_PATH", "addr2" gives "ADDR_2".
     */
    public static String getPropConstantName(String propName)
    {
        // converts a camelCase property name into an UPPER_CASE constant name
        StringBuffer constSB = new StringBuffer(propName.length() * 2);
        // Set after a character that is not lower-case, so later capitals in the same run are
        // appended with no underscore.
        boolean lastSeparator = false;
        for (int i = 0; i < propName.length(); i++) {
            char ch = propName.charAt(i);
            boolean isLowerCase = Character.isLowerCase(ch);
            if (isLowerCase || lastSeparator) {
                // Splits an acronym from the next word: in "URLPath" the P is followed by 'a', so
                // an underscore goes before P.
                if (!isLowerCase && i < propName.length() - 1 && Character.isLowerCase(propName.charAt(i + 1))) {
                    constSB.append('_');
                }
                constSB.append(Character.toUpperCase(ch));
                lastSeparator = !isLowerCase;
            }
            else {
                // A leading capital gets no underscore, so "Name" gives "NAME" rather than
                // "_NAME".
                if (i != 0) {
                    constSB.append('_');
                }
                constSB.append(ch);
                lastSeparator = true;
            }
        }
        return constSB.toString();
    }

    public static String getBaseBizBeanPackageName(BizBeanDescriptor bbDescriptor)
    {
        String fullPath = bbDescriptor.getClass().getName();
        // Throws StringIndexOutOfBoundsException for a class in the default package, because
        // lastIndexOf returns -1.
        return fullPath.substring(0, fullPath.lastIndexOf('.'));
    }

    public static String getBaseBizBeanClassName(BizBeanDescriptor bbDescriptor)
    {
        String fullPath = bbDescriptor.getClass().getName();
        String packageName = getBaseBizBeanPackageName(bbDescriptor);
        // Prefixes "Base" and cuts the last ten characters (the length of "Descriptor"), e.g.
        // "a.b.FooBizBeanDescriptor" gives "a.b.BaseFooBizBean"; the cut happens even when the
        // name lacks that suffix.
        return packageName + ".Base" + fullPath.substring(packageName.length() + 1, fullPath.length() - "Descriptor".length());
    }

    public static String getBaseBizBeanFileName(BizBeanDescriptor bbDescriptor)
    {
        String className = getBaseBizBeanClassName(bbDescriptor);
        // Turns the class name into a relative source path, e.g. "a/b/BaseFooBizBean.java", placed
        // under the base directory by callers.
        return className.replace('.', '/') + ".java";
    }

    public static String getBizBeanDescriptorFileName(BizBeanDescriptor bbDescriptor)
    {
        String className = bbDescriptor.getClass().getName();
        // Relative source path of the descriptor itself, which needsBuild uses for its timestamp
        // check.
        return className.replace('.', '/') + ".java";
    }

    public static void main(String[] args)
    {
        if (args.length < 1) {
            System.out.println("usage: java BizBeanGenerator <descriptor classname>");
            return;
        }
        // The named class must have a public static no-argument getInstance method, since invoke
        // is called with a null target; output goes under the current directory.
        try {
            // Load the specified descriptor class.
            Method meth = Class.forName(args[0]).getMethod("getInstance");
            BizBeanDescriptor descriptor = (BizBeanDescriptor) meth.invoke(null);
            buildComponent(".", descriptor);
        }
        catch (Exception e) {
            // Failures are only printed, and main still returns normally after them.
            e.printStackTrace();
        }
    }
}
