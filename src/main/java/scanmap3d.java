/*
 * Runs a packet visualiser window. It reads twelve config values, opens a database link and a 3D
 * network view, and loads every stored packet into the view. The main thread then polls the
 * database, appends new packets to packet_list and feeds them to the view. Meanwhile a
 * play_packets thread draws list entries one at a time, and a resolverThread periodically asks the
 * view to resolve host names. The three threads share packet_list, packet_num, packet_count and
 * the isrunning, donext and clear_all flags. main must create the tools window before
 * build_network and run, since both call into it.
 */
import com.sun.j3d.utils.timer.J3DTimer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;

public class scanmap3d extends JFrame {

	// Settings loaded from the config file.
	static String sql_url;
	static String sql_name;
	static String sql_login;
	static String sql_passwd;
	/**
	 * Four inside-network and four gateway values, kept as the raw strings from config entries 5
	 * to 12.
	 */
	static String insidenet1;
	static String insidenet2;
	static String insidenet3;
	static String insidenet4;
	static String gw1;
	static String gw2;
	static String gw3;
	static String gw4;

	public net3dapp textures;
	public static database_link packetDatabase;
	/**
	 * run and build_network append to it; play_packets reads entries by packet_num, only while
	 * packet_num is below packet_count.
	 */
	public List<ip_packet> packet_list = new ArrayList<ip_packet> ();
	public static database_filter dbfilter;
	public static tools_window my_tool_window;
	public netview view3d;
	public static long starttime;
	// volatile, because run spins on these while the tools window sets them
	volatile boolean isrunning = false;
	volatile boolean donext = false;
	boolean dnslookup = false;
	static boolean filterswitch = false;
	volatile boolean clear_all = false;
	/**
	 * interval is the pause in milliseconds between drawn packets in play_packets; each setting
	 * has a paired maximum.
	 */
	static int interval = 500,interval_max = 1000;
	static int delay = 20000,delay_max = 30000;
	static int speed = 1000,speed_max = 10000;
	// volatile, because the playback thread reads them while run and the tools window set them
	public volatile int packet_num = 0;
	public volatile int packet_count = 0;
	public int built_to_count = 0;
	
	public int program_state = 0; // 0- Stopped, 1- Reading , 2- Building, 3- Playing, 4- Waiting
	
	private resolverThread this_resolver;
	private play_packets this_packet_player;
	
	/**
	 * Names and colours for program_state values 0 to 4, filled in initComponents.
	 */
	static HashMap < Integer, String > program_state_hash = new HashMap<Integer, String>();
	static HashMap < Integer, Color > program_state_colour = new HashMap<Integer, Color>();
	
	// builds the main window and the worker threads
	
	public scanmap3d(){
		//Read settings from config file and initialise variables.
		readConfigSettings();
		initComponents();
		
		setVisible(true);
		program_state = 0;
		// Both worker threads are only created here; run starts them once playback or a step is
		// first requested.
		this_resolver = new resolverThread();
		this_packet_player = new play_packets();
	}
	
	class  resolverThread extends Thread {
		
		public resolverThread() {
			
		}
		
		/**
		 * Each pass sleeps 1 s, plus 1 s in the playing or waiting state and one more when playing
		 * but paused, so lookups come roughly every 2 or 3 s, and only when dnslookup is true.
		 */
		public void run(){
			while (true){
				if ((program_state == 3) || (program_state ==4)){
					if ( !(isrunning) && (program_state ==3) ){
						try{sleep(1000);} catch (Exception e) {}
					}
					try{sleep(1000);} catch (Exception e) {}
					if (dnslookup)
						view3d.resolveHosts();
					System.gc();
				}
				try{sleep(1000);} catch (Exception e) {}
			}
		}
	}
	
	public void run(){
		
		// Ends at once when called from main, which sets my_tool_window first; otherwise it spins
		// without sleeping.
		while (my_tool_window == null) {}

		packet_num = 0;
		my_tool_window.update_state(4);
		
		// waits until playback is marked isrunning or a single step is requested
		
		while (isrunning == false && donext == false){
			 try{Thread.sleep(100);} catch (Exception e) {}
		}
		
		Timestamp newtime = new Timestamp(System.currentTimeMillis());
		my_tool_window.worldTime.setText(newtime.toString());

		// starts DNS resolver and packet player Threads
		this_resolver.start();
		this_packet_player.start();
		
		// loops infinitely. "isrunning" is marked false to stop or pause scanning
		while (true){
			// clear_all is checked before the pause test, so a rebuild happens even while paused.
			if (clear_all){
				System.out.print("Got Clear All");
				clear_all = false;
				build_network();				
			}
			// While paused with no step asked for, the loop goes straight round without sleeping.
			if (!isrunning && !donext)
				continue;
			my_tool_window.update_state(4);
			int last_count = packet_count;
			// Polls the database once a second until its count moves past the last count seen, or
			// until Clear All or filtering asks for the network to be built again.
			while ( last_count == packetDatabase.packetcount() && !clear_all){
				try{Thread.sleep(1000);} catch (Exception e) {}
			}
			if (clear_all)
				continue;
			// The count is raised only once the list holds the new packets, so that play_packets
			// never reads past the end of the list.
			int new_count = packetDatabase.packetcount();
			if(packet_list.size() != new_count)
			{
				// Clearing isrunning holds play_packets back, unless a step is pending, while new
				// packets are added to the view; it is set true once they are in.
				isrunning = false;
				packetDatabase.addPackets(packet_list, last_count,new_count);
				// Only the new range last_count..new_count-1 is fed to the view; entries with a
				// null packet or address are logged and skipped.
				for (int i=last_count; i < new_count ; i++){
					ip_packet newpacket = packet_list.get(i);
					if ((newpacket != null) && (newpacket.src_ip != null) && (newpacket.dst_ip != null))
					{
						view3d.processPacket(newpacket);
					}
					else
						System.out.println("packet was null");
				}
				view3d.update_Network();
				isrunning = true;
			}
			// Raised only after the list and view are updated; if the sizes already matched, it
			// still moves to the database count.
			packet_count = new_count;
			my_tool_window.update_state(4);
			
		}
	}
	/**
	 * Loads any packets not yet in packet_list, then feeds the whole list to the view from index
	 * 0, showing progress against packet_count. packet_list is not emptied here, so a Clear All
	 * rebuild feeds every entry loaded so far again.
	 */
	public void build_network(){
		my_tool_window.update_state(1);
		read_packets();
		ProgressMonitor prog_mon= new ProgressMonitor(null,
				"Building Network","Building Networks",0,packet_count);
		prog_mon.setMillisToPopup(10);
		my_tool_window.update_state(2);

		for (int i=0; i < packet_list.size(); i++) {
			
			ip_packet newpacket = packet_list.get(i);
			if ((newpacket != null) && (newpacket.src_ip != null) && (newpacket.dst_ip != null))
			{
				view3d.processPacket(newpacket);
			}
			else
				System.out.println("packet was null");
			prog_mon.setProgress(i);
			}
		prog_mon.close();

	}
	public void read_packets(){
		// Reads the database count first, then asks addPackets for the range from the current list
		// size up to it, so a repeat call asks only for the new tail.
		packet_count = packetDatabase.packetcount();
		packetDatabase.addPackets(packet_list, packet_list.size(),packet_count);
		String packet_text = Integer.toString(0);
		packet_text = packet_text.concat(" of ");
		packet_text = packet_text.concat(Long.toString(packet_count));
		my_tool_window.packetNumber.setText(packet_text);
	}
	
	class play_packets extends Thread {
		public void run(){
			// get current time
			starttime = J3DTimer.getValue() / 1000000;

			while (true){
				if ( (packet_num < packet_count ) && !(clear_all) && (isrunning || donext) ){ // if there are packets to show and isrunning is marked true then get the packet and show it		
					my_tool_window.update_state(3);
					view3d.removeStalePackets();
					ip_packet newpacket = packet_list.get(packet_num);
					if ((newpacket != null) && (newpacket.timestamp != null))
						my_tool_window.setPacketTime(newpacket.timestamp.toString());
					else System.out.println("no timestamp");
					if ((newpacket != null) && (newpacket.src_ip != null) && (newpacket.dst_ip != null))
					{
						view3d.drawPacket(newpacket);
					}
					else
						System.out.println("packet was null");
					
					if ( packet_num != packet_count )
						packet_num++;
					// packet_num now counts the packets drawn, so it numbers the one on screen.
					String packet_text = Long.toString(packet_num);
					packet_text = packet_text.concat(" of ");
					packet_text = packet_text.concat(Long.toString(packet_count));
					my_tool_window.packetNumber.setText(packet_text);
					// donext is cleared after one packet, so a step request draws exactly one.
					if (donext)
						donext = false;
					// Sleeps interval milliseconds, 500 by default, between packets.
					try{sleep(interval);} catch (Exception e) {}
				}
				else {
					my_tool_window.update_state(4);
					try{sleep(100);} catch (Exception e) {}
					if (clear_all)
						starttime = J3DTimer.getValue() / 1000000;
					view3d.removeStalePackets();
				}
			} 
		}
	}

	/**
	 * Reads scanmap3d.conf from the working directory, skipping empty lines and lines starting
	 * with '#'. Lines are trimmed only after that test, so an indented '#' line is kept. A missing
	 * or unreadable file leaves the list empty, which then fails the count check and exits.
	 */
	private void readConfigSettings(){
		List<String> string_vect = new ArrayList<String>();
		   // open scanmap3d.conf and load contents into $string_vect
		try {
			BufferedReader file_reader = new BufferedReader(new FileReader("scanmap3d.conf"));
			String in_string = file_reader.readLine();
			while (in_string != null){
				if (!in_string.isEmpty() && in_string.charAt(0) != '#'){
					string_vect.add(in_string.trim());
				}
				in_string = file_reader.readLine();
			}
			file_reader.close();
		}
		catch (IOException e) {
			System.out.println("Can't find config file \"scanmap3d.conf\"");
			System.out.println(System.getProperties());
		}
		for (int i=0; i < string_vect.size(); i++){
			String outstring = string_vect.get(i);
			int sep = outstring.indexOf('=');
			// Keeps only the text after the first '='; a line without '=' stays whole, since
			// indexOf gives -1. E.g. a=b=c becomes b=c.
			outstring = outstring.substring(sep +1,outstring.length());
			string_vect.set(i, outstring);
			if (outstring == null){
				System.out.println("Error reading config file");
				System.exit(0);
			}
		}
		// Exactly twelve values are needed, in order: database name, login, password, host, four
		// inside networks and four gateways; any other count exits the program.
		if (string_vect.size() == 12){
			String dbname = string_vect.get(0);
			sql_login = string_vect.get(1);
			sql_passwd = string_vect.get(2);
			String host = string_vect.get(3);
			// Login and password go into the JDBC URL as query parameters and are also stored
			// separately.
			sql_url = "jdbc:mysql://"+host+"/"+dbname+"?user="+sql_login
					+"&password="+sql_passwd;
			insidenet1 = string_vect.get(4);
			insidenet2 = string_vect.get(5);
			insidenet3 = string_vect.get(6);
			insidenet4 = string_vect.get(7);
			gw1 = string_vect.get(8);
			gw2 = string_vect.get(9);
			gw3 = string_vect.get(10);
			gw4 = string_vect.get(11);
		}
		else{
			System.out.println("There is something wrong with your Config File, does it have 11 entries?");
			System.exit(0);
		}

	}

	private void initComponents() {
	       
	    textures = new net3dapp();
	    dbfilter = new database_filter();
		// Built from the values readConfigSettings stored, so the constructor must read the config
		// before calling this.
		packetDatabase = new database_link(sql_url, sql_login, sql_passwd,
		            				filterswitch,dbfilter);
		view3d = new netview(textures,this);
		getContentPane().add(view3d.c);
		
		program_state_hash.put(0, "stopped");
		program_state_hash.put(1, "reading");
		program_state_hash.put(2, "building");
		program_state_hash.put(3, "playing");
		program_state_hash.put(4, "waiting");
		
		program_state_colour.put(0,new Color(50,0,0));
		program_state_colour.put(1,new Color(25,25,0));
		program_state_colour.put(2,new Color(0,25,25));
		program_state_colour.put(3,new Color(0,50,0));
		program_state_colour.put(4,new Color(0,0,50));
		
	    setTitle("SCANMAP 3D WINDOW");
	    titlePanel = new JPanel();
	    titleLabel = new JLabel();
	    authorLabel = new JLabel();
	    // Closing the window ends the whole process, including the worker threads.
	    addWindowListener(new WindowAdapter() {
	                    public void windowClosing(WindowEvent evt) {
	                            exitForm(evt);
	                    }
	    });
	    titlePanel.setLayout(new BorderLayout());
	    titlePanel.setBackground(new Color(0,0,0x99));
	    titleLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 18));
	    titleLabel.setForeground(net3dapp.WHITE_C);
	    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    titleLabel.setText("Scan Map 3D 3.3");
	    titlePanel.add(titleLabel, BorderLayout.CENTER);
	    authorLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
	    authorLabel.setForeground(net3dapp.WHITE_C);
	    authorLabel.setText("by Sam Weller 2013");
	    titlePanel.add(authorLabel, BorderLayout.EAST);
	    getContentPane().add(titlePanel, BorderLayout.NORTH);
	    getContentPane().add(view3d.c, BorderLayout.CENTER);
	    pack();

	}

	private void exitForm(WindowEvent evt) {
	    System.exit(0);
	}
	 
	/**
	 * The tools window is created before build_network because build_network and read_packets
	 * update it; run then keeps the main thread for good.
	 */
	public static void main(String[] args){
		scanmap3d this_scanmap = new scanmap3d();
		this_scanmap.setLocation(0, 0);
		this_scanmap.setVisible(true);
		my_tool_window = new tools_window(this_scanmap);
		my_tool_window.setLocation(0, 600);
		my_tool_window.setVisible(true);
		this_scanmap.build_network();
		this_scanmap.run();
	}

private JLabel titleLabel;
private JPanel titlePanel;
private JLabel authorLabel;
private JPanel viewPanel;


}
