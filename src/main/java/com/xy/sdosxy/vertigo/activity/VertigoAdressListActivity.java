/*
 * Shows the user's shipping addresses in a pull-down list and dispatches three request types
 * through QueryData and getData. Type 1 loads the list, type 2 deletes orderlist[position], and
 * any other type sets orderlist[position] as the default. deleteAddress and changeDefultAddress
 * store position and then ask for confirmation; Yes starts the request, and a successful reply
 * reloads through onRefresh. When opened with "selflag" true, tapping a row returns that row's
 * addrId with result 10001. The add and edit screens are started with request code 10001, and a
 * 10001 result triggers a reload.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.myinfo.SdosAddressEditActivity;
import com.xy.sdosxy.vertigo.adapter.VertigoAddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class VertigoAdressListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {
    private CommonTipDialog changeDefultAddressDialog;
    /** 删除地址的弹窗 **/
    private CommonTipDialog showdeleteAddressDialog;
    ListView mVertigoAddressListLv = null;
    VertigoAddressAdapter adapter = null;
    /**
     * The adapter is built on this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    List<ShAddress> orderlist = new ArrayList<ShAddress>();
    private PullDownListView mPullDownView;
    private int page = 1;
    /**
     * Page-size threshold: a reply shorter than this turns off load-more.
     */
    private int rows = 100;
    /**
     * Index into orderlist saved by deleteAddress or changeDefultAddress and read later by getData
     * for types 2 and 3.
     */
    private int position;
    /**
     * Set from "selflag". When true, rows become selectable and return a result.
     */
    private boolean flag = false;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.inner_header_back:// 返回
                finish();
                break;
            case R.id.activity_vertigo_add_address_id:
                // With addflag true, the edit screen starts blank and does not read info.
                intent.putExtra("addflag", true);
                intent.setClass(this, VertigoAddressEditActivity.class);
                startActivityForResult(intent, 10001);
                break;
            default:

                break;
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_mine_address);

        ((TextView) findViewById(R.id.inner_header_title)).setText(R.string.string_activity_vertigo_mine_address);
        flag = getIntent().getBooleanExtra("selflag", false);


    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.activity_vertigo_add_address_id).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        mPullDownView = (PullDownListView) findViewById(R.id.activity_vertigo_address_sreach_list_id);
        mVertigoAddressListLv = (ListView) findViewById(R.id.activity_vertigo_address_list_id);
        mPullDownView.setRefreshListioner(this);
        adapter = new VertigoAddressAdapter(this, orderlist);
        mVertigoAddressListLv.setAdapter(adapter);
        // Initial load. Its reply is appended to the still-empty orderlist.
        new QueryData(1, this).getData();
        if (flag) {
            mVertigoAddressListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The list index is one less than the click position, so a tap at position 1
                    // returns orderlist[0].
                    intent.putExtra("addrId", orderlist.get(position-1).getAddrId());
                    setResult(10001, intent);
                    finish();
                }
            });
        }
    }


    /**
     * Passes the ShAddress under "info" to SdosAddressEditActivity, not to
     * VertigoAddressEditActivity.
     */
    public void goEditAddress(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", orderlist.get(position));
        intent.putExtras(bundle);
        intent.setClass(this, SdosAddressEditActivity.class);
        startActivityForResult(intent, 10001);
    }

    @Override
    public Object getData(int requestType) {
        if (requestType == 1) {
            return DataLogic.getInstance().getAddressList(token);
        } else if (requestType == 2) {
            return DataLogic.getInstance().deleteAddress(token, orderlist.get(position).getAddrId());
        }
        // Reached for every type other than 1 and 2, which in this file means type 3 from
        // changeDefultAddress.
        return DataLogic.getInstance().changeDefultAddress(token, orderlist.get(position).getAddrId());
    }

    @Override
    public void onSuccess(int requestType, Object response) {
        if (requestType == 1) {
            // Rows are appended, so callers clear orderlist before each reload.
            ArrayList<ShAddress> infos = (ArrayList<ShAddress>) response;
            for (ShAddress info : infos) {
                orderlist.add(info);
            }
            mPullDownView.onRefreshComplete();
            mPullDownView.onLoadMoreComplete();
            adapter.notifyDataSetChanged();
            // For example, a reply of 7 rows is fewer than 100, so load-more is turned off.
            if (infos.size() < rows) {
                mPullDownView.setMore(false);
            } else {
                // 设置可以加载更多
                mPullDownView.setMore(true);
            }

        } else {
            JsonVOM vom = (JsonVOM) response;
            if (vom.getResult()) {
                SystemUtil.showToast("操作成功");
                // After a delete or default change succeeds, the whole list is reloaded.
                onRefresh();
            } else {
                SystemUtil.showToast("操作失败，请重试");
            }


        }
    }

    @Override
    public void onRefresh() {
        this.page = 1;
        this.orderlist.clear();
        adapter.notifyDataSetChanged();
        new QueryData(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        this.page++;
        // The list is cleared here too, so the next reply replaces the rows rather than adding to
        // them.
        this.orderlist.clear();
        adapter.notifyDataSetChanged();
        new QueryData(1, this).getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10001) {
            // Both edit activities report 10001 on success, which brings in the changed data.
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void deleteAddress(int position) {
        // Saved before the dialog opens because getData runs only after Yes is pressed and reads
        // this field.
        this.position = position;
        showdeleteAddressDialog = new CommonTipDialog(this, R.style.CustomDialog);
        showdeleteAddressDialog.setMessage(getString(R.string.string_activity_vertigo_is_delete_this_address));
        showdeleteAddressDialog.setNoOnclickListener(getString(R.string.string_activity_common_cancel), new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                showdeleteAddressDialog.dismiss();
            }
        });
        showdeleteAddressDialog.setYesOnclickListener(getString(R.string.string_activity_common_ensure), new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                showdeleteAddressDialog.dismiss();
                // Type 2 routes getData to deleteAddress.
                new QueryData(2, VertigoAdressListActivity.this).getData();
            }
        });
        showdeleteAddressDialog.show();
    }

    public void changeDefultAddress(int position) {
        this.position = position;
        changeDefultAddressDialog = new CommonTipDialog(this, R.style.CustomDialog);
        changeDefultAddressDialog.setMessage(getString(R.string.string_activity_vertigo_is_set_this_address_default));
        changeDefultAddressDialog.setNoOnclickListener(getResources().getString(R.string.string_activity_common_cancel), new CommonTipDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                changeDefultAddressDialog.dismiss();
            }
        });
        changeDefultAddressDialog.setYesOnclickListener(getResources().getString(R.string.string_activity_common_ensure), new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                changeDefultAddressDialog.dismiss();
                // Type 3 falls through to changeDefultAddress in getData.
                new QueryData(3, VertigoAdressListActivity.this).getData();
            }
        });
        changeDefultAddressDialog.show();
    }
}
