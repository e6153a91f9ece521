/*
 * Builds a one-line text dump of an object's public members marked with
 * ViewDebug.CapturedViewProperty. dump writes the class name, then captured fields as name=value
 * pairs separated by spaces, then captured no-argument methods as name()=value; entries.
 * Reflection lookups are cached per class in two static maps that are created on first use, so
 * each class is scanned once. Methods whose annotation sets retrieveReturn are not printed
 * themselves; instead their result is dumped recursively with the method name as prefix.
 */
package com.renvozo.library.optimus.sampler.util;

import android.view.ViewDebug;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class CapturedPropertyDumper {
    private static HashMap<Class<?>, Method[]> methodCache = null;
    private static HashMap<Class<?>, Field[]> fieldCache = null;

    public static String dump(Object view) {
        // view must be non-null, because getClass runs before the null checks in the helpers.
        final Class<?> klass = view.getClass();
        StringBuilder sb = new StringBuilder(klass.getName() + ": ");
        sb.append(dumpFields(view, klass, ""));
        sb.append(dumpMethods(view, klass, ""));
        return sb.toString();
    }

    private static Field[] getCapturedFields(Class<?> klass) {
        if (fieldCache == null) {
            fieldCache = new HashMap<Class<?>, Field[]>();
        }

        Field[] klassFields = fieldCache.get(klass);

        if (klassFields == null) {
            ArrayList<Field> fields = new ArrayList<Field>();
            // getFields returns public fields only, inherited ones included, so non-public
            // annotated fields are never captured.
            for (Field field : klass.getFields()) {
                if (field.isAnnotationPresent(ViewDebug.CapturedViewProperty.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            // An empty array is cached too, so a class with no captured fields is not rescanned.
            klassFields = new Field[fields.size()];
            fields.toArray(klassFields);
            fieldCache.put(klass, klassFields);
        }

        return klassFields;
    }

    private static String dumpFields(Object view, Class<?> klass, String prefix) {
        if (view == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder();
        for (Field field : getCapturedFields(klass)) {
            try {
                Object fieldValue = field.get(view);

                sb.append(prefix);
                sb.append(field.getName());

                sb.append("=");
                if (fieldValue != null) {
                    // Newlines become the two characters backslash and n so the dump stays on one
                    // line; a null value prints as null.
                    sb.append(fieldValue.toString().replace("\n", "\\n"));
                } else {
                    sb.append("null");
                }
                sb.append(' ');
            } catch (IllegalAccessException e) {
                // Skip fields that can't be read
            }
        }
        return sb.toString();
    }

    private static Method[] getCapturedMethods(Class<?> klass) {
        if (methodCache == null) {
            methodCache = new HashMap<>();
        }

        Method[] klassMethods = methodCache.get(klass);

        if (klassMethods == null) {
            final ArrayList<Method> methods = new ArrayList<>();
            for (Method method : klass.getMethods()) {
                // Only no-argument, non-void methods qualify, since they are invoked with no
                // arguments and their result is printed.
                if ((method.getParameterTypes().length == 0)
                        && method.isAnnotationPresent(ViewDebug.CapturedViewProperty.class)
                        && (method.getReturnType() != void.class)) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            klassMethods = new Method[methods.size()];
            methods.toArray(klassMethods);
            methodCache.put(klass, klassMethods);
        }

        return klassMethods;
    }

    private static String dumpMethods(Object view, Class<?> klass, String prefix) {
        if (view == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder();
        for (Method method : getCapturedMethods(klass)) {
            try {
                // An exception thrown inside the getter arrives as InvocationTargetException, and
                // that entry is skipped.
                Object methodValue = method.invoke(view, (Object[]) null);
                final Class<?> returnType = method.getReturnType();
                ViewDebug.CapturedViewProperty property = method.getAnnotation(ViewDebug.CapturedViewProperty.class);
                // With retrieveReturn set, the recursion uses the declared return type, not the
                // runtime class, and the prefix getName#. So getFoo returning an object with a
                // captured getBar yields getFoo#getBar()=5; and a null result adds the text null.
                if (property.retrieveReturn()) {
                    // dump the returned object's captured methods, prefixed with this method's name
                    sb.append(dumpMethods(methodValue, returnType, method.getName() + "#"));
                } else {
                    sb.append(prefix);
                    sb.append(method.getName());
                    sb.append("()");
                    sb.append("=");
                    if (methodValue != null) {
                        final String value = methodValue.toString().replace("\n", "\\n");
                        sb.append(value);
                    } else {
                        sb.append("null");
                    }
                    sb.append("; ");
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Skip methods that can't be invoked
            }
        }
        return sb.toString();
    }
}
