/*
 * Shows the help screen. It sets up a toolbar with an up arrow, a version label and three rows
 * that open the rules, terms and privacy screens. A fourth row hands a prefilled email to
 * whichever mail app the user picks. setContentView must run before setToolbar and the
 * findViewById calls, because they look up views from that layout.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;

public class HelpActivity extends AppCompatActivity{

    //Text View
    private TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setToolbar();

        // txtVersion must be assigned before getVersion runs, since getVersion writes into it.
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        getVersion();

        RelativeLayout helpRules = (RelativeLayout) findViewById(R.id.helpRules);
        helpRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HelpActivity.this, RulesActivity.class), 0);
            }
        });

        RelativeLayout helpTAC = (RelativeLayout) findViewById(R.id.helpTAC);
        helpTAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HelpActivity.this, TCActivity.class), 0);
            }
        });

        RelativeLayout helpPolicyPrivacity = (RelativeLayout) findViewById(R.id.helpPolicyPrivacity);
        helpPolicyPrivacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HelpActivity.this, PolicyPrivacyActivity.class), 0);
            }
        });

        RelativeLayout helpContact = (RelativeLayout) findViewById(R.id.helpContact);
        helpContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type limits the chooser to apps that handle email messages
                // rather than every app that accepts plain sharing.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@contact.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "About MotoGP Manager");
                i.putExtra(Intent.EXTRA_TEXT   , "");
                try {
                    // createChooser lets the user pick a mail app each time. If no app matches,
                    // ActivityNotFoundException is caught and a toast is shown instead of
                    // crashing.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(HelpActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // android.R.id.home is the id of the toolbar's up arrow, and finishing returns to the
        // previous screen. The method returns true to mark the item consumed, and other ids are
        // left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarHelp);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        // getSupportActionBar can return null, so the up arrow and title are only set when an
        // action bar exists.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.help);
        }
    }

    public void getVersion(){
        // The label shows this literal, independent of the installed package's version
        // information.
        String versionName = "1.4.6";
        txtVersion.setText("Version "+versionName);
    }
}
