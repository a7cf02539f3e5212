package com.solbevex.rmi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The method signature strings that stubs send, such as
 * <code>lockShared(Ljava.lang.String;ILjava.sql.Timestamp;Ljava.lang.Integer;&amp;0;)V</code>.
 * <p>
 * Each type is a token: a primitive letter (I, Z, J, D, F, B, C, S, V), <code>Lname;</code> for
 * a class, and <code>[</code> before the token of the component for an array. Every token,
 * parameters first and then the return type, takes the next index from 0; a class or an array
 * of classes met again is written <code>&amp;N;</code>, N being the index where it first stood.
 */
final class Signature {

    private final String name;

    private final String[] parameters;

    private final String returnType;

    /**
     * parameters and returnType hold tokens whose back-references are already resolved.
     */
    private Signature(String name, String[] parameters, String returnType) {
        this.name = name;
        this.parameters = parameters;
        this.returnType = returnType;
    }

    String getName() {
        return name;
    }

    String[] getParameters() {
        return parameters;
    }

    String getReturnType() {
        return returnType;
    }

    /**
     * Writes the signature of the method, back-references included.
     */
    static String encode(Method method) {
        // Example: void copy(String a, String b, int n) gives "copy(Ljava.lang.String;&0;I)V".
        // String takes index 0, its repeat at index 1 becomes &0;, int takes 2 and void takes 3.
        StringBuffer buf = new StringBuffer(method.getName()).append('(');
        List seen = new ArrayList();
        Class[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            appendToken(buf, types[i], seen);
        }
        buf.append(')');
        appendToken(buf, method.getReturnType(), seen);
        return buf.toString();
    }

    private static void appendToken(StringBuffer buf, Class type, List seen) {
        String token = token(type);
        int first = seen.indexOf(token);
        if (first >= 0 && isObjectToken(token)) {
            buf.append('&').append(first).append(';');
        } else {
            buf.append(token);
        }
        // The token is added even when it was written as a back-reference, so each index equals
        // the token's position among parameters and return type.
        seen.add(token);
    }

    /**
     * Returns the token of a type, without back-references.
     */
    static String token(Class type) {
        // Arrays recurse: int[][] gives "[[I" and String[] gives "[Ljava.lang.String;".
        if (type.isArray()) {
            return "[" + token(type.getComponentType());
        }
        if (!type.isPrimitive()) {
            // getName separates packages with dots, not slashes, and nested classes with '$'.
            return "L" + type.getName() + ";";
        }
        if (type == Integer.TYPE) {
            return "I";
        } else if (type == Boolean.TYPE) {
            return "Z";
        } else if (type == Long.TYPE) {
            return "J";
        } else if (type == Double.TYPE) {
            return "D";
        } else if (type == Float.TYPE) {
            return "F";
        } else if (type == Byte.TYPE) {
            return "B";
        } else if (type == Character.TYPE) {
            return "C";
        } else if (type == Short.TYPE) {
            return "S";
        }
        // Every other primitive is tested above, so only void reaches this line.
        return "V";
    }

    private static boolean isObjectToken(String token) {
        // True for class tokens and arrays of classes, which are the only tokens ending in ';'.
        return token.charAt(token.length() - 1) == ';';
    }

    /**
     * Reads a signature string, replacing each back-reference by the token it repeats.
     *
     * @throws IllegalArgumentException if the string is not a signature
     */
    static Signature parse(String signature) {
        // open must be above 0 so the name is not empty. close is the last ')', so the return
        // token cannot contain one.
        int open = signature.indexOf('(');
        int close = signature.lastIndexOf(')');
        if (open <= 0 || close < open) {
            throw new IllegalArgumentException("Malformed method signature: " + signature);
        }
        List tokens = new ArrayList();
        int pos = open + 1;
        // A token that runs past close, such as an L token whose ';' lies beyond it, leaves pos
        // past close; the check below rejects that.
        while (pos < close) {
            pos = readToken(signature, pos, tokens);
        }
        int parameterCount = tokens.size();
        int end = close + 1;
        // The return token is read only when text follows ')'. The size check below makes it
        // required.
        if (end < signature.length()) {
            end = readToken(signature, end, tokens);
        }
        // The parameters must end exactly at ')', the return token must end exactly at the end of
        // the string, and there must be exactly one return token.
        if (pos != close || end != signature.length() || tokens.size() != parameterCount + 1) {
            throw new IllegalArgumentException("Malformed method signature: " + signature);
        }
        String[] parameters = (String[]) tokens.subList(0, parameterCount).toArray(new String[parameterCount]);
        return new Signature(signature.substring(0, open), parameters, (String) tokens.get(parameterCount));
    }

    /**
     * Leading '[' are prefixed to the resolved token. "[&0;" with token 0 "Ljava.lang.String;"
     * becomes "[Ljava.lang.String;".
     */
    private static int readToken(String s, int pos, List tokens) {
        StringBuffer dims = new StringBuffer();
        while (pos < s.length() && s.charAt(pos) == '[') {
            dims.append('[');
            pos++;
        }
        if (pos >= s.length()) {
            throw new IllegalArgumentException("Malformed method signature: " + s);
        }
        char c = s.charAt(pos);
        String token;
        if (c == 'L' || c == '&') {
            // For '&', the text up to ';' must be a decimal index.
            int semi = s.indexOf(';', pos);
            if (semi < 0) {
                throw new IllegalArgumentException("Malformed method signature: " + s);
            }
            if (c == 'L') {
                token = s.substring(pos, semi + 1);
            } else {
                int index;
                try {
                    index = Integer.parseInt(s.substring(pos + 1, semi));
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Malformed method signature: " + s);
                }
                // Only earlier tokens can be referenced, so "&0;" as the first token is rejected.
                if (index < 0 || index >= tokens.size()) {
                    throw new IllegalArgumentException("Back-reference &" + index + " out of range in " + s);
                }
                token = (String) tokens.get(index);
            }
            pos = semi + 1;
        } else if ("IZJDFBCSV".indexOf(c) >= 0) {
            token = String.valueOf(c);
            pos++;
        } else {
            throw new IllegalArgumentException("Malformed method signature: " + s);
        }
        tokens.add(dims + token);
        return pos;
    }

    /**
     * Whether the method has this signature's name and parameter types.
     */
    boolean matches(Method method) {
        // Only the name and the parameter tokens are compared; the return type is ignored.
        if (!method.getName().equals(name)) {
            return false;
        }
        Class[] types = method.getParameterTypes();
        if (types.length != parameters.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!token(types[i]).equals(parameters[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the method of the class that the signature names: first among the methods of the
     * class's remote interfaces, then among its other public methods (not those of Object).
     */
    static Method find(Class type, String signature) throws NoSuchMethodException {
        // The lock is held while a class is looked up, so concurrent finds wait for each other.
        // The cache is keyed by class, then by signature string.
        synchronized (CACHE) {
            Map methods = (Map) CACHE.get(type);
            if (methods == null) {
                methods = new HashMap();
                CACHE.put(type, methods);
            }
            Method method = (Method) methods.get(signature);
            // A failed lookup throws before put, so nothing is cached for it and the next find
            // tries again.
            if (method == null) {
                method = lookup(type, signature);
                methods.put(signature, method);
            }
            return method;
        }
    }

    private static final Map CACHE = new java.util.WeakHashMap();

    private static Method lookup(Class type, String signature) throws NoSuchMethodException {
        Signature sig;
        try {
            sig = parse(signature);
        } catch (IllegalArgumentException ex) {
            throw new NoSuchMethodException(ex.getMessage());
        }
        // getMethods returns only public methods, inherited ones included.
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class owner = methods[i].getDeclaringClass();
            // Methods declared by a Remote interface are tried first. Among several matches in one
            // pass, the first one in getMethods order wins.
            if (owner.isInterface() && Remote.class.isAssignableFrom(owner) && sig.matches(methods[i])) {
                return accessible(type, methods[i]);
            }
        }
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getDeclaringClass() != Object.class && sig.matches(methods[i])) {
                return accessible(type, methods[i]);
            }
        }
        throw new NoSuchMethodException(type.getName() + " has no remote method " + signature);
    }

    private static Method accessible(Class type, Method method) {
        // Methods reached through a non-public class are made accessible so that a reflective call
        // can reach them.
        if (!java.lang.reflect.Modifier.isPublic(type.getModifiers())
                || !java.lang.reflect.Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            try {
                method.setAccessible(true);
            } catch (RuntimeException ex) {
                // left as is: the call reports the access error
            }
        }
        return method;
    }
}
