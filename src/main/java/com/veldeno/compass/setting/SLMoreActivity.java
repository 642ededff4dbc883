/*
 * Settings menu screen with back, about, version and rate-in-store buttons. onCreate finds the
 * views, appends the installed version name to the version button's label and routes every click
 * to onClick. Apart from back, onClick reports a named analytics event through UMPostUtils and
 * then checks connectivity, opens the store page or starts QYAboutActivity. Resume and pause are
 * also reported to UMPostUtils so the analytics side can track when the screen is visible.
 */
package com.veldeno.compass.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.SLBasActivity;
import com.veldeno.compass.R;

import java.util.List;

public class SLMoreActivity extends SLBasActivity implements View.OnClickListener
{
    private ImageButton mBack;
    private Button mVersionUpdate;
    private Button mAbout;
    private Button mRateAppstore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        /**
         * initializing views
         */
        mBack = (ImageButton) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mAbout = (Button) findViewById(R.id.about);
        mVersionUpdate = (Button) findViewById(R.id.version_update);
        // The version name is appended directly after the label with no separator. If getVisonName
        // fails it returns an empty string, and the label then shows on its own.
        mVersionUpdate.setText(getString(R.string.version_update)
                + getVisonName(getApplicationContext()));
        mRateAppstore = (Button) findViewById(R.id.rate_in_the_appstore);

        /**
         * register view events
         */
        mAbout.setOnClickListener(this);
        mVersionUpdate.setOnClickListener(this);
        mRateAppstore.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @SuppressWarnings("deprecation")
    private void versionUpdate()
    {
        // When no connected network is found, a short toast with the net_unusual text is shown.
        if (!isNetworkAvaialble(this))
        {
            Toast.makeText(this, R.string.net_unusual, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * check if the network is available
     */
    public boolean isNetworkAvaialble(Context ctx)
    {
        ConnectivityManager manager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // first. A network that exists but is not yet connected also yields false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Scans the installed-package list for this app's own package name and returns that entry's
     * versionName. Returns the empty string when no entry matches or when the lookup throws, since
     * the exception is only printed.
     */
    public static String getVisonName(Context ctx)
    {
        String version = "";
        try
        {
            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++)
            {
                PackageInfo pi = packages.get(i);
                if (pi.packageName.equals(ctx.getPackageName()))
                {
                    version = pi.versionName;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return version;
    }

    public void appRank(Context mContext, String packageName)
    {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            mContext.startActivity(marketIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(mContext, "Couldn't launch the market !",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each branch except back reports its analytics event before acting. The about button's
        // event is named manual rather than about.
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;

            case R.id.version_update:
                UMPostUtils.INSTANCE.onEvent(this,"version_update");
                // to check the updating
                versionUpdate();
                break;

            case R.id.rate_in_the_appstore:
                UMPostUtils.INSTANCE.onEvent(this,"rate_in_the_appstore");
                // open the app's page in the market
                appRank(this, this.getPackageName());
                break;

            case R.id.about:
                UMPostUtils.INSTANCE.onEvent(this,"manual");
                // to jump to the about activity to product details
                startActivity(new Intent(this, QYAboutActivity.class));
                break;

            default:
                break;
        }

    }
}
