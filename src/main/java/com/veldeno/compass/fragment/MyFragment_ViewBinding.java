/*
 * Connects MyFragment's annotated view fields and its single click handler to the inflated layout,
 * and undoes that on unbind. The constructor looks up each id in the source view, casts it to the
 * field's type, stores it on the fragment, and for each clickable id keeps a private reference and
 * installs a listener that forwards to onViewClicked. unbind nulls the fragment fields, removes
 * each listener and drops the private references; it may be called only once.
 */
package com.veldeno.compass.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldeno.compass.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MyFragment target;

  /**
   * These private references exist only so unbind can remove the click listeners; all ten
   * clickable ids get one.
   */
  private View aboutLayoutFeedbackView;

  private View imgAppwallView;

  private View jiaozhunLayoutView;

  private View logoQxView;

  private View cardBuyView;

  private View logoFeedbackView;

  private View aboutLayoutView;

  private View yhView;

  private View settingLayoutView;

  private View icpView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
    View view;
    // For clickable ids the view is looked up once, used both for the typed field and for the
    // listener, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.card_buy, "field 'cardBuy' and method 'onViewClicked'");
    target.cardBuy = Utils.castView(view, R.id.card_buy, "field 'cardBuy'", TextView.class);
    cardBuyView = view;
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap does not start the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Display-only fields are looked up and cast in one call and get no listener.
    target.cardTime = Utils.findRequiredViewAsType(source, R.id.card_time, "field 'cardTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jiaozhun_layout, "field 'jiaozhunLayout' and method 'onViewClicked'");
    target.jiaozhunLayout = Utils.castView(view, R.id.jiaozhun_layout, "field 'jiaozhunLayout'", RelativeLayout.class);
    jiaozhunLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "field 'settingLayout' and method 'onViewClicked'");
    target.settingLayout = Utils.castView(view, R.id.setting_layout, "field 'settingLayout'", RelativeLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout, "field 'aboutLayout' and method 'onViewClicked'");
    target.aboutLayout = Utils.castView(view, R.id.about_layout, "field 'aboutLayout'", RelativeLayout.class);
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout_feedback, "field 'aboutLayoutFeedback' and method 'onViewClicked'");
    target.aboutLayoutFeedback = Utils.castView(view, R.id.about_layout_feedback, "field 'aboutLayoutFeedback'", RelativeLayout.class);
    aboutLayoutFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The logo and my_banben views are bound without any click handling, so unbind has nothing to
    // detach for them.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.myBanben = Utils.findRequiredViewAsType(source, R.id.my_banben, "field 'myBanben'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logo_feedback, "field 'logoFeedback' and method 'onViewClicked'");
    target.logoFeedback = Utils.castView(view, R.id.logo_feedback, "field 'logoFeedback'", TextView.class);
    logoFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_qx, "field 'logoQx' and method 'onViewClicked'");
    target.logoQx = Utils.castView(view, R.id.logo_qx, "field 'logoQx'", TextView.class);
    logoQxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.yh, "field 'yh' and method 'onViewClicked'");
    target.yh = Utils.castView(view, R.id.yh, "field 'yh'", TextView.class);
    yhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_appwall, "field 'imgAppWall' and method 'onViewClicked'");
    target.imgAppWall = Utils.castView(view, R.id.img_appwall, "field 'imgAppWall'", ImageView.class);
    imgAppwallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.icp, "field 'icp' and method 'onViewClicked'");
    target.icp = Utils.castView(view, R.id.icp, "field 'icp'", TextView.class);
    icpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind, or one after the fragment view is rebuilt without a new binding, throws
    // here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy, which
    // matches the Fragment's view lifecycle ending in onDestroyView.
    target.cardName = null;
    target.cardBuy = null;
    target.cardTime = null;
    target.jiaozhunLayout = null;
    target.settingLayout = null;
    target.aboutLayout = null;
    target.aboutLayoutFeedback = null;
    target.logo = null;
    target.myBanben = null;
    target.logoFeedback = null;
    target.logoQx = null;
    target.yh = null;
    target.imgAppWall = null;
    target.icp = null;

    // Removing the listeners drops each anonymous callback, which captures the fragment, so the
    // views no longer keep it reachable.
    cardBuyView.setOnClickListener(null);
    cardBuyView = null;
    jiaozhunLayoutView.setOnClickListener(null);
    jiaozhunLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    aboutLayoutFeedbackView.setOnClickListener(null);
    aboutLayoutFeedbackView = null;
    logoFeedbackView.setOnClickListener(null);
    logoFeedbackView = null;
    logoQxView.setOnClickListener(null);
    logoQxView = null;
    yhView.setOnClickListener(null);
    yhView = null;
    imgAppwallView.setOnClickListener(null);
    imgAppwallView = null;
    icpView.setOnClickListener(null);
    icpView = null;
  }
}
