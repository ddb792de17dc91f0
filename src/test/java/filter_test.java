/*
 * Checks the filter held in scanmap3d.dbfilter two ways: as database_link applies it when loading
 * alerts, and as filter_window's Apply checks and stores it. Every test starts from four alerts at
 * 9, 10, 11 and 12 o'clock. Because the filter object is shared, no_filter turns filtering off and
 * puts every field back to "any", AND and unset times after each test. The helpers load the
 * matching alerts as hours, press Apply while a second thread closes any message box, and reach
 * the window's private fields by reflection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Define Filter stores a filter, and database_link applies it while filtering is on. */
class filter_test {

    /**
     * This is the same object as scanmap3d.dbfilter, so any field set here is what database_link
     * applies, with no further call.
     */
    database_filter filter;

    @BeforeEach
    void alerts() throws Exception {
        test_program.start();
        test_program.clear();
        // The third argument is 1, 2, 3 and 1 across the four alerts, and the priority filter
        // below matches it.
        test_program.alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, 2);
        test_program.alert(2, "2013-05-14 10:00:00", 2, "192.168.1.10", "64.40.1.5", 60, 6, 22, 40000, 18);
        test_program.alert(3, "2013-05-14 11:00:00", 3, "10.1.0.30", "192.168.1.10", 84, 1, 0, 0, 8);
        test_program.alert(4, "2013-05-14 12:00:00", 1, "64.40.1.5", "10.2.3.4", 75, 17, 5353, 53, 0);
        filter = scanmap3d.dbfilter;
    }

    @AfterEach
    void no_filter() {
        scanmap3d.filterswitch = false;
        // no_filter is also called partway through a test to start a new case from an empty
        // filter.
        filter.src_ip = filter.dst_ip = filter.src_port = filter.dst_port = "any";
        filter.protocol = filter.priority = "any";
        filter.boolean_mod = "AND";
        filter.time_start = new Timestamp(0);
        filter.time_finish = new Timestamp(0);
    }

    /** The hours of the alerts that packetcount counts and addPackets loads. */
    static List<Integer> matching() {
        int count = scanmap3d.packetDatabase.packetcount();
        List<ip_packet> packets = new ArrayList<ip_packet>();
        scanmap3d.packetDatabase.addPackets(packets, 0, count);
        List<Integer> hours = new ArrayList<Integer>();
        for (ip_packet packet : packets)
            hours.add(packet.timestamp.toLocalDateTime().getHour());
        // packetcount and addPackets must both apply the filter, or this count and the loaded list
        // would differ.
        assertEquals(count, hours.size());
        return hours;
    }

    @Test
    void filtering_on_loads_only_the_matching_alerts_and_off_all_of_them() throws Exception {
        filter.src_ip = "64.40.1.5";
        filter.dst_ip = "192.168.1.10";
        // With filterswitch off, the stored addresses are ignored and all four alerts load.
        assertEquals(Arrays.asList(9, 10, 11, 12), matching());
        scanmap3d.filterswitch = true;
        assertEquals(Arrays.asList(9), matching());
        filter.boolean_mod = "OR";
        // OR takes either: 9:00 matches both, 11:00 the destination and 12:00 the source; 10:00
        // has them reversed and matches neither.
        assertEquals(Arrays.asList(9, 11, 12), matching());
        no_filter();
        scanmap3d.filterswitch = true;
        filter.protocol = "=17";
        assertEquals(Arrays.asList(12), matching());
        filter.protocol = "any";
        filter.priority = "<3";
        // The priorities are 1, 2, 3 and 1, so "<3" keeps 9, 10 and 12.
        assertEquals(Arrays.asList(9, 10, 12), matching());
        filter.priority = "any";
        filter.time_start = Timestamp.valueOf("2013-05-14 09:30:00");
        filter.time_finish = Timestamp.valueOf("2013-05-14 11:30:00");
        // A range from 09:30 to 11:30 keeps the 10:00 and 11:00 alerts.
        assertEquals(Arrays.asList(10, 11), matching());
        // a port filter on TCP alerts, while there is no UDP alert at all
        no_filter();
        scanmap3d.filterswitch = true;
        // After the clear, the one TCP alert is the only alert, and no UDP alert exists at all.
        test_program.clear();
        test_program.alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, 2);
        filter.dst_port = "=22";
        assertEquals(Arrays.asList(9), matching());
    }

    /** Presses Apply; the message it shows, if any, is closed and given back. */
    static String apply(filter_window window) throws Exception {
        // A one-element array lets the closer's lambda hand the message back.
        String[] message = {null};
        Thread closer = new Thread(() -> {
            try {
                // The closer polls for up to 2000 ms for a showing dialog; if Apply shows none,
                // message[0] stays null, and anything thrown in the closer is dropped.
                test_program.waitFor(2000, () -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing()) {
                            message[0] = (String) test_program.find((JDialog) w, JOptionPane.class, p -> true).getMessage();
                            ((JDialog) w).dispose();
                            return true;
                        }
                    return false;
                });
            } catch (Exception e) {
            }
        });
        closer.start();
        test_program.click(test_program.find(window, javax.swing.JButton.class, b -> b.getText().equals("Apply")));
        // Joining makes sure the closer has finished before message[0] is read.
        closer.join();
        return message[0];
    }

    static JTextArea field(filter_window window, String name) throws Exception {
        // getDeclaredField reaches private fields, but the name must match the declared field
        // exactly.
        java.lang.reflect.Field field = filter_window.class.getDeclaredField(name);
        field.setAccessible(true);
        return (JTextArea) field.get(window);
    }

    @SuppressWarnings("unchecked")
    static void select(filter_window window, String name, String item) throws Exception {
        java.lang.reflect.Field field = filter_window.class.getDeclaredField(name);
        field.setAccessible(true);
        ((JComboBox<String>) field.get(window)).setSelectedItem(item);
    }

    @Test
    void apply_stores_nothing_while_a_field_is_wrong() throws Exception {
        // Opens the window through the program's own button, then picks whichever filter_window is
        // showing.
        test_program.click(test_program.button("Define Filter"));
        filter_window window = (filter_window) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof filter_window && w.isShowing()).findFirst().get();
        field(window, "SrcIPText").setText("");
        field(window, "ProtocolText").setText("=6");
        // An empty source IP is rejected even though the protocol is valid, and the exact message
        // text is checked.
        assertEquals("Source IP Incorrect (eg. 1.1.1.1)", apply(window));
        field(window, "SrcIPText").setText("10.1.0.30");
        // "= 3" with a space is rejected.
        field(window, "PriorityText").setText("= 3");
        assertEquals("Priority Incorrect (eg. =3,!=3)", apply(window));
        // A rejected Apply stores nothing at all, not even the valid "=6" protocol.
        assertEquals("any", filter.src_ip);
        assertEquals("any", filter.protocol);
        // a start after the finish
        field(window, "PriorityText").setText("<=2");
        select(window, "year_s", "2013");
        select(window, "year_f", "2012");
        // A start year of 2013 against a finish year of 2012 is rejected.
        assertEquals("Start Time is after Finish Time", apply(window));
        assertEquals("any", filter.priority);
        // The window stays open after a rejection, while a successful Apply disposes of it.
        assertTrue(window.isDisplayable());
        window.dispose();
    }

    @Test
    void apply_stores_good_fields_and_null_years_keep_the_stored_times() throws Exception {
        filter.time_start = Timestamp.valueOf("2013-05-14 09:00:00");
        filter.time_finish = Timestamp.valueOf("2013-05-14 12:00:00");
        filter_window window = new filter_window();
        window.setVisible(true);
        field(window, "SrcIPText").setText("10.1.0.30");
        field(window, "ProtocolText").setText("=1");
        field(window, "PriorityText").setText(">1");
        select(window, "hostList", "OR");
        // Choosing "null" for both years leaves the stored start and finish times as they were.
        select(window, "year_s", "null");
        select(window, "year_f", "null");
        assertEquals(null, apply(window));
        assertFalse(window.isDisplayable());
        assertEquals("10.1.0.30", filter.src_ip);
        assertEquals("OR", filter.boolean_mod);
        assertEquals("=1", filter.protocol);
        assertEquals(">1", filter.priority);
        assertEquals(Timestamp.valueOf("2013-05-14 09:00:00"), filter.time_start);
        assertEquals(Timestamp.valueOf("2013-05-14 12:00:00"), filter.time_finish);

        // an equal start and finish is a range too
        window = new filter_window();
        window.setVisible(true);
        select(window, "year_f", "2013");
        // A finish of 2013 at hour 09 is accepted and stored as 09:00, the same as the stored
        // start.
        select(window, "hour_f", "09");
        assertEquals(null, apply(window));
        assertEquals(Timestamp.valueOf("2013-05-14 09:00:00"), filter.time_finish);
    }
}
