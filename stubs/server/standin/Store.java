/*
 * Stand-in for the app's backend PHP server (the scripts under /remindme/android/*.php and the
 * files they keep under /remindme/): the data and the rules of every endpoint the app calls.
 * Everything is kept in memory; StandInServer carries the HTTP side.
 *
 * Every reply is a JSON object with "success" (int 1 or 0) and "message"; lists are always
 * present ([] when empty). Ids are JSON strings. Times the server makes (created_dt, complete_dt,
 * complete_date, request_datetime, createdDatetime, update_datetime) are "yyyy-MM-dd HH:mm:ss"
 * in UTC; times the app sends (last_dt, mom_datetime) are kept as sent.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {

    /** One uploaded file part: its original file name and its bytes. */
    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** The profile as the app's User model reads it (get_user_profile.php, get_user_contact_profile.php). */
    static final List<String> PROFILE = Arrays.asList("id", "emailid", "name", "phone_number", "gender",
            "profile_photo", "mobile_no_1", "mobile_no_2", "office_no", "home_no", "email_id_1", "email_id_2",
            "email_id_3", "email_id_4", "web_site_1", "web_site_2", "web_site_3", "pan", "aadhar_no",
            "passport_no", "gst_no", "lat", "lon", "youtube", "facebook", "pf_linkedin", "instragram", "skype",
            "twitter", "googleplus", "wechat", "announcement", "android_app");
    /** What update_user_details.php may change: name and everything after profile_photo above. */
    static final List<String> EDITABLE = new ArrayList<>(PROFILE.subList(6, PROFILE.size()));

    static {
        EDITABLE.add(0, "name");
    }

    static final List<String> SIGNUP = Arrays.asList("emailid", "name", "password", "phone_number", "gender",
            "device_id", "gcm_regid");
    /** A reminder about a contact, as the ReminderUsers model reads it. */
    static final List<String> REMINDER = Arrays.asList("id", "remind_user_id", "call_date", "purpose", "remarks",
            "recall", "is_recorded", "record_path", "update_datetime");
    static final List<String> TASK = Arrays.asList("id", "task_title", "task_desc", "task_creator", "creator_name",
            "created_dt", "last_dt", "phone_number", "share_user_name", "task_priority", "is_complete");
    static final List<String> GIVEN = Arrays.asList("id", "task_title", "task_desc", "assign_name", "phone_number",
            "created_dt", "last_dt", "is_accept", "is_reject", "is_complete", "complete_dt", "task_priority",
            "reject_description");
    static final List<String> COMPLETED = Arrays.asList("id", "task_title", "task_desc", "assign_name",
            "phone_number", "created_dt", "last_dt", "complete_date", "task_priority");
    static final List<String> ACCESS = Arrays.asList("id", "user_id", "name", "phone_number", "profile_photo",
            "status", "request_datetime");
    static final List<String> MOM = Arrays.asList("id", "momCode", "momTitle", "momDatetime", "createdDatetime",
            "filePath", "comments", "isFinish", "mom_members");

    // Rows are maps of column name to text value.
    private final List<Map<String, String>> users = new ArrayList<>();
    /** requester_id asks owner_id for access; status "0" pending, "1" approved, "2" declined. */
    private final List<Map<String, String>> access = new ArrayList<>();
    /** REMINDER columns plus owner_email. */
    private final List<Map<String, String>> reminders = new ArrayList<>();
    /** creator_id, assignee_id, share_user_id (comma-separated user ids) and the task columns. */
    private final List<Map<String, String>> tasks = new ArrayList<>();
    /** creator_id, members and joined (comma-separated user ids) and the MOM columns. */
    private final List<Map<String, String>> moms = new ArrayList<>();
    /** Stored files by their path under /remindme/. */
    private final Map<String, byte[]> files = new TreeMap<>();
    private final Map<String, String> issuedOtps = new HashMap<>();
    private final Map<String, String> pendingOtps = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Random random = new Random();

    synchronized String lastOtp(String phoneNumber) {
        return issuedOtps.get(phoneNumber);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized Map<String, String> addUser(Map<String, String> fields) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : PROFILE) u.put(k, "");
        for (String k : SIGNUP) u.put(k, "");
        for (String k : fields.keySet()) {
            if (u.containsKey(k) && fields.get(k) != null) u.put(k, fields.get(k));
        }
        u.put("emailid", u.get("emailid").trim());
        u.put("phone_number", u.get("phone_number").trim());
        u.put("id", nextId("users"));
        users.add(u);
        return u;
    }

    synchronized void addContactReminder(String ownerEmail, String remindUserId, Map<String, String> fields) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : REMINDER) r.put(k, fields.get(k) == null ? "" : fields.get(k));
        r.put("id", nextId("reminders"));
        r.put("remind_user_id", remindUserId);
        r.put("owner_email", ownerEmail);
        if (r.get("update_datetime").isEmpty()) r.put("update_datetime", now());
        reminders.add(r);
    }

    /** Runs the endpoint "name" (without ".php"); null when there is no such endpoint. */
    synchronized String call(String name, Map<String, String> p, List<Upload> uploads) throws JSONException {
        JSONObject out;
        switch (name) {
            case "set_user_signup": out = signup(p); break;
            case "user_login": out = login(p); break;
            case "forget_password": out = forgetPassword(p); break;
            case "otp_verify": out = otpVerify(p); break;
            case "update_user_password": out = updatePassword(p); break;
            case "get_user_profile": out = profile(user("emailid", v(p, "emailid")), PROFILE); break;
            case "get_user_contact_profile": out = profile(user("id", v(p, "userid")), PROFILE); break;
            case "update_user_details": out = updateDetails(p, uploads); break;
            case "get_requested_user_profile":
                out = profile(user("emailid", v(p, "requested_emailid")),
                        Arrays.asList("id", "name", "phone_number", "profile_photo"));
                break;
            case "deeplink_request": out = deeplinkRequest(p); break;
            case "get_contact_access": out = contactAccess(p, true); break;
            case "get_request_contactaccess": out = contactAccess(p, false); break;
            case "accept_request": out = answerRequest(p, "1"); break;
            case "reject_request": out = answerRequest(p, "2"); break;
            case "resend_contact_request_id": out = resendRequest(p); break;
            case "get_contact_reminders": out = contactReminders(p); break;
            case "update_contact_reminder": out = updateReminder(p, false); break;
            case "delete_contact_reminder": out = updateReminder(p, true); break;
            case "create_task": out = createTask(p); break;
            case "get_user_tasks": out = taskList(p, "requests"); break;
            case "get_user_tasks_count": out = taskCount(p); break;
            case "accept_task": out = answerTask(p, true); break;
            case "reject_task": out = answerTask(p, false); break;
            case "get_user_assigntasks": out = taskList(p, "upcoming"); break;
            case "get_task_details": out = taskDetails(p); break;
            case "complete_task": out = completeTask(p); break;
            case "share_task": out = shareTask(p); break;
            case "get_user_given_tasks": out = taskList(p, "given"); break;
            case "get_user_completed_tasks": out = taskList(p, "completed"); break;
            case "get_mom_member": out = momMembers(p); break;
            case "create_mom": out = createMom(p); break;
            case "get_user_created_mom": out = momList(p, true); break;
            case "get_user_invite_mom": out = momList(p, false); break;
            case "join_mom": out = joinMom(p); break;
            case "upload_mom_recordings": out = uploadRecordings(p, uploads); break;
            case "get_rar_file": out = packRecordings(p); break;
            default: return null;
        }
        return out.toString();
    }

    // ---- users and login

    private JSONObject signup(Map<String, String> p) throws JSONException {
        String email = v(p, "emailid").trim();
        String phone = v(p, "phone_number").trim();
        if (email.isEmpty() || phone.isEmpty() || user("emailid", email) != null || user("phone_number", phone) != null) {
            return reply(0, "EmailId or phone number already exists.");
        }
        addUser(p);
        return reply(1, "Registration successful.");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Map<String, String> u = user("emailid", v(p, "emailid"));
        if (u == null || !u.get("password").equals(v(p, "password"))) {
            return reply(0, "Invalid email or password.");
        }
        return reply(1, "Login successful.").put("name", u.get("name"));
    }

    private JSONObject forgetPassword(Map<String, String> p) throws JSONException {
        String phone = v(p, "mobile_number").trim();
        Map<String, String> u = user("phone_number", phone);
        if (u == null) return reply(0, "No user is registered with this mobile number.");
        if (!v(p, "fcm_id").isEmpty()) u.put("gcm_regid", v(p, "fcm_id"));
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        issuedOtps.put(phone, otp);
        pendingOtps.put(phone, otp);
        System.out.println("standin: OTP for " + phone + " is " + otp);
        return reply(1, "OTP has been sent to your mobile number.");
    }

    private JSONObject otpVerify(Map<String, String> p) throws JSONException {
        String phone = v(p, "phone_number").trim();
        Map<String, String> u = user("phone_number", phone);
        String otp = pendingOtps.get(phone);
        if (u == null || otp == null || !otp.equals(v(p, "otp_code").trim())) return reply(0, "Invalid OTP.");
        pendingOtps.remove(phone);
        return reply(1, "OTP verified.").put("userId", u.get("id"));
    }

    private JSONObject updatePassword(Map<String, String> p) throws JSONException {
        Map<String, String> u = user("id", v(p, "user_id"));
        if (u == null) return reply(0, "User not found.");
        u.put("password", v(p, "password"));
        return reply(1, "Password updated successfully.");
    }

    private JSONObject profile(Map<String, String> u, List<String> keys) throws JSONException {
        JSONArray list = new JSONArray();
        if (u != null) list.put(pick(u, keys));
        return reply(u == null ? 0 : 1, u == null ? "No user found." : "").put("UserData", list);
    }

    private JSONObject updateDetails(Map<String, String> p, List<Upload> uploads) throws JSONException {
        Map<String, String> u = user("emailid", v(p, "emailid"));
        if (u == null) return reply(0, "User not found.");
        for (String k : EDITABLE) {
            if (p.containsKey(k)) u.put(k, v(p, k));
        }
        if (!uploads.isEmpty()) {
            String path = "profile_photos/" + u.get("id") + "_" + safeName(uploads.get(0).name);
            files.put(path, uploads.get(0).data);
            u.put("profile_photo", path);
        }
        return reply(1, "Profile updated successfully.");
    }

    // ---- contact access

    private JSONObject deeplinkRequest(Map<String, String> p) throws JSONException {
        Map<String, String> owner = user("emailid", v(p, "emailid"));
        Map<String, String> requester = user("id", v(p, "requested_user_id"));
        String status = v(p, "action_status").trim();
        if (owner == null || requester == null || owner == requester || !Arrays.asList("0", "1", "2").contains(status)) {
            return reply(0, "Please try again.");
        }
        Map<String, String> row = null;
        for (Map<String, String> a : access) {
            if (a.get("requester_id").equals(requester.get("id")) && a.get("owner_id").equals(owner.get("id"))) row = a;
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", nextId("access"));
            row.put("requester_id", requester.get("id"));
            row.put("owner_id", owner.get("id"));
            row.put("request_datetime", now());
            access.add(row);
        }
        row.put("status", status);
        return reply(1, status.equals("1") ? "Access approved." : status.equals("2") ? "Access declined." : "Request saved.");
    }

    /** asRequester: the rows this user asked for (with the owner); else the pending rows asked of this user. */
    private JSONObject contactAccess(Map<String, String> p, boolean asRequester) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        JSONArray list = new JSONArray();
        for (Map<String, String> a : access) {
            if (me == null) break;
            if (asRequester ? !a.get("requester_id").equals(me.get("id"))
                    : !(a.get("owner_id").equals(me.get("id")) && a.get("status").equals("0"))) continue;
            Map<String, String> other = user("id", a.get(asRequester ? "owner_id" : "requester_id"));
            Map<String, String> row = new HashMap<>(a);
            row.put("user_id", other.get("id"));
            row.put("name", other.get("name"));
            row.put("phone_number", other.get("phone_number"));
            row.put("profile_photo", other.get("profile_photo"));
            list.put(pick(row, ACCESS));
        }
        return reply(me == null ? 0 : 1, me == null ? "User not found." : "").put("UserAccessData", list);
    }

    private JSONObject answerRequest(Map<String, String> p, String status) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        Map<String, String> a = row(access, v(p, "access_id"));
        if (me == null || a == null || !a.get("owner_id").equals(me.get("id"))) return reply(0, "Request not found.");
        a.put("status", status);
        return reply(1, status.equals("1") ? "Request approved." : "Request declined.");
    }

    private JSONObject resendRequest(Map<String, String> p) throws JSONException {
        Map<String, String> a = row(access, v(p, "request_id"));
        if (a == null) return reply(0, "Request not found.");
        a.put("status", "0");
        a.put("request_datetime", now());
        return reply(1, "Request has been sent again.");
    }

    private JSONObject contactReminders(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map<String, String> r : reminders) {
            if (r.get("owner_email").equalsIgnoreCase(v(p, "emailid").trim())
                    && r.get("remind_user_id").equals(v(p, "remind_user_id").trim())) list.put(pick(r, REMINDER));
        }
        return reply(1, "").put("ReminderUserData", list);
    }

    private JSONObject updateReminder(Map<String, String> p, boolean delete) throws JSONException {
        Map<String, String> r = row(reminders, v(p, "id"));
        if (r == null || !r.get("owner_email").equalsIgnoreCase(v(p, "emailid").trim())) {
            return reply(0, "Reminder not found.");
        }
        if (delete) {
            reminders.remove(r);
            return reply(1, "Reminder deleted.");
        }
        for (String k : Arrays.asList("purpose", "remarks", "recall")) {
            if (p.containsKey(k)) r.put(k, v(p, k));
        }
        r.put("update_datetime", now());
        return reply(1, "Reminder updated.");
    }

    // ---- tasks

    private JSONObject createTask(Map<String, String> p) throws JSONException {
        Map<String, String> creator = user("emailid", v(p, "emailid"));
        Map<String, String> assignee = user("phone_number", v(p, "task_assign"));
        if (creator == null || assignee == null) return reply(0, "No user is registered with this phone number.");
        Map<String, String> t = new LinkedHashMap<>();
        t.put("id", nextId("tasks"));
        t.put("creator_id", creator.get("id"));
        t.put("assignee_id", assignee.get("id"));
        t.put("share_user_id", "");
        t.put("task_title", v(p, "task_title"));
        t.put("task_desc", v(p, "task_desc"));
        t.put("task_priority", v(p, "task_priority"));
        t.put("last_dt", v(p, "last_dt"));
        t.put("created_dt", now());
        t.put("is_accept", "0");
        t.put("is_reject", "0");
        t.put("reject_description", "");
        t.put("is_complete", "0");
        t.put("complete_dt", "");
        tasks.add(t);
        return reply(1, "Task assigned.");
    }

    /** The task with its creator's and sharer's details filled in, under every key the screens read. */
    private Map<String, String> taskView(Map<String, String> t) {
        Map<String, String> creator = user("id", t.get("creator_id"));
        Map<String, String> assignee = user("id", t.get("assignee_id"));
        List<String> sharedNames = new ArrayList<>();
        for (String id : sharers(t)) sharedNames.add(user("id", id).get("name"));
        Map<String, String> row = new HashMap<>(t);
        row.put("task_creator", creator.get("emailid"));
        row.put("creator_name", creator.get("name"));
        row.put("share_user_name", String.join(", ", sharedNames));
        row.put("complete_date", t.get("complete_dt"));
        row.put("creator_phone", creator.get("phone_number"));
        row.put("assignee_name", assignee.get("name"));
        row.put("assignee_phone", assignee.get("phone_number"));
        return row;
    }

    private static List<String> sharers(Map<String, String> t) {
        return t.get("share_user_id").isEmpty() ? new ArrayList<>() : Arrays.asList(t.get("share_user_id").split(","));
    }

    private boolean isPending(Map<String, String> t) {
        return t.get("is_accept").equals("0") && t.get("is_reject").equals("0");
    }

    private JSONObject taskList(Map<String, String> p, String which) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        JSONArray list = new JSONArray();
        for (Map<String, String> t : tasks) {
            if (me == null) break;
            String id = me.get("id");
            boolean mine = t.get("assignee_id").equals(id);
            Map<String, String> row = taskView(t);
            if (which.equals("requests") && mine && isPending(t)) {
                row.put("phone_number", row.get("creator_phone"));
                list.put(pick(row, TASK));
            } else if (which.equals("upcoming") && (mine || sharers(t).contains(id))
                    && t.get("is_accept").equals("1") && t.get("is_complete").equals("0")) {
                row.put("phone_number", row.get("creator_phone"));
                list.put(pick(row, TASK));
            } else if (which.equals("given") && t.get("creator_id").equals(id)) {
                row.put("assign_name", row.get("assignee_name"));
                row.put("phone_number", row.get("assignee_phone"));
                list.put(pick(row, GIVEN));
            } else if (which.equals("completed") && mine && t.get("is_complete").equals("1")) {
                row.put("assign_name", row.get("creator_name"));
                row.put("phone_number", row.get("creator_phone"));
                list.put(pick(row, COMPLETED));
            }
        }
        return reply(me == null ? 0 : 1, me == null ? "User not found." : "").put("tasks", list);
    }

    private JSONObject taskCount(Map<String, String> p) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        int count = 0;
        for (Map<String, String> t : tasks) {
            if (me != null && t.get("assignee_id").equals(me.get("id")) && isPending(t)) count++;
        }
        JSONObject c = new JSONObject().put("totaltasks", String.valueOf(count));
        return reply(me == null ? 0 : 1, me == null ? "User not found." : "").put("tasks", new JSONArray().put(c));
    }

    private JSONObject answerTask(Map<String, String> p, boolean accept) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "email"));
        Map<String, String> t = row(tasks, v(p, "task_id"));
        if (me == null || t == null || !t.get("assignee_id").equals(me.get("id")) || !isPending(t)) {
            return reply(0, "Task not found.");
        }
        if (accept) {
            t.put("is_accept", "1");
            return reply(1, "Task accepted.");
        }
        t.put("is_reject", "1");
        t.put("reject_description", v(p, "decline_reason"));
        return reply(1, "Task rejected.");
    }

    private JSONObject taskDetails(Map<String, String> p) throws JSONException {
        Map<String, String> t = row(tasks, v(p, "taskid"));
        JSONArray list = new JSONArray();
        if (t != null) {
            Map<String, String> row = taskView(t);
            row.put("phone_number", row.get("creator_phone"));
            list.put(pick(row, TASK));
        }
        return reply(t == null ? 0 : 1, t == null ? "Task not found." : "").put("tasks", list);
    }

    private JSONObject completeTask(Map<String, String> p) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "email"));
        Map<String, String> t = row(tasks, v(p, "task_id"));
        if (me == null || t == null || t.get("is_complete").equals("1")
                || !(t.get("assignee_id").equals(me.get("id")) || sharers(t).contains(me.get("id")))) {
            return reply(0, "Task not found.");
        }
        t.put("is_complete", "1");
        t.put("complete_dt", now());
        return reply(1, "Task completed.");
    }

    private JSONObject shareTask(Map<String, String> p) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        Map<String, String> t = row(tasks, v(p, "task_id"));
        if (me == null || t == null || !(t.get("assignee_id").equals(me.get("id")) || t.get("creator_id").equals(me.get("id")))) {
            return reply(0, "Task not found.");
        }
        // Up to three users, task_assign_userid_1 to _3; empty fields are skipped.
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String email = v(p, "task_assign_userid_" + i).trim();
            if (email.isEmpty()) continue;
            Map<String, String> other = user("emailid", email);
            if (other == null) return reply(0, "No user is registered with this email.");
            if (!ids.contains(other.get("id"))) ids.add(other.get("id"));
        }
        if (ids.isEmpty()) return reply(0, "No user is registered with this email.");
        t.put("share_user_id", String.join(",", ids));
        return reply(1, "Task shared.");
    }

    // ---- minutes of meeting

    private JSONObject momMembers(Map<String, String> p) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        List<String> ids = new ArrayList<>();
        for (Map<String, String> a : access) {
            if (me == null || !a.get("status").equals("1")) continue;
            String other = a.get("requester_id").equals(me.get("id")) ? a.get("owner_id")
                    : a.get("owner_id").equals(me.get("id")) ? a.get("requester_id") : null;
            if (other != null && !ids.contains(other)) ids.add(other);
        }
        JSONArray list = new JSONArray();
        for (String id : ids) list.put(pick(user("id", id), Arrays.asList("id", "name")));
        return reply(me == null ? 0 : 1, me == null ? "User not found." : "").put("MomMember", list);
    }

    private JSONObject createMom(Map<String, String> p) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        if (me == null) return reply(0, "User not found.");
        List<String> members = new ArrayList<>();
        for (String id : v(p, "mom_member").split(",")) {
            if (user("id", id.trim()) != null && !members.contains(id.trim())) members.add(id.trim());
        }
        String code;
        do {
            code = "";
            for (int i = 0; i < 6; i++) code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
        } while (mom("momCode", code) != null);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", nextId("moms"));
        m.put("momCode", code);
        m.put("momTitle", v(p, "mom_title"));
        m.put("momDatetime", v(p, "mom_datetime"));
        m.put("createdDatetime", now());
        m.put("creator_id", me.get("id"));
        m.put("members", String.join(",", members));
        m.put("joined", "");
        m.put("comments", "");
        m.put("filePath", "");
        m.put("isFinish", "0");
        moms.add(m);
        return reply(1, "MOM created successfully.");
    }

    private JSONObject momList(Map<String, String> p, boolean created) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        JSONArray list = new JSONArray();
        for (Map<String, String> m : moms) {
            if (me == null) break;
            String id = me.get("id");
            if (created ? !m.get("creator_id").equals(id) : !ids(m.get("members")).contains(id)) continue;
            List<String> names = new ArrayList<>();
            for (String member : ids(m.get("members"))) names.add(user("id", member).get("name"));
            Map<String, String> row = new HashMap<>(m);
            row.put("mom_members", String.join(", ", names));
            JSONObject o = pick(row, MOM);
            if (!created) {
                o.put("momHead", user("id", m.get("creator_id")).get("name"));
                o.put("isJoined", ids(m.get("joined")).contains(id) ? "1" : "0");
            }
            list.put(o);
        }
        return reply(me == null ? 0 : 1, me == null ? "User not found." : "").put(created ? "createdMom" : "joinMom", list);
    }

    private JSONObject joinMom(Map<String, String> p) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        Map<String, String> m = row(moms, v(p, "id"));
        if (me == null || m == null || !ids(m.get("members")).contains(me.get("id"))) {
            return reply(0, "You are not invited to this meeting.");
        }
        if (m.get("isFinish").equals("1")) return reply(0, "This meeting is finished.");
        List<String> joined = ids(m.get("joined"));
        if (!joined.contains(me.get("id"))) joined.add(me.get("id"));
        m.put("joined", String.join(",", joined));
        return reply(1, "You have joined the meeting.");
    }

    private JSONObject uploadRecordings(Map<String, String> p, List<Upload> uploads) throws JSONException {
        Map<String, String> me = user("emailid", v(p, "emailid"));
        Map<String, String> m = row(moms, v(p, "mom_id"));
        if (me == null || m == null) return reply(0, "Meeting not found.");
        boolean creator = m.get("creator_id").equals(me.get("id"));
        if (!creator && !ids(m.get("joined")).contains(me.get("id"))) return reply(0, "Join the meeting first.");
        if (m.get("isFinish").equals("1")) return reply(0, "This meeting is finished.");
        for (Upload u : uploads) {
            files.put("momfiles/" + m.get("id") + "/" + me.get("id") + "_" + safeName(u.name), u.data);
        }
        String comment = v(p, "comments").trim();
        if (!comment.isEmpty()) {
            String line = me.get("name") + ": " + comment;
            m.put("comments", m.get("comments").isEmpty() ? line : m.get("comments") + "\n" + line);
        }
        if (creator) m.put("isFinish", "1");
        return reply(1, "Recordings uploaded successfully.");
    }

    private JSONObject packRecordings(Map<String, String> p) throws JSONException {
        Map<String, String> m = row(moms, v(p, "mom_id"));
        if (m == null) return reply(0, "Meeting not found.");
        String dir = "momfiles/" + m.get("id") + "/";
        String archive = "mom_" + m.get("id") + ".zip";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                if (!f.getKey().startsWith(dir) || f.getKey().equals(dir + archive)) continue;
                zip.putNextEntry(new ZipEntry(f.getKey().substring(dir.length())));
                zip.write(f.getValue());
                zip.closeEntry();
                count++;
            }
        } catch (IOException e) {
            return reply(0, e.toString());
        }
        if (count == 0) return reply(0, "No recordings found for this meeting.");
        files.put(dir + archive, bytes.toByteArray());
        m.put("filePath", archive);
        return reply(1, "Recordings are ready.").put("file_path", archive);
    }

    // ---- helpers

    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private static JSONObject reply(int success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private static JSONObject pick(Map<String, String> row, List<String> keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, row.get(k) == null ? "" : row.get(k));
        return o;
    }

    /** The user whose column equals value (emails compared ignoring case), or null. */
    private Map<String, String> user(String column, String value) {
        for (Map<String, String> u : users) {
            String have = u.get(column);
            if (column.equals("emailid") ? have.equalsIgnoreCase(value.trim()) : have.equals(value.trim())) return u;
        }
        return null;
    }

    private Map<String, String> mom(String column, String value) {
        for (Map<String, String> m : moms) {
            if (m.get(column).equals(value)) return m;
        }
        return null;
    }

    private static Map<String, String> row(List<Map<String, String>> table, String id) {
        for (Map<String, String> r : table) {
            if (r.get("id").equals(id.trim())) return r;
        }
        return null;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private String nextId(String table) {
        int id = lastIds.containsKey(table) ? lastIds.get(table) + 1 : 1;
        lastIds.put(table, id);
        return String.valueOf(id);
    }

    private static String safeName(String name) {
        String s = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        s = s.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() || s.startsWith(".") ? "file" + s : s;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
