/*
 * Shows the "my" settings page: the VIP card, entries for calibration, settings, about, feedback,
 * privacy, agreement and the filing notice, plus a rounded banner image that is loaded and then
 * hidden. onCreateView inflates the layout, binds the annotated fields and click handler through
 * ButterKnife, and subscribes to VIPMessageEvent on the shared bus. Each event, and each onResume,
 * runs initVip, which rebuilds the card text from the static Constants.memberSurplusTime. The bus
 * registration is added in onResume and removed in onPause, and onDestroyView releases the view
 * bindings.
 */
package com.veldeno.compass.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvivel.dtcommon.privacy.AgreementActivity;
import com.zenvivel.dtcommon.privacy.ICPActivity;
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity;
import com.zenvivel.dtcommon.utils.Utils;
import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.R;
import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.calibration.DialogActivity;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.pay.BuyVIPActivity;
import com.veldeno.compass.pay.VIPMessageEvent;
import com.veldeno.compass.setting.QYAboutActivity;
import com.veldeno.compass.setting.ToggleButtonLin;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.utils.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class MyFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.card_name)
    TextView cardName;
    @BindView(R.id.card_buy)
    TextView cardBuy;
    @BindView(R.id.card_time)
    TextView cardTime;
    @BindView(R.id.jiaozhun_layout)
    RelativeLayout jiaozhunLayout;
    @BindView(R.id.setting_layout)
    RelativeLayout settingLayout;
    @BindView(R.id.about_layout)
    RelativeLayout aboutLayout;
    @BindView(R.id.about_layout_feedback)
    RelativeLayout aboutLayoutFeedback;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.my_banben)
    TextView myBanben;
    @BindView(R.id.logo_feedback)
    TextView logoFeedback;
    @BindView(R.id.logo_qx)
    TextView logoQx;
    @BindView(R.id.yh)
    TextView yh;
    @BindView(R.id.img_appwall)
    ImageView imgAppWall;
    @BindView(R.id.icp)
    TextView icp;
    /**
     * Looked up again on each tap of logo_feedback, so it stays null until the first such tap.
     */
    private ClipboardManager clipboard = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ImageView img_appwall = view.findViewById(R.id.img_appwall);
        // Must run before icp.setText below and before any initVip call, since until then every
        // @BindView field is null.
        unbinder = ButterKnife.bind(this, view);
        initEvent();
        // The corner radius of 35 is in pixels of the decoded bitmap.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(35));
        Glide.with(this).load(R.drawable.img_appwall).apply(options).into(img_appwall);

        // The image is loaded and then hidden, so the img_appwall case in onViewClicked only fires
        // if something makes the view visible again.
        img_appwall.setVisibility(View.GONE);
        // The number is wrapped in u tags so Html.fromHtml renders it underlined, marking it as
        // the tappable link that opens ICPActivity.
        icp.setText(Html.fromHtml("备案号：" + "<u>京ICP备18060885号-23A</u>"));
        return view;
    }

    private void initEvent() {
        // The callback runs initVip, so the card refreshes when a VIPMessageEvent is posted; it
        // uses the bound views, so it relies on bind having run first.
        BusProvider.getBus().subscribe(
                MyFragment.this, new RxBus.Callback<VIPMessageEvent>() {
                    @Override
                    public void onEvent(VIPMessageEvent VIPMessageEvent) {
                        Log.e("devlog", "isVip  onEvent MyFragment");
                        initVip();
                    }
                });
    }

    // Shows the remaining membership time in days, or in hours when less than a day is left
    private void initVip() {
        if (Constants.memberSurplusTime > 0) {
            cardBuy.setText("立即续费");
            cardTime.setVisibility(View.VISIBLE);
            // Dividing by 24 * 3600 treats the value as seconds; for example 259200 gives 3, which
            // is above 1, so the card reads "3 days".
            if (Constants.memberSurplusTime / (24 * 3600) > 1) {
                cardTime.setText("会员还有" + Math.round(Constants.memberSurplusTime / (24 * 3600)) + "天到期");
            } else {
                // The day fraction is rounded to two decimals, parsed back and scaled to hours;
                // for example a quotient of 0.5 formats as ".50", and times 24 gives 12.0 hours.
                // Locale.US forces a dot separator so parseDouble accepts the string.
                double d1 = Double.parseDouble(new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Constants.memberSurplusTime / (24 * 3600))) * 24;
                Logger.e("memberSurplusTime" + d1);
                // Results of 23 hours or more show as one day, and 1 hour or less shows as one
                // hour, so the text never reads 0 or 24 hours.
                if (d1 >= 23) {
                    cardTime.setText("会员还有1天到期");
                } else if (d1 <= 1) {
                    cardTime.setText("会员还有1小时到期");
                } else {
                    cardTime.setText("会员还有" + Math.round(d1) + "小时到期");
                }
            }

            cardName.setText("VIP会员");
        } else {
            cardName.setText("VIP去广告");
            cardBuy.setText("立即购买");
            cardTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the bus callback stays subscribed, so a
        // later event after this point would reach initVip with null views.
        unbinder.unbind();
    }

    @OnClick({R.id.card_buy, R.id.jiaozhun_layout, R.id.setting_layout, R.id.about_layout, R.id.about_layout_feedback, R.id
            .logo_feedback, R.id.logo_qx, R.id.yh, R.id.img_appwall, R.id.icp})
    public void onViewClicked(View view) {
        // Each case either starts a screen, copies text, or only logs an analytics event; ids not
        // listed in @OnClick never reach here.
        switch (view.getId()) {
            case R.id.card_buy:
                startActivity(new Intent(getActivity(), BuyVIPActivity.class));
                break;
            case R.id.jiaozhun_layout:
                // The same event name is also sent for the feedback row below.
                UMPostUtils.INSTANCE.onEvent(getActivity(), "sp_magnit_correct_click");
                startActivity(new Intent(getActivity(), DialogActivity.class));
                break;
            case R.id.setting_layout:
                startActivity(new Intent(getActivity(), ToggleButtonLin.SettingActivity.class));
                break;
            case R.id.about_layout:
                startActivity(new Intent(getActivity(), QYAboutActivity.class));
                break;
            case R.id.about_layout_feedback:
                UMPostUtils.INSTANCE.onEvent(getActivity(), "sp_magnit_correct_click");
                Utils.INSTANCE.sendEmail(requireContext(),"support@mailbox.example", "意见反馈");
                break;
            case R.id.logo_feedback:
                // Copies a fixed contact string to the clipboard under the label "val"; no
                // confirmation is shown.
                clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("val", "contact@company.example");
                clipboard.setPrimaryClip(clip);
                break;
            case R.id.logo_qx:
                getActivity().startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                break;
            case R.id.yh:
                startActivity(new Intent(getActivity(), AgreementActivity.class));
                break;
            case R.id.img_appwall:
                HashMap<String, String> params = new HashMap<>();
                params.put("name", "setting_banner");
                // This tap only reports an analytics event with the banner name and opens nothing.
                UMPostUtils.INSTANCE.onEventMap(requireContext(), "app_wall_entrance_click", params);
                break;
            case R.id.icp:
                startActivity(new Intent(requireContext(), ICPActivity.class));
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "my");
        // Paired with the unregister in onPause, so registration only lasts while the fragment is
        // resumed.
        BusProvider.getBus().register(this);
        // Rereads the current remaining time each time the page becomes visible, not only when a
        // VIP event arrives.
        initVip();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "my");
        BusProvider.getBus().unregister(this);
    }
}
