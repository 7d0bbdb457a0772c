package pe.rendarex.stats;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.rendarex.stats.api.LogUploader;
import pe.rendarex.stats.api.SignupClient;
import pe.rendarex.stats.api.TokenClient;
import pe.rendarex.stats.db.DatabaseHelper;
import pe.rendarex.stats.entity.Account;
import pe.rendarex.stats.entity.AppCredentials;
import pe.rendarex.stats.storage.AccountPrefs;
import pe.rendarex.stats.storage.EstimatorPrefs;
import pe.rendarex.stats.storage.ServiceConnectionPrefs;
import pe.rendarex.stats.storage.SettingPrefs;
import pe.rendarex.stats.storage.TaskExecutedAtPrefs;
import pe.rendarex.stats.storage.UsageEventsPrefs;
import pe.rendarex.stats.storage.UserPrefs;

/**
 * Entry point of the statistics SDK. Nothing is sent or collected before the user's consent: usage
 * access granted, then {@link #activate}. Each pass (on activate, and on init once activated)
 * signs the device up when it has no account, gets a fresh access token, collects and uploads; it
 * runs on one background thread, passes in the order they were asked for.
 */
public final class AppApeStats {
    private static final String TAG = "AppApeStats";

    /** Each collection task runs at most once per this interval; usage events once per hour. */
    private static final long TASK_INTERVAL = TimeUnit.DAYS.toMillis(1);
    private static final long USAGE_EVENTS_INTERVAL = TimeUnit.HOURS.toMillis(1);
    /** Task key of the install/uninstall estimation, which fills three tables from one snapshot. */
    private static final String TASK_ESTIMATOR = "ESTIMATOR";

    /** The one worker thread; tasks run in the order they are queued. */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AppApeStats");
        thread.setDaemon(true);
        return thread;
    });

    private AppApeStats() {
    }

    public enum UserSex {
        UNKNOWN(0), MALE(1), FEMALE(2);

        private final int code;

        UserSex(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The sex stored under this code; UNKNOWN for a code of no sex. */
        public static UserSex valueOf(int code) {
            for (UserSex sex : values()) {
                if (sex.code == code) {
                    return sex;
                }
            }
            return UNKNOWN;
        }
    }

    /** The kinds of data collected; each has its table of the same name in {@link DatabaseHelper}. */
    public enum Type {
        DEVICE, USER, APPLICATIONS, UNINSTALLABLE_APPLICATIONS, CONNECTIONS, USAGE_EVENTS,
        INSTALL_APPLICATIONS, UNINSTALL_APPLICATIONS, TIME_ZONE, ESTIMATED_INSTALL_APPLICATIONS;

        public String toUpperString() {
            return name();
        }

        String tableName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public static final class ActivationConfig {
        final boolean debugMode;
        final List<Type> enabledTypes;

        ActivationConfig(boolean debugMode, List<Type> enabledTypes) {
            this.debugMode = debugMode;
            this.enabledTypes = enabledTypes;
        }

        public static final class Builder {
            private boolean debugMode;
            private final Set<Type> enabledTypes = EnumSet.noneOf(Type.class);

            public Builder debugMode(boolean debugMode) {
                this.debugMode = debugMode;
                return this;
            }

            public Builder enabledMonitoring(Type type, boolean enabled) {
                if (enabled) {
                    enabledTypes.add(type);
                } else {
                    enabledTypes.remove(type);
                }
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(debugMode, new ArrayList<>(enabledTypes));
            }
        }
    }

    /**
     * Called from Application.onCreate: the preference stores move what the legacy databases
     * hold into their prefs; when the SDK was activated before, a collection and upload pass runs.
     */
    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        new AccountPrefs(app);
        new UserPrefs(app);
        new ServiceConnectionPrefs(app);
        SettingPrefs settings = new SettingPrefs(app);
        if (settings.hasActivatedAt()) {
            WORKER.execute(() -> runPass(app));
        }
    }

    /**
     * Saves the configuration, then in the background signs the device up when it has no account,
     * gets a new access token, collects and uploads.
     */
    public static void activate(Context context, ActivationConfig config) {
        final Context app = context.getApplicationContext();
        SettingPrefs settings = new SettingPrefs(app);
        settings.setActivatedAt(new Date());
        settings.setDebugMode(config.debugMode);
        settings.setEnabledTypes(config.enabledTypes);
        WORKER.execute(() -> runPass(app));
    }

    /** Keeps the user's sex and birth year; the USER collection adds the user row from them. */
    public static void registerUser(Context context, UserSex sex, int birthYear) {
        Context app = context.getApplicationContext();
        UserPrefs userPrefs = new UserPrefs(app);
        userPrefs.setSex(sex);
        userPrefs.setBirthYear(birthYear);
    }

    /** The account's device id, or null before the device has signed up. */
    public static String getStatsId(Context context) {
        return new AccountPrefs(context.getApplicationContext()).getDeviceId();
    }

    /**
     * Stops collection and clears the database and the prefs. The prefs are cleared at once (so
     * the SDK counts as not activated and a running pass stops at its next step); everything is
     * cleared again on the worker after any pass that was running.
     */
    public static void deactivate(Context context) {
        final Context app = context.getApplicationContext();
        clearAll(app);
        WORKER.execute(() -> clearAll(app));
    }

    private static void clearAll(Context app) {
        new SettingPrefs(app).clear();
        new AccountPrefs(app).clear();
        new UserPrefs(app).clear();
        new ServiceConnectionPrefs(app).clearAll();
        TaskExecutedAtPrefs.create(app).clear().commit();
        UsageEventsPrefs.create(app).prefs.edit().clear().apply();
        new EstimatorPrefs(app).prefs.edit().clear().apply();
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        for (Type type : Type.values()) {
            db.delete(type.tableName(), null, null);
        }
    }

    // Background pass

    private static void runPass(Context app) {
        try {
            if (!new SettingPrefs(app).hasActivatedAt()) {
                return;
            }
            if (!hasUsageAccess(app)) {
                debug(app, "no usage access: nothing sent or collected");
                return;
            }
            Account account = ensureAccount(app);
            if (account == null) {
                return;
            }
            requestToken(app, account);
            collect(app);
            upload(app, account);
        } catch (RuntimeException e) {
            Log.e(TAG, "statistics pass failed", e);
        }
    }

    private static Account ensureAccount(Context app) {
        AccountPrefs accountPrefs = new AccountPrefs(app);
        if (accountPrefs.hasDeviceId()) {
            return new Account(accountPrefs.getDeviceId(), accountPrefs.getPassword());
        }
        Account account = new Account(UUID.randomUUID().toString(), newPassword());
        Pair<Integer, String> result = new SignupClient(app, setting(app, "stats_base_url"))
                .signup(credentials(app), account);
        if (!isSuccess(result)) {
            debug(app, "sign-up failed");
            return null;
        }
        accountPrefs.setDeviceId(account.deviceId);
        accountPrefs.setPassword(account.password);
        return account;
    }

    private static void requestToken(Context app, Account account) {
        Pair<Integer, String> result = new TokenClient(app, setting(app, "stats_base_url"))
                .requestToken(credentials(app), account);
        if (!isSuccess(result)) {
            debug(app, "token request failed");
            return;
        }
        try {
            new SettingPrefs(app).setAccessToken(new JSONObject(result.second).getString("access_token"));
        } catch (JSONException e) {
            Log.e(TAG, "bad token answer", e);
        }
    }

    private static boolean hasUsageAccess(Context app) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo info = app.getApplicationInfo();
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName);
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    // Collection

    private static void collect(Context app) {
        SettingPrefs settings = new SettingPrefs(app);
        List<Type> enabled = settings.getEnabledTypes();
        if (enabled == null) {
            return;
        }
        TaskExecutedAtPrefs executedAt = TaskExecutedAtPrefs.create(app);
        long now = System.currentTimeMillis();
        boolean estimated = false;
        for (Type type : enabled) {
            if (!settings.hasActivatedAt()) {
                break;
            }
            boolean estimator = type == Type.INSTALL_APPLICATIONS || type == Type.UNINSTALL_APPLICATIONS
                    || type == Type.ESTIMATED_INSTALL_APPLICATIONS;
            if (estimator && estimated) {
                continue;
            }
            String task = estimator ? TASK_ESTIMATOR : type.toUpperString();
            long interval = type == Type.USAGE_EVENTS ? USAGE_EVENTS_INTERVAL : TASK_INTERVAL;
            long last = executedAt.getTimestamp(task);
            if (last != 0 && now - last < interval) {
                continue;
            }
            executedAt.putTimestamp(task, now).commit();
            if (estimator) {
                estimated = true;
                estimate(app, enabled, now);
            } else {
                collect(app, type, now);
            }
        }
    }

    private static void collect(Context app, Type type, long now) {
        switch (type) {
            case DEVICE: {
                JSONObject value = new JSONObject();
                put(value, "manufacturer", Build.MANUFACTURER);
                put(value, "model", Build.MODEL);
                put(value, "os_version", Build.VERSION.RELEASE);
                put(value, "sdk_int", Build.VERSION.SDK_INT);
                put(value, "locale", Locale.getDefault().toString());
                insert(app, type, value);
                break;
            }
            case USER: {
                UserPrefs userPrefs = new UserPrefs(app);
                if (userPrefs.hasSex()) {
                    insert(app, type, userValue(userPrefs.getUserSex(), userPrefs.getBirthYear()));
                }
                break;
            }
            case APPLICATIONS:
            case UNINSTALLABLE_APPLICATIONS: {
                for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
                    boolean system = info.applicationInfo != null
                            && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    if (type == Type.UNINSTALLABLE_APPLICATIONS && system) {
                        continue;
                    }
                    insert(app, type, packageValue(info));
                }
                break;
            }
            case CONNECTIONS: {
                for (JSONObject connection : new ServiceConnectionPrefs(app).getConnections().values()) {
                    insert(app, type, connection);
                }
                break;
            }
            case USAGE_EVENTS: {
                UsageEventsPrefs eventsPrefs = UsageEventsPrefs.create(app);
                UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
                UsageEvents events = manager.queryEvents(eventsPrefs.getLastTimestamp(), now);
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.getNextEvent(event)) {
                    JSONObject value = new JSONObject();
                    put(value, "package_name", event.getPackageName());
                    put(value, "class_name", event.getClassName());
                    put(value, "event_type", event.getEventType());
                    put(value, "time_stamp", event.getTimeStamp());
                    insert(app, type, value);
                }
                eventsPrefs.setLastTimestamp(now);
                break;
            }
            case TIME_ZONE: {
                TimeZone zone = TimeZone.getDefault();
                JSONObject value = new JSONObject();
                put(value, "id", zone.getID());
                put(value, "offset", zone.getOffset(now));
                insert(app, type, value);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Compares the installed packages with the snapshot of the last run: new ones are installs,
     * missing ones uninstalls (both happened between the snapshot and now). With no snapshot yet,
     * the installs are estimated from each package's first install time. The snapshot is renewed.
     */
    private static void estimate(Context app, List<Type> enabled, long now) {
        EstimatorPrefs estimator = new EstimatorPrefs(app);
        long snapshotAt = estimator.getTimestamp();
        Set<String> previous = new HashSet<>(estimator.getPackageNames());
        ArrayList<String> current = new ArrayList<>();
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            current.add(info.packageName);
            if (snapshotAt == 0) {
                if (enabled.contains(Type.ESTIMATED_INSTALL_APPLICATIONS)) {
                    insert(app, Type.ESTIMATED_INSTALL_APPLICATIONS, packageValue(info));
                }
            } else if (!previous.contains(info.packageName) && enabled.contains(Type.INSTALL_APPLICATIONS)) {
                insert(app, Type.INSTALL_APPLICATIONS, changeValue(info.packageName, snapshotAt, now));
            }
        }
        if (snapshotAt != 0 && enabled.contains(Type.UNINSTALL_APPLICATIONS)) {
            previous.removeAll(current);
            for (String packageName : previous) {
                insert(app, Type.UNINSTALL_APPLICATIONS, changeValue(packageName, snapshotAt, now));
            }
        }
        estimator.savePackageNames(current, now);
    }

    private static JSONObject userValue(UserSex sex, int birthYear) {
        JSONObject value = new JSONObject();
        put(value, "sex", sex.getCode());
        put(value, "birth_year", birthYear);
        return value;
    }

    private static JSONObject packageValue(PackageInfo info) {
        JSONObject value = new JSONObject();
        put(value, "package_name", info.packageName);
        put(value, "version_name", info.versionName);
        put(value, "version_code", info.getLongVersionCode());
        put(value, "first_install_time", info.firstInstallTime);
        put(value, "last_update_time", info.lastUpdateTime);
        return value;
    }

    private static JSONObject changeValue(String packageName, long from, long to) {
        JSONObject value = new JSONObject();
        put(value, "package_name", packageName);
        put(value, "from", from);
        put(value, "to", to);
        return value;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void insert(Context app, Type type, JSONObject value) {
        ContentValues row = new ContentValues();
        row.put("timestamp", formatTime(System.currentTimeMillis()));
        row.put("value", value.toString());
        DatabaseHelper.getInstance(app).getWritableDatabase().insert(type.tableName(), null, row);
    }

    private static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        return format.format(new Date(time));
    }

    // Upload

    /**
     * Packs every unsent row of every table into one log: {"device_id", "tables": {table: [{"id",
     * "timestamp", "value"}]}}, sends it with the access token and flags the sent rows.
     */
    private static void upload(Context app, Account account) {
        SettingPrefs settings = new SettingPrefs(app);
        String token = settings.getAccessToken();
        if (token == null || !settings.hasActivatedAt()) {
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        JSONObject tables = new JSONObject();
        Map<Type, Long> lastIds = new EnumMap<>(Type.class);
        for (Type type : Type.values()) {
            JSONArray rows = new JSONArray();
            Cursor cursor = db.query(type.tableName(), new String[]{BaseColumns._ID, "timestamp", "value"},
                    "is_sent = ?", new String[]{"0"}, null, null, BaseColumns._ID);
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                put(row, "id", cursor.getLong(0));
                put(row, "timestamp", cursor.getString(1));
                try {
                    put(row, "value", new JSONObject(cursor.getString(2)));
                } catch (JSONException e) {
                    put(row, "value", cursor.getString(2));
                }
                rows.put(row);
                lastIds.put(type, cursor.getLong(0));
            }
            cursor.close();
            if (rows.length() > 0) {
                put(tables, type.tableName(), rows);
            }
        }
        if (lastIds.isEmpty()) {
            return;
        }
        JSONObject log = new JSONObject();
        put(log, "device_id", account.deviceId);
        put(log, "tables", tables);
        Pair<Integer, String> result = new LogUploader(app, setting(app, "stats_base_url"))
                .upload(token, account.deviceId, log.toString().getBytes(StandardCharsets.UTF_8));
        if (!isSuccess(result)) {
            debug(app, "upload failed");
            return;
        }
        for (Map.Entry<Type, Long> entry : lastIds.entrySet()) {
            ContentValues sent = new ContentValues();
            sent.put("is_sent", 1);
            db.update(entry.getKey().tableName(), sent, "is_sent = ? AND " + BaseColumns._ID + " <= ?",
                    new String[]{"0", String.valueOf(entry.getValue())});
        }
        debug(app, "uploaded " + lastIds.keySet());
    }

    // Settings and helpers

    private static AppCredentials credentials(Context app) {
        return new AppCredentials(setting(app, "stats_client_id"), setting(app, "stats_client_secret"));
    }

    /** A string resource of the app holding one of the SDK's settings (res/values/stats.xml). */
    private static String setting(Context app, String name) {
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("statistics setting missing: string/" + name);
        }
        return app.getString(id);
    }

    private static String newPassword() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean isSuccess(Pair<Integer, String> result) {
        return result != null && result.first >= 200 && result.first < 300;
    }

    private static void debug(Context app, String message) {
        if (new SettingPrefs(app).isDebugMode()) {
            Log.d(TAG, message);
        }
    }
}
