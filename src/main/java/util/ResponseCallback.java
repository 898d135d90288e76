package util;

/**
 * Callback of an http.NetWorkRequest, called on the main thread. Mode 1 delivers the response body
 * as a String, mode 0 a String[] {content type, content length} of the response. Subclasses
 * override one success hook and one failure hook under the name they use: each default hands on
 * to the next one of its kind.
 */
public class ResponseCallback {
    public final int mode;

    public ResponseCallback(int mode) {
        this.mode = mode;
    }

    public void onResult(int code, Object data) {
        onSuccess(code, data);
    }

    public void onSuccess(int code, Object data) {
        onDataLoaded(code, data);
    }

    public void onDataLoaded(int code, Object data) {
        onResponse(code, data);
    }

    public void onResponse(int code, Object data) {
    }

    public void onError() {
        onFailed();
    }

    public void onFailed() {
        onFailure();
    }

    public void onFailure() {
        onFinish();
    }

    public void onFinish() {
    }
}
