package com.zy.common.views;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

/**
 * Sets up Fresco with its disk cache inside the app's own image folder.
 */
public class FrescoManager {
    private static final String IMAGE_DIR = "images";

    public static void init(Context context) {
        DiskCacheConfig diskCache = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(getOwnCacheDirectory(context))
                .setBaseDirectoryName("fresco")
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCache)
                .setDownsampleEnabled(true)
                // The build carries no native image libraries: buffers and transcoding in Java.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        Fresco.initialize(context, config);
    }

    /**
     * The app's image folder in its cache directory, created when missing.
     */
    public static File getOwnCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
