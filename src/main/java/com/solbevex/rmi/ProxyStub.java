/*
 * Acts as the invocation handler behind a dynamic proxy stub: Object methods are answered by the
 * stub itself, and every other call goes to the two-argument invoke with the encoded method
 * signature and its arguments.
 */
package com.solbevex.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The stub of an exported object whose class has no <code>_Stub</code>: a dynamic proxy of its
 * remote interfaces that sends each call with the signature of the called method.
 */
final class ProxyStub extends RemoteStub implements InvocationHandler {

    private static final long serialVersionUID = 1L;

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            String name = method.getName();
            if (name.equals("equals")) {
                Object other = args[0];
                // A proxy passed to equals is replaced by its handler, so two proxies whose stubs
                // are equal compare equal.
                if (other != null && java.lang.reflect.Proxy.isProxyClass(other.getClass())) {
                    other = java.lang.reflect.Proxy.getInvocationHandler(other);
                }
                return Boolean.valueOf(equals(other));
            } else if (name.equals("hashCode")) {
                return new Integer(hashCode());
            }
            // The only other Object method a proxy forwards is toString, answered with the stub's
            // own string.
            return toString();
        }
        try {
            // A proxy passes null args for a no-argument method, so an empty array is sent
            // instead.
            return invoke(Signature.encode(method), args == null ? new Object[0] : args);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Error ex) {
            throw ex;
        } catch (Throwable ex) {
            // Checked exceptions the called method declares are rethrown unchanged; any other is
            // wrapped in UnexpectedException.
            Class[] declared = method.getExceptionTypes();
            for (int i = 0; i < declared.length; i++) {
                if (declared[i].isInstance(ex)) {
                    throw ex;
                }
            }
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }
}
