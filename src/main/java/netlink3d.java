import javax.media.j3d.Appearance;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3f;

//TransformGroup with pipe3d links with it for a single source and destination
public class netlink3d extends TransformGroup  {

	public net3dapp texture_lib;
	public host3d host1;
	public host3d host2;
	public int port1;
	public int port2;
	public float width;
	public float data_rx;
	public float data_tx;
	public Appearance app;
	public int number;
	
	public netlink3d (net3dapp in_apps) {
		texture_lib = in_apps;
	}
	/**
	 * host2 comes first in the argument list; port1 is paired with host1 and the packet source
	 * port.
	 */
	public netlink3d (host3d inhost2, host3d inhost1, ip_packet inpacket, net3dapp in_apps ) {
		data_rx = 0.1f;
		// Transmit thickness grows with packet size: a 50000 byte packet gives 0.1 + 0.5 = 0.6.
		data_tx = 0.1f + ( inpacket.size / 100000.0f );	
		texture_lib = in_apps;
		setCapability( TransformGroup.ALLOW_CHILDREN_EXTEND );
		setCapability( TransformGroup.ALLOW_CHILDREN_READ );
		setCapability( TransformGroup.ALLOW_CHILDREN_WRITE );
		setCapability( TransformGroup.ALLOW_TRANSFORM_READ );
		setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
		host1 = inhost1;
		host2 = inhost2;
		port1 = inpacket.src_port;
		port2 = inpacket.dst_port;
		// Assumes each host's first child is a TransformGroup; its transform is the offset used
		// when ports are not shown.
		TransformGroup host1g = (TransformGroup)host1.getChild(0);
		TransformGroup host2g = (TransformGroup)host2.getChild(0);
		Transform3D hosttrans1 = new Transform3D();
		Transform3D hosttrans2 = new Transform3D();
		Transform3D hosttrans1g = new Transform3D();
		Transform3D hosttrans2g = new Transform3D();
		Transform3D porttrans1 = new Transform3D();
		Transform3D porttrans2 = new Transform3D();
		Vector3f hostvector1 = new Vector3f();
		Vector3f hostvector2 = new Vector3f();
		Vector3f  linkvector1 = new Vector3f();
		Vector3f  linkvector2 = new Vector3f();
		host1.getTransform(hosttrans1);
		host2.getTransform(hosttrans2);
		host1g.getTransform( hosttrans1g );
		host2g.getTransform( hosttrans2g );
		hosttrans1.get( hostvector1 );
		hosttrans2.get( hostvector2 );
		// A port of -1 on either side means no port, so both ends attach to the hosts even if
		// ports are expanded.
		if ( ( inpacket.src_port != -1 ) && (inpacket.dst_port != -1) ) {


			if ( host1.expand_ports ) {
				// Port lookup only when this host shows ports; the host transform is then composed
				// with the port's local transform.
				port3d port13d = host1.getPort( port1 );
				TransformGroup port1tg = (TransformGroup)(port13d.getChild( 0 ));
				port1tg.getTransform( porttrans1 );
				
				hosttrans1.mul( porttrans1 );  // multiplies it by the position of the port
				hosttrans1.get( linkvector1 );  // sets the position of the link...
			} else {
				hosttrans1.mul( hosttrans1g );  // multiplies it by the position of the net
				hosttrans1.get( hostvector1 );  // sets the position of the link...
				linkvector1 = hostvector1;
			}
			if ( host2.expand_ports ) {
				port3d port23d = host2.getPort( port2 );
				TransformGroup port2tg = (TransformGroup)(port23d.getChild( 0 ));
				port2tg.getTransform( porttrans2 );
				hosttrans2.mul( porttrans2 );  // multiplies it by the position of the port
				hosttrans2.get( linkvector2 );  // sets the position of the link...
			} else {
				hosttrans2.mul( hosttrans2g );  // multiplies it by the position of the net
				hosttrans2.get( hostvector2 );  // sets the position of the link...
				linkvector2 = hostvector2;
			}
			
		} else {
			hosttrans1.mul( hosttrans1g );  // multiplies it by the position of the net
			hosttrans2.mul( hosttrans2g );  // multiplies it by the position of the net
			hosttrans1.get( hostvector1 );  // sets the position of the link...
			hosttrans2.get( hostvector2 );  // sets the position of the link...
			linkvector1 = hostvector1;
			linkvector2 = hostvector2;
		}

		// The pipe must be child 0, since updateLink later reads it back by that index.
		pipe3d pipe = new pipe3d ( linkvector1, linkvector2, data_tx, data_rx, texture_lib.getAppearance(net3dapp.LINK));
		
		addChild( pipe );
	}
	
	// this is called to update the link's endpoints..
	// this will move the link if the data is coming across, or just move the link
	// the endpoints
	public void updateLink () {
		TransformGroup host1g = (TransformGroup)host1.getChild(0);
		TransformGroup host2g = (TransformGroup)host2.getChild(0);
		Transform3D hosttrans1 = new Transform3D();
		Transform3D hosttrans2 = new Transform3D();
		Transform3D hosttrans1g = new Transform3D();
		Transform3D hosttrans2g = new Transform3D();
		Transform3D porttrans1 = new Transform3D();
		Transform3D porttrans2 = new Transform3D();
		Vector3f hostvector1 = new Vector3f();
		Vector3f hostvector2 = new Vector3f();
		Vector3f  linkvector1 = new Vector3f();
		Vector3f  linkvector2 = new Vector3f();
		host1.getTransform(hosttrans1);
		host2.getTransform(hosttrans2);
		host1g.getTransform( hosttrans1g );
		host2g.getTransform( hosttrans2g );
		hosttrans1.get( hostvector1 );
		hosttrans2.get( hostvector2 );
		// Uses the ports stored at construction, so the end choice here matches the constructor's.
		if ( ( port1 != -1 ) && (port2 != -1) ) {


			if ( host1.expand_ports ) {
				port3d port13d = host1.getPort( port1 );
				TransformGroup port1tg = (TransformGroup)(port13d.getChild( 0 ));
				port1tg.getTransform( porttrans1 );
				hosttrans1.mul( porttrans1 );  // multiplies it by the position of the port
				hosttrans1.get( linkvector1 );  // sets the position of the link...
			} else {
				hosttrans1.mul( hosttrans1g );  // multiplies it by the position of the net
				hosttrans1.get( hostvector1 );  // sets the position of the link...
				linkvector1 = hostvector1;
			}
			if ( host2.expand_ports ) {	
				port3d port23d = host2.getPort( port2 );
				TransformGroup port2tg = (TransformGroup)(port23d.getChild( 0 ));
				port2tg.getTransform( porttrans2 );
				hosttrans2.mul( porttrans2 );  // multiplies it by the position of the port
				hosttrans2.get( linkvector2 );  // sets the position of the link...
			} else {
				hosttrans2.mul( hosttrans2g );  // multiplies it by the position of the net
				hosttrans2.get( hostvector2 );  // sets the position of the link...
				linkvector2 = hostvector2;
			}
			
		} else 	{
			hosttrans1.mul( hosttrans1g );  // multiplies it by the position of the net
			hosttrans2.mul( hosttrans2g );  // multiplies it by the position of the net
			hosttrans1.get( hostvector1 );  // sets the position of the link...
			hosttrans2.get( hostvector2 );  // sets the position of the link...
			linkvector1 = hostvector1;
			linkvector2 = hostvector2;
		}
		pipe3d pipe = (pipe3d)this.getChild( 0 ); // gets the pipe from the tg..
		pipe.updatePipe( linkvector1, linkvector2, data_tx, data_rx, texture_lib.getAppearance(net3dapp.LINK ) );
	}
};
