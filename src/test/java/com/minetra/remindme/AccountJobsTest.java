/*
 * Drives the account screens end to end against the shared test server: the intro, signup, login,
 * the forgotten-password flow by OTP, the profile access link and the user's QR code. Each test
 * either makes its user on the server or writes a session straight into preferences. It then
 * starts activities with Robolectric, clicks their views and waits for the next started activity
 * or for a dialog's text. Users differ per run through unique() and AppTest.newUser, so tests do
 * not depend on each other or on earlier runs.
 */
package com.minetra.remindme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minetra.remindme.Fragment.UpcomingTaskFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: start, sign up, log in, forgotten password, access link, my QR code. */
public class AccountJobsTest extends AppTest {

    /**
     * Puts text into an EditText found by id; the cast fails the test if the id names some other
     * kind of view.
     */
    private void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The error text set on a field by validation, or null when the field shows no error.
     */
    private String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Polls until the activity has started something, then checks that it is the expected class.
     * The array exists because a lambda cannot assign a local, and getNextStartedActivity removes
     * the intent it returns, so the value must be kept from the call that found it.
     */
    private Intent waitForStart(Activity from, Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Logs in through LoginActivity; the activity it started, or null when it only showed a message. */
    private Intent logInOnScreen(LoginActivity login, String email, String password) throws Exception {
        set(login, R.id.login_email, email);
        set(login, R.id.login_password, password);
        // The condition ends the wait either on a started activity or on any showing dialog whose
        // text includes Ok, which is how a refused login ends; in that case next[0] stays null.
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || dialogText().contains("Ok"));
        return next[0];
    }

    /** {name, email, phone, password} not yet on the server; the app's email check takes 2-4 letter domains only. */
    private String[] unique(String name) {
        long n = System.nanoTime() / 1000 % 1000000000L;
        // The password has eight characters and repeats nothing from other users, so reruns do not
        // clash on email or phone.
        return new String[]{name, name.toLowerCase() + n + "@mail.test", String.valueOf(8000000000L + n), "secret12"};
    }

    /** A user on the server whose email the login screen accepts. */
    private String[] loginUser(String name) {
        // Signs up through JSONParser with only name, email, phone and password, and fails at once
        // unless the reply's success is 1.
        String[] u = unique(name);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", u[0]);
        params.put("emailid", u[1]);
        params.put("phone_number", u[2]);
        params.put("password", u[3]);
        assertEquals(1, new JSONParser().makeHttpRequest("https://api.example/remindme/android/set_user_signup.php", "POST", params).optInt("success"));
        return u;
    }

    private SignupActivity signupScreen() {
        // Starts from LoginActivity because the signup screen is reached through its link, and
        // that path is checked here as well.
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tvSignup).performClick();
        // The intent LoginActivity started is handed to the new activity, so it sees the same
        // extras as in the app.
        return start(SignupActivity.class, nextStarted(login, SignupActivity.class));
    }

    /**
     * The spinner selection is set to index 1, because signup is only tried with a gender chosen.
     */
    private void fillSignup(SignupActivity s, String[] u) {
        set(s, R.id.signup_name, u[0]);
        set(s, R.id.signup_email, u[1]);
        set(s, R.id.signup_password, u[3]);
        set(s, R.id.signup_reenterpassword, u[3]);
        set(s, R.id.signup_contact, u[2]);
        ((Spinner) s.findViewById(R.id.spgender)).setSelection(1);
    }

    @Test
    public void job1_introLeadsToLoginAndLoggedInHomeIsShown() {
        // Clicking Get Started must both start LoginActivity and finish the intro, so Back does
        // not return to it.
        IntroTour intro = start(IntroTour.class, null);
        intro.findViewById(R.id.btnGetStarted).performClick();
        nextStarted(intro, LoginActivity.class);
        assertTrue(intro.isFinishing());

        // The session is written directly, without a login request, to show that MainActivity only
        // needs a stored session.
        logIn(newUser("Hema"));
        MainActivity main = start(MainActivity.class, null);
        // With a session, the content frame starts on the upcoming-task list and the title reads
        // Home.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UpcomingTaskFragment);
        assertEquals("Home", main.getTitle().toString());
    }

    @Test
    public void job2_signUpStoresUserAndOpensMain() throws Exception {
        // A fresh email and phone are needed, because the server refuses both repeated emails and
        // repeated phones.
        String[] u = unique("Ravi");
        SignupActivity s = signupScreen();
        fillSignup(s, u);
        s.findViewById(R.id.btn_signup).performClick();
        // Success shows up as MainActivity starting, and the name and email typed must be the ones
        // saved in the session.
        waitForStart(s, MainActivity.class);
        HashMap<String, String> session = new UserSessionManager(context()).getUserDetails();
        assertEquals(u[0], session.get("name"));
        assertEquals(u[1], session.get("email"));

        // the same email (new phone), then the same phone (new email): refused by the server
        SignupActivity again = signupScreen();
        // Swaps the first digit of the phone, for example 8456789012 becomes 7456789012. Only the
        // email repeats, so the refusal below can come from the email alone.
        fillSignup(again, new String[]{u[0], u[1], "7" + u[2].substring(1), u[3]});
        again.findViewById(R.id.btn_signup).performClick();
        waitForDialog("EmailId or phone number already exists.");
        ShadowDialog.getLatestDialog().dismiss();
        // Here only the phone repeats: prefixing x makes the email new.
        fillSignup(again, new String[]{u[0], "x" + u[1], u[2], u[3]});
        again.findViewById(R.id.btn_signup).performClick();
        waitForDialog("EmailId or phone number already exists.");
        // Neither refused signup may move on to MainActivity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void job2_emptyOrInvalidFieldIsMarkedAndNothingSent() {
        SignupActivity s = signupScreen();
        // The domain has four letters, so only the field changed in each step can cause the error
        // being checked.
        String[] u = {"Mira", "mira@mail.test", "9123456789", "secret12"};
        fillSignup(s, u);
        set(s, R.id.signup_name, "");
        s.findViewById(R.id.btn_signup).performClick();
        // An empty name is caught before anything is sent.
        assertEquals("This field is required", error(s, R.id.signup_name));

        set(s, R.id.signup_name, u[0]);
        set(s, R.id.signup_email, "mira@mail");
        s.findViewById(R.id.btn_signup).performClick();
        assertEquals("This email address is invalid", error(s, R.id.signup_email));
        // No dialog and no started activity show that validation stopped the click before any
        // server call.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void job3_logInRightAndWrongPassword() throws Exception {
        // The user is made through the server, so its email has to pass the login screen's own
        // check.
        String[] u = loginUser("Lata");
        LoginActivity login = start(LoginActivity.class, null);
        // A wrong password gives no started activity, only the refusal dialog.
        assertNull(logInOnScreen(login, u[1], "wrongpass"));
        assertTrue(dialogText().contains("Invalid email or password."));
        // A failed login must not leave a session behind.
        assertFalse(new UserSessionManager(context()).isUserLoggedIn());

        // The right password on the same screen starts MainActivity and stores that user's name
        // and email.
        assertEquals(MainActivity.class.getName(), logInOnScreen(login, u[1], u[3]).getComponent().getClassName());
        HashMap<String, String> session = new UserSessionManager(context()).getUserDetails();
        assertEquals(u[0], session.get("name"));
        assertEquals(u[1], session.get("email"));
    }

    @Test
    public void job4_forgottenPasswordThroughOtp() throws Exception {
        String[] u = loginUser("Uma");
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The forgotten-password link opens a MaterialDialog asking for the phone number.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText(u[2]);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Intent toVerify = waitForStart(login, VerifyOtpActivity.class);
        // The phone number is passed on in the phNo extra, so the OTP screen need not ask again.
        assertEquals(u[2], toVerify.getStringExtra("phNo"));

        VerifyOtpActivity verify = start(VerifyOtpActivity.class, toVerify);
        assertEquals(u[2], ((EditText) verify.findViewById(R.id.etPhoneNumber)).getText().toString());
        // Asks the test server which code it sent to this phone.
        String otp = server.lastOtp(u[2]);
        set(verify, R.id.etOtpCode, otp.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btnVerify).performClick();
        waitForDialog("Invalid OTP.");
        set(verify, R.id.etOtpCode, otp);
        verify.findViewById(R.id.btnVerify).performClick();
        Intent toUpdate = waitForStart(verify, UpdatePasswordActivity.class);
        // Only a correct OTP leads on, carrying a non-empty userId for the password update.
        assertTrue(toUpdate.getStringExtra("userId").length() > 0);

        UpdatePasswordActivity update = start(UpdatePasswordActivity.class, toUpdate);
        set(update, R.id.etNewPassword, "renewed7");
        set(update, R.id.etRepeatPassword, "renewed7");
        update.findViewById(R.id.btnUpdatePassword).performClick();
        // After the update the app goes back to login, and the old password must now be refused.
        Intent toLogin = waitForStart(update, LoginActivity.class);

        LoginActivity again = start(LoginActivity.class, toLogin);
        assertNull(logInOnScreen(again, u[1], u[3]));
        assertTrue(dialogText().contains("Invalid email or password."));
        assertEquals(MainActivity.class.getName(), logInOnScreen(again, u[1], "renewed7").getComponent().getClassName());
        // Each endpoint the flow used is checked by name to have been called only over HTTPS,
        // never over plain HTTP.
        for (String sent : new String[]{"forget_password", "otp_verify", "update_user_password", "user_login"}) {
            assertFalse(sent + " over plain http", server.calledOverHttp("/remindme/android/" + sent + ".php"));
        }
    }

    @Test
    public void job4_otpScreenLeftBeforeTheCodeCameNoLongerListens() {
        // setup() brings the OTP screen up to resumed, so whatever it registers on start is in
        // place.
        ActivityController<VerifyOtpActivity> verify = Robolectric.buildActivity(VerifyOtpActivity.class,
                new Intent().putExtra("phNo", "9123456789")).setup();
        // Leaving and destroying the screen must take its listener down with it.
        verify.pause().stop().destroy();
        // sendBroadcastSync delivers on this thread at once to any receiver still registered, so a
        // leftover one would fill the field before the assert.
        LocalBroadcastManager.getInstance(context()).sendBroadcastSync(new Intent("verifiybroadcast").putExtra("otpcode", "123456"));
        assertEquals("", ((EditText) verify.get().findViewById(R.id.etOtpCode)).getText().toString());
    }

    private UserProfileAccess openLink(String requesterEmail) {
        // A VIEW intent in the BROWSABLE category, as a browser sends when the access link is
        // tapped.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://remindme.example/remindme/access?emailid=" + requesterEmail))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's intent filter must route the link to UserProfileAccess before the test
        // starts that activity directly.
        assertEquals(UserProfileAccess.class.getName(), context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return start(UserProfileAccess.class, link);
    }

    /** Gives the user a profile photo (an 8x8 PNG) through update_user_details.php, as the profile screen saves one. */
    private void givePhoto(String[] user) throws Exception {
        // A small one-colour image is enough for the server to store a real photo file under the
        // user.
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A multipart form, because the photo goes as a file part next to the email field.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("emailid", user[1])
                .addFormDataPart("profile_photo", "me.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        // Checks the raw reply text for the success flag instead of parsing it.
        assertTrue(new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.example/remindme/android/update_user_details.php").post(body).build()).execute().body().string().contains("\"success\":1"));
    }

    /**
     * Logs in as the owner, opens the requester's link, and waits for the requester's name, phone
     * and photo to load. It then presses the given button and waits for the message the owner
     * should see.
     */
    private void answerLink(String[] owner, String[] requester, int button, String message) throws Exception {
        logIn(owner);
        UserProfileAccess access = openLink(requester[1]);
        TextView name = (TextView) access.findViewById(R.id.txtName);
        // The name arrives from a server reply, so the test waits for it instead of reading it at
        // once.
        waitFor(() -> requester[0].equals(name.getText().toString()));
        assertEquals(requester[2], ((TextView) access.findViewById(R.id.txtPhoneNumber)).getText().toString());
        // Picasso sets its placeholder as it is; only a photo it has loaded comes wrapped in a PicassoDrawable
        ImageView photo = (ImageView) access.findViewById(R.id.imgUser);
        waitFor(() -> {
            // Moves the main looper clock on by 50 ms each round, so work that waits for layout
            // gets to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); // fit() waits for a frame
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        access.findViewById(button).performClick();
        waitForDialog(message);
    }

    private void showContacts(MainActivity main) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_contacts));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void job5_accessLinkApproveDeclineAndOwnEmail() throws Exception {
        // The requester is the one who gets a photo, since the owners' screens load it from that
        // user.
        String[] requester = newUser("Neel");
        String[] approver = newUser("Anil");
        String[] decliner = newUser("Dev");
        givePhoto(requester);
        answerLink(approver, requester, R.id.btnApprove, "You have successfully Approved request.");
        answerLink(decliner, requester, R.id.btnDecline, "You have successfully Declined request.");

        // The requester then sees both answers in Contacts: two rows, one approved and one
        // declined.
        logIn(requester);
        MainActivity main = start(MainActivity.class, null);
        showContacts(main);
        waitFor(() -> {
            RecyclerView l = (RecyclerView) main.findViewById(R.id.lvUserContacts);
            // The list and its adapter only appear after the fragment and its reply, so each step
            // is checked for null.
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == 2;
        });
        String shown = texts(main.findViewById(R.id.lvUserContacts));
        assertTrue(shown, shown.contains("Anil\nApproved"));
        assertTrue(shown, shown.contains("Dev\nDecline"));

        // Opening your own link is refused, and neither profile nor answer endpoint may have been
        // called over plain HTTP.
        openLink(requester[1]);
        assertTrue(dialogText().contains("You can't ask request for your account."));
        assertFalse(server.calledOverHttp("/remindme/android/get_requested_user_profile.php"));
        assertFalse(server.calledOverHttp("/remindme/android/deeplink_request.php"));
    }

    /**
     * Reads the bitmap's pixels as packed ARGB ints, the form RGBLuminanceSource takes.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    /**
     * getRGB returns the same packed ARGB layout for the decoded JPEG, so both images go through
     * one decoder.
     */
    private static String decode(BufferedImage image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        return decode(w, h, image.getRGB(0, 0, w, h, null, 0, w));
    }

    private static String decode(int w, int h, int[] pixels) throws Exception {
        // The shown bitmap and the saved JPEG are pure codes, no photo.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void job6_myQrCodeDecodesAndIsSaved() throws Exception {
        // The code's text is REM followed by the user's email, so each user needs a session before
        // opening the screen.
        String[] u = newUser("Qadir");
        logIn(u);
        MainActivity main = start(MainActivity.class, null);
        showContacts(main);
        // The QR item is reached from the Contacts screen's menu.
        shadowOf(main).clickMenuItem(R.id.actionCreateRequest);
        UserQrCodeActivity qr = start(UserQrCodeActivity.class, nextStarted(main, UserQrCodeActivity.class));

        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQrcode)).getDrawable()).getBitmap();
        assertEquals("REM" + u[1], decode(shown));

        // Saving writes a JPEG under remindme/qrcode named after the email, and decoding it must
        // give the same text as the shown bitmap.
        qr.findViewById(R.id.imgDownload).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "remindme/qrcode/" + u[1] + ".jpg");
        assertEquals("REM" + u[1], decode(ImageIO.read(saved)));
        // The viewer is started through the application rather than the activity, so the started
        // intent is read from the application's shadow.
        Intent view = shadowOf(qr.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
        assertEquals("image/jpeg", view.getType());
    }
}
