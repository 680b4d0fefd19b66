/*
 * Stand-in for OkGo's download record table (OkGo is not served by Maven Central): the Progress
 * records of saved download tasks, by tag, kept in memory for the life of the process. A record is
 * the task's live Progress, so its status and sizes are always current.
 */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> records = new LinkedHashMap<String, Progress>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Inserts the record, or replaces the one with the same tag. */
    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }

    public synchronized List<Progress> getFinished() {
        return select(true);
    }

    public synchronized List<Progress> getDownloading() {
        return select(false);
    }

    private List<Progress> select(boolean finished) {
        List<Progress> list = new ArrayList<Progress>();
        for (Progress progress : records.values()) {
            if ((progress.status == Progress.FINISH) == finished) {
                list.add(progress);
            }
        }
        return list;
    }
}
