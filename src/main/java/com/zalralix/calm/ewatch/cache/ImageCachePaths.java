/*
 * Builds a cache path from basePath and the last segment of fileName: "/c" and "a/b.png" give
 * "/c/b.png".
 */
package com.zalralix.calm.ewatch.cache;

public class ImageCachePaths {
    public static String joinPath(String basePath, String fileName) {
	 return basePath + "/" + fileName.substring(fileName.lastIndexOf("/")+1, fileName.length());
    }
}
