/*
 * One listener class covers both download entry points of a history row, holding the adapter, the
 * item and a mode index fixed at construction.
 */
package com.obsavia.appstore;

import android.view.View;

public final class VersionHistoryClickListener implements View.OnClickListener {
    public final int index;
    public final VersionHistoryAdapter adapter;
    public final VersionHistoryItem item;

    public VersionHistoryClickListener(VersionHistoryAdapter adapter, VersionHistoryItem item, int index) {
        this.index = index;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 is the TV card click; any other value, such as the 1 used for the button off TV,
        // takes the button path.
        if (this.index == 0) {
            VersionHistoryAdapter.VH.dispatchItemDownload(this.adapter, this.item, view);
        } else {
            VersionHistoryAdapter.VH.dispatchDownloadButton(this.adapter, this.item, view);
        }
    }
}
