-- Stand-in for the intrusion-detection sensor: the alerts it would have logged, in its own
-- tables (src/main/resources/schema.sql). db.sh loads them into an empty database; add rows
-- the same way while scanmap3d plays to see them arrive live.
INSERT INTO signature (sig_id, sig_name, sig_class_id, sig_priority) VALUES
  (1, 'SCAN nmap TCP', 1, 2),
  (2, 'WEB-MISC /etc/passwd access', 2, 1),
  (3, 'ATTACK-RESPONSES 403 Forbidden', 3, 2),
  (4, 'ICMP PING', 4, 3),
  (5, 'ICMP Echo Reply', 4, 3),
  (6, 'DNS zone transfer UDP', 5, 2),
  (7, 'SNMP public access udp', 5, 2),
  (8, 'SCAN XMAS', 1, 2),
  (9, 'SCAN NULL', 1, 2),
  (10, 'TELNET access', 6, 1);

INSERT INTO event (sid, cid, signature, timestamp) VALUES
  (1, 1, 1, '2013-05-14 09:00:05'), (1, 2, 1, '2013-05-14 09:00:06'),
  (1, 3, 2, '2013-05-14 09:12:40'), (1, 4, 3, '2013-05-14 09:12:41'),
  (1, 5, 4, '2013-05-14 09:40:00'), (1, 6, 5, '2013-05-14 09:40:01'),
  (1, 7, 6, '2013-05-14 10:05:12'), (1, 8, 6, '2013-05-14 10:05:13'),
  (1, 9, 7, '2013-05-14 10:30:00'), (1, 10, 8, '2013-05-14 11:15:30'),
  (1, 11, 10, '2013-05-14 11:15:31'), (1, 12, 9, '2013-05-14 12:00:00'),
  (1, 13, 1, '2013-05-14 12:30:00');

INSERT INTO iphdr (sid, cid, ip_src, ip_dst, ip_len, ip_proto) VALUES
  (1, 1, INET_ATON('203.0.113.5'), INET_ATON('192.168.1.10'), 60, 6),
  (1, 2, INET_ATON('192.168.1.10'), INET_ATON('203.0.113.5'), 60, 6),
  (1, 3, INET_ATON('203.0.113.5'), INET_ATON('192.168.2.20'), 420, 6),
  (1, 4, INET_ATON('192.168.2.20'), INET_ATON('203.0.113.5'), 1500, 6),
  (1, 5, INET_ATON('10.1.0.30'), INET_ATON('192.168.1.1'), 84, 1),
  (1, 6, INET_ATON('192.168.1.1'), INET_ATON('10.1.0.30'), 84, 1),
  (1, 7, INET_ATON('10.2.3.4'), INET_ATON('192.168.2.1'), 75, 17),
  (1, 8, INET_ATON('192.168.2.1'), INET_ATON('10.2.3.4'), 512, 17),
  (1, 9, INET_ATON('127.0.0.1'), INET_ATON('10.1.0.30'), 90, 17),
  (1, 10, INET_ATON('203.0.113.5'), INET_ATON('10.2.3.4'), 40, 6),
  (1, 11, INET_ATON('10.2.3.4'), INET_ATON('203.0.113.5'), 40, 6),
  (1, 12, INET_ATON('198.51.100.7'), INET_ATON('192.168.1.10'), 40, 6),
  (1, 13, INET_ATON('192.168.1.10'), INET_ATON('198.51.100.7'), 40, 6);

-- tcp_flags bits, low to high: FIN SYN RST PSH ACK URG ECE CWR
INSERT INTO tcphdr (sid, cid, tcp_sport, tcp_dport, tcp_flags) VALUES
  (1, 1, 40000, 22, 2), (1, 2, 22, 40000, 18),
  (1, 3, 40001, 80, 24), (1, 4, 80, 40001, 17),
  (1, 10, 40002, 23, 41), (1, 11, 23, 40002, 4),
  (1, 12, 31337, 22, 0), (1, 13, 22, 31337, 20);

INSERT INTO udphdr (sid, cid, udp_sport, udp_dport) VALUES
  (1, 7, 5353, 53), (1, 8, 53, 5353), (1, 9, 6000, 161);

INSERT INTO icmphdr (sid, cid, icmp_type) VALUES
  (1, 5, 8), (1, 6, 0);
