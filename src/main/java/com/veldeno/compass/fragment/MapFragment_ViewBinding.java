/*
 * Binds MapFragment's map view, pan image and clickable image from the given root view to the
 * fragment's fields. Clicks on that image go to onViewClicked through a debouncing listener.
 * unbind reverses this by clearing the fields and the listener, and a second call throws.
 */
package com.veldeno.compass.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.veldeno.compass.R;

public class MapFragment_ViewBinding implements Unbinder {
    protected MapFragment target;

    private View mapMosImgView;

    public MapFragment_ViewBinding(final MapFragment target, View source) {
        this.target = target;

        target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", TextureMapView.class);
        target.mapPanImg = Utils.findRequiredViewAsType(source, R.id.map_pan_img, "field 'mapPanImg'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.map_mos_img, "field 'mapMosImg' and method 'onViewClicked'");
        target.mapMosImg = Utils.castView(view, R.id.map_mos_img, "field 'mapMosImg'", ImageView.class);
        // The view is kept here so that unbind can still remove its click listener after the
        // fragment's field is cleared.
        mapMosImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }


    @Override
    public void unbind() {
        MapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mapview = null;
        target.mapPanImg = null;
        target.mapMosImg = null;
        this.mapMosImgView.setOnClickListener(null);
        this.mapMosImgView = null;

        // Nulling target is what makes any later unbind throw.
        this.target = null;
    }
}
