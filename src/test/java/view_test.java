/*
 * Drives the tools window and mouse clicks on the 3D canvas, and checks how the scene answers.
 * Before each test the shared program is rebuilt on four conversations, their packets are drawn,
 * and the test waits for picking to catch up. Clicks are aimed by projecting a host's sphere, cone
 * or port to a canvas pixel, and switch states are compared as bit sets of shown children. Each
 * test that toggles a tools window button clicks it again, since the window outlives the test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.BitSet;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.PositionPathInterpolator;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The view jobs of the tools window and the 3D canvas, on a network of four conversations. */
class view_test {

    scanmap3d program;
    host3d inside1;

    @BeforeEach
    void network() throws Exception {
        test_program.conversations();
        program = test_program.rebuild();
        for (ip_packet packet : program.packet_list)
            program.view3d.drawPacket(packet);
        inside1 = test_program.host("192.168.1.10");
        settle();
    }

    /** Changes to the scene reach picking a few frames later. */
    static void settle() throws Exception {
        Thread.sleep(300);
    }

    void click(host3d host, int button, int modifiers) throws Exception {
        // Aims at the centre of the host's sphere, the host's placement times its first child's
        // lift, projected to canvas pixels.
        test_program.click(program.view3d.c, test_program.pixel(test_program.sphere(host)), button, modifiers);
    }

    static BitSet shown(Switch s) {
        // CHILD_ALL becomes the bits 0 to numChildren-1, e.g. {0, 1, 2, 3} for four packets, so it
        // equals bits(0, 1, 2, 3); CHILD_NONE becomes the empty set.
        if (s.getWhichChild() == Switch.CHILD_ALL) {
            BitSet all = new BitSet();
            all.set(0, s.numChildren());
            return all;
        }
        return s.getWhichChild() == Switch.CHILD_NONE ? new BitSet() : s.getChildMask();
    }

    static BitSet bits(int... on) {
        BitSet set = new BitSet();
        for (int bit : on)
            set.set(bit);
        return set;
    }

    @Test
    void packets_and_links_checkboxes_hide_and_show_them() throws Exception {
        // Both checkboxes start ticked, so the first clicks hide everything and the second ones
        // show it all again.
        test_program.click(test_program.button("Packets"));
        test_program.click(test_program.button("Links"));
        assertEquals(Switch.CHILD_NONE, netview.packet_switch.getWhichChild());
        assertEquals(Switch.CHILD_NONE, netview.link_switch.getWhichChild());
        test_program.click(test_program.button("Packets"));
        test_program.click(test_program.button("Links"));
        assertEquals(Switch.CHILD_ALL, netview.packet_switch.getWhichChild());
        assertEquals(Switch.CHILD_ALL, netview.link_switch.getWhichChild());
    }

    @Test
    void by_host_shows_the_selected_hosts_their_partners_and_their_traffic() throws Exception {
        click(inside1, MouseEvent.BUTTON1, 0);
        test_program.click(test_program.button("byHost"));
        settle();
        // packets 0 and 1 and link 0 are the selected host's conversation
        assertEquals(bits(0, 1), shown(netview.packet_switch));
        assertEquals(bits(0), shown(netview.link_switch));
        // when the first packet's trip is over, the second's bit moves down with it
        ((animpacket3d) ((BranchGroup) netview.packet_switch.getChild(0)).getChild(0)).animAlpha.setStartTime(0);
        program.view3d.removeStalePackets();
        assertEquals(bits(0), shown(netview.packet_switch));
        // a hidden host takes no pick; its partner's link was hidden too
        host3d hidden = test_program.host("192.168.2.20");
        click(hidden, MouseEvent.BUTTON1, 0);
        assertFalse(hidden.selected);

        test_program.click(test_program.button("byHost"));
        settle();
        assertEquals(Switch.CHILD_ALL, netview.packet_switch.getWhichChild());
        click(hidden, MouseEvent.BUTTON1, 0);
        assertTrue(hidden.selected);
    }

    @Test
    void by_port_shows_the_traffic_on_selected_ports_and_on_selected_hosts_without_ports() throws Exception {
        // Port 161 is the UDP destination of packet 3; it is added straight to the list rather
        // than by clicking a port.
        netview.selected_ports.add("161");
        click(test_program.host("10.1.0.30"), MouseEvent.BUTTON1, 0); // selects it and adds "-1"
        test_program.click(test_program.button("byPort"));
        // Packet 2 passes for its selected host without ports and packet 3 for port 161; links 1
        // and 2 are their conversations, while the TCP pair and link 0 stay hidden.
        assertEquals(bits(2, 3), shown(netview.packet_switch));
        assertEquals(bits(1, 2), shown(netview.link_switch));
        test_program.click(test_program.button("byPort"));
        assertEquals(Switch.CHILD_ALL, netview.link_switch.getWhichChild());
    }

    @Test
    void expand_ports_lifts_every_host_over_its_ports_and_right_click_toggles_one() throws Exception {
        test_program.click(test_program.button("expandPorts"));
        for (String ip : new String[] {"64.40.1.5", "192.168.1.10", "10.1.0.30", "10.2.3.4"}) {
            host3d host = test_program.host(ip);
            assertTrue(host.expand_ports);
            // With n ports a host is lifted by 3 + 1.5n, e.g. 6 for two ports.
            assertEquals(3 + 1.5 * host.ports_list_length, host.getHostVector().z, 1e-6);
        }
        // the first packet now runs from port 40000 to port 22, both 2 over their hosts
        animpacket3d packet = (animpacket3d) ((BranchGroup) netview.packet_switch.getChild(0)).getChild(0);
        Point3f end = new Point3f();
        ((PositionPathInterpolator) packet.linearInterpolator).getPosition(1, end);
        Transform3D place = new Transform3D();
        inside1.getTransform(place);
        Vector3d host = new Vector3d();
        place.get(host);
        assertEquals(host.z + 2, end.z, 1e-4);

        // A right click toggles inside1's own expand_ports off; settle lets the scene catch up
        // before the packet path is read again.
        click(inside1, MouseEvent.BUTTON3, 0);
        settle();
        assertFalse(inside1.expand_ports);
        assertEquals(3, inside1.getHostVector().z, 1e-6);
        ((PositionPathInterpolator) packet.linearInterpolator).getPosition(1, end);
        // Without expanded ports the packet ends at the host's sphere, 3 over the host instead of
        // 2 over the port.
        assertEquals(host.z + 3, end.z, 1e-4);
        test_program.click(test_program.button("expandPorts"));
    }

    @Test
    void a_click_selects_a_host_or_a_port_and_another_deselects_it() throws Exception {
        click(inside1, MouseEvent.BUTTON1, 0);
        assertTrue(inside1.selected);
        assertEquals(Arrays.asList("192.168.1.10"), netview.selected_hosts);
        assertEquals(Arrays.asList("-1"), netview.selected_ports);
        click(inside1, MouseEvent.BUTTON1, 0);
        assertFalse(inside1.selected);
        assertTrue(netview.selected_hosts.isEmpty() && netview.selected_ports.isEmpty());

        // The right click expands inside1's ports so that port 22 has its own shape to click;
        // settle waits until it can be picked.
        click(inside1, MouseEvent.BUTTON3, 0);
        settle();
        Transform3D place = new Transform3D();
        Transform3D port = new Transform3D();
        inside1.getTransform(place);
        ((TransformGroup) inside1.getPort(22).getChild(0)).getTransform(port);
        // The port's place in the scene is the host's placement times the port's first child's
        // transform, just as sphere() lifts a host.
        place.mul(port);
        Vector3d position = new Vector3d();
        place.get(position);
        Point at = test_program.pixel(position);
        test_program.click(program.view3d.c, at, MouseEvent.BUTTON1, 0);
        assertTrue(inside1.getPort(22).selected);
        assertEquals(Arrays.asList("22"), netview.selected_ports);
        test_program.click(program.view3d.c, at, MouseEvent.BUTTON1, 0);
        assertFalse(inside1.getPort(22).selected);
        assertTrue(netview.selected_ports.isEmpty());
    }

    @Test
    void a_click_on_the_cone_shows_the_alerts_as_source_and_as_destination() throws Exception {
        // The cone sits at the host's own placement, below the lifted sphere, so projecting that
        // point hits it.
        Transform3D place = new Transform3D();
        inside1.getTransform(place);
        Vector3d cone = new Vector3d();
        place.get(cone);
        test_program.click(program.view3d.c, test_program.pixel(cone), MouseEvent.BUTTON1, 0);
        assertTrue(inside1.details);
        assertEquals(4, inside1.numChildren());
        test_program.click(program.view3d.c, test_program.pixel(cone), MouseEvent.BUTTON1, 0);
        assertFalse(inside1.details);
        assertEquals(3, inside1.numChildren());

        host_stats stats = new host_stats();
        scanmap3d.packetDatabase.getHostStats(inside1, stats);
        assertEquals(Arrays.asList("second signature"), stats.src_alerts);
        assertEquals(Arrays.asList("1"), stats.src_alert_counts);
        assertEquals(Arrays.asList("first signature"), stats.dst_alerts);

        // the panel is wide enough for its header and lines, however short the alert names
        stats = new host_stats();
        stats.add_src_stat("x", "1");
        host3d host = new host3d("10.9.9.9", program.textures, program, 1);
        host.detailsOn(stats);
        // detailsOn adds the panel as child 3; the first shape of its first group carries the
        // texture whose width is measured.
        Group panel = (Group) ((Group) host.getChild(3)).getChild(0);
        int width = ((Shape3D) panel.getChild(0)).getAppearance().getTexture().getWidth();
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics()
                .getFontMetrics(new Font("Arial", Font.PLAIN, 10));
        // The width must cover the header as drawn in 10-point plain Arial plus 20 pixels, e.g. at
        // least 220 if the header measures 200.
        assertTrue(width >= 20 + metrics.stringWidth("Alerts as Source               Count:"));
    }

    @Test
    void a_shift_click_centres_the_orbit_on_the_host() throws Exception {
        click(inside1, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
        assertFalse(inside1.selected);
        Point3d centre = new Point3d();
        program.view3d.sorbit.getRotationCenter(centre);
        Transform3D place = new Transform3D();
        inside1.getTransform(place);
        Vector3d host = new Vector3d();
        place.get(host);
        // The centre is the host's placement, not its lifted sphere, though the click was aimed at
        // the sphere.
        assertEquals(new Point3d(host), centre);
    }

    @Test
    void a_drag_turns_the_view() throws Exception {
        TransformGroup eye = program.view3d.u.getViewingPlatform().getViewPlatformTransform();
        Transform3D before = new Transform3D();
        eye.getTransform(before);
        java.awt.Component canvas = program.view3d.c;
        java.awt.EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            // One press, ten drags from x 410 to 500 with rising times, and a release make a
            // 100-pixel sideways drag.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 400, 250, 1, false, MouseEvent.BUTTON1));
            for (int x = 410; x <= 500; x += 10)
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, now + x, InputEvent.BUTTON1_DOWN_MASK, x, 250, 0, false, MouseEvent.NOBUTTON));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now + 600, 0, 500, 250, 1, false, MouseEvent.BUTTON1));
        });
        Transform3D after = new Transform3D();
        // The orbit behavior answers the events asynchronously, so the test polls up to 2 seconds
        // for the eye to move.
        assertTrue(test_program.waitFor(2000, () -> {
            eye.getTransform(after);
            return !after.equals(before);
        }));
        // The eye is put back because pixel() projects through the current view, and a turned view
        // would move every later test's click targets.
        eye.setTransform(before);
    }
}
