package com.example.vpn_client;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app: MainActivity under Robolectric, with the Dart side played from the command
 * line. Each argument is one call, "CHANNEL METHOD [ARGUMENT]" (an argument starting with @ is
 * read from that file); "--refuse" first makes the consent screen refuse. Prints each reply and
 * each status event as it comes.
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.calls", String.join("\n", args));
        Result result = new JUnitCore().run(App.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowTunBuilder.class)
    public static final class App {
        @Test
        public void run() throws Exception {
            DartSide dart = new DartSide(event -> System.out.println("event " + event));
            for (String call : System.getProperty("start.calls").split("\n")) {
                if (call.equals("--refuse")) {
                    dart.consent = false;
                    continue;
                }
                String[] words = call.trim().split("\\s+", 3);
                if (words.length < 2) continue;
                String argument = words.length < 3 ? null : words[2].startsWith("@") ? Files.readString(Path.of(words[2].substring(1))) : words[2];
                System.out.println(words[0] + " " + words[1] + " -> " + dart.call(words[0], words[1], argument));
            }
        }
    }
}
