package com.jalnovia.iupc.rule.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 缓存管理
 */
public final class RuleCacheFacotry<T> {
	private static final ConcurrentHashMap<Object, RuleCacheFacotry<?>> factories = new ConcurrentHashMap<Object, RuleCacheFacotry<?>>();

	/**
	 * Each value class gets its own map, starting at capacity 1024.
	 */
	private ConcurrentHashMap<String, T> cache = new ConcurrentHashMap<String, T>(1024);

	/**
	 * 通过key获得一个缓存数据
	 * 
	 * @param {String}key 缓存key
	 * @param {R extends
	 *            Object}R 表示该方法为泛型方法
	 * @param {Class<R>}clazz
	 *            表示传进来的参数类型,这样表示的好处就是可以做强制类型转化
	 * @return {R}
	 */
	@SuppressWarnings("unchecked")
	public static <R> R getCache(String key,Class<R> clazz) {
		// This looks up by the exact class given, creating an empty cache for an unseen class. A
		// null clazz returns null.
		RuleCacheFacotry<R>  facotry = getFacotry(clazz);
		if(facotry == null) return null;
		return (R)facotry.cache.get(key);
	}

	/**
	 * 设置缓存
	 * 
	 * @param {String}key 缓存key
	 * @param {R}
	 *            value 缓存数据
	 */
	@SuppressWarnings("unchecked")
	public static <R> void cache(String key, R value){
		// A blank key or a null value is rejected before any cache is touched.
		if(StringUtils.isBlank(key)||value == null)
			throw new IllegalArgumentException("key or value is illegal,please check.");
		
		// The factory is chosen by the value's runtime class, so reads must pass that exact class.
		// For example, caching an ArrayList and then calling getCache(key, List.class) returns
		// null.
		RuleCacheFacotry<R>  facotry = getFacotry((Class<R>)value.getClass());
		if(facotry == null) return;
		facotry.cache.put(key, value);
		
	}

	@SuppressWarnings("unchecked")
	private static <R> RuleCacheFacotry<R> getFacotry(Class<R> clazz) {
		if (clazz == null)
			return null;
		RuleCacheFacotry<R> facotry = (RuleCacheFacotry<R>) factories.get(clazz);
		if (facotry == null) {
			// The lock is the Class object itself, so creation is serialised per value type only.
			synchronized (clazz) {
				// re-check under the lock so concurrent callers share one factory
				facotry = (RuleCacheFacotry<R>) factories.get(clazz);
				if (facotry == null) {
					facotry = new RuleCacheFacotry<R>();
					factories.put(clazz, facotry);
				}
			}
		}
		return facotry;
	}
}
