/*
 * Feeds a ViewPager with fragments from a list the caller supplies; the page count is the list
 * size, and page i shows the fragment at index i of that list.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 眩晕主页各标签页的 ViewPager 适配器
 */
public class VertigoViewPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public VertigoViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
