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
        int i = this.index;
        MainActivity mainActivity = this.activity;

        switch (i) {
            case 0:
                mainActivity.onDownloadCurrentClick(view);
                return;
            case 1:
                mainActivity.onDownloadActionClick(view);
                return;
            case 2:
                mainActivity.onRetryClick(view);
                return;
            default:
                mainActivity.onSettingsClick(view);
                return;
        }
    }
}
