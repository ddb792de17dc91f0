/*
 * Checks the tools window's playback controls while scanmap3d.run and its threads run as they do
 * in the program. Before each test, five alerts are loaded in one transaction and speed, delay and
 * interval are shortened. run is started only once for the whole class, after a first next,
 * because it waits for a first play or step. Clear All then rebuilds the view from the database
 * and Reset returns to the start. After each test, isrunning is cleared and the timings are put
 * back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tools window's playback, with scanmap3d.run and its threads going as in the program. */
class playback_test {

    scanmap3d program;
    /**
     * Static, so it stays true across the new instance JUnit creates for each test.
     */
    static boolean played;

    @BeforeEach
    void alerts() throws Exception {
        program = test_program.start();
        scanmap3d.speed = 300;
        scanmap3d.delay = 300;
        scanmap3d.interval = 200;
        // run polls the alert count while it plays: reloading in one transaction lets it see
        // the old alerts or the new ones, never half of them
        test_program.db.setAutoCommit(false);
        test_program.conversations();
        test_program.alert(5, "2013-05-14 09:03:00", 2, "10.1.0.30", "192.168.2.20", 84, 1, 0, 0, 8);
        test_program.db.setAutoCommit(true);
        // Emptied so that the size waited for below comes from the reload that Clear All starts.
        program.packet_list.clear();
        if (!played) {
            // run waits for the first play or step before it starts its loop and the players
            test_program.rebuild();
            test_program.run();
            test_program.click(test_program.button("next"));
            // The first next draws alert 1, which leaves packet_num at 1 and one packet on screen.
            assertTrue(test_program.waitFor(2000, () -> program.packet_num == 1 && packets() == 1));
            assertEquals("2013-05-14 09:00:00.0", scanmap3d.my_tool_window.packetTime.getText());
            played = true;
        }
        test_program.click(test_program.button("Clear All"));
        // The reload is done when it shows five alerts on three links.
        assertTrue(test_program.waitFor(5000, () -> netview.links_vector.size() == 3 && program.packet_list.size() == 5));
        test_program.click(test_program.button("Reset"));
    }

    @AfterEach
    void default_timing() {
        program.isrunning = false;
        scanmap3d.speed = 1000;
        scanmap3d.delay = 20000;
        scanmap3d.interval = 500;
    }

    String count() {
        return scanmap3d.my_tool_window.packetNumber.getText();
    }

    static int packets() {
        return netview.packet_switch.numChildren();
    }

    @Test
    void play_stop_next_and_reset() throws Exception {
        // After Reset the counter reads "1 of 5", while packet_num is 0.
        assertEquals("1 of 5", count());
        test_program.click(test_program.button("play"));
        assertTrue(test_program.waitFor(2000, () -> program.packet_num >= 2));
        test_program.click(test_program.button("Stop"));
        // 400 ms, longer than the 200 ms interval, lets any step already under way finish before
        // the state is read.
        Thread.sleep(400);
        int stopped_at = program.packet_num;
        assertEquals(stopped_at + " of 5", count());
        // The time label shows the alert at index packet_num - 1, the one on screen.
        assertEquals(program.packet_list.get(stopped_at - 1).timestamp.toString(),
                scanmap3d.my_tool_window.packetTime.getText());
        Thread.sleep(400);
        // Nothing advances after Stop.
        assertEquals(stopped_at, program.packet_num);

        test_program.click(test_program.button("next"));
        assertTrue(test_program.waitFor(1000, () -> program.packet_num == stopped_at + 1));
        // One next advances exactly one alert, then stops again.
        Thread.sleep(400);
        assertEquals(stopped_at + 1, program.packet_num);
        test_program.click(test_program.button("Reset"));
        assertEquals(0, program.packet_num);
        assertEquals("1 of 5", count());
    }

    String step(String button) throws Exception {
        test_program.click(test_program.button(button));
        // donext going back to false marks the step as handled.
        assertTrue(test_program.waitFor(1000, () -> !program.donext));
        return scanmap3d.my_tool_window.packetTime.getText();
    }

    @Test
    void previous_shows_the_packet_before_the_one_on_screen_and_at_the_start_the_first() throws Exception {
        step("next");
        step("next");
        // The third alert is at 09:01:00; previous gives the second at 09:00:01, then the first,
        // and at the start previous stays on the first with packet_num 1.
        assertEquals("2013-05-14 09:01:00.0", step("next"));
        assertEquals("2013-05-14 09:00:01.0", step("previous"));
        assertEquals("2013-05-14 09:00:00.0", step("previous"));
        assertEquals("2013-05-14 09:00:00.0", step("previous"));
        assertEquals(1, program.packet_num);
    }

    @Test
    void play_steps_over_a_missing_packet() throws Exception {
        // With index 1 set to null, play must still reach the third alert at 09:01:00.
        program.packet_list.set(1, null);
        test_program.click(test_program.button("play"));
        assertTrue(test_program.waitFor(2000, () -> scanmap3d.my_tool_window.packetTime.getText().equals("2013-05-14 09:01:00.0")));
    }

    static Vector3d where(animpacket3d packet) {
        Transform3D place = new Transform3D();
        ((TransformGroup) packet.getChild(0)).getTransform(place);
        Vector3d at = new Vector3d();
        place.get(at);
        return at;
    }

    @Test
    void pause_freezes_the_packets_in_flight_and_the_playback_and_again_resumes_both() throws Exception {
        // A 4000 ms trip keeps the packet in flight when Pause is pressed.
        scanmap3d.speed = 4000;
        scanmap3d.interval = 300;
        test_program.click(test_program.button("play"));
        assertTrue(test_program.waitFor(2000, () -> program.packet_num >= 1));
        animpacket3d packet = (animpacket3d) ((BranchGroup) netview.packet_switch.getChild(0)).getChild(0);
        Thread.sleep(200);
        test_program.click(test_program.button("Pause"));
        // After the 400 ms settle, 600 ms more must change neither packet_num nor the packet's
        // position.
        Thread.sleep(400);
        int paused_at = program.packet_num;
        Vector3d frozen = where(packet);
        Thread.sleep(600);
        assertEquals(paused_at, program.packet_num);
        assertEquals(frozen, where(packet));
        assertTrue(packet.animAlpha.isPaused());

        // A second press of Pause resumes both the playback and the packet's Alpha.
        test_program.click(test_program.button("Pause"));
        assertTrue(test_program.waitFor(1000, () -> program.packet_num > paused_at));
        assertFalse(packet.animAlpha.isPaused());
        assertTrue(test_program.waitFor(1000, () -> !where(packet).equals(frozen)));
    }

    @Test
    void alerts_that_the_sensor_adds_while_playing_are_loaded_and_shown() throws Exception {
        test_program.click(test_program.button("play"));
        assertTrue(test_program.waitFor(2000, () -> program.packet_num >= 3));
        // One transaction, as in the setup, so run's polling sees either 5 alerts or 6.
        test_program.db.setAutoCommit(false);
        test_program.alert(6, "2013-05-14 09:04:00", 3, "192.168.1.1", "10.2.3.4", 84, 1, 0, 0, 0);
        test_program.db.setAutoCommit(true);
        assertTrue(test_program.waitFor(4000, () -> program.packet_count == 6 && netview.links_vector.size() == 4));
        assertEquals("192.168.1.1", program.packet_list.get(5).src_ip);
        assertEquals(1, netview.network_gateway.host_switch.numChildren());
        assertTrue(test_program.waitFor(2000, () -> count().endsWith(" of 6")));
    }

    @Test
    void clear_all_empties_the_view_and_builds_it_again_from_the_database() throws Exception {
        test_program.click(test_program.button("play"));
        assertTrue(test_program.waitFor(2000, () -> program.packet_num >= 2));
        // A selected host shows that Clear All empties the selection; it also stops playback,
        // rebuilds three links with two outside hosts and puts packet_num back to 0.
        netview.selected_hosts.add("192.168.1.10");
        test_program.click(test_program.button("Clear All"));
        assertTrue(netview.selected_hosts.isEmpty());
        assertFalse(program.isrunning);
        assertTrue(test_program.waitFor(4000, () -> netview.links_vector.size() == 3));
        assertEquals(2, netview.network_outside.host_switch.numChildren());
        assertEquals(0, program.packet_num);
    }

    @Test
    void filtering_reloads_only_the_matching_alerts_and_unticked_all_of_them() throws Exception {
        // "=1" keeps only the two ICMP alerts, which make one link and leave no outside host.
        scanmap3d.dbfilter.protocol = "=1";
        try {
            test_program.click(test_program.button("filtering"));
            assertTrue(test_program.waitFor(4000, () -> program.packet_list.size() == 2 && netview.links_vector.size() == 1));
            assertTrue(count().endsWith(" of 2"));
            assertEquals(0, netview.network_outside.host_switch.numChildren());
            test_program.click(test_program.button("filtering"));
            assertTrue(test_program.waitFor(4000, () -> program.packet_list.size() == 5 && netview.links_vector.size() == 3));
        } finally {
            // dbfilter is shared, so the protocol is put back even if an assertion fails.
            scanmap3d.dbfilter.protocol = "any";
        }
    }

    @Test
    void dnslookup_names_the_hosts_that_have_a_name() throws Exception {
        host3d local = test_program.host("127.0.0.1");
        TransformGroup sphere_group = (TransformGroup) local.getChild(0);
        // The test expects three children before the lookup and a fourth once the host is named,
        // allowing up to 20000 ms; the finally press switches the lookup off again.
        assertEquals(3, sphere_group.numChildren());
        test_program.click(test_program.button("dnslookup"));
        try {
            assertTrue(test_program.waitFor(20000, () -> sphere_group.numChildren() == 4));
            assertEquals("localhost", local.hostname);
        } finally {
            test_program.click(test_program.button("dnslookup"));
        }
    }
}
