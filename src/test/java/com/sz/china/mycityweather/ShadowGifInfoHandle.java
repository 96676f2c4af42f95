package com.sz.china.mycityweather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's stand-in for gif-drawable's native decoder (its library can't load in the JVM), as
 * Robolectric stands in for Android's own native code: a GIF file opens as its first frame,
 * decoded by the platform's BitmapFactory, and shows still; other data, a PNG too, is refused as
 * the decoder refuses it. robolectric.properties applies it to every test.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, Bitmap> FRAMES = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static long openFile(String path) throws Exception {
        try (FileChannel in = FileChannel.open(Paths.get(path))) {
            return open(gif(in) ? BitmapFactory.decodeFile(path) : null, path);
        }
    }

    /** A resource or asset (GifImageView's src). */
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor)
            throws Exception {
        return open(gif(new FileInputStream(fd).getChannel()) ? BitmapFactory.decodeFileDescriptor(fd) : null, "file descriptor");
    }

    /** Whether the data from where the channel stands begins as a GIF's does ("GIF87a", "GIF89a"). */
    private static boolean gif(FileChannel in) throws Exception {
        ByteBuffer head = ByteBuffer.allocate(3);
        in.read(head, in.position());
        return new String(head.array(), StandardCharsets.US_ASCII).equals("GIF");
    }

    private static long open(Bitmap frame, String source) throws Exception {
        if (frame == null) {
            // as the native decoder reports data that is no GIF (a PNG too)
            Constructor<?> notGif = Class.forName("pl.droidsonroids.gif.GifIOException")
                    .getDeclaredConstructor(int.class, String.class);
            notGif.setAccessible(true);
            throw (Exception) notGif.newInstance(103, source);
        }
        long handle = HANDLES.incrementAndGet();
        FRAMES.put(handle, frame);
        return handle;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return FRAMES.get(handle).getWidth();
    }

    @Implementation
    protected static int getHeight(long handle) {
        return FRAMES.get(handle).getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    /** Draws the frame; -1: no frame follows. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap buffer) {
        Bitmap frame = FRAMES.get(handle);
        if (frame != null) {
            new Canvas(buffer).drawBitmap(frame, 0, 0, null);
        }
        return -1;
    }

    @Implementation
    protected static void free(long handle) {
        FRAMES.remove(handle);
    }
}
