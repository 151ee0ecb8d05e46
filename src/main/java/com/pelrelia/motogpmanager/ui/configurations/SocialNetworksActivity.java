/*
 * Opens the app's Facebook and Twitter pages from two banner images. Each banner prefers the
 * installed native app and otherwise falls back to a web URL handled by a browser. Facebook is
 * detected by asking whether any activity resolves its deep link. Twitter is detected by looking
 * up its package name.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.pelrelia.motogpmanager.R;

import java.util.List;

public class SocialNetworksActivity extends AppCompatActivity {

    private ImageView facebookBanner;
    private ImageView twitterBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_networks);
        setToolbar();

        facebookBanner = (ImageView) findViewById(R.id.facebookBanner);
        twitterBanner = (ImageView) findViewById(R.id.twitterBanner);

        facebookBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplepage"));
                // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones
                // startActivity can pick for an implicit intent. An empty list therefore means the
                // deep link would find no handler.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    // The same ACTION_VIEW intent is reused with the web URL, so a browser opens
                    // the page instead.
                    intent.setData(Uri.parse("https://www.facebook.com/examplepage"));
                }
                startActivity(intent);
            }
        });

        twitterBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                try {
                    // check if the twitter app is installed on the phone
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=exampleuser"));
                    // FLAG_ACTIVITY_NEW_TASK opens the Twitter app in its own task instead of
                    // stacking it on this activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    // no twitter app, revert to browser
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleuser"));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home id belongs to the toolbar's up arrow, which finishes this screen. Every
            // other id is handled by the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Seteo del Toolbar
     */
    private void setToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarSocialNetworks);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        // Toolbar settings apply only if an action bar was obtained, since getSupportActionBar may
        // return null.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.social_net);
        }
    }
}
