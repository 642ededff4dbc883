// Stand-in for the maker's permission explanation popup, which no registry serves: a panel at the
// top of the screen with the reason, an optional description and a button that goes on to ask.
package com.zenvivel.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a full-width, white-backed popup holding the given text, the description only when it is
 * non-empty, and an OK button whose click only calls onConfirm.
 */
public class PermissionAlertPopWin extends PopupWindow {
    public interface onClickCallback {
        void onConfirm();
    }

    public PermissionAlertPopWin(Activity activity, String text, String description,
                                 final onClickCallback callback) {
        super(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(32, 32, 32, 32);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        panel.addView(textView);
        if (description != null && !description.isEmpty()) {
            TextView descView = new TextView(activity);
            descView.setText(description);
            descView.setTextColor(Color.DKGRAY);
            panel.addView(descView);
        }
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
        panel.addView(confirm);
        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }
}
