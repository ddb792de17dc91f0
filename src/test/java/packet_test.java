/*
 * Checks an animpacket3d as netview draws it: it starts at its source host's sphere, reaches the
 * destination within scanmap3d.speed ms, and removeStalePackets takes it away only once the delay
 * has also passed. speed and delay are static, so each test sets them and default_timing puts them
 * back to 1000 and 20000.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JSlider;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A drawn packet travels from its source to its destination, waits, and is taken away. */
class packet_test {

    scanmap3d program;
    Vector3d source;
    Vector3d destination;

    @BeforeEach
    void network() throws Exception {
        test_program.conversations();
        program = test_program.rebuild();
        source = test_program.sphere(test_program.host("64.40.1.5"));
        destination = test_program.sphere(test_program.host("192.168.1.10"));
    }

    @AfterEach
    void default_timing() {
        scanmap3d.speed = 1000;
        scanmap3d.delay = 20000;
    }

    /** Draws the alert as play_packets does; the packet, and when it was drawn. */
    animpacket3d draw() {
        program.view3d.drawPacket(program.packet_list.get(0));
        // The packet just drawn is the last child of packet_switch, wrapped in its own
        // BranchGroup.
        return (animpacket3d) ((BranchGroup) netview.packet_switch.getChild(netview.packet_switch.numChildren() - 1)).getChild(0);
    }

    static double distance(animpacket3d packet, Vector3d to) {
        Transform3D place = new Transform3D();
        ((TransformGroup) packet.getChild(0)).getTransform(place);
        Vector3d at = new Vector3d();
        place.get(at);
        at.sub(to);
        return at.length();
    }

    @Test
    void a_packet_arrives_in_the_set_duration_and_is_removed_once_its_delay_is_over() throws Exception {
        scanmap3d.speed = 2000;
        scanmap3d.delay = 1000;
        long drawn = System.currentTimeMillis();
        animpacket3d packet = draw();
        assertEquals(1, netview.packet_switch.numChildren());
        double trip = distance(packet, destination);
        assertEquals(0, distance(packet, source), 1e-4);
        // Sleeps until half of the 2000 ms trip has passed, counted from before draw.
        Thread.sleep(1000 - (System.currentTimeMillis() - drawn));
        // Halfway along a straight path, each distance is about half the trip; 0.3 leaves room for
        // timing slack.
        assertTrue(distance(packet, source) > trip * 0.3 && distance(packet, destination) > trip * 0.3);
        assertTrue(test_program.waitFor(1300, () -> distance(packet, destination) < 1e-3));
        // Arrival cannot come before the 2000 ms trip, allowing 100 ms of slack.
        assertTrue(System.currentTimeMillis() - drawn > 1900);
        program.view3d.removeStalePackets();
        // The packet has arrived but is still within its 1000 ms delay, so it stays.
        assertEquals(1, netview.packet_switch.numChildren());
        // The Alpha finishes after speed plus delay, 3000 ms after drawing.
        assertTrue(test_program.waitFor(1500, () -> packet.animAlpha.finished()));
        program.view3d.removeStalePackets();
        assertEquals(0, netview.packet_switch.numChildren());
    }

    @Test
    void the_duration_slider_gives_a_packet_in_flight_the_new_duration_on_release() throws Exception {
        scanmap3d.speed = 10000;
        animpacket3d packet = draw();
        Thread.sleep(300);
        JSlider duration = test_program.find(scanmap3d.my_tool_window, JSlider.class, s -> s.getMinimum() == 10);
        // The trip is cut from 10000 to 600 ms. Arriving within 1000 ms shows that the new
        // duration reached the packet already in flight.
        duration.setValue(600);
        test_program.click(duration);
        assertEquals(duration.getValue(), scanmap3d.speed);
        assertTrue(test_program.waitFor(1000, () -> distance(packet, destination) < 1e-3));
    }
}
