// Stand-in for the maker's wrapper of the Toutiao (Pangle) full-screen video ad SDK, which no
// registry serves. There is no ad network: the "video" is ready at once, and show() puts up a plain
// full-screen panel that says it stands in for the ad; its close button ends it.
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.fullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    private FullVideo_API_TT.TTFullVideoListener listener;

    public void LoadTTFullVideo(Activity activity, String adId, int orientation,
                                FullVideo_API_TT.TTFullVideoListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TT_FullVideo.this.listener.onFullScreenVideoCachedReady();
            }
        });
    }

    public void show(Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(activity);
        text.setText("Video ad stand-in");
        text.setTextColor(Color.WHITE);
        Button close = new Button(activity);
        close.setText("Close");
        panel.addView(text);
        panel.addView(close);

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(panel);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onObClose();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkippedVideo();
                dialog.dismiss();
            }
        });
        dialog.show();
        listener.onObShow();
    }
}
