/*
 * Binds the main screen's layout to typed view references. inflate builds the view tree from the
 * activity_main layout and hands it to bind, which looks up each required child by resource ID and
 * constructs the holder only when every lookup succeeds; otherwise it throws, naming the first
 * absent view. The root must be a DrawerLayout, and it is stored both as the value getRoot returns
 * and as the drawer field. A holder cannot be changed once built, so a caller keeps one binding
 * per inflated tree and reads views from its fields.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mirabex.android.R;

/**
 * Holds one final reference per required view. Every field is set once in the private constructor,
 * so bind is the only way to get an instance, and no field is null afterwards.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot. It is the same object as drawer because
   * bind uses the root for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView adBadge;

  @NonNull
  public final TextView adText;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ImageView avatarImg;

  @NonNull
  public final LinearLayout composerCard;

  @NonNull
  public final TextView disclaimerBar;

  /**
   * Not looked up by ID: bind takes the root view itself, so drawer and getRoot() are the same
   * view.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final LinearLayout drawerPanel;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final EditText input;

  @NonNull
  public final LinearLayout inputBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loginArea;

  @NonNull
  public final TextView loginHint;

  @NonNull
  public final TextView loginName;

  @NonNull
  public final TextView newChat;

  @NonNull
  public final ImageView nickArrow;

  @NonNull
  public final LinearLayout nickRow;

  @NonNull
  public final RecyclerView recList;

  @NonNull
  public final ImageButton send;

  @NonNull
  public final TextView tgClassic;

  @NonNull
  public final TextView tgDeep;

  @NonNull
  public final LinearLayout toggles;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ScrollView welcome;

  @NonNull
  public final LinearLayout welcomeAd;

  /**
   * Private so that instances come only from bind, which has already checked that each argument
   * was found.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView adBadge,
      @NonNull TextView adText, @NonNull TextView appVersion, @NonNull ImageView avatarImg,
      @NonNull LinearLayout composerCard, @NonNull TextView disclaimerBar,
      @NonNull DrawerLayout drawer, @NonNull LinearLayout drawerPanel,
      @NonNull RecyclerView historyList, @NonNull EditText input, @NonNull LinearLayout inputBar,
      @NonNull RecyclerView list, @NonNull LinearLayout loginArea, @NonNull TextView loginHint,
      @NonNull TextView loginName, @NonNull TextView newChat, @NonNull ImageView nickArrow,
      @NonNull LinearLayout nickRow, @NonNull RecyclerView recList, @NonNull ImageButton send,
      @NonNull TextView tgClassic, @NonNull TextView tgDeep, @NonNull LinearLayout toggles,
      @NonNull MaterialToolbar toolbar, @NonNull ScrollView welcome,
      @NonNull LinearLayout welcomeAd) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adText = adText;
    this.appVersion = appVersion;
    this.avatarImg = avatarImg;
    this.composerCard = composerCard;
    this.disclaimerBar = disclaimerBar;
    this.drawer = drawer;
    this.drawerPanel = drawerPanel;
    this.historyList = historyList;
    this.input = input;
    this.inputBar = inputBar;
    this.list = list;
    this.loginArea = loginArea;
    this.loginHint = loginHint;
    this.loginName = loginName;
    this.newChat = newChat;
    this.nickArrow = nickArrow;
    this.nickRow = nickRow;
    this.recList = recList;
    this.send = send;
    this.tgClassic = tgClassic;
    this.tgDeep = tgDeep;
    this.toggles = toggles;
    this.toolbar = toolbar;
    this.welcome = welcome;
    this.welcomeAd = welcomeAd;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the view to pass to setContentView or to add to a container. The return type is
    // narrowed to DrawerLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the tree gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params can be resolved, but attachment is always
    // false here. That way inflate returns the root itself, not the parent, and bind receives it;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When this flag is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Updated before every lookup. When a lookup fails and control breaks out of the block, id
    // still holds the ID of the view that was not found.
    int id;
    // Any break out of this labeled block skips the constructor and falls through to the exception
    // below. The only normal exit is the return at its end.
    missingId: {
      id = R.id.adBadge;
      // Searches the root's descendants for the ID and returns null when none matches. The same
      // check-then-break step repeats for each field in the listed order, so the first missing
      // view in that order is the one reported.
      TextView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.adText;
      TextView adText = ViewBindings.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.avatarImg;
      ImageView avatarImg = ViewBindings.findChildViewById(rootView, id);
      if (avatarImg == null) {
        break missingId;
      }

      id = R.id.composerCard;
      LinearLayout composerCard = ViewBindings.findChildViewById(rootView, id);
      if (composerCard == null) {
        break missingId;
      }

      id = R.id.disclaimerBar;
      TextView disclaimerBar = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerBar == null) {
        break missingId;
      }

      // The root itself serves as the drawer. This cast throws ClassCastException if the root is
      // not a DrawerLayout, and that can only happen after the six lookups above have succeeded.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.drawerPanel;
      LinearLayout drawerPanel = ViewBindings.findChildViewById(rootView, id);
      if (drawerPanel == null) {
        break missingId;
      }

      id = R.id.historyList;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.inputBar;
      LinearLayout inputBar = ViewBindings.findChildViewById(rootView, id);
      if (inputBar == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loginArea;
      LinearLayout loginArea = ViewBindings.findChildViewById(rootView, id);
      if (loginArea == null) {
        break missingId;
      }

      id = R.id.loginHint;
      TextView loginHint = ViewBindings.findChildViewById(rootView, id);
      if (loginHint == null) {
        break missingId;
      }

      id = R.id.loginName;
      TextView loginName = ViewBindings.findChildViewById(rootView, id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.newChat;
      TextView newChat = ViewBindings.findChildViewById(rootView, id);
      if (newChat == null) {
        break missingId;
      }

      id = R.id.nickArrow;
      ImageView nickArrow = ViewBindings.findChildViewById(rootView, id);
      if (nickArrow == null) {
        break missingId;
      }

      id = R.id.nickRow;
      LinearLayout nickRow = ViewBindings.findChildViewById(rootView, id);
      if (nickRow == null) {
        break missingId;
      }

      id = R.id.recList;
      RecyclerView recList = ViewBindings.findChildViewById(rootView, id);
      if (recList == null) {
        break missingId;
      }

      id = R.id.send;
      ImageButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.tgClassic;
      TextView tgClassic = ViewBindings.findChildViewById(rootView, id);
      if (tgClassic == null) {
        break missingId;
      }

      id = R.id.tgDeep;
      TextView tgDeep = ViewBindings.findChildViewById(rootView, id);
      if (tgDeep == null) {
        break missingId;
      }

      id = R.id.toggles;
      LinearLayout toggles = ViewBindings.findChildViewById(rootView, id);
      if (toggles == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.welcome;
      ScrollView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      id = R.id.welcomeAd;
      LinearLayout welcomeAd = ViewBindings.findChildViewById(rootView, id);
      if (welcomeAd == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast again for the rootView
      // slot, so rootView and drawer refer to the same DrawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, adBadge, adText, appVersion,
          avatarImg, composerCard, disclaimerBar, drawer, drawerPanel, historyList, input,
          inputBar, list, loginArea, loginHint, loginName, newChat, nickArrow, nickRow,
          recList, send, tgClassic, tgDeep, toggles, toolbar, welcome, welcomeAd);
    }
    // Turns the integer ID into its full resource name, in the package:type/entry form, so the
    // message names the layout entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required view; no partial binding is returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
