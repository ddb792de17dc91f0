-- The sensor's alert tables (Snort's MySQL layout), with the columns that database_link reads.
-- Addresses are unsigned integers, read back through inet_ntoa.
CREATE TABLE IF NOT EXISTS signature (
  sig_id INT UNSIGNED NOT NULL PRIMARY KEY,
  sig_name VARCHAR(255) NOT NULL,
  sig_class_id INT UNSIGNED NOT NULL,
  sig_priority INT UNSIGNED
);
CREATE TABLE IF NOT EXISTS event (
  sid INT UNSIGNED NOT NULL,
  cid INT UNSIGNED NOT NULL,
  signature INT UNSIGNED NOT NULL,
  timestamp DATETIME NOT NULL,
  PRIMARY KEY (sid, cid)
);
CREATE TABLE IF NOT EXISTS iphdr (
  sid INT UNSIGNED NOT NULL,
  cid INT UNSIGNED NOT NULL,
  ip_src INT UNSIGNED NOT NULL,
  ip_dst INT UNSIGNED NOT NULL,
  ip_len SMALLINT UNSIGNED,
  ip_proto TINYINT UNSIGNED NOT NULL,
  PRIMARY KEY (sid, cid)
);
CREATE TABLE IF NOT EXISTS tcphdr (
  sid INT UNSIGNED NOT NULL,
  cid INT UNSIGNED NOT NULL,
  tcp_sport SMALLINT UNSIGNED,
  tcp_dport SMALLINT UNSIGNED,
  tcp_flags TINYINT UNSIGNED,
  PRIMARY KEY (sid, cid)
);
CREATE TABLE IF NOT EXISTS udphdr (
  sid INT UNSIGNED NOT NULL,
  cid INT UNSIGNED NOT NULL,
  udp_sport SMALLINT UNSIGNED,
  udp_dport SMALLINT UNSIGNED,
  PRIMARY KEY (sid, cid)
);
CREATE TABLE IF NOT EXISTS icmphdr (
  sid INT UNSIGNED NOT NULL,
  cid INT UNSIGNED NOT NULL,
  icmp_type TINYINT UNSIGNED,
  PRIMARY KEY (sid, cid)
);
