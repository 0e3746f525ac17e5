/*
 * Accepts only names beginning with "cache_", the prefix buildFileName gives every cache entry
 * file.
 */
package com.zalralix.calm.ewatch.cache;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("cache_");
	}

}
