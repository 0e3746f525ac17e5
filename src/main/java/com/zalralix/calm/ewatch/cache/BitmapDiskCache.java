package com.zalralix.calm.ewatch.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disk cache that keeps one file per key in one directory and evicts least recently used entries
 * once more than 64 entries or more than maxBytes bytes are tracked.
 */
public class BitmapDiskCache {

	/** 
	 * A filter definition used to identify cache files associated with this cache.
	 */
	private static final FilenameFilter cacheFileFilter = new CacheFileFilter();
	
	/**
	 * Parent directory for cache.
	 */
	private final File directory;
	
	/**
	 * Maximum number of entries permitted in cache.
	 */
	private final int maxEntries = 64;
	
	/**
	 * Maximum total bytes used by bitmap entries.
	 */
	private long maxBytes = 1024 * 1024 * 5;
	
	/** 
	 * Compression format for the bitmaps.
	 */
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	
	/** 
	 * Compression rate. Use 0-100. 0 meaning compress for small size, 100 meaning compress for max quality.
	 */
	private int quality = 50;
	
	/**
	 * Buffer size used when writing a bitmap to its file.
	 */
	private final int bufferSize = 1024 * 4;
	
	/**
	 * Tracker for existing entries in access order; key is the cache key, value is the filename.
	 */
	private final Map entries = Collections.synchronizedMap(new LinkedHashMap(32, 0.75f, true));
	
	/** Number of entries in this cache. */
	private int entryCount = 0;
	
	/** Total number of bytes used by bitmap entries. */
	private int totalBytes = 0;
	
	/** 
	 * Constructs a new disk cache.
	 * 
	 * @param directory The directory where item files will be written.
	 * @param maxBytes Maximum total bytes used by bitmap entries.
	 */
	private BitmapDiskCache(File directory, long maxBytes)
	{
		this.directory = directory;
		this.maxBytes = maxBytes;
	}
	
	/**
	 * Creates a cache in the given directory, or returns null if the directory is not writable.
	 */
	public static BitmapDiskCache create(Context context, File directory, long maxBytes)
	{
		// mkdir creates only the last path component, so if the parent is missing the directory
		// check below fails and null is returned.
		BitmapDiskCache instance = null;
		
		if( !directory.exists() ) {
			directory.mkdir();
		}
		
		if( directory.isDirectory() && directory.canWrite())
		{
			instance = new BitmapDiskCache(directory, maxBytes);
		}
		
		return instance;
	}
	
	/**
	 * Adds the specified bitmap to the cache. If a bitmap already exists with the provided key, nothing is done.
	 */
	public void put(String key, Bitmap bitmap)
	{
		// Locking the map itself keeps lookup, write, record and trim as one step, and covers the
		// iteration in trimToSize, which a synchronized map does not guard on its own.
		synchronized(entries) {
		
			Object entry = entries.get(key);
		
			if( entry == null)
			{
				try {
					// Keys that differ only in '*' characters map to the same file.
					String filename = buildFileName(this.directory, key);
					
					// Write the bitmap to file; check if an entry was created.
					if( this.compressToFile(bitmap, filename))
					{
						// Track the file so we can lookup it up later and count entries.
						this.recordEntry(key, filename);
		
						// Trimming runs after recording, so the new entry counts toward the
						// limits; being the newest in access order, it is evicted last.
						this.trimToSize();
					}
					
				} catch(FileNotFoundException e) {
					
				} catch(IOException e) {
					
				}
			}

		}
	}
	
	/**
	 * Records an entry in the map and updates the entry count and byte total.
	 */
	private void recordEntry(String key, String filename)
	{
		this.entries.put(key, filename);
		this.entryCount = this.entries.size();
		// The size is read from disk after the write; a 300,000-byte file adds 300,000 to the
		// total.
		this.totalBytes += new File(filename).length();
	}
	
	/** 
	 * Unsets/removes old and unused files from the file system.
	 */
	private void trimToSize()
	{
				
		/*
		 * Defines how many times the unset method should be allowed to run.
		 * This is a safety limit in the event of something keeping files
		 * locked or not deleted. It is not guaranteed to clear all additional
		 * files over the maximums.
		 */
		int safety = 0;
		
		// At most four evictions per call; with the default of 1024 * 1024 * 5 the byte limit is
		// 5,242,880.
		while( safety < 4 && (this.entryCount > this.maxEntries || this.totalBytes > this.maxBytes))
		{
			// Find the oldest reference in the entry store.
			Iterator it = this.entries.entrySet().iterator();
			// In an access-ordered map the first entry is the least recently used.
			Map.Entry oldest = (Map.Entry) it.next();
			
			// Get the backing file object.
			File file = new File((String)oldest.getValue());
			// The length is read before deleting, because a deleted file reports 0.
			long bytes = file.length();
			
			// Remove the old entry.
			this.entries.remove(oldest.getKey());
			file.delete();
			
			// Re-count the entries.
			this.entryCount = this.entries.size();
			this.totalBytes -= bytes;
			
			safety++;
		}
	}
	
	/**
	 * Retrieves a bitmap.
	 * 
	 * @return The associated bitmap as a bitmap object, or null if none is cached.
	 */
	public Bitmap get(String key)
	{
		synchronized(entries) {
			
			try {
				
				// A lookup in the access-ordered map also marks the key as most recently used.
				String fileName = (String) this.entries.get(key);

				if( fileName != null)
				{
					return BitmapFactory.decodeFile(fileName);
				}
    			
    			// A file already on disk under this key's name, for example from an earlier
    			// instance, is adopted into tracking without a trim.
    			fileName = buildFileName(this.directory, key);
    			File file = new File(fileName);
    			
    			if( file.exists())
    			{
    				this.recordEntry(key, fileName);
    				return BitmapFactory.decodeFile(fileName);
    			}

			} catch (OutOfMemoryError e) {
				
			}
    		
    		// Reached when the key is neither tracked nor on disk, or when decoding ran out of
    		// memory.
    		return null;
		}
	}
	
	/**
	 * Clears out all files associated with this cache.
	 */
	public void clear()
	{
        // Deletes only files whose names start with "cache_".
        BitmapDiskCache.deleteCacheFiles(this.directory);
	}
	
	/**
	 * Utility method for unsetting all disk cache files. Use with caution.
	 */
	private static void deleteCacheFiles(File location) {
		File[] files = location.listFiles(cacheFileFilter);
		for( int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}
	
	/**
	 * Returns a file with the given name inside the application's cache directory.
	 */
	public static File getCacheFile(Context context, String location) {
		String cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + location);
	}
	
	/**
	 * Centralizes file name generation.
	 * 
	 * @param location Location of the cache directory.
	 * @param key Cache key for the item.
	 * @return The full path of the cache file for the key.
	 */
	public static String buildFileName(File location, String key) {
		
		String name = null;
		
		try {
			// For example, key "a*b c" becomes "cache_ab+c", since '*' is stripped and the encoder
			// turns a space into '+'.
			name = location.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(key.replace("*", ""), "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			
		}
		
		return name;
	}
	
    /**
     * Compresses the bitmap into the given file using the configured format and quality.
     * 
     * @return true if the bitmap was written
     * @throws IOException
     */
    private boolean compressToFile(Bitmap bitmap, String location) throws IOException
    {
    	boolean success = false;
    	
    	// A null or recycled bitmap writes nothing and returns false, so put records no entry.
    	if( bitmap != null && ! bitmap.isRecycled())
    	{
    		OutputStream os = null;
    		
    		try {
    			
    			os = new BufferedOutputStream(new FileOutputStream(location), this.bufferSize);
				success = bitmap.compress(this.compressFormat, this.quality, os);
				
			} finally {

				// Closing in finally flushes the buffer and releases the file even if compress
				// throws.
				if( os != null) {
					os.close();
				}
			}
    	}
    	
    	return success;
    }
}
