/*
 * Runnable that saves a bitmap, compressed by BitMapUtil.compressImageByte, into the Const.CACHE
 * directory under the given name. It creates the directory on first use and never overwrites an
 * existing file.
 */
package com.xy.sdosxy.common.utils;

import android.graphics.Bitmap;

import com.xy.sdosxy.common.server.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将图片写入缓存目录
 * */
class WriteImgs implements Runnable {
	private String filename;// 文件名
	private Bitmap mBitmap;// 要写入sd卡的图片
	public WriteImgs(Bitmap bitmap, String filename) {
		this.mBitmap = bitmap;
		this.filename = filename;
	}

	@Override
	public void run() {
		try {
			File catchir = new File(Const.CACHE);
			File tempfile = new File(Const.CACHE + filename);
			if (!catchir.exists()) {
				catchir.mkdirs();
				// An empty .nomedia file keeps Android's media scanner from indexing the cached
				// images.
				new FileOutputStream(new File(Const.CACHE+ ".nomedia")).close();
			}
			if (!tempfile.exists()) {
				tempfile.createNewFile();
				FileOutputStream fos = null;
				boolean written = false;
				try {
					fos = new FileOutputStream(tempfile);
					byte[] buffer = BitMapUtil.compressImageByte(mBitmap);
					fos.write(buffer);
					fos.flush();
					written = true;
				} finally {
					if (fos != null) {
						fos.close();
					}
					// Removes a partly written file, so a later run can retry instead of skipping
					// the existing file.
					if (!written) {
						tempfile.delete();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
