/*
 * Form for adding a new shipping address or editing an existing one. initControlUI reads the
 * "addflag" and "info" extras and, when editing, fills the fields from info. The commit button
 * runs doCheck, which copies the trimmed field text into the string fields and validates them. If
 * that passes, QueryData type 1 calls back getData, which sends those fields with sid, isDefault
 * and addflag through DataLogic.editShAddress. A successful reply sets result code 10001 and
 * finishes. The area text comes back from SdosSelectLocationActivity under "seladdress" with
 * result code 10001.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosSelectLocationActivity;
import com.xy.sdosxy.vertigo.bean.SdosVertigoAddress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VertigoAddressEditActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private static final String TAG = "SdosVertigoAddressEditA";
    /**
     * True means a new address. False means an edit, and then sid and the initial field values
     * come from info.
     */
    private boolean addflag;
    private SdosVertigoAddress info;
    /**
     * Assigned only by doCheck and read by getData, so a request must follow a doCheck call that
     * has just passed.
     */
    private String mConsigneeName, phone, area, detailedAddress, zipCode;
    /**
     * Set only on the edit path. It stays null when adding.
     */
    private Long sid;
    /**
     * 1 means default and 0 means not default. It starts at 1, so a new address begins with the
     * selected icon.
     */
    private int isDefault = 1;

    /**
     * Accepts exactly 11 digits: a prefix of 13, 17 or 18 followed by any digit, or 15 followed by
     * any digit except 4, then eight more digits. For example, "13812345678" matches and
     * "15412345678" does not.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_header_back:
                finish();
                break;
            case R.id.activity_vertigo_add_address_commit_id:
                // Nothing is sent unless every check passes; a failed check has already shown its
                // own toast.
                if (doCheck()){
                    new QueryData(1, this).getData();
                }
                break;
            case R.id.activity_vertigo_consignee_area_id:
                Intent intent = new Intent();
                intent.setClass(this, SdosSelectLocationActivity.class);
                // onActivityResult tests only the result code (10001), not this request code.
                startActivityForResult(intent, 10001);
                break;
            case R.id.activity_vertigo_is_default_address_id:
                // Flips 0 to 1 and any nonzero value to 0, then redraws the icon.
                isDefault = isDefault == 0 ? 1 : 0;
                initDefault();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: name, phone, area, detailed address, zip code. The first failure
     * shows a toast and returns false. The fields are assigned before any check, even when a check
     * later fails.
     */
    private boolean doCheck() {
        mConsigneeName = ((EditText) this.findViewById(R.id.activity_vertigo_consignee_name_id)).getText().toString().trim();
        phone = ((EditText) this.findViewById(R.id.activity_vertigo_consignee_phone_id)).getText().toString().trim();
        area = ((TextView) this.findViewById(R.id.activity_vertigo_consignee_area_id)).getText().toString().trim();
        detailedAddress = ((EditText) this.findViewById(R.id.activity_vertigo_consignee_detailed_address_id)).getText().toString().trim();
        zipCode = ((EditText) this.findViewById(R.id.activity_vertigo_consignee_zip_code_id)).getText().toString().trim();

        if ("".equals(mConsigneeName)) {
            SystemUtil.showToast("请输入收货人");
            return false;
        }
        if (phone.length() == 11 && isMobileNO(phone)) {
            // The area text still equals the unselected prompt string, meaning nothing has been
            // picked yet.
            if ("选择所在地区".equals(area)) {
                SystemUtil.showToast("请选择区域");
                return false;
            }
            if ("".equals(detailedAddress)) {
                SystemUtil.showToast("请输入详细地址");
                return false;
            }
            // Only the length is checked, so any six characters pass.
            if (zipCode.length() != 6) {
                SystemUtil.showToast("请输入正确的邮编");
                return false;
            }
            return true;
        } else {
            SystemUtil.showToast("请输入正确的手机号码");
            return false;
        }

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_sdos_edit_address);
        addflag = getIntent().getBooleanExtra("addflag", false);
        // Read on both paths but used only when editing.
        info = (SdosVertigoAddress) getIntent().getSerializableExtra("info");
        Log.d(TAG, "initControlUI: addFkag: " + addflag);
        if (addflag) {
            ((TextView) findViewById(R.id.inner_header_title)).setText("新增收货地址");
        } else {
            ((TextView) findViewById(R.id.inner_header_title)).setText("编辑收货地址");
            // The edit path dereferences info, so the caller must supply it when addflag is false.
            sid = info.getAddrId();
            ((EditText) findViewById(R.id.activity_vertigo_consignee_name_id)).setText(info.getName());
            ((EditText) findViewById(R.id.activity_vertigo_consignee_phone_id)).setText(info.getMobile());
            ((TextView) findViewById(R.id.activity_vertigo_consignee_area_id)).setText(info.getArea());
            ((TextView) findViewById(R.id.activity_vertigo_consignee_area_id)).setTextColor(Color.parseColor("#323232"));
            ((EditText) findViewById(R.id.activity_vertigo_consignee_detailed_address_id)).setText(info.getDetailAddr());
            ((EditText) findViewById(R.id.activity_vertigo_consignee_zip_code_id)).setText(info.getZipCode());
            // When editing, the stored flag replaces the initial 1.
            isDefault = info.getIsDefault();
        }
        // Runs on both paths so the icon matches isDefault from the start.
        initDefault();
    }


    /**
     * Shows the selected or unselected drawable to the left of the default-address text, according
     * to isDefault.
     */
    private void initDefault() {
        Drawable left = null;
        if (isDefault == 0) {
            left = getResources().getDrawable(R.drawable.unselected);
        } else {
            left = getResources().getDrawable(R.drawable.selected);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        ((TextView) findViewById(R.id.activity_vertigo_is_default_address_id)).setCompoundDrawables(left, null, null, null);
    }

    @Override
    protected void initBaseData() {
        this.findViewById(R.id.activity_vertigo_add_address_commit_id).setOnClickListener(this);
        this.findViewById(R.id.activity_vertigo_consignee_area_id).setOnClickListener(this);
        this.findViewById(R.id.inner_header_back).setOnClickListener(this);
        this.findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.activity_vertigo_is_default_address_id).setOnClickListener(this);
    }

    @Override
    public Object getData(int requestType) {
        // requestType is ignored. sid is null for a new address, and addflag tells the data layer
        // which operation applies.
        return DataLogic.getInstance().editShAddress(token, sid, mConsigneeName, phone, area, detailedAddress, zipCode, isDefault,addflag);
    }

    @Override
    public void onSuccess(int requestType, Object response) {
        JsonVOM vom = (JsonVOM) response;
        if (vom.getResult()){
            SystemUtil.showToast("操作成功");
            // Result code 10001 is what the address list checks before it reloads.
            setResult(10001,null );
            finish();
        }else {
            SystemUtil.showToast(vom.getMsg());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any 10001 result is treated as an area selection. The chosen text replaces the prompt
        // and is switched to the same colour as the edit path.
        if (resultCode == 10001) {// 地区选择成功
            ((TextView) findViewById(R.id.activity_vertigo_consignee_area_id))
                    .setText(data.getStringExtra("seladdress"));
            ((TextView) findViewById(R.id.activity_vertigo_consignee_area_id)).setTextColor(Color.parseColor("#323232"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
