// Stand-in for the maker's "User agreement" page (dtcommon), which no registry serves; see PrivacyPage.
package com.zenvivel.dtcommon.privacy;

public class AgreementActivity extends PrivacyPage {
    @Override
    String title() {
        return "User agreement";
    }
}
