package com.veldeno.compass.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.SLBasActivity;
import com.veldeno.compass.R;

/**
 * Information screen opened from SLMoreActivity. It only offers a back button and reports resume
 * and pause to UMPostUtils.
 */
public class QYAboutActivity extends SLBasActivity
{

    private ImageButton mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mBack = (ImageButton) findViewById(R.id.back);

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                /**
                 * when the back imageButton clicked
                 * finished the about activity
                 */
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with onActivityPause in onPause, so every resume report has a matching pause
        // report.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }
}
