/*
 * Lets the user switch three message reminder options: notice, sound and vibration. Each option is
 * a TextView row with an icon on the left and an on/off image on the right. initBaseData loads the
 * three flags from the sdosCache preferences, defaulting to on, and draws each row. onClick flips
 * one flag, redraws its row and commits the change right away. The fields msgtz, voice and zdong
 * mirror the stored values, so a tap can flip them without reading preferences again.
 */
package com.xy.sdosxy.common.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class MessageRemindSetting extends BaseActivity implements View.OnClickListener{

    private TextView mActivityCommonMessageRemindSettingNotice;
    private TextView mActivityCommonMessageRemindSettingSound;
    private TextView mActivityCommonMessageRemindSettingVibration;
    /**
     * The preference keys use the same names as these three fields.
     */
    private boolean msgtz = true;
    private boolean voice = true;
    private boolean zdong = true;
    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_message_remind_setting);
        showHeaderTitle(R.string.string_common_setting_new_message);
        showHeaderBack(true);
        mActivityCommonMessageRemindSettingNotice = (TextView) findViewById(R.id.activity_common_message_remind_setting_notice_id);
        mActivityCommonMessageRemindSettingNotice.setOnClickListener(this);
        mActivityCommonMessageRemindSettingSound = (TextView) findViewById(R.id.activity_common_message_remind_setting_sound_id);
        mActivityCommonMessageRemindSettingSound.setOnClickListener(this);
        mActivityCommonMessageRemindSettingVibration = (TextView) findViewById(R.id.activity_common_message_remind_setting_vibration_id);
        mActivityCommonMessageRemindSettingVibration.setOnClickListener(this);

    }

    @Override
    protected void initBaseData() {

        SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        msgtz = sp.getBoolean("msgtz",true);
        voice = sp.getBoolean("voice",true);
        zdong = sp.getBoolean("zdong",true);

        changeStatus(R.id.activity_common_message_remind_setting_notice_id, msgtz);
        changeStatus(R.id.activity_common_message_remind_setting_sound_id, voice);
        changeStatus(R.id.activity_common_message_remind_setting_vibration_id, zdong);
    }

    /**
     * setCompoundDrawables draws each image using its current bounds, so both are first sized to
     * their minimum width and height; with zero bounds nothing would be drawn. Only the three row
     * ids have a left icon, so callers pass one of them.
     */
    private void changeStatus(int id, boolean status) {
        Drawable drawable_status;
        if (status) {
            drawable_status = getResources().getDrawable(R.drawable.sdos_on);
        } else {
            drawable_status = getResources().getDrawable(R.drawable.sdos_off);
        }
        drawable_status.setBounds(0, 0, drawable_status.getMinimumWidth(),
                drawable_status.getMinimumHeight());
        Drawable drawable_left;
        if (id == R.id.activity_common_message_remind_setting_notice_id) {
            drawable_left = getResources().getDrawable(R.drawable.sdos_msgtz);
        } else if (id == R.id.activity_common_message_remind_setting_sound_id) {
            drawable_left = getResources().getDrawable(R.drawable.sdos_voice);
        } else if (id == R.id.activity_common_message_remind_setting_vibration_id) {
            drawable_left = getResources().getDrawable(R.drawable.sdos_zdong);
        } else {
            drawable_left = null;
        }
        drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(),
                drawable_left.getMinimumHeight());
        ((TextView) findViewById(id)).setCompoundDrawables(drawable_left, null, drawable_status, null);

    }

    @Override
    public void onClick(View v) {
        // Each case flips the field, redraws the row and then commits synchronously, so the stored
        // value matches what the row shows once the tap is handled.
        SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        switch (v.getId()) {
            case R.id.activity_common_message_remind_setting_notice_id:
                msgtz = !msgtz;
                changeStatus(R.id.activity_common_message_remind_setting_notice_id, msgtz);
                sp.edit().putBoolean("msgtz",msgtz).commit();
                break;
            case R.id.activity_common_message_remind_setting_sound_id:
                voice = !voice;
                changeStatus(R.id.activity_common_message_remind_setting_sound_id, voice);
                sp.edit().putBoolean("voice",voice).commit();
                break;
            case R.id.activity_common_message_remind_setting_vibration_id:
                zdong = !zdong;
                changeStatus(R.id.activity_common_message_remind_setting_vibration_id, zdong);
                sp.edit().putBoolean("zdong",zdong).commit();
                break;
        }
    }
}
