/*
 * Binds popup_usermenu, a LinearLayout whose TextView children miLogout, miProfile and miSettings
 * are found by id, and whose root is exposed a second time as userMenuRoot. inflate builds the
 * tree and passes it to bind. bind searches the children in that order, stops at the first one
 * absent and puts its resource name in the exception. The binding cannot be changed once built.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

public final class PopupUsermenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView miLogout;

  @NonNull
  public final TextView miProfile;

  @NonNull
  public final TextView miSettings;

  @NonNull
  public final LinearLayout userMenuRoot;

  private PopupUsermenuBinding(@NonNull LinearLayout rootView, @NonNull TextView miLogout,
      @NonNull TextView miProfile, @NonNull TextView miSettings,
      @NonNull LinearLayout userMenuRoot) {
    this.rootView = rootView;
    this.miLogout = miLogout;
    this.miProfile = miProfile;
    this.miSettings = miSettings;
    this.userMenuRoot = userMenuRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupUsermenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUsermenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the returned root is always the menu layout; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.popup_usermenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUsermenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The ids are tried as logout, profile, then settings; if both miProfile and miSettings were
    // missing, only miProfile would be reported, because the break happens before id moves on.
    missingId: {
      id = R.id.miLogout;
      TextView miLogout = ViewBindings.findChildViewById(rootView, id);
      if (miLogout == null) {
        break missingId;
      }

      id = R.id.miProfile;
      TextView miProfile = ViewBindings.findChildViewById(rootView, id);
      if (miProfile == null) {
        break missingId;
      }

      id = R.id.miSettings;
      TextView miSettings = ViewBindings.findChildViewById(rootView, id);
      if (miSettings == null) {
        break missingId;
      }

      // userMenuRoot needs no lookup because it is the root view itself, so getRoot() and
      // userMenuRoot refer to the same object.
      LinearLayout userMenuRoot = (LinearLayout) rootView;

      return new PopupUsermenuBinding((LinearLayout) rootView, miLogout, miProfile, miSettings,
          userMenuRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
