import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shape.TruncatedCone;

/** Links are drawn as truncated cones whose end widths follow the traffic each way. */
class link_test {

    scanmap3d program;

    @BeforeEach
    void network() throws Exception {
        test_program.start();
        test_program.clear();
        // The 20000-byte alert gives link 0 its data_tx of 0.3, asserted below.
        test_program.alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 20000, 6, 40000, 22, 2);
        test_program.alert(2, "2013-05-14 09:01:00", 3, "10.1.0.30", "192.168.2.20", 84, 1, 0, 0, 8);
        program = test_program.rebuild();
    }

    static netlink3d link(int i) {
        // Each link sits in its own BranchGroup under link_switch.
        return (netlink3d) ((BranchGroup) netview.link_switch.getChild(i)).getChild(0);
    }

    /** The cone's -Y end, its width there, its +Y end and its width there. */
    static float[] cone(netlink3d link) {
        Group pipe = (Group) link.getChild(0);
        // This path must follow how pipe3d nests its groups.
        Group cylgroup1 = (Group) ((Group) pipe.getChild(0)).getChild(0);
        TruncatedCone cone = (TruncatedCone) cylgroup1.getChild(0);
        GeometryArray side = (GeometryArray) cone.getShape(0).getGeometry();
        float[] ends = {Float.MAX_VALUE, 0, -Float.MAX_VALUE, 0};
        Point3f vertex = new Point3f();
        for (int i = 0; i < side.getVertexCount(); i++) {
            side.getCoordinate(i, vertex);
            // The width is twice the distance from the Y axis.
            float width = 2 * (float) Math.hypot(vertex.x, vertex.z);
            if (vertex.y < ends[0]) {
                ends[0] = vertex.y;
                ends[1] = width;
            }
            if (vertex.y > ends[2]) {
                ends[2] = vertex.y;
                ends[3] = width;
            }
        }
        return ends;
    }

    @Test
    void the_cone_spans_from_the_source_end_to_the_destination_end_with_netlinks_widths() {
        netlink3d link = link(0);
        Vector3d source = test_program.sphere(test_program.host("64.40.1.5"));
        Vector3d destination = test_program.sphere(test_program.host("192.168.1.10"));
        pipe3d pipe = (pipe3d) link.getChild(0);
        assertEquals(new Vector3d(pipe.start_vect), source);
        assertEquals(new Vector3d(pipe.end_vect), destination);
        source.sub(destination);
        float[] ends = cone(link);
        // centred on its origin, pipe3d lifts it by half its length
        assertEquals(-source.length() / 2, ends[0], 1e-4);
        assertEquals(source.length() / 2, ends[2], 1e-4);
        // data_tx at the +Y end, turned to the source; data_rx at the destination
        assertEquals(0.3f, link.data_tx, 1e-6);
        // The +Y end, diam1, carries data_tx.
        assertEquals(link.data_tx, ends[3], 1e-5);
        assertEquals(link.data_rx, ends[1], 1e-5);
    }

    @Test
    void each_direction_of_a_conversation_widens_its_own_end_up_to_the_cap() {
        netlink3d link = link(0);
        // the same direction: data_rx = data_tx + size / 1000
        program.view3d.processPacket(new ip_packet("192.168.1.10", "64.40.1.5", 40000, 22, 100, 6, 0, "S ", null));
        // 0.3 + 100 / 1000 = 0.4.
        assertEquals(0.4f, cone(link)[1], 1e-5);
        assertEquals(0.3f, cone(link)[3], 1e-5);
        // the reply: data_tx = data_rx + size / 1000
        program.view3d.processPacket(new ip_packet("64.40.1.5", "192.168.1.10", 22, 40000, 50, 6, 0, "A ", null));
        // 0.4 + 50 / 1000 = 0.45.
        assertEquals(0.45f, cone(link)[3], 1e-5);
        program.view3d.processPacket(new ip_packet("192.168.1.10", "64.40.1.5", 40000, 22, 1000, 6, 0, "A ", null));
        // 0.45 + 1000 / 1000 = 1.45, held at 0.5.
        assertEquals(0.5f, cone(link)[1], 1e-5);
        // another conversation between the same hosts is not this link
        program.view3d.updateLink(new ip_packet("192.168.1.10", "64.40.1.5", 40001, 22, 100, 6, 0, "S ", null));
        assertEquals(0.5f, cone(link)[1], 1e-5);
        assertEquals(0.45f, cone(link)[3], 1e-5);
        assertEquals(0.1f, cone(link(1))[1], 1e-5);
    }
}
