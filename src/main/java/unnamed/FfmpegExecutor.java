/*
 * Connects the app to the ffmpeg library in two ways. execute decrypts a command, adds "-y",
 * splits it into arguments, runs it to completion, and forwards progress and stop polling to an
 * OnProcessingListener. play decodes a script, creates a native player handle, stores it in a
 * shared static field, and runs it on the caller's thread until playback stops. sendCommand and
 * sendCommandValue act on that stored handle, so they reach only the most recently started player.
 * The many other named methods are plain aliases of execute and play.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.garrolix.media.fpl;
import com.garrolix.media.ffmpeg.FfmpegLib;
import com.garrolix.media.listeners.OnPlayerCallback;
import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.media.sdl.SDLActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs ffmpeg commands and plays scripts through the ffmpeg library. A command or script is an
 * ffmpeg argument string (an optional leading "ffmpeg" is skipped), split as a shell splits it.
 * Play scripts hold the input part only (input options, inputs, filters); the player adds the
 * output.
 */
public class FfmpegExecutor {
    /**
     * Command codes for sendCommand and sendCommandValue; any other code is ignored.
     */
    public static final int CMD_TOGGLE_PAUSE = 1;
    public static final int CMD_TOGGLE_MUTE = 2;
    public static final int CMD_SEEK = 12;
    public static final int CMD_STOP = 14;
    public static final int CMD_SEEK_BY = 16;
    public static final int CMD_VOLUME = 17;

    /**
     * Volatile because play writes it on the player thread while the command methods read it from
     * other threads. It stays 0 until the first play.
     */
    private static volatile long player = 0;

    /**
     * Called once at start-up, before getMediaCodecs. The library needs no set-up.
     */
    public static void init(Context app) {
    }

    /**
     * Names of the device's hardware encoders, comma separated.
     */
    public static String getMediaCodecs() {
        List<String> names = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Keeps only encoders that the platform marks as hardware accelerated;
            // isHardwareAccelerated needs API level 29.
            if (info.isEncoder() && info.isHardwareAccelerated()) {
                names.add(info.getName());
            }
        }
        // With no match the result is an empty string.
        return String.join(",", names);
    }

    /**
     * Probes a media file; null when it cannot be read.
     */
    public static MediaInfo getMediaInfo(String path) {
        return MediaInfo.parse(path, FfmpegLib.probe(path));
    }

    public static MediaInfo probe(String path) {
        return getMediaInfo(path);
    }

    /**
     * Runs a command to its end and reports progress to the listener. True when ffmpeg exits with
     * status 0 and the listener did not stop it.
     */
    public static boolean execute(String command, OnProcessingListener listener) {
        // Commands pass through ScriptEncoder.decrypt while play scripts go through
        // ScriptEncoder.decode, so the two kinds of string are not interchangeable.
        final String cmd = ScriptEncoder.decrypt(command);
        List<String> args = new ArrayList<>();
        // Putting "-y" first makes ffmpeg overwrite an existing output file instead of stopping to
        // ask.
        args.add("-y");
        args.addAll(splitArgs(cmd));
        listener.onProcessBegin(cmd);
        // A one-element array, so the anonymous listener can record the stop answer for the result
        // check below.
        final boolean[] stopped = {false};
        int rc = FfmpegLib.run(args, new FfmpegLib.Listener() {
            @Override
            public void onDuration(double seconds) {
            }

            @Override
            public void onTime(double seconds) {
                listener.onProcessUpdated(cmd, seconds);
            }

            @Override
            public boolean stopRequested() {
                // Each poll overwrites the flag, so the result reflects the listener's last answer
                // before ffmpeg returned.
                stopped[0] = listener.wantToStop(cmd);
                return stopped[0];
            }
        });
        // Both conditions are needed: a run stopped on request may still exit with 0, and it still
        // yields false, with the message "ffmpeg exit 0".
        boolean ok = rc == 0 && !stopped[0];
        listener.onProcessEnd(cmd, ok, ok ? "" : "ffmpeg exit " + rc);
        return ok;
    }

    /**
     * runCommand, run and executeWithProgress are aliases with identical behaviour.
     */
    public static boolean runCommand(String command, OnProcessingListener listener) {
        return execute(command, listener);
    }

    public static boolean run(String command, OnProcessingListener listener) {
        return execute(command, listener);
    }

    public static boolean executeWithProgress(String command, OnProcessingListener listener) {
        return execute(command, listener);
    }

    /**
     * Plays a script on the screen's player. Runs on the screen's player thread and returns when
     * playback stops.
     */
    public static void play(String script, SDLActivity activity) {
        List<String> args = splitArgs(ScriptEncoder.decode(script));
        // The screen receives player callbacks only when it implements OnPlayerCallback; otherwise
        // null is passed.
        long h = fpl.nw(args, activity instanceof OnPlayerCallback ? (OnPlayerCallback) activity : null);
        // The handle is published before run, so commands sent during playback reach this player.
        player = h;
        activity.setPlayer(h);
        // Blocks until playback stops, and the handle stays in the field afterwards.
        fpl.run(h);
    }

    /**
     * These overloads taking an SDLActivity all just call play. They differ from the
     * OnProcessingListener overload of execute, which runs a command.
     */
    public static void execute(String script, SDLActivity activity) {
        play(script, activity);
    }

    public static void executeAsync(String script, SDLActivity activity) {
        play(script, activity);
    }

    public static void executeForPlayer(String script, SDLActivity activity) {
        play(script, activity);
    }

    public static void executePreview(String script, SDLActivity activity) {
        play(script, activity);
    }

    public static void executePlay(String script, SDLActivity activity) {
        play(script, activity);
    }

    public static void runScript(String script, SDLActivity activity) {
        play(script, activity);
    }

    /**
     * Player commands: 1 pause/resume, 2 mute/unmute, 14 stop.
     */
    public static void sendCommand(Context app, int command) {
        // Reading the field once keeps one handle for the whole command, even if play stores a new
        // one meanwhile.
        long h = player;
        // Toggles read the player's current state first, so two quick toggles return it to where
        // it was.
        if (command == CMD_TOGGLE_PAUSE) {
            fpl.szt(h, !fpl.isPaused(h));
        } else if (command == CMD_TOGGLE_MUTE) {
            fpl.smt(h, !fpl.isMuted(h));
        } else if (command == CMD_STOP) {
            fpl.st(h);
        }
    }

    /**
     * Player commands with a value: 12 seek to seconds, 16 seek by seconds, 17 volume 0..1.
     */
    public static void sendCommandValue(Context app, int command, double value) {
        long h = player;
        if (command == CMD_SEEK) {
            fpl.sk(h, value);
        } else if (command == CMD_SEEK_BY) {
            // Relative seek from the current position: at 30 seconds, a value of -10 seeks to 20
            // seconds. No clamping happens here.
            fpl.sk(h, fpl.pos(h) + value);
        } else if (command == CMD_VOLUME) {
            fpl.svl(h, value);
        }
    }

    /**
     * Splits an argument string as a shell does: blanks separate, single and double quotes group,
     * a backslash escapes the next character outside single quotes. A leading "ffmpeg" is dropped.
     */
    public static List<String> splitArgs(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean inArg = false;
        // 0 while outside quotes, otherwise the opening quote character.
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            // Inside single quotes every character is literal, backslashes included.
            if (quote == '\'') {
                if (c == '\'') quote = 0;
                else cur.append(c);
            } else if (quote == '"') {
                // Inside double quotes a backslash escapes only a double quote, backslash, dollar
                // or backtick; before any other character it stays as text.
                if (c == '"') quote = 0;
                else if (c == '\\' && i + 1 < command.length() && "\"\\$`".indexOf(command.charAt(i + 1)) >= 0) cur.append(command.charAt(++i));
                else cur.append(c);
            } else if (c == '\'' || c == '"') {
                quote = c;
                // Setting inArg on the quote itself makes '' or "" produce an empty argument.
                inArg = true;
            } else if (c == '\\' && i + 1 < command.length()) {
                cur.append(command.charAt(++i));
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(cur.toString());
                    cur.setLength(0);
                    inArg = false;
                }
            } else {
                cur.append(c);
                inArg = true;
            }
        }
        // An unclosed quote raises no error, and the text gathered so far becomes the last
        // argument.
        if (inArg) {
            args.add(cur.toString());
        }
        // Example: 'ffmpeg -i "a b.mp4" out.mp4' becomes [-i, a b.mp4, out.mp4], and a leading
        // "bin/ffmpeg" is dropped the same way.
        if (!args.isEmpty() && (args.get(0).equals("ffmpeg") || args.get(0).endsWith("/ffmpeg"))) {
            args.remove(0);
        }
        return args;
    }
}
