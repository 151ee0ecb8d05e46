package com.pelrelia.motogpmanager.interfaces;

/**
 * Callback invoked when a countdown finishes.
 */
public interface OnCountdownFinish {


    /**
     * Takes no arguments and returns nothing, so an implementer gets no detail about which
     * countdown ended.
     */
    public void onCountdownFinish();
}
