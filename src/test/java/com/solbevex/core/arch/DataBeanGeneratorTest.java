/*
 * Runs DataBeanGenerator.buildBean over GenItemDataBeanDescriptor into a temporary source tree and
 * checks the generated Java source by substring. It also checks that a descriptor whose class name
 * yields no bean name is refused. The generated file is looked for in the descriptor's package
 * folder under the given root, so the test makes that folder first and deletes the whole tree
 * afterwards.
 */
package com.solbevex.core.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * A DataBeanGenerator run on a small descriptor.
 */
public class DataBeanGeneratorTest {

    @Test
    public void generatesTheBeanClassOfTheDescriptor() throws Exception {
        // createTempFile reserves a unique name; deleting the file frees that name so it can be
        // used as a directory.
        File dir = File.createTempFile("beans", "");
        dir.delete();
        File pkg = new File(dir, "com/solbevex/core/arch");
        // mkdirs returns false if the folders could not be made, which fails the test before the
        // generator runs.
        assertTrue(pkg.mkdirs());
        try {
            DataBeanGenerator.buildBean(dir.getPath(), GenItemDataBeanDescriptor.ME);
            File bean = new File(pkg, "GenItemDataBean.java");
            assertTrue(bean.exists());
            String source = read(bean);
            assertTrue(source.startsWith("package com.solbevex.core.arch;"));
            assertTrue(source.indexOf("public class GenItemDataBean extends DataBean") >= 0);
            assertTrue(source.indexOf("public void applyReturnPacket(DataBeanReturnPacket packet) {") >= 0);
            // the key and the creation fields are taken only by a new bean
            assertTrue(source.indexOf("if (getBeanState() == BeanState.NEW) {") >= 0);
            assertTrue(source.indexOf("itemId = packet.getPrimaryKey();") >= 0);
            assertTrue(source.indexOf("lastUpdateDate = packet.getTimestamp();") >= 0);
            // typed fields, one per property
            assertTrue(source.indexOf("java.lang.String itemName") >= 0 || source.indexOf("String itemName") >= 0);
            assertTrue(source.indexOf("Boolean enabled") >= 0);
            assertTrue(source.indexOf("CodeString owner") >= 0);
            // The bean class name is the descriptor's package plus its simple name without the
            // Descriptor suffix: GenItemDataBeanDescriptor becomes
            // com.solbevex.core.arch.GenItemDataBean.
            assertEquals("com.solbevex.core.arch.GenItemDataBean", DataBeanGenerator.getDataBeanClassName(GenItemDataBeanDescriptor.ME));
        } finally {
            delete(dir);
        }
    }

    @Test
    public void descriptorsMustBeNamedAfterTheirBean() throws Exception {
        try {
            // An anonymous subclass is named after the test class, for example
            // DataBeanGeneratorTest$1, so no bean name can be derived and buildBean must throw
            // IllegalArgumentException; the temp dir only serves as the root.
            DataBeanGenerator.buildBean(System.getProperty("java.io.tmpdir"), new DataBeanDescriptor() {
            });
            fail();
        } catch (IllegalArgumentException ex) {
            // expected
        }
    }

    private static String read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            // read may return fewer bytes than asked, so the loop resumes at offset n until the
            // buffer sized to the file length is full.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                n += in.read(data, n, data.length - n);
            }
            return new String(data, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Deletes depth first so each folder is empty before its own delete; listFiles returns null
     * for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
