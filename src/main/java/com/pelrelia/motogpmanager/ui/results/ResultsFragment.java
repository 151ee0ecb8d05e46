/*
 * Shows the classifications menu, a screen with two cards that each open a classification screen
 * in the main content area. Tapping the riders card or the teams card replaces the current
 * fragment with the matching one and adds the change to the back stack, so Back returns to this
 * menu. The title is set on creation, and a screen view is tracked on each resume.
 */
package com.pelrelia.motogpmanager.ui.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.ui.main.MainActivity;

public class ResultsFragment extends Fragment{

    private CardView cardviewClassPilots;
    private CardView cardviewClassTeams;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ResultsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_results, container, false);

        cardviewClassTeams = (CardView) rootView.findViewById(R.id.cardviewClassTeams);

        cardviewClassPilots = (CardView) rootView.findViewById(R.id.cardviewClassPilots);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.clasificaciones_pilotos_item));

        cardviewClassPilots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment_clasificaciones_pilotos = new ClassificationsPilotsFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Replace swaps out whatever fragment is in main_content, and the back-stack entry
                // lets Back restore this menu.
                fragmentTransaction.replace(R.id.main_content, fragment_clasificaciones_pilotos);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        cardviewClassTeams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment_clasificaciones_equipos = new ClassificationsTeamsFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Same transaction as the riders card, with the teams screen.
                fragmentTransaction.replace(R.id.main_content, fragment_clasificaciones_equipos);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from a classification via Back records another view.
        AppController.getInstance().trackScreenView("RIDERS AND MOTO-RACING TEAMS CLASSIFICATIONS Screen");
    }
}
