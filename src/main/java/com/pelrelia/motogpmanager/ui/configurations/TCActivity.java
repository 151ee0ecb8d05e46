/*
 * Shows the terms and conditions in an in-app WebView. onCreate configures the toolbar with an up
 * arrow and title. It then loads one of four AppConfig URLs picked by the trimmed language code in
 * R.string.idioma.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;

public class TCActivity extends AppCompatActivity {

    private WebView webview_tc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarTC);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        // The null check guards against getSupportActionBar returning null.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.action_terms_and_conditions);
        }

        webview_tc =(WebView) findViewById(R.id.webview_tc);

        String idioma = getString(R.string.idioma);

        // For example, "esp" loads URL_MOTOGP_MANAGER_TERMS_AND_CONDITIONS_ESP. A code outside the
        // four listed leaves the WebView without any page.
        if(idioma.trim().equals("esp"))
            webview_tc.loadUrl(AppConfig.URL_MOTOGP_MANAGER_TERMS_AND_CONDITIONS_ESP);
        else if(idioma.trim().equals("eng"))
            webview_tc.loadUrl(AppConfig.URL_MOTOGP_MANAGER_TERMS_AND_CONDITIONS_ENG);
        else if(idioma.trim().equals("ita"))
            webview_tc.loadUrl(AppConfig.URL_MOTOGP_MANAGER_TERMS_AND_CONDITIONS_ITA);
        else if(idioma.trim().equals("fr"))
            webview_tc.loadUrl(AppConfig.URL_MOTOGP_MANAGER_TERMS_AND_CONDITIONS_FR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up arrow calls finish to go back; other items fall through to the superclass, whose
        // result is returned.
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
}
