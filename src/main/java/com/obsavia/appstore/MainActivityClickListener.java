package com.obsavia.appstore;

import android.view.View;

/**
 * Index picks the MainActivity handler; any value other than 0, 1 or 2 falls through to f.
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
                MainActivity.i(mainActivity, view);
                return;
            case 1:
                MainActivity.l(mainActivity, view);
                return;
            case 2:
                MainActivity.j(mainActivity, view);
                return;
            default:
                MainActivity.f(mainActivity, view);
                return;
        }
    }
}
