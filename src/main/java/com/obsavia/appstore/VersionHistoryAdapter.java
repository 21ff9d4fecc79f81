package com.obsavia.appstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.g0_2;
import androidx.recyclerview.widget.h1_2;

import com.obsavia.appstore.databinding.ItemVersionHistoryBinding;

import i2.n_2;
import i2.p_2;

import java.util.List;
import java.util.Set;

import r2.l_2;

import z2.h_2;

/**
 * Binds version rows in one of two modes fixed at construction: on TV the whole card is the D-pad
 * target and starts the download; on phone a card tap toggles expansion and only the button
 * downloads.
 */
public final class VersionHistoryAdapter extends g0_2 {
    private final boolean isTV;
    private final l_2 onExpandToggle;
    private final l_2 onDownload;
    
    /**
     * Placeholders until setItems replaces all three together.
     */
    private List<VersionHistoryItem> items = n_2.b;
    private String platform = "tv";
    private Set<Integer> expandedPositions = p_2.b;

    public VersionHistoryAdapter(boolean isTV, l_2 onExpandToggle, l_2 onDownload) {
        h2.a_2.w("onExpandToggle", onExpandToggle);
        h2.a_2.w("onDownload", onDownload);
        this.isTV = isTV;
        this.onExpandToggle = onExpandToggle;
        this.onDownload = onDownload;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        h2.a_2.w("parent", parent);
        ItemVersionHistoryBinding binding = ItemVersionHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        h2.a_2.v("inflate(...)", binding);
        return new VH(binding);
    }

    @Override
    public void onBindViewHolder(h1_2 holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VH.
        onBindViewHolder((VH) holder, position);
    }

    public void onBindViewHolder(VH holder, int position) {
        h2.a_2.w("holder", holder);
        // Expansion is tracked by adapter position, so the set must index into the current list.
        holder.bind(items.get(position), position, expandedPositions.contains(position));
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the given references as-is and rebinds every row, so positions captured by earlier
     * binds never outlive a list change.
     */
    public final void setItems(List<VersionHistoryItem> items, String platform, Set<Integer> expandedPositions) {
        h2.a_2.w("list", items);
        h2.a_2.w("platform", platform);
        h2.a_2.w("expanded", expandedPositions);
        this.items = items;
        this.platform = platform;
        this.expandedPositions = expandedPositions;
        notifyDataSetChanged();
    }

    public final class VH extends h1_2 {
        private final ItemVersionHistoryBinding binding;

        public static void dispatchItemDownload(VersionHistoryAdapter adapter, VersionHistoryItem item, View view) {
            bind$lambda$1(adapter, item, view);
        }

        public static void dispatchFocusChange(VH vh, View view, boolean hasFocus) {
            bind$lambda$2(vh, view, hasFocus);
        }

        public static void dispatchDownloadButton(VersionHistoryAdapter adapter, VersionHistoryItem item, View view) {
            bind$lambda$4(adapter, item, view);
        }

        public VH(ItemVersionHistoryBinding binding) {
            super(binding.getRoot_2());
            h2.a_2.w("b", binding);
            this.binding = binding;
        }

        public final void bind(VersionHistoryItem item, int position, boolean isExpanded) {
            h2.a_2.w("item", item);
            Context context = this.binding.getRoot_2().getContext();
            this.binding.tvVersionName.setText("v" + item.getVersionName());

            TextView tvBadgeLatest = this.binding.tvBadgeLatest;
            boolean isLatest = item.isLatest();
            // 8 is View.GONE and 0 is View.VISIBLE; this default is reused for the changelog
            // layout below.
            int visibility = 8;
            tvBadgeLatest.setVisibility(isLatest ? 0 : 8);

            TextView tvReleaseDate = this.binding.tvReleaseDate;
            String releaseDate = item.getReleaseDate();
            tvReleaseDate.setText(releaseDate != null ? releaseDate : "");

            this.binding.tvFileSize.setText(item.getSizeFormatted());

            // On TV the latest version's changelog is always shown
            if (VersionHistoryAdapter.this.isTV && item.isLatest()) {
                // TV has no expand toggle, so the latest row is forced open regardless of the set.
                isExpanded = true;
            }

            View changelogLayout = this.binding.layoutChangelog;
            if (isExpanded) {
                visibility = 0;
            }
            changelogLayout.setVisibility(visibility);

            String expandHint = isExpanded ? "收起 ▲" : "展开 ▼";
            this.binding.tvExpandHint.setText(expandHint);

            // Collapsed rows skip this, so a recycled view may keep old changelog text, but it
            // stays hidden.
            if (isExpanded) {
                TextView tvChangelog = this.binding.tvChangelog;
                String changelog = item.getChangelog();
                String changelogText = "暂无更新日志";
                // Both a null changelog and one that h_2.Z1 flags fall back to the placeholder
                // text.
                if (changelog == null) {
                    changelog = changelogText;
                }
                boolean isBlank = h_2.Z1(changelog);
                if (!isBlank) {
                    changelogText = changelog;
                }
                tvChangelog.setText(changelogText);
            }

            // Enabled only when a URL exists and the file is present; otherwise the label switches
            // to the missing-file text.
            boolean enabled = item.getDownloadUrl() != null && item.getExists();
            this.binding.btnDownloadHistory.setEnabled(enabled);

            String downloadText = item.getDownloadUrl() != null && item.getExists()
                    ? context.getString(R.string.download) + " (" + item.getSizeFormatted() + ")"
                    : context.getString(R.string.file_not_exists);
            this.binding.btnDownloadHistory.setText(downloadText);

            boolean isTvFlag = VersionHistoryAdapter.this.isTV;
            if (isTvFlag) {
                // Focusable for D-pad navigation but not in touch mode, so touches don't steal
                // focus.
                this.binding.getRoot_2().setFocusable(true);
                this.binding.getRoot_2().setFocusableInTouchMode(false);
                this.binding.getRoot_2().setOnClickListener(new VersionHistoryClickListener(VersionHistoryAdapter.this, item, 0));
                // The button stays out of the focus order so focus lands on the card itself.
                this.binding.btnDownloadHistory.setFocusable(false);
                this.binding.btnDownloadHistory.setFocusableInTouchMode(false);
                this.binding.getRoot_2().setOnFocusChangeListener(new d2.b_2(3, this));
            } else {
                this.binding.getRoot_2().setFocusable(false);
                this.binding.getRoot_2().setFocusableInTouchMode(false);
                VersionHistoryAdapter adapter = VersionHistoryAdapter.this;
                // Captures the bind-time position, which stays valid because setItems always
                // triggers a full rebind.
                this.binding.getRoot_2().setOnClickListener(view -> bind$lambda$3(adapter, position, view));
                this.binding.btnDownloadHistory.setOnClickListener(new VersionHistoryClickListener(VersionHistoryAdapter.this, item, 1));
                this.binding.getRoot_2().setOnFocusChangeListener(null);
            }
        }

        private static final void bind$lambda$1(VersionHistoryAdapter versionHistoryAdapter, VersionHistoryItem versionHistoryItem, View view) {
            h2.a_2.w("this$0", versionHistoryAdapter);
            h2.a_2.w("$item", versionHistoryItem);
            versionHistoryAdapter.onDownload.invoke(versionHistoryItem);
        }

        private static final void bind$lambda$2(VH vh, View view, boolean hasFocus) {
            h2.a_2.w("this$0", vh);
            // Highlights the focused card, since the button never takes focus on TV.
            vh.binding.getRoot_2().setCardBackgroundColor(Color.parseColor(hasFocus ? "#1A3A5C" : "#2A2A2A"));
        }

        private static final void bind$lambda$3(VersionHistoryAdapter versionHistoryAdapter, int position, View view) {
            h2.a_2.w("this$0", versionHistoryAdapter);
            versionHistoryAdapter.onExpandToggle.invoke(Integer.valueOf(position));
        }

        private static final void bind$lambda$4(VersionHistoryAdapter versionHistoryAdapter, VersionHistoryItem versionHistoryItem, View view) {
            h2.a_2.w("this$0", versionHistoryAdapter);
            h2.a_2.w("$item", versionHistoryItem);
            versionHistoryAdapter.onDownload.invoke(versionHistoryItem);
        }
    }
}
