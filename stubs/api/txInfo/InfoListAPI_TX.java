// Stand-in for the maker's wrapper of Tencent's news-feed ad SDK, which no registry serves. There is
// no ad network here: the view it hands back says so, and the callback hears "no content".
package api.txInfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InfoListAPI_TX {
    /** The retCode reported when no feed can be had. */
    public static final int NO_FILL = 5004;
    private static final InfoListAPI_TX INSTANCE = new InfoListAPI_TX();

    public interface LoadInfoCallBack {
        void onNoContent(int retCode);

        void onItemClick();

        void onContentLoaded();

        void onContentError(int retCode);
    }

    public static InfoListAPI_TX getInstance() {
        return INSTANCE;
    }

    public View loadInfo(Context context, String appId, String posId, final LoadInfoCallBack callBack) {
        TextView view = new TextView(context);
        view.setText("Feed stand-in: no ad network (" + posId + ")");
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 48, 24, 48);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onNoContent(NO_FILL);
            }
        });
        return view;
    }

    public View loadInfo(Context context, String posId, LoadInfoCallBack callBack) {
        return loadInfo(context, null, posId, callBack);
    }
}
