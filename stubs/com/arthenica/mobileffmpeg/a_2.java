package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for mobile-ffmpeg's one-string execute (obfuscated to a_2.a): it splits the command
 * as mobile-ffmpeg does and runs it through {@link FFmpeg#execute(String[])}.
 */
public class a_2 {
    private a_2() {
    }

    public static int a(String command) {
        return FFmpeg.execute(split(command));
    }

    /**
     * Splits on spaces. '…' and "…" keep their spaces and lose their quotes (a quote of the other
     * kind inside is kept), and a quote right after a backslash is a plain character; the
     * backslash stays.
     */
    private static String[] split(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder argument = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (c == ' ' && quote == 0) {
                if (argument.length() > 0) {
                    arguments.add(argument.toString());
                    argument.setLength(0);
                }
            } else if ((c == '\'' || c == '"') && !escaped && (quote == 0 || quote == c)) {
                quote = quote == 0 ? c : 0;
            } else {
                argument.append(c);
            }
        }
        if (argument.length() > 0) {
            arguments.add(argument.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
