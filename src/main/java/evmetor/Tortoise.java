package evmetor;

import java.awt.Dimension;
import java.awt.Point;

public class Tortoise{
	
	/*
	 * Aim : Representing a tortoise like Franklin
	 */
	
	private Point coord;
	/**
	 * Degrees in 0 to 359, where 0 is north, 90 east, 180 south, 270 west.
	 */
	private int orientation;
	private boolean penState;
	
	protected Tortoise(){
		this.origin();
		this.penState=false; // pen up !
	}
	
	/*
	 * Aim : Go to x=42 / y=42
	 */
	protected void origin() {
		// Starting pose: heading 135, between east and south.
		this.orientation = 135;
		this.coord = new Point(42,42);
	}
	
	/**
	 * Returns the live point; callers that keep it must clone it, as moves change it in place.
	 */
	protected Point getCoord(){
		return this.coord;
	}
	
	protected int getOrientation(){
		return this.orientation;
	}
	
	protected boolean isInDrawMode(){
		return this.penState; // pen down ?
	}
	
	/*
	 * Aim : Tourner à gauche de x degrés
	 */
	protected void turnLeft(int degree){
		turn(-degree);
	}
	
	/*
	 * Aim : Tourner à droite de x degrés
	 */
	protected void turnRight(int degree){
		turn(degree);
	}
	
	/*
	 * Aim : Baisser le crayon
	 */
	protected void penDown(){
		this.penState=true;
	}
	
	/*
	 * Aim : Lever le crayon
	 */
	protected void penUp(){
		this.penState=false;
	}
	
	/*
	 * Aim : Avancer de x
	 */
	protected int forward(int value,Dimension dim){
		// Returns the distance not covered because the edge was reached, 0 when all of it fits.
		return move(value,this.orientation,dim);
	}
	
	/*
	 * Aim : Le forward par date trop se déplacer ne faisant pas de caprices s'il atteint une frontière
	 */
	protected void forwardTorique(Dimension dim) {
		// Wraps to the opposite edge only when within 2 pixels of the edge being faced; otherwise
		// IllegalArgumentException.
		moveTorique(this.orientation,dim);
	}
	
	/*
	 * Aim : Reculer de x
	 */
	protected int backward(int value,Dimension dim){
		// Backward is a move along the opposite heading: 90 becomes 270.
		return move(value,(this.orientation+180)%360,dim);
	}
	
	/*
	 * Aim : Le backward par date trop se déplacer ne faisant pas de caprices s'il atteint une frontière
	 */
	protected void backwardTorique(Dimension dim) {
		moveTorique((this.orientation+180)%360,dim);
	}
	
	/*
	 * Aim : Go to x, y
	 */
	protected void go2(Point point) {
		// Keeps the given point itself, so later moves change that object.
		this.coord=point;
	}
	
	/*
	 * Aim : Permet de tourner son orientation en tenant compte des edge cases (360 + 370, -20,...)
	 */
	private void turn(int degre){
		// floorMod keeps any turn in range: 10 turned left by 20 gives 350, 0 turned left by 370
		// gives 350.
		this.orientation=Math.floorMod(this.orientation+degre,360);
	}
	
	/*
	 * Aim : Calculer la distance avant de quitter la fenêtre
	 */
	private int distanceBefBeingOut(int orientation, Dimension dimension){
		// Axis headings use the straight gap to the wall; other headings intersect their line with
		// all four edges and keep the nearer of the two edges they face.
		int dbbo = 0;
		// straight toward a wall
		switch(orientation){
		case 0: // North
			dbbo = this.coord.y;
			break;
		case 90: // East
			dbbo = dimension.width-this.coord.x;
			break;
		case 180: // South
			dbbo = dimension.height-this.coord.y;
			break;
		case 270: // West
			dbbo = this.coord.x;
			break;
		default:
			// trigonometric formulas
			double a=0;
			if(orientation>270){
				a=orientation-270;
			}
			else if(orientation>180){
				a=270-orientation;
			}
			else if(orientation>90){
				a=orientation-90;
			}
			else{
				a=90-orientation;
			}
			a=Math.tan(Math.toRadians(a));
			// y=ax+b
			double b=this.coord.y-(a*this.coord.x);
			int res[]=new int[4];
			int i=0;
			// top collision point
			Point tmp=new Point((int)Math.round(-b/a),0);
			res[i++]=(int) Math.round(this.coord.distance(tmp));
			// right collision point
			tmp=new Point(dimension.width,(int) Math.round(a*dimension.width+b));
			res[i++]=(int) Math.round(this.coord.distance(tmp));
			// bottom collision point
			tmp=new Point((int) Math.round((dimension.height-b)/a),dimension.height);
			res[i++]=(int) Math.round(this.coord.distance(tmp));
			// left collision point
			tmp=new Point(0,(int) Math.round(b));
			res[i]=(int) Math.round(this.coord.distance(tmp));
			
			// among 2 collision points, we keep the nearest one
			if(orientation>270){ // top left facing
				dbbo=(res[0]<res[3])?res[0]:res[3];
			}
			else if(orientation>180){//bot left facing
				dbbo=(res[2]<res[3])?res[2]:res[3];
			}
			else if(orientation>90){//bot right facing
				dbbo=(res[1]<res[2])?res[1]:res[2];
			}
			else{//top right facing
				dbbo=(res[0]<res[1])?res[0]:res[1];
			};
		}
		return dbbo;
	}
	
	/*
	 * Aim : Calculer la nouvelle position de Franklin après un move(1:2)
	 */
	private int move(int value,int orientation,Dimension dim){
		// A move longer than the gap to the edge is cut to that gap and the rest returned: value
		// 50 with a 30 gap moves 30 and returns 20.
		int remainder=0;
		//if the distance is greater than the window
		if(value>(remainder=distanceBefBeingOut(orientation,dim))){
			remainder=value-remainder;
			value-=remainder;
		}
		else remainder=0;
		switch(orientation){
		case 0: // North
			this.coord.y-=value;
			break;
		case 90: // East
			this.coord.x+=value;
			break;
		case 180: // South
			this.coord.y+=value;
			break;
		case 270: // West
			this.coord.x-=value;
			break;
		default: // diagonal directions
			int angle=(orientation>270)?orientation-270://north-west
				(orientation>180)?orientation-180://south-west
				(orientation>90)?orientation-90://south-east
				orientation;//north-east
			if(orientation>270){ // northwest
				// Compound assignment to an int field truncates the double, so diagonal steps drop
				// their fractions.
				this.coord.y-=Math.abs(Math.sin(Math.toRadians(angle)))*value;
				this.coord.x-=Math.abs(Math.cos(Math.toRadians(angle)))*value;
			}
			else if(orientation>180){ // southwest
				this.coord.x-=Math.abs(Math.sin(Math.toRadians(angle)))*value;
				this.coord.y+=Math.abs(Math.cos(Math.toRadians(angle)))*value;
			}
			else if(orientation>90){ // southeast
				this.coord.y+=Math.abs(Math.sin(Math.toRadians(angle)))*value;
				this.coord.x+=Math.abs(Math.cos(Math.toRadians(angle)))*value;
			}
			else { // northeast
				this.coord.x+=Math.abs(Math.sin(Math.toRadians(angle)))*value;
				this.coord.y-=Math.abs(Math.cos(Math.toRadians(angle)))*value;
			}
			break;
		}
		return remainder;
	}

	/*
	 * Aim : Repositionner Franklin au plus juste d'une frontière quand la moitié de son corps l'a dépassée
	 */
	private void moveTorique(int orientation, Dimension dimension) {
		// north
		if(this.coord.y<=2 && (orientation>270 || orientation<90))
			this.coord.y=dimension.height;//south
		// east
		else if(Math.abs(dimension.width-this.coord.x)<=2 && orientation>0 && orientation<180)
			this.coord.x=0;//west
		// south
		else if(Math.abs(dimension.height-this.coord.y)<=2 && orientation<270 && orientation>90)
			this.coord.y=0;//north
		// west
		else if(this.coord.x<=2 && orientation>180)
			this.coord.x=dimension.width;//east
		else throw new IllegalArgumentException("FATAL : Undefined torique situation !");
	}
}
