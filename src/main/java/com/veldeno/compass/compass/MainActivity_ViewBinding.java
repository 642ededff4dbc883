/*
 * Binds the views of MainActivity's layout into the activity's fields and routes clicks on five
 * tab layouts to the activity's single onViewClicked handler. The constructor does all lookups,
 * casts and listener wiring in one pass. unbind reverses it by nulling every bound field and
 * detaching the five click listeners. It may run only once per binding, because the target
 * reference is cleared on the first call.
 */
package com.veldeno.compass.compass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldeno.compass.R;
import com.veldeno.compass.view.PageView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
     * detected.
     */
    private MainActivity target;

    /**
     * The five clickable layouts are kept here as well as in the activity, so unbind can still
     * reach them to remove their listeners after the activity's fields have been set to null.
     */
    private View homepageFraLayoutView;
    private View rankingLayoutView;
    private View myLayoutView;
    private View zxLayoutView;
    private View spLayoutView;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set, or the required lookups below throw.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws, naming the field in its message, when the id is missing from
        // the layout or the view has a different type.
        target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", PageView.class);
        target.mainHomepageFraImg = Utils.findRequiredViewAsType(source, R.id.main_homepage_fra_img, "field 'mainHomepageFraImg'", ImageView.class);
        target.mainHomepageFraTxt = Utils.findRequiredViewAsType(source, R.id.main_homepage_fra_txt, "field 'mainHomepageFraTxt'", TextView.class);
        // The view is looked up once and then cast, so one object serves as both the field value
        // and the click source; the description names the field and the method for error messages.
        view = Utils.findRequiredView(source, R.id.main_homepage_fra_layout, "field 'mainHomepageFraLayout' and method 'onViewClicked'");
        target.mainHomepageFraLayout = Utils.castView(view, R.id.main_homepage_fra_layout, "field 'mainHomepageFraLayout'", LinearLayout.class);
        homepageFraLayoutView = view;
        // The debouncing listener drops a click that follows too closely on one it has just
        // handled, so a quick double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five tabs call the same handler with the clicked view, so the activity has
                // to tell them apart by that view, for example by its id.
                target.onViewClicked(p0);
            }
        });
        target.mainRankingImg = Utils.findRequiredViewAsType(source, R.id.main_ranking_img, "field 'mainRankingImg'", ImageView.class);
        target.mainRankingTxt = Utils.findRequiredViewAsType(source, R.id.main_ranking_txt, "field 'mainRankingTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.main_ranking_layout, "field 'mainRankingLayout' and method 'onViewClicked'");
        target.mainRankingLayout = Utils.castView(view, R.id.main_ranking_layout, "field 'mainRankingLayout'", LinearLayout.class);
        rankingLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mainMyImg = Utils.findRequiredViewAsType(source, R.id.main_my_img, "field 'mainMyImg'", ImageView.class);
        target.mainMyTxt = Utils.findRequiredViewAsType(source, R.id.main_my_txt, "field 'mainMyTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.main_my_layout, "field 'mainMyLayout' and method 'onViewClicked'");
        target.mainMyLayout = Utils.castView(view, R.id.main_my_layout, "field 'mainMyLayout'", LinearLayout.class);
        myLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tab bar container is bound only as a field and gets no click listener.
        target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_tab_layout, "field 'bottomTabLayout'", LinearLayout.class);
        target.zxImg = Utils.findRequiredViewAsType(source, R.id.zx_img, "field 'zxImg'", ImageView.class);
        target.zxTxt = Utils.findRequiredViewAsType(source, R.id.zx_txt, "field 'zxTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.zx_layout, "field 'zxLayout' and method 'onViewClicked'");
        target.zxLayout = Utils.castView(view, R.id.zx_layout, "field 'zxLayout'", LinearLayout.class);
        zxLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.spImg = Utils.findRequiredViewAsType(source, R.id.sp_img, "field 'spImg'", ImageView.class);
        target.spTxt = Utils.findRequiredViewAsType(source, R.id.sp_txt, "field 'spTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sp_layout, "field 'spLayout' and method 'onViewClicked'");
        target.spLayout = Utils.castView(view, R.id.sp_layout, "field 'spLayout'", LinearLayout.class);
        spLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before the activity's fields
        // are reset, so a repeated call fails at the check below instead of resetting them again.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainViewpager = null;
        target.mainHomepageFraImg = null;
        target.mainHomepageFraTxt = null;
        target.mainHomepageFraLayout = null;
        target.mainRankingImg = null;
        target.mainRankingTxt = null;
        target.mainRankingLayout = null;
        target.mainMyImg = null;
        target.mainMyTxt = null;
        target.mainMyLayout = null;
        target.bottomTabLayout = null;
        target.zxImg = null;
        target.zxTxt = null;
        target.zxLayout = null;
        target.spImg = null;
        target.spTxt = null;
        target.spLayout = null;

        // Listeners are removed through the saved views because the matching activity fields were
        // already nulled above.
        homepageFraLayoutView.setOnClickListener(null);
        homepageFraLayoutView = null;
        rankingLayoutView.setOnClickListener(null);
        rankingLayoutView = null;
        myLayoutView.setOnClickListener(null);
        myLayoutView = null;
        zxLayoutView.setOnClickListener(null);
        zxLayoutView = null;
        spLayoutView.setOnClickListener(null);
        spLayoutView = null;
    }
}
