/*
 * Downloads music files in order on one background thread, fed by a shared list of URLs. downMusic
 * adds a URL and starts a worker only when none is running. The worker reads entries through
 * nextUrl, and nextUrl clears workflag under the same lock once the list runs out. Each file is
 * written as id.ing and renamed to id.done only after a full copy, so a .done file marks a
 * finished download, and a URL whose .done file exists is skipped.
 */
package com.xy.sdosxy.tinnitus.download;

import com.xy.sdosxy.common.server.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐下载
 */
public class DownLoadSyMusic {

	private static DownLoadSyMusic dmusic = new DownLoadSyMusic();
	/**
	 * Never cleared, so each new worker walks the whole list from index 0 and relies on the .done
	 * check to skip files already fetched.
	 */
	private static List<String> urls = new ArrayList<String>();
	/**
	 * Guarded by the instance lock in downMusic and nextUrl, so at most one worker thread runs at
	 * a time.
	 */
	private static boolean workflag = false;
	
	//接收url，并放入list，然后轮执行
	private DownLoadSyMusic(){
		
	}
	public static synchronized DownLoadSyMusic getInstance(){
		return dmusic;
	}
	
	public synchronized void downMusic(String url){
		try {
			urls.add(url);
			if(!workflag){
				workflag =true;
				new Thread(mdownApkRunnable).start();
			}
		} catch (Exception e) {
			
		}
	}
	
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			// The list is read under the lock on every pass, so urls added while the worker runs
			// are still picked up.
			String nurl;
			// Stops when nextUrl returns null, and in that same locked call workflag is cleared.
			for(int i=0; (nurl = nextUrl(i)) != null; i++ ){
				
				// The id is the text between the last slash and the last dot; a URL ending in
				// /song12.mp3 gives song12.
				String id = nurl.substring(nurl.lastIndexOf("/")+ 1, nurl.lastIndexOf(".") );
				File filedone = new File(Const.MUSICCACHE + id+".done");
				if(!filedone.exists()){
					downFile(nurl, id);
				}
			}
		}
		
	};
	
	private synchronized String nextUrl(int i) {
		if (i < urls.size()) {
			return urls.get(i);
		}
		// Clearing the flag in the same lock as downMusic means a URL added now either gets an
		// index this worker will reach or starts a new worker.
		workflag = false;
		return null;
	}
	
	private void downFile(String murl, final String id) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(murl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Asks for an uncompressed body, so the bytes written are the file itself.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("POST");
			conn.connect();
			is = conn.getInputStream();
			
			File f = new File(Const.MUSICCACHE);
			if(!f.exists()){
				f.mkdir();
			}
			// An interrupted or failed copy leaves only the .ing file, and the next run copies it
			// again.
			fos = new FileOutputStream(new File(
					Const.MUSICCACHE + id+".ing"));
			
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = is.read(buffer)) > 0) {
				fos.write(buffer, 0, byteread);
			}
		
			fos.close();
			is.close();
			new File(Const.MUSICCACHE + id +".ing").renameTo(
					new File(Const.MUSICCACHE + id +".done"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Closes the streams again if an exception skipped the explicit close calls above.
			DownLoadMusic.closeQuietly(fos);
			DownLoadMusic.closeQuietly(is);
		}
	}
	
}
