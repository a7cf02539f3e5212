package com.solbevex.wf.draw;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.IconCreator;
import com.solbevex.wf.bean.Workflow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads and caches icons, falling back to a default icon when needed.
 */

public class IconFactory {

    /**
     * cache of loaded icons, keyed by icon name
     */
    private Hashtable iconCache = new Hashtable(10);
    /**
     * singleton to store the default icon factory */
    private static IconFactory defaultIconFactory =
        new IconFactory();

    public IconFactory() {
        preloadIcons();
    }
    protected void preloadInternalIcon(
        String iconName) {
        Icon icon = loadInternalIcon(iconName);
        if (icon != null)
            storeInCache(iconName, icon);
    }
    public void clearCache() {
        iconCache = new Hashtable(10);
        preloadIcons();
    }

	/**
     * You might want to implement this method to preload certain
     * internal icons, so that they don't have to be loaded
     * again. */
    protected void preloadIcons() {
    }
    public boolean isCached(String iconName) {
        return getFromCache(iconName) != null;
    }
    /**
     * Load an internal icon, described by the icon name.
     * The result is not stored in the cache; use
     * preloadInternalIcon for that.
     */
    public Icon loadInternalIcon(String iconName) {
        // The result can be null; callers check for that.
        return IconCreator.createIcon(null, iconName, getClass().getName());

    }
    /**
     * @see #loadIcon(String,String,boolean)
     */
    public Icon loadIcon(String iconName, String defaultIcon) {
        return loadIcon(iconName, defaultIcon, true);
    }
    /**
     * Only .gif and .jpg names, matched case-sensitively, are looked up on the server.
     */
    public boolean isValidIconName(String iconName) {
        return iconName != null
            && (iconName.endsWith(".gif") || iconName.endsWith(".jpg"));
    }

    /**
     * Loads an image */
    public Icon loadIcon(String iconName, boolean useCache) {
        Icon icon = null;
        if (useCache) {
            icon = getFromCache(iconName);
            if (icon != null)
                return icon;
        }
        try {
            byte[] imageData = Workflow.getImageIconData(iconName, null);
            if (imageData == null)
                return null;

            icon = new ImageIcon(imageData);
            // The null check can never be true after a constructor; the width and height tests
            // reject data that did not decode.
            if (icon == null
                || icon.getIconWidth() <= 0
                || icon.getIconHeight() <= 0)
                return null;
            storeInCache(iconName, icon);
            return icon;
        } catch (AppException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * stores an icon in the cache
     */
    protected void storeInCache(String iconName, Icon icon) {
        iconCache.put(iconName, icon);
    }

    /**
     * returns the cached icon for the given name, or null
     */
    protected Icon getFromCache(String iconName) {
        return (Icon) iconCache.get(iconName);
    }

    /**
     * loads an icon, falling back to the default icon */
    public Icon loadIcon(
        String iconName,
        String defaultIcon,
        boolean useCache) {
        // Fallback order: the named icon, then defaultIcon from the server, then the internal icon
        // of that name, then a 10x10 outline. The outline placeholder is never cached.
        Icon icon = null;
        if (isValidIconName(iconName)) {
            icon = loadIcon(iconName, useCache);
            if (icon != null)
                return icon;
        }
        // The name check is skipped here, so defaultIcon is fetched whatever its extension.
        icon = loadIcon(defaultIcon, useCache);
        if (icon != null) {
            storeInCache(defaultIcon, icon);
            return icon;
        }
        icon = loadInternalIcon(defaultIcon);
        if (icon != null) {
            storeInCache(defaultIcon, icon);
            return icon;
        }
        // return a 10x10 placeholder icon
        return new Icon() {
            public int getIconWidth() {
                return 10;
            }
            public int getIconHeight() {
                return 10;
            }
            public void paintIcon(
                Component c,
                Graphics g,
                int x,
                int y) {
                g.setColor(Color.white);
                g.drawRect(x, y, 10, 10);
            }
        };

    }

    /**
     * returns the shared icon-factory 
     */
    public static IconFactory getDefaultIconFactory() {
        return defaultIconFactory;
    }

}
