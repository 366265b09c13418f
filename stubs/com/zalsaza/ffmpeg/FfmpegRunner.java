package com.zalsaza.ffmpeg;

import com.zalsaza.toolbox.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's bundled ffmpeg (a native library that no registry serves): each
 * command line runs on the system's ffmpeg program (Debian's ffmpeg package), its words split as
 * a shell splits quoted words. Where that program is missing, the command fails.
 */
public class FfmpegRunner {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    /** Told how far a command has got, from 0 to 1. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    public boolean executeCmd(String cmd) {
        return executeCmd(cmd, null);
    }

    /**
     * Runs the command and waits for it; progress is the time ffmpeg has written against the
     * first input's duration.
     */
    public boolean executeCmd(String cmd, ProgressListener listener) {
        return execute(split(cmd), listener);
    }

    /** As executeCmd, with the command's words given one by one. */
    public boolean execute(List<String> args, ProgressListener listener) {
        String cmd = String.join(" ", args);
        if (args.isEmpty() || !"ffmpeg".equals(args.get(0))) {
            Logger.error("FfmpegRunner", "not an ffmpeg command, not run: " + cmd);
            return false;
        }
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            double duration = 0;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher length = DURATION.matcher(line);
                Matcher time = TIME.matcher(line);
                if (duration == 0 && length.find()) {
                    duration = seconds(length);
                } else if (listener != null && duration > 0 && time.find()) {
                    listener.onProgress((float) Math.min(1, seconds(time) / duration));
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                Logger.error("FfmpegRunner", "ffmpeg exited with " + code + ": " + cmd);
            }
            return code == 0;
        } catch (IOException e) {
            Logger.error("FfmpegRunner", "ffmpeg could not run " + cmd + ": " + e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean extractAudio(String videoPath, String audioPath, double startSeconds, Double durationSeconds) {
        return executeCmd("ffmpeg -y -i \"" + videoPath + "\" -vn -ss " + startSeconds
                + (durationSeconds == null ? "" : " -t " + durationSeconds) + " \"" + audioPath + "\"");
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    /** Splits at blanks outside quotes; single or double quotes group a word and are dropped. */
    public static List<String> split(String cmd) {
        List<String> args = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : cmd.toCharArray()) {
            if (quote != 0 && c == quote) {
                quote = 0;
            } else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
                word = word == null ? new StringBuilder() : word;
            } else if (quote == 0 && Character.isWhitespace(c)) {
                if (word != null) {
                    args.add(word.toString());
                }
                word = null;
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(c);
            }
        }
        if (word != null) {
            args.add(word.toString());
        }
        return args;
    }
}
