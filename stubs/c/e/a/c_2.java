package c.e.a;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bramerel.videomaker.render.SlideRenderer;

/**
 * Stand-in for the slideshow engine's player: a clock on the main thread that asks the renderer
 * for a frame about 30 times a second, plays the music alongside and tells its listener, on the
 * main thread, how playback goes.
 */
public class c_2 {
    public interface f_2 {
        /** Preparing failed. */
        void a(c_2 player);

        /** Share of the sources loaded so far, 0 to 1. */
        void b(c_2 player, float progress);

        /** Preparing finished: loaded of total sources. */
        void c(c_2 player, int loaded, int total);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private SlideRenderer renderer;
    private c.e.a.k.a_2.a_3 listener;
    private boolean loop;
    private f_2 prepareListener;
    private a_2<c.e.a.h.f_2> timeline;
    private String musicPath;
    private MediaPlayer music;
    private int generation;
    private boolean prepared;
    private boolean started;
    private boolean playing;
    private int position;
    private long lastTick;

    public c_2(Context context) {
    }

    public void v(SlideRenderer renderer) {
        this.renderer = renderer;
        if (timeline != null) {
            renderer.setTimeline(timeline);
        }
    }

    public void u(c.e.a.k.a_2.a_3 listener) {
        this.listener = listener;
    }

    public void t(boolean loop) {
        this.loop = loop;
    }

    public void y(f_2 prepareListener) {
        this.prepareListener = prepareListener;
    }

    public void s(a_2<c.e.a.h.f_2> timeline) {
        this.timeline = timeline;
        if (renderer != null) {
            renderer.setTimeline(timeline);
        }
    }

    public void w(String musicPath) {
        this.musicPath = musicPath;
    }

    /** Loads the photos on a worker thread, then opens the music. */
    public void k() {
        final int run = ++generation;
        final a_2<c.e.a.h.f_2> preparing = timeline;
        final String track = musicPath;
        final f_2 callback = prepareListener;
        new Thread(() -> {
            int total = preparing.f().a().size();
            try {
                for (int i = 0; i < total; i++) {
                    preparing.f().a().get(i).bitmap();
                    float progress = (i + 1f) / total;
                    main.post(() -> {
                        if (run == generation && callback != null) callback.b(this, progress);
                    });
                }
            } catch (RuntimeException e) {
                main.post(() -> {
                    if (run == generation && callback != null) callback.a(this);
                });
                return;
            }
            main.post(() -> {
                if (run != generation) {
                    return;
                }
                music = open(track);
                prepared = true;
                position = 0;
                render();
                if (callback != null) callback.c(this, total, total);
            });
        }).start();
    }

    private static MediaPlayer open(String track) {
        if (track == null) {
            return null;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(track);
            player.setLooping(true);
            player.prepare();
            return player;
        } catch (Exception e) {
            c.e.a.l.f_2.c("Player", "no music from " + track + ": " + e);
            player.release();
            return null;
        }
    }

    /** Plays or resumes; ignored until prepared. */
    public void A() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        if (music != null) {
            music.seekTo(music.getDuration() > 0 ? position % music.getDuration() : 0);
            music.start();
        }
        if (listener != null) {
            if (!started) {
                listener.o();
            } else {
                listener.x();
            }
        }
        started = true;
        main.postDelayed(tick, 33);
    }

    /** Pauses; safe in any state. */
    public void j() {
        if (!playing) {
            return;
        }
        playing = false;
        main.removeCallbacks(tick);
        if (music != null) {
            music.pause();
        }
        if (listener != null) {
            listener.f0();
        }
    }

    public boolean g() {
        return playing;
    }

    /** Stops and goes back to the start. */
    public void n() {
        j();
        position = 0;
    }

    /** Lets go of the timeline, its photos and the music; the player can be set up again. */
    public void B() {
        j();
        generation++;
        if (timeline != null) {
            for (c.e.a.e.b_2 source : timeline.f().a()) {
                source.release();
            }
        }
        if (music != null) {
            music.release();
            music = null;
        }
        timeline = null;
        prepared = false;
        started = false;
        position = 0;
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        position += (int) (now - lastTick);
        lastTick = now;
        int total = timeline.d();
        if (position >= total) {
            if (listener != null) {
                listener.e0();
            }
            if (loop && total > 0) {
                position %= total;
                if (music != null) {
                    music.seekTo(0);
                }
            } else {
                position = total;
                render();
                j();
                return;
            }
        }
        render();
        main.postDelayed(tick, 33);
    }

    private void render() {
        if (renderer != null) {
            renderer.requestFrame(position);
        }
        if (listener != null) {
            listener.T(position);
        }
    }
}
