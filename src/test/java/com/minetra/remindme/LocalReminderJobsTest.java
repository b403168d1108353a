/*
 * Drives the app's local reminder screens end to end under Robolectric: General categories, water
 * and medicine reminders, and documents. Each test clears the Realm model types it checks, then
 * acts through clicks, typed text and picker dialogs. It checks rows in the shared Realm from
 * RealmController, alarms in the shadow alarm manager, notifications, toasts and started intents,
 * and the PDFs written to external storage. Times come from the wall clock, so the tests wait past
 * minute and hour boundaries before reading it.
 */
package com.minetra.remindme;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.minetra.remindme.Model.GeneralCategory;
import com.minetra.remindme.Model.GeneralMedicineDetails;
import com.minetra.remindme.Model.GeneralWaterDatails;
import com.minetra.remindme.Model.Reminder;
import com.minetra.remindme.Model.WaterReminderTimings;
import com.minetra.remindme.Realm.RealmController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import io.realm.Realm;
import io.realm.RealmObject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalReminderJobsTest extends AppTest {

    /**
     * The General screen must list Water, Medicine and Meeting in that order, each with its own
     * icon. The settings buttons of the first two rows open WaterActivity and MedicineActivity,
     * and the third row's button opens nothing.
     */
    @Test
    public void generalListsCategoriesAndOpensTheirSettings() throws Exception {
        // With no stored categories left, the three rows checked below must come from the screen
        // itself.
        clear(GeneralCategory.class);
        logIn(newUser("Cato"));
        MainActivity main = start(MainActivity.class, null);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_general));
        // The list is neither present nor filled right after the menu selection. Polling until
        // exactly three children are laid out keeps the getChildAt calls below from returning
        // null.
        waitFor(() -> main.findViewById(R.id.lvGeneralTask) != null
                && ((RecyclerView) main.findViewById(R.id.lvGeneralTask)).getChildCount() == 3);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.lvGeneralTask);
        String[] titles = {"Water", "Medicine", "Meeting (Coming soon)"};
        int[] icons = {R.drawable.ic_glass, R.drawable.ic_pill, R.drawable.ic_meeting};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.generaltask_title)).getText().toString());
            // getCreatedFromResId tells which drawable resource the row's icon was inflated from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.ivWaterMedicine)).getDrawable()).getCreatedFromResId());
        }
        list.getChildAt(0).findViewById(R.id.generaltask_setting).performClick();
        nextStarted(main, WaterActivity.class);
        list.getChildAt(1).findViewById(R.id.generaltask_setting).performClick();
        nextStarted(main, MedicineActivity.class);
        list.getChildAt(2).findViewById(R.id.generaltask_setting).performClick();
        // After the two expected starts are taken, nothing must have been started by the Meeting
        // row.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void waterSlotsAlarmNotifyAndLayTomorrow() throws Exception {
        clear(GeneralWaterDatails.class);
        clear(WaterReminderTimings.class);
        // One shadow alarm manager for the whole test, so each save is checked against everything
        // scheduled so far.
        ShadowAlarmManager alarms = alarms();

        // Slots while within the window: 07:00-18:00 every 3 hours.
        saveWater(7, 18, "3");
        // Slots step from the start by the interval and stop past the end: 7+3=10, 13, 16, and 19
        // lies past 18. The start hour itself is not a slot.
        assertEquals("[10, 13, 16]", alarmHours(alarms).toString());
        // One stored timing row per laid slot.
        assertEquals(3, realm().where(WaterReminderTimings.class).findAll().size());

        // Reopened: the stored settings; saving again cancels the three alarms before laying new ones.
        WaterActivity again = start(WaterActivity.class, null);
        assertEquals("07:00", ((EditText) again.findViewById(R.id.edt_startTime)).getText().toString());
        assertEquals("18:00", ((EditText) again.findViewById(R.id.edt_endTime)).getText().toString());
        assertEquals("3", ((EditText) again.findViewById(R.id.edt_hours)).getText().toString());
        // No interval: marked, and the settings and reminders stay as they were.
        setText(again, R.id.edt_hours, "");
        // An empty interval must raise the required-field error without touching the stored
        // details, the timing rows or the alarms.
        again.findViewById(R.id.btn_save).performClick();
        assertEquals(again.getString(R.string.error_field_required), String.valueOf(((EditText) again.findViewById(R.id.edt_hours)).getError()));
        assertEquals("[10, 13, 16]", alarmHours(alarms).toString());
        assertEquals("3", realm().where(GeneralWaterDatails.class).findFirst().gethours());
        assertEquals(3, realm().where(WaterReminderTimings.class).findAll().size());
        // The same shape with its last slot at this hour's :00, already over: keep clear of the hour's ends.
        int minute;
        while ((minute = Calendar.getInstance().get(Calendar.MINUTE)) == 0 || minute == 59) Thread.sleep(1000);
        // Captured before the save, so every trigger must fall strictly after this moment.
        long now = System.currentTimeMillis();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Worked case at hour 5: the window runs 20:00 to 07:00 and the slots are 23, 2 and 5,
        // which sort to [2, 5, 23], matching alarmHours' sorted order. The slot at 5:00 is already
        // past because the minute is never 0 here.
        List<Integer> expected = new ArrayList<>(Arrays.asList((hour + 18) % 24, (hour + 21) % 24, hour));
        Collections.sort(expected);
        String slots = expected.toString();
        saveWater((hour + 15) % 24, (hour + 2) % 24, "3");
        assertEquals(slots, alarmHours(alarms).toString());
        // A slot already over today is laid for tomorrow.
        assertWithinADay(alarms, now);
        // The session keeps the window's last slot hour as a string under "water".
        assertEquals(String.valueOf(hour), new LastHourSession(context()).getWaterDetails().get("water"));

        // The last slot of the day fires: alarm -> OnAlarmReceiver -> ReminderService.
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        fireSlot(alarms, hour);

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Water Reminder", shadowOf(posted.get(0)).getContentText().toString());
        // The sound is the app's raw notification resource, addressed by package name and resource
        // id.
        assertEquals("android.resource://com.minetra.remindme/" + R.raw.notification, posted.get(0).sound.toString());
        // The next round of alarms, each at its next time, and no detour to the login screen.
        assertEquals(slots, alarmHours(alarms).toString());
        assertWithinADay(alarms, now);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(String.valueOf(hour), new LastHourSession(context()).getWaterDetails().get("water"));

        // A window passing midnight (from the next hour round to this one, hourly): the slots
        // still ahead today are laid today, not a day late.
        saveWater((hour + 1) % 24, hour, "1");
        fireSlot(alarms, hour);
        assertEquals(23, alarms.getScheduledAlarms().size());
        assertWithinADay(alarms, now);
    }

    /** Fires the alarm laid for this hour, as the alarm manager would, and runs the service it starts. */
    private void fireSlot(ShadowAlarmManager alarms, int hour) {
        // If several alarms fall in that hour, the one listed last wins.
        ShadowAlarmManager.ScheduledAlarm last = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (hourOf(alarm.getTriggerAtMs()) == hour) last = alarm;
        }
        alarms.fireAlarm(last);
        // Running the main looper lets the broadcast receiver handle the alarm and start the
        // service.
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the IntentService's work on the test thread, so the notification
        // exists once this returns.
        Robolectric.buildIntentService(ReminderService.class, service).create().handleIntent();
    }

    /**
     * A slot laid in the past or a day late fails, because each trigger must lie strictly between
     * now and now plus INTERVAL_DAY.
     */
    private static void assertWithinADay(ShadowAlarmManager alarms, long now) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() < now + AlarmManager.INTERVAL_DAY);
        }
    }

    @Test
    public void medicineTickedSlotNotifiesAtItsMinute() throws Exception {
        clear(GeneralMedicineDetails.class);
        // The service compares the clock's HH:mm: keep clear of a minute's end.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) Thread.sleep(500);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        String nowText = String.format("%02d:%02d", hour, minute);
        // Wraps at midnight, for example 23:05 becomes 00:05.
        String laterText = String.format("%02d:%02d", (hour + 1) % 24, minute);

        MedicineActivity medicine = start(MedicineActivity.class, null);
        // A slot's time field stays disabled until its checkbox is ticked.
        assertFalse(medicine.findViewById(R.id.morning_time).isEnabled());
        medicine.findViewById(R.id.chk_morning).performClick();
        pickTime(medicine, R.id.morning_time, hour, minute);
        medicine.findViewById(R.id.chk_noon).performClick();
        pickTime(medicine, R.id.noon_time, hour, minute);
        // Unticking noon disables its field again, so the time picked for it must not notify.
        medicine.findViewById(R.id.chk_noon).performClick();
        assertFalse(medicine.findViewById(R.id.noon_time).isEnabled());
        medicine.findViewById(R.id.chk_evening).performClick();
        pickTime(medicine, R.id.evening_time, (hour + 1) % 24, minute);
        medicine.findViewById(R.id.btn_save).performClick();
        // A successful save finishes the screen.
        assertTrue(medicine.isFinishing());

        MedicineActivity again = start(MedicineActivity.class, null);
        assertTrue(((CheckBox) again.findViewById(R.id.chk_morning)).isChecked());
        assertEquals(nowText, ((EditText) again.findViewById(R.id.morning_time)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.chk_noon)).isChecked());
        assertFalse(again.findViewById(R.id.noon_time).isEnabled());
        assertTrue(((CheckBox) again.findViewById(R.id.chk_evening)).isChecked());
        assertEquals(laterText, ((EditText) again.findViewById(R.id.evening_time)).getText().toString());

        ShadowAlarmManager alarms = alarms();
        // One alarm for all three slots, repeating every 60 seconds. The service checks the clock
        // each minute rather than an alarm being laid per slot.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(60 * 1000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(MedicineNotificationServiceNew.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(MedicineNotificationServiceNew.class, service).create().startCommand(0, 1);
        // Morning (ticked, this minute) only: not noon (unticked) nor evening (another time).
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Medicine Reminder", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void documentAddEditShareExportViewDelete() throws Exception {
        clear(Reminder.class);
        // The export is expected at remindme/pdf/<category>.pdf under external storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "remindme/pdf/Policy.pdf");
        logIn(newUser("Dora"));
        MainActivity main = start(MainActivity.class, null);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_documents));
        // The controller is kept so pause and resume can later reload the list after adds.
        ActivityController<DocumentsActivity> docsController = Robolectric.buildActivity(DocumentsActivity.class, nextStarted(main, DocumentsActivity.class)).setup();
        DocumentsActivity docs = docsController.get();

        // Add: a Policy with premium term and start date, and a picture.
        AddDocumentActivity add = addDocument(docs, "Life cover", "LC-1001", "Renew online", 2030, 0, 15);
        ((Spinner) add.findViewById(R.id.spCategory)).setSelection(1);
        // Runs the spinner's posted selection callback before the remind and premium boxes are
        // used. Position 1 is Policy, as the stored category below shows.
        shadowOf(getMainLooper()).idle();
        add.findViewById(R.id.chkOnDay).performClick();
        add.findViewById(R.id.chkPrem).performClick();
        ((Spinner) add.findViewById(R.id.spPremium)).setSelection(1);
        pickDate(add, R.id.etStartDate, 2025, 0, 15);
        add.findViewById(R.id.tvChoosepic).performClick();
        // Answers the picture chooser the screen started with a file URI, as a gallery app would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("first.jpg"))));
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        Reminder saved = realm().where(Reminder.class).findFirst();
        // Order: category, title, number, end date, note, on-day, one-week, premium term, yearly,
        // start date. Each ticked option and the yearly term store the expiry date, and an
        // unticked option stays null.
        assertEquals("Policy|Life cover|LC-1001|2030-1-15|Renew online|2030-1-15|null|Yearly|2030-1-15|2025-1-15",
                fields(saved) + "|" + saved.getYearly() + "|" + saved.getStartdate());

        // Listed with its picture.
        docsController.pause().resume();
        RecyclerView list = (RecyclerView) docs.findViewById(R.id.rvDocuments);
        waitFor(() -> list.getChildCount() == 1);
        View card = list.getChildAt(0);
        assertTrue(texts(card).contains("Life cover\nPolicy\n2030-1-15"));
        waitForPicture((ImageView) card.findViewById(R.id.ivDoc));

        // Edit: a missing field or no remind option saves nothing.
        card.findViewById(R.id.cvReminder).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        setText(edit, R.id.etTitle, "Home cover");
        setText(edit, R.id.etNumber, "");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter Number", ((EditText) edit.findViewById(R.id.etNumber)).getError().toString());
        setText(edit, R.id.etNumber, "HC-7");
        // The dialog opens with the stored boxes ticked, so this click clears the only remind
        // option.
        edit.findViewById(R.id.chkOnDay).performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please Select Option From Remind", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        // Nor does a Policy without its premium box; the option ticked then is not kept.
        edit.findViewById(R.id.chkOnDay).performClick();
        edit.findViewById(R.id.chkPrem).performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please Select Option Premium", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.chkOnDay).performClick();
        edit.findViewById(R.id.chkPrem).performClick();
        // The rejected saves left the live stored object unchanged.
        assertEquals("Life cover|LC-1001", saved.getTitle() + "|" + saved.getNumber());
        // Then every field, the start date and a new picture are stored.
        edit.findViewById(R.id.chkBeforeWeek).performClick();
        setText(edit, R.id.etNote, "Renew at branch");
        pickDate(edit, R.id.etExpirydate, 2031, 5, 30);
        ((Spinner) edit.findViewById(R.id.spPremium)).setSelection(3);
        pickDate(edit, R.id.etStartDate, 2026, 5, 30);
        edit.findViewById(R.id.imgDocument).performClick();
        File second = picture("second.jpg");
        // The dialog belongs to DocumentsActivity, so the picture chooser's result goes to that
        // activity.
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(edit.isShowing());
        saved = realm().where(Reminder.class).findFirst();
        // Before-week now holds the expiry and on-day is cleared. Half-yearly holds the expiry
        // while yearly is no longer set.
        assertEquals("Policy|Home cover|HC-7|2031-6-30|Renew at branch|null|2031-6-30|Half Yearly|2031-6-30|2026-6-30",
                fields(saved) + "|" + saved.getHalfyearly() + "|" + saved.getStartdate());
        String picPath = Uri.parse(saved.getPic()).getPath();
        // The stored picture path must be a .jpg of the same size as the picked file.
        assertTrue(picPath.endsWith(".jpg") && new File(picPath).length() == second.length());
        // Another term later: only its own date is kept.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.cvReminder).performClick();
        AlertDialog term = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) term.findViewById(R.id.spPremium)).setSelection(2);
        term.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        saved = realm().where(Reminder.class).findFirst();
        // Position 2 is Quarterly. Only the chosen term's field keeps the date, and the
        // half-yearly field returns to null.
        assertEquals("Quarterly|2031-6-30|null", saved.getPremiumterm() + "|" + saved.getQuaterly() + "|" + saved.getHalfyearly());

        // Share: a chooser around the text and the picture.
        waitFor(() -> list.getChildCount() == 1);
        card = list.getChildAt(0);
        card.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text joins title, category and end date, each on its own line.
        assertEquals("\nTitle:Home cover\nCategory:Policy\nEndDate:2031-6-30", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is the stored picture's file.
        String streamPath = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        assertTrue(streamPath.equals(picPath) && new File(streamPath).isFile());

        // PDF: remindme/pdf/<category>.pdf with the picture and the text.
        card.findViewById(R.id.imgDownload).performClick();
        assertEquals("Downloaded Policy.pdf", ShadowToast.getTextOfLatestToast());
        PdfReader reader = new PdfReader(pdf.getPath());
        // Whitespace is collapsed because the extractor's line breaks need not match the written
        // spacing.
        String text = new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s+", " ");
        assertTrue(text, text.contains("Document Category: Policy") && text.contains("Title: Home cover") && text.contains("EndDate: 2031-6-30"));
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // The page's first XObject must be an image, which shows the picture was embedded.
        assertEquals(PdfName.IMAGE, xObjects.getAsStream((PdfName) xObjects.getKeys().iterator().next()).get(PdfName.SUBTYPE));

        // The picture full size.
        ((ImageView) card.findViewById(R.id.ivDoc)).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        // The full-size dialog loads the picture through Picasso too.
        waitForPicture((ImageView) full.findViewById(R.id.ivFullImg));
        full.dismiss();

        // Delete after "Discard Document?".
        card.findViewById(R.id.imgDelete).performClick();
        // Deletion waits for the confirmation dialog, and only its positive button removes the
        // row.
        waitForDialog("Discard Document?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, realm().where(Reminder.class).findAll().size());
        assertEquals("Home cover is removed from your reminder list", ShadowToast.getTextOfLatestToast());
        waitFor(() -> list.getChildCount() == 0);

        // A document without a picture: shared as text, exported as text.
        AddDocumentActivity plain = addDocument(docs, "Gas bill", "G-2", "Pay online", 2030, 2, 1);
        plain.findViewById(R.id.chkOnDay).performClick();
        plain.findViewById(R.id.btnSave).performClick();
        docsController.pause().resume();
        waitFor(() -> list.getChildCount() == 1);
        View bill = list.getChildAt(0);
        bill.findViewById(R.id.imgShare).performClick();
        Intent sendText = shadowOf(docs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without a picture the send intent carries text only, with no stream extra.
        assertTrue(sendText.getStringExtra(Intent.EXTRA_TEXT).contains("Title:Gas bill") && !sendText.hasExtra(Intent.EXTRA_STREAM));
        bill.findViewById(R.id.imgDownload).performClick();
        assertEquals("Downloaded Passport.pdf", ShadowToast.getTextOfLatestToast());
        PdfReader billPdf = new PdfReader(new File(pdf.getParentFile(), "Passport.pdf").getPath());
        assertTrue(new PdfTextExtractor(billPdf).getTextFromPage(1).contains("Gas bill"));
        // No XObject dictionary on the page means no image was written.
        assertNull(billPdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
    }

    /** The add screen opened from the list, with title, number, note and expiry date filled in. */
    private AddDocumentActivity addDocument(DocumentsActivity docs, String title, String number, String note, int year, int month, int day) {
        docs.findViewById(R.id.fabAddDocument).performClick();
        // Starts the add screen from the intent the floating button recorded.
        AddDocumentActivity add = start(AddDocumentActivity.class, nextStarted(docs, AddDocumentActivity.class));
        setText(add, R.id.etTitle, title);
        setText(add, R.id.etNumber, number);
        setText(add, R.id.etNote, note);
        pickDate(add, R.id.etExpirydate, year, month, day);
        return add;
    }

    private static Realm realm() {
        return RealmController.getInstance().getRealm();
    }

    /**
     * Removes every stored object of one type in a single transaction, so tests start without rows
     * from earlier runs.
     */
    private static <E extends RealmObject> void clear(Class<E> type) {
        Realm realm = realm();
        realm.beginTransaction();
        realm.where(type).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens WaterActivity, picks start and end (whole hours), types the interval and saves. */
    private void saveWater(int startHour, int endHour, String hours) {
        WaterActivity water = start(WaterActivity.class, null);
        pickTime(water, R.id.edt_startTime, startHour, 0);
        pickTime(water, R.id.edt_endTime, endHour, 0);
        setText(water, R.id.edt_hours, hours);
        water.findViewById(R.id.btn_save).performClick();
        assertEquals("Your setting has been updated", ShadowToast.getTextOfLatestToast());
    }

    /** Picasso loads on its own threads and hands over after a delay on the (paused) clock. */
    private static void waitForPicture(ImageView view) throws Exception {
        // Up to 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real time
        // so Picasso's threads can finish. That is about ten seconds of looper time before the
        // assertion fails.
        for (int i = 0; i < 100 && !String.valueOf(view.getDrawable()).contains("PicassoDrawable"); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(view.getDrawable()).contains("PicassoDrawable"));
    }

    /**
     * Trigger hours of all scheduled alarms, sorted so scheduling order does not matter.
     * Duplicates are kept.
     */
    private static List<Integer> alarmHours(ShadowAlarmManager alarms) {
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) hours.add(hourOf(alarm.getTriggerAtMs()));
        Collections.sort(hours);
        return hours;
    }

    /**
     * Hour in the default time zone, the same one the app's Calendar uses.
     */
    private static int hourOf(long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Tapping the field opens a TimePickerDialog. The time is set and confirmed, and the looper
     * runs so the field shows it.
     */
    private static void pickTime(Activity activity, int id, int hour, int minute) {
        activity.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Takes an Activity or a Dialog, so the same steps work on the add screen and on the edit
     * dialog.
     */
    private static void pickDate(Object screen, int id, int year, int month, int day) {
        find(screen, id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void setText(Object screen, int id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    /**
     * Anything that is not an Activity is cast to Dialog.
     */
    private static View find(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }

    /**
     * Pipe-joined stored fields in the order the assertions expect.
     */
    private static String fields(Reminder r) {
        return r.getCategory() + "|" + r.getTitle() + "|" + r.getNumber() + "|" + r.getEnddate() + "|" + r.getNote()
                + "|" + r.getOnday() + "|" + r.getOneweek() + "|" + r.getPremiumterm();
    }

    /** A real JPEG picture in the app's cache, as a gallery would hand it over. */
    private File picture(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        // A 40x30 picture with one pixel set, written as a real JPEG so image loading and PDF
        // embedding have an actual file to read.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
