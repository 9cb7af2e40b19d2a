/*
 * Finds a method by name among the methods declared on the target's class and then on each
 * superclass in turn, checks that the arguments fit its parameter types, makes it accessible and
 * invokes it, so private and protected methods can be reached this way.
 */
package com.quavotia.oneoone.framework.resource.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a method that is declared (not necessarily public) on the class of an object or on one of
 * its superclasses.
 */
public class MethodReflectUtil {

    public static Object invokeDeclaredMethod(Object target, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (args == null)
            args = new Object[0];
        // Subclass declarations are searched before superclass ones, so an override is found
        // before the method it overrides, and the first method that fits wins.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (m.getName().equals(methodName) && accepts(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName + "()");
    }

    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null) {
                if (types[i].isPrimitive())
                    return false;
                continue;
            }
            // Primitive parameters are checked against their wrapper type because invoke unboxes,
            // so an Integer fits int but a Long does not.
            Class type = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
            if (!type.isInstance(args[i]))
                return false;
        }
        return true;
    }

    private static Class wrapper(Class primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return Character.class;
    }
}
