/*
 * Gives typed access to the six views of the dialog_update layout: two Buttons, three TextViews
 * and a ProgressBar under a LinearLayout root. Both inflate methods end in bind, which builds the
 * binding only when every id resolves and otherwise throws, naming the first missing one.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button updateLater;

  @NonNull
  public final TextView updateNotes;

  @NonNull
  public final Button updateNow;

  @NonNull
  public final TextView updatePct;

  @NonNull
  public final ProgressBar updateProgress;

  @NonNull
  public final TextView updateVersion;

  /**
   * Reached only from bind, with every argument already checked for null.
   */
  private DialogUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button updateLater,
      @NonNull TextView updateNotes, @NonNull Button updateNow, @NonNull TextView updatePct,
      @NonNull ProgressBar updateProgress, @NonNull TextView updateVersion) {
    this.rootView = rootView;
    this.updateLater = updateLater;
    this.updateNotes = updateNotes;
    this.updateNow = updateNow;
    this.updatePct = updatePct;
    this.updateProgress = updateProgress;
    this.updateVersion = updateVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToRoot false, so root is the layout's own view. The parent, if
   * given, supplies layout params and receives the view through addView only when attachToParent
   * is true, which therefore needs a non-null parent.
   */
  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // The first missing view breaks out; its id names it in the exception below.
    int id;
    // Example: if updateLater, updateNotes, updateNow and updatePct are found but updateProgress
    // is not, the fifth break leaves id at R.id.updateProgress, and updateVersion is never
    // searched.
    missingId: {
      id = R.id.updateLater;
      Button updateLater = ViewBindings.findChildViewById(rootView, id);
      if (updateLater == null) {
        break missingId;
      }

      id = R.id.updateNotes;
      TextView updateNotes = ViewBindings.findChildViewById(rootView, id);
      if (updateNotes == null) {
        break missingId;
      }

      id = R.id.updateNow;
      Button updateNow = ViewBindings.findChildViewById(rootView, id);
      if (updateNow == null) {
        break missingId;
      }

      id = R.id.updatePct;
      TextView updatePct = ViewBindings.findChildViewById(rootView, id);
      if (updatePct == null) {
        break missingId;
      }

      id = R.id.updateProgress;
      // A view under this id that is not a ProgressBar fails the cast on assignment with
      // ClassCastException instead of breaking out.
      ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateProgress == null) {
        break missingId;
      }

      id = R.id.updateVersion;
      TextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      return new DialogUpdateBinding((LinearLayout) rootView, updateLater, updateNotes, updateNow,
          updatePct, updateProgress, updateVersion);
    }
    // getResourceName expands the int id to its full resource name, so for the example above the
    // exception message ends in id/updateProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
