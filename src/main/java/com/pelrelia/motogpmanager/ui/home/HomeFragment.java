package com.pelrelia.motogpmanager.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.interfaces.OnCountdownFinish;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.pelrelia.motogpmanager.ui.myteam.Moto2Fragment;
import com.pelrelia.motogpmanager.ui.myteam.Moto3Fragment;
import com.pelrelia.motogpmanager.ui.myteam.MotoGPFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: the next Grand Prix with a countdown to its start, and below it the user's team in three
 * tabs (MotoGP, Moto2, Moto3). It writes the start of the next Grand Prix as "date_gp_m", which
 * the team and bet screens compare with the current time.
 */
public class HomeFragment extends Fragment implements OnCountdownFinish {

    /**
     * Public so other screens open the same preferences file. Renaming it leaves them reading a
     * file that holds no "date_gp_m".
     */
    public static final String MY_PREFS_NAME = "MotoGPManager";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CALENDAR = "calendar";
    private static final String TAG_GRAND_PRIX_NAME = "grand_prix_name";
    private static final String TAG_DATE = "date";
    /** A Grand Prix's sessions run Friday to Sunday: it stays the current one until three days after its start. */
    private static final long WEEKEND = 3 * 24 * 3600 * 1000L;

    JSONParser jParser = new JSONParser();
    JSONArray calendar = null;

    private TextView txtNextGP;
    private TextView txtCountdown;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CountDownTimer countDownTimer;
    private ProgressDialog pDialog;

    /**
     * Both fields are written by LoadNextGP on its worker thread and read in onPostExecute.
     * grand_prix_name stays null when the request fails, success is not 1, or the calendar is
     * empty.
     */
    private String grand_prix_name;
    private long date_gp_m;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Converts a local "yyyy-MM-dd HH:mm:ss" date to milliseconds since the epoch. A new formatter
     * is made on each call because worker threads call this too. A date that can't be parsed gives
     * Long.MAX_VALUE, never 0 or less, so "now < date_gp_m" checks stay locked.
     */
    public static long GetTimeStamp(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parsed in the device's default time zone, so calendar dates from the server are
            // taken as local times.
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return Long.MAX_VALUE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.home_item));

        txtNextGP = (TextView) v.findViewById(R.id.txtNextGP);
        txtCountdown = (TextView) v.findViewById(R.id.txtCountdown);

        // The tabs get their adapter once LoadNextGP has stored "date_gp_m", which they read when built.
        viewPager = (ViewPager) v.findViewById(R.id.viewpagerHome);
        tabLayout = (TabLayout) v.findViewById(R.id.tabsHome);

        // Runs again each time the view is created. onPostExecute only touches the views while the
        // fragment is still added.
        new LoadNextGP().execute();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running timer keeps writing into txtCountdown; without this it would go on ticking
        // into the views of a layout already destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCountdownFinish() {
        txtCountdown.setText(getString(R.string.gp_started));
    }

    private void startCountdown() {
        // Built from the same local-time parse as "now". For an unparseable date (Long.MAX_VALUE)
        // the countdown is practically endless.
        long millis = date_gp_m - System.currentTimeMillis();
        // A start already past finishes at once.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 90061000 ms left is 90061 s, shown as 1 day, 1 hour, 1 minute, 1
                // second.
                long seconds = millisUntilFinished / 1000;
                txtCountdown.setText(getString(R.string.countdown_format,
                        seconds / 86400, (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Loads the calendar and picks the first Grand Prix whose weekend is not over (after the
     * season's last one, that last one); its start is stored as "date_gp_m".
     */
    class LoadNextGP extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_GET_CALENDAR, "GET", params);
            Log.d("Calendar: ", json.toString());

            try {
                int success = json.getInt(TAG_SUCCESS);

                // Any other value stores nothing and starts no countdown, but the tabs are still
                // set up below.
                if (success == 1) {
                    calendar = json.getJSONArray(TAG_CALENDAR);

                    // "Now" goes through the same pattern and parse as the calendar dates, so both
                    // sides are local time and lose their milliseconds alike.
                    String current_date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
                    long current_date_m = GetTimeStamp(current_date);

                    for (int i = 0; i < calendar.length(); i++) {
                        JSONObject c = calendar.getJSONObject(i);
                        grand_prix_name = c.getString(TAG_GRAND_PRIX_NAME);
                        // For an unparseable date, date_gp_m + WEEKEND wraps past Long.MAX_VALUE
                        // to a negative sum, so the check below skips that entry.
                        date_gp_m = GetTimeStamp(c.getString(TAG_DATE));
                        // The calendar comes in date order: the first one whose weekend is not over is the current one.
                        if (current_date_m < date_gp_m + WEEKEND) {
                            break;
                        }
                    }

                    // Null only when the array had no entries, so a stored value always comes from
                    // a real entry.
                    if (grand_prix_name != null) {
                        SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                        // commit() writes synchronously on this worker thread, so the value is
                        // saved before onPostExecute builds the tabs that read it.
                        pref.edit().putLong("date_gp_m", date_gp_m).commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            // Dismissed before the isAdded check so the non-cancelable dialog never outlives the
            // screen.
            pDialog.dismiss();
            // Left before the answer came (another drawer entry): nothing to show, no countdown to run.
            if (!isAdded()) {
                return;
            }
            if (grand_prix_name != null) {
                txtNextGP.setText(grand_prix_name);
                startCountdown();
            }
            // The default offscreen limit (one page each side) is kept on purpose: PilotsAdapter and
            // TeamsAdapter write into the static views of the other categories, which then exist (on
            // MotoGP, Moto2 is alive; on Moto2 or Moto3 all three were created), and a MotoGP change
            // does not touch Moto3, whose page reloads from the server when it is created again.
            viewPager.setAdapter(new MyTeamPagerAdapter(getChildFragmentManager()));
            // Tab titles come from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /** The user's team: MotoGP, Moto2 and Moto3, in that order. */
    class MyTeamPagerAdapter extends FragmentPagerAdapter {

        MyTeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new MotoGPFragment();
                case 1:
                    return new Moto2Fragment();
                default:
                    return new Moto3Fragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; position 2 falls to their default.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_motogp);
                case 1:
                    return getString(R.string.tab_moto2);
                default:
                    return getString(R.string.tab_moto3);
            }
        }
    }
}
