/*
 * Binds the full_statement_dialog layout, whose LinearLayout root must hold a TextView under
 * txt_name. The root is exposed twice, through getRoot and through the public rootLayout field,
 * and both refer to the same object. Only txt_name is actually searched for.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class FullStatementDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView txtName;

  private FullStatementDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullStatementDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullStatementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.full_statement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullStatementDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rootLayout is the root itself rather than a looked-up child, so it needs no null check and
      // cannot be the cause of the missing-id error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = AppResources.id.txt_name;
      TextView txtName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new FullStatementDialogBinding((LinearLayout) rootView, rootLayout, txtName);
    }
    // This is reached only when txt_name was not found, so id here is always txt_name and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
