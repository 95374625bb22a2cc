/*
 * Formats a byte count with binary units.
 */
package com.jalrarix.common.util;

import java.util.Locale;

/**
 * 字节数的可读写法，如 FileSize.setSize(2048).getSize() 为 "2.00KB"
 */
public class FileSize {

    private final long mSize;

    private FileSize(long size) {
        mSize = size;
    }

    public static FileSize setSize(long size) {
        return new FileSize(size);
    }

    public String getSize() {
        // Each unit starts at 1024 of the one below: 1023 gives "1023B" and 1536 gives "1.50KB".
        // Locale.US keeps a dot as the decimal point.
        if (mSize < 1024) {
            return mSize + "B";
        } else if (mSize < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", mSize / 1024f);
        } else if (mSize < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", mSize / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", mSize / 1024f / 1024f / 1024f);
    }
}
