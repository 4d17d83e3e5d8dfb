/*
 * Turns an x-axis value, read as a count of days from the start of 2016, into a date label for a
 * chart axis. getFormattedValue truncates the value to whole days. It maps that to a year by fixed
 * thresholds, to a month by adding up month lengths, and to a day by subtracting the lengths of
 * earlier months. The chart's visible x-range chooses between a "Mon Year" label and an ordinal
 * "14th Feb" label.
 */
package vn.elrotor.atradingsystem.models.market;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Day Axis Value Formatter (Candle Chart)
 */
public class DayAxisValueFormatter implements IAxisValueFormatter
{
    /**
     * Read on every call, only for its current visible x-range.
     */
    private BarLineChartBase<?> chart;

    /**
     * Constructor
     * @param chart
     */
    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart; }

    /**
     * Format display value
     * @param value
     * @param axis
     * @return
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis)
    {
        // Truncates toward zero, so 45.9 becomes day 45.
        int days = (int) value;

        int year = determineYear(days);

        int month = determineMonth(days);
        String monthName = mMonths[month % mMonths.length];
        String yearName = String.valueOf(year);

        // A visible range above 180 days gives month and year only. Narrower ranges give day-level
        // labels.
        if (chart.getVisibleXRange() > 30 * 6)
        {
            return monthName + " " + yearName;
        }
        else
        {
            // Converts the 0-based month into a count of months since January 2016. For example,
            // month 2 in 2017 becomes 14, so the helper can sum every month length before it.
            int dayOfMonth = determineDayOfMonth(days, month + 12 * (year - 2016));
            String appendix = "th";
            // Only 1, 2, 3, 21, 22, 23 and 31 get special suffixes. 11, 12 and 13 fall through to
            // "th".
            switch (dayOfMonth)
            {
                case 1:
                    appendix = "st";
                    break;
                case 21:
                    appendix = "st";
                    break;
                case 2:
                    appendix = "nd";
                    break;
                case 22:
                    appendix = "nd";
                    break;
                case 3:
                    appendix = "rd";
                    break;
                case 23:
                    appendix = "rd";
                    break;
                case 31:
                    appendix = "st";
                    break;
            }
            // Day 0 maps to January with day-of-month 0, which gives an empty label. Day 1 is "1st
            // Jan".
            return dayOfMonth == 0 ? "" : dayOfMonth + appendix + " " + monthName;
        }
    }

    /**
     * Get days for Month
     * @param month
     * @param year
     * @return
     */
    private int getDaysForMonth(int month, int year)
    {

        // month is 0-based

        if (month == 1)
        {
            // Years before 1582 use a plain every-fourth-year rule, and years after 1582 use the
            // Gregorian rule. The year 1582 matches neither branch and keeps 28 days. For the
            // years determineYear returns, 2016 and 2020 give 29.
            boolean is29Feb = false;

            if (year < 1582)
                is29Feb = (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);

            return is29Feb ? 29 : 28;
        }

        // With 0-based months, indices 3, 5, 8 and 10 are April, June, September and November.
        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        else
            return 31;
    }

    /**
     * Determine month for days
     * @param days
     * @return
     */
    private int determineMonth(int days)
    {
        // Starting at -1 makes the first pass land on January. The loop stops once the running
        // total reaches days, so day 45 adds 31 for January, then 29 for February (60), and
        // returns 1. Day 0 never enters the loop, and max turns -1 into 0.
        int month = -1;
        int accumulatedDays = 0;

        while (accumulatedDays < days)
        {
            month++;

            // Wraps back to January after December. Each month's length uses the year of the
            // running total before that month is added.
            if (month >= 12)
                month = 0;

            int year = determineYear(accumulatedDays);
            accumulatedDays += getDaysForMonth(month, year);
        }

        return Math.max(month, 0);
    }

    /**
     * Determine day for Month
     * @param days
     * @param month
     * @return
     */
    private int determineDayOfMonth(int days, int month)
    {

        // For days 45 and month 1, the loop adds January's 31 days and returns 14, giving "14th
        // Feb".
        int count = 0;
        int daysForMonths = 0;

        while (count < month)
        {

            int year = determineYear(daysForMonths);
            daysForMonths += getDaysForMonth(count % 12, year);
            count++;
        }

        return days - daysForMonths;
    }

    /**
     * Determine year for days
     * @param days
     * @return
     */
    private int determineYear(int days)
    {
        // The upper bounds are 366, 731, 1096 and 1461. For example, day 367 is 2017, and any day
        // after 1461 is 2020.
        if (days <= 366)
            return 2016;
        else if (days <= 731)
            return 2017;
        else if (days <= 1096)
            return 2018;
        else if (days <= 1461)
            return 2019;
        else
            return 2020;
    }
    /**
     * Indexed by the 0-based month from determineMonth, taken modulo the array length.
     */
    protected String[] mMonths = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };
}
