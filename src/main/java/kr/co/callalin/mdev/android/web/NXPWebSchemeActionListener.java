package kr.co.callalin.mdev.android.web;

/**
 * Marks the handler of a web view scheme action held in NXPWebInfo.
 */
public interface NXPWebSchemeActionListener {
}
