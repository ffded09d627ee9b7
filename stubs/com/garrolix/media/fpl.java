// Stands in for the native player library: plays a script by running it through the host's ffmpeg to a null output; shows nothing.
package com.garrolix.media;

import com.garrolix.media.ffmpeg.FfmpegLib;
import com.garrolix.media.listeners.OnPlayerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class fpl {
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Player> PLAYERS = new ConcurrentHashMap<>();

    private fpl() {
    }

    private static final class Player {
        final List<String> args;
        final OnPlayerCallback callback;
        volatile boolean loop;
        volatile boolean paused = true;
        volatile boolean stopped;
        volatile boolean muted;
        volatile double volume = 1.0;
        volatile double position;
        volatile double duration = -1;
        // Bumped by every seek, pause and stop, so the running pass ends and the next starts there.
        volatile int generation;

        Player(List<String> args, OnPlayerCallback callback) {
            this.args = args;
            this.callback = callback;
        }
    }

    /** Opens a player for the script arguments (ffmpeg input options, inputs and filters). */
    public static long nw(List<String> args, OnPlayerCallback callback) {
        long h = NEXT.getAndIncrement();
        PLAYERS.put(h, new Player(args, callback));
        return h;
    }

    /**
     * Plays: starts paused at 0 after reporting the length and the first position, plays on
     * szt(h,false), and returns once stopped or at the end without looping.
     */
    public static void run(long h) {
        Player p = PLAYERS.get(h);
        if (p == null) return;
        // A short pass reads the input length from ffmpeg's "Duration:" line.
        List<String> probe = new ArrayList<>(p.args);
        probe.add("-t");
        probe.add("0.04");
        probe.add("-f");
        probe.add("null");
        probe.add("-");
        FfmpegLib.run(probe, new FfmpegLib.Listener() {
            public void onDuration(double seconds) {
                if (p.duration < 0) p.duration = seconds;
            }

            public void onTime(double seconds) {
            }

            public boolean stopRequested() {
                return false;
            }
        });
        if (p.callback != null) {
            p.callback.onAllTime(p.duration);
            p.callback.onCurrentTime(0, false);
        }
        while (!p.stopped) {
            if (p.paused) {
                synchronized (p) {
                    try {
                        p.wait(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                continue;
            }
            final int gen = p.generation;
            final double start = p.position;
            List<String> cmd = withStart(p.args, start);
            cmd.add("-f");
            cmd.add("null");
            cmd.add("-");
            int rc = FfmpegLib.run(cmd, new FfmpegLib.Listener() {
                public void onDuration(double seconds) {
                }

                public void onTime(double seconds) {
                    if (gen != p.generation) return;
                    p.position = start + Math.max(0, seconds);
                    if (p.callback != null) p.callback.onCurrentTime(p.position, false);
                }

                public boolean stopRequested() {
                    return gen != p.generation || p.stopped;
                }
            });
            if (gen != p.generation || p.stopped) continue;
            // Reached the end (or ffmpeg failed): report it, then start over or stop.
            if (p.callback != null) p.callback.onCurrentTime(p.duration >= 0 ? p.duration : p.position, true);
            p.position = 0;
            if (rc != 0 || !p.loop) {
                p.stopped = true;
            }
        }
        PLAYERS.remove(h);
    }

    /**
     * The script with "-re" and a start position for its first input: an "-ss" the script gives
     * that input is moved on by start, else one is added. A script without inputs (source filters
     * only) is run as it is.
     */
    private static List<String> withStart(List<String> args, double start) {
        List<String> cmd = new ArrayList<>(args);
        int firstInput = cmd.indexOf("-i");
        if (firstInput < 0) {
            return cmd;
        }
        int ss = cmd.subList(0, firstInput).lastIndexOf("-ss");
        if (ss >= 0 && ss + 1 < firstInput) {
            cmd.set(ss + 1, String.valueOf(seconds(cmd.get(ss + 1)) + start));
        } else {
            cmd.add(0, String.valueOf(start));
            cmd.add(0, "-ss");
        }
        cmd.add(0, "-re");
        return cmd;
    }

    /** Seconds from "[[HH:]MM:]SS[.mmm]". */
    private static double seconds(String time) {
        double v = 0;
        for (String part : time.trim().split(":")) {
            v = v * 60 + Double.parseDouble(part);
        }
        return v;
    }

    private static void bump(Player p) {
        p.generation++;
        synchronized (p) {
            p.notifyAll();
        }
    }

    /** Seeks to pos seconds. */
    public static void sk(long h, double pos) {
        Player p = PLAYERS.get(h);
        if (p == null) return;
        p.position = Math.max(0, p.duration >= 0 ? Math.min(pos, p.duration) : pos);
        bump(p);
    }

    public static void szt(long h, boolean pause) {
        Player p = PLAYERS.get(h);
        if (p == null) return;
        p.paused = pause;
        bump(p);
    }

    public static boolean isPaused(long h) {
        Player p = PLAYERS.get(h);
        return p == null || p.paused;
    }

    public static double pos(long h) {
        Player p = PLAYERS.get(h);
        return p == null ? 0 : p.position;
    }

    public static void slp(long h, boolean loop) {
        Player p = PLAYERS.get(h);
        if (p != null) p.loop = loop;
    }

    public static void smt(long h, boolean mute) {
        Player p = PLAYERS.get(h);
        if (p != null) p.muted = mute;
    }

    public static boolean isMuted(long h) {
        Player p = PLAYERS.get(h);
        return p != null && p.muted;
    }

    public static void svl(long h, double volume) {
        Player p = PLAYERS.get(h);
        if (p != null) p.volume = volume;
    }

    /** Stops playback; run returns. */
    public static void st(long h) {
        Player p = PLAYERS.get(h);
        if (p == null) return;
        p.stopped = true;
        bump(p);
    }

    public static void dl(long h) {
        st(h);
    }

    public static int gst(long h) {
        Player p = PLAYERS.get(h);
        if (p == null || p.stopped) return STATUS_STOPPED;
        return p.paused ? STATUS_PAUSED : STATUS_PLAYING;
    }

    /** Frame height; the stand-in decodes no frames, so 0. */
    public static int gg(long h) {
        return 0;
    }

    /** Frame width; the stand-in decodes no frames, so 0. */
    public static int gk(long h) {
        return 0;
    }

    public static void saf(long h, String filter) {
    }

    public static void svf(long h, String filter) {
    }

    /** Attaches a renderer; nothing is drawn. */
    public static void sy(long h, long renderer) {
    }
}
