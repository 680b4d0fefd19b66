/*
 * Shows the expert's QR code and expert code and lets the user save the shown image to the phone.
 * initControlUI sizes the image to a square and sends the single request; getData ignores caseType
 * and always asks for the QR code info. onSuccess shows the id and starts CanvasImageTask with the
 * server's QR-drawing URL. Tapping the image asks for confirmation through CommonTipDialog, and on
 * yes the view's drawing cache goes to savePic2Phone.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.EwmInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的二维码
 *
 */
public class SdosEwmActivity extends BaseActivity implements HttpTask.HttpTaskListener{
	
	/**
	 * Holds first the loading placeholder, then the downloaded QR image; its drawing cache is what
	 * gets saved.
	 */
	private ImageView mIvIvEwm;
	/**
	 * Rebuilt on each tap in checksave; its listeners dismiss it through this field.
	 */
	private CommonTipDialog checksaveDialog;
	
	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_ewm);
		setTitle("我的二维码");
		

		mIvIvEwm = (ImageView) findViewById(R.id.iv_ewm);

		
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		mIvIvEwm.setOnClickListener(this);
		// 按屏幕宽度的三分之二设置二维码尺寸
		int maxWidth = SystemUtil.getMobileWidth()*2/3;
			ViewGroup.LayoutParams lp = mIvIvEwm.getLayoutParams();
			lp.height = maxWidth;
			lp.width = maxWidth;
			mIvIvEwm.setLayoutParams(lp);

		new QueryData(1, this).getData();
	}

	@Override
	protected void initBaseData() {
		
		
	}
	



	@Override
	public Object getData(int caseType) {
		// caseType is ignored, so every request made here fetches the QR code info.
		return DataLogic.getInstance().getMyQrcodeForDoctor(token);
	}

	@Override
	public void onSuccess(int caseType, Object data) {
		EwmInfo ewm=(EwmInfo)data;
		((TextView)findViewById(R.id.tv_name)).setText("专家编码："+ewm.getId());
		// The loading drawable stays until the image task sets the QR image.
		mIvIvEwm.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.loading));
		
		// The QR image is drawn by the server. It encodes the registration link the server gives
		// for the expert code shown above.
		new CanvasImageTask(mIvIvEwm, Const.SERVERIP + "/portal/qrcode.shtml?size=240&data=" + Uri.encode(ewm.getQrCode())).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;

		case R.id.iv_ewm:
			checksave();
			break;
		}
	}

	/**
	 * Saves the bitmap as a JPEG at quality 100 in the app's Downloads/sdosxy folder, named with
	 * the current millisecond time. It also adds the image to MediaStore and asks for a media
	 * scan. On an error it logs it and shows a failure toast instead of the success toast.
	 */
	private void savePic2Phone(Context context, Bitmap bmp) {
		// 1.创建目录
		File storageFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sdosxy");
		// 创建文件夹
		if (!storageFile.exists()) {
			storageFile.mkdir();
		}
		// 定义要保存的图片文件名
		String filename = System.currentTimeMillis() + ".jpg";
		// 2.拼接带目录的文件名
		File imgFile = new File(storageFile, filename);
		// The JPEG is written first; if that fails, the failure toast shows and MediaStore is
		// never touched.
		try {
			// 3.写入文件
			FileOutputStream fos = new FileOutputStream(imgFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Adds the saved file to MediaStore with the file name as title; a null result counts
			// as failure.
			String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					imgFile.getAbsolutePath(), filename, null);
			if (url == null) {
				Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 通知系统相册刷新
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
		// The success toast shows only after both the file write and the MediaStore insert
		// succeed.
		Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
	}
	
	AlertDialog dialog;
	/**
	 * Each call makes a new dialog: "保存" dismisses it and saves the image, "取消" only dismisses it.
	 */
	public void checksave() {
		checksaveDialog = new CommonTipDialog(this,
				R.style.CustomDialog);
		checksaveDialog.setTitle("提醒");
		checksaveDialog.setMessage("是否保存图片到本地");
		checksaveDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				checksaveDialog.dismiss();
			}
		});
		checksaveDialog.setYesOnclickListener("保存", new CommonTipDialog.onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				checksaveDialog.dismiss();
				// Turning on the drawing cache before reading it lets getDrawingCache return a
				// bitmap of what the view shows now, placeholder or QR code.
				mIvIvEwm.setDrawingCacheEnabled(true);
				Bitmap imageBitmap = mIvIvEwm.getDrawingCache();
				savePic2Phone(SdosEwmActivity.this, imageBitmap);
			}
		});
		checksaveDialog.show();
	}


}
