package com.obsavia.appstore;

public enum DownloadStatus {
    PENDING,
    DOWNLOADING,
    COMPLETED,
    FAILED;

    /**
     * Created once at class load from values(), which lists the constants in declaration order.
     */
    private static final n2.a_2 $ENTRIES;

    static {
        $ENTRIES = new n2.b_2(values());
    }

    public static n2.a_2 getEntries() {
        return $ENTRIES;
    }
}
