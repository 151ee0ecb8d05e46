/*
 * Shows the game rules in an in-app WebView. setToolbar configures the action bar after the layout
 * is set. onCreate then loads one of four AppConfig rule URLs, chosen by the language code in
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

public class RulesActivity extends AppCompatActivity {

    private WebView webview_rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        setToolbar();

        // The WebView lookup needs the layout set above, so this must stay after setContentView.
        webview_rules =(WebView) findViewById(R.id.webview_rules);

        String idioma = getString(R.string.idioma);
        // For example, idioma "fr" loads URL_MOTOGP_MANAGER_RULES_FR. Any code other than the four
        // listed loads nothing, leaving the page blank.
        if(idioma.trim().equals("esp")) {
            webview_rules.loadUrl(AppConfig.URL_MOTOGP_MANAGER_RULES_ESP);
        }
        else if(idioma.trim().equals("eng")) {
            webview_rules.loadUrl(AppConfig.URL_MOTOGP_MANAGER_RULES_ENG);
        }
        else if(idioma.trim().equals("ita")) {
            webview_rules.loadUrl(AppConfig.URL_MOTOGP_MANAGER_RULES_ITA);
        }
        else if(idioma.trim().equals("fr")) {
            webview_rules.loadUrl(AppConfig.URL_MOTOGP_MANAGER_RULES_FR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Tapping the up arrow finishes this screen. Other ids are delegated, and true signals the
        // item was consumed.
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
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarRules);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        // The up indicator, back behaviour and title are only set when setSupportActionBar
        // produced an action bar.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.reglamento_item);
        }
    }
}
