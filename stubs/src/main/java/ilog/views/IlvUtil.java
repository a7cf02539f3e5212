package ilog.views;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * library-wide helpers. The stand-in has no licence mechanism of its own: the key given is
 * only recorded.
 */
public class IlvUtil {

    private static String registeredKey;

    public static void registerKey(String key) {
        registeredKey = key;
    }

    public static String getRegisteredKey() {
        return registeredKey;
    }
}
