/*
 * Maps each external service ID to a JSON object of user details in a private SharedPreferences
 * store, alongside an int kept under _version. The constructor first upgrades older entries, whose
 * values are plain user ID strings, into JSON objects; getConnections then parses every key except
 * _version.
 */
package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部サービス連携の SharedPreferences 保持クラス.
 *
 * Service ID -> ユーザー情報 (JSON)
 */
public final class ServiceConnectionPrefs
{
    public static final int VERSION = 1;

    public static final String PREFS_NAME = "pe.rendarex.stats.service_connection_prefs";

    public static final String KEY_VERSION = "_version";

    public SharedPreferences prefs;

    public ServiceConnectionPrefs(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        upgradeToJsonFormat();
    }

    /**
     * 外部サービス連携の取得.
     *
     * key: Service ID、value : ユーザー情報 (JSON)
     *
     * @return 外部サービス連携
     */
    public Map<String, JSONObject> getConnections()
    {
        Map<String, JSONObject> connections = new HashMap<>();

        Map<String, ?> values = prefs.getAll();

        // Drops the version entry so it is not parsed as a connection.
        values.remove(KEY_VERSION);

        Set<String> keys = values.keySet();
        for (String key : keys) {
            try {
                // Values that do not parse as a JSON object are skipped with a printed stack trace
                // instead of failing the whole read.
                connections.put(key, new JSONObject(values.get(key).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connections;
    }

    /**
     * 外部サービス連携を更新する.
     *
     * @param serviceId 外部サービス ID
     * @param value     外部サービスのユーザー情報
     */
    private void putConnection(String serviceId, JSONObject value)
    {
        prefs.edit().putString(serviceId, value.toString()).apply();
    }

    /**
     * 外部サービス連携の登録があるかどうか.
     *
     * @param serviceId 外部サービス ID
     * @return true : 登録あり、false : 登録なし
     */
    private boolean hasConnection(String serviceId)
    {
        return prefs.contains(serviceId);
    }

    /**
     * 外部サービス連携を全て解除する.
     */
    public void clearAll()
    {
        // Also removes _version, so the next construction runs the upgrade again over the empty
        // store and writes the version back.
        prefs.edit().clear().apply();
    }

    // 以降旧形式からの更新処理

    private synchronized void upgradeToJsonFormat()
    {
        int version = prefs.getInt(KEY_VERSION, 0);

        // Any stored version other than 1 triggers conversion, including the default of 0 for a
        // store that lacks the key.
        if (version == VERSION)
            return;

        convertEntriesToJson();

        // Written after the conversion, so a store is marked as version 1 only once its entries
        // have been rewritten.
        prefs.edit().putInt(KEY_VERSION, VERSION).apply();
    }

    private void convertEntriesToJson()
    {
        SharedPreferences.Editor editor = prefs.edit();
        Map<String, ?> values = prefs.getAll();

        Set<String> keys = values.keySet();
        for (String key : keys) {
            String userId = (String)values.get(key);

            JSONObject json = new JSONObject();
            try {
                // For a key svcA holding u1, this writes {"service_id":"svcA","user_id":"u1"} back
                // under svcA.
                json.put("service_id", key);
                json.put("user_id", userId);
                editor.putString(key, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        editor.apply();
    }
}
