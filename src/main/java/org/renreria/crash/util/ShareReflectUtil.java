/*
 * Finds a method by exact name and parameter types, searching the class and then each superclass
 * in turn, and returns the first match already made accessible.
 */
package org.renreria.crash.util;

import java.lang.reflect.Method;

public class ShareReflectUtil {

    /**
     * 在类及其父类中查找方法，并设为可访问
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Only the superclass chain is walked, so interfaces are not searched. The most derived
        // declaration wins, and when the chain ends without a match the loop falls through to the
        // throw.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 继续找父类
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + clazz);
    }
}
