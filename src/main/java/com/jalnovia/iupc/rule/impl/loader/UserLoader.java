/*
 * Loads nothing: doLoad returns null, and getCacheKey ties the loader to the USER_INFOS cache
 * entry.
 */
package com.jalnovia.iupc.rule.impl.loader;

import com.jalnovia.iupc.rule.cache.CacheKey;
import com.jalnovia.iupc.rule.impl.DefaultLoader;

public class UserLoader extends DefaultLoader {

	@Override
	protected Object doLoad() throws Exception {
		return null;
	}

	@Override
	protected CacheKey getCacheKey() {
		return CacheKey.USER_INFOS;
	}
}
