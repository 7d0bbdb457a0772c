package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * UsageEvents 取得系の SharedPreferences 保持クラス.
 */
public final class UsageEventsPrefs
{
    public static final String PREFS_NAME = "pe.rendarex.stats.usage_events_prefs";

    /**
     * Only key in this file.
     */
    public static final String KEY_LAST_TIMESTAMP = "last_timestamp";

    public SharedPreferences prefs;

    /**
     * Factory メソッド.
     *
     * @param context コンテキスト
     */
    public static UsageEventsPrefs create(Context context)
    {
        return new UsageEventsPrefs(context);
    }

    /**
     * コンストラクタ.
     */
    public UsageEventsPrefs(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 最後に取得した UsageEvents のタイムスタンプを取得する.
     *
     * @return UsageEvents のタイムスタンプ、未取得の場合は「0」を返す
     */
    public long getLastTimestamp()
    {
        // 0 when nothing was fetched yet. hasLastTimestamp separates this from a stored 0.
        return prefs.getLong(KEY_LAST_TIMESTAMP, 0);
    }

    /**
     * 最後に取得した UsageEvents のタイムスタンプが保持されているかどうか.
     *
     * @return true : 保持あり
     */
    private boolean hasLastTimestamp()
    {
        return prefs.contains(KEY_LAST_TIMESTAMP);
    }

    /**
     * 最後に取得した UsageEvents のタイムスタンプをセットする.
     *
     * @param timestamp タイムスタンプ
     */
    public void setLastTimestamp(long timestamp)
    {
        // Written at once through apply. The disk write happens asynchronously.
        prefs.edit().putLong(KEY_LAST_TIMESTAMP, timestamp).apply();
    }
}
