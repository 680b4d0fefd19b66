/*
 * Reads a province, city and district tree from the bundled city.json asset and lets the user
 * drill down through it one list level at a time, then returns the chosen names to the caller.
 * initControlUI parses the asset into citylist and fills locationlist with province names, and
 * initBaseData binds that list to the adapter and handles taps. step, city and area record the
 * current level and the chosen indexes, selname holds one name per finished level, and initData
 * rebuilds locationlist for the current step. The back button pops one level, and a tap at
 * district level ends in selectOK, which returns the comma-joined names.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.adapter.SdosLocationAdapter;
import com.xy.sdosxy.tinnitus.bean.AreaInfo;
import com.xy.sdosxy.tinnitus.bean.CityInfo;
import com.xy.sdosxy.tinnitus.bean.LocationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class SdosSelectLocationActivity extends BaseActivity {

    ListView listview = null;
    SdosLocationAdapter adapter = null;
    List<CityInfo> citylist = new ArrayList<CityInfo>();// 保存从本地文件读取的省份、城市、县区信息
    ArrayList<LocationInfo> locationlist = new ArrayList<LocationInfo>();// 适配器的数据源
    /**
     * Every branch in onClick, the item listener and initData reads this value, so it must be
     * changed before initData runs.
     */
    private int step = 0;// 0,省份  1,城市  2,县区
    private int city = 0;// 当前选择的省份列表索引
    private int area = 0;// 当前选择的城市列表索引
    /**
     * While browsing, its size equals step: each forward tap adds one name and each back press
     * removes one.
     */
    private List<String> selname = new ArrayList<String>();//所选择的省份+城市+县区名称

    /**
     * 该方法处理所有按钮的点击事件
     */
    public void onClick(View v) {
        if (v.getId() == R.id.barLeft_icon) {

            if (step == 0) {
                finish();
            } else {
                // Decrementing first makes step the index of the last name added. For example, at
                // step 2 with [province, city], back gives step 1 and removes index 1, leaving
                // [province].
                step--;
                selname.remove(step);
                // This runs after the decrement so the list is rebuilt for the level the user
                // returns to.
                initData();
            }
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.baselist);
        setTitle("请选择省份");

        // If the asset can't be read, cityJson yields "[]", so citylist is empty and no provinces
        // are listed.
        citylist = JSONArray.parseArray(cityJson(), CityInfo.class);
        for (CityInfo info : citylist) {
            LocationInfo item = new LocationInfo();
            item.setName(info.getName());
            locationlist.add(item);
        }
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);

        listview = (ListView) findViewById(R.id.list);
        adapter = new SdosLocationAdapter(this, locationlist);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (step == 0) {
                    // The province index is kept so the city and district levels index into the
                    // same entry.
                    city = position;
                    selname.add(citylist.get(city).getName());
                    step++;
                    initData();
                } else if (step == 1) {
                    area = position;
                    // The stored name comes from AreaInfo, so it lacks the "市" suffix that the
                    // list shows.
                    selname.add(citylist.get(city).getCity().get(position).getName());
                    step++;
                    initData();
                } else if (step == 2) {
                    // A district tap adds the third name and finishes at once; step is not
                    // advanced past 2.
                    selname.add(citylist.get(city).getCity().get(area).getArea().get(position));
                    selectOK();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter holds this same list instance, so it is cleared and refilled in place and
        // then redrawn by notifyDataSetChanged.
        locationlist.clear();
        if (step == 0) {
            setTitle("请选择省份");
            for (CityInfo info : citylist) {
                LocationInfo item = new LocationInfo();
                item.setName(info.getName());
                locationlist.add(item);
            }
        } else if (step == 1) {
            setTitle("请选择城市");
            for (AreaInfo info : citylist.get(city).getCity()) {
                LocationInfo item = new LocationInfo();
                // "市" is appended for display only; selname gets the bare name.
                item.setName(info.getName() + "市");
                locationlist.add(item);
            }
        } else if (step == 2) {
            setTitle("请选择地区");
            for (String info : citylist.get(city).getCity().get(area).getArea()) {
                LocationInfo item = new LocationInfo();
                item.setName(info);
                locationlist.add(item);
            }
        }

        adapter.notifyDataSetChanged();
        // Scrolls back to the top so a new level doesn't open at the previous level's scroll
        // position.
        listview.setSelection(0);
    }

    /**
     * 获取城市数据
     */
    private String cityJson() {
        // readLine strips line terminators, so the lines are appended with nothing between them.
        StringBuffer json = new StringBuffer();
        try {

            AssetManager am = getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open("city.json")));

            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }

                json.append(line);
            }

            br.close();
        } catch (IOException e) {
            // An empty JSON array lets parseArray produce an empty list instead of failing on
            // partial text.
            return "[]";
        }
        return (json.toString().replaceAll("\n", ""));
    }

    public void selectOK() {

        Intent intent = new Intent();
        // Names are joined with a trailing comma that the substring below drops. For example,
        // ["A","B","C"] gives "A,B,C," and then "A,B,C". Empty names are skipped.
        String result = "";
        for (String name : selname) {
            if (!"".equals(name)) {
                result += name + ",";
            }
        }

        intent.putExtra("seladdress", result.substring(0, result.length() - 1));//去掉最后一个逗号
        // The caller reads the address from the "seladdress" extra under result code 10001.
        setResult(10001, intent);
        finish();
    }
}
