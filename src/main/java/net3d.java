import java.util.BitSet;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3f;

// This Class is Java 3D Network Container

public class net3d extends TransformGroup {

	private net3dapp textures;
	private scanmap3d this_scanmap;
	public int type;
	public Switch host_switch;
	
	// creates the network container, and switch for the hosts to be connected
	// to.
	public net3d(int typein, net3dapp texture_in, scanmap3d in_scanmap) {
		textures = texture_in;
		this_scanmap = in_scanmap;
		setCapability( TransformGroup.ALLOW_CHILDREN_READ );
		setCapability( TransformGroup.ALLOW_CHILDREN_WRITE );
		setCapability( TransformGroup.ALLOW_CHILDREN_EXTEND );
		setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
		setCapability( TransformGroup.ALLOW_TRANSFORM_READ );
		this.setPickable( true );
		host_switch = new Switch();
		host_switch.setCapability( Switch.ALLOW_CHILDREN_EXTEND );
		host_switch.setCapability( Switch.ALLOW_CHILDREN_READ );
		host_switch.setCapability( Switch.ALLOW_CHILDREN_WRITE );
		host_switch.setCapability( Switch.ALLOW_SWITCH_WRITE );
		host_switch.setWhichChild( Switch.CHILD_ALL );
		host_switch.setPickable( true );
		this.addChild( host_switch );
		type = typein;
	}
	
	// creates the network container.
	public net3d(net3dapp texture_in) {
		textures = texture_in;
		this.type = 0;
	}

	// Adds the host to the end of the virtual network switch...
	// this will be referenced later
	public void addHost(String in_ip, int type_in) {
		
		host3d temphost = new host3d (in_ip, textures, this_scanmap, type_in);
		BranchGroup host_bg = new BranchGroup();
		host_bg.setCapability( BranchGroup.ALLOW_CHILDREN_READ );
		host_bg.setCapability( BranchGroup.ALLOW_CHILDREN_EXTEND );
		host_bg.setCapability( BranchGroup.ALLOW_CHILDREN_WRITE );
		host_bg.setCapability( BranchGroup.ALLOW_DETACH );
		host_bg.setPickable( true );
		host_bg.addChild( temphost );
		host_switch.addChild( host_bg );
		
		// Every call repositions all hosts, so adding one host costs a full relayout of the
		// switch, and host i is always the i-th child of the switch.
		int num_hosts = host_switch.numChildren(); // used for the ySpacing of the boxes
		// The integer cast floors the root: 1 host gives 0, 2 to 7 hosts give 1, 8 to 17 give 2.
		int height = (int)(Math.sqrt(num_hosts/2.0 ) ); // to make a rectangle
		// With 8 hosts height is 2, so width is 6 and a row wraps after 7 hosts, since the wrap
		// test below uses "greater than".
		int width = height*3;  // close to a square
		int cur_height = 0;
		int cur_width = 0;
		
		for (int i=0; i<num_hosts; i++ )  { // repositions every host on the switch
				Transform3D nettrans = new Transform3D(); // to position the Network
				switch (type) { // checking to see what type of network we put the hosts on
					// Types outside 0 to 5 leave nettrans as identity, so those hosts are laid out
					// around the origin like type 0.
					case 0: nettrans.set( new Vector3f(0.0f, 0.0f, 0.0f)); break;
					case 1: nettrans.set( new Vector3f(40.0f, -50.0f, 10.0f)); break;
					case 2: nettrans.set( new Vector3f(-40.0f, -50.0f, 0.0f)); break;
					case 3: nettrans.set( new Vector3f(110.0f, -50.0f, 0.0f)); break;
					case 4: nettrans.set( new Vector3f(-110.0f, -50.0f, 10.0f)); break;
					case 5: nettrans.set( new Vector3f(0.0f, 80.0f, -10.0f)); break;
				}
				Transform3D hosttrans = new Transform3D();
				Transform3D hostrotate = new Transform3D();
				// width/3 and height/2 are integer divisions, so width 6 centres on 2 and height 1
				// centres on 0.
				float xpos = (cur_width - width/3) * 20;
				float zpos = (cur_height - height/2) * 20;
				if (type == 1) {
					hostrotate.rotZ(Math.PI); // set it upside down
				}

				// Only type 5 uses the rectangular grid from cur_width and cur_height; every other
				// type overwrites xpos and zpos with the column layout below.
				if (type == 5) {
					hosttrans.set(  new Vector3f(xpos,zpos,0f));
				} else { 
					// lay the hosts out in columns of four
					double column = Math.floor( i / 4.0);
					double row = Math.floor( i - (column*4.0));
					
					xpos = (float)(20.0*column);
					zpos = (float)(30.0-(20.0*row));
					
					// The names are swapped on purpose here: zpos becomes x and the negated column
					// offset becomes y, so columns step downward.
					hosttrans.set(  new Vector3f(zpos,-xpos,0f));
				}
				
				// The network offset is multiplied after the host offset, so both translations
				// add; type 1 then has its rotation applied after both.
				hosttrans.mul( nettrans );
				hosttrans.mul( hostrotate );
				// Assumes every switch child is a BranchGroup whose first child is a host3d, as
				// addHost builds them.
				BranchGroup temp_bg = (BranchGroup) host_switch.getChild(i);
				host3d hosttemp = (host3d)temp_bg.getChild(0);
				hosttemp.setTransform( hosttrans ); // places the host at its position on the net
				cur_width++;
				if (cur_width > width) {
					cur_width = 0;
					cur_height++;
				}
		}
	}

	// goes through all the hosts to resolve their names
	public void resolveHosts() {
		int num_hosts = host_switch.numChildren();
		for (int i = 0; i < num_hosts;  i++) {
			BranchGroup temp_bg = (BranchGroup) host_switch.getChild(i);
			host3d host_req = (host3d)temp_bg.getChild(0);
			host_req.resolveAddress();
		}
	}

	// will return the host with requested IP
	public host3d getHost (String inhost_ip) {
		host3d host_req = new host3d(this.textures);
		
		int num_hosts = host_switch.numChildren();
		for (int i = 0; i < num_hosts;  i++) {
			BranchGroup temp_bg = (BranchGroup) host_switch.getChild(i);
			host_req = (host3d)temp_bg.getChild(0);			
			if ( host_req.host_ip.equals( inhost_ip )) {break;};
		}
		return host_req;
	}

	// contracts the ports of every host
	public void expandPortsOff () {
		int num_hosts = host_switch.numChildren();
		for (int i = 0; i < num_hosts;  i++) {
			BranchGroup temp_bg = (BranchGroup) host_switch.getChild(i);
			host3d host_req = (host3d)temp_bg.getChild(0);
			host_req.contractPorts();
		}
	}
	
	// expands the ports of every host
	public void expandPortsOn () {
		int num_hosts = host_switch.numChildren();
		for (int i = 0; i < num_hosts;  i++) {
			BranchGroup temp_bg = (BranchGroup) host_switch.getChild(i);
			host3d host_req = (host3d)temp_bg.getChild(0);
			host_req.expandPorts();
		}
	}
	
	// returns TRUE if this network has the requested IP
	public boolean isHost(String host_ip) {
		boolean ishost = false;
		
		int num_hosts = host_switch.numChildren();
		for (int i = 0; i < num_hosts;  i++) {
			BranchGroup temp_bg = (BranchGroup) host_switch.getChild(i);
			host3d host_req = (host3d)temp_bg.getChild(0);		
			if ( host_req.host_ip.equals( host_ip )) {ishost = true;};
		}
		return ishost;
	}
	
	public void byHostOn() {
		
		if (host_switch.numChildren() != 0) {
			BitSet Host_Mask = new BitSet ();
			for (int i=0; i< host_switch.numChildren(); i++ ) {
				BranchGroup temp_bg = (BranchGroup)this.host_switch.getChild(i);
				host3d temp_host = (host3d)temp_bg.getChild(0);
				if (!temp_host.selected) { // unselected hosts are shown only if linked to a selected host
					boolean found = false;
					for (int j=0; j< this_scanmap.view3d.links_vector.size(); j++) {
						ip_packet temp_link = this_scanmap.view3d.links_vector.get(j);
														
						// Each link end is looked up through its network, so both IPs must belong
						// to some network known to the view.
						net3d temp_net1 = this_scanmap.view3d.getNetwork(temp_link.dst_ip);
						net3d temp_net2 = this_scanmap.view3d.getNetwork(temp_link.src_ip);
						host3d temp_host1 = temp_net1.getHost(temp_link.dst_ip);
						host3d temp_host2 = temp_net2.getHost(temp_link.src_ip);
						if (temp_host == temp_host1 &&  temp_host2.selected) // this host is the DST and the SRC is selected
						{
							Host_Mask.set(i);
							found = true;
						} else if (temp_host ==  temp_host2 && temp_host1.selected) {// this host is the SRC and the DST is selected
							Host_Mask.set(i);
							found = true;
						} 
					}
					if (!found) { // no link to a selected host, clear the bit!
						Host_Mask.clear(i);
					}
				} else { // set the bit
					Host_Mask.set(i);							
				}
			}
			// CHILD_MASK must be chosen for the mask to take effect; byHostOff returns to showing
			// every child.
			host_switch.setWhichChild( Switch.CHILD_MASK );
			host_switch.setChildMask( Host_Mask );
		}
	}
	
	public void byHostOff () {
		host_switch.setWhichChild( Switch.CHILD_ALL );
	}
}
