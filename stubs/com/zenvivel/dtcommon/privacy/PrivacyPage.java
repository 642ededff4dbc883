// Stand-in for the maker's privacy pages (dtcommon), which no registry serves: the real ones show
// the maker's documents from its server; each stand-in page shows its title and a back button.
package com.zenvivel.dtcommon.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class PrivacyPage extends Activity {
    abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText(title());
        title.setTextSize(20);
        page.addView(title);
        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(v -> finish());
        page.addView(back);
        setContentView(page);
    }
}
