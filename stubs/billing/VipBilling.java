// Stand-in for the app store's billing service through which BuyVIPActivity sells VIP. No store
// can be reached here, so every purchase comes back unpaid. (Only a test may make it answer paid.)
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VipBilling {
    private static boolean paid = false;

    public interface PurchaseListener {
        void onResult(boolean paid);
    }

    public static void purchase(Activity activity, String product, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(paid);
            }
        });
    }
}
