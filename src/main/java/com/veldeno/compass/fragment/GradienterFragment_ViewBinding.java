/*
 * Binds the nine views of GradienterFragment's layout into its fields by resource id, checking
 * each view's type, and clears them again in unbind. No click listeners are set here, so unbinding
 * only nulls fields.
 */
package com.veldeno.compass.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldeno.compass.R;
import com.veldeno.compass.view.LevelView;

public class GradienterFragment_ViewBinding implements Unbinder {
  private GradienterFragment target;

  /**
   * Throws if any id is missing from source or its view has the wrong class, so the layout must
   * contain all nine.
   */
  @UiThread
  public GradienterFragment_ViewBinding(GradienterFragment target, View source) {
    this.target = target;

    target.spiritView = Utils.findRequiredViewAsType(source, R.id.gradienter_view, "field 'spiritView'", LevelView.class);
    target.centerx = Utils.findRequiredViewAsType(source, R.id.centerx, "field 'centerx'", TextView.class);
    target.centery = Utils.findRequiredViewAsType(source, R.id.centery, "field 'centery'", TextView.class);
    target.ttTitle = Utils.findRequiredViewAsType(source, R.id.tt_title, "field 'ttTitle'", TextView.class);
    target.ttView = Utils.findRequiredViewAsType(source, R.id.tt_view, "field 'ttView'", FrameLayout.class);
    target.ttImg = Utils.findRequiredViewAsType(source, R.id.tt_img, "field 'ttImg'", ImageView.class);
    target.ttDetails = Utils.findRequiredViewAsType(source, R.id.tt_details, "field 'ttDetails'", TextView.class);
    target.ttLin = Utils.findRequiredViewAsType(source, R.id.tt_lin, "field 'ttLin'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", RelativeLayout.class);
  }

  /**
   * Nulling this.target first makes a second call throw IllegalStateException. GradienterFragment
   * calls this from onDestroyView.
   */
  @Override
  @CallSuper
  public void unbind() {
    GradienterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spiritView = null;
    target.centerx = null;
    target.centery = null;
    target.ttTitle = null;
    target.ttView = null;
    target.ttImg = null;
    target.ttDetails = null;
    target.ttLin = null;
    target.banner = null;
  }
}
