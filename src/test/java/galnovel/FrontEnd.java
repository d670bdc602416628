package galnovel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** target/player on a copy of the built disc (target/disc) whose BDMV/JAR/data a test writes. */
class FrontEnd implements AutoCloseable {

    /** How long the xlet takes to start, and a title (about three seconds) to end, at most. */
    static final long START = 15000, TITLE = 8000;

    /**
     * A temporary copy of target/disc, so each test writes its own JAR/data; close deletes it.
     */
    private final Path disc;
    private final Process process;
    private final Writer in;
    private final BlockingQueue<String> out = new LinkedBlockingQueue<>();
    private int shots;

    /** The lines of JAR/data: menu type, title count, returnToMenu, loop, menu duration (µs). */
    static List<String> data(int type, int titles, boolean returnToMenu, boolean loop, long duration) {
        // Six header lines, then the names, a tag, one duration per title, a tag, the two flags, a
        // tag and the menu duration. Every title lasts 3000000 µs, which TITLE allows for.
        List<String> d = new ArrayList<>(Arrays.asList(Integer.toString(type), "tag", Integer.toString(titles), "tag", "Sample disc", "tag"));
        for (int i = 1; i <= titles; i++) d.add("Title " + i);
        d.add("tag");
        for (int i = 1; i <= titles; i++) d.add("3000000");
        d.addAll(Arrays.asList("tag", Boolean.toString(returnToMenu), Boolean.toString(loop), "tag", Long.toString(duration)));
        return d;
    }

    FrontEnd(List<String> data) throws IOException {
        disc = Files.createTempDirectory("disc");
        Path built = Paths.get("target", "disc");
        try (Stream<Path> files = Files.walk(built)) {
            // Files.walk gives a directory before its contents, so each directory exists before
            // its files are copied.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = disc.resolve(built.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        // StandardCharsets.UTF_16 writes a byte order mark and then big-endian text. Every line,
        // the last too, ends in a newline.
        Files.write(disc.resolve("BDMV/JAR/data"), (String.join("\n", data) + "\n").getBytes(StandardCharsets.UTF_16));
        ProcessBuilder pb = new ProcessBuilder(new File("target/player").getAbsolutePath(), disc.toString());
        // The player runs on the Java that runs the tests.
        pb.environment().put("JAVA_HOME", System.getProperty("java.home"));
        // Events come only on stdout. The log sits in the copy and is deleted with it.
        pb.redirectError(disc.resolve("player.log").toFile());
        process = pb.start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        // Draining stdout on its own thread keeps the player from blocking on a full pipe, and
        // lets await and events poll with a timeout.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) out.add(line);
            } catch (IOException e) {
                // the player has gone
            }
        });
        // A daemon, so a read still blocked never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends commands to the player, one a line. */
    void send(String... commands) throws IOException {
        for (String c : commands) in.write(c + "\n");
        in.flush();
    }

    /** Waits for a line that is the given event (such as "PLAYLIST 3"), skipping others. */
    void await(String event, long ms) throws InterruptedException {
        // One deadline covers every skipped line. Skipped lines are taken off the queue for good,
        // so events must be awaited in the order they come.
        long end = System.currentTimeMillis() + ms;
        for (String line; (line = out.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
            if (line.equals(event)) return;
        fail("no " + event + " within " + ms + " ms");
    }

    /** The events that start with the prefix, printed within the given time. */
    List<String> events(String prefix, long ms) throws InterruptedException {
        List<String> found = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        // Always waits the full time and takes every line, matching or not. Math.max keeps the
        // timeout from going below zero.
        for (String line; (line = out.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; )
            if (line.startsWith(prefix)) found.add(line);
        return found;
    }

    /** Waits a while, then captures the BD-J graphics. */
    BufferedImage shot(long waitMs) throws IOException, InterruptedException {
        String file = disc.resolve("shot" + shots++ + ".bmp").toString();
        send("wait " + waitMs, "shot " + file);
        await("SHOT " + file, waitMs + 5000);
        return ImageIO.read(new File(file));
    }

    /** Asserts the colour of a pixel, within a little for the JPEG placeholders. */
    static void assertColour(BufferedImage shot, int x, int y, int rgb) {
        int got = shot.getRGB(x, y);
        // Each of the three 8-bit channels may be off by at most 16, and alpha is ignored. For
        // example, 0xf010f0 passes for 0xff00ff, with channel gaps of 15, 16 and 15.
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(String.format("(%d,%d) is %06x, not %06x", x, y, got & 0xffffff, rgb),
                    Math.abs((got >> shift & 0xff) - (rgb >> shift & 0xff)) <= 16);
    }

    boolean running() {
        return process.isAlive();
    }

    @Override
    public void close() throws Exception {
        try {
            send("quit");
        } catch (IOException e) {
            // already gone
        }
        // First asks the player to quit, and kills it only if it is still running after 10 s.
        if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        try (Stream<Path> files = Files.walk(disc)) {
            // Reverse order deletes files before their directories, since File.delete cannot
            // remove a directory that is not empty.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
