// Stand-in for the maker's "ICP filing" page (dtcommon), which no registry serves; see PrivacyPage.
package com.zenvivel.dtcommon.privacy;

public class ICPActivity extends PrivacyPage {
    @Override
    String title() {
        return "ICP filing";
    }
}
