/*
 * Shows one pilot's profile built entirely from the launching Intent's extras, with no network or
 * database access. onCreate inflates the layout, lets setToolbar put the pilot name in the title,
 * binds every view, and only then calls SetUIPilotDetails. SetUIPilotDetails reads the extras,
 * derives an age from the birth date and a euro-formatted cost, and fills the text and image
 * views. Image extras hold drawable resource names, which convertPathToId turns into resource ids.
 * Each return to the foreground reports a screen view through AppController.
 */
package com.pelrelia.motogpmanager.ui.pilots;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Calendar;

public class PilotDetailActivity extends AppCompatActivity {
    /**
     * Bound in onCreate before SetUIPilotDetails runs; pilotTeam and pilotTeam2 both receive the
     * same team string.
     */
    TextView pilotName, pilotBirthDate, pilotYear, pilotBirthPlace, pilotWeight, pilotHeight, pilotCost, pilotMoto, pilotTeam, pilotPosition, pilotPoints,pilotTeam2;
    ImageView imagePilotPicture,pilotNumber,pilotFlag;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilot_detail);
        // Must come after setContentView, because setToolbar looks up the toolbar inside the
        // inflated layout.
        setToolbar();

        pilotName = (TextView)findViewById(R.id.pilotName);
        pilotBirthDate =(TextView)findViewById(R.id.pilotBirthDate);
        pilotBirthPlace = (TextView)findViewById(R.id.pilotBirthPlace);
        pilotWeight = (TextView)findViewById(R.id.pilotWeight);
        pilotHeight = (TextView)findViewById(R.id.pilotHeight);
        pilotCost = (TextView)findViewById(R.id.pilotCost);
        pilotYear= (TextView)findViewById(R.id.pilotYear);
        pilotMoto= (TextView)findViewById(R.id.pilotMoto);
        pilotTeam= (TextView)findViewById(R.id.pilotTeam);
        pilotPosition= (TextView)findViewById(R.id.pilotPosition);
        pilotPoints = (TextView)findViewById(R.id.pilotPoints);
        pilotTeam2= (TextView)findViewById(R.id.pilotTeam2);
        imagePilotPicture = (ImageView)findViewById(R.id.imagePilotPicture);
        pilotNumber = (ImageView)findViewById(R.id.pilotNumber);
        pilotFlag = (ImageView)findViewById(R.id.pilotFlag);


        // Runs last so that every view field is already bound; calling it earlier would throw
        // NullPointerException on the first setText.
        SetUIPilotDetails();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;
        switch (item.getItemId())
        {
            // The up arrow enabled in setToolbar arrives as android.R.id.home and just finishes
            // this activity; returning true marks the item as handled.
            case android.R.id.home:
                PilotDetailActivity.this.finish();
                flag=true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    private void setToolbar(){

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarPilotDetail);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();

        if(ab != null) {

            Intent i = getIntent();
            // The Intent must carry extras, since getExtras() returns null otherwise and this line
            // throws; a missing "pilotName" only leaves the title null.
            String pilot_name = i.getExtras().getString("pilotName");

            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);//cambiar el icono del “home indicator” por el que queramos//
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(pilot_name);
        }
    }
    public void SetUIPilotDetails(){
        Intent i = getIntent();
        String pilot_name = i.getExtras().getString("pilotName");
        String pilot_birth_date = i.getExtras().getString("pilotBirthDate");
        String pilot_birth_place = i.getExtras().getString("pilotBirthPlace");
        // getInt yields 0 for a missing key, so absent numeric extras show as 0, while absent
        // string extras come back null.
        int pilot_weight = i.getExtras().getInt("pilotWeight");
        int pilot_height = i.getExtras().getInt("pilotHeight");
        int pilot_cost = i.getExtras().getInt("pilotCost");
        String pilot_flag = i.getExtras().getString("pilotFlag");
        String pilot_number = i.getExtras().getString("pilotNumber");
        String pilot_moto = i.getExtras().getString("pilotMoto");
        String pilot_team = i.getExtras().getString("pilotTeam");
        int pilot_position = i.getExtras().getInt("pilotPosition");
        String pilot_picture = i.getExtras().getString("imagePilotPicture");
        int pilot_points = i.getExtras().getInt("pilotPoints");

        String pilot_weight_s = Integer.toString(pilot_weight);
        String pilot_height_s = Integer.toString(pilot_height);
        String pilot_position_s = Integer.toString(pilot_position);
        String pilot_points_s = Integer.toString(pilot_points);

        //OBTENER AÑOS VIVIDOS POR EL PILOTO
        pilot_birth_date = pilot_birth_date.substring(7);
        // The year is everything from index 7 onward of the birth-date extra, which must be a
        // plain integer or parseInt throws NumberFormatException. That trimmed year, not the full
        // string, is what pilotBirthDate later shows.
        int pilot_birth_date_i = Integer.parseInt(pilot_birth_date);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Counts calendar years only, so the age goes up on the first of January rather than on
        // the birthday.
        int old = year - pilot_birth_date_i;
        String old_s = Integer.toString(old);

        // Cambiar coste del piloto a euros
        DecimalFormat formatter =
                new DecimalFormat("€ #,###,###");

        // "€ " is a literal prefix and the commas mark grouping, so 1500000 becomes "€ 1,500,000";
        // the grouping symbol itself follows the device's default locale.
        String pilot_cost_s = formatter.format(pilot_cost);

        //Setando los valores en el UI
        pilotName.setText(pilot_name);
        pilotBirthDate.setText(pilot_birth_date);
        // For example, an old_s of "31" becomes "(31 " plus the R.string.pilot_years text plus
        // ")".
        pilotYear.setText("("+old_s+" "+getString(R.string.pilot_years)+")");
        pilotBirthPlace.setText(pilot_birth_place);
        pilotWeight.setText(pilot_weight_s+"kg / ");
        pilotHeight.setText(pilot_height_s+"cm");
        pilotCost.setText(pilot_cost_s);
        pilotMoto.setText(pilot_moto);
        pilotTeam.setText(pilot_team);
        // Appends an ordinal mark, so position 3 shows as "3º".
        pilotPosition.setText(pilot_position_s+"º");
        pilotPoints.setText(pilot_points_s);
        pilotTeam2.setText(pilot_team);
        //Setting the drawable resources for the UI
        pilotFlag.setImageResource(convertPathToId(pilot_flag));
        imagePilotPicture.setImageResource(convertPathToId(pilot_picture));
        pilotNumber.setImageResource(convertPathToId(pilot_number));
    }
    private int convertPathToId(String name) {
        Context con = AppController.getAppContext();
        // Searches the app package's drawables through the application context from AppController;
        // getIdentifier returns 0 when no drawable has that name.
        return con.getResources().getIdentifier(name, "drawable",
                con.getPackageName());
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Sent on every resume, so coming back to this screen is counted again, not only the first
        // time it opens.
        AppController.getInstance().trackScreenView("RIDER DETAIL Screen");
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
