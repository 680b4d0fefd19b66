/*
 * Lets the user attach one hearing-test picture, taken from the gallery or the camera, to the
 * current diagnosis order. It also shows or deletes a picture that is already on the server. On
 * start it fetches any existing record with task 2, and a non-empty tinnitusTestId then blocks
 * picking and submitting until task 3 deletes that record. A picked image goes through
 * onActivityResult, which writes a thumbnail and keeps its path in uploadImageForTinnitus for the
 * upload in task 1. Each task code is given to QueryData with this fragment as listener: getData
 * builds the request for that code, and onSuccess updates the views and the static statusMap of
 * SdosZhenDuanMainActivity.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.BitMapUtil;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.utils.UrlUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosEmwcActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.IstlcsInfo;

import java.io.File;
import java.util.ArrayList;

public class SdosMyTlPicFragment extends Fragment implements
        HttpTask.HttpTaskListener, View.OnClickListener {
    private Activity activity;

    AlertDialog dialog;
    ArrayList<String> typeName = new ArrayList<String>();
    ArrayList<String> typeId = new ArrayList<String>();
    /**
     * File path from UrlUtil.createPhotoUri where the camera writes its output. It is kept in a
     * field because the result for request 2 is read back from this path, not from the returned
     * intent.
     */
    public String imageUrl;
    private CommonTipDialog checkForTinnitusDialog;
    /**
     * Path of the thumbnail written in onActivityResult. Null or empty means no new picture has
     * been chosen, and btn_next then refuses to upload.
     */
    private String uploadImageForTinnitus;

    /**
     * Id of the picture record already stored on the server. It is set by task 2 and reset to ""
     * after a successful delete. While it is non-empty, both picking and submitting are refused.
     */
    private String tinnitusTestId = "";

    private ImageView mIvPic;

    public SdosMyTlPicFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdos_tab_tlpic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All views are looked up on the host activity, not on this fragment's own view, so the
        // ids used below must be present in the activity's hierarchy.
        activity = this.getActivity();
        ((TextView) activity.findViewById(R.id.title)).setText("听力水平测试");
        activity.findViewById(R.id.btn_next).setOnClickListener(this);
        activity.findViewById(R.id.btn_delete).setOnClickListener(this);
        activity.findViewById(R.id.btn_sel).setOnClickListener(this);

        // Only the label changes here, not the click handling. An order id that is set, or isHy
        // being false, gives the submit label; otherwise it shows the save label.
        if ((SdosZhenDuanMainActivity.orderid != null && !"".equals(SdosZhenDuanMainActivity.orderid))
                || !BaseActivity.isHy) {
            ((TextView) activity.findViewById(R.id.btn_next)).setText("提交");
        } else {
            ((TextView) activity.findViewById(R.id.btn_next)).setText("保存");
        }

        mIvPic = (ImageView) activity.findViewById(R.id.iv_pic);
        // Task 2 asks the server whether a picture already exists for the current order.
        QueryData queryData = new QueryData(2, this);
        queryData.getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sel:
                if (tinnitusTestId != null && !"".equals(tinnitusTestId)) {
                    //已有数据就不能在提交了
                    SystemUtil.showToast("请先删除已上传的图片!");
                } else {
                    this.ShowPickDialog();
                }
                break;

            case R.id.btn_next:

                if (tinnitusTestId != null && !"".equals(tinnitusTestId)) {
                    //已有数据就不能在提交了
                    SystemUtil.showToast("请先删除已上传的图片!");
                } else if (this.uploadImageForTinnitus == null || "".equals(this.uploadImageForTinnitus)) {
                    SystemUtil.showToast("请选择图片！");
                } else {
                    // With an order and both tinnitusAssess and tinnitusMatching equal to 1, this
                    // upload completes the whole diagnosis, so checkForTinnitus asks for
                    // confirmation first and starts task 1 itself.
                    if (SdosZhenDuanMainActivity.orderid != null && !"".equals(SdosZhenDuanMainActivity.orderid) && SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess") != null
                            && SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess") == 1 && SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") == 1) {
                        this.checkForTinnitus();
                    } else {
                        QueryData queryData = new QueryData(1, this);
                        queryData.getData();
                    }
                }
                break;

            case R.id.btn_delete:
                // Delete runs with no local check and sends the current tinnitusTestId, which is
                // still "" if no record was loaded.
                QueryData deleteQd = new QueryData(3, this);
                deleteQd.getData();
                break;

        }
    }

    /**
     * 选择图片来源：本地图片或拍照
     **/
    private void ShowPickDialog() {
        String[] options = {"选择本地图片", "拍照"};
        new AlertDialog.Builder(activity).setTitle("上传图片")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:// 从相册选择
                                // Request code 1 means gallery and 2 means camera;
                                // onActivityResult switches on these same codes.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                SdosMyTlPicFragment.this.startActivityForResult(intent, 1);
                                break;
                            case 1: // 拍摄照片
                                imageUrl = UrlUtil.createPhotoUri();
                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(imageUrl)));
                                SdosMyTlPicFragment.this.startActivityForResult(intent1, 2);
                                break;
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String realPath = null;
            switch (requestCode) {
                case 2: // 拍照
                    if (resultCode == Activity.RESULT_OK) {

                        // The full photo at imageUrl is reduced to a thumbnail. The thumbnail path
                        // is both shown and later uploaded.
                        uploadImageForTinnitus = BitMapUtil.writeThumb(imageUrl);
                        ((ImageView) activity.findViewById(R.id.iv_pic))
                                .setImageBitmap(BitMapUtil.pathToBitmap(uploadImageForTinnitus));

                    }
                    break;
                case 1: // 本地图片
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        if (uri.getAuthority() != null && !uri.getAuthority().isEmpty()) {// content://
                            Cursor cursor = activity.getContentResolver().query(
                                    uri,
                                    new String[]{android.provider.MediaStore.Images.ImageColumns.DATA},
                                    null, null, null);

                            if (cursor == null) {
                                SystemUtil.showToast("图片没找到");
                                return;
                            }
                            try {
                                // The DATA column of the first row is taken as the path. The
                                // finally block closes the cursor even when reading it throws.
                                cursor.moveToFirst();
                                final int dataIdx = cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                realPath = cursor.getString(dataIdx);
                            } finally {
                                cursor.close();
                            }
                        } else
                            realPath = uri.getPath();
                        uploadImageForTinnitus = BitMapUtil.writeThumb(realPath);

                        ((ImageView) activity.findViewById(R.id.iv_pic))
                                .setImageBitmap(BitMapUtil.pathToBitmap(uploadImageForTinnitus));
                    }
            }
            // The superclass is called for every request code. Any exception above, for example
            // from a path that cannot be decoded, ends in the single load-failure toast.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            SystemUtil.showToast("图片加载失败");
        }
    }

    @Override
    public Object getData(int taskTpe) {
        // Every request reads the login token from the "sdosCache" preferences, falling back to ""
        // when none is stored.
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);

        String token = sp.getString("token", "");
        // Each task code maps to one DataLogic call, and all of them are scoped by
        // SdosZhenDuanMainActivity.orderid. A code other than 1, 2 or 3 returns null.
        if (taskTpe == 1) {
            return DataLogic.getInstance().addTinnitusTestForUpload(token,
                    this.uploadImageForTinnitus, SdosZhenDuanMainActivity.orderid);
        } else if (taskTpe == 2) {
            return DataLogic.getInstance().getTinnitusTestForTinnitus(token,
                    SdosZhenDuanMainActivity.orderid);
        } else if (taskTpe == 3) {
            return DataLogic.getInstance().deleteTinnitusTest(token,
                    this.tinnitusTestId, SdosZhenDuanMainActivity.orderid);
        }
        return null;
    }

    @Override
    public void onSuccess(int taskTpe, Object result) {
        try {
            if (taskTpe == 1) {
                JsonVOM resultvo = (JsonVOM) result;
                if (resultvo.getResult()) {
                    // If assessment and matching were already complete, a successful upload
                    // finishes the diagnosis. It sets frtype to "2", closes all activities except
                    // the main one and opens SdosEmwcActivity. In this path tinnitusTest is not
                    // written into statusMap.
                    if (SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess") != null
                            && SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess") == 1 && SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") == 1) {
                        BaseActivity.frtype = "2";
                        SystemUtil.finishAllButMain();
                        Intent i = new Intent();
                        i.setClass(activity, SdosEmwcActivity.class);
                        startActivity(i);
                        return;
                    }
                    // Otherwise the test is marked done and the host activity refreshes its status
                    // display. The cast requires the host to be SdosZhenDuanMainActivity.
                    SdosZhenDuanMainActivity.statusMap.put("tinnitusTest", 1);
                    SdosZhenDuanMainActivity zhenDuan = (SdosZhenDuanMainActivity) this.getActivity();

                    zhenDuan.initStatus();
                    zhenDuan.changeTlshow();
                } else {
                    SystemUtil.showToast(resultvo.getMsg());
                }
            } else if (taskTpe == 2) {// 获取
                IstlcsInfo info = (IstlcsInfo) result;
                // Only a record with flag "1" and type "0" counts as an existing picture. The
                // buttons switch to the btn_nround background, and a successful delete switches
                // them back to btn_round.
                if ("1".equals(info.getFlag())
                        && "0".equals(info.getTinnitusTest().getType())) {

                    activity.findViewById(R.id.btn_next).setBackgroundResource(R.drawable.btn_nround);
                    activity.findViewById(R.id.btn_sel).setBackgroundResource(R.drawable.btn_nround);

                    tinnitusTestId = info.getTinnitusTest().getId();

                    ((LinearLayout) this.activity.findViewById(R.id.ll_old))
                            .setVisibility(View.VISIBLE);
                    ImageView oldPic = (ImageView) this.activity
                            .findViewById(R.id.iv_oldpic);

                    // A loading drawable is shown until CanvasImageTask fetches the stored image.
                    // For example, hearingFile "abc" loads Const.SERVER_RES + "abc.shtml".
                    oldPic.setImageBitmap(BitmapFactory.decodeResource(
                            this.getResources(), R.drawable.loading));
                    new CanvasImageTask(oldPic, Const.SERVER_RES
                            + info.getTinnitusTest().getHearingFile() + ".shtml").execute();
                }
            } else if (taskTpe == 3) {
                JsonVOM resultvo = (JsonVOM) result;
                // On success the old-picture panel is hidden, tinnitusTest goes back to 0 and the
                // buttons return to btn_round. tinnitusTestId is cleared, so btn_sel and btn_next
                // work again.
                if (resultvo.getResult()) {
                    ((LinearLayout) this.activity.findViewById(R.id.ll_old))
                            .setVisibility(View.GONE);

                    SdosZhenDuanMainActivity.statusMap.put("tinnitusTest", 0);

                    SdosZhenDuanMainActivity zhenDuan = (SdosZhenDuanMainActivity) this.getActivity();
                    zhenDuan.initStatus();
                    activity.findViewById(R.id.btn_next).setBackgroundResource(R.drawable.btn_round);
                    activity.findViewById(R.id.btn_sel).setBackgroundResource(R.drawable.btn_round);

                    SystemUtil.showToast("删除图片成功");
                    tinnitusTestId = "";
                } else {
                    // A failed delete leaves tinnitusTestId unchanged, so picking and submitting
                    // stay blocked.
                    SystemUtil.showToast("删除图片失败，");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Confirmation dialog shown before the final upload. Only the confirm button starts task 1;
     * cancel just closes the dialog, keeping the chosen thumbnail so the user can submit again
     * later.
     */
    public void checkForTinnitus() {
        checkForTinnitusDialog = new CommonTipDialog(getActivity(),
                R.style.CustomDialog);
        checkForTinnitusDialog.setTitle("提醒");
        checkForTinnitusDialog.setMessage("您的耳鸣在线诊断已全部完成，提交后将不允许再修改，请您确认是否提交？");
        checkForTinnitusDialog.setNoOnclickListener("取消",
                new CommonTipDialog.onNoOnclickListener() {

                    @Override
                    public void onNoClick() {
                        checkForTinnitusDialog.dismiss();
                    }
                });
        checkForTinnitusDialog.setYesOnclickListener("确定",
                new CommonTipDialog.onYesOnclickListener() {

                    @Override
                    public void onYesOnclick() {
                        checkForTinnitusDialog.dismiss();
                        QueryData queryData = new QueryData(1, SdosMyTlPicFragment.this);
                        queryData.getData();
                    }
                });
        checkForTinnitusDialog.show();
    }
}
