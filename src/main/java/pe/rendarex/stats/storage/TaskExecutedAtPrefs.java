package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * タスクが実行された日時を保存するクラス.
 */
public final class TaskExecutedAtPrefs
{
    public static final String PREFS_NAME = "pe.rendarex.stats.task_executed_at_prefs";

    public SharedPreferences prefs;
    /**
     * One editor kept for the instance's lifetime. putTimestamp and clear only buffer until
     * commit.
     */
    public SharedPreferences.Editor editor;

    /**
     * Factory メソッド.
     *
     * @param context コンテキスト
     */
    public static TaskExecutedAtPrefs create(Context context)
    {
        return new TaskExecutedAtPrefs(context);
    }

    public TaskExecutedAtPrefs(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 指定したタスクが最後に開始された日時を取得する.
     *
     * @param task タスク
     * @return タイムスタンプ、未登録の場合は 0
     */
    public long getTimestamp(String task)
    {
        // Keys are task names. 0 when the task was never recorded.
        return prefs.getLong(task, 0);
    }

    /**
     * 保存を反映する.
     */
    public void commit()
    {
        // Writes asynchronously through apply.
        editor.apply();
    }

    /**
     * 保存されたタイムスタンプを全てクリアする (commit 時に反映).
     *
     * @return this
     */
    public TaskExecutedAtPrefs clear()
    {
        // Android applies clear before puts, so at commit all stored timestamps go. Puts on this
        // editor are kept.
        editor.clear();
        return this;
    }

    /**
     * 指定したタスクの実行開始日時をセットする.
     *
     * @param task      タスク
     * @param timestamp タイムスタンプ
     * @return this
     */
    public TaskExecutedAtPrefs putTimestamp(String task, long timestamp)
    {
        editor.putLong(task, timestamp);
        return this;
    }
}
