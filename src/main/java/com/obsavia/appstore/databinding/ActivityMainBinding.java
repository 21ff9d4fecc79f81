/*
 * Holds typed references to the views of the activity_main layout so callers can reach them
 * without repeated lookups. The two inflate methods build the view tree from
 * R.layout.activity_main and hand its root to bind. bind finds each of the twenty-two child views
 * by ID and passes them, with the root cast to CoordinatorLayout, to the private constructor. bind
 * stops at the first view it cannot find and throws a NullPointerException naming that ID, so a
 * binding object exists only when every view was found. All fields are final and set once, so the
 * references stay fixed for the life of the binding.
 */
package com.obsavia.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.obsavia.appstore.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout's root, kept private and reached only through getRoot; its CoordinatorLayout type
   * rests on the cast at the end of bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnDownloadAction;

  @NonNull
  public final MaterialButton btnDownloadCurrent;

  @NonNull
  public final MaterialButton btnRetry;

  /**
   * btnSettings is looked up and typed as a TextView, not a MaterialButton, so only TextView
   * methods are available on it without a cast.
   */
  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final CardView cardCurrentVersion;

  @NonNull
  public final CardView cardDownloadStatus;

  @NonNull
  public final ImageView ivDownloadIcon;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCurrentChangelog;

  @NonNull
  public final TextView tvCurrentDate;

  @NonNull
  public final TextView tvCurrentSize;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvDownloadTitle;

  @NonNull
  public final TextView tvError;

  /**
   * Private, so bind is the only way to get an instance; it only stores each argument, and bind
   * has already checked that none of them is null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnDownloadAction, @NonNull MaterialButton btnDownloadCurrent,
      @NonNull MaterialButton btnRetry, @NonNull TextView btnSettings,
      @NonNull CardView cardCurrentVersion, @NonNull CardView cardDownloadStatus,
      @NonNull ImageView ivDownloadIcon, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout layoutError, @NonNull LinearLayout layoutHistory,
      @NonNull LinearLayout layoutLoading, @NonNull ProgressBar progressDownload,
      @NonNull RecyclerView rvHistory, @NonNull NestedScrollView scrollView,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCurrentChangelog, @NonNull TextView tvCurrentDate,
      @NonNull TextView tvCurrentSize, @NonNull TextView tvCurrentVersion,
      @NonNull TextView tvDownloadTitle, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnDownloadAction = btnDownloadAction;
    this.btnDownloadCurrent = btnDownloadCurrent;
    this.btnRetry = btnRetry;
    this.btnSettings = btnSettings;
    this.cardCurrentVersion = cardCurrentVersion;
    this.cardDownloadStatus = cardDownloadStatus;
    this.ivDownloadIcon = ivDownloadIcon;
    this.layoutEmpty = layoutEmpty;
    this.layoutError = layoutError;
    this.layoutHistory = layoutHistory;
    this.layoutLoading = layoutLoading;
    this.progressDownload = progressDownload;
    this.rvHistory = rvHistory;
    this.scrollView = scrollView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvCurrentChangelog = tvCurrentChangelog;
    this.tvCurrentDate = tvCurrentDate;
    this.tvCurrentSize = tvCurrentSize;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvDownloadTitle = tvDownloadTitle;
    this.tvError = tvError;
  }

  /**
   * Returns the same view object that bind received, now typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is inflated unattached and its root gets no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given: the parent only supplies the
    // root's layout parameters, and attaching is done separately below so the same root can then
    // go to bind.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it and a
    // null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing it still throws, even though the root
    // may already have been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all twenty-two IDs; the root itself must be a
   * CoordinatorLayout, or the cast before the constructor call throws ClassCastException.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; on the first missing one, id names it for the error.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it, skipping
    // the remaining lookups and the constructor.
    missingId: {
      // Each step sets id before searching, so id always holds the ID of the last lookup that ran.
      // For example, if btnDownloadAction and btnDownloadCurrent are found but btnRetry is not,
      // the break leaves id equal to R.id.btnRetry and the later views are never searched.
      id = R.id.btnDownloadAction;
      MaterialButton btnDownloadAction = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAction == null) {
        break missingId;
      }

      id = R.id.btnDownloadCurrent;
      MaterialButton btnDownloadCurrent = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadCurrent == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.cardCurrentVersion;
      CardView cardCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentVersion == null) {
        break missingId;
      }

      id = R.id.cardDownloadStatus;
      CardView cardDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardDownloadStatus == null) {
        break missingId;
      }

      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutError;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layoutHistory;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.progressDownload;
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCurrentChangelog;
      TextView tvCurrentChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentChangelog == null) {
        break missingId;
      }

      id = R.id.tvCurrentDate;
      TextView tvCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDate == null) {
        break missingId;
      }

      id = R.id.tvCurrentSize;
      TextView tvCurrentSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSize == null) {
        break missingId;
      }

      id = R.id.tvCurrentVersion;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tvDownloadTitle;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The argument order must match the constructor's
      // parameter list, since many arguments share a type and a swap would still compile.
      return new ActivityMainBinding((CoordinatorLayout) rootView, btnDownloadAction,
          btnDownloadCurrent, btnRetry, btnSettings, cardCurrentVersion, cardDownloadStatus,
          ivDownloadIcon, layoutEmpty, layoutError, layoutHistory, layoutLoading, progressDownload,
          rvHistory, scrollView, tabLayout, toolbar, tvCurrentChangelog, tvCurrentDate,
          tvCurrentSize, tvCurrentVersion, tvDownloadTitle, tvError);
    }
    // getResourceName turns the integer ID into its full resource name, of the form
    // package:type/entry, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
