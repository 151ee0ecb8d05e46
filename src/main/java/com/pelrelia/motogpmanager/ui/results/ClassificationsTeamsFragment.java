package com.pelrelia.motogpmanager.ui.results;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrelia.motogpmanager.R;

/**
 * Team classification: MotoGP / Moto2 / Moto3 tabs over a single child container. Selecting a tab
 * replaces the child, so only one category fragment is alive at a time (the MotoGP and Moto3
 * children share ClassificationTeamsAdapter, whose list is static).
 */
public class ClassificationsTeamsFragment extends Fragment {

    private TabLayout tabLayout;

    public ClassificationsTeamsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_classifications_host, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabsClassifications);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.classifications_tab_motogp));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.classifications_tab_moto2));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.classifications_tab_moto3));

        // The child FragmentManager keeps its child while this fragment is in the back stack, so a
        // recreated view selects that child's tab instead of adding a second child.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.classificationsContent);
        if (child == null) {
            showCategory(0);
        } else if (child instanceof ClassificationMoto2TeamsFragment) {
            tabLayout.getTabAt(1).select();
        } else if (child instanceof ClassificationMoto3TeamsFragment) {
            tabLayout.getTabAt(2).select();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }

    private void showCategory(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new ClassificationMoto2TeamsFragment();
        } else if (position == 2) {
            fragment = new ClassificationMoto3TeamsFragment();
        } else {
            fragment = new ClassificationMotoGPTeamsFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.classificationsContent, fragment).commit();
    }
}
