package shape;

import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

/**
 * A cone with its top cut off, along Y and centred on its origin: diam1 across the +Y end and
 * diam2 across the -Y end. Its side is xdiv slices around by ydiv stacks along, with open ends.
 */
public class TruncatedCone extends Primitive {
	/**
	 * These are kept so that setDiam can rebuild with the same length and divisions.
	 */
	private float diam1,diam2,length;
	private int xdiv,ydiv,primflags;
	private Shape3D body;

	public TruncatedCone(float diam1, float diam2, float length, int primflags,
			int xdiv, int ydiv, Appearance app){
		this.diam1 = diam1;
		this.diam2 = diam2;
		this.length = length;
		this.xdiv = xdiv;
		this.ydiv = ydiv;
		this.primflags = primflags;
		body = new Shape3D(makeGeometry(), app);
		// setDiam swaps the geometry of the live shape
		body.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		// Read access lets the geometry be fetched from the live shape.
		body.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		this.addChild(body);
	}

	/**
	 * Gives the ends new diameters; the length stays.
	 */
	public void setDiam(float diam1, float diam2){
		this.diam1 = diam1;
		this.diam2 = diam2;
		body.setGeometry(makeGeometry());
	}

	private GeometryArray makeGeometry(){
		boolean normals = (primflags & GENERATE_NORMALS) != 0;
		boolean texture = (primflags & GENERATE_TEXTURE_COORDS) != 0;
		int format = GeometryArray.COORDINATES;
		if (normals)
			format |= GeometryArray.NORMALS;
		if (texture)
			format |= GeometryArray.TEXTURE_COORDINATE_2;
		// Each quad has four vertices of its own, none shared. For example, xdiv 10 and ydiv 2
		// give 80 vertices.
		QuadArray quads = new QuadArray(4 * xdiv * ydiv, format);
		// This lets the vertices be read back after the array is built.
		quads.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		float radius1 = diam1 / 2, radius2 = diam2 / 2;
		// The side leans in toward the narrower end, and its normal leans the same way.
		float lean = (radius2 - radius1) / length;
		int vertex = 0;
		for (int j = 0; j < ydiv; j++){
			for (int i = 0; i < xdiv; i++){
				// corners counter-clockwise as seen from outside
				int[][] corners = {{i, j}, {i + 1, j}, {i + 1, j + 1}, {i, j + 1}};
				for (int[] corner : corners){
					// At i + 1 == xdiv the angle is 2π, the same point as angle 0, so the ring
					// closes.
					double angle = 2 * Math.PI * corner[0] / xdiv;
					float sin = (float) Math.sin(angle), cos = (float) Math.cos(angle);
					float along = (float) corner[1] / ydiv; // 0 at the -Y end, 1 at the +Y end
					// along 0 gives radius2 and along 1 gives radius1.
					float radius = radius2 + (radius1 - radius2) * along;
					// y runs from -length/2 to +length/2.
					quads.setCoordinate(vertex, new Point3f(radius * sin, length * (along - 0.5f), radius * cos));
					if (normals){
						Vector3f normal = new Vector3f(sin, lean, cos);
						normal.normalize();
						quads.setNormal(vertex, normal);
					}
					if (texture)
						quads.setTextureCoordinate(0, vertex, new TexCoord2f((float) corner[0] / xdiv, along));
					vertex++;
				}
			}
		}
		return quads;
	}

	/**
	 * The side is the only part, whatever the part id.
	 */
	public Shape3D getShape(int partid){
		return body;
	}

	public Appearance getAppearance(int partid){
		return body.getAppearance();
	}

	public void setAppearance(Appearance app){
		body.setAppearance(app);
	}
}
