/*
 * Four states of a download, from pending to completed or failed, with a Kotlin entries list built
 * once from values() when the enum loads.
 */
package com.obsavia.appstore;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DownloadStatus {
    PENDING,
    DOWNLOADING,
    COMPLETED,
    FAILED;

    private static final EnumEntries<DownloadStatus> ENTRIES;

    static {
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    public static EnumEntries<DownloadStatus> getEntries() {
        return ENTRIES;
    }
}
