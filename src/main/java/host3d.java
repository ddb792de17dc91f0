/*
 * Builds and updates the Java 3D subtree for one network host. The subtree holds a coloured sphere
 * labelled with its IP, a hidden selection shell, a switch holding a stack of port nodes sorted by
 * number, and a cone. Child positions are fixed and other methods rely on them: child 0 is the
 * host group, child 1 the port switch, child 2 the cone group, and detailsOn appends a details
 * branch that detailsOff removes as child 3. addPort, expandPorts and contractPorts restack the
 * ports and lift the host group to sit above them. resolveAddress adds a hostname label once a
 * reverse lookup yields a name that differs from the IP.
 */
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.InetAddress;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

/**
 * The node itself carries no geometry; every visible part is built below it in the scene graph.
 */
public class host3d extends TransformGroup {
    
    public String host_ip;
    public String hostname;
    /**
     * Count of port3d children in the port group. getPort and addPort loop only up to this value,
     * so it must be raised each time a port is inserted.
     */
    public int ports_list_length;
    public boolean selected;
    public boolean expand_ports;
    public boolean details;
    public boolean resolved;
    /**
     * Offset added to HOST_FIREWALL to choose the sphere appearance and the label colour, in the
     * constructor and again in resolveAddress.
     */
    public int net_type;
    /**
     * Uniform scale applied to both text labels; it is read in the constructor and in
     * resolveAddress.
     */
    public int text_scale;
    /**
     * Its only child, index 0, is the transform group that holds the port3d nodes. CHILD_NONE
     * hides them and CHILD_ALL shows them.
     */
    public Switch port_switch;
    private net3dapp app;
 
    /**
     * Builds no scene graph. getPort uses it to make the placeholder it returns when no port
     * matches.
     */
    public host3d(net3dapp in_app) {
        
        app = in_app;
        
    }
    
    /**
     * Builds the whole host subtree; net_type is added to HOST_FIREWALL to pick both the sphere
     * appearance and the label colour, so each network type gets its own colour.
     */
    public host3d(String ip, net3dapp in_app, scanmap3d in_scanmap, int in_type) {
        
        app = in_app;
        
        //set capabilities
	this.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	// Read and write capabilities let the transform and the children change after the node is
	// live. detailsOn and detailsOff depend on the children capabilities.
	this.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        this.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        this.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        this.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        this.setPickable(true);
        
        port_switch = new Switch();
        port_switch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);	
	port_switch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	port_switch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);	
        port_switch.setCapability(Switch.ALLOW_SWITCH_WRITE);	
	// Ports start hidden until expandPorts switches them on.
	port_switch.setWhichChild(Switch.CHILD_NONE);	
        port_switch.setPickable(true);
        
        host_ip = ip;
        // "none" marks a host with no resolved name, and resolveAddress sets it back to this on a
        // failed lookup.
        hostname = "none";
        net_type = in_type;
        resolved = false;
        ports_list_length = 0;
        selected = false;
        details = false;
        expand_ports = false;
        text_scale = 20; //default size of host text
                
        TransformGroup hostgroup = new TransformGroup();
        Transform3D hosttransform = new Transform3D();
        // Starts the sphere 2 units up z. The first addPort, expandPorts or contractPorts call
        // moves it to 3 or higher.
        hosttransform.set( new Vector3f(0f, 0f, 2f) );
        hostgroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);	
        hostgroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        hostgroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        hostgroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        hostgroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        hostgroup.setPickable(true);
        hostgroup.setTransform(hosttransform);
        
        //*****HOST*****        
        Sphere newsphere = new Sphere(1.0f, Sphere.GENERATE_NORMALS | Sphere.GENERATE_TEXTURE_COORDS, 20, app.getAppearance(net3dapp.HOST_FIREWALL + net_type) );
        // With pick reporting and the IP as user data, a pick on this sphere can be mapped back to
        // its host.
        newsphere.setCapability(Sphere.ENABLE_PICK_REPORTING);
        newsphere.setCapability(32);
        newsphere.setCapability(Sphere.ALLOW_BOUNDS_READ);
        newsphere.setCapability(Sphere.ALLOW_CHILDREN_READ);
        newsphere.setPickable(true);	
        newsphere.setUserData(ip);
        
        // create new select sphere for use as the selection ellipse. It is not pickable
        Sphere selectsphere = new Sphere(1.5f, Sphere.GENERATE_NORMALS | Sphere.GENERATE_TEXTURE_COORDS, 20, app.getAppearance(net3dapp.SELECT_SPHERE) );
        // At radius 1.5 the shell encloses the 1.0 host sphere. It is not pickable, so picks go
        // through to the host sphere.
        selectsphere.setPickable(false);

        // create new switch for controlling visibility of selection
        Switch select_switch = new Switch();
        select_switch.addChild(selectsphere);
        select_switch.setCapability(Switch.ALLOW_SWITCH_WRITE);	
	// The shell is hidden at first. The switch is kept in no field and can be reached only as
	// child 1 of the host group.
	select_switch.setWhichChild(Switch.CHILD_NONE);            
        
        //*****HOST TEXT*****
        TransformGroup scale_text = new TransformGroup();
        TransformGroup offset = new TransformGroup();                
        Transform3D scale_trans = new Transform3D();        
        scale_trans.setScale(text_scale);
        Transform3D text_offset = new Transform3D();
        // Puts the IP label 2 units below the sphere centre on y and 1 unit along z, in host-group
        // space.
        text_offset.setTranslation( new Vector3f(0.0f, -2.0f, 1f) );                
        Text2D hostip2D = new Text2D(host_ip, app.getColor3f(net3dapp.HOST_FIREWALL + net_type), "Serif", 20, Font.PLAIN);
        // ROTATE_ABOUT_POINT about the origin keeps the label turned toward the viewer as the view
        // moves.
        OrientedShape3D textShape = new OrientedShape3D( hostip2D.getGeometry(), hostip2D.getAppearance(), OrientedShape3D.ROTATE_ABOUT_POINT, new Point3f( 0.0f, 0.0f, 0.0f) );
                
        scale_text.setTransform(scale_trans);
        scale_text.addChild(textShape);        
        offset.addChild(scale_text);
        offset.setTransform(text_offset);
        
        //add elements to scene
        hostgroup.addChild(newsphere);
        // Host group children in order: sphere at 0, selection switch at 1, IP label at 2.
        // resolveAddress may append a hostname branch at 3.
        hostgroup.addChild(select_switch);
        hostgroup.addChild(offset);
        // The host group must be child 0, because getHostVector, expandPorts, contractPorts,
        // addPort and resolveAddress all fetch it with getChild(0).
        this.addChild(hostgroup);
        
        //*****PORT GROUP(Blank Portgroup Starter) *****
        TransformGroup portgroup = new TransformGroup();        
        // Starts empty; addPort inserts port3d nodes into it in port-number order.
        portgroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        portgroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);	
        portgroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);	
	portgroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	portgroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        portgroup.setPickable(true);
        
        //*****SCAN INFO CONE*****                
        TransformGroup infogroup = new TransformGroup();
        infogroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        infogroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);	
        infogroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);	
	infogroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	infogroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        infogroup.setPickable(true);
        
        // The cone has radius 1 and height 1, with 10 radial and 10 height divisions.
        Cone infocone = new Cone(1.0f, 1.0f, Cone.GENERATE_NORMALS | Cone.GENERATE_TEXTURE_COORDS, 10, 10, app.getAppearance(net3dapp.INFO_CONE));
        infocone.setCapability(Cone.ENABLE_PICK_REPORTING);
        infocone.setCapability(32);
        infocone.setCapability(Cone.ALLOW_BOUNDS_READ);
        infocone.setCapability(Cone.ALLOW_CHILDREN_READ);
        infocone.setPickable(true);	
        // The "infocone#" prefix lets a pick tell this cone apart from the host sphere, whose user
        // data is the bare IP.
        infocone.setUserData("infocone#" + ip);        
                
        // create new select cone for use as the selection outline. It is not pickable
        Cone selectinfocone = new Cone(1.5f, 1.5f, Cone.GENERATE_NORMALS | Cone.GENERATE_TEXTURE_COORDS, 10, 10, app.getAppearance(net3dapp.SELECT_SPHERE));        
        // As with the sphere, the 1.5-sized outline encloses the 1.0 cone and is left out of
        // picking.
        selectinfocone.setPickable(false);
        
        // create new switch for controlling visibility of selection
        Switch selectinfo_switch = new Switch();
        selectinfo_switch.addChild(selectinfocone);
        selectinfo_switch.setCapability(Switch.ALLOW_SWITCH_WRITE);	
	selectinfo_switch.setWhichChild(Switch.CHILD_NONE);   
        
        Transform3D infotransrot = new Transform3D();
        Transform3D infotranstrans = new Transform3D();
        // Turns the cone a quarter turn about X, so that its axis moves from Y onto Z, the axis
        // that ports and the host group stack along.
        infotransrot.rotX(Math.PI/2);
        infotranstrans.setTranslation(new Vector3f(0f, 0f, 0f));
        // The translation is zero, so the product is just the rotation and the cone sits at the
        // host node's origin.
        infotranstrans.mul(infotransrot);
        infogroup.setTransform(infotranstrans);
        
        infogroup.addChild(infocone);
        infogroup.addChild(selectinfo_switch);      
        
        //*****ADD PORTS TO HOST*****                
        port_switch.addChild(portgroup);
        // The port switch becomes child 1 and the cone group child 2, so a later details branch
        // lands at index 3.
        this.addChild(port_switch);
        
        this.addChild(infogroup);
        
        Transform3D hoststartransform = new Transform3D();
        // Starts as identity; where the host sits in the wider scene is set through this node's
        // own transform.
        this.setTransform(hoststartransform);
        
    }
    
    /**
     * Returns the host group's translation, which is the sphere's offset inside this node (z = 2
     * at first, 3 or more later). It does not include this node's own transform.
     */
    public Vector3f getHostVector(){
        
        Vector3f return_vector = new Vector3f();
        
        TransformGroup temp_hostgroup = (TransformGroup)this.getChild(0);

        Transform3D temp_trans = new Transform3D();
        temp_hostgroup.getTransform(temp_trans);
        temp_trans.get(return_vector);

        return return_vector;
        
    }
    
    /**
     * Scans the first ports_list_length ports and keeps the last one whose number matches. If none
     * matches, it returns the fresh placeholder, which is not part of the scene.
     */
    public port3d getPort(int port){
        
        port3d outport = new port3d(app);
        TransformGroup temptrans = (TransformGroup)port_switch.getChild(0);
        
        for(int i = 0; i < this.ports_list_length; i++){
            
            port3d tempport = (port3d)temptrans.getChild(i);
            if (port == tempport.port){                
                outport = tempport;                
            }
                        
        }
    
        return outport;
    }
    
     public void expandPorts(){
        
        // The flag is kept so that addPort knows whether to leave room for the stack when it lifts
        // the host.
        this.expand_ports = true;
        
        port_switch.setWhichChild(Switch.CHILD_ALL);
        
        TransformGroup temp_hostgroup = (TransformGroup)this.getChild(0);

        Transform3D temp_trans = new Transform3D();
        temp_hostgroup.getTransform(temp_trans);
            
        // Puts the host just above the top port. With 4 ports at z 2, 3.5, 5 and 6.5, height =
        // 1.5*4 + 3 = 9.
        float height = (1.5f * this.ports_list_length ) + 3.0f;        

        temp_trans.setTranslation(new Vector3f(0f, 0f, height));
            
        temp_hostgroup.setTransform(temp_trans);                                           
        
    }
     
     public void contractPorts(){
        
        this.expand_ports = false;
        
        port_switch.setWhichChild(Switch.CHILD_NONE);
        
        TransformGroup temp_hostgroup = (TransformGroup)this.getChild(0);

        Transform3D temp_trans = new Transform3D();
        temp_hostgroup.getTransform(temp_trans);
            
        // Collapsed, the host sits at 3, whatever the port count.
        float height = 3.0f;        

        temp_trans.setTranslation(new Vector3f(0f, 0f, height));
            
        temp_hostgroup.setTransform(temp_trans);                                          
         
    }
    
    /**
     * Inserts a port3d in ascending port order, then moves every port to its slot and lifts the
     * host group to match.
     */
    public void addPort(int port, boolean src){
        
        port3d newport = new port3d( port, this.ports_list_length,  this.ports_list_length, this.host_ip, app, src);  
        TransformGroup temptrans = (TransformGroup)port_switch.getChild(0);   
        
        boolean found = false;
        
        if (this.ports_list_length > 0){
        
            for(int i = 0; i < this.ports_list_length; i++){ //add port to the list (ordered by number)
            
                port3d porttemp = (port3d)temptrans.getChild(i);
            
                // Strict > puts a new port after any existing one with the same number. With ports
                // 22 and 80 held, adding 25 inserts at index 1.
                if (porttemp.port > port){            
                              
                    temptrans.insertChild(newport,i);               
                    found = true;
                    break;
                
                }                 
            
            }
        
        }
        
        // Appends when no larger port exists or the list is empty. With 22 and 80 held, 443 goes
        // to index 2.
        if ((found == false) || (this.ports_list_length < 1))
            temptrans.insertChild(newport,this.ports_list_length);
            
        // Raised only after insertion, so both loops above see the old count and this restacking
        // loop sees the new one.
        this.ports_list_length ++;                  
        
        for(int i = 0; i < this.ports_list_length; i++){ //shift all the ports to position correctly
            
            float xpos, ypos; 
            
            port3d porttemp = (port3d)temptrans.getChild(i);
            
            Transform3D porttransform_temp = new Transform3D();         
            xpos = 0f;
            // Slot i sits at z = 1.5*i + 2, so index 0 is at 2, index 1 at 3.5 and index 2 at 5.
            ypos = (1.5f * i) + 2.0f;
            porttransform_temp.set( new Vector3f(0f, 0f, ypos) );
            
            // Each port3d is expected to hold its own positioning TransformGroup as child 0.
            TransformGroup temptrans2 = (TransformGroup)porttemp.getChild(0);
            
            temptrans2.setTransform(porttransform_temp);            
            
        }
        
        //*****OFFSET THE HOST TO AVOID ITEMS OVERLAPPING*****
        
        TransformGroup temp_hostgroup = (TransformGroup)this.getChild(0);

        Transform3D temp_trans = new Transform3D();
        temp_hostgroup.getTransform(temp_trans);
        
        float hoffset = 0; //don't offset unless ports expanded.
        // When collapsed the host goes to 3, the same as contractPorts. When expanded it goes to
        // the same height that expandPorts gives.
        if(this.expand_ports == true)
            hoffset = (1.5f * this.ports_list_length ); 
            
        float height = hoffset + 3.0f;        

        temp_trans.setTranslation(new Vector3f(0f, 0f, height));
            
        temp_hostgroup.setTransform(temp_trans);                                          
    
    }
    
    /**
     * Draws the host's alert statistics into a texture on a quad that turns toward the viewer. The
     * quad is added under a detachable branch.
     */
    public void detailsOn(host_stats stats_in){
        
        BranchGroup details_bg = new BranchGroup();
        // Because the host is already live, the details go under their own BranchGroup.
        // ALLOW_DETACH lets detailsOff remove it from the live host.
        details_bg.setCapability(BranchGroup.ALLOW_DETACH);
        TransformGroup details_tg = new TransformGroup();
                
        Appearance text_appear = new Appearance();
        
        //*****DETERMINE PROPER SIZE OF TEXTURE*****
        int height = 2 + stats_in.dst_alerts.size() + stats_in.src_alerts.size(); //alert lines plus the two header lines
        // height counts text lines; width counts characters in the longest line, and each line has
        // the same spacing it is drawn with.
        String cur_string;
        int width = "Alerts as Source               Count:".length(); //the longer header
        
        // each line as drawn below, with its count
        for(int i=0; i < stats_in.dst_alerts.size(); i++){
            cur_string = stats_in.dst_alerts.elementAt(i) + "          " + stats_in.dst_alert_counts.elementAt(i) + " ";
            if (cur_string.length() > width) width = cur_string.length();
        }
        for(int i=0; i < stats_in.src_alerts.size(); i++){
            cur_string = stats_in.src_alerts.elementAt(i) + "         " + stats_in.src_alert_counts.elementAt(i) + " ";
            if (cur_string.length() > width) width = cur_string.length();
        }
        
        //find nearest power of two to width * 10, plus the 20 pixel margin the lines start at
        Dimension textSize = new Dimension(nearestPower(width * 10 + 20), nearestPower(height * 15)); //the joys of texture bitmapping.  Widths have to be expressed in powers of two.
        //*****CREATE IMAGE*****
        BufferedImage text_image = new BufferedImage(textSize.width, textSize.height, BufferedImage.TYPE_INT_ARGB);
        // Each character is taken as 10 pixels wide and each line as 15 pixels high. A widest line
        // of 40 characters gives 40*10 + 20 = 420, rounded up to 512.
        Graphics2D g = (Graphics2D) text_image.getGraphics();
        
        g.setFont(new Font("Arial", Font.PLAIN, 10));
        g.setColor(Color.black);
        // The black fill shows only at the corners that the blue rounded rectangle leaves
        // uncovered.
        g.fillRect( 0, 0, textSize.width, textSize.height );
        g.setColor( new Color( 0f, 0f, 0.8f ) );
        g.setStroke( new BasicStroke( 1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f ) );
        g.fillRoundRect( 0, 0, textSize.width, textSize.height, 30, 30 );
        g.setColor( Color.white );
        // The white outline is drawn with the same colour that the text is drawn in afterwards.
        g.drawRoundRect( 1, 1, textSize.width - 1, textSize.height - 1, 30, 30 );
        
        int srcCount = stats_in.src_alerts.size();        
        int dstCount = stats_in.dst_alerts.size();
        
        // Source lines start at y = 20 and are 10 px apart. With srcCount 2, the header is at 20
        // and its lines at 30 and 40.
        if (srcCount != 0){
            
            g.drawString("Alerts as Source               Count:", 20 , 20);  
            for (int j=0; j < srcCount; j++){
                
                g.drawString(stats_in.src_alerts.elementAt(j) + "         " + stats_in.src_alert_counts.elementAt(j) + " ", 20, ((j+1)*10) + 20);  
            
            }
            
        }
        
        if (dstCount != 0){
            
            // The destination header goes at (srcCount+1)*10 + 30, so with srcCount 2 it is at 60
            // and its first line at 70. With no source alerts it still starts at 40.
            g.drawString("Alerts as Destination       Count:", 20 , ((srcCount+1)*10)+30);  
            for (int i=0; i < dstCount; i++){
                
                g.drawString(stats_in.dst_alerts.elementAt(i) + "          " + stats_in.dst_alert_counts.elementAt(i) + " ", 20, ((i+1)*10) + 40 + (srcCount*10));  
                
            }
        
        }
                
        g.dispose();        
        
        // The texture uses the power-of-two size computed above, so the image and the texture
        // match pixel for pixel.
        Texture2D texture = new Texture2D(Texture.BASE_LEVEL, Texture.RGBA, textSize.width, textSize.height);
        texture.setImage(0, new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, text_image));
        text_appear.setTexture(texture);

        texture.setBoundaryModeS(Texture.WRAP);
        texture.setBoundaryModeT(Texture.WRAP);
        
        GeometryArray geom = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2 | QuadArray.NORMALS);
        
        // Divides pixel size by 15 to get scene units, so a 512×128 image becomes a quad of about
        // 34.1×8.5 units.
        float scale = 15.0f;
        geom.setCoordinates(0, new Point3f[]{
            new Point3f( 0.0f, 0.0f, 0.0f ),
            new Point3f( textSize.width / scale, 0, 0),
            new Point3f( textSize.width / scale, textSize.height / scale, 0 ),
            new Point3f( 0, textSize.height / scale, 0) });

        // Maps the whole image onto the quad corners in the same order as the coordinates,
        // lower-left first.
        TexCoord2f[] myTexCoords = {
            new TexCoord2f(0.0f, 0.0f),
            new TexCoord2f(1.0f, 0.0f),
            new TexCoord2f(1.0f, 1.0f),
            new TexCoord2f(0.0f, 1.0f)  };

        geom.setTextureCoordinates(0, 0, myTexCoords);       

        geom.setNormals(0, new Vector3f[]{
            new Vector3f(0, 0, 1),
            new Vector3f(0, 0, 1),
            new Vector3f(0, 0, 1),
            new Vector3f(0, 0, 1) });

        // CULL_NONE keeps the panel visible from its back face too.
        PolygonAttributes polyAttrib = new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0);

        text_appear.setPolygonAttributes(polyAttrib);
        text_appear.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, 0.5f));
        // DECAL lays the texture colours straight over the surface.
        text_appear.setTextureAttributes(new TextureAttributes(TextureAttributes.DECAL, new Transform3D(), new Color4f(0.0f, 0.0f, 0.0f, 1.0f), TextureAttributes.FASTEST));

        Shape3D textshape = new Shape3D(geom, text_appear);
                                                        
        // The billboard turns about the origin, which is the quad's lower-left corner, not its
        // centre.
        OrientedShape3D text_shape_oriented = new OrientedShape3D( textshape.getGeometry(), textshape.getAppearance(), OrientedShape3D.ROTATE_ABOUT_POINT, new Point3f( 0f, 0f, 0f) );       
                  
        details_tg.addChild(text_shape_oriented);
                                
        Transform3D text_trans = new Transform3D();                
        // Places the panel 8 units down z from the host node's origin.
        text_trans.setTranslation( new Vector3f( 0f, 0f, -8f) );//location                
                            
        details_tg.setTransform(text_trans); 
        
        details_bg.addChild(details_tg);
        
        // Appended after the cone group, so it becomes child 3 only when no other details branch
        // is already attached. detailsOff relies on that index.
        this.addChild(details_bg);
        
        details = true;
                    
    }
    
    public void detailsOff(){
        
        this.removeChild(3);// CAUTION: assumes the details branch group is the fourth child of this host.
        details = false;
    
    }
    
    /**
     * Returns the smallest power of two that is not less than in_value, by doubling from 1. For
     * 420 it gives 512, for 512 it gives 512, and for 0 or 1 it gives 1.
     */
    public int nearestPower(int in_value){
        
        int return_value = 1;
        boolean found = false;
        
        while (found == false){
            if (return_value < in_value){
                return_value = return_value * 2;
            }
            else
                found = true;        
        }
        
        return return_value;
    
    }
    
    public void resolveAddress(){
        
        // Once a lookup succeeds the work is not repeated. After an exception resolved stays
        // false, so a later call tries again.
        if (this.resolved == false){
            
            try {
                
                //try to resolve IP address and place on host
                InetAddress ip_address = InetAddress.getByName(host_ip);                
                // getHostName does the reverse lookup and returns the literal IP when no name is
                // found. The equality test below relies on that.
                hostname = ip_address.getHostName();
                // Set before the label is built, so a host with no name is marked resolved and is
                // not looked up again.
                resolved = true;                
                
                if (hostname.equals(host_ip) != true){
                    
                    //add address to host                                        
                    TransformGroup offset2 = new TransformGroup();                
                    Transform3D text_offset2 = new Transform3D();  
                    TransformGroup scale_text2 = new TransformGroup();
                    Transform3D scale_trans2 = new Transform3D();        
                    scale_trans2.setScale(text_scale);  
                    // The name label shares the IP label's y offset but sits at z 3.5 instead of
                    // 1, in host-group space.
                    text_offset2.setTranslation( new Vector3f(0.0f, -2.0f, 3.5f) );                
                    Text2D hostname2D = new Text2D(hostname, app.getColor3f(net3dapp.HOST_FIREWALL + this.net_type), "Serif", 20, Font.PLAIN);
                    OrientedShape3D textShape2 = new OrientedShape3D( hostname2D.getGeometry(), hostname2D.getAppearance(), OrientedShape3D.ROTATE_ABOUT_POINT, new Point3f( 0.0f, 0.0f, 0.0f) );                    
                    scale_text2.setTransform(scale_trans2);
                    scale_text2.addChild(textShape2);        
                    offset2.addChild(scale_text2);
                    offset2.setTransform(text_offset2);  
                    
                    TransformGroup temp_hostgroup = (TransformGroup)this.getChild(0);
                    
                    // A live group accepts only BranchGroup children, so the label is wrapped in
                    // one before it is appended as child 3 of the host group.
                    BranchGroup temp_bg = new BranchGroup();
                    temp_bg.addChild(offset2);
                    temp_hostgroup.addChild(temp_bg);
                    
                }
                
            } catch (Exception e){
                
                System.out.println( "Problem:" + e.getMessage() );
                
                this.hostname = "none"; //no dns found
            }
            
        }
    }
    
    public boolean isPort(int port){
        
        boolean isport = false;
        
        TransformGroup temptg = (TransformGroup)this.port_switch.getChild(0);
                
        // -1 matches any host and returns before the port list is read.
        if (port == -1){
            isport = true;
            return isport;
        }
        
        // Counts the port group's children directly instead of using ports_list_length, and
        // reports true if any port number matches.
        for(int i=0; i<temptg.numChildren(); i++){
            port3d outport = (port3d)temptg.getChild(i);
            if(port == outport.port){
                isport = true;                
            }
        }        
        
        return isport;
    }
    
}
