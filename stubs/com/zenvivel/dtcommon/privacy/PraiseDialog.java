// Stand-in for the maker's rating prompt (dtcommon), which no registry serves: a dialog with a
// thumbs-up, a complaint, a "don't ask again" box and a close button, each reported to the listener.
package com.zenvivel.dtcommon.privacy;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PraiseDialog extends Dialog {
    public interface PraiseBtnClickListener {
        void onThumbUpClick();

        void onComplainClick();

        void onCheckedClick(boolean isCheck);

        void onCloseClick();
    }

    public PraiseDialog(Context context, final PraiseBtnClickListener listener) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(32, 32, 32, 32);
        TextView question = new TextView(context);
        question.setText("Do you like this app?");
        panel.addView(question);
        panel.addView(button(context, "Thumbs up", () -> listener.onThumbUpClick()));
        panel.addView(button(context, "Complain", () -> listener.onComplainClick()));
        CheckBox never = new CheckBox(context);
        never.setText("Don't ask again");
        never.setOnCheckedChangeListener((box, checked) -> listener.onCheckedClick(checked));
        panel.addView(never);
        panel.addView(button(context, "Close", () -> listener.onCloseClick()));
        setContentView(panel);
    }

    private Button button(Context context, String text, Runnable action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            action.run();
            dismiss();
        });
        return button;
    }
}
