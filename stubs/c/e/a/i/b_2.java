package c.e.a.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.videomaker.render.SlideRenderer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.List;

/**
 * Stand-in for the slideshow engine's exporter: on a worker thread the renderer draws every frame
 * at the output size, Debian's ffmpeg encodes the frames (H.264) and then adds the music, looped
 * to the video's length.
 */
public class b_2 {
    public interface c_2 {
        /** Frames done of total. */
        void a(int done, int total);

        /** The end, on the main thread. */
        void b(boolean success);
    }

    private final Context context;
    private int width;
    private int height;
    private int bitrate;
    private int fps;
    private int keyFrameSeconds;
    private String outputPath;
    private String musicPath;
    private SlideRenderer renderer;
    private Exception audioError;

    public b_2(Context context) {
        this.context = context;
    }

    public boolean b(int width, int height, int bitrate, int fps, int keyFrameSeconds, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.keyFrameSeconds = keyFrameSeconds;
        this.outputPath = outputPath;
        return true;
    }

    public void k(String musicPath) {
        this.musicPath = musicPath;
    }

    public void j(SlideRenderer renderer) {
        this.renderer = renderer;
    }

    /** Why the music could not be added, or null. */
    public Exception f() {
        return audioError;
    }

    /** Starts the export. */
    public void l(c_2 callback) {
        new Thread(() -> {
            boolean success = export(callback);
            new Handler(Looper.getMainLooper()).post(() -> callback.b(success));
        }).start();
    }

    private boolean export(c_2 callback) {
        File output = new File(outputPath);
        File video = new File(outputPath + ".video.mp4");
        try {
            if (!encode(video, callback)) {
                return false;
            }
            if (musicPath != null) {
                int code = FFmpeg.execute(new String[]{"-y", "-i", video.getPath(), "-stream_loop", "-1",
                        "-i", musicPath, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac",
                        "-shortest", output.getPath()});
                if (code == 0) {
                    return output.length() > 0;
                }
                audioError = new IOException("ffmpeg exited with " + code + " adding " + musicPath);
            }
            return video.renameTo(output) && output.length() > 0;
        } catch (IOException | InterruptedException | RuntimeException e) {
            c.e.a.l.f_2.c("Exporter", "export failed: " + e);
            return false;
        } finally {
            video.delete();
        }
    }

    private boolean encode(File video, c_2 callback) throws IOException, InterruptedException {
        c.e.a.a_2<c.e.a.h.f_2> timeline = renderer.getTimeline();
        int frames = (int) Math.ceil(timeline.d() * (double) fps / 1000);
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error",
                "-f", "rawvideo", "-pix_fmt", "bgra", "-s", width + "x" + height, "-r", "" + fps, "-i", "-",
                "-c:v", "libx264", "-b:v", "" + bitrate, "-g", "" + fps * keyFrameSeconds,
                "-pix_fmt", "yuv420p", "-movflags", "+faststart", video.getPath())
                .redirectErrorStream(true)
                .redirectOutput(new File(context.getCacheDir(), "export.log")).start();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer ints = bytes.asIntBuffer();
        List<c.e.a.h.f_2> slides = timeline.slides();
        try (OutputStream stdin = ffmpeg.getOutputStream()) {
            for (int i = 0; i < frames; i++) {
                int time = (int) (i * 1000L / fps);
                renderer.drawFrame(frame, time);
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                ints.clear();
                ints.put(pixels);
                stdin.write(bytes.array());
                // Photos already shown are let go of.
                for (c.e.a.h.f_2 slide : slides) {
                    if (slide.start + slide.duration <= time) slide.source.release();
                }
                callback.a(i + 1, frames);
            }
        } catch (IOException e) {
            c.e.a.l.f_2.c("Exporter", "ffmpeg stopped reading: " + e);
        }
        return ffmpeg.waitFor() == 0;
    }
}
