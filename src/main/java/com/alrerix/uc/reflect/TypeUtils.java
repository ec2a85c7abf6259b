/*
 * Reflection helpers: toRawClass strips type arguments to get a Class, and isSimpleType checks a
 * Class against primitives, String, the eight wrapper types and Void.
 */
package com.alrerix.uc.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    public static Class<?> toRawClass(Type type) {
        // Loops because getRawType returns a Type, not a Class. For List<String>, the first pass
        // sets type to List.class and the second pass returns it. Any other kind of Type, such as
        // a type variable, wildcard or generic array type, throws IllegalArgumentException.
        while (true) {
            if (type instanceof Class) {
                return (Class<?>) type;
            } else if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
    }


    /**
     * 是否为基本类型、其包装类型、String 或 Void
     *
     * @param clazz clazz
     * @return boolean
     */
    public static boolean isSimpleType(Class<?> clazz) {
        // isPrimitive is also true for void.class, so both void and Void count as simple. A null
        // argument throws NullPointerException here.
        if (clazz.isPrimitive()) {
            return true;
        } else if (clazz.equals(String.class)) {
            return true;
        } else if (clazz.equals(Integer.class)) {
            return true;
        } else if (clazz.equals(Long.class)) {
            return true;
        } else if (clazz.equals(Double.class)) {
            return true;
        } else if (clazz.equals(Float.class)) {
            return true;
        } else if (clazz.equals(Boolean.class)) {
            return true;
        } else if (clazz.equals(Short.class)) {
            return true;
        } else if (clazz.equals(Character.class)) {
            return true;
        } else if (clazz.equals(Byte.class)) {
            return true;
        } else if (clazz.equals(Void.class)) {
            return true;
        }
        return false;
    }
}
