/*
 * Holds typed references to the views of one item_version_history row, whose root is a CardView.
 * inflate builds the tree and passes its root to bind, which looks up the eight child views by ID
 * in a fixed order and gives them to the private constructor. The first failed lookup ends bind
 * with a NullPointerException naming the missing ID, so every field of a returned binding is
 * non-null.
 */
package com.obsavia.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.obsavia.appstore.R;

public final class ItemVersionHistoryBinding implements ViewBinding {
  /**
   * Reached only through getRoot; set from bind's argument after the cast to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnDownloadHistory;

  @NonNull
  public final LinearLayout layoutChangelog;

  @NonNull
  public final TextView tvBadgeLatest;

  @NonNull
  public final TextView tvChangelog;

  @NonNull
  public final TextView tvExpandHint;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvReleaseDate;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ItemVersionHistoryBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnDownloadHistory, @NonNull LinearLayout layoutChangelog,
      @NonNull TextView tvBadgeLatest, @NonNull TextView tvChangelog,
      @NonNull TextView tvExpandHint, @NonNull TextView tvFileSize,
      @NonNull TextView tvReleaseDate, @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.btnDownloadHistory = btnDownloadHistory;
    this.layoutChangelog = layoutChangelog;
    this.tvBadgeLatest = tvBadgeLatest;
    this.tvChangelog = tvChangelog;
    this.tvExpandHint = tvExpandHint;
    this.tvFileSize = tvFileSize;
    this.tvReleaseDate = tvReleaseDate;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVersionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attach, so the root gets no parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVersionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters for the root but is never attached here;
    // attaching happens in the next step, and only when asked for.
    View root = inflater.inflate(R.layout.item_version_history, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVersionHistoryBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; on the first missing one, id names it for the error.
    int id;
    // A failed lookup breaks out of this block with id still set to the view being searched. For
    // example, a missing tvExpandHint leaves id at R.id.tvExpandHint, and tvFileSize,
    // tvReleaseDate and tvVersionName are not searched.
    missingId: {
      id = R.id.btnDownloadHistory;
      MaterialButton btnDownloadHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadHistory == null) {
        break missingId;
      }

      id = R.id.layoutChangelog;
      LinearLayout layoutChangelog = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangelog == null) {
        break missingId;
      }

      id = R.id.tvBadgeLatest;
      TextView tvBadgeLatest = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeLatest == null) {
        break missingId;
      }

      id = R.id.tvChangelog;
      TextView tvChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvChangelog == null) {
        break missingId;
      }

      id = R.id.tvExpandHint;
      TextView tvExpandHint = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandHint == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvReleaseDate;
      TextView tvReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseDate == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException instead of the
      // missing-view error.
      return new ItemVersionHistoryBinding((CardView) rootView, btnDownloadHistory,
          layoutChangelog, tvBadgeLatest, tvChangelog, tvExpandHint, tvFileSize, tvReleaseDate,
          tvVersionName);
    }
    // The resource name, in package:type/entry form, makes the message point at the exact view ID
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
