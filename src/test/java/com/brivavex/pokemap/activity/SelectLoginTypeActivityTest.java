/*
 * Robolectric tests for the sign-in screen. Each test seeds GameServer with accounts, fills and
 * submits the login dialog through openDialog, and waits for either a started activity or a toast.
 * They check that a success opens MapsActivity and stores the provider, account and API. They also
 * check that refused, incomplete or offline attempts leave the dialog open, and that PTC passwords
 * are shortened before sending.
 */
package com.brivavex.pokemap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.brivavex.pokemap.Idle;
import com.brivavex.pokemap.R;
import com.brivavex.pokemap.utils.PrefsHelper;
import com.brivavex.pokemap.utils.Provider;
import com.pokegoapi.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectLoginTypeActivityTest {
    private SelectLoginTypeActivity activity;

    @Before
    public void setUp() {
        // Clears accounts left by earlier tests. setupActivity builds the screen afresh for each
        // test.
        GameServer.reset();
        activity = Robolectric.setupActivity(SelectLoginTypeActivity.class);
    }

    private Dialog openDialog(int buttonId, String login, String password) {
        activity.findViewById(buttonId).performClick();
        // Takes the most recent dialog, which is the one the button click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login)).setText(login);
        ((EditText) dialog.findViewById(R.id.pswd)).setText(password);
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    // Runs until the sign-in task has ended
    private Intent waitForSignIn() throws InterruptedException {
        // A success finishes the activity and a failure shows a toast, and either one ends the
        // wait. The next started activity is null when sign-in failed.
        Idle.until(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appStartsOnTheLoginScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The app class must be MultidexApplication, since storeApi and getApi cast to it.
        assertTrue(app instanceof MultidexApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SelectLoginTypeActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.submit_google_btn).isShown());
        assertTrue(activity.findViewById(R.id.submit_ptc_btn).isShown());
    }

    @Test
    public void googleSignInOpensMapAndStoresAccount() throws Exception {
        GameServer.addAccount(GameServer.GOOGLE, "ash@mail.example", "pikachu");
        Dialog dialog = openDialog(R.id.submit_google_btn, "ash@mail.example", "pikachu");
        // Valid fields close the dialog before the sign-in has finished.
        assertFalse(dialog.isShowing());

        Intent next = waitForSignIn();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        PrefsHelper prefs = MultidexApplication.getPrefHelper();
        assertEquals(Provider.GOOGLE, prefs.getLastProvider());
        assertEquals("ash@mail.example", prefs.getUserName(Provider.GOOGLE));
        assertEquals("pikachu", prefs.getPasswd(Provider.GOOGLE));
        // The API is stored only on success.
        assertTrue(MultidexApplication.getApi(activity) != null);

        // The stored account fills the dialog next time
        activity.findViewById(R.id.submit_google_btn).performClick();
        // A second click opens a new dialog whose login field is prefilled from the stored user
        // name.
        assertEquals("ash@mail.example",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void ptcPasswordIsCutTo15Characters() throws Exception {
        // The account's password has 15 characters. The 19 typed characters succeed only if the
        // screen sends the first 15, 0123456789abcde.
        GameServer.addAccount(GameServer.PTC, "misty", "0123456789abcde");
        openDialog(R.id.submit_ptc_btn, "misty", "0123456789abcdefXYZ");

        Intent next = waitForSignIn();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Provider.PTC, MultidexApplication.getPrefHelper().getLastProvider());
    }

    @Test
    public void refusedSignInShowsErrorAndDialog() throws Exception {
        GameServer.addAccount(GameServer.PTC, "misty", "right");
        Dialog dialog = openDialog(R.id.submit_ptc_btn, "misty", "wrong");

        // No activity starts on a refusal, so the next started intent is null.
        assertNull(waitForSignIn());
        assertEquals(activity.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The button is enabled again after the failed attempt.
        assertTrue(activity.findViewById(R.id.submit_ptc_btn).isEnabled());
        // The one pair is sent once, not retried
        assertTrue(ShadowLog.getLogsForTag("LoginActivity").isEmpty());
    }

    @Test
    public void dialogChecksFieldsAndCancels() {
        Dialog dialog = openDialog(R.id.submit_google_btn, "ash@mail.example", "");
        // An empty password keeps the dialog open and leaves the button enabled.
        assertTrue(dialog.isShowing());
        assertTrue(activity.findViewById(R.id.submit_google_btn).isEnabled());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNetworkShowsCheckInet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkHelper.isNetworkAvailable returns false. The screen then
        // toasts check_inet and keeps the dialog open.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog dialog = openDialog(R.id.submit_google_btn, "ash@mail.example", "pikachu");

        assertEquals(activity.getString(R.string.check_inet), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutAccountCyclesToABuiltInAccount() throws Exception {
        // The pro edition's button stays hidden; its listener is there
        View button = activity.findViewById(R.id.no_login_btn);
        assertEquals(View.GONE, button.getVisibility());
        // Only this account exists in GameServer, so the stored user name shows that the click
        // signed in with it.
        GameServer.addAccount(GameServer.GOOGLE, "account2@mail.example", "PASSWORD_PLACEHOLDER_2");
        button.performClick();

        Intent next = waitForSignIn();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("account2@mail.example", MultidexApplication.getPrefHelper().getUserName(Provider.GOOGLE));
    }
}
