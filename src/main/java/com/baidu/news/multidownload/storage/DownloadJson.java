/*
 * Converts a download between a JSON record and objects. toJson writes the bean's url, location,
 * name, path and length as top-level fields plus a tasks array of start, end and already per
 * piece. parseBean rebuilds the bean with its task beans, and parseTasks rebuilds only the piece
 * runnables. Both give every piece the top-level location as its URL and the top-level name and
 * path, and take offsets from the array element. Parse failures and missing or empty tasks lead to
 * null rather than an exception.
 */
package com.baidu.news.multidownload.storage;

import com.baidu.news.multidownload.bean.DownloadBean;
import com.baidu.news.multidownload.bean.DownloadTaskBean;
import com.baidu.news.multidownload.runnable.TaskDownloadRunnable;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJson {

    /**
     * write bean & tasks to json
     *
     * @param bean  bean to write
     * @param tasks tasks to write
     */
    public static JSONObject toJson(DownloadBean bean, List<TaskDownloadRunnable> tasks) {
        JSONObject json = new JSONObject();
        try {
            writeBean(json, bean);
            writeTasks(json, tasks);
            // Any JSONException discards the partly filled object and toJson returns null.
            return json;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    private static void writeBean(JSONObject json, DownloadBean bean) throws JSONException {
        if (json == null || bean == null) {
            return;
        }
        json.put("url", bean.getUrl());
        json.put("location", bean.getLocation());
        json.put("name", bean.getName());
        json.put("path", bean.getPath());
        json.put("length", bean.getLength());
    }

    private static void writeTasks(JSONObject json, List<TaskDownloadRunnable> tasks) throws JSONException {
        // With no tasks the "tasks" key is left out entirely, which both parse methods later treat
        // as no record and answer with null.
        if (json == null || tasks == null || tasks.size() == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (TaskDownloadRunnable task : tasks) {
            JSONObject jsonTask = new JSONObject();
            jsonTask.put("start", task.getTask().getStartPos());
            jsonTask.put("end", task.getTask().getEndPos());
            // already is read from the runnable rather than its task bean, giving the runnable's
            // count of bytes written past start.
            jsonTask.put("already", task.getDownloaded());
            jsonArray.put(jsonTask);
        }
        json.put("tasks", jsonArray);
    }

    /**
     * @param json json text
     * @return {@link TaskDownloadRunnable} list
     */
    public static List<TaskDownloadRunnable> parseTasks(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return parseTasks(jsonObject);
    }

    /**
     * @param json json object
     * @return {@link TaskDownloadRunnable} list
     */
    public static List<TaskDownloadRunnable> parseTasks(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optJSONArray returns null when the key is missing or not an array, so both cases return
        // null like an empty array.
        JSONArray jsonArray = json.optJSONArray("tasks");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<TaskDownloadRunnable> tasks = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonTask = jsonArray.optJSONObject(i);
            DownloadTaskBean.Builder builder = new DownloadTaskBean.Builder();
            // The piece URL is the redirect location, not the original url, and optString yields
            // an empty string when location is absent. optLong defaults missing offsets to 0.
            builder.setUrl(json.optString("location"))
                    .setFileName(json.optString("name"))
                    .setDirPath(json.optString("path"))
                    .setStartPos(jsonTask.optLong("start"))
                    .setEndPos(jsonTask.optLong("end"))
                    .setDownloaded(jsonTask.optLong("already"));
            // Each runnable starts with downloaded taken from already, so running it resumes at
            // start plus that count.
            tasks.add(new TaskDownloadRunnable(builder.build()));
        }
        return tasks;
    }

    /**
     * @param json json text
     * @return {@link DownloadBean} with {@link DownloadTaskBean}
     */
    public static DownloadBean parseBean(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return parseBean(jsonObject);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * @param json json object
     * @return {@link DownloadBean} with {@link DownloadTaskBean}
     */
    public static DownloadBean parseBean(JSONObject json) {
        if (json == null) {
            return null;
        }

        DownloadBean bean = new DownloadBean.DownloadBuilder()
                .setUrl(json.optString("url"))
                .setName(json.optString("name"))
                .setPath(json.optString("path"))
                .setLength(json.optLong("length"))
                .build();
        bean.setLocation(json.optString("location"));

        JSONArray jsonArray = json.optJSONArray("tasks");
        // A record without tasks yields null even though the bean fields parsed, so callers get
        // either a bean with pieces or nothing.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<DownloadTaskBean> tasks = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonTask = jsonArray.optJSONObject(i);
            DownloadTaskBean.Builder builder = new DownloadTaskBean.Builder();
            builder.setUrl(json.optString("location"))
                    .setFileName(json.optString("name"))
                    .setDirPath(json.optString("path"))
                    .setStartPos(jsonTask.optLong("start"))
                    .setEndPos(jsonTask.optLong("end"))
                    .setDownloaded(jsonTask.optLong("already"));
            tasks.add(builder.build());
        }
        // Task beans are attached to the bean here, and unlike parseTasks no runnables are
        // created.
        bean.setTasks(tasks);
        return bean;
    }
}
