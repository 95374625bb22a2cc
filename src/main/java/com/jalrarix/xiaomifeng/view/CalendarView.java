/*
 * Draws a seven-by-seven month grid and turns taps into a single-day or range selection.
 * shownMonth is always held at midnight on the 1st, and dateOfCell derives every cell's date from
 * it. Both onDraw and onTouchEvent go through dateOfCell, so the date painted in a cell is the
 * date a tap on it returns. onDraw reads the selection fields and the two mark lists; onTouchEvent
 * writes the selection, requests a redraw, then calls the listener. Paging moves shownMonth,
 * bounded below only by the month given to setCalendarData.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历：打开时显示本月，可向前、向后翻月（最早到 setCalendarData 给出的日期所在的月）。
 * 共 7 行：第一行为星期（周日开始），其余 6 行为日期，上下月的日期灰色显示；
 * oranges 中的日期用橙色圆点标出，lightoranges 中的用浅橙色，今天加圈，选中的日期为蓝色。
 * 点一个日期（包括灰色的上下月日期）回调 OnItemClick。
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One header row plus six week rows; six weeks suffice for any month, since a 31-day month
     * starting on Saturday needs exactly six rows.
     */
    private static final int ROWS = 7;
    private static final int COLUMNS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 当前显示月份的 1 号 */
    private final Calendar shownMonth = Calendar.getInstance();
    /** 可翻到的最早月份的 1 号，null 为不限 */
    private Calendar firstMonth;
    private boolean selectMore;
    /**
     * Start and end of the selection, both at midnight because they come from dateOfCell; end is
     * null while a range is half chosen and equals start in single-day mode.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;
    /**
     * The most recently tapped cell, passed to the listener next to the selection.
     */
    private Date downDate;
    /**
     * Day-of-month numbers matched only against cells inside the shown month, so the same list
     * marks day 5 in whatever month is displayed.
     */
    private List<Integer> oranges = new ArrayList<Integer>();
    private List<Integer> lightoranges = new ArrayList<Integer>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * selectedEndDate is null after the first tap of a range; downDate is the tapped cell,
         * which may be a grey day of a neighbouring month.
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Normalizes today's instant to midnight on the 1st, so month comparisons with before()
        // and the cell arithmetic ignore the time of day.
        toFirstDay(shownMonth);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * true：先后点两个日期选一段；false：每次点选一天
     */
    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    /**
     * 日历数据的起始日期：向前翻月最早翻到它所在的月
     */
    public void setCalendarData(Date date) {
        firstMonth = Calendar.getInstance();
        firstMonth.setTime(date);
        toFirstDay(firstMonth);
        // Jumps forward only if the shown month is earlier than the new bound; a later month is
        // kept.
        if (shownMonth.before(firstMonth)) {
            shownMonth.setTime(firstMonth.getTime());
        }
        invalidate();
    }

    /**
     * 当前显示的年月，如 "2016-3"
     */
    public String getYearAndmonth() {
        // MONTH is zero-based, hence the +1; there is no zero padding, so March gives 2016-3.
        return shownMonth.get(Calendar.YEAR) + "-" + (shownMonth.get(Calendar.MONTH) + 1);
    }

    /**
     * 上一月，返回翻后的年月
     */
    public String clickLeftMonth() {
        Calendar previous = (Calendar) shownMonth.clone();
        previous.add(Calendar.MONTH, -1);
        // Moves only when the previous month's 1st is not before the bound; otherwise nothing
        // changes and the current label is returned.
        if (firstMonth == null || !previous.before(firstMonth)) {
            shownMonth.setTime(previous.getTime());
            invalidate();
        }
        return getYearAndmonth();
    }

    /**
     * 下一月，返回翻后的年月
     */
    public String clickRightMonth() {
        shownMonth.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 当前月中以深橙色标出的日期
     */
    public void setOranges(List<Integer> oranges) {
        // A null list becomes an empty one, so onDraw can call contains() without a null check.
        this.oranges = oranges != null ? oranges : new ArrayList<Integer>();
    }

    /**
     * 当前月中以浅橙色标出的日期
     */
    public void setLightoranges(List<Integer> lightoranges) {
        this.lightoranges = lightoranges != null ? lightoranges : new ArrayList<Integer>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the parent fixes the height exactly, height is six sevenths of the width: width
        // 700 gives 600, so columns are 100 wide and rows about 86 tall.
        int height = width * 6 / 7;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /** 第 cell 格（0 起，按行排，不含星期行）的日期 */
    private Calendar dateOfCell(int cell) {
        Calendar day = (Calendar) shownMonth.clone();
        // Cell 0 is the Sunday on or before the 1st, shifted back by the 1st's weekday counted
        // from Sunday. If the 1st is a Wednesday (DAY_OF_WEEK 4), cell 0 is three days earlier and
        // cell 3 is the 1st; add() rolls into the neighbouring months.
        day.add(Calendar.DAY_OF_MONTH, cell - (shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cellHeight * 0.38f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so half their negated sum moves the baseline
        // until the glyphs are centred on the given y.
        float textOffset = -(metrics.ascent + metrics.descent) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#666666"));
        for (int c = 0; c < COLUMNS; c++) {
            canvas.drawText(WEEK[c], (c + 0.5f) * cellWidth, 0.5f * cellHeight + textOffset, paint);
        }
        Calendar today = Calendar.getInstance();
        for (int cell = 0; cell < (ROWS - 1) * COLUMNS; cell++) {
            Calendar day = dateOfCell(cell);
            float cx = (cell % COLUMNS + 0.5f) * cellWidth;
            // The +1.5 skips the weekday row and centres the cell vertically within its row.
            float cy = (cell / COLUMNS + 1.5f) * cellHeight;
            // Only MONTH is compared; the 42 cells never reach past the neighbouring months, so
            // the year cannot cause a false match.
            boolean inMonth = day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
            int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            int textColor = inMonth ? Color.parseColor("#333333") : Color.parseColor("#cccccc");
            paint.setStyle(Paint.Style.FILL);
            // Fill priority is selection, then orange, then light orange, and only the first two
            // turn the number white. Grey days can show a selection but never the orange marks.
            if (isSelected(day)) {
                paint.setColor(Color.parseColor("#2f8ce6"));
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = Color.WHITE;
            } else if (inMonth && oranges.contains(dayOfMonth)) {
                paint.setColor(Color.parseColor("#ff7f00"));
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = Color.WHITE;
            } else if (inMonth && lightoranges.contains(dayOfMonth)) {
                paint.setColor(Color.parseColor("#ffd2a6"));
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // The today ring is stroked after any fill, so it stays visible on a coloured circle.
            if (sameDay(day, today)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#2bb673"));
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(dayOfMonth), cx, cy + textOffset, paint);
        }
    }

    private boolean isSelected(Calendar day) {
        if (selectedStartDate == null) {
            return false;
        }
        // A half-chosen range (end null) selects only its start day.
        Date end = selectedEndDate != null ? selectedEndDate : selectedStartDate;
        Calendar start = Calendar.getInstance();
        start.setTime(selectedStartDate);
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        // The range is inclusive: its ends match by calendar day and the days between match by
        // instant.
        return sameDay(day, start) || sameDay(day, last) || (day.after(start) && day.before(last));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts; DOWN and MOVE fall through to the return below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS));
            if (row >= 1 && row < ROWS && column >= 0 && column < COLUMNS) {
                downDate = dateOfCell((row - 1) * COLUMNS + column).getTime();
                // In single mode, with no start yet, or after a finished range, the tap starts
                // over; range mode then clears the end and waits for a second tap.
                if (!selectMore || selectedStartDate == null || selectedEndDate != null) {
                    selectedStartDate = downDate;
                    selectedEndDate = selectMore ? null : downDate;
                } else if (downDate.before(selectedStartDate)) {
                    selectedEndDate = selectedStartDate;
                    selectedStartDate = downDate;
                } else {
                    selectedEndDate = downDate;
                }
                invalidate();
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                }
            }
        }
        // Consuming every event, DOWN included, is what lets ACTION_UP reach this view.
        return true;
    }

    private static void toFirstDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
