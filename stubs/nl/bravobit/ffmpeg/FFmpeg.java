// Stand-in for the FFmpeg wrapper, which no registry serves. It hands the arguments on to the
// machine's ffmpeg binary and calls back on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs the ffmpeg found on the machine's PATH, not a binary bundled with the app as the real
 * wrapper does, and posts each output line and the final result to the main thread.
 */
public class FFmpeg {
    private static final FFmpeg instance = new FFmpeg();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored in this stub, unlike the real wrapper, which uses it to locate its
     * binary.
     */
    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    /** True when an ffmpeg binary runs on this machine. */
    public boolean isSupported() {
        try {
            return new ProcessBuilder("ffmpeg", "-version").start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        handler.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                String[] command = new String[cmd.length + 1];
                command[0] = "ffmpeg";
                System.arraycopy(cmd, 0, command, 1, cmd.length);
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    String progress = line;
                    mainHandler.post(() -> handler.onProgress(progress));
                }
                exitCode = process.waitFor();
            } catch (Exception e) {
                output.append(e);
                exitCode = -1;
            }
            String message = output.toString();
            boolean success = exitCode == 0;
            mainHandler.post(() -> {
                if (success) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }).start();
    }
}
