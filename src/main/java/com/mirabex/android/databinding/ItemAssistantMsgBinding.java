/*
 * Gives typed access to the eleven views of the item_assistant_msg layout: six TextViews, four
 * nested LinearLayouts and an ImageView under a LinearLayout root. A caller inflates through
 * inflate or hands an existing view to bind. bind checks every id and constructs the binding only
 * if none is missing. Fields are final, so the binding keeps pointing at one tree.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

public final class ItemAssistantMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adBadge;

  /**
   * adBox, altsBox, helpBox and srcMetaBox are typed LinearLayout, so bind throws
   * ClassCastException if the layout gives any of those ids a class that is not a LinearLayout.
   */
  @NonNull
  public final LinearLayout adBox;

  @NonNull
  public final TextView adText;

  @NonNull
  public final LinearLayout altsBox;

  @NonNull
  public final TextView ansRaw;

  @NonNull
  public final TextView answerBody;

  @NonNull
  public final ImageView copyBtn;

  @NonNull
  public final TextView disclaimerFooter;

  @NonNull
  public final LinearLayout helpBox;

  @NonNull
  public final TextView srcMeta;

  @NonNull
  public final LinearLayout srcMetaBox;

  /**
   * Private; bind is the only caller and passes views already checked for null, in this parameter
   * order.
   */
  private ItemAssistantMsgBinding(@NonNull LinearLayout rootView, @NonNull TextView adBadge,
      @NonNull LinearLayout adBox, @NonNull TextView adText, @NonNull LinearLayout altsBox,
      @NonNull TextView ansRaw, @NonNull TextView answerBody, @NonNull ImageView copyBtn,
      @NonNull TextView disclaimerFooter, @NonNull LinearLayout helpBox, @NonNull TextView srcMeta,
      @NonNull LinearLayout srcMetaBox) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adBox = adBox;
    this.adText = adText;
    this.altsBox = altsBox;
    this.ansRaw = ansRaw;
    this.answerBody = answerBody;
    this.copyBtn = copyBtn;
    this.disclaimerFooter = disclaimerFooter;
    this.helpBox = helpBox;
    this.srcMeta = srcMeta;
    this.srcMetaBox = srcMetaBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root has no parent layout params; the caller adds getRoot() to a
   * hierarchy itself.
   */
  @NonNull
  public static ItemAssistantMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the root the parent's layout params while
   * leaving the adding to the caller. Passing true adds the view here and needs a non-null parent.
   */
  @NonNull
  public static ItemAssistantMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_assistant_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistantMsgBinding bind(@NonNull View rootView) {
    // The first missing view breaks out; its id names it in the exception below.
    int id;
    // Example: if adBadge through answerBody are found but copyBtn is not, the seventh break
    // leaves id at R.id.copyBtn, and the four later ids are never searched.
    missingId: {
      id = R.id.adBadge;
      TextView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.adBox;
      LinearLayout adBox = ViewBindings.findChildViewById(rootView, id);
      if (adBox == null) {
        break missingId;
      }

      id = R.id.adText;
      TextView adText = ViewBindings.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      id = R.id.altsBox;
      LinearLayout altsBox = ViewBindings.findChildViewById(rootView, id);
      if (altsBox == null) {
        break missingId;
      }

      id = R.id.ansRaw;
      TextView ansRaw = ViewBindings.findChildViewById(rootView, id);
      if (ansRaw == null) {
        break missingId;
      }

      id = R.id.answerBody;
      TextView answerBody = ViewBindings.findChildViewById(rootView, id);
      if (answerBody == null) {
        break missingId;
      }

      id = R.id.copyBtn;
      // The result is cast to ImageView on assignment, so an ImageButton would pass, since it
      // extends ImageView, but a TextView under this id would throw ClassCastException.
      ImageView copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.disclaimerFooter;
      TextView disclaimerFooter = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerFooter == null) {
        break missingId;
      }

      id = R.id.helpBox;
      LinearLayout helpBox = ViewBindings.findChildViewById(rootView, id);
      if (helpBox == null) {
        break missingId;
      }

      id = R.id.srcMeta;
      TextView srcMeta = ViewBindings.findChildViewById(rootView, id);
      if (srcMeta == null) {
        break missingId;
      }

      id = R.id.srcMetaBox;
      LinearLayout srcMetaBox = ViewBindings.findChildViewById(rootView, id);
      if (srcMetaBox == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the root must be a LinearLayout.
      return new ItemAssistantMsgBinding((LinearLayout) rootView, adBadge, adBox, adText, altsBox,
          ansRaw, answerBody, copyBtn, disclaimerFooter, helpBox, srcMeta, srcMetaBox);
    }
    // The message names the full resource name of the first missing id, ending in id/copyBtn for
    // the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
