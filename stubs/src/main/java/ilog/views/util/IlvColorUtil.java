package ilog.views.util;

import java.awt.Color;
import java.lang.reflect.Field;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * turns a color name ("#rrggbb", "rrggbb", "0xrrggbb" or a java.awt.Color constant name such as
 * "red") into a Color.
 */
public class IlvColorUtil {

    public static Color toColor(String name) {
        if (name == null) {
            return null;
        }
        String s = name.trim();
        try {
            if (s.startsWith("#")) {
                return new Color(Integer.parseInt(s.substring(1), 16));
            }
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return new Color(Integer.parseInt(s.substring(2), 16));
            }
            if (s.matches("[0-9a-fA-F]{6}")) {
                return new Color(Integer.parseInt(s, 16));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        try {
            Field f = Color.class.getField(s.toLowerCase());
            return (Color) f.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
