/*
 * Checks small UI and data helpers against an activity. It covers link spans built from phrase
 * matches, an error alert, and a toast asked for from a worker thread. It also checks
 * country-dependent page URLs, the input field view's clear button, message, lock and byte export,
 * and the web info's header and action order. One test changes the default Locale, so the locale
 * is captured when each test instance is made and put back after every test.
 */
package jp.co.callalin.arkresona;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nexon.npaccount.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil.NXClickableSpan;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.web.NXPWebInfo;

public class HelpersTest extends ActivityTestBase {
    /**
     * JUnit builds a new instance per test, so this holds the default from before the test changed
     * it.
     */
    final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /**
     * A no-op link; the tests check only the span's identity, never its click.
     */
    static ClickableSpan link() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
    }

    /** The caller's link, underline, bold and black cover exactly start..end. */
    static void assertLink(Spanned text, ClickableSpan link, int start, int end) {
        // Each link must add exactly four spans sharing the same start and end, so any extra or
        // misaligned styling fails.
        Object[] spans = text.getSpans(start, end, Object.class);
        assertEquals(4, spans.length);
        for (Object span : spans) {
            assertEquals(start, text.getSpanStart(span));
            assertEquals(end, text.getSpanEnd(span));
        }
        assertSame(link, text.getSpans(start, end, ClickableSpan.class)[0]);
        assertEquals(1, text.getSpans(start, end, UnderlineSpan.class).length);
        assertEquals(Typeface.BOLD, text.getSpans(start, end, StyleSpan.class)[0].getStyle());
        assertEquals(Color.BLACK, text.getSpans(start, end, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void arenaUtilLinksAlertsAndToasts() throws Exception {
        ClickableSpan terms = link();
        ClickableSpan privacy = link();
        // Only the first match of each phrase is linked: Terms covers 4..9 and Privacy 14..21,
        // while the second Terms at 23..28 gets no span.
        Spanned text = NXPArenaUtil.makeSpannable("See Terms and Privacy. Terms again.",
                List.of(new NXClickableSpan("Terms", terms), new NXClickableSpan("Privacy", privacy)));
        assertLink(text, terms, 4, 9);
        assertLink(text, privacy, 14, 21);
        assertEquals(0, text.getSpans(23, 28, Object.class).length);

        NXPArenaUtil.showErrorAlert(activity, "Failed");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed", shadowOf(alert).getMessage());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Clicking OK dismisses the alert.
        assertFalse(alert.isShowing());

        // The toast is requested from a non-main thread; join and then idle let any work handed to
        // the main looper finish before the check.
        Thread worker = new Thread(() -> NXPArenaUtil.showToastMessage(activity, "hi"));
        worker.start();
        worker.join();
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arenaPagesFollowCountry() {
        // Each row is country, host prefix, language: TW gives tw and zh, TH gives th and th, and
        // JP gives www and en.
        for (String[] country : new String[][]{{"TW", "tw", "zh"}, {"TH", "th", "th"}, {"JP", "www", "en"}}) {
            Locale.setDefault(new Locale("en", country[0]));
            String site = "https://" + country[1] + ".arena.example/";
            assertEquals(site + "main/" + country[2] + "/legal/privacy", NXPArenaUtil.getPolicyURL());
            assertEquals(site + "main/" + country[2] + "/legal/tou", NXPArenaUtil.getTermURL());
            assertEquals(site + "account/" + country[2] + "/create", NXPArenaUtil.getLoginURL());
        }
    }

    /**
     * Inflates the login layout with no parent and takes its ID field as a standalone field for
     * tests.
     */
    NXInputEditView field() {
        return LayoutInflater.from(activity).inflate(R.layout.nxp_nexon_arena_login_view, null)
                .findViewById(R.id.nexon_arena_login_id_edit_text);
    }

    @Test
    public void inputFieldClearsShowsMessageAndLocks() {
        NXInputEditView field = field();
        View clear = field.findViewById(R.id.clear_btn);
        // The clear button is visible only while the field has text, and clicking it empties the
        // field and hides it again.
        assertEquals(View.GONE, clear.getVisibility());
        field.editText.setText("player");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText());
        assertEquals(View.GONE, clear.getVisibility());

        field.setErrorMessage("Wrong ID");
        assertEquals("Wrong ID", ((TextView) field.findViewById(R.id.tvMessageArea)).getText().toString());

        // Locking and unlocking toggle focus and click on both the edit text and the clear button,
        // while the clear button's background stays the check drawable in both states.
        for (boolean editable : new boolean[]{false, true}) {
            field.setEditable(editable);
            assertEquals(editable, field.editText.isFocusable());
            assertEquals(editable, field.editText.isFocusableInTouchMode());
            assertEquals(editable, field.editText.isClickable());
            assertEquals(editable, clear.isClickable());
            assertEquals(R.drawable.check, shadowOf(clear.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void textToBytesGivesUtf8AndEmptiesField() {
        NXInputEditView field = field();
        // Mixes 1-, 2- and 3-byte UTF-8 characters; reading the bytes also empties the field,
        // which hides its clear button.
        field.setText("pä密");
        assertArrayEquals("pä密".getBytes(StandardCharsets.UTF_8), field.getTextToBytes());
        assertEquals("", field.getText());
        assertEquals(View.GONE, field.findViewById(R.id.clear_btn).getVisibility());
    }

    @Test
    public void webInfoKeepsHeadersAndActionsInOrder() {
        // Setting an existing header key replaces its value but keeps its first position (b=3
        // before a=2), while scheme actions keep duplicates in insertion order.
        NXPWebInfo info = new NXPWebInfo("u");
        info.setHeader("b", "1");
        info.setHeader("a", "2");
        info.setHeader("b", "3");
        StringBuilder schemes = new StringBuilder();
        for (String scheme : new String[]{"game", "close", "game"}) {
            info.addSchemeAction(scheme, null);
        }
        info.getSchemeActions().forEach(action -> schemes.append(action.getScheme()).append(' '));
        assertEquals("game close game ", schemes.toString());
        String text = info.toString();
        assertTrue(text, text.startsWith("url:u ") && text.contains(" headers:{b=3, a=2} schemeActions:["));
    }
}
