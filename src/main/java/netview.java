/*
 * Builds and drives a Java 3D view of observed network traffic. The constructor sets up the
 * canvas, universe, orbit navigation and picking, then calls createSceneGraph, which places six
 * network groups, a firewall slab, a background, lights and two Switch nodes under one
 * TransformGroup. Each incoming packet goes through processPacket or processNewPackets, which make
 * sure its hosts and ports exist in the right network, then either add a new link or refresh the
 * existing one; drawPacket adds the animated packet itself. Packets and links each live in their
 * own BranchGroup child of packet_switch and link_switch, and the host and port filters hide them
 * by writing those switches' child masks, kept index-aligned with the children. Mouse clicks
 * toggle host and port selection in the static selected_hosts and selected_ports lists that the
 * filters read.
 */
import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Most scene state is held in static fields, so every instance shares one set of networks,
 * switches, link list and selection lists, and each run of the constructor reassigns them.
 */
public final class netview 
{

    public SimpleUniverse u = null;
    public Canvas3D c = null;
    public PickCanvas pickCanvas;
    public double MAX_SIZE;
    public net3dapp texture_lib;
    public static scanmap3d this_scanmap;
    public static TransformGroup objScale;
    public static Switch link_switch;
    public static Switch packet_switch;
    public static net3dapp apps;
    /**
     * One packet per distinct link, counting both directions as one; isLink searches it and
     * update_Network replays each entry through updateLink.
     */
    public static List<ip_packet> links_vector;
    /**
     * Port numbers kept as strings; selecting a host by click adds "-1" and deselecting one
     * removes it, and byPortOn parses every entry with Integer.parseInt, so each entry must be
     * numeric.
     */
    public static List<String> selected_ports;
    /**
     * Identifier strings of hosts selected by clicking, each stored at most once.
     */
    public static List<String> selected_hosts;
    public static net3d network_gateway;
    public static net3d network_inside1;
    public static net3d network_inside2;
    public static net3d network_inside3;
    public static net3d network_inside4;
    public static net3d network_outside;
    public static BranchGroup scene;
    public OrbitBehavior sorbit;
    public boolean filter_switch = false;

    /**
     * Number of networks; loops run i from 0 to net_num - 1 through getNetwork(int), whose cases
     * cover exactly 0 to 5.
     */
    public static int net_num = 6;
    /**
     * Radius of the origin-centered bounding sphere that limits lights, background and orbit
     * scheduling, and also the view's back clip distance.
     */
    public static double BOUND = 800.0;


    /**
     * Returns a compiled root whose children are objTrans, objScale and the three lights;
     * networks, switches, firewall and background all hang under objScale. It reads texture_lib
     * and this_scanmap, so both must be set before the call, and it reassigns the static network,
     * switch, objScale references.
     */
    public BranchGroup createSceneGraph() 
    {
	BranchGroup  objRoot    = new BranchGroup();

	//Enable dynamic Editing on the root
	objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	objRoot.setPickable(true);

	//Define special transform group for global scaling reference
	objScale = new TransformGroup();
	objScale.setPickable(true);
	// Identity scale to start with; the write capability below lets the transform change while the
	// scene is live.
	Transform3D testTrans = new Transform3D();
	testTrans.setScale(1.0);
	objScale.setTransform(testTrans);
	// Java 3D lets capabilities be granted only before a node is compiled or live, so every right
	// needed later is set here while building.
	objScale.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	objScale.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	objScale.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
	objScale.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
	objScale.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
	objScale.setCapability(TransformGroup.ALLOW_PICKABLE_READ);



	//Default position of entire hierarchy
	TransformGroup	objTrans	= new TransformGroup();
	// objTrans is attached to the root but gets no children in this method.
	objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	objRoot.addChild(objTrans);


	//Defining bounds, this will be used for all Entities and lighting.
	BoundingSphere bounds	= new BoundingSphere(new Point3d(0.0,0.0,0.0), BOUND);


	//One transform group per network
	TransformGroup inside_tg1 = new TransformGroup();
	TransformGroup inside_tg2 = new TransformGroup();
	TransformGroup inside_tg3 = new TransformGroup();
	TransformGroup inside_tg4 = new TransformGroup();

	TransformGroup gateway_tg = new TransformGroup();

	TransformGroup outside_tg = new TransformGroup();

	// The number passed to each net3d is the index getNetwork(int) maps back to it: 0 gateway, 1
	// to 4 inside, 5 outside.
	network_inside1 = new net3d(1, texture_lib,this_scanmap);
	network_inside2 = new net3d(2, texture_lib,this_scanmap);
	network_inside3 = new net3d(3, texture_lib,this_scanmap);
	network_inside4 = new net3d(4, texture_lib,this_scanmap);

	network_gateway = new net3d(0, texture_lib,this_scanmap);

	network_outside = new net3d(5, texture_lib,this_scanmap);

	// Each network group must be readable, writable, extendable and pickable before it goes live,
	// so its transform and children can change afterwards and clicks can reach its hosts.
	setTransformGroupCapabilities(inside_tg1);
	setTransformGroupCapabilities(inside_tg2);
	setTransformGroupCapabilities(inside_tg3);
	setTransformGroupCapabilities(inside_tg4);

	setTransformGroupCapabilities(gateway_tg);

	setTransformGroupCapabilities(outside_tg);

	inside_tg1.addChild(network_inside1);
	inside_tg2.addChild(network_inside2);
	inside_tg3.addChild(network_inside3);
	inside_tg4.addChild(network_inside4);
	gateway_tg.addChild(network_gateway);
	outside_tg.addChild(network_outside);



	//Make a switch to turn on or turn off links in the scene


	link_switch = new Switch();
	// Switch write is needed because linkson, linksoff and the filters change what is shown;
	// children extend and write let link groups be added at run time.
	link_switch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	link_switch.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
	link_switch.setCapability(Switch.ALLOW_CHILDREN_WRITE);
	link_switch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	link_switch.setCapability(Switch.ALLOW_SWITCH_READ);
	// Starts by showing every child; the filters later move it to CHILD_MASK mode.
	link_switch.setWhichChild(Switch.CHILD_ALL);


	//Make a switch to turn on or turn off packets in the scene


	packet_switch = new Switch();
	// Same rights as link_switch, since drawPacket appends packet groups and removeStalePackets
	// removes them while the scene is live.
	packet_switch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	packet_switch.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
	packet_switch.setCapability(Switch.ALLOW_CHILDREN_WRITE);
	packet_switch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	packet_switch.setCapability(Switch.ALLOW_SWITCH_READ);
	packet_switch.setWhichChild(Switch.CHILD_ALL);

	objScale.addChild(inside_tg1);
	objScale.addChild(inside_tg2);
	objScale.addChild(inside_tg3);
	objScale.addChild(inside_tg4);

	objScale.addChild(gateway_tg);

	objScale.addChild(outside_tg);

	objScale.addChild(link_switch);
	objScale.addChild(packet_switch);

	TransformGroup firetg = new TransformGroup();
	Transform3D firetrans = new Transform3D();
	// The slab is centered just below the origin; Box takes half-extents, so it spans 200 by 1 by
	// 20 units with its top face at y = 0.25 and bottom at y = -0.75.
	firetrans.set(new Vector3f(0.0f,-0.25f,0.0f));
	firetg.setTransform(firetrans);

	Box firewall = new Box(100.0f,0.5f,10.0f, Box.GENERATE_TEXTURE_COORDS, texture_lib.getAppearance(net3dapp.FIREWALL));
	firetg.setPickable(true);
	firetg.addChild(firewall);


	objScale.addChild(firetg);

	objRoot.addChild(objScale);

	// The background is applied only while the view platform's activation region meets the bounds
	// sphere.
	Background	bgNode	= new Background(net3dapp.BACKGROUND_C3f);  
	bgNode.setApplicationBounds(bounds);
	objScale.addChild(bgNode);



	// Mid-gray ambient light plus two directional lights pointing in opposite diagonal directions,
	// so faces turned away from one are lit by the other.
	Color3f ambientColor = new Color3f(0.50f, 0.50f, 0.50f);
	AmbientLight ambientLightNode = new AmbientLight(ambientColor);
	ambientLightNode.setInfluencingBounds(bounds);
	ambientLightNode.setEnable(true);
	objRoot.addChild(ambientLightNode);

	Color3f light1Color = new Color3f(0.5f, 0.5f, 0.5f);
	Vector3f light1Direction  = new Vector3f(1.0f, 1.0f, 1.0f);
	Color3f light2Color = new Color3f(0.5f, 0.5f, 0.5f);
	Vector3f light2Direction  = new Vector3f(-1.0f, -1.0f, -1.0f);

	DirectionalLight light1
	= new DirectionalLight(light1Color, light1Direction);
	light1.setInfluencingBounds(bounds);
	light1.setEnable(true);
	objRoot.addChild(light1);


	DirectionalLight light2
	= new DirectionalLight(light2Color, light2Direction);
	light2.setInfluencingBounds(bounds);
	light2.setEnable(true);
	objRoot.addChild(light2);

	// These rights are granted before compile just below; after compiling, the root can no longer
	// gain them.
	objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        
	// Let Java 3D perform optimizations on this scene graph.
	objRoot.compile();
	return objRoot;

    }

    /*
    Update everything in the scene
    */

    public void updateView()
    {
	// Each switch child is a BranchGroup whose first child is the animpacket3d or netlink3d, the
	// layout drawPacket and the packet processing methods build; any other node placed in these
	// switches would fail the cast.
	Enumeration ps_e = packet_switch.getAllChildren();
	while (ps_e.hasMoreElements())
	{
	    BranchGroup temp_branch = (BranchGroup) ps_e.nextElement();
	    animpacket3d temppacket3d = (animpacket3d) temp_branch.getChild(0);
	    temppacket3d.updatePacket();
	}
	Enumeration e = link_switch.getAllChildren();
	while (e.hasMoreElements())
	{
	    BranchGroup temp_branch = (BranchGroup) e.nextElement();
	    netlink3d templink3d = (netlink3d) temp_branch.getChild(0);
	    templink3d.updateLink();
	}
    }

    /*
    Just Update the alpha interpolators
    */

    public void updateAlpha()
    {
	// Refreshes only the packet children and leaves every link as it is.
	Enumeration ps_e = packet_switch.getAllChildren();
	while (ps_e.hasMoreElements())
	{
	    BranchGroup temp_branch = (BranchGroup) ps_e.nextElement();
	    animpacket3d temppacket3d = (animpacket3d) temp_branch.getChild(0);
	    temppacket3d.updatePacket();
	}
    }

    /**
     * Grants the rights a network group needs; it has to run before the group is compiled or live,
     * which is why createSceneGraph calls it while building.
     */
    public void setTransformGroupCapabilities(TransformGroup transin)
    {
	transin.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	transin.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	transin.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
	transin.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
	transin.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
	transin.setPickable(true);
    }

    /**
     * Removes each packet group whose animation alpha has finished, keeping the child mask aligned
     * with the children that remain.
     */
    public void removeStalePackets()
    {
	// numChildren is read again on every pass because each removal shrinks the switch.
	for (int i = 0; i < packet_switch.numChildren() ;i++)
	{
	    BranchGroup temp_branch = (BranchGroup) packet_switch.getChild(i);
	    animpacket3d temppacket3d = (animpacket3d) temp_branch.getChild(0);
	    if (temppacket3d.animAlpha.finished()==true)
	    {
		packet_switch.removeChild(i);
		// The later children's bits in the child mask move down with them.
		BitSet Packet_Mask = packet_switch.getChildMask();
		// Example: with four children and child 1 removed, numChildren becomes 3 and j runs 1 to
		// 3, so bit 2 moves to 1, bit 3 to 2, and bit 3 takes bit 4, which clears it.
		for (int j = i; j <= packet_switch.numChildren(); j++)
		    Packet_Mask.set(j, Packet_Mask.get(j + 1));
		packet_switch.setChildMask(Packet_Mask);
		// Step back so the child that slid into slot i is checked on the next pass.
		i--;
	    }
	    //And check again for stop condition
	    if (packet_switch.numChildren() == 0)
			break;

	}
    }

    /**
     * Wraps a new animpacket3d in its own BranchGroup, appends it as the last packet_switch child,
     * sets its mask bit from the current filters and enables its movement.
     */
    public void drawPacket(ip_packet inpacket)
    {
	//This is where new packets get crafted.
	//Stick a branch group in there to begin with, to hold the packet geometry.
	//Unfortunately no easier way to dynamically remove packets this way
	//because they are only interpolators on a geometry base.
	BranchGroup newpacket = new BranchGroup();
	// Child-read lets updateView, pause and the filters fetch the packet with getChild(0) while
	// live; both rights must be set before the compile below.
	newpacket.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	newpacket.setCapability(BranchGroup.ALLOW_DETACH);


	//Create the packet geometry.
	//The new packet3d constructor will handle the interpolators.
	animpacket3d packetShape = new animpacket3d(inpacket.dsthost,inpacket.srchost,inpacket,texture_lib);

	//put my packet in the root branch group
	newpacket.addChild(packetShape);

	// Let Java 3D perform optimizations on this scene graph.
	newpacket.compile();
	packet_switch.addChild(newpacket);
	// Index of the group just appended, which is the mask bit for this packet.
	int this_packet_position = packet_switch.numChildren() - 1;
	// With neither filter checked no mask bit is written for the packet.
	if ((!scanmap3d.my_tool_window.byPort.isSelected()) && (!scanmap3d.my_tool_window.byHost.isSelected()))
	{

	    packetShape.linearInterpolator.setEnable(true);
	}
	else
	{

	    port3d temp_port1 = packetShape.host1.getPort(packetShape.port1);
	    port3d temp_port2 = packetShape.host2.getPort(packetShape.port2);

	    BitSet Packet_Mask = packet_switch.getChildMask();
	    // Under an active filter the packet stays visible if either host or either of its ports is
	    // selected; otherwise its bit is cleared and the mask hides it.
	    if ((!packetShape.host1.selected) && (!packetShape.host2.selected) && (!temp_port1.selected) && (!temp_port2.selected) && (!(temp_port1.port == -1 && packetShape.host1.selected)) &&(!(temp_port2.port == -1 && packetShape.host2.selected)))
	    {
		Packet_Mask.clear(this_packet_position);

	    }
	    else
	    {
			
		Packet_Mask.set(this_packet_position);
	    }
	    packet_switch.setChildMask(Packet_Mask);
	    packetShape.linearInterpolator.setEnable(true);
	}
    }



    /**
     * Performs the same steps in the same order as processPacket, including the rule for when a
     * new link is visible.
     */
    public void processNewPackets(ip_packet inpacket)
    {


	boolean netchange = false;




	// getNetwork(String) yields null for a null address, so both IP fields must be set before this
	// call.
	net3d srcnet = getNetwork(inpacket.src_ip);
	net3d dstnet = getNetwork(inpacket.dst_ip);

	int srctype = srcnet.type;	
	int dsttype = dstnet.type;

	// A host missing from its network is added with that network's type, and netchange records
	// that the layout changed.
	if (!srcnet.isHost(inpacket.src_ip))
	{

	    srcnet.addHost(inpacket.src_ip,srctype);
	    netchange = true;
	}

	if (!dstnet.isHost(inpacket.dst_ip))
	{
			
	    dstnet.addHost(inpacket.dst_ip,dsttype);
	    netchange = true;
	}

	//Need to reget the hosts to make sure that the thing
	//gets added to the scene.

	host3d srchost = srcnet.getHost(inpacket.src_ip);
	host3d dsthost = dstnet.getHost(inpacket.dst_ip);

	// drawPacket builds the animation from these two host fields.
	inpacket.srchost = srchost;
	inpacket.dsthost = dsthost;

	if (!srchost.isPort(inpacket.src_port))
	{
	    srchost.addPort(inpacket.src_port, true);
	    netchange = true;
	}

	if (!dsthost.isPort(inpacket.dst_port))
	{
	    dsthost.addPort(inpacket.dst_port, false);
	    netchange = true;
	}

	// New hosts or ports were created, so every packet and link is laid out again before any link
	// is built against the new positions.
	if (netchange == true)
	{
	    updateView();
	}

	// A link counts as new only if no stored packet has the same addresses and ports in either
	// direction, so a reply packet updates the link its request created.
	if (!isLink(inpacket))
	{
		
	    // links_vector and link_switch grow together: one entry and one child per new link.
	    links_vector.add(inpacket);
	    BranchGroup bgtemp = new BranchGroup();
	    bgtemp.setCapability(BranchGroup.ALLOW_DETACH);
	    bgtemp.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

	    netlink3d newlink = new netlink3d(dsthost,srchost,inpacket,texture_lib);

	    bgtemp.addChild(newlink);
	    link_switch.addChild(bgtemp);
	    // With no filter checked the new link's bit is set, so it is already visible once a mask
	    // is in force.
	    if ((!scanmap3d.my_tool_window.byPort.isSelected()) && (!scanmap3d.my_tool_window.byHost.isSelected()))
	    {
		BitSet Link_Mask = link_switch.getChildMask();
		Link_Mask.set(link_switch.numChildren() - 1);
		link_switch.setChildMask(Link_Mask);
	    }
	    else
	    {
		port3d temp_port1 = newlink.host1.getPort(newlink.port1);
		port3d temp_port2 = newlink.host2.getPort(newlink.port2);
				
		BitSet Link_Mask = link_switch.getChildMask();
		// Under an active filter the link is shown only when one of its hosts or ports is
		// selected.
		if ((!newlink.host1.selected) && (!newlink.host2.selected) && (!temp_port1.selected) && (!temp_port2.selected) && (!(temp_port1.port == -1 && newlink.host1.selected)) &&(!(temp_port2.port == -1 && newlink.host2.selected)))
		{
		    Link_Mask.clear(link_switch.numChildren() - 1);
		}
		else
		{
		    Link_Mask.set(link_switch.numChildren() - 1);
		}
		link_switch.setChildMask(Link_Mask);
	    }
	}
	else
	{
	    // An existing link instead has this packet's size folded into its traffic level.
	    updateLink(inpacket);
	}
    }

    //This will be the main packet processing method.
    //Make sure all of the hosts and ports exist.
    //Also marry up ports(source and dest) into visualized links.

    public void processPacket(ip_packet inpacket)
    {
	// netchange collects whether any host or port was created, so updateView runs at most once per
	// packet.
	boolean netchange = false;





	net3d srcnet = getNetwork(inpacket.src_ip);
	net3d dstnet = getNetwork(inpacket.dst_ip);


	int srctype = srcnet.type;	
	int dsttype = dstnet.type;

	if (!srcnet.isHost(inpacket.src_ip))
	{

	    srcnet.addHost(inpacket.src_ip,srctype);
	    netchange = true;
	}

	if (!dstnet.isHost(inpacket.dst_ip))
	{
			
	    dstnet.addHost(inpacket.dst_ip,dsttype);
	    netchange = true;
	}

	//Need to reget the hosts to make sure that the thing
	//gets added to the scene.

	host3d srchost = srcnet.getHost(inpacket.src_ip);
	host3d dsthost = dstnet.getHost(inpacket.dst_ip);

	inpacket.srchost = srchost;
	inpacket.dsthost = dsthost;

	if (!srchost.isPort(inpacket.src_port))
	{
	    srchost.addPort(inpacket.src_port, true);
	    netchange = true;
	}

	if (!dsthost.isPort(inpacket.dst_port))
	{
	    dsthost.addPort(inpacket.dst_port, false);
	    netchange = true;
	}

	if (netchange == true)
	{
	    updateView();
	}


	// Same link rule as processNewPackets; links_vector and link_switch are kept in step here too.
	if (!isLink(inpacket))
	{
		
	    links_vector.add(inpacket);
	    BranchGroup bgtemp = new BranchGroup();
	    bgtemp.setCapability(BranchGroup.ALLOW_DETACH);
	    bgtemp.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

	    netlink3d newlink = new netlink3d(dsthost,srchost,inpacket,texture_lib);

	    bgtemp.addChild(newlink);
	    link_switch.addChild(bgtemp);
	    if ((!scanmap3d.my_tool_window.byPort.isSelected()) && (!scanmap3d.my_tool_window.byHost.isSelected()))
	    {
		BitSet Link_Mask = link_switch.getChildMask();
		Link_Mask.set(link_switch.numChildren() - 1);
		link_switch.setChildMask(Link_Mask);
	    }
	    else
	    {
		port3d temp_port1 = newlink.host1.getPort(newlink.port1);
		port3d temp_port2 = newlink.host2.getPort(newlink.port2);
				
		BitSet Link_Mask = link_switch.getChildMask();
		if ((!newlink.host1.selected) && (!newlink.host2.selected) && (!temp_port1.selected) && (!temp_port2.selected) && (!(temp_port1.port == -1 && newlink.host1.selected)) &&(!(temp_port2.port == -1 && newlink.host2.selected)))
		{
		    Link_Mask.clear(link_switch.numChildren() - 1);
		}
		else
		{
		    Link_Mask.set(link_switch.numChildren() - 1);
		}
		link_switch.setChildMask(Link_Mask);
	    }
	}
	else
	{
	    updateLink(inpacket);
	}

    }

    /**
     * Lays out all packets and links again, then replays every stored link packet through
     * updateLink, which raises each link's level by that packet's size.
     */
    public void update_Network()
    {
	updateView();

	for (int i = 0; i < links_vector.size();i++)
	{
	    updateLink(links_vector.get(i));
	}
    }

    /**
     * Finds the first link whose ends match the packet, forward or reversed, and sets one
     * direction's level from the other direction's level plus size/1000, capped at 0.5.
     */
    public void updateLink(ip_packet inpacket)
    {
	for (int i = 0; i < link_switch.numChildren();i++)
	{
	    BranchGroup bgtemp = (BranchGroup) link_switch.getChild(i);
	    netlink3d templink3d = (netlink3d) bgtemp.getChild(0);

	    if (templink3d.port1 == inpacket.src_port && templink3d.port2 == inpacket.dst_port && templink3d.host1.host_ip.equals(inpacket.src_ip) && templink3d.host2.host_ip.equals(inpacket.dst_ip))
	    {
		// Example: data_tx 0.1 and a packet of size 200 give data_rx 0.1 + 0.2 = 0.3; size 1500
		// would give 1.6, which the cap cuts to 0.5.
		templink3d.data_rx = templink3d.data_tx + inpacket.size / 1000f;
		if (templink3d.data_rx > 0.50f)
		{
		    templink3d.data_rx = 0.50f;
		}
		templink3d.updateLink();
		// Only the first matching link is updated.
		break;
	    }
	    // Reversed match: the packet flows from host2 to host1, so data_tx is set from data_rx
	    // instead.
	    if (templink3d.port1 == inpacket.dst_port && templink3d.port2 == inpacket.src_port && templink3d.host1.host_ip.equals(inpacket.dst_ip) && templink3d.host2.host_ip.equals(inpacket.src_ip))
	    {
		templink3d.data_tx = templink3d.data_rx + inpacket.size / 1000f;
		if (templink3d.data_tx > 0.50f)
		{
		    templink3d.data_tx = 0.50f;
		}
		templink3d.updateLink();
		break;
	    }
	}
    }


    public boolean isLink(ip_packet inpacket)
    {
	//A link is described in the vector by the packets matching.

	boolean is_link = false;

	for (int i = 0; i < links_vector.size(); i++)
	{
	    ip_packet temppacket = links_vector.get(i);
	    // Example: a stored packet A:1000 to B:80 matches another A:1000 to B:80 and also the
	    // reply B:80 to A:1000, but not A:1001 to B:80.
	    if ( (temppacket.dst_ip.equals(inpacket.dst_ip) && 
		    	  temppacket.src_ip.equals(inpacket.src_ip) &&
		    	  temppacket.src_port == inpacket.src_port &&
		    	  temppacket.dst_port == inpacket.dst_port) ||
		    (temppacket.dst_ip.equals(inpacket.src_ip) && 
		     temppacket.src_ip.equals(inpacket.dst_ip) &&
		     temppacket.src_port == inpacket.dst_port &&
		     temppacket.dst_port == inpacket.src_port))
	    {		    
		is_link = true;
		return is_link;
	    }
	}
	return is_link;
    }


    //Given an IP find out in which network it belongs. 

    public net3d getNetwork(String ip_in)
    {
		
	// A null address is reported on standard output and yields null.
	if (ip_in == null)
	{
	    System.out.println("ip was null");
	    return null;
	}

	// Gateway addresses are tested first, so an address that also falls in an inside range is
	// still placed in the gateway network.
	if (ipMatches(ip_in, scanmap3d.gw1) || ipMatches(ip_in, scanmap3d.gw2) || ipMatches(ip_in, scanmap3d.gw3) || ipMatches(ip_in, scanmap3d.gw4))
	{
	    return network_gateway;
	}

	// Inside ranges are tried in order 1 to 4, the first match wins, and an address matching none
	// goes to the outside network.
	if (ipMatches(ip_in, scanmap3d.insidenet1))
	{
	    return network_inside1;
	}
	else
	{
	    if (ipMatches(ip_in, scanmap3d.insidenet2))
	    {
		return network_inside2;
	    }
	    else
	    {
		if (ipMatches(ip_in, scanmap3d.insidenet3))
		{
		    return network_inside3;
		}
		else
		{
		    if (ipMatches(ip_in, scanmap3d.insidenet4))
		    {
			return network_inside4;
		    }
		    else
			{
			return network_outside;
			}
		}
	    }	
	}
		
    }

    /**
     * A test string containing a slash is read as address/prefix and compared byte by byte under
     * the prefix mask; any other test string must equal the address exactly as a string.
     */
    public boolean ipMatches(String ip_in, String test_ip_in)
    {
	boolean answer = false;
	if (test_ip_in.indexOf('/') != -1)

	{
	    // its an IP/bitmask
	    int slash = test_ip_in.indexOf('/');
	    String test_ip = test_ip_in.substring(0,slash);
	    String netmask = test_ip_in.substring(slash+1,test_ip_in.length());
	    InetAddress in_address = null;
	    InetAddress test_address = null;

	    try 
	    {
		// getByName accepts literal addresses and host names; any failure to resolve either one
		// makes the result false.
		in_address = InetAddress.getByName(ip_in);
		test_address = InetAddress.getByName(test_ip);

	    }
	    catch (Exception e)
	    {
		System.out.println("Problem getting IP");
		System.out.println("in:"+ test_ip + " mask " + netmask);
		return answer;
	    }

	    byte[] in_bytes = in_address.getAddress();
	    // Both arrays are indexed 0 to 3 below, so this comparison expects four-byte IPv4
	    // addresses.
	    byte[] test_bytes = test_address.getAddress();
	    String bit_mask = "";
	    // The prefix length is parsed on every loop test; a non-numeric prefix throws
	    // NumberFormatException.
	    for (int i = 0; i < Integer.parseInt(netmask) ; i++)
	    {
		bit_mask = bit_mask.concat("1");
	    }
	    for (int i = bit_mask.length() ; i < 32 ; i++)
	    {
		bit_mask = bit_mask.concat("0");
	    }
	    // Example: prefix 20 gives 20 ones then 12 zeros, split into 11111111, 11111111, 11110000
	    // and 00000000, which parse to 255, 255, 240 and 0.
	    String mask_1 = bit_mask.substring(0,8);
	    String mask_2 = bit_mask.substring(8,16);
	    String mask_3 = bit_mask.substring(16,24);
	    String mask_4 = bit_mask.substring(24,32);
	    //Deal with signed bytes in the java code because 255 turns negative !
	    byte[] mask_bytes = {(byte)Integer.parseInt(mask_1,2),(byte)Integer.parseInt(mask_2,2),(byte)Integer.parseInt(mask_3,2),(byte)Integer.parseInt(mask_4,2)};

	    //Compare each byte of both addresses under the mask
	    if ((mask_bytes[0] & in_bytes[0]) == (mask_bytes[0] & test_bytes[0]))
	    {
		if ((mask_bytes[1] & in_bytes[1]) == (mask_bytes[1] & test_bytes[1]))
		{
		    if ((mask_bytes[2] & in_bytes[2]) == (mask_bytes[2] & test_bytes[2]))
		    {
			if ((mask_bytes[3] & in_bytes[3]) == (mask_bytes[3] & test_bytes[3]))
			{
			    answer = true;
			}
		    }
		}
	    }
			
	}
	else
	{
	    // Without a slash this is a plain string comparison, so differently written forms of one
	    // address do not match.
	    if (ip_in.equals(test_ip_in))
	    {
		answer = true;
	    }
	}
		
	return answer;
    }


    /**
     * Maps the indexes used at construction back to the networks; any other number yields a fresh
     * net3d built from texture_lib alone, which this method does not attach to the scene.
     */
    public net3d getNetwork(int in_net)
    {
	switch (in_net)
	{
	    case 0:
		return network_gateway;
	    case 1:
		return network_inside1;
	    case 2:
		return network_inside2;
	    case 3:
		return network_inside3;
	    case 4:
		return network_inside4;
					
	    case 5:
		return network_outside;
	}
				
	return new net3d(texture_lib);
    }


    /**
     * Resumes only paused packet animations; running and finished ones are left untouched.
     */
    public void play()
    {
	Enumeration e = packet_switch.getAllChildren();

	while (e.hasMoreElements())
	{
	    BranchGroup temp_branch = (BranchGroup) e.nextElement();

	    animpacket3d temppacket3d = (animpacket3d) temp_branch.getChild(0);


	    if (temppacket3d.animAlpha.isPaused() == true)
	    {
		temppacket3d.animAlpha.resume();
	    }
	}
    }

    /**
     * Pauses every packet animation that has not finished; finished ones are skipped.
     */
    public void pause()
    {
	System.out.println("got a pause");
	Enumeration e = packet_switch.getAllChildren();
	while (e.hasMoreElements())
	{
	    BranchGroup temp_branch = (BranchGroup) e.nextElement();

	    animpacket3d temppacket3d = (animpacket3d) temp_branch.getChild(0);

	    if (temppacket3d.animAlpha.finished() == false)
	    {
		temppacket3d.animAlpha.pause();
	    }
	}
    }

    /**
     * Puts each of the six networks into host mode, then rebuilds both masks from scratch so a
     * packet or link shows when either of its hosts is selected; port selection plays no part
     * here.
     */
    public void byHostOn()
    {

	for (int i = 0; i < this.net_num; i++)
	{
	    net3d temp_net = getNetwork(i);
	    temp_net.byHostOn();

	}
	BitSet Packet_Mask = new BitSet();


	int packet3d_num = this.packet_switch.numChildren();

	for (int i = 0; i < packet3d_num; i++)
	{
	    BranchGroup tempbg = (BranchGroup) this.packet_switch.getChild(i);
	    animpacket3d temppacket3d = (animpacket3d) tempbg.getChild(0);
	    if ( (temppacket3d.host1.selected) || (temppacket3d.host2.selected ))
	    {
		Packet_Mask.set(i);
	    }
	    else
	    {
		Packet_Mask.clear(i);

	    }
	}
	// The switch goes to CHILD_MASK mode and takes the new mask; bits past the last child stay
	// clear.
	this.packet_switch.setWhichChild(Switch.CHILD_MASK);
	this.packet_switch.setChildMask(Packet_Mask);

	BitSet Link_Mask = new BitSet();

	for (int i = 0; i < link_switch.numChildren(); i++)
	{
	    BranchGroup bgtemp = (BranchGroup) this.link_switch.getChild(i);
	    netlink3d templink3d = (netlink3d) bgtemp.getChild(0);
	    if ((templink3d.host1.selected) || (templink3d.host2.selected))
	    {
		Link_Mask.set(i);
	    }	
	    else
	    {
		Link_Mask.clear(i);
	    }
	}
	this.link_switch.setWhichChild(Switch.CHILD_MASK);
	this.link_switch.setChildMask(Link_Mask);

    }

    /**
     * Takes each network out of host mode before the switches are restored below.
     */
    public void byHostOff()
    {
	for (int i = 0; i < this.net_num; i++)
	{
	    net3d temp_net = getNetwork(i);
	    temp_net.byHostOff();

	}

	// Both switches go back to showing everything only when the port filter is also off. Otherwise
	// the port filter's masks are applied again.
	if ( (!scanmap3d.my_tool_window.byPort.isSelected())   )
	{

	    this.packet_switch.setWhichChild(Switch.CHILD_ALL);
	    this.link_switch.setWhichChild(Switch.CHILD_ALL);
	}
	else
	    byPortOn();
    }

    public void filterOn()
    {
	this.filter_switch = true;
    }

    public void filterOff()
    {
	this.filter_switch = false;
    }

    /**
     * Delegates to each of the six networks in index order.
     */
    public void resolveHosts()
    {

	for (int i = 0; i < this.net_num; i++)
	{
	    net3d temp_net = getNetwork(i);
	    temp_net.resolveHosts();
	}
    }

    /**
     * Rebuilds both masks so only packets and links touching a selected port stay visible, or
     * whose end with port field -1 belongs to a selected host.
     */
    public void byPortOn()
    {
	BitSet Packet_Mask = new BitSet();
	int packet3d_num = this.packet_switch.numChildren();

	for (int i = 0; i < packet3d_num; i++)
	{
	    BranchGroup tempbg = (BranchGroup) this.packet_switch.getChild(i);
	    animpacket3d temppacket3d = (animpacket3d) tempbg.getChild(0);
	    port3d temp_port1 = temppacket3d.host1.getPort(temppacket3d.port1);
	    port3d temp_port2 = temppacket3d.host2.getPort(temppacket3d.port2);
			
	    String port_string;
	    int port_int;
	    boolean portSelected = false;
			
	    // Every selected_ports entry is parsed once per packet; the "-1" entry added on host
	    // selection matches any port numbered -1.
	    for (int j = 0; j < this.selected_ports.size(); j++)
	    {
		port_string = this.selected_ports.get(j);
		port_int = Integer.parseInt(port_string);
		if (temp_port1.port == port_int)
		{
		    portSelected = true;
		}
		else if (temp_port2.port == port_int)
		{
		    portSelected = true;
		}
	    }
	    // Example: with selected_ports ["80"], a packet between ports 1234 and 80 shows; one
	    // between 1234 and 443 shows only if an end with port field -1 belongs to a selected host.
	    if((portSelected) || ((temppacket3d.port1 == -1 ) && (temppacket3d.host1.selected)) || ((temppacket3d.port2 == -1 ) && (temppacket3d.host2.selected)  ))
	    {
		Packet_Mask.set(i);
	    }
	    else
	    {
		Packet_Mask.clear(i);

	    }
	}

	if (Packet_Mask != null)
	{
	    this.packet_switch.setWhichChild(Switch.CHILD_MASK);
	    this.packet_switch.setChildMask(Packet_Mask);
	}




	BitSet Link_Mask = new BitSet();


	for (int i = 0; i < this.link_switch.numChildren(); i++)
	{
	    BranchGroup bgtemp = (BranchGroup) this.link_switch.getChild(i);
	    netlink3d templink3d = (netlink3d) bgtemp.getChild(0);
	    port3d temp_port1 = templink3d.host1.getPort(templink3d.port1);
	    port3d temp_port2 = templink3d.host2.getPort(templink3d.port2);
			
	    String port_string;
	    int port_int;
	    boolean portSelected = false;
			
	    for (int j = 0; j < this.selected_ports.size(); j++)
	    {
		port_string = this.selected_ports.get(j);
		port_int = Integer.parseInt(port_string);
		if (temp_port1.port == port_int)
		{
		    portSelected = true;
		}
		else if (temp_port2.port == port_int)
		{
		    portSelected = true;
		}
	    }
	    // Same rule as for packets, written as a chain where the first reason found sets the bit.
	    if (portSelected)
	    {
		Link_Mask.set(i);
	    }
	    else if ((templink3d.port1 == -1 ) && (templink3d.host1.selected))
	    {
		Link_Mask.set(i);	
	    }
	    else if ((templink3d.port2 == -1 ) && (templink3d.host2.selected))
	    {
		Link_Mask.set(i);	
	    }
	    else
	    {
		Link_Mask.clear(i);
	    }
	}
	// Links added after this call get their bit from processPacket or processNewPackets, not from
	// here.
	this.link_switch.setWhichChild(Switch.CHILD_MASK);
	this.link_switch.setChildMask(Link_Mask);

    }

    public void byPortOff()
    {

	// Everything is shown again only when the host filter is also off; else its masks are applied
	// again.
	if ( (!scanmap3d.my_tool_window.byHost.isSelected()))
	{
	    this.packet_switch.setWhichChild(Switch.CHILD_ALL);
	    this.link_switch.setWhichChild(Switch.CHILD_ALL);
	}
	else
	    byHostOn();
	    
    }

    /**
     * After each network's expandPortsOff, updateView moves packets and links to match the new
     * layout.
     */
    public void expandPortsOff()
    {
	for (int i = 0; i < this.net_num; i++)
	{
	    net3d temp_net = getNetwork(i);
	    temp_net.expandPortsOff();
	}
	updateView();
    }

    /**
     * After each network's expandPortsOn, updateView moves packets and links to match the new
     * layout.
     */
    public void expandPortsOn()
    {
	for (int i = 0; i < this.net_num; i++)
	{
	    net3d temp_net = getNetwork(i);
	    temp_net.expandPortsOn();
	}
	updateView();
    }


    /**
     * Showing or hiding all links or packets replaces CHILD_MASK mode, so an active filter's mask
     * stops applying until a filter method runs again.
     */
    public void linkson()
    {
	link_switch.setWhichChild(Switch.CHILD_ALL);

    }

    public void linksoff()
    {
	link_switch.setWhichChild(Switch.CHILD_NONE);
    }

    public void packetson()
    {
	packet_switch.setWhichChild(Switch.CHILD_ALL);
    }

    public void packetsoff()
    {
	packet_switch.setWhichChild(Switch.CHILD_NONE);
    }

    /*
    Clear out all of the hosts in all of the networks.
    */

    public void clearAll()
    {
	// Empties each network's host_switch, both switches and all three lists; the network groups
	// stay in the scene, so later packets can fill them again.
	for (int i = 0; i < net_num; i++)
	{
	    net3d temp_net = getNetwork(i);
	    temp_net.host_switch.removeAllChildren();
			
	}
	packet_switch.removeAllChildren();
	link_switch.removeAllChildren();
	links_vector.clear();
	selected_ports.clear();
	selected_hosts.clear();

    }
	


    /**
     * Picks under the cursor and acts on the picked node's user data string: "ignore" does
     * nothing, "host:port" toggles a port, "#host" toggles host details, and any other string is a
     * host identifier. Shift-click recenters orbiting on the host; right click on a host toggles
     * its expanded ports.
     */
    private void netviewMouseClicked (MouseEvent evt){
	boolean transform_view = false;
	boolean right_button = false;

	pickCanvas.setShapeLocation(evt);
	// A null result means nothing is under the cursor; pickAll runs again on the next line for the
	// results used.
	if (pickCanvas.pickAll() == null)
	{
	    return;
	}
	PickResult[] results = pickCanvas.pickAll();
	PickResult result = null;
	// The loop keeps the last result with a non-empty path, not the first.
	for (int j = 0; j < results.length; j++)
	{
	    if (results[j].getSceneGraphPath().nodeCount() > 0)
	    {
		result = results[j];
	    }
	}



	// Shift switches a click from selecting to recentering the orbit.
	if ( (( evt.getModifiers())&InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK )
	{
	    transform_view = true;
	}

	if ( ( evt.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK )
	{
	    right_button = true;
	}
	else
	{
	    right_button = false;
	}


	host3d temp_host;

	if ((result != null) && (result.getSceneGraphPath().nodeCount() > 0)) 
	{
	    // Node 0 of the picked path carries the identifying string; user data of any other type
	    // would throw ClassCastException here.
	    String identstring = (String) result.getSceneGraphPath().getNode(0).getUserData();

	    if (identstring != null)
	    {
		if (!identstring.equals("ignore"))
		{

		    if (identstring.indexOf(':')!= -1)
		    {
			//It has a colon in the name, which means that it is 
			//a port name and not a host name.

			//Get the hostname
			String hostident = identstring.substring(0,identstring.indexOf(':'));
			String port = identstring.substring(identstring.indexOf(':')+1,identstring.length());


			net3d temp_net = getNetwork(hostident);
			temp_host = temp_net.getHost(hostident);

			port3d temp_port = temp_host.getPort(Integer.parseInt(port));
			TransformGroup temp_tg = (TransformGroup) temp_port.getChild(0);
			// The port's selection marker is the switch at child 2 of its first TransformGroup,
			// shown on select and hidden on deselect.
			Switch temp_switch = (Switch) temp_tg.getChild(2);

			if ((temp_port != null) && (temp_host != null))
			{
			    if (transform_view == false)
			    {
				if (temp_port.selected)
				{
				    temp_port.selected = false;

				    // Every entry equal to this port string is removed, whichever host it was
				    // added for, and i-- keeps the scan from skipping the entry that slides into
				    // place.
				    for (int i = 0; i < selected_ports.size(); i++)
				    {
					if (selected_ports.get(i).equals(port))
					{
					    selected_ports.remove(i);
					    i--;
					}
				    }
				    temp_switch.setWhichChild(Switch.CHILD_NONE);
				}
				else
				{
				    temp_port.selected = true;
				    temp_switch.setWhichChild(Switch.CHILD_ALL);
				    boolean exists = false;

				    // Adding is skipped when the string is already present, so each port number
				    // appears at most once.
				    if (selected_ports.size() != 0)
				    {

					for (int i = 0; i < selected_ports.size(); i++)
					{
					    if (selected_ports.get(i).equals(port))
					    {
						exists = true;
					    }
					}
				    }
				    if (exists == false)
				    {
					selected_ports.add(port);
				    }

				}
			    }
			    else
			    {
				// Shift-click on a port centers orbiting on its host's translation, not on the
				// port itself.
				Transform3D hosttrans = new Transform3D();
				temp_host.getTransform(hosttrans);
				Vector3d hostvect = new Vector3d();
				Point3d hostpoint = new Point3d();

				hosttrans.get(hostvect);

				hostvect.get(hostpoint);

				sorbit.setRotationCenter(hostpoint);
			    }
			}
			else
			{
			    System.out.println("null host or port");
			}
		    }
		    else if (identstring.indexOf('#')!= -1)
		    {
			// toggle the details of the host named after the '#'
			String hostident = identstring.substring(identstring.indexOf('#')+1,identstring.length());

			// Turning details on fills host_stats from scanmap3d.packetDatabase first; turning
			// them off needs no data.
			net3d temp_net = getNetwork(hostident);
			temp_host = temp_net.getHost(hostident);

			if (temp_host.details==true)
			{
			    temp_host.detailsOff();
			}
			else
			{
			    host_stats this_stats = new host_stats();
			    scanmap3d.packetDatabase.getHostStats(temp_host,this_stats);
			    temp_host.detailsOn(this_stats);
			}
		    }
		    else
		    {
			net3d temp_net = getNetwork(identstring);
			temp_host = temp_net.getHost(identstring);

			TransformGroup temp_tg = (TransformGroup) temp_host.getChild(0);
			// The host's selection marker is the switch at child 1 of its first TransformGroup.
			Switch temp_switch = (Switch) temp_tg.getChild(1);

			if ((temp_net != null) && (temp_host != null))
			{
			    if ((transform_view == false) && (right_button == false))
			    {
				if (temp_host.selected)
				{
				    temp_host.selected = false;
				    temp_switch.setWhichChild(Switch.CHILD_NONE);
				    for (int i = 0; i < selected_hosts.size(); i++)
				    {
					if (selected_hosts.get(i).equals(identstring))
					{
					    selected_hosts.remove(i);
					    i--;
					}
				    }
				    
				    // Deselecting any host removes the "-1" entry, even while other hosts remain
				    // selected.
				    for (int i = 0; i < selected_ports.size(); i++)
				    {
					if (selected_ports.get(i).equals("-1"))
					{
					    selected_ports.remove(i);
					    i--;
					}
				    }
				}
				else
				{
				    temp_host.selected = true;
				    temp_switch.setWhichChild(Switch.CHILD_ALL);
				    boolean exists = false;
				    if (selected_hosts.size() > 0)
				    {
					for (int i = 0; i < selected_hosts.size(); i++)
					{
					    if (selected_hosts.get(i).equals(identstring))
					    {
						exists = true;
					    }
					}
				    }

				    if (exists == false)    
				    {
					selected_hosts.add(identstring);
				    }

				    /*
				    Hosts are selected by default if any
				    of their ports are selected. So when a host is 
				    selected, all its ports are selected
				    adding the -1 port does that effect on the packets
				    and links.
				    */

				    boolean port_exists = false;

				    for (int i = 0; i < selected_ports.size(); i++)
				    {
					if (selected_ports.get(i).equals("-1"))
					{
					    port_exists = true;
					}
				    }
				    if (port_exists == false)
				    {
					selected_ports.add("-1");
				    }
				}
			    }
			    else if (transform_view == true)
			    {
				// Only the translation part of the host's transform is used, and it becomes the
				// point the view orbits around.
				Transform3D hosttrans = new Transform3D();
				temp_host.getTransform(hosttrans);
				Vector3d hostvect = new Vector3d();
				Point3d hostpoint = new Point3d();

				hosttrans.get(hostvect);

				hostvect.get(hostpoint);

				sorbit.setRotationCenter(hostpoint);
			    }
			    else //Right button toggles the expanded ports
			    {

				// Right click flips between expanded and contracted ports, then lays out packets
				// and links again.
				if (temp_host.expand_ports)
				{
				    temp_host.contractPorts();	
				    updateView();
				}
				else
				{
				    temp_host.expandPorts();
				    updateView();
				}
			    }
			}
			else
			{
			    System.out.println("null host or net");
			}
		    }
		}
	    }
	}
    }



    /**
     * Order matters: this_scanmap and texture_lib must be set before createSceneGraph reads them,
     * the scene is built before the universe receives it, and the PickCanvas is created over that
     * same scene.
     */
    public netview(net3dapp in_textures, scanmap3d in_scanmap) 
    {
	this_scanmap = in_scanmap;
	// These fields are static, so each new netview resets the lists that every instance shares.
	this.apps = new net3dapp();
	this.links_vector = new ArrayList<ip_packet>();
	this.selected_hosts = new ArrayList<String>();
	this.selected_ports = new ArrayList<String>();


	texture_lib = in_textures; 

	c= new Canvas3D(SimpleUniverse.getPreferredConfiguration());
	c.setSize(new Dimension(800,500));
	// Clicks go to netviewMouseClicked, which relies on pickCanvas and sorbit assigned later in
	// this constructor.
	c.addMouseListener(new MouseAdapter(){
		@Override
		public void mouseClicked(MouseEvent evt){
		    netviewMouseClicked(evt);
		}
	    });

	scene = createSceneGraph();
	u = new SimpleUniverse(c);
	SimpleUniverse.setJ3DThreadPriority(8);
	// The back clip distance equals BOUND so the view reaches the edge of the bounding sphere; the
	// front clip at .001 allows zooming very close.
	u.getViewer().getView().setBackClipDistance(BOUND);
	/*
	anti-aliasing turned off
	*/

	u.getViewer().getView().setSceneAntialiasingEnable(false);
	// Transparent geometry is sorted back to front before drawing.
	u.getViewer().getView().setTransparencySortingPolicy(View.TRANSPARENCY_SORT_GEOMETRY);
	u.getViewer().getView().setFrontClipDistance(.001);
	
	ViewingPlatform viewingPlatform = u.getViewingPlatform();
	viewingPlatform.setNominalViewingTransform();

	sorbit = new OrbitBehavior(c);

	// Zoom and translation speeds are raised, and rotation and translation reversed, relative to
	// the behavior's defaults.
	sorbit.setZoomFactor(30);
	sorbit.setTransFactors(14, 14);
	sorbit.setCapability(80);
	sorbit.setReverseRotate(true);
	sorbit.setReverseZoom(false);
	sorbit.setReverseTranslate(true);


	BoundingSphere bounds= new BoundingSphere(new Point3d(0.0,0.0,0.0), BOUND);

	// A behavior runs only while its scheduling bounds meet the view, so the orbit uses the same
	// BOUND sphere as the scene.
	sorbit.setSchedulingBounds(bounds);

	viewingPlatform.setViewPlatformBehavior(sorbit);

	Transform3D t3d = new Transform3D();
	// The eye sits at (150, -150, 0) looking at the origin with +Z up, replacing the nominal
	// transform set above; lookAt builds a view transform, so it is inverted to place the
	// platform.
	t3d.lookAt( new Point3d(150.0,-150.0,0.0),new Point3d(0,0.0,0.0), new Vector3d(0.0,0.0,1.0));
	t3d.invert();    

	viewingPlatform.getViewPlatformTransform().setTransform(t3d);

	u.addBranchGraph(scene);

	pickCanvas = new PickCanvas(c, scene);

	// Bounds picking with a tolerance of 2 lets clicks just beside small shapes still hit them.
	pickCanvas.setMode(PickCanvas.BOUNDS);
	pickCanvas.setTolerance(2.0f);
	c.setEnabled(true);
	c.setVisible(true);
    }

} //main class
