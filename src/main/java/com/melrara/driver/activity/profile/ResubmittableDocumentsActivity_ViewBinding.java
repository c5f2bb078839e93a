/*
 * Connects the two views of ResubmittableDocumentsActivity: the constructor finds the list and the
 * back icon by id under source and stores them in the activity's fields, and unbind nulls both
 * once; a second unbind throws.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

public class ResubmittableDocumentsActivity_ViewBinding implements Unbinder {
  private ResubmittableDocumentsActivity target;

  public ResubmittableDocumentsActivity_ViewBinding(ResubmittableDocumentsActivity target,
      View source) {
    this.target = target;

    target.doc_rv = Utils.findRequiredViewAsType(source, R.id.doc_rv, "field 'doc_rv'", RecyclerView.class);
    target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ResubmittableDocumentsActivity target = this.target;
    // Throws on a repeated unbind, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doc_rv = null;
    target.go_back_iv = null;
  }
}
