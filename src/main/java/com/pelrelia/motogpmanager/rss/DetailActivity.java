/*
 * Shows one news article in a WebView. The page address comes from the "url-extra" intent extra
 * and is loaded with JavaScript enabled. The toolbar shows an up arrow and no title, and pressing
 * the arrow closes the screen.
 */
package com.pelrelia.motogpmanager.rss;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrelia.motogpmanager.R;

public class DetailActivity extends AppCompatActivity {

    private static final String TAG = DetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_rss);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarDetailActivity);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Hides the toolbar title so only the up arrow shows.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Get Url passed as extra from RssFragment and load in WebView
        String urlExtra = getIntent().getStringExtra("url-extra");
        WebView webview = (WebView) findViewById(R.id.webview_rss);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing the
        // link to a browser app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(urlExtra);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow reports android.R.id.home; finishing the activity returns to whatever
            // started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
