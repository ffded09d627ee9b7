// Stands in for the native ffmpeg/ffprobe library: runs the host's ffmpeg and ffprobe programs.
package com.garrolix.media.ffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FfmpegLib {
    public static final String FFMPEG = "/usr/bin/ffmpeg";
    public static final String FFPROBE = "/usr/bin/ffprobe";

    private static final Pattern TIME = Pattern.compile("time=\\s*(-?\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern DURATION = Pattern.compile("Duration:\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Receives what ffmpeg reports while it runs. */
    public interface Listener {
        /** Input length in seconds, from the "Duration:" line. */
        void onDuration(double seconds);

        /** Output time in seconds, from each "time=" progress line. */
        void onTime(double seconds);

        /** Asked on every progress line; true stops the process. */
        boolean stopRequested();
    }

    private FfmpegLib() {
    }

    /**
     * Runs ffmpeg with the given arguments (without the program name) and returns its exit status,
     * or -1 when it could not start or was stopped.
     */
    public static int run(List<String> args, Listener listener) {
        List<String> cmd = new ArrayList<>();
        cmd.add(FFMPEG);
        cmd.add("-nostdin");
        cmd.add("-hide_banner");
        cmd.addAll(args);
        Process p;
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(true);
            p = pb.start();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        boolean stopped = false;
        StringBuilder tail = new StringBuilder();
        try (InputStream in = p.getInputStream()) {
            // ffmpeg ends progress lines with '\r', so both line ends are split on.
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String s = line.toString();
                line.setLength(0);
                if (s.isEmpty()) continue;
                tail.append(s).append('\n');
                if (tail.length() > 8000) tail.delete(0, tail.length() - 4000);
                if (listener == null) continue;
                Matcher m = DURATION.matcher(s);
                if (m.find()) listener.onDuration(seconds(m));
                m = TIME.matcher(s);
                if (m.find()) listener.onTime(seconds(m));
                if (listener.stopRequested()) {
                    stopped = true;
                    p.destroy();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int rc = p.waitFor();
            if (rc != 0 && !stopped) {
                System.err.println("ffmpeg " + cmd + " exited " + rc + "\n" + tail);
            }
            return stopped ? -1 : rc;
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Returns ffprobe's JSON description (format and streams) of a file, or null on failure. */
    public static String probe(String path) {
        try {
            ProcessBuilder pb = new ProcessBuilder(FFPROBE, "-v", "quiet", "-print_format", "json",
                    "-show_format", "-show_streams", path);
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process p = pb.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            return p.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600.0 + Integer.parseInt(m.group(2)) * 60.0 + Double.parseDouble(m.group(3));
    }
}
