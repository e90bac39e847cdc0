/*
 * Wraps the item_memory layout, a LinearLayout root holding three TextViews, so callers reach
 * memContent, memDelete and memMeta as fields instead of looking them up by id. Either inflate
 * method builds the view tree and hands it to bind. bind can also be called directly on a view
 * inflated elsewhere. It resolves each child by id in a fixed order and builds an immutable
 * binding, or throws an exception naming the first child it cannot find.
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

public final class ItemMemoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView memContent;

  @NonNull
  public final TextView memDelete;

  @NonNull
  public final TextView memMeta;

  private ItemMemoryBinding(@NonNull LinearLayout rootView, @NonNull TextView memContent,
      @NonNull TextView memDelete, @NonNull TextView memMeta) {
    this.rootView = rootView;
    this.memContent = memContent;
    this.memDelete = memDelete;
    this.memMeta = memMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself, with parent only
    // supplying layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_memory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup sets id before searching, so the first failing break leaves id naming exactly
    // the missing view: if memDelete is absent, id is R.id.memDelete and memMeta is never
    // searched.
    missingId: {
      id = R.id.memContent;
      TextView memContent = ViewBindings.findChildViewById(rootView, id);
      if (memContent == null) {
        break missingId;
      }

      id = R.id.memDelete;
      TextView memDelete = ViewBindings.findChildViewById(rootView, id);
      if (memDelete == null) {
        break missingId;
      }

      id = R.id.memMeta;
      TextView memMeta = ViewBindings.findChildViewById(rootView, id);
      if (memMeta == null) {
        break missingId;
      }

      return new ItemMemoryBinding((LinearLayout) rootView, memContent, memDelete, memMeta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
