package pe.rendarex.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pe.rendarex.stats.AppApeStats.ActivationConfig;
import pe.rendarex.stats.AppApeStats.Type;
import pe.rendarex.stats.AppApeStats.UserSex;
import pe.rendarex.stats.db.AccountDatabaseHelper;
import pe.rendarex.stats.db.DatabaseHelper;
import pe.rendarex.stats.db.UserDatabaseHelper;
import pe.rendarex.stats.storage.AccountPrefs;
import pe.rendarex.stats.storage.SettingPrefs;
import pe.rendarex.stats.storage.UserPrefs;
import standin.StandInServer;
import standin.StatsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppApeStatsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StatsRoutes.reset();
        DatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void activateSignsUpCollectsAndUploadsOnceThenDeactivateClears() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        shadowOf(app.getPackageManager()).installPackage(player);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.player",
                System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);

        AppApeStats.registerUser(app, UserSex.FEMALE, 1990);
        AppApeStats.activate(app, config(Type.DEVICE, Type.USER, Type.APPLICATIONS, Type.USAGE_EVENTS,
                Type.TIME_ZONE, Type.INSTALL_APPLICATIONS));
        awaitWorker();

        String statsId = AppApeStats.getStatsId(app);
        assertNotNull(statsId);
        assertTrue(StatsRoutes.accounts.containsKey(statsId));
        assertEquals(statsId, StatsRoutes.tokens.get(new SettingPrefs(app).getAccessToken()));
        assertEquals(1, StatsRoutes.logs.size());
        JSONObject tables = new JSONObject(StatsRoutes.logs.get(0).text()).getJSONObject("tables");
        assertEquals(rows("device", null), tables.getJSONArray("device").length());
        assertEquals(1, tables.getJSONArray("time_zone").length());
        assertEquals(1, tables.getJSONArray("user").length()); // the registered user, once
        assertEquals(1990, tables.getJSONArray("user").getJSONObject(0).getJSONObject("value").getInt("birth_year"));
        assertTrue(tables.getJSONArray("applications").toString().contains("com.example.player"));
        assertEquals("com.example.player", tables.getJSONArray("usage_events").getJSONObject(0)
                .getJSONObject("value").getString("package_name"));
        assertFalse(tables.has("install_applications")); // first snapshot: nothing to compare with
        assertEquals(0, rows("usage_events", "is_sent = 0") + rows("applications", "is_sent = 0"));

        // The next start within the tasks' intervals collects nothing, so nothing is uploaded.
        AppApeStats.init(app);
        awaitWorker();
        assertEquals(1, StatsRoutes.logs.size());

        AppApeStats.deactivate(app);
        assertNull(AppApeStats.getStatsId(app));
        assertFalse(new SettingPrefs(app).hasActivatedAt());
        awaitWorker();
        assertEquals(0, rows("device", null) + rows("applications", null));
    }

    @Test
    public void withoutUsageAccessActivateSendsAndCollectsNothing() throws Exception {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppApeStats.activate(app, config(Type.DEVICE, Type.TIME_ZONE));
        awaitWorker();

        assertTrue(new SettingPrefs(app).hasActivatedAt());
        assertNull(AppApeStats.getStatsId(app));
        assertTrue(StatsRoutes.accounts.isEmpty());
        assertEquals(0, rows("device", null));
    }

    @Test
    public void initMovesLegacyDatabasesIntoPrefs() throws Exception {
        SQLiteDatabase account = new AccountDatabaseHelper(app).getWritableDatabase();
        account.insert("account", null, values("device_id", "legacy-device", "password", "pw", "is_temporary", 0));
        account.close();
        SQLiteDatabase user = new UserDatabaseHelper(app).getWritableDatabase();
        user.insert("user", null, values("sex", 1, "birth_year", 1980));
        user.close();
        SQLiteDatabase setting = app.openOrCreateDatabase("pe.rendarex.stats.setting.db", 0, null);
        setting.execSQL("CREATE TABLE setting (is_debug_mode INTEGER, access_token TEXT)");
        setting.insert("setting", null, values("is_debug_mode", 1, "access_token", "legacy-token"));
        setting.close();
        SQLiteDatabase sdkInfo = app.openOrCreateDatabase("pe.rendarex.stats.sdk_info.db", 0, null);
        sdkInfo.execSQL("CREATE TABLE sdk_info (activated_at INTEGER)");
        sdkInfo.execSQL("CREATE TABLE enabled_type (type TEXT)");
        sdkInfo.insert("sdk_info", null, values("activated_at", 1500000000000L));
        sdkInfo.insert("enabled_type", null, values("type", "time_zone"));
        sdkInfo.close();
        setUsageAccess(AppOpsManager.MODE_IGNORED);

        AppApeStats.init(app);
        awaitWorker();

        assertEquals("legacy-device", AppApeStats.getStatsId(app));
        assertEquals("pw", new AccountPrefs(app).getPassword());
        assertEquals(UserSex.MALE, new UserPrefs(app).getUserSex());
        assertEquals(1980, new UserPrefs(app).getBirthYear());
        SettingPrefs settings = new SettingPrefs(app);
        assertTrue(settings.isDebugMode());
        assertEquals("legacy-token", settings.getAccessToken());
        assertEquals(1500000000000L, settings.getActivatedAt().getTime());
        assertEquals(Arrays.asList(Type.TIME_ZONE), settings.getEnabledTypes());
        assertFalse(app.getDatabasePath("pe.rendarex.stats.sdk_info.db").exists());
        assertFalse(app.getDatabasePath(AccountDatabaseHelper.DATABASE_NAME).exists());
    }

    private void setUsageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static ActivationConfig config(Type... types) {
        ActivationConfig.Builder builder = new ActivationConfig.Builder().debugMode(true);
        for (Type type : types) {
            builder.enabledMonitoring(type, true);
        }
        return builder.build();
    }

    private static void awaitWorker() throws Exception {
        AppApeStats.WORKER.submit(() -> { }).get(60, TimeUnit.SECONDS);
    }

    private long rows(String table, String where) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getReadableDatabase(), table, where);
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }
}
