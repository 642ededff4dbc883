// Stand-in for the listener type of the maker's full-screen video ad API, which no registry serves.
package api.fullvideo;

public class FullVideo_API_TT {
    public interface TTFullVideoListener {
        void onError(int code, String message);

        void onFullScreenVideoCachedReady();

        void onSkippedVideo();

        void onVideoComplete();

        void onObShow();

        void onObVideoBarClick();

        void onObClose();
    }
}
