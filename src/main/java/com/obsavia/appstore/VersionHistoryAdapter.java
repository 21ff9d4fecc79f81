/*
 * RecyclerView adapter that shows version history entries as cards, each with version name, latest
 * badge, date, size, a collapsible changelog and a download button. The owner pushes the list, a
 * platform string and the set of expanded positions through setItems, which replaces all three and
 * redraws every row. Expand and download requests are not handled here: they go back out through
 * the two callbacks given to the constructor, so the caller owns the expansion state. On TV the
 * whole card takes focus and a card click downloads; elsewhere a card tap asks to toggle expansion
 * and only the button downloads.
 */
package com.obsavia.appstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavia.appstore.databinding.ItemVersionHistoryBinding;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VersionHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction; it decides the focus setup, the click wiring and whether bind forces
     * the latest entry open.
     */
    private final boolean isTV;
    /**
     * Receives the tapped card's adapter position off TV; the adapter never edits
     * expandedPositions itself, so nothing changes on screen until the caller passes a new set
     * through setItems.
     */
    private final Function1<Integer, Unit> onExpandToggle;
    /**
     * Receives the item whose download was asked for, from a card click on TV or a button click
     * elsewhere.
     */
    private final Function1<VersionHistoryItem, Unit> onDownload;
    
    /**
     * Starts empty, so getItemCount returns 0 before the first setItems.
     */
    private List<VersionHistoryItem> items = Collections.emptyList();
    private String platform = "tv";
    /**
     * Holds adapter positions, not items, so after the list changes the caller must supply a set
     * that matches the new positions.
     */
    private Set<Integer> expandedPositions = Collections.emptySet();

    public VersionHistoryAdapter(boolean isTV, Function1<Integer, Unit> onExpandToggle, Function1<VersionHistoryItem, Unit> onDownload) {
        Intrinsics.checkNotNullParameter(onExpandToggle, "onExpandToggle");
        Intrinsics.checkNotNullParameter(onDownload, "onDownload");
        this.isTV = isTV;
        this.onExpandToggle = onExpandToggle;
        this.onDownload = onDownload;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView attaches the item view itself.
        ItemVersionHistoryBinding binding = ItemVersionHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new VH(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        onBindViewHolder((VH) holder, position);
    }

    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Expansion is looked up by position, so position 3 is open only if the set contains 3;
        // bind may still force the row open on TV.
        holder.bind(items.get(position), position, expandedPositions.contains(position));
    }

    public int getItemCount() {
        return items.size();
    }

    public final void setItems(List<VersionHistoryItem> items, String platform, Set<Integer> expandedPositions) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(expandedPositions, "expandedPositions");
        this.items = items;
        this.platform = platform;
        this.expandedPositions = expandedPositions;
        // Every row is redrawn without a diff, because items, platform and expansion can all
        // change in one call.
        notifyDataSetChanged();
    }

    public final class VH extends RecyclerView.ViewHolder {
        private final ItemVersionHistoryBinding binding;

        /**
         * These static dispatch methods are the entry points used by VersionHistoryClickListener
         * and by the focus lambda, and each one forwards to a private handler.
         */
        public static void dispatchItemDownload(VersionHistoryAdapter adapter, VersionHistoryItem item, View view) {
            downloadFromCard(adapter, item, view);
        }

        public static void dispatchFocusChange(VH vh, View view, boolean hasFocus) {
            highlightOnFocus(vh, view, hasFocus);
        }

        public static void dispatchDownloadButton(VersionHistoryAdapter adapter, VersionHistoryItem item, View view) {
            downloadFromButton(adapter, item, view);
        }

        public VH(ItemVersionHistoryBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(VersionHistoryItem item, int position, boolean isExpanded) {
            Intrinsics.checkNotNullParameter(item, "item");
            Context context = this.binding.getRoot().getContext();
            // Adds a "v" prefix, so a version name of 2.1.0 shows as v2.1.0.
            this.binding.tvVersionName.setText("v" + item.getVersionName());

            this.binding.tvBadgeLatest.setVisibility(item.isLatest() ? View.VISIBLE : View.GONE);

            String releaseDate = item.getReleaseDate();
            // A null release date shows as empty text rather than the word null.
            this.binding.tvReleaseDate.setText(releaseDate != null ? releaseDate : "");

            this.binding.tvFileSize.setText(item.getSizeFormatted());

            // On TV the latest version's changelog is always shown
            if (VersionHistoryAdapter.this.isTV && item.isLatest()) {
                isExpanded = true;
            }

            this.binding.layoutChangelog.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            // The hint follows the final isExpanded, so a TV latest entry that is forced open
            // shows the collapse label.
            this.binding.tvExpandHint.setText(isExpanded ? "收起 ▲" : "展开 ▼");

            // Changelog text is set only while the row is open; a collapsed recycled row keeps
            // older text, but it stays hidden.
            if (isExpanded) {
                String changelog = item.getChangelog();
                String changelogText = "暂无更新日志";
                // Both a null changelog and a blank one fall back to the placeholder
                // text.
                if (changelog == null) {
                    // Replacing null first means isBlank below never receives null.
                    changelog = changelogText;
                }
                if (!StringsKt.isBlank(changelog)) {
                    changelogText = changelog;
                }
                this.binding.tvChangelog.setText(changelogText);
            }

            // A download needs both a URL and a file reported as existing; if either is missing,
            // the button is disabled and shows the file-not-exists text.
            this.binding.btnDownloadHistory.setEnabled(item.getDownloadUrl() != null && item.getExists());

            // The label is the download string followed by the size text in parentheses, taken
            // unchanged from getSizeFormatted.
            String downloadText = item.getDownloadUrl() != null && item.getExists()
                    ? context.getString(R.string.download) + " (" + item.getSizeFormatted() + ")"
                    : context.getString(R.string.file_not_exists);
            this.binding.btnDownloadHistory.setText(downloadText);

            // Rows are recycled, so focus flags and listeners are set again on every bind to
            // capture the current item and position.
            if (VersionHistoryAdapter.this.isTV) {
                // On TV the card takes D-pad focus and the button is made unfocusable, so focus
                // lands only on cards and a card click starts the download.
                this.binding.getRoot().setFocusable(true);
                this.binding.getRoot().setFocusableInTouchMode(false);
                this.binding.getRoot().setOnClickListener(new VersionHistoryClickListener(VersionHistoryAdapter.this, item, 0));
                this.binding.btnDownloadHistory.setFocusable(false);
                this.binding.btnDownloadHistory.setFocusableInTouchMode(false);
                // The focus listener swaps the card background between two fixed colors to mark
                // the selected card.
                this.binding.getRoot().setOnFocusChangeListener((view, hasFocus) -> dispatchFocusChange(this, view, hasFocus));
            } else {
                this.binding.getRoot().setFocusable(false);
                this.binding.getRoot().setFocusableInTouchMode(false);
                // The lambda captures this bind's position; it stays correct because setItems
                // redraws and rebinds every row.
                this.binding.getRoot().setOnClickListener(view -> toggleExpand(VersionHistoryAdapter.this, position, view));
                this.binding.btnDownloadHistory.setOnClickListener(new VersionHistoryClickListener(VersionHistoryAdapter.this, item, 1));
                // Off TV, any focus listener is removed, so a card never changes color.
                this.binding.getRoot().setOnFocusChangeListener(null);
            }
        }

        private static final void downloadFromCard(VersionHistoryAdapter adapter, VersionHistoryItem item, View view) {
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(item, "item");
            adapter.onDownload.invoke(item);
        }

        private static final void highlightOnFocus(VH vh, View view, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(vh, "vh");
            // Focused cards get the first color and unfocused cards the second, and the color is
            // recomputed on each focus change.
            vh.binding.getRoot().setCardBackgroundColor(Color.parseColor(hasFocus ? "#1A3A5C" : "#2A2A2A"));
        }

        private static final void toggleExpand(VersionHistoryAdapter adapter, int position, View view) {
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            // Only reports the position; any visible change depends on the caller calling setItems
            // again.
            adapter.onExpandToggle.invoke(position);
        }

        /**
         * Has the same effect as downloadFromCard; the two differ only in which view's click leads
         * here.
         */
        private static final void downloadFromButton(VersionHistoryAdapter adapter, VersionHistoryItem item, View view) {
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(item, "item");
            adapter.onDownload.invoke(item);
        }
    }
}
