/*
 * Builds a vertically scrolling month calendar: an optional row of weekday labels above a
 * seven-column RecyclerView grid, where each month contributes one full-width header cell followed
 * by blank and day cells so that day 1 lands under its weekday. Each constructor calls
 * readAttributes, which creates the RecyclerView, reads the showWeek and maxMonth attributes, then
 * runs initWeekHeader, initMonths and initRecyclerView in that order. initMonths and prependMonths
 * fill the shared chartDataArrayList and the flat days list the adapter shows, and markToday flags
 * each day against recordDates and today's date. When the grid reaches its top, two earlier months
 * are prepended and the scroll position is shifted to compensate.
 */
package com.norsavo.healthy.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.healthy.Adapter.DateAdapter;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;

import app.calendar.CalendarRecordDates;
import app.device.ViewTypes;
import app.health.model.CalendarDate;
import app.health.model.ChartData;

public class CalendarView extends LinearLayout{

    public RecyclerView recyclerView;

    public Context context;

    public interface OnDateClickListener{
        void onDateClick(CalendarDate date,View dateView,int position);
    }

    public boolean enabled = true;

    public CalendarView(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }


    /**
     * Number of months built at start; the range always ends at the month after the current one,
     * so the default 2 shows this month and next, and 5 runs from three months back to next month.
     * The maxMonth attribute can replace it before initMonths reads it.
     */
    public int maxMonth = 2;
    public Calendar calendar;
    /**
     * calendar is assigned inside this initializer, so currentMonth and currentDay must stay below
     * it; all three read the same instant, and currentMonth is 1-based to match CalendarDate.
     */
    public int currentYear = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
    public int currentMonth = calendar.get(Calendar.MONTH) + 1;
    public int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    public int monthStep = 1;
    public DateAdapter adapter = new DateAdapter();
    /**
     * Flat list of cells in display order; the adapter is handed this same list in
     * initRecyclerView and again after each prepend.
     */
    public ArrayList<CalendarDate> days = new ArrayList<>();

    public final void initRecyclerView() {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Seven spans, one per weekday column; blank and day cells take one span each.
        GridLayoutManager layoutManager = new GridLayoutManager(context,7);

        adapter.addDates(days);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        // The 15dp side padding matches the weekday header's padding, so each label stays over its
        // column.
        recyclerView.setPadding(DataClient.getInstance().dp2PxI(15),0,DataClient.getInstance().dp2PxI(15),0);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        // Header cells, whose getWeek() equals ViewTypes.MONTH, take all 7 spans, so each month
        // starts on a fresh row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return days.get(position).getWeek() == ViewTypes.MONTH ? 7 : 1;
            }
        });

        // Added after the optional header, so in this vertical layout the grid sits below it.
        addView(recyclerView);

        // Only today is selected here, so this finds today's cell. When it is absent, the view
        // opens at the last cell instead.
        int selectIndex = -1;
        for (int i=0;i<days.size();i++){
            if (days.get(i).isSelected()){
                selectIndex = i;
                break;
            }
        }

        if (selectIndex != -1)
            recyclerView.scrollToPosition(selectIndex);
        else
            recyclerView.scrollToPosition(days.size() - 1);

        // Once the grid can no longer scroll up, two older months are added above the current
        // first month.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!CalendarView.this.recyclerView.canScrollVertically(-1)){
                    Log.i("data****","direction -1: "+false);
                    prependMonths();
                }
            }
        });


    }

    public final void initWeekHeader() {

        // The label order must match the grid, whose column 0 is Sunday: initMonths puts
        // DAY_OF_WEEK - 1 blanks before day 1.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.bgColor));
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,DataClient.getInstance().dp2PxI(30)));
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setPadding(DataClient.getInstance().dp2PxI(15),0,DataClient.getInstance().dp2PxI(15),0);
        String week[] = {
                context.getString(com.norsavo.healthy.R.string.sun),
                context.getString(com.norsavo.healthy.R.string.mon),
                context.getString(com.norsavo.healthy.R.string.tues),
                context.getString(com.norsavo.healthy.R.string.wed),
                context.getString(com.norsavo.healthy.R.string.thus),
                context.getString(com.norsavo.healthy.R.string.fri),
                context.getString(com.norsavo.healthy.R.string.sta),

        };


        // One params object is shared by all seven labels; equal weights with zero width give each
        // label an equal share of the row.
        LayoutParams params = new LayoutParams(0,LayoutParams.MATCH_PARENT);
        params.weight = 1.5f;
        for(String day : week){
            TextView view = new TextView(context);

            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            view.setText(day);
            linearLayout.addView(view);
        }

        addView(linearLayout);

    }

    /**
     * The days that hold records of the report shown.
     */
    public List<LocalDate> recordDates = CalendarRecordDates.getRecordDates();

    /**
     * A day with records becomes selectable (marked) and today selected, until the chooser selects
     * the report's own date.
     */
    public final void markToday(CalendarDate date){
        // LocalDate takes a 1-based month, as CalendarDate holds, so the lookup matches the same
        // calendar day; days not in recordDates are set not selectable.
        date.setSelectable(recordDates.contains(new LocalDate(date.getYear(), date.getMonth(), date.getDay())));
        // Compared against the fields captured at construction, so a view kept open past midnight
        // still marks the earlier day.
        if (date.getYear() == currentYear && date.getMonth() == currentMonth &&  date.getDay() == currentDay){
            date.setSelected(true);
        }
    }

    /**
     * One entry per month, oldest first; getTotal() and getCurrent() are used as the year and the
     * 1-based month, and setEntries holds that month's cells.
     */
    public ArrayList<ChartData> chartDataArrayList;

    public final void initMonths() {
        chartDataArrayList = new ArrayList<>();

        Calendar today = Calendar.getInstance();

        // Steps back maxMonth - 2 months so the maxMonth-long loop ends at the month after today;
        // with maxMonth 2 in March it records March and April.
        today.add(Calendar.MONTH, -(maxMonth - 2));


        for (int i=0;i<maxMonth;i++){
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH) + 1;

            ChartData month1 = new ChartData(year,month);
            chartDataArrayList.add(month1);
            today.add(today.MONTH,1);
        }


        for (ChartData chartData : chartDataArrayList){
            ArrayList<CalendarDate> list = new ArrayList<>();

            today.set(chartData.getTotal(),chartData.getCurrent() -1,1);
            int currentYear = today.get(today.YEAR);
            // These locals shadow the fields of the same names; this currentMonth is 0-based,
            // hence the + 1 when building cells.
            int currentMonth = today.get(today.MONTH);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a month starting on a Wednesday
            // (4) gets 3 leading blanks and one starting on a Sunday gets none.
            int firstDayOfThisMonthInWeek = today.get(today.DAY_OF_WEEK) - 1;
            // Adding a month to the 1st and subtracting a day lands on the month's last day, e.g.
            // 1 April becomes 30 April, giving the month length.
            today.add(today.MONTH,1);
            today.add(today.DATE,-1);

            int totalDays = today.get(Calendar.DAY_OF_MONTH);

            for (int i=1 ; i<=firstDayOfThisMonthInWeek;i++){
                CalendarDate date = new CalendarDate(currentYear,currentMonth + 1,0,ViewTypes.EMPTY);
                list.add(date);
            }


            for (int i=1;i<=totalDays;i++){
                CalendarDate date = new CalendarDate(currentYear,currentMonth + 1,i,ViewTypes.DAY);
                markToday(date);
                list.add(date);
            }

            int lastDayOFThisMonthInWeek = today.get(Calendar.DAY_OF_WEEK);
            // Fills the last row out to 7 cells: a 30-day month starting Wednesday ends on
            // Thursday (5), giving 2 trailing blanks and 3 + 30 + 2 = 35 cells, five full rows; a
            // month ending Saturday gets none.
            int lastEmptyCount = 7 - lastDayOFThisMonthInWeek;

            for (int i=0;i<lastEmptyCount;i++){
                CalendarDate date = new CalendarDate(currentYear,currentMonth + 1,0,ViewTypes.EMPTY);
                list.add(date);
            }


            chartData.setEntries(list);
        }


        // Flattens the months into days in chartDataArrayList order, each month's header cell
        // first.
        for (ChartData chartData : chartDataArrayList){
            CalendarDate month = new CalendarDate(chartData.getTotal(),chartData.getCurrent(),0,ViewTypes.MONTH);
            days.add(month);
            days.addAll(chartData.getEntries());
        }


    }

    public final void prependMonths() {

        Calendar cal = Calendar.getInstance();

        // Steps back from the earliest month already shown.
        if (chartDataArrayList != null && chartDataArrayList.size() != 0){
            ChartData firstPeriod = chartDataArrayList.get(0);
            cal.set(Calendar.YEAR,firstPeriod.getTotal());
            cal.set(Calendar.MONTH,firstPeriod.getCurrent()-1);
            // 从当月1号开始计算，避免日期溢出到下个月
            cal.set(Calendar.DAY_OF_MONTH,1);

        }


        // Each earlier month is inserted at index 0, so if March was earliest, February goes in
        // first and January ends at index 0, leaving the two new months at indices 0 and 1 in date
        // order.
        for (int i=0;i<2;i++){
            cal.add(Calendar.MONTH,-1);
            int year = cal.get(cal.YEAR);
            int month = cal.get(cal.MONTH) + 1;
            ChartData chartData = new ChartData(year,month);
            chartDataArrayList.add(0,chartData);
        }

        // Builds the two new months with the same leading blank, day and trailing blank layout as
        // initMonths.
        for (int i=0;i<2;i++){
            ChartData chartData = chartDataArrayList.get(i);
            ArrayList<CalendarDate> dates = new ArrayList<>();

            cal.set(chartData.getTotal(),chartData.getCurrent()-1,1);
            int currentYear = cal.get(cal.YEAR);
            int currentMonth = cal.get(cal.MONTH);
            int firstDayOFThisMonthInWeek = cal.get(cal.DAY_OF_WEEK) - 1;

            cal.add(Calendar.MONTH,1);
            cal.add(Calendar.DATE,-1);

            int totalDays = cal.get(Calendar.DAY_OF_MONTH);

            for (int j=1;j<= firstDayOFThisMonthInWeek;j++){
                CalendarDate date = new CalendarDate(currentYear,currentMonth + 1,0,ViewTypes.EMPTY);
                dates.add(date);
            }

            for (int j=1;j<= totalDays; j++){
                CalendarDate date = new CalendarDate(currentYear,currentMonth +1,j,ViewTypes.DAY);
                markToday(date);
                dates.add(date);
            }

            int lastDayOFThisMonthInWeek = cal.get(Calendar.DAY_OF_WEEK);
            int lastEmptyCount = 7 - lastDayOFThisMonthInWeek;

            for (int j=0 ; j<lastEmptyCount ; j++){
                CalendarDate date = new CalendarDate(currentYear,currentMonth + 1,0,ViewTypes.EMPTY);
                dates.add(date);
            }

            chartData.setEntries(dates);
        }

        // startPosition begins one grid row (7 cells) above the last visible cell;
        // GridLayoutManager is a LinearLayoutManager, so this branch runs for the grid set up in
        // initRecyclerView.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int startPosition = 0;
        if (layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int lastPosition = manager.findLastVisibleItemPosition();
            startPosition = lastPosition - 7;
        }

        // Walks the new months newest first so inserting at index 0 leaves the older one on top;
        // each adds its header plus its cells to startPosition, so it still points at the same
        // cell after the shift, e.g. a last visible of 20 gives 13, and two months of 36 items
        // each move it to 85.
        for (int i=1;i>=0;i--){
            ChartData chartData = chartDataArrayList.get(i);

            startPosition += (1 + chartData.getEntries().size());
            CalendarDate month = new CalendarDate(chartData.getTotal(),chartData.getCurrent(),0,ViewTypes.MONTH);

            days.addAll(0,chartData.getEntries());
            days.add(0,month);

        }

        adapter.addDates(days);
        // Scrolling to the shifted position keeps the earlier content in view instead of jumping
        // to the new top.
        recyclerView.scrollToPosition(startPosition);


    }


    /**
     * Runs from each constructor after the field initializers, so days, adapter and recordDates
     * already exist. The RecyclerView must be created before initRecyclerView, the header is added
     * before the grid so it sits on top, and initMonths must fill days before initRecyclerView
     * hands it to the adapter and scrolls to today.
     */
    public void readAttributes(AttributeSet set){
        recyclerView = new RecyclerView(context);
        TypedArray attributeArray = context.obtainStyledAttributes(set, R.styleable.CalendarView);
        //得到显示星期的参数
        boolean showWeek = attributeArray.getBoolean(R.styleable.CalendarView_showWeek,true);
        //获取最大显示月份
        maxMonth = attributeArray.getInt(R.styleable.CalendarView_maxMonth,maxMonth);
        attributeArray.recycle();
        setOrientation(VERTICAL);
        if (showWeek)
            initWeekHeader();
        initMonths();
        initRecyclerView();
    }
}
