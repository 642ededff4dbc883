/*
 * Asks the InfoListAPI_TX singleton for a feed view while the fragment's view is created and adds
 * that view to the bound FrameLayout. Feed clicks and load failures are sent as analytics events.
 * When getInstance returns null, the container stays empty.
 */
package com.veldeno.compass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import api.txInfo.InfoListAPI_TX;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.R;

public class ZXFragment extends Fragment {


    Unbinder unbinder;
    @BindView(R.id.zx_layout_de)
    FrameLayout zxLayoutDe;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zx, container, false);
        unbinder = ButterKnife.bind(this, view);
        initFind();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound FrameLayout, so the container must not be used after this.
        unbinder.unbind();
    }

    private void initFind() {
        if (InfoListAPI_TX.getInstance() != null) {
            // onNoContent and onContentError both send "feed_error", and neither records retCode,
            // so the two failures look the same in analytics.
            View ad = InfoListAPI_TX.getInstance().loadInfo(getActivity(), "YOUR_INFO_POS_ID", new InfoListAPI_TX.LoadInfoCallBack() {
                @Override
                public void onItemClick() {
                    UMPostUtils.INSTANCE.onEvent(getActivity(), "feed_click");
                }

                @Override
                public void onNoContent(int retCode) {
                    UMPostUtils.INSTANCE.onEvent(getActivity(), "feed_error");
                }

                @Override
                public void onContentLoaded() {
                }

                @Override
                public void onContentError(int retCode) {
                    UMPostUtils.INSTANCE.onEvent(getActivity(), "feed_error");
                }
            });
            // The returned view is added at once, before any load callback has run.
            zxLayoutDe.addView(ad);
        }
    }

}
