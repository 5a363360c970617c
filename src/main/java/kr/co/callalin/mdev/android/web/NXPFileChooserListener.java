package kr.co.callalin.mdev.android.web;

/**
 * Receives what NXPFileChooser produced: a URI string, JavaScript, or null.
 */
public interface NXPFileChooserListener {
    void onReceiveResult(String result);
}
