package com.pelrelia.motogpmanager.ui.results;

import android.support.v4.app.Fragment;

/**
 * Team classification: the same MotoGP / Moto2 / Moto3 tabs over a single child container as the
 * rider classification, so only one category fragment is alive at a time.
 */
public class ClassificationsTeamsFragment extends ClassificationsPilotsFragment {

    public ClassificationsTeamsFragment() {

    }

    /**
     * Only the children differ; the tab handling and the selected index come from the rider
     * classification. The positions map the same way: 0 MotoGP, 1 Moto2, 2 Moto3.
     */
    @Override
    protected Fragment newCategoryFragment(int position) {
        if (position == 1) {
            return new ClassificationMoto2TeamsFragment();
        } else if (position == 2) {
            return new ClassificationMoto3TeamsFragment();
        }
        return new ClassificationMotoGPTeamsFragment();
    }
}
