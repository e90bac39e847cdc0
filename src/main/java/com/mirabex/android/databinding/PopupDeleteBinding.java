/*
 * Binds popup_delete, a layout made of a single TextView that is both the root and the popupDelete
 * field. bind skips any child search: it rejects null, casts the view and wraps it.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirabex.android.R;

public final class PopupDeleteBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView popupDelete;

  private PopupDeleteBinding(@NonNull TextView rootView, @NonNull TextView popupDelete) {
    this.rootView = rootView;
    this.popupDelete = popupDelete;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDeleteBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the given view to be a TextView; passing a view from another layout throws
    // ClassCastException rather than a missing-view error.
    TextView popupDelete = (TextView) rootView;

    return new PopupDeleteBinding((TextView) rootView, popupDelete);
  }
}
