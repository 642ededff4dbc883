/*
 * Looks up each view of FirstFragment's layout by resource id in the given root view, casts it to
 * the declared type and stores it in the matching fragment field. It also routes clicks on ar_btn
 * and jz_txt to the fragment's onViewClicked. The constructor does all the binding at once. unbind
 * reverses it by nulling every bound field and detaching both click listeners, and it may run only
 * once per instance.
 */
package com.veldeno.compass.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldeno.compass.R;
import com.veldeno.compass.compass.QiongCompassView;

public class FirstFragment_ViewBinding implements Unbinder {
  private FirstFragment target;

  /**
   * Kept here, apart from target.arBtn, so unbind can still reach the view to detach its listener
   * after the fragment's field has been nulled.
   */
  private View arBtnView;

  /**
   * Same role as arBtnView, for the jz_txt view.
   */
  private View jzTxtView;

  /**
   * Each findRequiredViewAsType call fails with an exception if the id is not found under source
   * or the view is not of the given class. The quoted string names the field in that error. Every
   * field assigned here is one that unbind clears.
   */
  @UiThread
  public FirstFragment_ViewBinding(final FirstFragment target, View source) {
    this.target = target;

    // Reused for the two clickable views, which need the raw View kept in a field as well as cast
    // into the fragment.
    View view;
    target.layoutDirection = Utils.findRequiredViewAsType(source, R.id.layout_direction, "field 'layoutDirection'", TextView.class);
    target.layoutAngle = Utils.findRequiredViewAsType(source, R.id.layout_angle, "field 'layoutAngle'", TextView.class);
    target.direction = Utils.findRequiredViewAsType(source, R.id.direction, "field 'direction'", LinearLayout.class);
    target.compassFrame = Utils.findRequiredViewAsType(source, R.id.compass_frame, "field 'compassFrame'", ImageView.class);
    target.compassPointer = Utils.findRequiredViewAsType(source, R.id.compass_pointer, "field 'compassPointer'", QiongCompassView.class);
    target.compassShadow = Utils.findRequiredViewAsType(source, R.id.compass_shadow, "field 'compassShadow'", ImageView.class);
    target.viewCompass = Utils.findRequiredViewAsType(source, R.id.view_compass, "field 'viewCompass'", FrameLayout.class);
    target.menuTopLocation = Utils.findRequiredViewAsType(source, R.id.menu_top_location, "field 'menuTopLocation'", ImageButton.class);
    target.menuTopLocationText = Utils.findRequiredViewAsType(source, R.id.menu_top_location_text, "field 'menuTopLocationText'", TextView.class);
    target.menuTop = Utils.findRequiredViewAsType(source, R.id.menu_top, "field 'menuTop'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.mainCompass = Utils.findRequiredViewAsType(source, R.id.main_compass, "field 'mainCompass'", RelativeLayout.class);
    target.jingduTxtTitle = Utils.findRequiredViewAsType(source, R.id.jingdu_txt_title, "field 'jingduTxtTitle'", TextView.class);
    target.jingduTxt = Utils.findRequiredViewAsType(source, R.id.jingdu_txt, "field 'jingduTxt'", TextView.class);
    target.jingduLayout = Utils.findRequiredViewAsType(source, R.id.jingdu_layout, "field 'jingduLayout'", RelativeLayout.class);
    target.weiduTxtTitle = Utils.findRequiredViewAsType(source, R.id.weidu_txt_title, "field 'weiduTxtTitle'", TextView.class);
    target.weiduTxt = Utils.findRequiredViewAsType(source, R.id.weidu_txt, "field 'weiduTxt'", TextView.class);
    target.weiduLayout = Utils.findRequiredViewAsType(source, R.id.weidu_layout, "field 'weiduLayout'", RelativeLayout.class);
    target.suduLayout = Utils.findRequiredViewAsType(source, R.id.sudu_layout, "field 'suduLayout'", RelativeLayout.class);
    target.haibaLayout = Utils.findRequiredViewAsType(source, R.id.haiba_layout, "field 'haibaLayout'", RelativeLayout.class);
    target.suduTxt = Utils.findRequiredViewAsType(source, R.id.sudu_txt, "field 'suduTxt'", TextView.class);
    target.haibaTxt = Utils.findRequiredViewAsType(source, R.id.haiba_txt, "field 'haibaTxt'", TextView.class);
    target.firstlayout = Utils.findRequiredViewAsType(source, R.id.firstlayout, "field 'firstlayout'", RelativeLayout.class);
    // Looked up untyped first so the same View can be cast into the field, stored for unbind and
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.ar_btn, "field 'arBtn' and method 'onViewClicked'");
    target.arBtn = Utils.castView(view, R.id.ar_btn, "field 'arBtn'", Button.class);
    arBtnView = view;
    // DebouncingOnClickListener drops further clicks until its reset is posted to the main thread,
    // so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so one handler method on the fragment serves both
        // ar_btn and jz_txt.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jz_txt, "field 'jzTxt' and method 'onViewClicked'");
    target.jzTxt = Utils.castView(view, R.id.jz_txt, "field 'jzTxt'", TextView.class);
    jzTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relocationImg = Utils.findRequiredViewAsType(source, R.id.relocation_img, "field 'relocationImg'", ImageView.class);
    target.jingduUpdateTxt = Utils.findRequiredViewAsType(source, R.id.jingdu_update_txt, "field 'jingduUpdateTxt'", TextView.class);
    target.weiduUpdateTxt = Utils.findRequiredViewAsType(source, R.id.weidu_update_txt, "field 'weiduUpdateTxt'", TextView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", PreviewView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDirection = null;
    target.layoutAngle = null;
    target.direction = null;
    target.compassFrame = null;
    target.compassPointer = null;
    target.compassShadow = null;
    target.viewCompass = null;
    target.menuTopLocation = null;
    target.menuTopLocationText = null;
    target.menuTop = null;
    target.content = null;
    target.mainCompass = null;
    target.jingduTxtTitle = null;
    target.jingduTxt = null;
    target.jingduLayout = null;
    target.weiduTxtTitle = null;
    target.weiduTxt = null;
    target.weiduLayout = null;
    target.suduLayout = null;
    target.haibaLayout = null;
    target.suduTxt = null;
    target.haibaTxt = null;
    target.firstlayout = null;
    target.arBtn = null;
    target.jzTxt = null;
    target.relocationImg = null;
    target.jingduUpdateTxt = null;
    target.weiduUpdateTxt = null;
    target.previewView = null;

    // Removing the listeners drops the anonymous classes' captured references to target, so these
    // views no longer keep the fragment reachable.
    arBtnView.setOnClickListener(null);
    arBtnView = null;
    jzTxtView.setOnClickListener(null);
    jzTxtView = null;
  }
}
