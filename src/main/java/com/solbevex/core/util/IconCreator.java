package com.solbevex.core.util;

import com.solbevex.core.gui.CLOptionPane;

import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class is used to make icons that have not been cached before.
 */
public class IconCreator {
    // icons stores already seen imageIcons for reuse
    private static Hashtable icons = new Hashtable(20);

    // Package qualified directory name where icons reside.
    private static final String ICON_SUBDIR = "images/";

    /**
     * Reads the icon from the specified file, uses the classloader from
     * com.solbevex.core.gui.CLScreenManagerFrame
     *
     * @param parent Container used as the parent of error dialogs.
     * @param gifFile Name of the icon file.
     */
    public static Icon createIcon(Container parent, String gifFile) {
        return createIcon(parent, gifFile, "com.solbevex.core.gui.CLScreenManagerFrame");

    }

    /**
     * Reads the icon from the specified file.
     *
     * @param parent Container used as the parent of error dialogs.
     * @param gifFile Name of the icon file.
     * @param className Class whose ClassLoader must be used to load the icons.
     */
    public static Icon createIcon(Container parent, String gifFile, String className) {
        // Icons are cached by file name, so a second call never reaches the class loader or shows
        // a dialog.
        Icon icon = (Icon) icons.get(gifFile);

        // Return it immediately if already been seen
        if (icon != null) {
            return icon;
        }

        byte[] buffer = null;

        final String [] messageArgs = new String[1];
        messageArgs[0] = gifFile;

        try {
            // Lookup the resource based on the class name.  This will use the ClassLoader
            // for the specified class.
            Class baseClass = Class.forName(className);

            // Resolved relative to the package of className, under its images subdirectory.
            InputStream resource = baseClass.getResourceAsStream(ICON_SUBDIR + gifFile);

            // The dialog does not stop the read; a null resource then fails when wrapped and read,
            // and the error path shows a second dialog.
            if (resource == null) {
                CLOptionPane.showMessageDialog(parent,
                    MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "MISSING_ICON_FILE"), messageArgs));
            }



            // read in icon data from file into buffer
            BufferedInputStream in = new BufferedInputStream(resource);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            buffer = new byte[1024];

            int n;

            // read returns -1 at end of stream, so any value above zero is data.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }

            in.close();
            out.flush();
            buffer = out.toByteArray();

            // An empty resource still produces and caches an icon from zero bytes.
            if (buffer.length == 0) {
                CLOptionPane.showMessageDialog(parent,
                    MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "MISSING_ICON_FILE"), messageArgs));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Execution continues after the dialog, so buffer may still be null or hold a partial
            // 1024-byte chunk when the icon is built.
            CLOptionPane.showMessageDialog(parent,
                MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "ERROR_RENDERING_IMAGE"), messageArgs));
        }

        // create new icon and add to Hashtable for reuse
        ImageIcon newIcon = new ImageIcon(buffer);

        // Failed loads are cached too, so the error dialog appears only once per file name.
        icons.put(gifFile, newIcon);
        return newIcon;
    }
}
