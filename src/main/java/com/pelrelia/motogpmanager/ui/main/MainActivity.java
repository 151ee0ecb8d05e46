package com.pelrelia.motogpmanager.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.AppRater;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.helper.SessionManager;
import com.pelrelia.motogpmanager.rss.RssFragment;
import com.pelrelia.motogpmanager.ui.bonus.BonusFragment;
import com.pelrelia.motogpmanager.ui.calendar.CalendarFragment;
import com.pelrelia.motogpmanager.ui.chat.ChatLeagueFragment;
import com.pelrelia.motogpmanager.ui.classifications.ClassificationsFragment;
import com.pelrelia.motogpmanager.ui.configurations.ConfigurationsFragment;
import com.pelrelia.motogpmanager.ui.home.HomeFragment;
import com.pelrelia.motogpmanager.ui.login.LoginUser;
import com.pelrelia.motogpmanager.ui.news.NewsFragment;
import com.pelrelia.motogpmanager.ui.paddock.PaddockFragment;
import com.pelrelia.motogpmanager.ui.results.ResultsFragment;

import java.util.HashMap;

/**
 * Main screen: Toolbar, navigation drawer with the user's name and budget in its header, and the
 * container R.id.main_content where the drawer's entries put their fragments.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** Budget shown in the drawer header; PilotsAdapter and TeamsAdapter update it after a purchase. */
    public static TextView budgetUser;
    /** Launches counted before the rate prompt shows, from the first one and again after "Later". */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private TextView nameUser;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private SQLiteHandler db;
    private SessionManager session;

    /**
     * A budget change that the server refused or never got (PilotsAdapter, TeamsAdapter): the stored
     * budget and the header go back to the given one, and the user is told. Any thread may call it.
     */
    public static void restoreBudget(SQLiteHandler db, String user_name, final String budget) {
        // Runs on the caller's thread; only the view and Toast work is posted to the main thread.
        db.updateBudget(budget, user_name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // budgetUser is static and points at the header of the most recently created
                // MainActivity.
                budgetUser.setText(budget);
                Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.edit_profile_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        // The header shows the budget text exactly as stored in SQLite ("€ #,###,###").
        View header = navigationView.getHeaderView(0);
        nameUser = (TextView) header.findViewById(R.id.nameUser);
        // Reassigned on every onCreate, so the adapters always update the live header.
        budgetUser = (TextView) header.findViewById(R.id.budgetUser);
        HashMap<String, String> user = db.getUserDetails();
        nameUser.setText(user.get("name"));
        budgetUser.setText(user.get("budget"));

        // On recreation the FragmentManager restores the fragment already in main_content. Adding
        // Home again would replace it.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_home);
            showFragment(new HomeFragment());
        }

        // Runs on every onCreate, so a recreation such as a rotation also counts as a launch.
        rateApp();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment());
                break;
            case R.id.nav_news:
                showFragment(new NewsFragment());
                break;
            case R.id.nav_rss:
                showFragment(new RssFragment());
                break;
            case R.id.nav_calendar:
                showFragment(new CalendarFragment());
                break;
            case R.id.nav_classifications:
                showFragment(new ClassificationsFragment());
                break;
            case R.id.nav_results:
                showFragment(new ResultsFragment());
                break;
            case R.id.nav_bonus:
                showFragment(new BonusFragment());
                break;
            case R.id.nav_paddock:
                showFragment(new PaddockFragment());
                break;
            case R.id.nav_chat_league:
                showFragment(new ChatLeagueFragment());
                break;
            case R.id.nav_configurations:
                showFragment(new ConfigurationsFragment());
                break;
            case R.id.nav_logout:
                logoutUser();
                break;
        }
        // Also runs on logout, while the activity is already finishing.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as selected.
        return true;
    }

    private void showFragment(Fragment fragment) {
        // A screen that another one put on the back stack (ResultsFragment's classifications) goes with it.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commit() is asynchronous, so the new fragment is attached after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle takes only its own home item; every other id (for example
        // PaddockFragment's menu_refresh) goes on to the fragments.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logging out will set isLoggedIn flag to false in shared preferences and clears the user
     * data from sqlite users table
     */
    private void logoutUser() {
        // The user row goes before the flag is cleared, so LoginUser never sees a logged-out
        // session that still has a stored user.
        db.deleteUsers();
        session.setLogin(false);

        Intent intent = new Intent(MainActivity.this, LoginUser.class);
        startActivity(intent);
        // Finished so the back button cannot return to the drawer after logout.
        finish();
    }

    /**
     * Counts this launch and, once AppRater allows it and LAUNCHES_UNTIL_PROMPT launches have passed
     * since the first one or since "Later", offers to rate the app or to be asked later.
     */
    private void rateApp() {
        final AppRater appRater = AppRater.getInstance(getApplicationContext());
        appRater.incrementLaunchCount();
        if (appRater.getAppRate() && appRater.getAppDays() && appRater.getLaunchCount() >= LAUNCHES_UNTIL_PROMPT) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing to rate calls setAppRate(false) before leaving for the
                            // store page.
                            appRater.setAppRate(false);
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "Later" only restarts the count: the prompt comes back after
                            // LAUNCHES_UNTIL_PROMPT more launches.
                            appRater.resetLaunchCount();
                        }
                    })
                    .show();
        }
    }
}
