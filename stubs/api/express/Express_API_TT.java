// Stand-in for the maker's wrapper of the Toutiao (Pangle) express ad SDK (banners and feed
// items), which no registry serves. There is no ad network: the container gets a view that says
// so, and the listener hears an error.
package api.express;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Express_API_TT {
    /** The code reported when no ad can be had. */
    public static final int NO_FILL = 20001;
    private static final Express_API_TT INSTANCE = new Express_API_TT();

    public interface TTExpressListener {
        void onError(int code, String message);

        void onObShow(int type);

        void onObClicked(int type);

        void onLoad(int size);

        void onRenderSuccess();

        void onRenderFail(String message, int code);

        void onDislike();
    }

    public static Express_API_TT getInstance() {
        return INSTANCE;
    }

    public void LoadTTExpress(Activity activity, String slotId, int widthDp, int heightDp, boolean supportDeepLink,
                              boolean huawei, ViewGroup container, final TTExpressListener listener) {
        TextView view = new TextView(activity);
        view.setText("Ad stand-in: no ad network (" + slotId + ")");
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, "no ad network");
            }
        });
    }
}
