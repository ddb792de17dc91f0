/*
 * Keeps one shared table of Java 3D appearances, indexed by the integer constants below, plus
 * lookups from those constants to AWT and vecmath colours. The constructor loads the firewall
 * image from the classpath and then fills the table. One slot gets a textured appearance and all
 * the others get lit colour appearances. Because the table is static, every construction rebuilds
 * all twenty entries for all callers, and getAppearance hands out those shared objects.
 */
import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Color;
import java.net.URL;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Vector3d;

// This class is just a pool of all the colored apps around for all the Java 3D App's


public class net3dapp {
	
	// textures
	private Texture2D firewall_texture;
	private Texture2D stucco_texture;
	private Texture2D stucco_gray_texture;
	
	/**
	 * These values double as indexes into the appearances table, so they must stay within 0 to 19
	 * to fit its length of 20.
	 */
	final static int BACKGROUND = 0;
	final static int FIREWALL = 1;
	final static int HOST_FIREWALL = 2;
	final static int HOST_OUTSIDE = 3;
	final static int HOST_NET1 = 4;
	final static int HOST_NET2 = 5;
	final static int HOST_NET3 = 6;
	final static int HOST_NET4 = 7;
	final static int LINK = 8;
	final static int INFO_TEXT = 9;
	final static int INFO_BACKGROUND = 10;
	final static int TX_PORT = 11;
	final static int RX_PORT = 12;
	final static int PORT_SPHERE = 13;
	final static int ICMP_PACKET = 14;
	final static int TCP_PACKET = 15;
	final static int UDP_PACKET = 16;
	final static int OTHER_PACKET = 17;
	final static int SELECT_SPHERE = 18;
	final static int INFO_CONE = 19;
	
	// Colours for the textures defined...(including colored apps)
	static final Color HOST_FIREWALL_C = new Color(128, 128, 0);
	/**
	 * The Color3f form scales each 0 to 255 channel to 0 to 1, so 128 becomes about 0.502.
	 */
	static final Color3f HOST_FIREWALL_C3f = new Color3f(HOST_FIREWALL_C);

	static final Color BACKGROUND_C = new Color(0, 0, 0);
	static final Color3f BACKGROUND_C3f = new Color3f(BACKGROUND_C);
	
	static final Color HOST_NET1_C = new Color(61, 196, 61);
	static final Color HOST_NET2_C = new Color(210, 80, 148);
	static final Color HOST_NET3_C = new Color(130, 80, 215);
	static final Color HOST_NET4_C = new Color(67, 249, 252);
	static final Color HOST_OUTSIDE_C = new Color(255, 194, 50); 

	static final Color3f HOST_NET1_C3f = new Color3f(HOST_NET1_C);
	static final Color3f HOST_NET2_C3f = new Color3f(HOST_NET2_C);
	static final Color3f HOST_NET3_C3f = new Color3f(HOST_NET3_C);
	static final Color3f HOST_NET4_C3f = new Color3f(HOST_NET4_C);
	static final Color3f HOST_OUTSIDE_C3f = new Color3f(HOST_OUTSIDE_C);

	static final Color INFO_TEXT_C = new Color(255, 255, 255);
	static final Color INFO_BACKGROUND_C = new Color(50, 45, 244);
	static final Color3f INFO_TEXT_C3f = new Color3f(INFO_TEXT_C);
	static final Color3f INFO_BACKGROUND_C3f = new Color3f(INFO_BACKGROUND_C);
	static final Color3f LINK_C3f = new Color3f(new Color(193, 254, 254));

	static final Color TX_PORT_C = new Color(254, 0, 210);
	static final Color RX_PORT_C = new Color(48, 255, 0);
	static final Color3f TX_PORT_C3f = new Color3f(TX_PORT_C);
	static final Color3f RX_PORT_C3f = new Color3f(RX_PORT_C);
	static final Color3f PORT_SPHERE_C3f = new Color3f(new Color(212, 212, 212));
	static final Color3f SELECT_SPHERE_C3f = new Color3f(new Color(10, 10, 190));
	static final Color3f INFO_CONE_C3f = new Color3f(new Color(10, 10, 255));
	
	static final Color ICMP_PACKET_C = new Color(234, 255, 0);
	static final Color TCP_PACKET_C = new Color(255, 0, 144);
	static final Color UDP_PACKET_C = new Color(99, 106, 228);
	static final Color OTHER_PACKET_C = new Color(229, 232, 249);
	static final Color3f ICMP_PACKET_C3f = new Color3f(ICMP_PACKET_C);
	static final Color3f TCP_PACKET_C3f = new Color3f(TCP_PACKET_C);
	static final Color3f UDP_PACKET_C3f = new Color3f(UDP_PACKET_C);
	static final Color3f OTHER_PACKET_C3f = new Color3f(OTHER_PACKET_C);
	
	static final Color WHITE_C = new Color(255, 255, 255);
	static final Color3f WHITE_C3f = new Color3f(WHITE_C);
	static final Color GRAY_C = new Color(128, 128, 128);
	static final Color3f GRAY_C3f = new Color3f(GRAY_C);
	static final Color BLACK_C = new Color(0, 0, 0);
	static final Color3f BLACK_C3f = new Color3f(BLACK_C);
	
	/**
	 * Sized as INFO_CONE + 1, so each constant has exactly one slot.
	 */
	static Appearance appearances[] = new Appearance[20];

	public  net3dapp() {

		URL firewallURL = getClass().getClassLoader().getResource("firewall.jpg");
		
		// The texture must be loaded before make_textures runs, because make_TexturedApp reads the
		// firewall_texture field.
		firewall_texture = loadImage( firewallURL );
		make_textures();
		
	}

	// builds a lit, colored appearance with the given transparency
	private Appearance make_ColoredApp(Color3f in_color, float transp, float shine) {
		// With a black emissive colour, the object is coloured only by the lights hitting it;
		// shininess is fixed at 100.
		Color3f eColor = new Color3f(0.0f,0.0f,0.0f);
		Material m = new Material(in_color, eColor, in_color, WHITE_C3f, 100.0f);
		Appearance out_app = new Appearance();
		m.setLightingEnable(true);
		out_app.setMaterial(m);
		// Supplies the colour that is used when lighting is not applied.
		ColoringAttributes ca = new ColoringAttributes( in_color, ColoringAttributes.NICEST );
		out_app.setColoringAttributes(ca);
		// A transparency of 0 is opaque; the value 0.5 used elsewhere blends the object half-way
		// with what lies behind it.
		out_app.setTransparencyAttributes( new TransparencyAttributes( TransparencyAttributes.BLENDED, transp ));
		return out_app;
	}
	
	private Appearance make_TexturedApp(Texture2D in_texture, float transp) {
		Appearance out_app = new Appearance();
		// These capabilities let the material be read and replaced after the appearance is live in
		// the scene.
		out_app.setCapability( Appearance.ALLOW_MATERIAL_READ );
		out_app.setCapability( Appearance.ALLOW_MATERIAL_WRITE );
	  out_app.setTransparencyAttributes( new TransparencyAttributes( TransparencyAttributes.BLENDED, transp ));
		ColoringAttributes ca  = new ColoringAttributes();
		Material mat  = new Material( );
		mat.setCapability( Material.ALLOW_COMPONENT_READ );
		mat.setCapability( Material.ALLOW_COMPONENT_WRITE );
		// Vertex colours drive both the ambient and the diffuse terms of the lit material.
		mat.setColorTarget( Material.AMBIENT_AND_DIFFUSE );
		mat.setLightingEnable ( true );		
		out_app.setMaterial(mat);
		Transform3D tex_trans = new Transform3D();
		Transform3D tex_shift = new Transform3D();
		// rotX replaces the whole matrix, so it comes before the translation, which keeps the
		// rotation.
		tex_shift.rotX( 40 );
		tex_shift.setTranslation( new Vector3d ( 1.5, 3, 5 ));
		// tex_trans ends up as the scale times tex_shift, so texture coordinates are rotated and
		// shifted first and then stretched 3.5 times in x and 2 times in y. rotX takes radians, so
		// 40 here is 40 radians.
		tex_trans.setScale( new Vector3d ( 3.5, 2, 1 ));
		tex_trans.mul( tex_shift );
		// MODULATE multiplies the texture by the lit material colour, and the blend colour is
		// opaque white.
		out_app.setTextureAttributes( new TextureAttributes( TextureAttributes.MODULATE, tex_trans, new Color4f( 1.0f, 1.0f, 1.0f, 1.0f ), TextureAttributes.NICEST ));
		out_app.setTexture( firewall_texture );
    // This replaces the transparency attributes set earlier, so the NICEST mode is the one that
    // takes effect.
    out_app.setTransparencyAttributes( new TransparencyAttributes( TransparencyAttributes.NICEST, transp ));
		return out_app;
	}

	private void make_textures() {
		
		// All of the possible colored apps are available
		
		appearances[BACKGROUND] = make_ColoredApp(BACKGROUND_C3f, 0.5f, 180.0f);

		// FIREWALL is the only textured slot. The loop then fills slots 2 to 19 from getColor3f,
		// which has a case for each of them, so none falls through to the default colour.
		appearances[FIREWALL] = make_TexturedApp(firewall_texture, 0.5f);
		for (int i=HOST_FIREWALL; i< appearances.length; i++) {
			appearances[i] = make_ColoredApp( getColor3f(i), 0.0f, 128.0f );
		}
		// Slots 8 to 10 (LINK, INFO_TEXT and INFO_BACKGROUND) are changed to half transparency.
		// This must come after the loop above, which creates those appearances with a transparency
		// of 0.
		for (int i=LINK; i< INFO_BACKGROUND+1; i++) {
			appearances[i].setTransparencyAttributes( new TransparencyAttributes( TransparencyAttributes.NICEST, 0.5f ));
		}
    // The selection sphere is made half transparent in the same way.
    appearances[SELECT_SPHERE].setTransparencyAttributes( new TransparencyAttributes( TransparencyAttributes.NICEST, 0.5f ));
	}

	// open up the image file and covert it a Texture2D thing...
	private Texture2D loadImage(URL in_URL) {
		try {
			// A null observer is passed, so no AWT component is used while the image loads.
			TextureLoader loader = new TextureLoader(in_URL, null);
			ImageComponent2D image = loader.getImage();
			// The texture size is taken from the loaded image, and only the base mipmap level is
			// set.
			Texture2D texture = new Texture2D(	Texture.BASE_LEVEL, Texture.RGBA, image.getWidth(), image.getHeight());
			texture.setImage(0, image);
			texture.setMagFilter(Texture.NICEST);
			texture.setMinFilter(Texture.NICEST);
			return texture;
			
		} catch (Exception e) {}  // if it fails, just return a blank texture...
		// Any exception while loading, for example from a resource that cannot be read, yields a
		// Texture2D with no image instead of a failure.
		return new Texture2D();
	}
	
	/**
	 * Only the six host kinds have their own colour here; any other value, such as BACKGROUND or
	 * LINK, returns the outside-host colour.
	 */
	public Color getColor( int in_texture ) {
		switch ( in_texture ) {
			case HOST_FIREWALL : return HOST_FIREWALL_C;
			case HOST_OUTSIDE : return HOST_OUTSIDE_C;
			case HOST_NET1: return HOST_NET1_C;
			case HOST_NET2: return HOST_NET2_C;
			case HOST_NET3: return HOST_NET3_C;
			case HOST_NET4: return HOST_NET4_C;
			default : return HOST_OUTSIDE_C;			
		}
	}
	
	/**
	 * Covers every constant from HOST_FIREWALL to INFO_CONE; BACKGROUND (0) and FIREWALL (1) fall
	 * to the default and return the outside-host colour.
	 */
	public Color3f getColor3f( int in_texture ) {
		switch ( in_texture ) {
			case HOST_FIREWALL : return HOST_FIREWALL_C3f;
			case HOST_OUTSIDE : return HOST_OUTSIDE_C3f;
			case HOST_NET1: return HOST_NET1_C3f;
			case HOST_NET2: return HOST_NET2_C3f;
			case HOST_NET3: return HOST_NET3_C3f;
			case HOST_NET4: return HOST_NET4_C3f;
			case LINK : return LINK_C3f;
			case INFO_TEXT : return INFO_TEXT_C3f;
			case INFO_BACKGROUND : return INFO_BACKGROUND_C3f;
			case TX_PORT : return TX_PORT_C3f;
			case RX_PORT : return RX_PORT_C3f;
			case PORT_SPHERE  : return PORT_SPHERE_C3f;
			case ICMP_PACKET : return ICMP_PACKET_C3f;
			case TCP_PACKET : return TCP_PACKET_C3f;
			case UDP_PACKET : return UDP_PACKET_C3f;
			case OTHER_PACKET  : return OTHER_PACKET_C3f;
			case SELECT_SPHERE : return SELECT_SPHERE_C3f;
			case INFO_CONE : return INFO_CONE_C3f;
			default : return HOST_OUTSIDE_C3f;			
		}
	}

	/**
	 * There is no bounds check, so an index outside 0 to 19 throws ArrayIndexOutOfBoundsException.
	 * The returned object is shared, so a change made to it affects every node that uses it.
	 */
	public Appearance getAppearance( int in_texture ) {
		return appearances[ in_texture ];
	}

}
