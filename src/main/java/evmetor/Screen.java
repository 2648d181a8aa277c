package evmetor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class Screen extends JFrame{
	private JPanel world; //world which will contain the vivarium and the command line interface
	private JPanel vivarium; //vivarium wherein Franklin the tortoise will move
	private JTextField commandLine;
	private BufferedImage franklinFace; // Franklin's face
	private int curPenColor;
	/**
	 * BC and the C key use indexes into this array, so its order sets what each number means in
	 * saved scenarios.
	 */
	private final Color[] penColors={Color.WHITE,Color.YELLOW,Color.BLUE,Color.RED,Color.GREEN};
	private Controller controller; //the easy going controller which will take all blames
	private Tortoise franklin; //a tortoise just like another one
	/**
	 * Tick count of the answer animation.
	 */
	private int answerTick;
	private Timer answerTimer; // runs the answer animation
	private int answerPenColor; // pen color given back when the answer animation ends
	
	protected Screen(Dimension size, Controller controller){
		this.controller = controller;
		this.franklin=this.controller.getFranklin();
		this.setTitle("Franklin");
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		world = new JPanel();
		world.setLayout(new BorderLayout());
		vivarium = createVivarium();
		commandLine = new JTextField();
		//Up and down keys for historic management
		commandLine.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				int code=e.getKeyCode(); // code key
				if(code==KeyEvent.VK_UP) { //history+
					String str=controller.historyUp();
					// An empty result leaves the field as is, so pressing up at the oldest entry
					// keeps it shown.
					if(!str.isEmpty())
						commandLine.setText(str);
				}
				else if(code==KeyEvent.VK_DOWN) { //history-
					String str=controller.historyDown();
					// Set even when empty, which clears the line once past the newest entry.
					commandLine.setText(str);
				}
				else if(code==KeyEvent.VK_ESCAPE) // switch to vivarium
				{
					// Escape hands focus to the vivarium, where keys drive the tortoise.
					vivarium.setFocusable(true);
					vivarium.requestFocus();
				}
			}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
		});
		//Command sending via enter key
		commandLine.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent ae) {
				 try {
					// NumberFormatException is a subclass of IllegalArgumentException, so it must
					// be caught first or every bad number would read as a wrong argument.
					execCommand(commandLine.getText());
				} catch (NumberFormatException e) {
					wrongCommand("Wrong command");
				} catch (IllegalArgumentException e) {
					wrongCommand("Wrong argument");
				}
			 }
	    });
		world.add(vivarium, BorderLayout.CENTER);
		world.add(commandLine, BorderLayout.SOUTH);
		this.getContentPane().add(world);
		this.setSize(size.width, size.height);
		// Centers the frame; max keeps it on screen when it is larger than the screen. 640 wide on
		// a 1920 screen gives x 640.
		this.setLocation(Math.max(0,(screen.width-this.getSize().width)/2),
						 Math.max(0,(screen.height-this.getSize().height)/2));
		this.setVisible(true);
		// Starts on index 2, BLUE.
		this.curPenColor=2;
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	
	protected Dimension getVivariumSize() {
		return vivarium.getSize();
	}
	
	
	protected void setPenColor(int val){
		this.curPenColor = val;
	}
	
	protected void answer(){
		this.answerTick=0;
		this.commandLine.setFont(this.commandLine.getFont().deriveFont(Font.BOLD));
		this.commandLine.setHorizontalAlignment(JTextField.CENTER);
		// Plays the answer.tts scenario through the usual replay path.
		this.controller.open(this.getClass().getResourceAsStream("answer.tts"));
		// A running animation is restarted by the count reset above, not doubled.
		if(this.answerTimer!=null && this.answerTimer.isRunning()) return;
		this.answerPenColor=this.curPenColor;
		ActionListener listener = new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				// Blank on one tick in six (0, 6, 12, ...), so the text blinks.
				commandLine.setText((answerTick%6==0)?
						"                                                   ":
							"* THE ANSWER TO LIFE, THE UNIVERSE AND EVERYTHING *");
				// Cycles the five colors each 100 ms tick; tick 7 gives index 2.
				curPenColor=answerTick++%penColors.length;
				// After 30 ticks (3 s) the command line and the pen color are given back.
				if(answerTick>30) {
					answerTimer.stop();
					curPenColor=answerPenColor;
					commandLine.setFont(commandLine.getFont().deriveFont(Font.PLAIN));
					commandLine.setHorizontalAlignment(JTextField.LEFT);
					commandLine.setText("");
				}
				vivarium.repaint();
			  }
			};
		this.answerTimer=new Timer(100, listener);
		this.answerTimer.start();
	}
	
	protected void repaintVivarium() {
		this.vivarium.repaint();
	}
	
	protected void wrongCommand(String message){
		this.commandLine.setBackground(Color.RED);
		this.commandLine.setForeground(Color.WHITE);
		this.commandLine.setHorizontalAlignment(JTextField.CENTER);
		this.commandLine.setFont(this.commandLine.getFont().deriveFont(Font.BOLD));
		this.commandLine.setText(" * "+message.toUpperCase()+" ! *");
		// Restores the normal look of the field 700 ms after the error message.
		// A Swing timer changes the field on the event thread and needs no thread of its own.
		Timer timer = new Timer(700,null);
		ActionListener reset=new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				commandLine.setBackground(Color.WHITE);
				commandLine.setFont(commandLine.getFont().deriveFont(Font.PLAIN));
				commandLine.setForeground(Color.BLACK);
				commandLine.setHorizontalAlignment(JTextField.LEFT);
				commandLine.setText("");
			}
		};
		timer.addActionListener(reset);
		timer.setRepeats(false);
		timer.start();
	}
	
	private JPanel createVivarium(){
		
		try {
			// Without the image the vivarium cannot be drawn, so the program ends with status 1.
			this.franklinFace=ImageIO.read(this.getClass().getResourceAsStream("img/turtle.png")); // loading the turtle image
		} catch (Exception e) {
			System.err.println("/!\\ Turtle img not found");
			System.exit(1);
		}
		
		JPanel vvr=new JPanel(){
			@Override
			public void paint(Graphics g){
				super.paint(g);
				//instanciation of turtle's image
				BufferedImage img = rotateImg(franklinFace,franklin.getOrientation());
				// turtle's head
				g.setColor(penColors[curPenColor]);
				// Shifted up and left by 12 pixels so the image sits around the tortoise position.
				g.drawImage(img,franklin.getCoord().x-12,franklin.getCoord().y-12,this);
				// if pen's down
				if(franklin.isInDrawMode()){
					// draw a dot at his coordinates, without this, we'll not see him when the drawing will be too big.
					g.fillOval(franklin.getCoord().x-4,franklin.getCoord().y-4,8,8);
				}
				// fetching segments from controller
				ArrayList<Point[]> segments = controller.getSegments();
				for(Point[] current:segments) {
					// drawing
					((Graphics2D) g).draw(new Line2D.Double(current[0].x,current[0].y,current[1].x,current[1].y));
				}
			}
		};
		vvr.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode=e.getKeyCode();
				// Keys send text commands through execCommand, so they enter history and can be
				// replayed or saved.
				if(keyCode==KeyEvent.VK_J || keyCode==KeyEvent.VK_UP) // forward
					execCommand("FD 10");
				else if(keyCode==KeyEvent.VK_K || keyCode==KeyEvent.VK_DOWN) //backward
					execCommand("BD 10");
				else if(keyCode==KeyEvent.VK_H || keyCode==KeyEvent.VK_LEFT) // turn left
					execCommand("LT 10");
				else if(keyCode==KeyEvent.VK_L || keyCode==KeyEvent.VK_RIGHT) // turn right
					execCommand("RT 10");
				else if(keyCode==KeyEvent.VK_SPACE){ // pen
					if(franklin.isInDrawMode()) execCommand("PENUP");
					else execCommand("PENDOWN");
				}
				else if(keyCode==KeyEvent.VK_BACK_SPACE) //clear
					execCommand("CLEAR");
				else if(keyCode==KeyEvent.VK_HOME) // origine
					execCommand("ORIGIN");
				else if(keyCode==KeyEvent.VK_ESCAPE) //quit
					execCommand("EXIT");
				else if(keyCode==KeyEvent.VK_R) //replay
					execCommand("REPLAY");
				else if(keyCode==KeyEvent.VK_S) //save
					execCommand("SAVE");
				else if(keyCode==KeyEvent.VK_O) //open
					execCommand("OPEN");
				else if(keyCode==KeyEvent.VK_M) //help
					execCommand("HELP");
				else if(keyCode==KeyEvent.VK_C){
					// Next color, wrapping from 4 back to 0.
					execCommand("BC "+((curPenColor+1)%penColors.length));
				}
			}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
		});
		vvr.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {   
				// A click gives the vivarium keyboard focus back from the command line.
				vivarium.setFocusable(true);
				vivarium.requestFocus();
			}
		});
		vvr.setBackground(Color.BLACK);
		vvr.setFocusable(true);
		vvr.requestFocus();
		return vvr;
	}
	
	private void execCommand(String cmd){
		this.controller.execCommand(cmd);
		// Empties the field after each command so the next one starts blank.
		this.commandLine.setText("");
		this.vivarium.repaint();
	}
	
	private BufferedImage rotateImg(BufferedImage img,int orientation){
		int w = img.getWidth();
		int h = img.getHeight();
		BufferedImage newImg = new BufferedImage(w, h, img.getType());
		Graphics2D g = newImg.createGraphics();
		// Rotates about the image center by the heading in degrees; corners falling outside w by h
		// are cut off.
		g.rotate(Math.toRadians(orientation), w/2, h/2);
		g.drawImage(img, null, 0, 0);
		return newImg;
	}
}
