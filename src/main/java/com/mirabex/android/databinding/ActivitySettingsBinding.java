/*
 * Gives typed access to the views of the activity_settings layout: an ImageButton and many
 * TextViews under a LinearLayout root. Both inflate methods end in bind, and bind can also take a
 * view inflated elsewhere. bind resolves every id in a fixed order and calls the constructor only
 * once all are found, so a built binding never holds a null view. Each field is final and set
 * once, which ties the binding to one view tree.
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

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts it to LinearLayout only after all lookups succeed, so a root
   * of another class passes the lookups and then throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view found under the root by the id of the same name, typed as
   * bind casts it. A view of another class under that id makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageButton paneBack;

  @NonNull
  public final TextView paneTitle;

  @NonNull
  public final TextView setClearBtn;

  @NonNull
  public final TextView setClearDesc;

  @NonNull
  public final TextView setClearLabel;

  @NonNull
  public final TextView setDeleteBtn;

  @NonNull
  public final TextView setLangDesc;

  @NonNull
  public final TextView setLangEn;

  @NonNull
  public final TextView setLangLabel;

  @NonNull
  public final TextView setLangZh;

  @NonNull
  public final TextView setLogoutBtn;

  @NonNull
  public final TextView setLogoutDesc;

  @NonNull
  public final TextView setLogoutLabel;

  @NonNull
  public final TextView setMemDesc;

  @NonNull
  public final TextView setMemLabel;

  @NonNull
  public final TextView setMemOpen;

  @NonNull
  public final TextView setNote;

  @NonNull
  public final TextView setSection1;

  @NonNull
  public final TextView setSection2;

  @NonNull
  public final TextView setUpdateBtn;

  @NonNull
  public final TextView setUpdateDesc;

  @NonNull
  public final TextView setUpdateLabel;

  @NonNull
  public final TextView setVersion;

  /**
   * Private, so instances come only from bind after its null checks. The parameter order must
   * match the argument order in bind's return statement.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton paneBack,
      @NonNull TextView paneTitle, @NonNull TextView setClearBtn, @NonNull TextView setClearDesc,
      @NonNull TextView setClearLabel, @NonNull TextView setDeleteBtn,
      @NonNull TextView setLangDesc, @NonNull TextView setLangEn, @NonNull TextView setLangLabel,
      @NonNull TextView setLangZh, @NonNull TextView setLogoutBtn,
      @NonNull TextView setLogoutDesc, @NonNull TextView setLogoutLabel,
      @NonNull TextView setMemDesc, @NonNull TextView setMemLabel, @NonNull TextView setMemOpen,
      @NonNull TextView setNote, @NonNull TextView setSection1, @NonNull TextView setSection2,
      @NonNull TextView setUpdateBtn, @NonNull TextView setUpdateDesc,
      @NonNull TextView setUpdateLabel, @NonNull TextView setVersion) {
    this.rootView = rootView;
    this.paneBack = paneBack;
    this.paneTitle = paneTitle;
    this.setClearBtn = setClearBtn;
    this.setClearDesc = setClearDesc;
    this.setClearLabel = setClearLabel;
    this.setDeleteBtn = setDeleteBtn;
    this.setLangDesc = setLangDesc;
    this.setLangEn = setLangEn;
    this.setLangLabel = setLangLabel;
    this.setLangZh = setLangZh;
    this.setLogoutBtn = setLogoutBtn;
    this.setLogoutDesc = setLogoutDesc;
    this.setLogoutLabel = setLogoutLabel;
    this.setMemDesc = setMemDesc;
    this.setMemLabel = setMemLabel;
    this.setMemOpen = setMemOpen;
    this.setNote = setNote;
    this.setSection1 = setSection1;
    this.setSection2 = setSection2;
    this.setUpdateBtn = setUpdateBtn;
    this.setUpdateDesc = setUpdateDesc;
    this.setUpdateLabel = setUpdateLabel;
    this.setVersion = setVersion;
  }

  /**
   * Returns the root passed to bind, which for inflate is the newly inflated layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and the caller must
   * place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent must be given when attachToParent is true, since addView is called on it; with false
   * it may be null.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root rather than the parent,
    // which bind needs. A non-null parent still lets the inflater build layout params for the
    // root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out; its id names it in the exception below.
    int id;
    // Each step stores its id before searching, so after a break id still holds the id that
    // failed. Example: if paneBack and paneTitle are found but setClearBtn is not, the third break
    // fires with id equal to R.id.setClearBtn, and no later id is looked up.
    missingId: {
      id = R.id.paneBack;
      // findChildViewById looks among the root's children and their subtrees, not at the root
      // itself, so an id set on the root is never matched.
      ImageButton paneBack = ViewBindings.findChildViewById(rootView, id);
      if (paneBack == null) {
        break missingId;
      }

      id = R.id.paneTitle;
      TextView paneTitle = ViewBindings.findChildViewById(rootView, id);
      if (paneTitle == null) {
        break missingId;
      }

      id = R.id.setClearBtn;
      TextView setClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (setClearBtn == null) {
        break missingId;
      }

      id = R.id.setClearDesc;
      TextView setClearDesc = ViewBindings.findChildViewById(rootView, id);
      if (setClearDesc == null) {
        break missingId;
      }

      id = R.id.setClearLabel;
      TextView setClearLabel = ViewBindings.findChildViewById(rootView, id);
      if (setClearLabel == null) {
        break missingId;
      }

      id = R.id.setDeleteBtn;
      TextView setDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (setDeleteBtn == null) {
        break missingId;
      }

      id = R.id.setLangDesc;
      TextView setLangDesc = ViewBindings.findChildViewById(rootView, id);
      if (setLangDesc == null) {
        break missingId;
      }

      id = R.id.setLangEn;
      TextView setLangEn = ViewBindings.findChildViewById(rootView, id);
      if (setLangEn == null) {
        break missingId;
      }

      id = R.id.setLangLabel;
      TextView setLangLabel = ViewBindings.findChildViewById(rootView, id);
      if (setLangLabel == null) {
        break missingId;
      }

      id = R.id.setLangZh;
      TextView setLangZh = ViewBindings.findChildViewById(rootView, id);
      if (setLangZh == null) {
        break missingId;
      }

      id = R.id.setLogoutBtn;
      TextView setLogoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (setLogoutBtn == null) {
        break missingId;
      }

      id = R.id.setLogoutDesc;
      TextView setLogoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (setLogoutDesc == null) {
        break missingId;
      }

      id = R.id.setLogoutLabel;
      TextView setLogoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (setLogoutLabel == null) {
        break missingId;
      }

      id = R.id.setMemDesc;
      TextView setMemDesc = ViewBindings.findChildViewById(rootView, id);
      if (setMemDesc == null) {
        break missingId;
      }

      id = R.id.setMemLabel;
      TextView setMemLabel = ViewBindings.findChildViewById(rootView, id);
      if (setMemLabel == null) {
        break missingId;
      }

      id = R.id.setMemOpen;
      TextView setMemOpen = ViewBindings.findChildViewById(rootView, id);
      if (setMemOpen == null) {
        break missingId;
      }

      id = R.id.setNote;
      TextView setNote = ViewBindings.findChildViewById(rootView, id);
      if (setNote == null) {
        break missingId;
      }

      id = R.id.setSection1;
      TextView setSection1 = ViewBindings.findChildViewById(rootView, id);
      if (setSection1 == null) {
        break missingId;
      }

      id = R.id.setSection2;
      TextView setSection2 = ViewBindings.findChildViewById(rootView, id);
      if (setSection2 == null) {
        break missingId;
      }

      id = R.id.setUpdateBtn;
      TextView setUpdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (setUpdateBtn == null) {
        break missingId;
      }

      id = R.id.setUpdateDesc;
      TextView setUpdateDesc = ViewBindings.findChildViewById(rootView, id);
      if (setUpdateDesc == null) {
        break missingId;
      }

      id = R.id.setUpdateLabel;
      TextView setUpdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (setUpdateLabel == null) {
        break missingId;
      }

      id = R.id.setVersion;
      TextView setVersion = ViewBindings.findChildViewById(rootView, id);
      if (setVersion == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned a view.
      return new ActivitySettingsBinding((LinearLayout) rootView, paneBack, paneTitle, setClearBtn,
          setClearDesc, setClearLabel, setDeleteBtn, setLangDesc, setLangEn, setLangLabel,
          setLangZh, setLogoutBtn, setLogoutDesc, setLogoutLabel, setMemDesc, setMemLabel,
          setMemOpen, setNote, setSection1, setSection2, setUpdateBtn, setUpdateDesc,
          setUpdateLabel, setVersion);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name, so for the example above the message ends in id/setClearBtn. It
    // throws Resources.NotFoundException if rootView's resources lack the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, and only the first absent id in lookup
    // order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
