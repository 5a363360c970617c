/*
 * Static helpers that style clickable phrases inside a text, show a localized error alert, a toast
 * or a web dialog, and build country-specific page addresses. makeSpannable takes the
 * NXClickableSpan pairs declared at the bottom and marks each pair's phrase in the content. The
 * policy, terms and account-creation getters all go through one private builder that picks host
 * and language from the stored country.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import com.nexon.core.preference.NXToyCommonPreferenceController;
import com.nexon.npaccount.R;

import java.util.List;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPArenaUtil {
    /**
     * Each pair's phrase must appear in content: only its first occurrence is marked, and a
     * missing phrase gives indexOf -1, which setSpan rejects with an exception. For content "Agree
     * to Terms" and phrase "Terms", start is 9 and end is 14.
     */
    public static Spannable makeSpannable(String content, List<NXClickableSpan> spanList) {
        int start = 0;
        int end = 0;
        Spannable spannable = new SpannableString(content);
        for (NXClickableSpan clickableInfo : spanList) {
            String seed = clickableInfo.getContent();
            start = content.indexOf(seed);
            end = start + seed.length();
            // Four spans over the same range make the phrase clickable, underlined, bold and
            // colored; INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not
            // text inserted at the end.
            spannable.setSpan(clickableInfo.getClickableSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static void showErrorAlert(Context context, String message){
        // The confirm button's handler is empty, so pressing it runs nothing beyond the dialog's
        // own handling.
        NXPAlertDialog mAlert = new NXPAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_error_alret_confirm)
                        , new NXClickListener() {
                            @Override
                            public void onSwallowClick(View view) {
                            }
                        }).create();
        mAlert.show();
    }

    public static void showToastMessage(final Activity activity, final String text){
        // Posting to the UI thread lets this be called from any thread, since a Toast must be
        // shown from a looper thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showWeb(Activity activity, String url){
        NXPArenaWebDialog webDialog = NXPArenaWebDialog.newInstance(activity, url);
        // The tag lets the fragment manager find this dialog again by name.
        webDialog.show(activity.getFragmentManager(), "NXPArenaWebDialog");
    }

    /**
     * Picks host and language by country: TW goes to the tw host with zh, TH to the th host with
     * th, and any other code to the www host with en; the result joins host, subDomain, language
     * and pagePath with slashes. For country TH, getPolicyURL yields the path
     * main/th/legal/privacy.
     */
    private static String getArenaCountryURL(String subDomain, String pagePath){
        String countryURL = "";
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        if(country.equals("TW")){
            countryURL = "https://tw.arena.example/"+subDomain+"/zh/"+pagePath;
        }else if(country.equals("TH")){
            countryURL = "https://th.arena.example/"+subDomain+"/th/"+pagePath;
        }else{
            countryURL = "https://www.arena.example/"+subDomain+"/en/"+pagePath;
        }
        return countryURL;
    }

    public static String getPolicyURL(){
        return getArenaCountryURL("main","legal/privacy");
    }
    public static String getTermURL(){
        return getArenaCountryURL("main","legal/tou");
    }
    public static String getLoginURL(){
        return getArenaCountryURL("account","create");
    }

    /**
     * Pairs a phrase of the text with the span that makes it clickable; makeSpannable finds the
     * phrase by its text, so it must match the content exactly.
     */
    public static class NXClickableSpan {
        String content;
        ClickableSpan clickableSpan;

        public NXClickableSpan(@NonNull String content, @NonNull ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }
        public String getContent() {
            return content;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }
    }
}
