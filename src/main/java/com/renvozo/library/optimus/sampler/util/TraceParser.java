package com.renvozo.library.optimus.sampler.util;

import com.renvozo.library.optimus.sampler.element.AnrInfo;
import com.renvozo.library.optimus.sampler.element.ThreadInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an ANR trace file (blocks from "----- pid N at yyyy-MM-dd HH:mm:ss -----" to
 * "----- end N -----", each with a "Cmd line:" naming the process, then one paragraph per thread
 * starting with its quoted name). Returns null when the file can't be read or holds no block.
 */
public final class TraceParser {
    private static final Pattern BLOCK_START = Pattern.compile("^----- pid (\\d+) at (\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}) -----$");
    private static final Pattern BLOCK_END = Pattern.compile("^----- end (\\d+) -----$");
    private static final Pattern THREAD_HEAD = Pattern.compile("^\"(.*)\".*\\btid=(\\d+)\\b.*$");

    private TraceParser() {
    }

    /**
     * The first block of the file. With withThreads, its thread stacks are read too.
     */
    public static AnrInfo parse(String path, boolean withThreads) {
        return parse(null, path, withThreads);
    }

    /**
     * The first block of the given process (any process when null).
     */
    public static AnrInfo parse(String processName, String path, boolean withThreads) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            AnrInfo info = null;
            Map<String, ThreadInfo> threads = null;
            String threadName = null;
            String threadId = null;
            String threadHead = null;
            StringBuilder stack = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (info == null) {
                    Matcher start = BLOCK_START.matcher(line);
                    if (start.matches()) {
                        info = new AnrInfo();
                        info.setPid(Long.parseLong(start.group(1)));
                        info.setCrashTime(parseTime(start.group(2)));
                        threads = new LinkedHashMap<>();
                    }
                    continue;
                }
                if (BLOCK_END.matcher(line).matches()) {
                    if (processName == null || processName.equals(info.getProcessName())) {
                        putThread(threads, threadName, threadId, threadHead, stack);
                        if (withThreads) {
                            info.setThreadTraces(threads);
                        }
                        return info;
                    }
                    // another process: look for the next block
                    info = null;
                    threadName = null;
                    continue;
                }
                if (line.startsWith("Cmd line:")) {
                    info.setProcessName(line.substring("Cmd line:".length()).trim());
                    continue;
                }
                Matcher head = THREAD_HEAD.matcher(line);
                if (head.matches()) {
                    putThread(threads, threadName, threadId, threadHead, stack);
                    threadName = head.group(1);
                    threadId = head.group(2);
                    threadHead = line;
                    stack = new StringBuilder();
                } else if (threadName != null && !line.isEmpty()) {
                    stack.append(line.trim()).append("\r\n");
                }
            }
            return null;
        } catch (IOException e) {
            Logger.logException("TraceParser", e);
            return null;
        }
    }

    private static void putThread(Map<String, ThreadInfo> threads, String name, String id, String head, StringBuilder stack) {
        if (name != null) {
            threads.put(name, new ThreadInfo(name, id, head, stack.toString()));
        }
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
