// Stand-in for the maker's "Privacy policy" page (dtcommon), which no registry serves; see PrivacyPage.
package com.zenvivel.dtcommon.privacy;

public class PrivacyPolicyActivity extends PrivacyPage {
    @Override
    String title() {
        return "Privacy policy";
    }
}
