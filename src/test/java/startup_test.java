/*
 * Checks a full startup on the test database: four alerts are logged and the network is rebuilt
 * from them. The settings read must match the shipped scanmap3d.conf, the three windows must show,
 * and each address must land in its network. Hosts must gain the ports from their alerts, and a
 * reply must share its conversation's link.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class startup_test {

    @Test
    void reads_the_conf_opens_the_windows_and_builds_the_network() throws Exception {
        test_program.start();
        // start returns the running program when an earlier test already made it, so the alert
        // tables are emptied here to leave only the four alerts below.
        test_program.clear();
        // Protocol 6 is TCP, 1 ICMP and 17 UDP; alert 2 is alert 1's reply, with addresses and
        // ports swapped.
        test_program.alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, 2);
        test_program.alert(2, "2013-05-14 09:00:01", 1, "192.168.1.10", "64.40.1.5", 60, 6, 22, 40000, 18);
        test_program.alert(3, "2013-05-14 09:01:00", 2, "192.168.1.1", "192.168.2.20", 84, 1, 0, 0, 8);
        test_program.alert(4, "2013-05-14 09:02:00", 2, "10.1.0.30", "10.2.3.4", 75, 17, 5353, 53, 0);
        scanmap3d program = test_program.rebuild();

        String shipped = new String(Files.readAllBytes(Paths.get(System.getProperty("scanmap3d.root"), "scanmap3d.conf")));
        assertTrue(shipped.contains("insidenet1=" + scanmap3d.insidenet1));
        assertTrue(shipped.contains("gw4=" + scanmap3d.gw4));
        assertTrue(scanmap3d.sql_url.contains("_test?user="));
        assertTrue(program.isShowing() && scanmap3d.my_tool_window.isShowing() && program.view3d.c.isShowing());

        // the gateway before the inside ranges, the inside ranges in order, else outside
        assertSame(netview.network_gateway, program.view3d.getNetwork("192.168.1.1"));
        assertSame(netview.network_inside1, program.view3d.getNetwork("192.168.1.10"));
        assertSame(netview.network_inside2, program.view3d.getNetwork("192.168.2.20"));
        assertSame(netview.network_inside3, program.view3d.getNetwork("10.1.0.30"));
        assertSame(netview.network_inside4, program.view3d.getNetwork("10.2.3.4"));
        assertSame(netview.network_outside, program.view3d.getNetwork("64.40.1.5"));
        assertEquals(1, netview.network_gateway.host_switch.numChildren());
        assertEquals(1, netview.network_outside.host_switch.numChildren());

        assertTrue(test_program.host("64.40.1.5").isPort(40000));
        assertTrue(test_program.host("192.168.1.10").isPort(22));
        assertTrue(test_program.host("10.2.3.4").isPort(53));
        // the reply reuses its conversation's link
        assertEquals(3, netview.links_vector.size());
        assertEquals(3, netview.link_switch.numChildren());
        // Four alerts are loaded and none is played yet.
        assertEquals("0 of 4", scanmap3d.my_tool_window.packetNumber.getText());
    }
}
