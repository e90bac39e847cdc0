/*
 * Gives typed access to the three views of the item_history layout, an ImageButton and two
 * TextViews under a LinearLayout root. inflate ends in bind, which constructs the binding only
 * when all three ids resolve.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton histMore;

  @NonNull
  public final TextView histTime;

  @NonNull
  public final TextView histTitle;

  private ItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageButton histMore,
      @NonNull TextView histTime, @NonNull TextView histTitle) {
    this.rootView = rootView;
    this.histMore = histMore;
    this.histTime = histTime;
    this.histTitle = histTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached so that the root is the layout's own view. It joins parent
   * only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out; its id names it in the exception below.
    int id;
    // Example: if histMore is found but histTime is not, the second break leaves id at
    // R.id.histTime. histTitle is then never searched, and the exception below names id/histTime.
    missingId: {
      id = R.id.histMore;
      ImageButton histMore = ViewBindings.findChildViewById(rootView, id);
      if (histMore == null) {
        break missingId;
      }

      id = R.id.histTime;
      TextView histTime = ViewBindings.findChildViewById(rootView, id);
      if (histTime == null) {
        break missingId;
      }

      id = R.id.histTitle;
      TextView histTitle = ViewBindings.findChildViewById(rootView, id);
      if (histTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemHistoryBinding((LinearLayout) rootView, histMore, histTime, histTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
