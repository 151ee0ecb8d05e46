package com.pelrelia.motogpmanager.ui.results;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrelia.motogpmanager.R;

/**
 * Rider classification: MotoGP / Moto2 / Moto3 tabs over a single child container. Selecting a tab
 * replaces the child, so only one category fragment is alive at a time.
 */
public class ClassificationsPilotsFragment extends Fragment {

    private TabLayout tabLayout;
    /**
     * Index of the tab whose child is shown (0 MotoGP, 1 Moto2, 2 Moto3). It lives in the fragment
     * instance, so it survives the view being destroyed and recreated.
     */
    private int selected;

    public ClassificationsPilotsFragment() {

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
        if (getChildFragmentManager().findFragmentById(R.id.classificationsContent) == null) {
            showCategory(0);
        } else {
            // This selection happens before the listener is added, so restoring the tab does not
            // replace the existing child.
            tabLayout.getTabAt(selected).select();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory(tab.getPosition());
            }

            // Unselect and reselect do nothing: tapping the current tab keeps its child as it is.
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
        selected = position;
        // commit() is asynchronous, but selected is already updated, so a view recreated before
        // the commit runs still restores this tab.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.classificationsContent, newCategoryFragment(position)).commit();
    }

    /** The child list of the tab at this position. */
    protected Fragment newCategoryFragment(int position) {
        if (position == 1) {
            return new ClassificationMoto2PilotsFragment();
        } else if (position == 2) {
            return new ClassificationMoto3PilotsFragment();
        }
        return new ClassificationMotoGPPilotsFragment();
    }
}
