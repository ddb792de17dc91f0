/*
 * Checks database_link against alerts written through test_program.alert: how many alerts
 * packetcount sees, what addPackets loads for an index range, which login lets a link read, and
 * what getPacketData fills in for TCP, ICMP and UDP alerts. Each test starts the program and
 * clears the alerts, so counts start from zero.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reading the sensor's alerts: how many, each one's fields, and its protocol's details. */
class database_link_test {

    @Test
    void packetcount_and_add_packets_read_the_alerts_in_time_order() throws Exception {
        test_program.start();
        test_program.clear();
        // The alerts go in at 9, 11 and 10 o'clock, out of time order, so the assertions below
        // prove that loading sorts by time: index 1 is the 10:00 ICMP alert and index 2 the 11:00
        // UDP one.
        test_program.alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, 2);
        test_program.alert(2, "2013-05-14 11:00:00", 2, "10.1.0.30", "10.2.3.4", 75, 17, 5353, 53, 0);
        test_program.alert(3, "2013-05-14 10:00:00", 3, "192.168.1.1", "192.168.2.20", 84, 1, 0, 0, 8);
        database_link database = scanmap3d.packetDatabase;
        assertEquals(3, database.packetcount());

        List<ip_packet> packets = new ArrayList<ip_packet>();
        // addPackets appends to the list it is given rather than returning a new one.
        database.addPackets(packets, 0, 3);
        assertEquals(3, packets.size());
        ip_packet first = packets.get(0);
        assertEquals(Timestamp.valueOf("2013-05-14 09:00:00"), first.timestamp);
        assertEquals("64.40.1.5", first.src_ip);
        assertEquals("192.168.1.10", first.dst_ip);
        assertEquals(60, first.size);
        assertEquals(6, first.protocol);
        assertEquals(40000, first.src_port);
        assertEquals(22, first.dst_port);
        assertEquals(1, packets.get(1).protocol);
        assertEquals(17, packets.get(2).protocol);

        // from an offset, as the live loading appends new alerts
        List<ip_packet> rest = new ArrayList<ip_packet>();
        // Start 2 skips the first two alerts in time order, which leaves only the 11:00 alert from
        // 10.1.0.30.
        database.addPackets(rest, 2, 3);
        assertEquals(1, rest.size());
        assertEquals("10.1.0.30", rest.get(0).src_ip);
        // finish is one past the last index, not a row count
        List<ip_packet> middle = new ArrayList<ip_packet>();
        // The range 1 to 2 yields exactly one alert, the 10:00 ICMP one at index 1.
        database.addPackets(middle, 1, 2);
        assertEquals(1, middle.size());
        assertEquals(1, middle.get(0).protocol);
    }

    @Test
    void the_link_logs_in_with_the_login_and_password_it_is_given_and_a_refused_one_reads_nothing() throws Exception {
        test_program.start();
        test_program.clear();
        test_program.alert(1, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, 2);
        // The url is cut at its first '?', so only the login and password passed here decide
        // whether the link can read.
        String url = scanmap3d.sql_url.substring(0, scanmap3d.sql_url.indexOf('?'));
        assertEquals(1, new database_link(url, scanmap3d.sql_login, scanmap3d.sql_passwd, false, scanmap3d.dbfilter).packetcount());
        // A refused password gives a count of 0, not an exception, as this assertion expects.
        assertEquals(0, new database_link(url, scanmap3d.sql_login, "not the password", false, scanmap3d.dbfilter).packetcount());
    }

    @Test
    void get_packet_data_reads_tcp_flags_icmp_types_and_udp_ports() throws Exception {
        test_program.start();
        test_program.clear();
        int[] tcp_flags = {18, 0, 41, 196};
        String[] letters = {"S A ", "no flags", "F P U ", "R E C "};
        int[] icmp_types = {0, 8, 3, 11, 42};
        String[] names = {"Reply", "Echo", "Unreachable", "Timeout", "Unknown"};
        int cid = 0;
        // cid numbers every alert in order: 1 to 4 are TCP, 5 to 9 ICMP and 10 UDP, and the last
        // argument carries the TCP flags or the ICMP type.
        for (int flags : tcp_flags)
            test_program.alert(++cid, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 6, 40000, 22, flags);
        for (int type : icmp_types)
            test_program.alert(++cid, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 1, 0, 0, type);
        test_program.alert(++cid, "2013-05-14 09:00:00", 1, "64.40.1.5", "192.168.1.10", 60, 17, 5353, 53, 0);

        for (int i = 0; i < cid; i++) {
            ip_packet packet = new ip_packet();
            // Index i reads the alert with cid i + 1, so the protocol set here must match how that
            // alert was inserted: 0 to 3 TCP, 4 to 8 ICMP, 9 UDP.
            packet.protocol = i < 4 ? 6 : i < 9 ? 1 : 17;
            scanmap3d.packetDatabase.getPacketData(packet, 1, i + 1);
            if (i < 4)
                assertEquals(letters[i], packet.flags);
            else if (i < 9) {
                assertEquals(names[i - 4], packet.flags);
                // An ICMP alert has both ports set to -1, which animpacket3d's endPoint treats as
                // having no port.
                assertEquals(-1, packet.src_port);
                assertEquals(-1, packet.dst_port);
            } else {
                assertEquals(5353, packet.src_port);
                assertEquals(53, packet.dst_port);
            }
        }
    }
}
