/*
 * Wraps the profile screen's layout in a holder of typed view references. inflate expands the
 * activity_profile layout and passes the result to bind. bind finds each required child by ID and
 * builds the holder only when none is missing; otherwise it throws, naming the first absent view.
 * The root must be a LinearLayout and is exposed through getRoot.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

/**
 * Every view field is final and set only by the private constructor, so a holder always describes
 * exactly one inflated tree.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The root of that tree. bind casts the view it receives to LinearLayout to fill this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton paneBack;

  @NonNull
  public final TextView paneTitle;

  @NonNull
  public final TextView pfAccountId;

  @NonNull
  public final TextView pfAdsOpen;

  @NonNull
  public final LinearLayout pfAdsRow;

  @NonNull
  public final ImageView pfAvatar;

  @NonNull
  public final ImageButton pfAvatarEdit;

  @NonNull
  public final TextView pfCertBadge;

  @NonNull
  public final TextView pfCertOpen;

  @NonNull
  public final ImageButton pfCopyIcon;

  @NonNull
  public final TextView pfLabelAds;

  @NonNull
  public final TextView pfLabelCert;

  @NonNull
  public final TextView pfLabelPhone;

  @NonNull
  public final TextView pfLabelPwd;

  @NonNull
  public final ImageButton pfNickEditIcon;

  @NonNull
  public final TextView pfNickname;

  @NonNull
  public final TextView pfPhone;

  @NonNull
  public final TextView pfPwdBadge;

  @NonNull
  public final TextView pfRebind;

  @NonNull
  public final TextView pfSection1;

  @NonNull
  public final TextView pfSetPwd;

  @NonNull
  public final TextView pfStatus;

  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton paneBack,
      @NonNull TextView paneTitle, @NonNull TextView pfAccountId, @NonNull TextView pfAdsOpen,
      @NonNull LinearLayout pfAdsRow, @NonNull ImageView pfAvatar, @NonNull ImageButton pfAvatarEdit,
      @NonNull TextView pfCertBadge, @NonNull TextView pfCertOpen, @NonNull ImageButton pfCopyIcon,
      @NonNull TextView pfLabelAds, @NonNull TextView pfLabelCert, @NonNull TextView pfLabelPhone,
      @NonNull TextView pfLabelPwd, @NonNull ImageButton pfNickEditIcon,
      @NonNull TextView pfNickname, @NonNull TextView pfPhone, @NonNull TextView pfPwdBadge,
      @NonNull TextView pfRebind, @NonNull TextView pfSection1, @NonNull TextView pfSetPwd,
      @NonNull TextView pfStatus) {
    this.rootView = rootView;
    this.paneBack = paneBack;
    this.paneTitle = paneTitle;
    this.pfAccountId = pfAccountId;
    this.pfAdsOpen = pfAdsOpen;
    this.pfAdsRow = pfAdsRow;
    this.pfAvatar = pfAvatar;
    this.pfAvatarEdit = pfAvatarEdit;
    this.pfCertBadge = pfCertBadge;
    this.pfCertOpen = pfCertOpen;
    this.pfCopyIcon = pfCopyIcon;
    this.pfLabelAds = pfLabelAds;
    this.pfLabelCert = pfLabelCert;
    this.pfLabelPhone = pfLabelPhone;
    this.pfLabelPwd = pfLabelPwd;
    this.pfNickEditIcon = pfNickEditIcon;
    this.pfNickname = pfNickname;
    this.pfPhone = pfPhone;
    this.pfPwdBadge = pfPwdBadge;
    this.pfRebind = pfRebind;
    this.pfSection1 = pfSection1;
    this.pfSetPwd = pfSetPwd;
    this.pfStatus = pfStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The narrowed return type lets callers use the LinearLayout directly, for example as an
    // activity's content view.
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment. The root's layout params are then left
    // to whatever code later adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so inflate returns the root itself rather than the parent. With a non-null
    // parent, the root still takes its layout params from it.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // The manual addView needs a non-null parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the view that failed, which the
    // exception path below reads.
    int id;
    // Breaking out of this block is the failure route: it bypasses the return and lands on the
    // throw.
    missingId: {
      id = R.id.paneBack;
      // Returns null rather than throwing when no descendant of the root has this ID. Each later
      // lookup follows the same check-then-break step in the listed order, so if both pfAvatar and
      // pfStatus were missing, pfAvatar would be the one named.
      ImageButton paneBack = ViewBindings.findChildViewById(rootView, id);
      if (paneBack == null) {
        break missingId;
      }

      id = R.id.paneTitle;
      TextView paneTitle = ViewBindings.findChildViewById(rootView, id);
      if (paneTitle == null) {
        break missingId;
      }

      id = R.id.pfAccountId;
      TextView pfAccountId = ViewBindings.findChildViewById(rootView, id);
      if (pfAccountId == null) {
        break missingId;
      }

      id = R.id.pfAdsOpen;
      TextView pfAdsOpen = ViewBindings.findChildViewById(rootView, id);
      if (pfAdsOpen == null) {
        break missingId;
      }

      id = R.id.pfAdsRow;
      LinearLayout pfAdsRow = ViewBindings.findChildViewById(rootView, id);
      if (pfAdsRow == null) {
        break missingId;
      }

      id = R.id.pfAvatar;
      ImageView pfAvatar = ViewBindings.findChildViewById(rootView, id);
      if (pfAvatar == null) {
        break missingId;
      }

      id = R.id.pfAvatarEdit;
      ImageButton pfAvatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (pfAvatarEdit == null) {
        break missingId;
      }

      id = R.id.pfCertBadge;
      TextView pfCertBadge = ViewBindings.findChildViewById(rootView, id);
      if (pfCertBadge == null) {
        break missingId;
      }

      id = R.id.pfCertOpen;
      TextView pfCertOpen = ViewBindings.findChildViewById(rootView, id);
      if (pfCertOpen == null) {
        break missingId;
      }

      id = R.id.pfCopyIcon;
      ImageButton pfCopyIcon = ViewBindings.findChildViewById(rootView, id);
      if (pfCopyIcon == null) {
        break missingId;
      }

      id = R.id.pfLabelAds;
      TextView pfLabelAds = ViewBindings.findChildViewById(rootView, id);
      if (pfLabelAds == null) {
        break missingId;
      }

      id = R.id.pfLabelCert;
      TextView pfLabelCert = ViewBindings.findChildViewById(rootView, id);
      if (pfLabelCert == null) {
        break missingId;
      }

      id = R.id.pfLabelPhone;
      TextView pfLabelPhone = ViewBindings.findChildViewById(rootView, id);
      if (pfLabelPhone == null) {
        break missingId;
      }

      id = R.id.pfLabelPwd;
      TextView pfLabelPwd = ViewBindings.findChildViewById(rootView, id);
      if (pfLabelPwd == null) {
        break missingId;
      }

      id = R.id.pfNickEditIcon;
      ImageButton pfNickEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (pfNickEditIcon == null) {
        break missingId;
      }

      id = R.id.pfNickname;
      TextView pfNickname = ViewBindings.findChildViewById(rootView, id);
      if (pfNickname == null) {
        break missingId;
      }

      id = R.id.pfPhone;
      TextView pfPhone = ViewBindings.findChildViewById(rootView, id);
      if (pfPhone == null) {
        break missingId;
      }

      id = R.id.pfPwdBadge;
      TextView pfPwdBadge = ViewBindings.findChildViewById(rootView, id);
      if (pfPwdBadge == null) {
        break missingId;
      }

      id = R.id.pfRebind;
      TextView pfRebind = ViewBindings.findChildViewById(rootView, id);
      if (pfRebind == null) {
        break missingId;
      }

      id = R.id.pfSection1;
      TextView pfSection1 = ViewBindings.findChildViewById(rootView, id);
      if (pfSection1 == null) {
        break missingId;
      }

      id = R.id.pfSetPwd;
      TextView pfSetPwd = ViewBindings.findChildViewById(rootView, id);
      if (pfSetPwd == null) {
        break missingId;
      }

      id = R.id.pfStatus;
      TextView pfStatus = ViewBindings.findChildViewById(rootView, id);
      if (pfStatus == null) {
        break missingId;
      }

      // Reached only if every lookup succeeded. The cast to LinearLayout happens only here, so a
      // root of another type fails with ClassCastException after all views were found, not with
      // the missing-view error.
      return new ActivityProfileBinding((LinearLayout) rootView, paneBack, paneTitle, pfAccountId,
          pfAdsOpen, pfAdsRow, pfAvatar, pfAvatarEdit, pfCertBadge, pfCertOpen, pfCopyIcon,
          pfLabelAds, pfLabelCert, pfLabelPhone, pfLabelPwd, pfNickEditIcon, pfNickname, pfPhone,
          pfPwdBadge, pfRebind, pfSection1, pfSetPwd, pfStatus);
    }
    // Converts the ID to its full resource name, so the error identifies the missing entry by name
    // instead of as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout missing a required view; callers get no partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
