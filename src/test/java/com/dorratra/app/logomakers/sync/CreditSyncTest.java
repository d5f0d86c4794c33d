/*
 * Drives the sign-in paths through Robolectric and checks where the credit count ends up: the
 * local UserCredits value, the credits field of users/{uid} in Firestore, and the label on the
 * export screen. Each test starts signed out with no recorded purchases. The helpers create
 * accounts and sign them out again, read the cloud value back, and pull the title from the latest
 * dialog. Asynchronous work runs only when the main looper is idled, so every check that follows
 * an auth change or a click comes after idle().
 */
package com.dorratra.app.logomakers.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorratra.app.logomakers.TestSupport;
import com.dorratra.app.logomakers.billing.CreditPack01;
import com.dorratra.app.logomakers.billing.UserCredits;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.register.SignActivity;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.postermaker.app.R;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing in to keep the credits in the cloud (the export screen's sign-up nag, the FirebaseUI
 * result, SignActivity's e-mail sign in / sign up) and the credits store that follows the signed-in
 * account in the Firestore stand-in (users/{uid}.credits).
 */
@RunWith(RobolectricTestRunner.class)
public class CreditSyncTest {

    /**
     * Ten characters, so it passes the sign-up length check that rejects the seven-character
     * "abc1234" below. account() and the later sign-ins share it, so an account created here can
     * sign in again.
     */
    private static final String PASSWORD = "secret1234";

    /**
     * FirebaseAuth is one instance for the whole process, and the credit store follows whoever is
     * signed in, as the last test shows. A user left signed in by an earlier test would therefore
     * receive this test's credits.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
        // Drops purchases recorded by earlier tests, so only a purchase recorded inside the test
        // itself can grant credits.
        BillingClient.clearPurchasesForTest();
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs every task queued on the main looper. Posted work, such as showing dialogs or
     * delivering sync results, waits until the test idles the looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Eight random characters from a UUID keep each address distinct, so tests do not collide on
     * an account already created.
     */
    private static String newEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** An existing account, signed out again; with cloud credits when credits >= 0. */
    private static String account(String email, int credits) {
        // Creating a user with FirebaseAuth also signs it in, which is why getCurrentUser() on the
        // next line returns its uid.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A negative argument, as the -1 in creditsStoreFollowsTheSignedInAccount, skips the
        // write, so the document has no data and cloudCredits returns null.
        if (credits >= 0) {
            FirebaseFirestore.getInstance().collection("users").document(uid)
                    .set(Collections.<String, Object>singletonMap("credits", credits));
        }
        // Signed out again so that each test decides for itself when this account signs in.
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    /**
     * Calls getResult() without waiting, so it expects the get() task to be complete already. It
     * returns null for a document without data, and casts credits to Long even though account()
     * wrote an int.
     */
    private static Long cloudCredits(String uid) {
        Map<String, Object> data = FirebaseFirestore.getInstance().collection("users").document(uid)
                .get().getResult().getData();
        return data == null ? null : (Long) data.get("credits");
    }

    /**
     * Fails the test instead of returning null when no dialog has been shown. It reads the title
     * view of the confirm-dialog layout used for both the nag and the sign-in outcome.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.dialog_confirm_title_text_view)).getText().toString();
    }

    /**
     * The account holds 5 in the cloud and one credit pack purchase is on record. After sign-in
     * the merged total is 5 + 1 = 6 locally, in the cloud and on the export screen's label.
     */
    @Test
    public void signUpNagAfterPurchaseSignsInAndMergesCreditsWithTheCloud() throws Exception {
        String email = newEmail();
        String uid = account(email, 5);
        BillingClient.recordPurchaseForTest(BillingClient.SkuType.INAPP, new Purchase(
                "{\"productId\":\"" + CreditPack01.getSku() + "\",\"purchaseToken\":\"token-u22\"}", "sig"));
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class).putExtra("extra_source", 3))
                .setup().get();
        idle();
        // The pack recorded above already counts as one local credit while the user is still
        // signed out.
        assertEquals(1, UserCredits.getUserCredits());

        // The positive button of the dialog shown on the export screen starts the FirebaseUI
        // sign-in for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_positive).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The same request code is passed to AppUtils.startLoginFlow in
        // failedSignInShowsTheErrorAndSyncsNothing.
        assertEquals(807, login.requestCode);
        assertEquals(AuthUI.ACTION_SIGN_IN, login.intent.getAction());

        // what the FirebaseUI screen does: the user signs in, the screen returns OK
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        // The user is signed in before the OK result is delivered, so the activity's result
        // handling finds an account to merge the local credit into.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new IdpResponse(email, 0).toIntent());
        idle();

        assertEquals(activity.getString(R.string.dialog_info_sign_in_success_title), dialogTitle());
        assertEquals(6, UserCredits.getUserCredits());
        assertEquals(Long.valueOf(6), cloudCredits(uid));
        assertEquals("6", ((TextView) activity.findViewById(R.id.billing_info_credit_left_count_text_view)).getText().toString());
    }

    /**
     * A cancelled FirebaseUI result shows the failure dialog, leaves the user signed out and
     * leaves the 2 local credits as they were.
     */
    @Test
    public void failedSignInShowsTheErrorAndSyncsNothing() {
        UserCredits.addUserCredits(2);
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class).putExtra("extra_source", 3))
                .setup().get();
        idle();
        // Starts the same login flow that the nag's button starts, without going through the
        // dialog.
        com.dorratra.app.logomakers.helpers.AppUtils.startLoginFlow(activity, 807);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, new IdpResponse(null, 3).toIntent());
        idle();

        assertEquals(activity.getString(R.string.dialog_info_sign_in_failed_title), dialogTitle());
        assertFalse(AuthManager.isSignedIn());
        assertEquals(2, UserCredits.getUserCredits());
    }

    /**
     * Opens SignActivity with the given extra_sign_type (1 for sign-up and 2 for sign-in in the
     * tests below), fills both fields and taps go. It idles before returning, so any dialog or
     * finish has already happened.
     */
    private static SignActivity sign(int type, String email, String password) {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("extra_sign_type", type))
                .setup().get();
        ((EditText) activity.findViewById(R.id.sign_email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.sign_password_edit_text)).setText(password);
        activity.findViewById(R.id.sign_go_text_view).performClick();
        idle();
        return activity;
    }

    @Test
    public void signActivitySignUpCreatesTheAccountWithTheLocalCredits() {
        // error paths: a bad e-mail, then a password under 8 characters; no dialog, no account
        SignActivity badEmail = sign(1, "not-an-email", PASSWORD);
        assertTrue(badEmail.findViewById(R.id.sign_error_email_text_view).isShown());
        assertNull(ShadowDialog.getLatestDialog());
        String email = newEmail();
        // The address is valid but "abc1234" is seven characters, one under the minimum, so only
        // the password error shows.
        SignActivity shortPassword = sign(1, email, "abc1234");
        assertTrue(shortPassword.findViewById(R.id.sign_error_password_text_view).isShown());
        assertFalse(shortPassword.findViewById(R.id.sign_error_email_text_view).isShown());
        assertNull(ShadowDialog.getLatestDialog());

        UserCredits.addUserCredits(4);
        SignActivity activity = sign(1, email, PASSWORD);
        // Sign-up asks for confirmation first. The account is created and the 4 local credits are
        // written to it once the positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_positive).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(Long.valueOf(4), cloudCredits(FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }

    /**
     * A wrong password keeps the screen open with the failure dialog and the button enabled. The
     * right one finishes with RESULT_OK and brings the account's 3 cloud credits to the device.
     */
    @Test
    public void signActivitySignInRefusesAWrongPasswordThenSignsIn() {
        String email = newEmail();
        String uid = account(email, 3);

        SignActivity wrong = sign(2, email, PASSWORD + "x");
        assertFalse(wrong.isFinishing());
        assertFalse(AuthManager.isSignedIn());
        assertEquals(wrong.getString(R.string.dialog_info_sign_in_failed_title), dialogTitle());
        // The go button must be enabled again after the failure, so the user can retry without
        // reopening the screen.
        assertTrue(wrong.findViewById(R.id.sign_go_text_view).isEnabled());

        SignActivity activity = sign(2, email, PASSWORD);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(3, UserCredits.getUserCredits());
    }

    /**
     * Traces one count through each state. 2 are kept locally while signed out; after sign-in 3
     * more give 5 in the cloud; one use gives 4; six further uses stop at 0. Then 7 survive a
     * local reset and come back through initialSync.
     */
    @Test
    public void creditsStoreFollowsTheSignedInAccount() {
        String email = newEmail();
        String uid = account(email, -1);

        // signed out: only the device keeps them
        UserCredits.addUserCredits(2);
        assertNull(cloudCredits(uid));

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        // The cloud receives the whole local total, 2 + 3 = 5, not only the three just added.
        UserCredits.addUserCredits(3);
        idle();
        assertEquals(Long.valueOf(5), cloudCredits(uid));
        // useCredit updates the cloud value as well; the check below needs no further idle().
        UserCredits.useCredit();
        assertEquals(4, UserCredits.getUserCredits());
        assertEquals(Long.valueOf(4), cloudCredits(uid));
        // Six uses from 4 would reach -2. The count stops at 0 instead, and the stored value does
        // too.
        for (int i = 0; i < 6; i++) {
            UserCredits.useCredit();
        }
        assertFalse(UserCredits.hasCredits());
        assertEquals(Long.valueOf(0), cloudCredits(uid));

        // a reset on sign-out leaves the account's credits, which come back on the next sign-in
        UserCredits.addUserCredits(7);
        FirebaseAuth.getInstance().signOut();
        // The reset runs while signed out, so it clears only the device and the account keeps its
        // 7.
        UserCredits.resetUserCredits();
        assertEquals(0, UserCredits.getUserCredits());
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        // initialSync with a null argument pulls the account's 7 back into the local store once
        // the looper is idled.
        AuthManager.initialSync(null);
        idle();
        assertEquals(7, UserCredits.getUserCredits());
        assertEquals(Long.valueOf(7), cloudCredits(uid));
    }
}
