/*
 * Checks the History section's bar charts and totals by writing mobile and Wi-Fi history rows with
 * OverviewTest.usage, opening the section from the drawer and reading the chart's entries. The
 * period buttons switch between eight three-hour bars for today, seven weekday bars and six
 * five-day bars for the month. The network buttons swap which history feeds the chart, and the
 * selected button is marked by its background and text colour.
 */
package com.bellenex;

import static com.bellenex.OverviewTest.day;
import static com.bellenex.OverviewTest.text;
import static com.bellenex.OverviewTest.usage;
import static com.bellenex.host.Drive.click;
import static com.bellenex.host.Drive.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;

import com.bellenex.home.activity.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The History section's bar charts, over history rows stored as the service writes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class HistoryTest {
    /** Monday is bar 0 of the week. */
    private final int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

    @Test
    public void historyShowsPeriodsForMobileAndWifi() throws Exception {
        // 02:10 falls in the 00 to 03 bar (index 0) and 13:30 in the 12 to 15 bar (index 4), for a
        // 300 MB mobile total.
        usage(false, day(0), "02:10:00", "100");
        usage(false, day(0), "13:30:00", "200");
        // 1500 MB of Wi-Fi shows as 1.46 GB, since 1500 / 1024 is 1.4648 and the total is shown to
        // two places.
        usage(true, day(0), "10:00:00", "1500");
        Activity main = history();
        shot(main, "history-today-mobile");
        assertEquals(8, bars(main).size());
        assertEquals(100f, bars(main).get(0).getY(), 0f);
        assertEquals(200f, bars(main).get(4).getY(), 0f);
        assertEquals("300 MB", text(main, R.id.txt_mobile_data));
        assertEquals("1.46 GB", text(main, R.id.txt_wifi_data));

        click(main.findViewById(R.id.btn_week));
        assertEquals(7, bars(main).size());
        // Both mobile rows fall today, so the week bar at today's weekday index holds their 300 MB
        // sum.
        assertEquals(300f, bars(main).get(weekday).getY(), 0f);
        // The selected period button loses its plain colour background while the unselected ones
        // keep it.
        assertFalse(main.findViewById(R.id.btn_week).getBackground() instanceof ColorDrawable);
        assertTrue(main.findViewById(R.id.btn_today).getBackground() instanceof ColorDrawable);

        click(main.findViewById(R.id.btn_wifi));
        shot(main, "history-week-wifi");
        assertEquals(7, bars(main).size());
        assertEquals(1500f, bars(main).get(weekday).getY(), 0f);
        assertEquals(Color.WHITE, ((Button) main.findViewById(R.id.btn_wifi)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((Button) main.findViewById(R.id.btn_mobile)).getCurrentTextColor());

        click(main.findViewById(R.id.btn_month));
        shot(main, "history-month-wifi");
        assertEquals(6, bars(main).size());
        // The month view titles the chart with the current month and year.
        assertEquals(new SimpleDateFormat("MMM yyyy").format(Calendar.getInstance().getTime()), text(main, R.id.txt_graph_title));
    }

    /**
     * Hour bounds are exclusive both ways; five-day buckets start on the 1st and the last ends on the
     * month's last day; 1024 MB shows as GB.
     */
    @Test
    public void bucketsAndTotalsFollowTheirBounds() {
        // 00:00:00 and 03:00:00 sit exactly on bar edges and land in neither neighbouring bar. So
        // bar 0 holds only the 1000 from 02:59:59, and bar 1 only the 24 from 03:00:01.
        usage(false, day(0), "00:00:00", "1");
        usage(false, day(0), "02:59:59", "1000");
        usage(false, day(0), "03:00:00", "7");
        usage(false, day(0), "03:00:01", "24");
        usage(false, day(0), "23:59:59", "5");
        // Keeps the yyyy-MM- prefix so days of the current month can be appended.
        String month = day(0).substring(0, 8);
        usage(true, month + "05", "12:00:00", "30");
        usage(true, month + "06", "12:00:00", "40");
        // The buckets run 1 to 5, 6 to 10 and so on, so day 5 is bar 0 and day 6 is bar 1. The
        // month's last day, whether 28 or 31, still falls in bar 5.
        usage(true, month + Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), "12:00:00", "5");
        Activity main = history();
        List<BarEntry> today = bars(main);
        assertEquals(1000f, today.get(0).getY(), 0f);
        assertEquals(24f, today.get(1).getY(), 0f);
        assertEquals(5f, today.get(7).getY(), 0f);
        assertEquals("1 GB", text(main, R.id.txt_mobile_data));

        click(main.findViewById(R.id.btn_wifi));
        click(main.findViewById(R.id.btn_month));
        assertEquals(30f, bars(main).get(0).getY(), 0f);
        assertEquals(40f, bars(main).get(1).getY(), 0f);
        assertEquals(5f, bars(main).get(5).getY(), 0f);
        // 30 + 40 + 5 = 75 MB, which is under 1024, so it stays in MB.
        assertEquals("75 MB", text(main, R.id.txt_wifi_data));
    }

    private Activity history() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer row 1 opens History.
        click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(1));
        return main;
    }

    private List<BarEntry> bars(Activity main) {
        // Reads the entries of whatever data set the chart holds now, so it is called again after
        // each click.
        return ((BarChart) main.findViewById(R.id.bar_chart)).getData().getDataSet().getValues();
    }
}
