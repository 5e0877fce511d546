// Part of the start command (see Device): the program's one run under Robolectric. It reads typed
// lines from standard input; while it waits, the device's time goes on as on a phone.
package standin.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Session {
    private static final String END = "\u0000end";

    @Test
    public void run() throws Exception {
        File dir = new File(System.getProperty("standin.device", ".device"));
        Device device = Device.boot(dir, Boolean.getBoolean("standin.fresh"), !Boolean.getBoolean("standin.nosim"));
        System.out.println("ready (device " + dir.getAbsolutePath() + ", server on port " + device.server().port() + ")");
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long last = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            long now = System.currentTimeMillis();
            device.pump(Math.max(1, now - last));
            last = now;
            if (line == null) {
                continue;
            }
            if (line == END) {
                break;
            }
            line = line.trim();
            if (line.equals("quit")) {
                break;
            }
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                String out = device.run(line);
                if (!out.isEmpty()) {
                    System.out.println(out.endsWith("\n") ? out.substring(0, out.length() - 1) : out);
                }
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
            }
            last = System.currentTimeMillis();
        }
        device.saveStorage();
        System.out.println("bye");
    }
}
