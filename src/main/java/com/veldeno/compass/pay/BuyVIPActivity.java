package com.veldeno.compass.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.veldeno.compass.R;
import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.utils.SpfresUtils;

import billing.VipBilling;

/**
 * Sells a year of VIP through the store's billing. A paid purchase makes the user VIP, kept for
 * later starts, adds the year to the membership and tells the screens by a VIPMessageEvent; an
 * unpaid one changes nothing.
 */
public class BuyVIPActivity extends AppCompatActivity {
    static final String PRODUCT = "vip_year";
    static final double YEAR_SECONDS = 365 * 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.buy_vip).setOnClickListener(this::buy);
    }

    private void buy(View button) {
        VipBilling.purchase(this, PRODUCT, paid -> {
            if (!paid) {
                Toast.makeText(this, R.string.vip_not_paid, Toast.LENGTH_SHORT).show();
                return;
            }
            Constants.isVip = true;
            SpfresUtils.setIsVip(this, true);
            Constants.memberSurplusTime += YEAR_SECONDS;
            BusProvider.getBus().post(new VIPMessageEvent(true));
            finish();
        });
    }
}
