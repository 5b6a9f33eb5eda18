/*
 * Merges one bean's property values into another bean of the same class through the JavaBeans
 * getters and setters found by PropertyDescriptor. Each selected field is read from both beans,
 * and the origin's value wins unless it is null, in which case the destination keeps its own
 * value. One overload merges only the fields named in a given set, and the other merges every
 * non-static field except one named "record".
 */
package com.solretec.pub.conf2.utils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class BeanUtils {
    /**
     * 复制对象属性值
     * 
     * @param dest
     *            目标对象
     * @param orig
     *            源对象
     * @param record
     *            源对象属性名集合
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static void unionCopyProperties(Object dest, Object orig, Set<String> record)
            throws IllegalAccessException, InvocationTargetException, IllegalArgumentException,
            IntrospectionException {
        if (dest == null) {
            throw new IllegalArgumentException("No destination bean specified");
        }
        if (orig == null) {
            throw new IllegalArgumentException("No origin bean specified");
        }

        // A null name set is replaced by an empty one, so no field matches and the destination is
        // left unchanged instead of throwing.
        if (record == null) {
            record = new HashSet<String>();
        }

        Class<?> destClass = dest.getClass();
        Class<?> origClass = orig.getClass();
        // Compares runtime class names, so a subclass instance paired with an instance of its
        // parent class is rejected even though they share properties.
        if (!destClass.getName().equals(origClass.getName())) {
            throw new IllegalArgumentException("Two objects of different types");
        }

        // getDeclaredFields lists only fields declared on this exact class, so properties
        // inherited from a superclass are never merged.
        Field[] fields = origClass.getDeclaredFields();
        for (Field field : fields) {
            // Example: with record {"name"}, origin name null and destination name "a", the
            // destination keeps "a"; with origin name "b" it becomes "b".
            if (record.contains(field.getName())) {
                Object origValue = getPropertyValueByObj(orig, field);
                Object destValue = getPropertyValueByObj(dest, field);

                Object value = unionCopyProperty(destValue, origValue);

                setPropertyValue(dest, field, value);
            }
        }
    }

    /**
     * Same merge as the set-based overload, but the fields are chosen by name and modifier instead
     * of by a caller-supplied set.
     */
    public static void unionCopyProperties(Object dest, Object orig)
            throws IllegalAccessException, InvocationTargetException, IllegalArgumentException,
            IntrospectionException {
        if (dest == null) {
            throw new IllegalArgumentException("No destination bean specified");
        }
        if (orig == null) {
            throw new IllegalArgumentException("No origin bean specified");
        }

        Class<?> destClass = dest.getClass();
        Class<?> origClass = orig.getClass();
        if (!destClass.getName().equals(origClass.getName())) {
            throw new IllegalArgumentException("Two objects of different types");
        }

        Field[] fields = origClass.getDeclaredFields();
        for (Field field : fields) {
            // Every field except one named "record" and static ones (constants, no bean property)
            // is merged, so those keep their destination value.
            if (!field.getName().equals("record") && !Modifier.isStatic(field.getModifiers())) {
                Object origValue = getPropertyValueByObj(orig, field);
                Object destValue = getPropertyValueByObj(dest, field);

                Object value = unionCopyProperty(destValue, origValue);

                setPropertyValue(dest, field, value);
            }
        }
    }

    /**
     * 设置对象属性值
     * 
     * @param obj
     *            操作对象
     * @param field
     *            属性对象
     * @param value
     *            操作值
     * @throws IntrospectionException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static void setPropertyValue(Object obj, Field field, Object value)
            throws IntrospectionException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // Building the descriptor from the field name throws IntrospectionException when the class
        // lacks a matching getter or setter, so every merged field needs both accessors.
        PropertyDescriptor pd = new PropertyDescriptor(field.getName(), obj.getClass());
        Method method = pd.getWriteMethod();
        method.invoke(obj, value);
    }

    /**
     * 复制对象属性值策略
     * 
     * @param destValue
     *            目标对象值
     * @param origValue
     *            原所有值
     * @return 操作值
     */
    private static Object unionCopyProperty(Object destValue, Object origValue) {
        // Example: destination "x" and origin "y" gives "y"; destination "x" and origin null gives
        // "x". Because null never overwrites, a merge cannot clear a destination property.
        Object obj = null;
        if (null != origValue) {
            obj = origValue;
        } else {
            obj = destValue;
        }
        return obj;
    }

    /**
     * 获取对象属性值
     * 
     * @param obj
     *            操作对象
     * @param field
     *            属性
     * @throws IntrospectionException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static Object getPropertyValueByObj(Object obj, Field field)
            throws IntrospectionException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        if (field.getName().equals("isTranscation")) {
            System.out.println("isTranscation");
        }
        // The descriptor accepts an "is" getter for boolean properties as well as a "get" getter.
        PropertyDescriptor pd = new PropertyDescriptor(field.getName(), obj.getClass());
        Method getMethod = pd.getReadMethod();
        // Primitive values come back boxed and so are never null, which means primitive fields
        // from the origin always overwrite the destination.
        return getMethod.invoke(obj);
    }
}
