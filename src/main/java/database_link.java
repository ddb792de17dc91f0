/*
 * Connects to a MySQL alert database over JDBC and reads three things from it: a filtered event
 * count, per-host signature tallies, and pages of events turned into ip_packet objects.
 * packetcount and addPackets build the same WHERE clause from the filter fields reached through
 * scanmap3d. They append each active condition in a fixed order and push each condition's values
 * into a params list in the same order as its ? marks, so the prepared statement binds them by
 * position. addPackets then calls getPacketData once per row to fill in ports and flags from the
 * protocol's header table. Every query method uses the single connection that the constructor
 * opens.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ProgressMonitor;

/**
 * Holds one JDBC connection and the filter object for its whole life; the query methods do not
 * reopen or close the connection.
 */
public class database_link {

    /*
     * Reference to filters for database
     */
    private database_filter dbfilter;

    /*
     * Reference to connection to AcidDatabase
     */
    private Connection con;

    /*
     * Number of packets meeting current filters
     */
    public int packet_count;

    /*
     * Used for null time check
     */
    private Timestamp null_time = new Timestamp(0);

    /*
     * Constructor for database_link class
     * <ul>
     * <li><p>pre: none
     * <li><p>post: defines constants and sets up connection and statement
     * </ul>
     */
    public database_link(String sqlurl, String sqllogin, String sqlpasswd,
	    boolean in_filterswitch, database_filter in_dbfilter) {
	// The stored filter is read only to decide whether any filter is active; the condition text
	// and bound values come from scanmap3d.dbfilter.
	dbfilter = in_dbfilter;
	packet_count = 0;

	try {
	    // Loading the driver class registers it with DriverManager so that getConnection can
	    // resolve the MySQL URL.
	    Class.forName("com.mysql.jdbc.Driver");
	    con = DriverManager.getConnection(sqlurl, sqllogin, sqlpasswd);

	} catch (SQLException | ClassNotFoundException e) {
	    // A failed connect is only printed, so con stays null and the constructor still returns
	    // normally.
	    System.out.println("SQL Exception: " + e.toString());
	}

	Statement stmt = null;
	try {
	    // Without a connection each query prints its own error and reads nothing.
	    if (con != null) {
		// Creating and closing a statement straight away means a connection that opened but cannot
		// run statements is reported here, and the SQLException is printed rather than thrown.
		stmt = con.createStatement();
		stmt.close();
	    }
	} catch (SQLException e) {
	    System.out.println(e.getMessage());
	}
    }

    /*
     * Returns: Number of packets meeting current filters
     * 
     * pre: none
     * 
     * post: changes value of packet_count
     */
    public int packetcount() {
	int pcount = 0;
	boolean success = false;
	// An event is identified by its sid and cid together, so distinct pairs are counted; rows
	// repeated by the joins are then counted once.
	String getcount = "SELECT count(distinct event.sid,event.cid) from event,iphdr ";
	List<Object> params = new ArrayList<Object>(); // the filter's values, one for each ?
	// Becomes true if any filter field differs from its unset value ("any", or Timestamp(0) for
	// times); when it is true, a WHERE clause with conditions is built.
	boolean active_filters = false;

	/*
	 * build a string of sql commands from filters that reside in the
	 * scanmap3d class
	 */
	if (scanmap3d.filterswitch) {
	    if ((!dbfilter.dst_port.equals("any"))
		    || (!dbfilter.src_port.equals("any"))) {
		active_filters = true;
	    }
	    if ((!dbfilter.dst_ip.equals("any"))
		    || (!dbfilter.src_ip.equals("any"))
		    || (!dbfilter.protocol.equals("any"))) {
		active_filters = true;
	    }
	    if (!dbfilter.priority.equals("any")) {
		// The signature table is joined only when a priority filter needs it, because no other
		// condition here refers to it.
		getcount = getcount.concat(",signature");
		active_filters = true;
	    }
	    // Timestamp(0) is the unset value for both time bounds; either bound can be set without
	    // the other.
	    if ((!dbfilter.time_start.equals(null_time))
		    || (!dbfilter.time_finish.equals(null_time))) {
		active_filters = true;
	    }

	    if (active_filters) {
		getcount = getcount.concat(" where ");
		// Records whether a condition has already been written, so the next condition is joined
		// with " and ", and tells the IP block whether to close its parenthesis.
		boolean previous = false;

		if (!scanmap3d.dbfilter.src_ip.equals("any")) {
		    // This parenthesis opens the IP group. If only the source is set, the group becomes "(
		    // src=? )". If both addresses are set, it becomes "( src=? <boolean_mod> dst=? )". If
		    // only the destination is set, it is "dst=?" with no parentheses.
		    getcount = getcount
			    .concat(" ( inet_ntoa(iphdr.ip_src)=? ");
		    // Each params.add must happen in the same order as its ? appears in the text, because
		    // binding is by position alone.
		    params.add(scanmap3d.dbfilter.src_ip);
		    previous = true;
		}

		if (!scanmap3d.dbfilter.dst_ip.equals("any")) {
		    if (previous)
			getcount = getcount.concat(scanmap3d.dbfilter.boolean_mod);
		    getcount = getcount.concat(" inet_ntoa(iphdr.ip_dst)=? ");
		    params.add(scanmap3d.dbfilter.dst_ip);

		    if (previous)
			getcount = getcount.concat(" ) ");
		    previous = true;
		} else {
		    if (previous)
			getcount = getcount.concat(" ) ");
		}

		// A port can live in either tcphdr or udphdr, so the condition is two EXISTS tests joined
		// by OR. comparison is called twice, which adds two parameters. For example, "<=80" gives
		// "tcp_dport<=?" and "udp_dport<=?", with "80" bound to both.
		if (!scanmap3d.dbfilter.dst_port.equals("any")) {
		    if (previous)
			getcount = getcount.concat(" and ");
		    // Beginning parenthesis
		    getcount = getcount.concat(" (exists (select * from tcphdr where tcphdr.tcp_dport"
			    + comparison(scanmap3d.dbfilter.dst_port, params)
			    + " and event.cid=tcphdr.cid and event.sid=tcphdr.sid)"
			    + " or " + " exists (select * from udphdr where udphdr.udp_dport"
			    + comparison(scanmap3d.dbfilter.dst_port, params)
			    + " and event.cid=udphdr.cid and event.sid=udphdr.sid "
			    + "))");
		    previous = true;
		}

		if (!scanmap3d.dbfilter.src_port.equals("any")) {
		    if (previous)
			getcount = getcount.concat(" and ");
		    // Beginning parenthesis
		    getcount = getcount.concat(" (exists (select * from tcphdr where tcphdr.tcp_sport  "
			    + comparison(scanmap3d.dbfilter.src_port, params)
			    + " and event.cid=tcphdr.cid and event.sid=tcphdr.sid)"
			    + " or " + " exists (select * from udphdr where udphdr.udp_sport"
			    + comparison(scanmap3d.dbfilter.src_port, params)
			    + " and event.cid=udphdr.cid and event.sid=udphdr.sid "
			    + "))");
		    previous = true;
		}

		if (!scanmap3d.dbfilter.priority.equals("any")) {
		    if (previous)
			getcount = getcount.concat(" and ");
		    // The priority test also joins signature to the event through sig_id, which matches
		    // the table added to FROM above.
		    getcount = getcount.concat(" signature.sig_priority "
			    + comparison(scanmap3d.dbfilter.priority, params) + " and "
			    + "signature.sig_id=event.signature");
		    previous = true;
		}

		if (!scanmap3d.dbfilter.time_start.equals(null_time)) {
		    if (previous)
			getcount = getcount.concat(" and ");
		    // Both time bounds are inclusive; with both set, the result spans start through
		    // finish.
		    getcount = getcount.concat(" event.timestamp >= ? ");
		    params.add(scanmap3d.dbfilter.time_start);
		    previous = true;
		}

		if (!scanmap3d.dbfilter.time_finish.equals(null_time)) {
		    if (previous)
			getcount = getcount.concat(" and ");
		    getcount = getcount.concat(" event.timestamp <= ? ");
		    params.add(scanmap3d.dbfilter.time_finish);
		    previous = true;
		}

		if (!scanmap3d.dbfilter.protocol.equals("any")) {
		    if (previous)
			getcount = getcount.concat(" and ");
		    getcount = getcount.concat(" iphdr.ip_proto"
			    + comparison(scanmap3d.dbfilter.protocol, params));
		    previous = true;
		}

		// The event-to-iphdr join ends the clause, together with the statement's semicolon.
		getcount = getcount
			.concat(" and event.cid=iphdr.cid and event.sid=iphdr.sid;");

	    } else
		getcount = getcount
			.concat(" where event.cid=iphdr.cid and event.sid=iphdr.sid;");
	} else
	    getcount = getcount
		    .concat("where event.cid=iphdr.cid and event.sid=iphdr.sid;");

	try {
	    PreparedStatement stmt = con.prepareStatement(getcount);
	    for (int i = 0; i < params.size(); i++)
		stmt.setObject(i + 1, params.get(i));
	    ResultSet result = stmt.executeQuery();
	    if (result == null)
		System.out.println("Null result from count:" + getcount);

	    // A COUNT with no GROUP BY returns exactly one row, so moving to the first row is enough
	    // to read it.
	    result.first();
	    // The column is looked up by the text of its select expression, so this label must match
	    // the SELECT string exactly.
	    pcount = result.getInt("count(distinct event.sid,event.cid)");

	    stmt.close();
	    // packet_count changes only after a successful read; on any exception it keeps its
	    // previous value and the method returns 0.
	    packet_count = pcount;
	    success = true;
	} catch (Exception e) {
	    System.out.println("Error Accessing Database for Count");
	    System.out.println(e.getMessage());
	    System.out.println(e.getLocalizedMessage());
	    success = false;
	}
	if (success)
	    return pcount;
	else
	    return 0;
    }

    /*
     * Finds the attack signatures that were sent and received by a particular
     * host from the alert database and adds them to that hosts stats
     * <ul>
     * <li><p>pre: none
     * <li><p>post: changes stats in host_stat structure
     * </ul>
     * 
     * @param host_in
     *            The host on which we wish to find stats
     * @param stats_in
     *            The structure in which we are to store the stats
     */
    public void getHostStats(host3d host_in, host_stats stats_in) {
	// Runs two phases, one for the host as source and one for it as destination. Each phase first
	// counts the host's distinct signatures and then reads that many grouped rows.
	try {
	    Statement stmt = con.createStatement();
	    // The host address is written straight into the SQL text between double quotes, not bound
	    // as a parameter.
	    String srcresultcount = "SELECT COUNT(DISTINCT signature) from event,iphdr "
		    + "WHERE inet_ntoa(iphdr.ip_src)=\""
		    + host_in.host_ip
		    + "\" "
		    + "and iphdr.sid=event.sid and iphdr.cid=event.cid;";

	    // GROUP BY signature yields one row per signature, holding its name from the joined
	    // signature table and the number of matching events.
	    String getsrccount = "SELECT DISTINCT signature.sig_name,count(signature) from event,iphdr,signature "
		    + "WHERE inet_ntoa(iphdr.ip_src)=\""
		    + host_in.host_ip
		    + "\" and iphdr.sid=event.sid and iphdr.cid=event.cid "
		    + " and signature.sig_id=signature group by signature;";

	    ResultSet result_count = stmt.executeQuery(srcresultcount);
	    result_count.first();

	    int src_results = result_count.getInt("count(distinct signature)");

	    // With zero signatures the grouped query is skipped, and no source stats are added.
	    if (src_results != 0) {
		ResultSet result = stmt.executeQuery(getsrccount);
		result.first();
		// Reads exactly src_results rows and advances only between them, so next() is never called
		// after the last expected row.
		for (int i = 0; i < src_results; i++) {
		    String sig_string = result.getString("signature.sig_name");
		    String sig_count = result.getString("count(signature)");

		    stats_in.add_src_stat(sig_string, sig_count);
		    if (i < src_results - 1)
			result.next();
		}
	    }

	    String dstresultcount = "SELECT COUNT(DISTINCT signature) from event,iphdr "
		    + "WHERE inet_ntoa(iphdr.ip_dst)=\""
		    + host_in.host_ip
		    + "\" "
		    + "and iphdr.sid=event.sid and iphdr.cid=event.cid;";

	    String getdstcount = "SELECT DISTINCT signature.sig_name,count(signature) from event,iphdr,signature "
		    + "WHERE inet_ntoa(iphdr.ip_dst)=\""
		    + host_in.host_ip
		    + "\" and iphdr.sid=event.sid and iphdr.cid=event.cid "
		    + " and signature.sig_id=signature group by signature;";

	    // The destination phase has its own try, so a failure there is printed while the source
	    // stats already added to stats_in remain.
	    try {

		// Running a new query on the same Statement closes its previous ResultSet under JDBC
		// rules, so each result is read fully before the next query runs.
		ResultSet result_count2 = stmt.executeQuery(dstresultcount);
		result_count2.first();
		int dst_results = result_count2
			.getInt("count(distinct signature)");

		if (dst_results != 0) {

		    ResultSet result2 = stmt.executeQuery(getdstcount);
		    result2.first();
		    for (int i = 0; i < dst_results; i++) {
			String sig_string = result2
				.getString("signature.sig_name");
			String sig_count = result2.getString("count(signature)");

			stats_in.add_dest_stat(sig_string, sig_count);
			if (i < dst_results - 1)
			    result2.next();
		    }
		}
	    } catch (Exception e) {
		System.out.println("Error Accessing Database for Stats");
		System.out.println(e.getMessage());

	    }
	    stmt.close();
	} catch (Exception e) {
	    System.out.println("Error Accessing Database for Stats");
	    System.out.println(e.getMessage());
	}
    }

    /*
     * Accesses database and adds packets that meet filters specified by the
     * filters in the scanmap3d class
     * <ul>
     * <li><p>pre: none
     * <li><p>post: adds packet structures to the packet structure vector given
     * to this function as an argument
     * </ul>
     * 
     * @param in_list
     *            Pointer to linked list to which packet should be added in
     *            order
     * @param start
     *            Index of 0th packet in filtered query
     * @param finish
     *            Index one past the final packet in filtered query
     */
    void addPackets(List<ip_packet> in_list, int start, int finish) {
	try {
	    // signature is always in FROM here because sig_class_id is selected, so a priority filter
	    // adds no table.
	    String getpacket = "SELECT event.cid,event.sid,event.timestamp,signature.sig_class_id,inet_ntoa(iphdr.ip_src),inet_ntoa(iphdr.ip_dst),iphdr.ip_proto,iphdr.ip_len "
		    + "from event,iphdr,signature";
	    List<Object> params = new ArrayList<Object>(); // the filter's values, one for each ?
	    boolean active_filters = false;
	    // The filter-building steps below follow those in packetcount, in the same order, so both
	    // methods apply one set of conditions.
	    if (scanmap3d.filterswitch) {
		if (!dbfilter.dst_port.equals("any")
			|| !dbfilter.src_port.equals("any")) {
		    active_filters = true;
		}
		if ((!dbfilter.dst_ip.equals("any"))
			|| (!dbfilter.src_ip.equals("any"))
			|| (!dbfilter.protocol.equals("any"))) {
		    active_filters = true;
		}
		if (!dbfilter.priority.equals("any")) {
		    active_filters = true;
		}
		if ((!dbfilter.time_start.equals(null_time))
			|| (!dbfilter.time_finish.equals(null_time))) {
		    active_filters = true;
		}

		if (active_filters) {
		    getpacket = getpacket.concat(" where ");
		    boolean previous = false;
		    // Beginning parenthesis

		    if (!scanmap3d.dbfilter.src_ip.equals("any")) {
			getpacket = getpacket
				.concat(" ( inet_ntoa(iphdr.ip_src)=? ");
			params.add(scanmap3d.dbfilter.src_ip);
			previous = true;
		    }

		    if (!scanmap3d.dbfilter.dst_ip.equals("any")) {
			if (previous)
			    getpacket = getpacket
				    .concat(scanmap3d.dbfilter.boolean_mod);

			getpacket = getpacket.concat(" inet_ntoa(iphdr.ip_dst)=? ");
			params.add(scanmap3d.dbfilter.dst_ip);

			if (previous)
			    getpacket = getpacket.concat(" ) ");
			previous = true;
		    } else {
			if (previous)
			    getpacket = getpacket.concat(" ) ");
		    }

		    if (!scanmap3d.dbfilter.dst_port.equals("any")) {
			if (previous)
			    getpacket = getpacket.concat(" and ");

			// Beginning parenthesis
			getpacket = getpacket.concat("( exists (select * from tcphdr where tcphdr.tcp_dport  "
				+ comparison(scanmap3d.dbfilter.dst_port, params)
				+ " and event.cid=tcphdr.cid and event.sid=tcphdr.sid) or "
				+ " exists (select * from udphdr where udphdr.udp_dport"
				+ comparison(scanmap3d.dbfilter.dst_port, params)
				+ " and event.cid=udphdr.cid and event.sid=udphdr.sid "
				+ "))");

			previous = true;
		    }

		    if (!scanmap3d.dbfilter.src_port.equals("any")) {
			if (previous)
			    getpacket = getpacket.concat(" and ");

			// Beginning parenthesis
			getpacket = getpacket
				.concat(" (exists (select * from tcphdr where tcphdr.tcp_sport  "
					+ comparison(scanmap3d.dbfilter.src_port, params)
					+ " and event.cid=tcphdr.cid and event.sid=tcphdr.sid)"
					+ " or " + " exists (select * from udphdr where udphdr.udp_sport"
					+ comparison(scanmap3d.dbfilter.src_port, params)
					+ " and event.cid=udphdr.cid and event.sid=udphdr.sid "
					+ "))");

			previous = true;
		    }

		    if (!scanmap3d.dbfilter.priority.equals("any")) {
			if (previous)
			    getpacket = getpacket.concat(" and ");
			getpacket = getpacket.concat(" signature.sig_priority "
				+ comparison(scanmap3d.dbfilter.priority, params) + " "
				+ "and signature.sig_id=event.signature");

			previous = true;
		    }
		    if (!scanmap3d.dbfilter.time_start.equals(null_time)) {
			if (previous)
			    getpacket = getpacket.concat(" and ");

			getpacket = getpacket.concat(" event.timestamp >= ? ");
			params.add(scanmap3d.dbfilter.time_start);

			previous = true;
		    }

		    if (!scanmap3d.dbfilter.time_finish.equals(null_time)) {
			if (previous)
			    getpacket = getpacket.concat(" and ");

			getpacket = getpacket.concat(" event.timestamp <= ? ");
			params.add(scanmap3d.dbfilter.time_finish);

			previous = true;
		    }

		    if (!scanmap3d.dbfilter.protocol.equals("any")) {
			if (previous)
			    getpacket = getpacket.concat(" and ");
			getpacket = getpacket.concat(" iphdr.ip_proto"
				+ comparison(scanmap3d.dbfilter.protocol, params));
			previous = true;
		    }
		    // The closing joins link iphdr and signature to each event; the signature join also
		    // keeps events that have no matching signature row out of the result.
		    getpacket = getpacket
			    .concat(" and iphdr.cid=event.cid "
				    + "and iphdr.sid=event.sid and "
				    + "event.signature=signature.sig_id ");
		} else
		    getpacket = getpacket
			    .concat("  where iphdr.cid=event.cid "
				    + "and iphdr.sid=event.sid and "
				    + "event.signature=signature.sig_id ");
	    } else
		getpacket = getpacket.concat(" where iphdr.cid=event.cid "
			+ "and iphdr.sid=event.sid and "
			+ "event.signature=signature.sig_id ");

	    // MySQL's "LIMIT offset,count" selects one page of the timestamp-ordered rows. For
	    // example, start 100 and finish 150 give "LIMIT 100,50", which is rows 100 through 149.
	    getpacket = getpacket.concat(" ORDER BY event.timestamp ASC LIMIT "
		    + start + "," + (finish - start) + ";");

	    // Only the filter values are parameters; start and finish are written into the text as
	    // numbers.
	    PreparedStatement stmt = con.prepareStatement(getpacket);
	    for (int i = 0; i < params.size(); i++)
		stmt.setObject(i + 1, params.get(i));
	    ResultSet packet_event = stmt.executeQuery();

	    /*
	     * Check if there are no packets.
	     */
	    if (!packet_event.first())
		{
		    // An empty page leaves in_list unchanged and shows no progress monitor.
		    System.out.println("No Packets");
		    stmt.close();
		    return;
		}

	    /*
	     * Packets are added to the end of the list in the order returned
	     * by the query, from the first row that the check above moved to
	     */

	    // Progress bar
	    ProgressMonitor prog_mon = new ProgressMonitor(null,
		    "Loading Packets", "Loading Packets", start, finish);
	    // The monitor's range is start to finish, matching the progress values set in the loop,
	    // and it may pop up after only 10 ms.
	    prog_mon.setMillisToPopup(10);
	    int prog = 0;

	    // A do-while is used because first() has already moved to the first row; a plain while on
	    // next() would skip it.
	    do {
		// Progress is start plus the number of rows added so far, which keeps it within the
		// monitor's start-to-finish range.
		prog_mon.setProgress(start + prog);

		ip_packet inpacket = new ip_packet();
		// sid and cid are not stored in the packet; they only key the header lookup in
		// getPacketData.
		int sid = packet_event.getInt("event.sid");
		int cid = packet_event.getInt("event.cid");
		inpacket.timestamp = packet_event.getTimestamp("event.timestamp");
		inpacket.type = packet_event.getInt("signature.sig_class_id");
		inpacket.src_ip = packet_event
			.getString("inet_ntoa(iphdr.ip_src)");
		inpacket.dst_ip = packet_event
			.getString("inet_ntoa(iphdr.ip_dst)");
		inpacket.size = packet_event.getInt("iphdr.ip_len");
		inpacket.protocol = packet_event.getInt("iphdr.ip_proto");

		// Each row costs one extra query to its protocol's header table, so loading a page takes
		// about one query per packet plus the main one.
		getPacketData(inpacket, sid, cid);

		in_list.add(inpacket);
		prog++;

	    } while (packet_event.next());

	    prog_mon.close();

	    stmt.close();
	} catch (Exception e) {
	    System.out.println("Problem reading packets");
	    System.out.println(e.getMessage());
	}
	// The garbage collection request runs after every call, including when an exception was
	// printed.
	System.gc();
    }

    /**
     * Accepts an operator followed only by digits for the whole value. Because the match is
     * anchored, "<=80" backtracks from "<" to "<=" and still matches.
     */
    private static final Pattern COMPARISON = Pattern.compile("^(=|!=|<|<=|>|>=)(\\d+)$");

    /*
     * A filter value such as "<=80" as SQL: its operator, one of those that filter_window accepts,
     * and a parameter for its number. Any other value matches nothing.
     */
    private static String comparison(String value, List<Object> params) {
	Matcher m = COMPARISON.matcher(value);
	boolean valid = m.matches();
	// Exactly one parameter is added on every call, valid or not, so the count of ? marks and
	// parameters stays equal. The number is bound as its digit string; for example, "<=80" adds
	// "80" and returns "<=?".
	params.add(valid ? m.group(2) : null);
	return (valid ? m.group(1) : "=") + "?";
    }

    /*
     * adds data to packet structure which needs reference to some other
     * information in the database
     */
    void getPacketData(ip_packet inpacket, int sid, int cid) {
	// The queries here put sid and cid directly into the text; both are ints read from the event
	// row.
	try {

	    Statement stmt = con.createStatement();
	    // The cases are the IP protocol numbers 6 (TCP), 1 (ICMP) and 17 (UDP); for any other
	    // protocol the ports and flags are left as they were.
	    switch (inpacket.protocol) {
	    case 6: {

		// lpad(bin(tcp_flags),8,'0') gives an 8-character binary string, most significant bit
		// first, so charAt(7) is the lowest flag bit.
		String tcpquery = "SELECT tcp_sport,tcp_dport,lpad(bin(tcp_flags),8,'0') "
			+ "FROM tcphdr WHERE cid = "
			+ cid
			+ " AND sid = " + sid + ";";

		ResultSet tcpresult = stmt.executeQuery(tcpquery);
		if (tcpresult == null)
		    System.out.println("no result for tcp query");
		else {
		    tcpresult.first();

		    inpacket.dst_port = tcpresult.getInt("tcp_dport");
		    inpacket.src_port = tcpresult.getInt("tcp_sport");
		    String flags_temp = tcpresult
			    .getString("lpad(bin(tcp_flags),8,'0')");
		    String flagString = "";

		    // Bits are read from lowest to highest as F S R P A U E C. For example, flags 18 give
		    // "00010010", which sets index 6 (S) and index 3 (A) and produces "S A ".
		    if (flags_temp.charAt(7) == '1')
			flagString = (flagString.concat("F "));
		    if (flags_temp.charAt(6) == '1')
			flagString = (flagString.concat("S "));
		    if (flags_temp.charAt(5) == '1')
			flagString = (flagString.concat("R "));
		    if (flags_temp.charAt(4) == '1')
			flagString = (flagString.concat("P "));
		    if (flags_temp.charAt(3) == '1')
			flagString = (flagString.concat("A "));
		    if (flags_temp.charAt(2) == '1')
			flagString = (flagString.concat("U "));
		    if (flags_temp.charAt(1) == '1')
			flagString = (flagString.concat("E "));
		    if (flags_temp.charAt(0) == '1')
			flagString = (flagString.concat("C "));

		    // A header with no flag bits set gets the text "no flags" instead of an empty string.
		    if (flagString.length() == 0)
			flagString = ("no flags");

		    inpacket.flags = flagString;
		}
		break;
	    }
	    case 1: {
		String icmpquery = "SELECT icmp_type " + "FROM icmphdr "
			+ "WHERE cid=" + cid + " AND sid=" + sid + ";";
		ResultSet icmpresult = stmt.executeQuery(icmpquery);
		if (icmpresult == null)
		    break;
		icmpresult.first();
		int icmp_type = icmpresult.getInt("icmp_type");
		// Maps the standard ICMP type numbers to labels: 0 echo reply, 3 destination unreachable,
		// 4 source quench, 5 redirect, 8 echo request and 11 time exceeded; any other type becomes
		// "Unknown".
		switch (icmp_type) {
		case 0: {
		    inpacket.flags = "Reply";
		    break;
		}
		case 3: {
		    inpacket.flags = "Unreachable";
		    break;
		}

		case 4: {
		    inpacket.flags = "Quench";
		    break;
		}

		case 5: {
		    inpacket.flags = "Redirect";
		    break;
		}

		case 8: {
		    inpacket.flags = "Echo";
		    break;
		}

		case 11: {
		    inpacket.flags = "Timeout";
		    break;
		}

		default: {
		    inpacket.flags = "Unknown";
		    break;
		}
		}

		// ICMP has no ports, so -1 marks both ports as absent.
		inpacket.src_port = -1;
		inpacket.dst_port = -1;

		break;
	    }

	    case 17: {
		String udpquery = "SELECT udp_sport,udp_dport " + "FROM udphdr "
			+ "WHERE cid = " + cid + " and sid=" + sid + ";";
		ResultSet udpresult = stmt.executeQuery(udpquery);
		if (udpresult == null)
		    System.out.println("Null result from udpquery:" + udpquery);
		udpresult.first();
		inpacket.dst_port = udpresult.getInt("udp_dport");
		inpacket.src_port = udpresult.getInt("udp_sport");
		break;
	    }
	    }

	    // A failure in any case is printed and the packet keeps whatever fields were set before
	    // it; addPackets still adds the packet to the list.
	    stmt.close();
	} catch (Exception e) {
	    System.out.println("Error Reading from Database");
	    System.out.println(e.getMessage());
	}
    }
}
