/*
 * Lets the user switch three notification options, each stored as a boolean in the sdosCache
 * preferences under msgtz, voice and zdong, defaulting to true. initControlUI loads the saved
 * values and draws them. Each click flips the field, redraws that row and writes the new value.
 * The HttpTask callbacks do nothing because no request is made here.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.HttpTask;

public class SdosSetting extends BaseActivity implements HttpTask.HttpTaskListener {
    /**
     * In-memory copies of the three preferences, overwritten from storage in initControlUI.
     */
    private boolean msgtz=true;
    private boolean voice=true;
    private boolean zdong=true;
    @Override
    public void onClick(View view) {
        SharedPreferences prefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.msgtz:
                msgtz=!msgtz;
                changeStatus(R.id.msgtz,msgtz);
                // commit writes synchronously, so the value is stored before the next click is
                // handled.
                prefs.edit().putBoolean("msgtz",msgtz).commit();
                break;
            case R.id.voice:
                voice=!voice;
                changeStatus(R.id.voice,voice);
                prefs.edit().putBoolean("voice",voice).commit();
                break;
            case R.id.zdong:
                zdong=!zdong;
                changeStatus(R.id.zdong,zdong);
                prefs.edit().putBoolean("zdong",zdong).commit();
                break;
            case R.id.barLeft_icon:
                finish();
                break;
        }
    }

    @Override
    public Object getData(int id) {
        return null;
    }

    @Override
    public void onSuccess(int id, Object object) {

    }

    /**
     * Redraws a row's TextView with its own icon at the left and the on or off image at the right.
     * Both drawables need bounds because setCompoundDrawables uses them as given. id must be one
     * of the three rows, or icon stays null.
     */
    private void changeStatus(int id,boolean flag) {
        Drawable drawable;
        if(flag)
            drawable=getResources().getDrawable(R.drawable.sdos_on);
        else
            drawable=getResources().getDrawable(R.drawable.sdos_off);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());

        Drawable icon = null;
        if (id == R.id.msgtz)
            icon = getResources().getDrawable(R.drawable.sdos_msgtz);
        else if (id == R.id.voice)
            icon = getResources().getDrawable(R.drawable.sdos_voice);
        else if (id == R.id.zdong)
            icon = getResources().getDrawable(R.drawable.sdos_zdong);
        icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
        ((TextView)findViewById(id)).setCompoundDrawables(icon,null,drawable,null);

    }
    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_tzsetting);
        setTitle("新消息通知");
        SharedPreferences prefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        // Missing keys read as true, so options never saved show as on.
        msgtz=prefs.getBoolean("msgtz",true);
        voice=prefs.getBoolean("voice",true);
        zdong=prefs.getBoolean("zdong",true);
        changeStatus(R.id.msgtz,msgtz);
        changeStatus(R.id.voice,voice);
        changeStatus(R.id.zdong,zdong);
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.msgtz).setOnClickListener(this);
        findViewById(R.id.voice).setOnClickListener(this);
        findViewById(R.id.zdong).setOnClickListener(this);
    }
}
