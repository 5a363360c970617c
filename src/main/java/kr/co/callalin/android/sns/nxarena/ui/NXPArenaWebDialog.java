/*
 * Wraps one URL in a dialog. newInstance stores the URL and the default theme in the arguments
 * bundle, and createView reads the URL back and loads it in a new WebView.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Full-screen dialog showing one web page, such as the arena sign-up page. Links open inside it.
 */
public class NXPArenaWebDialog extends NPDialogBase {
    private static final String KEY_URL = "KEY_URL";

    public static NXPArenaWebDialog newInstance(Activity activity, String url) {
        NXPArenaWebDialog webDialog = new NXPArenaWebDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_URL, url);
        webDialog.setArguments(bundle);

        return webDialog;
    }

    @Override
    public View createView() {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView rather than in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(KEY_URL));
        return webView;
    }
}
