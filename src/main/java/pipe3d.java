/*
 * Builds a truncated-cone pipe between two points in a Java 3D scene and can later reshape it. The
 * constructor nests the cone in two transform groups. The inner one lifts the cone half its length
 * along local Y. The outer one rotates local Y onto the end-to-start direction and moves it to the
 * end point. updatePipe walks that same child chain, rescales the inner group against the length
 * measured at construction, and recomputes the outer transform.
 */
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import shape.TruncatedCone;

public class pipe3d extends TransformGroup {
	/**
	 * length is the end-to-start distance at construction; updatePipe divides later lengths by it
	 * to get its scale.
	 */
	public float length,diam1,diam2;
	/**
	 * These hold the caller's vector objects themselves, not copies, and only the five-argument
	 * constructor sets them.
	 */
	public Vector3f start_vect,end_vect;
	public Appearance pipe_app;
	
	public pipe3d() {}
	
	public pipe3d(Vector3f startpoint, Vector3f endpoint,
			float diam1,float diam2,Appearance app){
		this.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		this.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		this.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		this.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		this.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		this.setPickable(false);
		
		Vector3f cylvector = new Vector3f();
		
		// set variables
		start_vect = startpoint;
		end_vect = endpoint;
		cylvector.set(startpoint);
		// cylvector runs from the end point to the start point, e.g. start (0,2,0) and end (0,0,0)
		// give (0,2,0), length 2.
		cylvector.sub(endpoint);
		length = cylvector.length();
		                                                
		// Make Cylinder, set its capabilities, and add it to a TransformGroup
		TruncatedCone newcyl = new TruncatedCone(diam1,diam2,length,Primitive.GENERATE_NORMALS
				| Primitive.GENERATE_TEXTURE_COORDS,6,6,app);
		newcyl.setCapability(Node.ALLOW_BOUNDS_READ);
		newcyl.setCapability(Group.ALLOW_CHILDREN_READ);
		
		newcyl.setUserData("ignore"); // stops cylinder from being picked up by mouse events
		newcyl.setPickable(false);
		
		TransformGroup cylgroup1 = new TransformGroup();
		cylgroup1.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		cylgroup1.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		cylgroup1.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		cylgroup1.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		Transform3D translatecyl1 = new Transform3D();
		translatecyl1.set(new Vector3f(0f,length/2,0f));
		cylgroup1.setTransform(translatecyl1);
		cylgroup1.addChild(newcyl);
		
		// calculate orientation angles for the cylinder
		
		Transform3D rotateY= new Transform3D();
		Transform3D rotateX= new Transform3D();
		
		Vector3f zaxis = new Vector3f(0f,0f,1f);
		Vector3f yaxis = new Vector3f(0f,1f,0f);
		// xangle is minus the angle from +Y to cylvector, so it lies in 0..-π and rotX by it tips
		// +Y toward -Z; yangle then swings that tilt around Y.
		float xangle = -yaxis.angle(cylvector);
		Vector3f cylvectorzx = new Vector3f(-cylvector.x,0f,-cylvector.z);
		float yangle;
		// The zero test avoids taking an angle against a zero-length vector when cylvector is
		// vertical.
		if (cylvector.x == 0 && cylvector.z == 0)
			yangle = 0;
		else
			yangle = zaxis.angle(cylvectorzx);
		
		// angle is never negative, so the sign is taken from x. Example: cylvector (1,0,0) gives
		// xangle -π/2 and yangle π/2, negated to -π/2, and rotX then rotY carries +Y to (1,0,0).
		if (cylvector.x > 0)
			yangle = -yangle;
		
		if (xangle == 0)
			yangle=0;

		// End calculate orientation angles for the cylinder
		
		rotateY.rotY(yangle);
		rotateX.rotX(xangle);
		
		TransformGroup cylgroup2 = new TransformGroup();
		Transform3D translatecyl2 = new Transform3D();
		translatecyl2.set(endpoint);
		// endpoint·RY·RX applies the X tilt first, then the Y turn, then the move, so the lifted
		// cone ends up spanning from the end point to the start point.
		translatecyl2.mul(rotateY);
		translatecyl2.mul(rotateX);
		cylgroup2.setTransform(translatecyl2);
		cylgroup2.addChild(cylgroup1);
		cylgroup2.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		cylgroup2.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		cylgroup2.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		cylgroup2.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		cylgroup2.setPickable(false);

		// finally add the positioned cylinder to this group
		this.addChild(cylgroup2);
	}

	/**
	 * Depends on the child chain the five-argument constructor builds: this, outer transform
	 * group, inner transform group, cone; the empty constructor builds none.
	 */
	public void updatePipe(Vector3f startpoint, Vector3f endpoint,
			float diam1,float diam2,Appearance app){
		
		// set variables
		Vector3f cylvector = new Vector3f();
		cylvector.set(startpoint);
		cylvector.sub(endpoint);
		float cyllength = cylvector.length();
		// e.g. a pipe built 2 long and updated to 5 gives scale 2.5; a built length of zero gives
		// an infinite or NaN scale.
		float scale = cyllength/length;
		
		//get transforms and cylinder
		
		TransformGroup cylgroup2 = (TransformGroup) this.getChild(0);	
		TransformGroup cylgroup1 = (TransformGroup) cylgroup2.getChild(0);	
		TruncatedCone this_cylinder = (TruncatedCone) cylgroup1.getChild(0);
		
		this_cylinder.setDiam(diam1,diam2);
		
		Transform3D scaletrans = new Transform3D();
		scaletrans.setScale(new Vector3d(1.0,scale,1.0));
		
		Transform3D translatecyl1 = new Transform3D();
		translatecyl1.set(new Vector3f(0f,cyllength/2,0f));
		// translation·scale stretches the cone along local Y first and then lifts it by half the
		// new length, matching the constructor's placement.
		translatecyl1.mul(scaletrans);
		cylgroup1.setTransform(translatecyl1);
		
		// calculate orientation angles for the cylinder
		
		Transform3D rotateY= new Transform3D();
		Transform3D rotateX= new Transform3D();
		
		Vector3f zaxis = new Vector3f(0f,0f,1f);
		Vector3f yaxis = new Vector3f(0f,1f,0f);
		float xangle = -yaxis.angle(cylvector);
		Vector3f cylvectorzx = new Vector3f(-cylvector.x,0f,-cylvector.z);
		float yangle;
		
		if (cylvector.x == 0 && cylvector.z == 0)
			yangle = 0;
		else
			yangle = zaxis.angle(cylvectorzx);
		
		if (cylvector.x > 0)
			yangle = -yangle;
		
		if (xangle == 0)
			yangle=0;

		// End calculate orientation angles for the cylinder
		
		rotateY.rotY(yangle);
		rotateX.rotX(xangle);
		
		Transform3D translatecyl2 = new Transform3D();
		translatecyl2.set(endpoint);
		translatecyl2.mul(rotateY);
		translatecyl2.mul(rotateX);
		cylgroup2.setTransform(translatecyl2);

	}

}
