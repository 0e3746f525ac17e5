/*
 * Sends one form-encoded HTTP POST on its own thread and reports the outcome to a MessageCallback.
 * run builds the body from the params map, executes it, and reads a 200 body fully into memory.
 * Each path through run reaches sendResult, which packs the URL, a result code, errorType and any
 * body bytes into a Message. The client is shut down in finally, so it is not reused after run.
 */
package com.zalralix.calm.ewatch.net;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.zalralix.calm.ewatch.consts.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpPostThread extends Thread{
	private MessageCallback listener = null;
	private String url = null;
	/**
	 * Both timeouts are in milliseconds: 15000 allows 15 seconds to connect and 15 seconds of
	 * silence between reads.
	 */
	private int readTimeout = 15000;
	private int connectTimeout = 15000;
	private int customTag = -1;
	/**
	 * Reported as ERROR_TYPE. It stays 200 on success or on a 200 reply with no entity. It becomes
	 * 201 for another status, 202 on a socket timeout, 203 on other I/O failure and 204 on any
	 * other exception.
	 */
	private int errorType = 200;
	private DefaultHttpClient httpClient = new DefaultHttpClient();

	private Map params = null;
	public HttpPostThread(MessageCallback listener,String url,Map params){
		this.listener = listener;
		this.url = url;
		this.params = params;
	}
	public void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	public void run(){
		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
			// the setting ewatch.server (scheme and host, e.g. http://127.0.0.1:8123) replaces the URL's own
			String server = System.getProperty("ewatch.server");
			HttpPost httpPost = new HttpPost(server == null ? url : url.replaceFirst("^https?://[^/]+", server));
			
			AppUtil.logMessage("RequestHttpPostThread--------->" + url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The raw map is read as String-to-String entries, so a null map or a non-String key
			// or value throws and lands in the generic catch with 204.
			Iterator<Entry<String, String>> entries = params.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<String, String> entry = entries.next();
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			switch (statusCode) {
					case HttpStatus.SC_OK:
						HttpEntity entity = httpResponse.getEntity();
						if (entity != null) {
							InputStream in = entity.getContent();
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int count = -1;
							while ((count = in.read(buffer)) != -1) {//如果超时会停在这里
								out.write(buffer, 0, count);
							}
							out.flush();
							out.close();
							in.close();
							System.out.println("回复-------->"+new String(out.toByteArray(),"utf-8"));
							// Result 100 carries the whole UTF-8 body as DATA_ARR; a 200 with a
							// null entity goes out as 101 with no data.
							sendResult(100, out.toByteArray());
							entity.consumeContent();
						} else {
							sendResult(101, null);
							Log.e("ZVEZDA",getClass().getSimpleName() +"  Request resault   code----------->"+statusCode);
						}
						break;
					default:
						Log.e("ZVEZDA",getClass().getSimpleName() +"  Request Lose--------------------->"+statusCode);	
						errorType = 201;
						sendResult(101, null);
						break;
			}
		}catch (SocketTimeoutException se) {
			// SocketTimeoutException is an IOException, so this handler must stay ahead of the
			// IOException one to keep 202 distinct from 203.
			Log.e("ZVEZDA",getClass().getSimpleName() +"  SocketTimeoutException--------------------->"+se.toString());	
			errorType = 202;
			sendResult(101, null);
		} catch (IOException ie) {
			Log.e("ZVEZDA",getClass().getSimpleName() +"  IOException--------------------->"+ie.toString());	
			errorType = 203;
			sendResult(101, null);
        }catch (Exception e) {
        	Log.e("ZVEZDA",getClass().getSimpleName() +"  Exception--------------------->"+e.toString());	
			errorType = 204;
			sendResult(101, null);
        } finally {
			// Runs after success or failure alike, releasing the connection and leaving this
			// client unusable for another request.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * With no listener the result is dropped; DATA_ARR is added only when data is non-null.
	 */
	private void sendResult(int actionResult, byte[] data){
		if (this.listener != null){
			Bundle bundle = new Bundle();
			bundle.putString("FILE_URL", url);
			bundle.putInt("ACTION_RESULT", actionResult);
			bundle.putInt("ERROR_TYPE", errorType);
			bundle.putInt("CUSTOM_TAG", customTag);
			if (data != null) {
			    bundle.putByteArray("DATA_ARR", data);    
			}
			Message msg = new Message();
			msg.setData(bundle);
			// deliver runs directly on this worker thread rather than through a Handler, so any
			// view work in the callback needs its own switch to the UI thread.
			listener.deliver(msg);
		}
	}
}
