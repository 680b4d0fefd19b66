/*
 * A dialog at the bottom of the screen with year, month and day WheelViews. Years run from 1900 to
 * 2100 and months from 1 to 12. Whenever the year or month settles, updateDays rebuilds the day
 * wheel's adapter, so the day range fits the chosen month. The picker starts on today, and setTime
 * can move it to a parsed date. The submit button builds a Date from the three wheel positions and
 * passes it to the listener, and either button dismisses the dialog.
 */
package com.xy.sdosxy.common.view.pick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xy.sdosxy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择框：底部弹出三个滚轮，点“确定”回调所选日期
 */
public class TimePickerView extends Dialog implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        /**
         * date 为所选日期的 0 点，str 为 "yyyy-MM-dd"
         */
        void onTimeSelect(Date date, String str);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /**
     * Used by setTime for parsing and by onClick for the callback text, in the default time zone.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_time_picker);
        Window window = getWindow();
        // A transparent window background lets only the layout's own background show; the gravity
        // and MATCH_PARENT width dock the dialog along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.view_pick_cancel).setOnClickListener(this);
        findViewById(R.id.view_pick_submit).setOnClickListener(this);

        wvYear = (WheelView) findViewById(R.id.view_pick_year);
        wvMonth = (WheelView) findViewById(R.id.view_pick_month);
        wvDay = (WheelView) findViewById(R.id.view_pick_day);
        // A year wheel index maps to START_YEAR + index; for example, index 124 is 2024.
        wvYear.setAdapter(new NumericAdapter(START_YEAR, END_YEAR));
        // The month wheel index is month minus 1, which is also the zero-based month that Calendar
        // expects.
        wvMonth.setAdapter(new NumericAdapter(1, 12));
        wvYear.setLabel(context.getString(R.string.view_pick_year));
        wvMonth.setLabel(context.getString(R.string.view_pick_month));
        wvDay.setLabel(context.getString(R.string.view_pick_day));
        // Shared by the year and month wheels: it keeps the current day if the new month has it,
        // and otherwise moves to the month's last day.
        OnItemSelectedListener daysFollow = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Passes the one-based day because updateDays takes a day number, not an index.
                updateDays(wvDay.getCurrentItem() + 1);
            }
        };
        wvYear.setOnItemSelectedListener(daysFollow);
        wvMonth.setOnItemSelectedListener(daysFollow);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the one-based month that setDate
        // expects.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * 选中 "yyyy-MM-dd" 的日期；空串或无法解析时不变
     */
    public void setTime(String time) {
        if (time == null || time.length() == 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            // The parser is lenient by default, so values such as month 13 roll over into the next
            // year instead of failing.
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            return;
        }
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setDate(int year, int month, int day) {
        // Years outside 1900 to 2100 are clamped to the nearer end; for example, 1850 selects
        // 1900.
        wvYear.setCurrentItem(Math.max(START_YEAR, Math.min(END_YEAR, year)) - START_YEAR);
        // The month must be 1 to 12 for the index to be valid.
        wvMonth.setCurrentItem(month - 1);
        updateDays(day);
    }

    /** 按所选年月设置天数，并选中 day（超过当月天数时取最后一天） */
    private void updateDays(int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops every field, so only the year and month set next count.
        calendar.clear();
        // Day 1 keeps the date from rolling into the next month; for example, February 2024 gives
        // maxDay 29.
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setAdapter(new NumericAdapter(1, maxDay));
        // For example, day 31 in April gives maxDay 30 and selects index 29.
        wvDay.setCurrentItem(Math.min(day, maxDay) - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_pick_submit && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // clear() beforehand makes the result midnight, with zero milliseconds, in the default
            // time zone.
            calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
            Date date = calendar.getTime();
            timeSelectListener.onTimeSelect(date, format.format(date));
        }
        // Cancel and submit both dismiss; submit with no listener only dismisses.
        dismiss();
    }

    /** from..to 的整数 */
    private static class NumericAdapter implements WheelAdapter<Integer> {
        private final int from;
        private final int to;

        NumericAdapter(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive; for example, 1900 to 2100 gives 201 items.
            return to - from + 1;
        }

        @Override
        public Integer getItem(int index) {
            return from + index;
        }

        @Override
        public int indexOf(Integer o) {
            // Inverse of getItem; for example, 2024 with from 1900 gives 124.
            return o - from;
        }
    }
}
