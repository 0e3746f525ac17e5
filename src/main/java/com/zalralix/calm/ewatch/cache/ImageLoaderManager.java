/*
 * Loads images into ImageViews through a memory cache, a disk cache and a five-thread pool.
 * display looks up the key "w" + width + "h" + height + filePath in memory. On a miss it tags the
 * view with that key and queues a DecodeTask. The DecodeTask tries the disk cache, else decodes
 * and resizes the local file, stores the result in both caches and posts the task to
 * ResultHandler. If the file can't be decoded, a DownloadTask fetches the URL into filePath and
 * queues decoding again. init must run before display.
 */
package com.zalralix.calm.ewatch.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class ImageLoaderManager {
	/**
	 * Read by showBitmap for resources; set in init and cleared in release.
	 */
	private static Context appContext = null;
	
	/**
	 * Created lazily by getInstance. release sets it to null, so the next getInstance gives a new
	 * manager that needs init again.
	 */
	private static ImageLoaderManager instance = null;
	
	/**
	 * Holds already processed bitmaps under the same key as the memory cache, so a disk hit skips
	 * decoding and resizing.
	 */
	private BitmapDiskCache diskCache = null;
	
	/**
	 * Static so that ResultHandler, a static nested class, can read bitmaps back from it.
	 */
	private static BitmapMemoryCache memoryCache = null;
    
    /**
     * Emptied within each enqueueDecode call, so it never holds work between calls; it also serves
     * as that method's lock.
     */
    private Queue decodeQueue = new LinkedList();
    
    /**
     * Emptied within each enqueueDownload call and used as that method's lock.
     */
    private Queue downloadQueue = new LinkedList();
    
    /**
     * Maps URL to task for downloads in progress and is guarded by its own monitor; DownloadTask
     * checks it so that a URL already being fetched is not fetched again.
     */
    private HashMap registry = new HashMap();
    
    private ResultHandler handler = null;
    
    private ExecutorService executor = null;
    
    /**
     * When true, a file that fails to decode leads to a download of task.url instead of a result
     * message.
     */
    private boolean retryDownload = true;
    
    public static ImageLoaderManager getInstance() {
    	if (instance == null) {
    		instance = new ImageLoaderManager();
    	}
    	return instance;
    }
    
    /**
     * Safe to call more than once in the sense that the handler is replaced each time, while the
     * pool and caches are made only when missing. The handler binds to the looper of the calling
     * thread, so results touch views only when init runs on the main thread.
     */
    public void init(Context context) {
    	appContext = context;
    	handler = new ResultHandler(context);
    	if (executor == null) {
    		executor = Executors.newFixedThreadPool(5);
    	}
    	
    	if (memoryCache == null) {
    		// a fifth of the app's memory class
    		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		// For a memory class of 64 this is 1048576 * 64 / 5 = 13421772.
    		int size = (int) (1048576 * activityManager.getMemoryClass() / 5.0f);
    		memoryCache = new BitmapMemoryCache( size );
    	}
    	
    	if (diskCache == null) {
    		// A 100 MB limit in a "thumbnails" cache directory.
    		diskCache = BitmapDiskCache.create(context, BitmapDiskCache.getCacheFile(context, "thumbnails"), 100 * 1024 * 1024);
    	}
    }
    
    /**
     * Empties both queues, the registry and both caches, the disk cache included. The pool stops
     * taking new work, though tasks already submitted may still run. Nulling the fields drops the
     * manager's references to the cached bitmaps.
     */
    public void release() {
    	if (decodeQueue != null) {
    		decodeQueue.clear();
    	}
    	
    	if (downloadQueue != null) {
    		downloadQueue.clear();
    	}
    	
    	if (memoryCache != null) {
    		memoryCache.clear();
    	}
    	
    	if (diskCache != null) {
    		diskCache.clear();
    	}
    	
    	if (executor != null) {
    		executor.shutdown();
    	}
    	
    	if (registry != null) {
    		registry.clear();
    	}
    	
    	appContext = null;
    	decodeQueue = null;
    	downloadQueue = null;
    	registry = null;
    	memoryCache = null;
    	diskCache = null;
    	executor = null;
    	handler = null;
    	instance = null;
    	
    	System.gc();
    }
    
    
    /**
     * A null task or view, or an empty filePath, does nothing. A cache hit is shown at once
     * without fading. On a miss, the view's tag is set to the key, so a later result for an image
     * the view no longer wants is dropped. Only type 0 also queues decoding; other types just set
     * the tag.
     */
    public void display(int type, ImageLoadTask task) {
    	if (task != null && task.view != null) {
            if (task.filePath != null && !task.filePath.equals("")) {
                if(task.placeholderResId != -1) {
                	task.view.setImageResource(task.placeholderResId);
                }
                
                Bitmap bmp = null;
                
                if (memoryCache != null) {
                    bmp = (Bitmap) memoryCache.get("w" + task.width + "h" + task.height + task.filePath );
                }
                
                if (bmp != null) {
                	task.fadeIn = false;
                	showBitmap(task, bmp);
                } else {
                	task.view.setTag("w" + task.width + "h" + task.height + task.filePath);
                	if(type == 0) {
                	   enqueueDecode(task);
                	}
                }
            }
        }
    }
    
    /**
     * Same as display(0, task), so a cache miss queues decoding.
     */
    public void display(ImageLoadTask task) {
    	
    	display(0, task);
    }
    
    /**
     * Tasks are keyed by url, so a second task with the same url replaces the first.
     */
    private void registerTask(ImageLoadTask res) {
    	synchronized (registry) {
    		registry.put(res.url, res);
    	}
    }
    
    private void unregisterTask(ImageLoadTask task) {
    	 synchronized (registry) {
             registry.remove(task.url);
         }
    }
    
    private boolean isRegistered(ImageLoadTask task) {
    	 synchronized (registry) {
             return (registry.get(task.url) != null);
         }
    }
    
    /**
     * Runs under the downloadQueue lock. It drops queued tasks with the same filePath and adds the
     * new one. It then drains the queue into a map and starts a DownloadTask for each entry whose
     * url is non-empty; a null or empty url gets no download.
     */
    private void enqueueDownload(ImageLoadTask task) {
    	 synchronized (downloadQueue) {
    		 for (Iterator it = downloadQueue.iterator(); it.hasNext();) {
    			 ImageLoadTask t = (ImageLoadTask) it.next();
    			 if (t.filePath.equals(task.filePath)) {
    				 it.remove();
    			 }
    		 }
    		 downloadQueue.add(task);
    		 
    		 HashMap byUrl = new HashMap();
    		 while (downloadQueue.size() > 0) {
    			 ImageLoadTask t = (ImageLoadTask) downloadQueue.remove();
    			 byUrl.put(task.url, t);
    		 }
    		 
    		 for (Object obj : byUrl.keySet()) {
    			 ImageLoadTask t = (ImageLoadTask) byUrl.get(obj);
    			 if (t.url != null && !t.url.equals("")) {
    				 executor.execute(new DownloadTask(t));
    			 }
    		 }
         }
    }
    
    /**
     * Runs under the decodeQueue lock and drains the queue in the same call. A task with a null or
     * empty filePath gets no DecodeTask.
     */
    private void enqueueDecode(ImageLoadTask task) {
    	synchronized (decodeQueue) {
    		 for (Iterator it = decodeQueue.iterator(); it.hasNext();) {
    			 ImageLoadTask t = (ImageLoadTask) it.next();
    			 if (t.filePath.equals(task.filePath)) {
    				 it.remove();
    			 }
    		 }
    		 decodeQueue.add(task);
    		 
    		 while (decodeQueue.size() > 0) {
    			 ImageLoadTask t = (ImageLoadTask) decodeQueue.remove();
    			 if (t.filePath != null && !t.filePath.equals("")) {
    				 executor.execute(new DecodeTask(t));
    			 }
    		 }
         }
    }
    
    /**
     * Touches task.view, so it must run on the view's thread. A null bitmap leaves the view as it
     * is. Before the new drawable is set, the view's drawing-cache bitmap is recycled if present.
     * With fadeIn, the bitmap cross-fades in over 500 ms from a ColorDrawable layer; otherwise it
     * is set directly.
     */
    private static void showBitmap(ImageLoadTask task, Bitmap bmp) {
    	if (bmp != null) {
    		if (task.fadeIn) {
    		    Drawable d;
    		    Bitmap emptyBmp = task.view.getDrawingCache();
    	        if ( emptyBmp != null && !emptyBmp.isRecycled() ) {
    	            emptyBmp.recycle();
    	        }
    	        
    			d = new TransitionDrawable(new Drawable[] {
		                new ColorDrawable(android.R.color.transparent),
		                new BitmapDrawable(appContext.getResources(), bmp) 
		        });
    	        ((TransitionDrawable) d).setCrossFadeEnabled(true);
    	        task.view.setImageDrawable(d);
    	        ((TransitionDrawable) d).startTransition(500);
    		} else {
    		    Bitmap emptyBmp = task.view.getDrawingCache();
    	        if ( emptyBmp != null && !emptyBmp.isRecycled() ) {
    	            emptyBmp.recycle();
    	        }
    	        BitmapDrawable d = new BitmapDrawable(appContext.getResources(), bmp );
    	        task.view.setImageDrawable(d);
    		}
    	}
    }
    
    /**
     * Fetches task.url into task.filePath. If another DownloadTask has already registered that
     * url, it only queues a decode instead. The registry entry for the url is removed when run
     * ends.
     */
    private class DownloadTask implements Runnable {
        private ImageLoadTask task = null;

        public DownloadTask(ImageLoadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (!isRegistered(task)) {
                registerTask(task);
                download(task);
            } else {
            	enqueueDecode(task);
            }
            unregisterTask(task);
        }

        /**
         * Needs a non-empty filePath and url. If createNewFile returns false, for example because
         * the file already exists, the download is skipped. Connect and read timeouts are both 10
         * seconds. A 200 response with a body is copied to the file in 1024-byte chunks and then
         * decoding is queued. Other statuses and any exception delete the file if it is still
         * empty and log the url.
         */
        private void download(ImageLoadTask task) {
            if (task != null && task.filePath != null && !task.filePath.equals("")
            		&& task.url != null && !task.url.equals("")) {
            	final String filePath = task.filePath;
            	String url = task.url;
            	try {
            		if (new File(filePath).createNewFile()) {
            			URI uri = new URI(url);
            			HttpGet httpRequest = new HttpGet(uri);
            			DefaultHttpClient httpclient = new DefaultHttpClient();
            			HttpParams httpParams = httpclient.getParams();
            			httpParams.setParameter(
            			CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);	 
            			httpParams.setParameter( 
            			CoreConnectionPNames.SO_TIMEOUT, 10000);
            			HttpResponse response = httpclient.execute(httpRequest);   
            			HttpEntity entity = response.getEntity();   
            			int state = response.getStatusLine().getStatusCode(); 
            			if(HttpStatus.SC_OK == state){
            				if (entity != null) {
            					InputStream is = entity.getContent();
            					FileOutputStream fos = new FileOutputStream(filePath);   
            					byte[] buf = new byte[1024];
            					while (true) {
            						int len = is.read(buf);
            						if (len == -1) {
            							break;
            						} else {
            							fos.write(buf, 0, len);
            						}
            					}
            					fos.close();
                                is.close();
                                
                                enqueueDecode(task);
            				}
            			}else{
            				deleteIfEmpty(filePath);
            				Log.e("ZVEZDA", url);
            				Log.e("ZVEZDA", "获得图片异常-------------->"+response.getStatusLine().getStatusCode());
            			}
            		}
            	} catch (Exception e) {
            		deleteIfEmpty(filePath);
            		Log.e("ZVEZDA", url);
            		Log.e("ZVEZDA", "下载图片异常-------------->"+e.toString());
            	}
            }
        }
        
        /**
         * Removing the empty file lets a later createNewFile succeed, so a failed download can be
         * tried again; a file that already holds bytes is kept.
         */
        private void deleteIfEmpty(String filePath) {
            File f = new File(filePath);
            if (f.exists() && f.length() == 0) {
                f.delete();
            }
        }
    }
    
    /**
     * Runs on the pool; it builds the bitmap for one task and posts the task to ResultHandler.
     */
    private class DecodeTask implements Runnable {
    	private ImageLoadTask task = null;
    	
    	public DecodeTask(ImageLoadTask task) {
    		this.task = task;
    	}
    	
    	@Override
    	public void run() {
    		decode(task);
    	}
    	
    	/**
    	 * A width or height of 0 or less stops here with no message. The key joins the requested
    	 * size and filePath, so one file shown at two sizes is cached twice. A disk hit is already
    	 * resized and only goes into memory. A miss decodes the file, resizes it by scaleType,
    	 * rounds its corners if asked, and stores it in both caches. A failed decode with
    	 * retryDownload queues a download and returns; a successful download queues this decode
    	 * again.
    	 */
    	private void decode(ImageLoadTask task) {
    		if (task.width <= 0) {
    			Log.i("CALM", "ddd");
    		}
            if (task != null && task.filePath != null && !task.filePath.equals("") && task.width > 0 && task.height > 0) {
            	String fileName = "w" + task.width + "h" + task.height + task.filePath;
                Bitmap bmp = diskCache.get( fileName );
                Log.i("CALM", "aaa");
                if (bmp == null) {
                	Log.i("CALM", "bbb");
                	bmp = ImageUtils.decodeSampledFile(task.filePath, task.width, task.height, task.config);
                	if (bmp == null && retryDownload) {
                		Log.i("CALM", "ccc" + retryDownload);
                		enqueueDownload(task);
                		return;
                	}
                	
                	if (bmp != null) {
                		switch (task.scaleType) {
	                    	case 1000:
	                    		// fit inside, keeping the aspect ratio
	                    		float widthScale = (float) task.width / bmp.getWidth();
	                        	float heightScale = (float) task.height / bmp.getHeight();
	                        	float scale = widthScale < heightScale ? widthScale : heightScale;
	                    		bmp = ImageUtils.scaleBitmap(bmp, scale, ScaleType.MATRIX );
	                    		break;
	                    		
	                    	case 1001:
	                    		// stretch to the exact size
	                    		bmp = ImageUtils.scaleBitmap(bmp, task.width, task.height, ScaleType.MATRIX );
	                    		break;
	                    		
	                    	case 1002:
	                    		// The full decoded bitmap is recycled once the centre-cropped
	                    		// thumbnail is made.
	                    		bmp = ThumbnailUtils.extractThumbnail(bmp, task.width, task.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	                    		break;
	                    	
	                    	// Any other scaleType keeps the decoded size.
	                    	default:
	                    		break;
	                    }
                		
                		if (task.roundRadius > 0) {
                			bmp = ImageUtils.roundCorners(bmp, task.roundRadius);
                		}
                		
                		if (memoryCache != null) {
                			// Each cache is locked on its own monitor because several pool threads
                			// can store at once.
                			synchronized (memoryCache) {
                				memoryCache.put(fileName, bmp);
                			}
                		}
                		
                		if (diskCache != null) {
                			synchronized (diskCache) {
	                    		diskCache.put(fileName, bmp);
                			}
                    	}
                	}
                } else {
                	if (bmp != null) {
                		if (memoryCache != null) {
                			synchronized (memoryCache) {
	                    		memoryCache.put(fileName, bmp);
                			}
                		}
                	}
                }
                
                // The message is handled on the looper ResultHandler was made on. If nothing was
                // stored under the key, showBitmap gets null there and leaves the view as it is.
                Message msg = handler.obtainMessage(0, task);
                handler.sendMessage(msg);
            }
    	}
    }
    
    /**
     * Keeps the context only through a WeakReference, so pending messages don't hold it in memory;
     * once the context is collected, messages are dropped.
     */
    private static class ResultHandler extends Handler {
    	private WeakReference contextRef = null;
    	
    	public ResultHandler(Context c) {
    		contextRef = new WeakReference(c);
		}
    	
    	@Override
    	public void handleMessage( Message msg ) {
    		 if (contextRef.get() == null) return;
    		 if (msg.obj == null) return;
    		 if (msg.obj instanceof ImageLoadTask) {
    			 ImageLoadTask task = (ImageLoadTask) msg.obj;
    			 // only show the bitmap if the view still expects this image
    			 if (task.view != null && task.view.getTag() != null && task.filePath != null
    					 && ("w" + task.width + "h" + task.height + task.filePath).equals(task.view.getTag().toString())) {
    				 // The bitmap is read back from memory rather than carried in the message, so
    				 // a null from eviction leaves the view unchanged. Results shown here always
    				 // fade in.
    				 Bitmap b = (Bitmap) memoryCache.get("w" + task.width + "h" + task.height + task.filePath);
    				 task.fadeIn = true;
    				 showBitmap(task, b);
    			 }
    		 }
    	}
    }
}
