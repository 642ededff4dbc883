/*
 * Shows an AMap map in a TextureMapView with traffic and the my-location layer turned on and with
 * scroll, rotate and tilt gestures turned off. A dial image turns as the map's bearing changes.
 * onCreateView binds the views, forwards onCreate to the map view and calls init, which sets up
 * the map once per view. Later lifecycle calls are forwarded to the map view. Every location
 * change reloads the map. Clicking the mode image switches between two location styles and swaps
 * its icon, with isZhen recording the current choice.
 */
package com.veldeno.compass.fragment;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;
import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.R;

public class MapFragment extends Fragment
        implements AMap.OnMyLocationChangeListener {

    @BindView(R.id.mapview)
    TextureMapView mapview;
    @BindView(R.id.map_pan_img)
    ImageView mapPanImg;
    @BindView(R.id.map_mos_img)
    ImageView mapMosImg;

    Unbinder unbinder;

    private AMap aMap;
    private MyLocationStyle myLocationStyle;

    /**
     * Starts false while setUpMap picks LOCATION_TYPE_MAP_ROTATE. The first click therefore
     * switches to MAP_ROTATE_NO_CENTER, the second to LOCATION_ROTATE, and clicks only alternate
     * between those two.
     */
    private boolean isZhen = false;

    private UiSettings mUiSettings;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map2, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The TextureMapView has to receive the fragment's lifecycle calls. This onCreate pairs
        // with the onResume, onPause and onSaveInstanceState forwards below and the onDestroy
        // forward in onDestroyView, before the binding nulls the view.
        mapview.onCreate(savedInstanceState);
        init();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapview.onDestroy();
        // The next view brings a new map, which init sets up again.
        aMap = null;
        unbinder.unbind();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // onDestroyView resets aMap, so this setup runs once for each new view. The two listeners
        // below are registered on every call.
        if (aMap == null) {
            aMap = mapview.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);//标准地图
            aMap.setTrafficEnabled(true);// 显示实时交通状况
            aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
            mUiSettings = aMap.getUiSettings();
            aMap.runOnDrawFrame();
            mUiSettings.setScaleControlsEnabled(true);
            mUiSettings.setScrollGesturesEnabled(false); //禁止地图移动
            mUiSettings.setRotateGesturesEnabled(false); //禁止任意角度地图
            mUiSettings.setTiltGesturesEnabled(false); //禁止任意角度地图

            setUpMap();
        }
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.e("joker","!11111");
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        myLocationStyle = new MyLocationStyle();
        // The starting style rotates the map with the device.
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE));
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The dial turns against the map: a camera bearing of 90 gives 360 - 90 = 270. The
                // rotation pivots on the image's centre (0.5 of its width and height).
                bearing = 360 - cameraPosition.bearing;
                RotateAnimation animation = new RotateAnimation(lastBearing, bearing, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Without fill-after the image would snap back to its unrotated state when the
                // animation ends, because the animation does not change the view's own rotation.
                animation.setFillAfter(true);
                mapPanImg.startAnimation(animation);
                // Storing the end angle makes the next animation start where this one stopped.
                // Both angles start at 0.
                lastBearing = bearing;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
    }

    float bearing;
    float lastBearing;

    @Override
    public void onMyLocationChange(Location location) {
        if (aMap != null) {
            // Guarded because a location callback can arrive after onDestroyView has cleared aMap.
            aMap.reloadMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapview.onResume();
        // Reports the fragment to analytics under the name "map", paired with the pause report in
        // onPause.
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "map");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "map");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // By this point unbind in onDestroyView has usually cleared the field, and it is also null
        // if no view was ever made.
        if (mapview != null) {
            mapview.onDestroy();
        }
    }


    @OnClick(R.id.map_mos_img)
    public void onViewClicked() {
        UMPostUtils.INSTANCE.onEvent(getActivity(), "map_rotate_click");

        // Leaving through this branch returns early, so isZhen is only set true on the other path.
        if (isZhen) {
            isZhen = false;
            mapMosImg.setImageResource(R.drawable.map_ro);
            aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE));
            return;
        }
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER));
        mapMosImg.setImageResource(R.drawable.zhen_ro);
        isZhen = true;

    }


}
