/*
 * Gives typed access to the views of the dialog_login layout: three EditTexts, a Button, four
 * TextViews and a nested LinearLayout, all under a LinearLayout root. inflate delegates to bind,
 * which finds each id under the root and builds the binding only when none is missing. The fields
 * are final, so a binding stays tied to the tree it was built from.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final LinearLayout codeRow;

  @NonNull
  public final TextView getCode;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final TextView loginMsg;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText pwdInput;

  @NonNull
  public final TextView tabCode;

  @NonNull
  public final TextView tabPwd;

  /**
   * Only bind calls this, after checking each view for null. Keep the parameters in the same order
   * as the arguments in bind's return statement.
   */
  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText codeInput,
      @NonNull LinearLayout codeRow, @NonNull TextView getCode, @NonNull Button loginBtn,
      @NonNull TextView loginMsg, @NonNull EditText phoneInput, @NonNull EditText pwdInput,
      @NonNull TextView tabCode, @NonNull TextView tabPwd) {
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.codeRow = codeRow;
    this.getCode = getCode;
    this.loginBtn = loginBtn;
    this.loginMsg = loginMsg;
    this.phoneInput = phoneInput;
    this.pwdInput = pwdInput;
    this.tabCode = tabCode;
    this.tabPwd = tabPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the returned view is the layout root, then adds it to
   * parent only when asked. attachToParent true requires a non-null parent, since addView is
   * called on it.
   */
  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // The first missing view breaks out; its id names it in the exception below.
    int id;
    // id is set before each search, so after a break it names the failing view. Example: with
    // codeInput, codeRow and getCode present but loginBtn absent, the fourth break fires with id
    // equal to R.id.loginBtn, and phoneInput onward are never searched.
    missingId: {
      id = R.id.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.codeRow;
      // The result is cast to LinearLayout on assignment, so a different view class under codeRow
      // throws ClassCastException rather than reaching the break.
      LinearLayout codeRow = ViewBindings.findChildViewById(rootView, id);
      if (codeRow == null) {
        break missingId;
      }

      id = R.id.getCode;
      TextView getCode = ViewBindings.findChildViewById(rootView, id);
      if (getCode == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginMsg;
      TextView loginMsg = ViewBindings.findChildViewById(rootView, id);
      if (loginMsg == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.pwdInput;
      EditText pwdInput = ViewBindings.findChildViewById(rootView, id);
      if (pwdInput == null) {
        break missingId;
      }

      id = R.id.tabCode;
      TextView tabCode = ViewBindings.findChildViewById(rootView, id);
      if (tabCode == null) {
        break missingId;
      }

      id = R.id.tabPwd;
      TextView tabPwd = ViewBindings.findChildViewById(rootView, id);
      if (tabPwd == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; rootView must be a LinearLayout for this cast.
      return new DialogLoginBinding((LinearLayout) rootView, codeInput, codeRow, getCode, loginBtn,
          loginMsg, phoneInput, pwdInput, tabCode, tabPwd);
    }
    // Reached only via a break. getResourceName gives the full resource name, so for the example
    // above the NullPointerException message ends in id/loginBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
