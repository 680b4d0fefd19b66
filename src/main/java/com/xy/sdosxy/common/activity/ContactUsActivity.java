/*
 * A contact screen of links. Three entries open SdosXieYiNewActivity with different urlIndex
 * extras (5, 3 and 1), and a cancel-account entry opens CancellationActivity. initControlUI wires
 * every listener; initBaseData loads nothing.
 */
package com.xy.sdosxy.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.activity.CancellationActivity;

public class ContactUsActivity extends BaseActivity {
    /**
     * tv_ys and tv_mz open pages by index, and tv_cancel_account opens account cancellation.
     */
    private TextView tv_ys,tv_mz,tv_cancel_account;
    private TextView tvappinfo;

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_contact_us);

        showHeaderTitle(R.string.string_common_setting_contact_us);
        showHeaderBack(true);
        tv_ys =  findViewById(R.id.tv_ys);
        tv_mz = findViewById(R.id.tv_mz);
        tvappinfo = findViewById(R.id.tvappinfo);
        tv_cancel_account = findViewById(R.id.tv_cancel_account);
        // The inherited islogin is read only here while the views are set up, so a login change
        // made while the screen is open does not update the entry's visibility.
        if(islogin){
            tv_cancel_account.setVisibility(View.VISIBLE);
        }else{
            tv_cancel_account.setVisibility(View.GONE);
        }
       tvappinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsActivity.this, SdosXieYiNewActivity.class);
                // SdosXieYiNewActivity uses urlIndex to pick which page to show; the number's
                // meaning is defined there.
                intent.putExtra("urlIndex", 5);
                ContactUsActivity.this.startActivity(intent);
            }
        });
        tv_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsActivity.this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 3);
                ContactUsActivity.this.startActivity(intent);
            }
        });
        tv_mz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsActivity.this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 1);
                ContactUsActivity.this.startActivity(intent);
            }
        });
        // This listener is wired even when the entry is GONE, but a hidden view cannot be clicked.
        tv_cancel_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsActivity.this, CancellationActivity.class);
                ContactUsActivity.this.startActivity(intent);
            }
        });

    }
}
