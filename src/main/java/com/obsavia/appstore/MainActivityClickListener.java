/*
 * One listener class serves several MainActivity buttons by routing each click to one of four
 * activity handlers, picked by the index fixed at construction.
 */
package com.obsavia.appstore;

import android.view.View;

/**
 * Index picks the MainActivity handler; any value other than 0, 1 or 2 falls through to
 * onSettingsClick.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int index;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // For example, a listener built with index 2 calls onRetryClick, while index 3 or -1
        // reaches the default branch.
        switch (this.index) {
            case 0:
                this.activity.onDownloadCurrentClick(view);
                return;
            case 1:
                this.activity.onDownloadActionClick(view);
                return;
            case 2:
                this.activity.onRetryClick(view);
                return;
            default:
                this.activity.onSettingsClick(view);
                return;
        }
    }
}
