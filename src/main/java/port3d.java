/*
 * Builds one port marker as a branch group: a pickable sphere and a pickable box, both tagged with
 * "host:port" user data, plus a hidden selection box inside a Switch. The port number is drawn
 * into a small image whose background and text colours swap depending on whether the port is a
 * source. That image becomes a texture on the box's top, left, right and bottom faces, each with
 * its own texture rotation. All three nodes sit under one transform group that is added to this
 * branch group.
 */
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color4f;

public class port3d extends BranchGroup {
	public int port;
	/**
	 * Both start false in the full constructor.
	 */
	public boolean selected;
	
	public String hostip;
	public net3dapp app;
	public boolean active;
	
	/**
	 * Keeps only the application reference; no scene nodes are built.
	 */
	public port3d(net3dapp app_in){
		app = app_in;
	}
	public port3d(){
	}
	
	public port3d(int inport, int port_list_num,int port_list_length,
			String inhostip,net3dapp app_in, boolean src){
		app = app_in; 
        // Children capabilities let the port's nodes be read, replaced or added while the group is
        // live.
        this.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        this.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        this.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        active = false;
		
		hostip = inhostip;
		port = inport;
		selected = false;

		float port_offset=0;
		Sphere portsphere = new Sphere(0.5f,
				Sphere.GENERATE_NORMALS
				+Sphere.GENERATE_TEXTURE_COORDS,20,app.getAppearance(net3dapp.PORT_SPHERE));
		// Box sizes are half-extents, so the selection box (1.2, 1.2, 0.7) encloses the port box
		// (1, 1, 0.5) when shown.
		Box selectsphere = new Box(1.2f,1.2f,0.7f,
				Box.GENERATE_NORMALS + Box.GENERATE_TEXTURE_COORDS,
				app.getAppearance(net3dapp.SELECT_SPHERE));
		portsphere.setPickable(true);
		selectsphere.setPickable(false);
		// The "host:port" tag lets a pick result be mapped back to this port; the selection box
		// stays unpickable so picks land on the sphere or the port box.
		portsphere.setUserData(hostip+":"+Integer.toString(port));
		
	    Switch select_switch = new Switch();
	    select_switch.addChild(selectsphere);
	    select_switch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	    select_switch.setCapability(Switch.ALLOW_CHILDREN_READ);
	    // CHILD_NONE hides the selection box at first; ALLOW_SWITCH_WRITE lets other code switch
	    // it on once live.
	    select_switch.setWhichChild(Switch.CHILD_NONE);
	    select_switch.setPickable(false);

	    TransformGroup portgroup = new TransformGroup();
	    portgroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	    portgroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	    portgroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
	    portgroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
	    
	    // porttransform is left as identity, so the port sits at the branch group's origin.
	    Transform3D porttransform = new Transform3D();
		
		String portString = Integer.toString(inport);
		TransformGroup tg;
		tg = new TransformGroup();
	    Appearance text_appear = new Appearance();
	    
	    Dimension textSize = new Dimension(64,32);
	    
	    BufferedImage text_image = new BufferedImage(textSize.width,
	    		textSize.height,
	    BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) text_image.getGraphics();
	    g.setFont(new Font("Arial",Font.PLAIN,10));
	    if (src)
	    	g.setColor(net3dapp.TX_PORT_C);
	    else
	    	g.setColor(net3dapp.RX_PORT_C);
	    // The fill is larger than the 64×32 image and is clipped to it, so the whole image gets
	    // the background colour; the text is then drawn in the other colour of the pair.
	    g.fillRect(0,0,128,64);
	    if (src)
	    	g.setColor(net3dapp.RX_PORT_C);	    	
	    else
	    	g.setColor(net3dapp.TX_PORT_C);
	    g.drawString(portString,20,25);
	    g.dispose();

	    Texture2D texture = new Texture2D(Texture2D.BASE_LEVEL,
	    		Texture2D.RGBA,
	    		textSize.width,textSize.height);
	    texture.setImage(0, new ImageComponent2D(ImageComponent2D.FORMAT_RGBA,
	    		text_image));
	    text_appear.setTexture(texture);
	    // WRAP matters because the face rotations below move texture coordinates out of 0..1, e.g.
	    // rotZ(π) maps (0.3,0.4) to (-0.3,-0.4), which wraps back to (0.7,0.6).
	    texture.setBoundaryModeS(Texture2D.WRAP);
	    texture.setBoundaryModeT(Texture2D.WRAP);
	    
	    PolygonAttributes polyAttrib = new PolygonAttributes();
	    polyAttrib.setCullFace(PolygonAttributes.CULL_BACK);
	    polyAttrib.setBackFaceNormalFlip(false); 
	    polyAttrib.setPolygonMode(PolygonAttributes.POLYGON_FILL);
	    text_appear.setPolygonAttributes(polyAttrib);
	    
	    text_appear.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST,0.5f));

	    // REPLACE makes the texture's colour and alpha replace the lit material colour on the
	    // textured faces.
	    int texture_mode = TextureAttributes.REPLACE;
	    Color4f texture_color = new Color4f(0.0f,0.0f,0.0f,0.0f);
	    TextureAttributes temp_texture_Attrib = new TextureAttributes(texture_mode,new Transform3D(),texture_color,TextureAttributes.FASTEST);
	    text_appear.setTextureAttributes(temp_texture_Attrib);

	    Box portbox = new Box(1f,1f,0.5f,
	    		Box.GENERATE_NORMALS +
	    		Box.GENERATE_TEXTURE_COORDS , app.getAppearance(net3dapp.TX_PORT));
        portbox.setPickable(true);
	    portbox.setUserData(hostip+":"+Integer.toString(port));
        // set side textures
        Transform3D topTrans = new Transform3D();
        topTrans.rotZ(Math.PI);
        Shape3D topshape = portbox.getShape(Box.TOP);
    	// Each face gets a deep clone so it can carry its own TextureAttributes without changing
    	// the shared text_appear.
    	Appearance topAppear= (Appearance)text_appear.cloneNodeComponent(true);
        TextureAttributes topTexture_Attrib = new TextureAttributes(texture_mode,topTrans,
        		texture_color,TextureAttributes.FASTEST);
        topAppear.setTextureAttributes(topTexture_Attrib);
        topshape.setAppearance(topAppear);

        // set side textures
        Transform3D leftTrans = new Transform3D();
        // Left and right turn the label a quarter turn in opposite directions; the front and back
        // faces keep the port appearance.
        leftTrans.rotZ(Math.PI/2);
        Shape3D leftshape = portbox.getShape(Box.LEFT);
    	Appearance leftAppear= (Appearance)text_appear.cloneNodeComponent(true);
        TextureAttributes leftTexture_Attrib = new TextureAttributes(texture_mode,leftTrans,
        		texture_color,TextureAttributes.FASTEST);
        leftAppear.setTextureAttributes(leftTexture_Attrib);
        leftshape.setAppearance(leftAppear);

        Transform3D rightTrans = new Transform3D();
        rightTrans.rotZ(-Math.PI/2);
        Shape3D rightshape = portbox.getShape(Box.RIGHT);
    	Appearance rightAppear= (Appearance)text_appear.cloneNodeComponent(true);
        TextureAttributes rightTexture_Attrib = new TextureAttributes(texture_mode,rightTrans,
        		texture_color,TextureAttributes.FASTEST);
        rightAppear.setTextureAttributes(rightTexture_Attrib);
        rightshape.setAppearance(rightAppear);

        //set bottom texture
        portbox.getShape(Box.BOTTOM).setAppearance(text_appear);

	    portgroup.setTransform(porttransform);
	    portgroup.addChild(portsphere);
	    portgroup.addChild(portbox);
	    portgroup.addChild(select_switch);
	    
	    this.addChild(portgroup);
	}
}
