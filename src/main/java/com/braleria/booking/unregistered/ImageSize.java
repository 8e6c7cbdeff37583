package com.braleria.booking.unregistered;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/** The image loaders' downloader: Universal Image Loader's own, with the given connect and read timeouts (ms). */
public class ImageSize extends BaseImageDownloader {

    public ImageSize(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
