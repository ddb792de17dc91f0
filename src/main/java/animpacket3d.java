import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Alpha;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Interpolator;
import javax.media.j3d.PositionPathInterpolator;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

//TransformGroup with one packet that travels from its source to its destination
public class animpacket3d extends TransformGroup  {

	/**
	 * Appearances for the packet sphere come from here, looked up by packet kind.
	 */
	public net3dapp texture_lib;
	public host3d host1;
	public host3d host2;
	public int port1;
	public int port2;
	/**
	 * Tests read this to see when the trip and the wait are over, or whether it is paused.
	 */
	public Alpha animAlpha;
	public Interpolator linearInterpolator;
	
	public animpacket3d (net3dapp in_apps) {
		texture_lib = in_apps;
	}
	/**
	 * host2 comes first in the argument list, as in netlink3d; host1 and port1 are the source.
	 * The interpolator is built disabled, so the packet waits until drawPacket enables it.
	 */
	public animpacket3d (host3d inhost2, host3d inhost1, ip_packet inpacket, net3dapp in_apps ) {
		texture_lib = in_apps;
		setCapability( TransformGroup.ALLOW_CHILDREN_READ );
		setPickable( false );
		host1 = inhost1;
		host2 = inhost2;
		port1 = inpacket.src_port;
		port2 = inpacket.dst_port;
		int packet_app;
		// These are the IP protocol numbers: 1 ICMP, 6 TCP and 17 UDP. Any other number is drawn
		// as OTHER_PACKET.
		switch ( inpacket.protocol ) {
			case 1: packet_app = net3dapp.ICMP_PACKET; break;
			case 6: packet_app = net3dapp.TCP_PACKET; break;
			case 17: packet_app = net3dapp.UDP_PACKET; break;
			default: packet_app = net3dapp.OTHER_PACKET;
		}
		TransformGroup packet_tg = new TransformGroup();
		// The interpolator writes this transform while the scene is live, so it needs write
		// access.
		packet_tg.setCapability( TransformGroup.ALLOW_TRANSFORM_READ );
		packet_tg.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
		packet_tg.addChild( new Sphere( 0.5f, Sphere.GENERATE_NORMALS, 10, texture_lib.getAppearance( packet_app ) ) );
		// One loop: the trip takes speed ms, then the packet stays at the destination for delay ms.
		animAlpha = new Alpha( 1, Alpha.INCREASING_ENABLE, 0, 0, scanmap3d.speed, 0, scanmap3d.delay, 0, 0, 0 );
		// An Alpha counts from the start of Java 3D unless given a start time.
		animAlpha.setStartTime( System.currentTimeMillis() );
		// Both ends start at the origin. updatePacket sets them below, before the interpolator is
		// ever enabled.
		Point3f[] ends = { new Point3f(), new Point3f() };
		// Knots 0 and 1 give a straight line: position 0 at alpha 0 and position 1 at alpha 1.
		linearInterpolator = new PositionPathInterpolator( animAlpha, packet_tg, new Transform3D(), new float[] { 0f, 1f }, ends );
		// The interpolator runs only while these bounds meet the view's activation volume.
		linearInterpolator.setSchedulingBounds( new BoundingSphere( new Point3d( 0.0, 0.0, 0.0 ), netview.BOUND ) );
		linearInterpolator.setEnable( false );
		updatePacket();
		// Until drawPacket enables the interpolator, the packet sits at the source end.
		Transform3D start = new Transform3D();
		start.set( new Vector3f( endPoint( host1, port1 ) ) );
		packet_tg.setTransform( start );
		addChild( packet_tg );
		addChild( linearInterpolator );
	}

	// moves both ends to where the hosts and ports are now, and takes the current timing
	public void updatePacket () {
		PositionPathInterpolator path = (PositionPathInterpolator) linearInterpolator;
		path.setPosition( 0, endPoint( host1, port1 ) );
		path.setPosition( 1, endPoint( host2, port2 ) );
		animAlpha.setIncreasingAlphaDuration( scanmap3d.speed );
		animAlpha.setAlphaAtOneDuration( scanmap3d.delay );
	}

	// An end is found as netlink3d finds it: the port when the host shows its ports and neither
	// port is -1, else the host.
	private Point3f endPoint ( host3d host, int port ) {
		Transform3D end = new Transform3D();
		Transform3D local = new Transform3D();
		host.getTransform( end );
		// The test is on the port1 and port2 fields, not on the port argument. A -1 on either side
		// puts both ends on hosts.
		if ( host.expand_ports && ( port1 != -1 ) && ( port2 != -1 ) ) {
			( (TransformGroup) host.getPort( port ).getChild( 0 ) ).getTransform( local );
		} else {
			( (TransformGroup) host.getChild( 0 ) ).getTransform( local );
		}
		// The host transform is applied after the child's local one, giving the end's place in the
		// host's parent.
		end.mul( local );
		Vector3f position = new Vector3f();
		end.get( position );
		return new Point3f( position );
	}
};
