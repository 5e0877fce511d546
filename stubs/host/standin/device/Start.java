// The start command (a stand-in for the phone's launcher; see Device): runs the program once under
// Robolectric. Options: --fresh (new storage and server state), --no-sim (no SIM card),
// --device DIR (where storage and server state are kept; default .device).
package standin.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--fresh")) {
                System.setProperty("standin.fresh", "true");
            } else if (args[i].equals("--no-sim")) {
                System.setProperty("standin.nosim", "true");
            } else if (args[i].equals("--device") && i + 1 < args.length) {
                System.setProperty("standin.device", args[++i]);
            } else {
                System.out.println("usage: start.sh [--fresh] [--no-sim] [--device DIR]");
                System.out.println("lines: <Function method> <args...> | screen | type <id> <text> | tap <id>[#n] | drag <id> <dx> <dy>");
                System.out.println("       back | link <url> | network off|on | pause | resume | picture <png-file> | wait <seconds> | quit");
                System.exit(2);
            }
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
