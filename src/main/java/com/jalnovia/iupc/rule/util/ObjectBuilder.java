/*
 * Creates objects from a class name and fills their fields from a map by reflection. build
 * resolves the name through RuleCacheFacotry, falls back to Class.forName and caches the result,
 * checks it against the requested type, then calls the no-argument constructor. Given a non-empty
 * map, build hands the new instance to wrapDirectly, which writes every non-static field that
 * getAccessibleField collects from the class hierarchy. Failures are logged and come back as a
 * null result rather than an exception.
 */
package com.jalnovia.iupc.rule.util;

import com.jalnovia.iupc.rule.cache.RuleCacheFacotry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ObjectBuilder
{
    private static Logger LOG = Logger.getLogger(ObjectBuilder.class);

    /**
     * Instance fields with no matching key are set to null; static fields are left alone. A field
     * that cannot take its value, such as a primitive given null, is logged and skipped.
     */
    public static Object wrapDirectly(Object object, Map<String, Object> objectInfo)
    {
        // A null or empty map leaves the object untouched, so its fields keep their constructor
        // values.
        if ((object != null) && (objectInfo != null) && (objectInfo.size() > 0))
        {
            for (Field field : getAccessibleField(object.getClass()))
            {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                try
                {
                    field.set(object, objectInfo.get(field.getName()));
                }
                catch (Exception e)
                {
                    LOG.warn(String.format("设置[%s]的属性值异常.", field.getName()), e);
                }
            }
        }

        return object;
    }

    public static <T> T build(Class<T> target, String clazzName, Map<String, Object> objectInfo)
    {
        if (StringUtils.isNotBlank(clazzName))
        {
            // The cache is keyed by class name, so only the first build for a given name pays for
            // Class.forName.
            Class targetClass = RuleCacheFacotry.getCache(clazzName, Class.class);
            if (targetClass == null)
            {
                try
                {
                    targetClass = Class.forName(clazzName);

                    RuleCacheFacotry.cache(clazzName, targetClass);
                }
                catch (Exception e1)
                {
                    LOG.error(String.format("构建对象[%s]异常", clazzName), e1);

                    return null;
                }
            }

            // For example, asking for a Runnable with the name of a class that does not implement
            // it logs and returns null, instead of failing later with a cast error at the caller.
            if (!target.isAssignableFrom(targetClass))
            {
                LOG.error(String.format("[%s]无法转换成[%s]对象", clazzName, target.getSimpleName()));

                return null;
            }
            try
            {
                Constructor c = targetClass.getDeclaredConstructor();
                // setAccessible lets classes with a private no-argument constructor be built; a
                // class without such a constructor throws and ends in the null return below.
                c.setAccessible(true);
                Object o = c.newInstance();
                if ((objectInfo != null) && (objectInfo.size() > 0))
                {
                    return (T)wrapDirectly(o, objectInfo);
                }

                return (T)o;
            }
            catch (Exception e)
            {
                LOG.error(String.format("构建对象[%s]异常", clazzName), e);

                return null;
            }
        }

        return null;
    }

    public static <T> T build(Class<T> target, String clazzName)
    {
        return build(target, clazzName, null);
    }

    // Collects the declared fields of the class and its superclasses, excluding Object
    public static Field[] getAccessibleField(Class<?> clz)
    {
        List fields = new ArrayList();
        Class<?> currentClz = clz;
        do
            for (Field field : currentClz.getDeclaredFields()) {
                field.setAccessible(true);
                fields.add(field);
            }
        while ((currentClz = currentClz.getSuperclass()) != null && currentClz != Object.class);

        return (Field[])fields.toArray(new Field[fields.size()]);
    }

    public static boolean canFindClass(String clazz)
    {
        if (StringUtils.isNotBlank(clazz))
        {
            try
            {
                Class targetClass = RuleCacheFacotry.getCache(clazz, Class.class);
                // Checks the cache first; a name that is not cached is loaded here but not stored.
                if (targetClass == null)
                    Class.forName(clazz);

                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

        return false;
    }
}
