import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.media.j3d.Canvas3D;
import javax.swing.AbstractButton;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Starts scanmap3d once for the test JVM, joined as its main joins it, on a database of the
 * tests' own: the shipped scanmap3d.conf, with "_test" after the database name, is written to
 * the working directory, where readConfigSettings reads it.
 */
class test_program {

    static scanmap3d program;
    static Connection db;
    static Thread run_thread;

    /**
     * Synchronized and memoised: every test class shares one program, one pair of windows and one
     * connection for the JVM. A later call returns the first program untouched.
     */
    static synchronized scanmap3d start() throws Exception {
        if (program != null)
            return program;
        Path shipped = Paths.get(System.getProperty("scanmap3d.root"));
        List<String> conf = new ArrayList<String>();
        // The first four settings, in file order, are used as database name, user, password and
        // host, as the connection below uses them. Blank lines and '#' lines don't count.
        String[] setting = new String[4];
        for (String line : Files.readAllLines(shipped.resolve("scanmap3d.conf"))) {
            if (!line.isEmpty() && line.charAt(0) != '#') {
                if (conf.size() < 4)
                    setting[conf.size()] = line.substring(line.indexOf('=') + 1).trim();
                if (conf.isEmpty())
                    line = line + "_test";
                conf.add(line);
            }
        }
        // The path is relative, so the file lands in the working directory, where the program
        // reads its conf.
        Files.write(Paths.get("scanmap3d.conf"), conf);
        db = DriverManager.getConnection("jdbc:mysql://" + setting[3] + "/" + setting[0] + "_test",
                setting[1], setting[2]);
        String schema = new String(Files.readAllBytes(shipped.resolve("src/main/resources/schema.sql")));
        Statement stmt = db.createStatement();
        // Comments are stripped first so that a ';' inside one cannot split a statement. The text
        // after the last ';' is blank and is skipped.
        for (String sql : schema.replaceAll("--[^\n]*", "").split(";"))
            if (!sql.trim().isEmpty())
                stmt.execute(sql);
        // Alert rows left from an earlier run are removed. MySQL's REPLACE lets the signatures be
        // written again without a duplicate-key failure.
        clear();
        stmt.execute("REPLACE INTO signature VALUES (1,'first signature',1,1),(2,'second signature',2,2),"
                + "(3,'third signature',3,3)");
        // The tools window takes the main window, so it is made second. build_network runs last,
        // once both windows are showing.
        program = new scanmap3d();
        program.setLocation(0, 0);
        program.setVisible(true);
        scanmap3d.my_tool_window = new tools_window(program);
        scanmap3d.my_tool_window.setLocation(0, 600);
        scanmap3d.my_tool_window.setVisible(true);
        program.build_network();
        return program;
    }

    /** Empties the alert tables, all but the signatures. */
    static void clear() throws Exception {
        for (String table : new String[] {"event", "iphdr", "tcphdr", "udphdr", "icmphdr"})
            db.createStatement().execute("DELETE FROM " + table);
    }

    /**
     * Logs one alert as the sensor does; for TCP "detail" is tcp_flags, for ICMP icmp_type.
     */
    static void alert(int cid, String time, int signature, String src, String dst, int size,
            int protocol, int sport, int dport, int detail) throws Exception {
        // Sensor id 1 plus cid keys the alert, and each header row repeats both.
        insert("INSERT INTO event VALUES (1,?,?,?)", cid, signature, Timestamp.valueOf(time));
        insert("INSERT INTO iphdr VALUES (1,?,INET_ATON(?),INET_ATON(?),?,?)", cid, src, dst, size, protocol);
        // Only TCP (6), UDP (17) and ICMP (1) get a header row. Any other protocol gets only event
        // and iphdr.
        if (protocol == 6)
            insert("INSERT INTO tcphdr VALUES (1,?,?,?,?)", cid, sport, dport, detail);
        if (protocol == 17)
            insert("INSERT INTO udphdr VALUES (1,?,?,?)", cid, sport, dport);
        if (protocol == 1)
            insert("INSERT INTO icmphdr VALUES (1,?,?)", cid, detail);
    }

    /** Four conversations: TCP and its reply, ICMP without ports, and UDP from 127.0.0.1. */
    static void conversations() throws Exception {
        start();
        clear();
        alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, 2);
        alert(2, "2013-05-14 09:00:01", 2, "192.168.1.10", "64.40.1.5", 60, 6, 22, 40000, 18);
        alert(3, "2013-05-14 09:01:00", 3, "10.1.0.30", "192.168.2.20", 84, 1, 0, 0, 8);
        alert(4, "2013-05-14 09:02:00", 1, "127.0.0.1", "10.2.3.4", 75, 17, 6000, 161, 0);
    }

    private static void insert(String sql, Object... values) throws Exception {
        PreparedStatement stmt = db.prepareStatement(sql);
        // JDBC parameters are numbered from 1.
        for (int i = 0; i < values.length; i++)
            stmt.setObject(i + 1, values[i]);
        stmt.execute();
    }

    /** Starts the program with the alerts in the database, as Clear All and filtering do. */
    static scanmap3d rebuild() throws Exception {
        start();
        // This is the same sequence as Clear All: stop the run flag, reset the counter, and empty
        // the view and the list. build_network then reads the alerts in again.
        program.isrunning = false;
        program.packet_num = 0;
        program.view3d.clearAll();
        program.packet_list.clear();
        program.build_network();
        return program;
    }

    /** Runs scanmap3d.run as main does after build_network; it waits for play. */
    static synchronized void run() {
        if (run_thread == null) {
            // One daemon thread, started at most once, so a run still waiting for play never keeps
            // the JVM alive after the tests.
            run_thread = new Thread(program::run);
            run_thread.setDaemon(true);
            run_thread.start();
        }
    }

    /** The tools window's button or checkbox with this text. */
    static AbstractButton button(String text) {
        return find(scanmap3d.my_tool_window, AbstractButton.class, b -> b.getText().equals(text));
    }

    /** The first component of a window that is of the type and passes the test. */
    static <T> T find(Container window, Class<T> type, Predicate<T> test) {
        // A breadth-first walk. Children are appended to the list while it is walked, so it is
        // indexed; an iterator would throw ConcurrentModificationException.
        List<Component> found = new ArrayList<Component>(Arrays.asList(window.getComponents()));
        for (int i = 0; i < found.size(); i++) {
            Component c = found.get(i);
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container)
                found.addAll(Arrays.asList(((Container) c).getComponents()));
        }
        // The test fails here, naming the type that no component matched.
        throw new AssertionError("no such " + type.getSimpleName());
    }

    static host3d host(String ip) {
        return program.view3d.getNetwork(ip).getHost(ip);
    }

    /** The host's sphere in the frame of the networks, links and packets. */
    static Vector3d sphere(host3d host) {
        Transform3D place = new Transform3D();
        Transform3D lift = new Transform3D();
        host.getTransform(place);
        ((TransformGroup) host.getChild(0)).getTransform(lift);
        // The host's transform times its first child's, so the child's lift applies before the
        // host's placement.
        place.mul(lift);
        Vector3d position = new Vector3d();
        place.get(position);
        return position;
    }

    /** Where a point of the scene shows on the 3D canvas. */
    static Point pixel(Vector3d position) {
        Canvas3D canvas = program.view3d.c;
        Transform3D to_plate = new Transform3D();
        // Scene point to image plate, then image plate to canvas pixels, rounded to the nearest
        // pixel.
        canvas.getVworldToImagePlate(to_plate);
        Point3d point = new Point3d(position);
        to_plate.transform(point);
        Point2d pixel = new Point2d();
        canvas.getPixelLocationFromImagePlate(point, pixel);
        return new Point((int) Math.round(pixel.x), (int) Math.round(pixel.y));
    }

    /** A mouse click as AWT delivers it: pressed, released, clicked. */
    static void click(Component target, Point at, int button, int modifiers) throws Exception {
        // Only the press carries the button's down mask; by the release and the click the button
        // is up.
        int down = (button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK);
        // invokeAndWait returns only after the listeners have run on the event thread. All three
        // events share one timestamp.
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, modifiers | down, at.x, at.y, 1, false, button));
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, modifiers, at.x, at.y, 1, false, button));
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, now, modifiers, at.x, at.y, 1, false, button));
        });
    }

    static void click(Component target) throws Exception {
        // Left button, no modifiers, at the component's centre.
        click(target, new Point(target.getWidth() / 2, target.getHeight() / 2), MouseEvent.BUTTON1, 0);
    }

    /** Waits up to the given time for the condition; true if it came. */
    static boolean waitFor(long millis, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is tested at least once, even for 0 ms. It polls every 20 ms and gives
        // false only once the deadline has passed.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
        return true;
    }
}
