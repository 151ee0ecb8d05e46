/*
 * Shows the privacy policy inside an in-app WebView. It sets up a toolbar with an up arrow and
 * title, then loads one of four AppConfig URLs. The URL is chosen by the language code in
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

public class PolicyPrivacyActivity extends AppCompatActivity {
    //WebView
    private WebView webview_policy_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_privacy_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarPolicyPrivacy);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.action_policy_privacy);
        }

        webview_policy_privacy =(WebView) findViewById(R.id.webview_policy_privacy);

        String idioma = getString(R.string.idioma);

        // Codes are compared after trim(), so "ita " still loads the Italian page. A value outside
        // esp, eng, ita and fr loads no URL, and the WebView stays empty.
        if(idioma.trim().equals("esp"))
            webview_policy_privacy.loadUrl(AppConfig.URL_POLICY_PRIVACY_ESP);
        else if(idioma.trim().equals("eng"))
            webview_policy_privacy.loadUrl(AppConfig.URL_POLICY_PRIVACY_ENG);
        else if(idioma.trim().equals("ita"))
            webview_policy_privacy.loadUrl(AppConfig.URL_POLICY_PRIVACY_ITA);
        else if(idioma.trim().equals("fr"))
            webview_policy_privacy.loadUrl(AppConfig.URL_POLICY_PRIVACY_FR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up arrow finishes the activity; every other item id is passed to the superclass, and
        // its result is returned.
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
