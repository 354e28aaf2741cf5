/*
 * Stand-in for ExtractorMediaSource, which the ExoPlayer served here (2.14.2) no longer has: its
 * Factory hands on to ProgressiveMediaSource.Factory.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {
    public static final class Factory {
        private final ProgressiveMediaSource.Factory md_factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            md_factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(Uri uri) {
            return md_factory.createMediaSource(MediaItem.fromUri(uri));
        }
    }
}
