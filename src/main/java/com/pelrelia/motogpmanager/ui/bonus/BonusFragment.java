/*
 * Lets the user pick finishing places in twelve drop-downs (four per racing class, fed by adapters
 * from the inflated layout) and send those picks as bets to a server. Each selection is stored in
 * the "MotoGPManager" shared preferences as soon as it changes, and is restored from there every
 * time the view is built. Preferences are the only link between the screen and the send step: when
 * the bet button is tapped, the background sender reads the twelve values from preferences, not
 * from the spinners. A send starts only if the current time is before the stored "date_gp_m"
 * deadline. The server's JSON answer picks which toast is shown back on the UI thread.
 */
package com.pelrelia.motogpmanager.ui.bonus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.ui.home.HomeFragment;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class BonusFragment extends Fragment {



    private Button buttonBet;
    /**
     * Four spinners per class in the same order, three places then a fourth slot; each field name
     * is also the preference key its value is stored under, so renaming one means changing the
     * matching key strings below too.
     */
    private Spinner motogp1_pilots_spinner, motogp2_pilots_spinner, motogp3_pilots_spinner,motogpp_pilots_spinner, moto21_pilots_spinner,moto22_pilots_spinner, moto23_pilots_spinner,moto2p_pilots_spinner, moto31_pilots_spinner,moto32_pilots_spinner, moto33_pilots_spinner,moto3p_pilots_spinner;
    /**
     * Name of the preference file used for every read and write in this class; the "date_gp_m"
     * deadline is read from the same file.
     */
    public static final String MY_PREFS_NAME = "MotoGPManager";
    /**
     * Static, so one parser instance is shared by every instance of this fragment and every send
     * thread.
     */
    static JSONParser jParser = new JSONParser();
    private static JSONArray gp = null;
    /**
     * Static and reassigned on each send, so concurrent sends overwrite each other's reference;
     * each thread uses it right after assigning it.
     */
    private static SQLiteHandler db;
    /**
     * Fallback deadline when "date_gp_m" has never been stored; with a value of 1, any current
     * timestamp above 1 fails the check in the click handler, so betting stays closed.
     */
    long date_gp_m_default = 1;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the fragment manager
        // adds it to the container.
        View view = inflater.inflate(R.layout.fragment_bonus, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.bonus_item));

        // Lookups must run before any spinner field is used below, and they rely on the layout
        // defining all twelve ids, otherwise a field stays null.
        motogp1_pilots_spinner = (Spinner) view.findViewById(R.id.motogp1_pilots_spinner);
        motogp2_pilots_spinner = (Spinner) view.findViewById(R.id.motogp2_pilots_spinner);
        motogp3_pilots_spinner = (Spinner) view.findViewById(R.id.motogp3_pilots_spinner);
        motogpp_pilots_spinner = (Spinner) view.findViewById(R.id.motogpp_pilots_spinner);
        moto21_pilots_spinner = (Spinner) view.findViewById(R.id.moto21_pilots_spinner);
        moto22_pilots_spinner = (Spinner) view.findViewById(R.id.moto22_pilots_spinner);
        moto23_pilots_spinner = (Spinner) view.findViewById(R.id.moto23_pilots_spinner);
        moto2p_pilots_spinner = (Spinner) view.findViewById(R.id.moto2p_pilots_spinner);
        moto31_pilots_spinner = (Spinner) view.findViewById(R.id.moto31_pilots_spinner);
        moto32_pilots_spinner = (Spinner) view.findViewById(R.id.moto32_pilots_spinner);
        moto33_pilots_spinner = (Spinner) view.findViewById(R.id.moto33_pilots_spinner);
        moto3p_pilots_spinner = (Spinner) view.findViewById(R.id.moto3p_pilots_spinner);
        buttonBet = (Button) view.findViewById(R.id.buttonBet);


        // Restore saved spinner states
        SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Text used when a key has never been saved; it is looked up the same way in the send
        // thread, so an untouched spinner is sent as this text.
        String no_bet = getString(R.string.no_bet);
        // Keys here must match the ones written by the listeners and read by the send thread, or a
        // saved pick would not be restored.
        String motogp1_pilots_spinner_s = pref.getString("motogp1_pilots_spinner", no_bet);
        String motogp2_pilots_spinner_s = pref.getString("motogp2_pilots_spinner", no_bet);
        String motogp3_pilots_spinner_s = pref.getString("motogp3_pilots_spinner", no_bet);
        String motogpp_pilots_spinner_s = pref.getString("motogpp_pilots_spinner", no_bet);
        String moto21_pilots_spinner_s = pref.getString("moto21_pilots_spinner", no_bet);
        String moto22_pilots_spinner_s = pref.getString("moto22_pilots_spinner", no_bet);
        String moto23_pilots_spinner_s = pref.getString("moto23_pilots_spinner", no_bet);
        String moto2p_pilots_spinner_s = pref.getString("moto2p_pilots_spinner", no_bet);
        String moto31_pilots_spinner_s = pref.getString("moto31_pilots_spinner", no_bet);
        String moto32_pilots_spinner_s = pref.getString("moto32_pilots_spinner", no_bet);
        String moto33_pilots_spinner_s = pref.getString("moto33_pilots_spinner", no_bet);
        String moto3p_pilots_spinner_s = pref.getString("moto3p_pilots_spinner", no_bet);

        // Get the spinners adapters
        ArrayAdapter myAdapgp1 = (ArrayAdapter) motogp1_pilots_spinner.getAdapter();
        // Each adapter is cast to ArrayAdapter to use getPosition; an adapter of another type
        // would make the cast throw.
        ArrayAdapter myAdapgp2 = (ArrayAdapter) motogp2_pilots_spinner.getAdapter();
        ArrayAdapter myAdapgp3 = (ArrayAdapter) motogp3_pilots_spinner.getAdapter();
        ArrayAdapter myAdapgpp = (ArrayAdapter) motogpp_pilots_spinner.getAdapter();
        ArrayAdapter myAdap21 = (ArrayAdapter) moto21_pilots_spinner.getAdapter();
        ArrayAdapter myAdap22 = (ArrayAdapter) moto22_pilots_spinner.getAdapter();
        ArrayAdapter myAdap23 = (ArrayAdapter) moto23_pilots_spinner.getAdapter();
        ArrayAdapter myAdap2p = (ArrayAdapter) moto2p_pilots_spinner.getAdapter();
        ArrayAdapter myAdap31 = (ArrayAdapter) moto31_pilots_spinner.getAdapter();
        ArrayAdapter myAdap32 = (ArrayAdapter) moto32_pilots_spinner.getAdapter();
        ArrayAdapter myAdap33 = (ArrayAdapter) moto33_pilots_spinner.getAdapter();
        ArrayAdapter myAdap3p = (ArrayAdapter) moto3p_pilots_spinner.getAdapter();



        // Get the position for an item in the proper spinner
        int spinnerPositiongp1 = myAdapgp1.getPosition(motogp1_pilots_spinner_s);
        // getPosition finds the entry equal to the stored text and returns -1 when no entry
        // matches, for example if a saved name is no longer in the list.
        int spinnerPositiongp2 = myAdapgp2.getPosition(motogp2_pilots_spinner_s);
        int spinnerPositiongp3 = myAdapgp3.getPosition(motogp3_pilots_spinner_s);
        int spinnerPositiongpp= myAdapgpp.getPosition(motogpp_pilots_spinner_s);
        int spinnerPosition21 = myAdap21.getPosition(moto21_pilots_spinner_s);
        int spinnerPosition22 = myAdap22.getPosition(moto22_pilots_spinner_s);
        int spinnerPosition23 = myAdap23.getPosition(moto23_pilots_spinner_s);
        int spinnerPosition2p = myAdap2p.getPosition(moto2p_pilots_spinner_s);
        int spinnerPosition31 = myAdap31.getPosition(moto31_pilots_spinner_s);
        int spinnerPosition32 = myAdap32.getPosition(moto32_pilots_spinner_s);
        int spinnerPosition33 = myAdap33.getPosition(moto33_pilots_spinner_s);
        int spinnerPosition3p = myAdap3p.getPosition(moto3p_pilots_spinner_s);


        // Set the proper spinners position
        motogp1_pilots_spinner.setSelection(spinnerPositiongp1);
        // Selections are set before the listeners are attached, so this restore step is not itself
        // the reason a value gets written back.
        motogp2_pilots_spinner.setSelection(spinnerPositiongp2);
        motogp3_pilots_spinner.setSelection(spinnerPositiongp3);
        motogpp_pilots_spinner.setSelection(spinnerPositiongpp);
        moto21_pilots_spinner.setSelection(spinnerPosition21);
        moto22_pilots_spinner.setSelection(spinnerPosition22);
        moto23_pilots_spinner.setSelection(spinnerPosition23);
        moto2p_pilots_spinner.setSelection(spinnerPosition2p);
        moto31_pilots_spinner.setSelection(spinnerPosition31);
        moto32_pilots_spinner.setSelection(spinnerPosition32);
        moto33_pilots_spinner.setSelection(spinnerPosition33);
        moto3p_pilots_spinner.setSelection(spinnerPosition3p);

        // Set listeners to manage spinners state
        motogp1_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every listener follows this pattern: it takes the text of the chosen entry and
                // stores it under the spinner's own key, so the latest choice is in preferences
                // before the bet button can read it.
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Stores the entry's toString text, not its position, so a restored value still
                // matches if entries are reordered, as long as the text stays the same.
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("motogp1_pilots_spinner",item);
                // commit writes synchronously on the UI thread and returns only after the value is
                // saved, so a later tap on the bet button sees it.
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same store-on-select pattern as the first listener, with this spinner's key.
        motogp2_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("motogp2_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        motogp3_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("motogp3_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto21_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto21_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto22_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto22_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto23_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto23_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto31_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto31_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto32_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto32_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto33_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto33_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Listener order does not matter: each one writes only its own key, and none reads another
        // spinner.
        motogpp_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("motogpp_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto2p_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto2p_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        moto3p_pilots_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String item = parent.getItemAtPosition(position).toString();
                editor.putString("moto3p_pilots_spinner",item);
                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // On tap, the handler checks the deadline on the UI thread, then hands the network send to
        // a new thread, because an HTTP request must not block the main thread.
        buttonBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                // A missing deadline falls back to date_gp_m_default; the final local is not used
                // inside the thread.
                final long date_gp_m = pref.getLong("date_gp_m", date_gp_m_default);

                // get current time
                String current_date =  DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
                // The current time is formatted to text and parsed back by
                // HomeFragment.GetTimeStamp, so it is on the same scale as the stored deadline it
                // is compared with.
                long current_date_m = HomeFragment.GetTimeStamp(current_date);


                // Bets are only accepted before the GP starts
                if (current_date_m < date_gp_m) {

                    // The answer may come after the user has left this screen: it is shown through the activity
                    final Activity activity = getActivity();
                    // A new Thread per tap, with no guard, so tapping twice before the first
                    // answer sends the bets twice.
                    Thread performOnBackgroundThread = new Thread(new Runnable() {
                        @Override
                        public void run() {


                            // Values are read again from preferences rather than from the
                            // spinners, because the spinners must only be touched on the UI
                            // thread; the listeners keep preferences in step with them.
                            SharedPreferences pref = AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                            // Resources come from the captured activity, because the fragment may
                            // already be detached when this thread runs.
                            String no_bet = activity.getString(R.string.no_bet);
                            String motogp1_pilots_spinner_s = pref.getString("motogp1_pilots_spinner", no_bet);
                            String motogp2_pilots_spinner_s = pref.getString("motogp2_pilots_spinner", no_bet);
                            String motogp3_pilots_spinner_s = pref.getString("motogp3_pilots_spinner", no_bet);
                            String motogpp_pilots_spinner_s = pref.getString("motogpp_pilots_spinner", no_bet);
                            String moto21_pilots_spinner_s = pref.getString("moto21_pilots_spinner", no_bet);
                            String moto22_pilots_spinner_s = pref.getString("moto22_pilots_spinner", no_bet);
                            String moto23_pilots_spinner_s = pref.getString("moto23_pilots_spinner", no_bet);
                            String moto2p_pilots_spinner_s = pref.getString("moto2p_pilots_spinner", no_bet);
                            String moto31_pilots_spinner_s = pref.getString("moto31_pilots_spinner", no_bet);
                            String moto32_pilots_spinner_s = pref.getString("moto32_pilots_spinner", no_bet);
                            String moto33_pilots_spinner_s = pref.getString("moto33_pilots_spinner", no_bet);
                            String moto3p_pilots_spinner_s = pref.getString("moto3p_pilots_spinner", no_bet);


                            // get user details from SQLite database
                            db = new SQLiteHandler(AppController.getAppContext());
                            // A new SQLite handler is made on each send; the returned map supplies
                            // the email that identifies the user to the server.
                            HashMap<String, String> user = db.getUserDetails();


                            // The email is sent as the "email" field; a map without an "email"
                            // entry gives null here.
                            String user_email = user.get("email");
                            // Sending the user's bets
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // Field order sets the server mapping: apuesta1 to apuesta4 come from
                            // the first class's four spinners, apuesta5 to apuesta8 from the
                            // second, and apuesta9 to apuesta12 from the third, each group ending
                            // with its fourth slot.
                            params.add(new BasicNameValuePair("email", user_email));
                            params.add(new BasicNameValuePair("apuesta1", motogp1_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta2", motogp2_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta3", motogp3_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta4", motogpp_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta5", moto21_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta6", moto22_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta7", moto23_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta8", moto2p_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta9", moto31_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta10", moto32_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta11", moto33_pilots_spinner_s));
                            params.add(new BasicNameValuePair("apuesta12", moto3p_pilots_spinner_s));



                            // Blocking POST to AppConfig.URL_BETS; it runs here because this is
                            // the worker thread, and json is declared final so the UI runnable
                            // below can read it.
                            final JSONObject json = jParser.makeHttpRequest(AppConfig.URL_BETS, "POST", params);

                            // Tracking button clicks
                            AppController.getInstance().trackEvent("Bet", "Make Bets Button", "Users who makes bets");


                            // Toasts must be created on the UI thread, so the result is posted
                            // back through the activity rather than shown from this worker.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Only a "success" value of 1 counts as accepted; optInt
                                    // yields 0 for a missing or non-numeric field, so
                                    // {"success":0} or {} both show send_bet_error.
                                    Toast toast = Toast.makeText(activity, activity.getString(json.optInt("success") == 1
                                            ? R.string.send_bet : R.string.send_bet_error), Toast.LENGTH_LONG);
                                    toast.show();
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    });
                    // The handler returns at once; the toast appears later, when the request
                    // finishes.
                    performOnBackgroundThread.start();


                } else {
                    // Reached when the current time is at or past the deadline, or when no
                    // deadline was stored and the default of 1 applies; nothing is sent.
                    Toast.makeText(AppController.getAppContext(), AppController.getAppContext().getString(R.string.do_not_make_bets), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The listeners are attached to this view's spinners, so they live only as long as this
        // view.
        return view;
    }

    @Override
    public void onResume() {
        // Calls the superclass first, as fragment lifecycle methods require; tracking then runs on
        // every resume, not only the first display.
        super.onResume();

        // Tracking
        AppController.getInstance().trackScreenView("BETS Screen");
    }

}
