/*
 * Builds the settings screen shown inside MainActivity. It inflates the layout, sets the host's
 * action bar title, and turns five rows into launchers for separate screens: profile, league,
 * notifications, social networks and help. onResume reports a screen view to AppController each
 * time the fragment becomes visible.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

public class ConfigurationsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself, and attaching it here as well would add it twice.
        View fragment_configurations = inflater.inflate(R.layout.fragment_configurations, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.adjustments));

        // Mi cuenta
        RelativeLayout confMyAccount = (RelativeLayout) fragment_configurations.findViewById(R.id.confMyAccount);
        confMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult called on the fragment routes any result back to this
                // fragment's onActivityResult. Every row uses request code 0, so results from
                // different rows cannot be told apart by that code.
                startActivityForResult(new Intent(getActivity(), EditProfile.class),0);
            }
        });

        // Mi liga
        RelativeLayout confMyLeague = (RelativeLayout) fragment_configurations.findViewById(R.id.confMyLeague);
        confMyLeague.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),EditLeague.class),0);
            }
        });

        // Notificaciones
        RelativeLayout confNotifications = (RelativeLayout) fragment_configurations.findViewById(R.id.confNotifications);
        confNotifications.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),NotificationsActivity.class),0);
            }
        });

        // Redes Sociales
        RelativeLayout confSocial = (RelativeLayout) fragment_configurations.findViewById(R.id.confSocial);
        confSocial.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),SocialNetworksActivity.class),0);
            }
        });


        // Ayuda
        RelativeLayout confHelp = (RelativeLayout) fragment_configurations.findViewById(R.id.confHelp);
        confHelp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),HelpActivity.class),0);
            }
        });
        return fragment_configurations;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on return from any of the launched screens, so one visit that opens
        // and closes a sub-screen logs two views.
        AppController.getInstance().trackScreenView("CONFIGURATIONS Screen");
    }
}
