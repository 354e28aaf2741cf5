/*
 * Holds a shared comparator that orders files newest-modified first, comparing the longs with
 * Long.compare.
 */
package com.sellelia.others;

import java.io.File;
import java.util.Comparator;

public class ModifiedFileComparator {
    // Most recently modified first.
    public static final Comparator<File> LASTMODIFIED_REVERSE =
            (first, second) -> Long.compare(second.lastModified(), first.lastModified());
}
