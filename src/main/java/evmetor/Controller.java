package evmetor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.Timer;

public class Controller {
	
	
	/*
	 * Aim : Tortoise's champion worshiper controller
	 */
	
	private ArrayList<Point[]> segments; // used by screen to know the current drawing
	private ArrayList<String> history; // contains user's commands
	/**
	 * Equals history.size() right after a command is added, so the first up key gives the newest
	 * entry.
	 */
	private int historyLevel; // current level of user's history ventilator
	private int iScenario; // used to know, for a scenario, the current instruction to be processed
	private int orientationReplay;
	private Tortoise franklin;
	private Screen view;
	private Point pointReplay;
	
	protected Controller(Tortoise franklin){
		this.franklin=franklin;
		this.segments=new ArrayList<Point[]>();
		initHistory();
		// Cloned because Tortoise moves its point in place, which would otherwise drag the replay
		// start along.
		this.pointReplay=(Point) franklin.getCoord().clone();
		this.orientationReplay=franklin.getOrientation();
		this.iScenario=0;
	}
	
	protected ArrayList<Point[]> getSegments(){
		return this.segments;
	}
	
	protected Tortoise getFranklin(){
		return this.franklin;
	}
		
	/**
	 * Pre-decrement: from level size the first call returns the newest command; at level 0 it
	 * returns "" and stays put.
	 */
	protected String historyUp() {
		return (!history.isEmpty() && historyLevel>0)?history.get(--historyLevel):"";
	}
	
	/**
	 * From the newest entry or past it, returns "" and leaves the level at size.
	 */
	protected String historyDown() {
		if(historyLevel==history.size()-1) historyLevel++;
		return (historyLevel<history.size())?history.get(++historyLevel):"";
	}
	
	protected void setView(Screen view){
		this.view=view;
	}
	
	/*
	 * Aim : Description in help
	 */
	protected void execCommand(String command) {
		execCommand(command,true);
	}
	
	/*
	 * Aim : Description in help
	 */
	protected void execCommand(String command, boolean addHistory) {
		// Only the first two words are read; extra words are ignored. A leading space gives an
		// empty first word, which valueOf rejects.
		String[] tCommand=command.split("\\s+");
		Commands com;
		try {
			com=Commands.valueOf(tCommand[0]);
		} catch (IllegalArgumentException e) {
			// An unknown word is a wrong command, which Screen reports for NumberFormatException.
			throw new NumberFormatException(e.getMessage());
		}
		boolean argFlag=false;
		// History is the scenario that SAVE writes and REPLAY runs, so REPLAY, SAVE and CLEAR stay
		// out of it.
		int nArg=0,rDistance=0;
		// new History ignoring
		if(addHistory && com!=Commands.REPLAY && com!=Commands.SAVE
				&& com!=Commands.CLEAR) addHistory(command);
		// at least one argument ?
		if(tCommand.length>1) {
			argFlag=true;
			// A non-integer argument throws NumberFormatException, which Screen reports as a wrong
			// command.
			nArg=Integer.parseInt(tCommand[1]);
		}
		switch(com){
		case FD: // Forward
		case BD: // Backward
			// 1 int arg ? otherwise -> exception
			if(!argFlag || nArg<0) throw new IllegalArgumentException();
			// move stops at the window edge and returns the distance left over; after the wrap
			// that leftover is the next pass. FD 50 with 30 to the edge draws 30, wraps, then
			// draws 20, one segment per pass.
			do{
			// Copied before moving, since the move changes the shared point in place.
			Point oldCoord=(Point) this.franklin.getCoord().clone();
			// franklin.forward(x)
			if(com==Commands.FD) rDistance=this.franklin.forward(nArg,view.getVivariumSize());
			// franklin.backward
			else rDistance=this.franklin.backward(nArg,view.getVivariumSize());
			// if pen's down
			if(this.franklin.isInDrawMode()) {
				// End point copied too, or later moves would shift this segment.
				Point tmp[]={oldCoord,(Point) this.franklin.getCoord().clone()};
				// draw a line from bef (oldCoord) to aft moving (franklin.getCoord)
				this.segments.add(tmp);
			}
			if(rDistance>0){
				try {
					// jump
					if(com==Commands.FD) this.franklin.forwardTorique(view.getVivariumSize());
					else this.franklin.backwardTorique(view.getVivariumSize());
				} catch (IllegalArgumentException e1) {
					// critic bug for now  --- never appearing ?
					System.out.println(e1.getMessage());
					System.exit(1);
				}
				// one or 2+ jumps
				nArg=rDistance;
			}
			// FD or BD has reached useless remainder distance
			}while(rDistance>0);
			break;
		case LT: // Turn left
			// 1 int arg positive ? otherwise -> exception
			if(!argFlag || nArg<0) throw new IllegalArgumentException();
			// franklin.turnLeft(x)
			this.franklin.turnLeft(nArg);
			break;
		case RT: // Turn right
			// 1 int arg positive ? otherwise -> exception
			if(!argFlag || nArg<0) throw new IllegalArgumentException();
			// franklin.turnRight(x)
			this.franklin.turnRight(nArg);
			break;
		case PENUP: // Pen up
			// franklin.penUp()
			this.franklin.penUp();
			break;
		case PENDOWN: // Pen down
			// franklin.penDown()
			this.franklin.penDown();
			break;
		case CLEAR: // Clear
			// clear segments
			this.segments.clear();
			// initialize history
			initHistory();
			// new point/orientation to replay
			this.pointReplay=(Point) this.franklin.getCoord().clone();
			// REPLAY after CLEAR starts from the pose held at clearing time.
			this.orientationReplay=this.franklin.getOrientation();
			break;
		case BC: // Pen Color
			// 1 int arg ? and not under 0 or above 4 ? otherwise -> exception
			if(!argFlag || nArg<0 || nArg>4) throw new IllegalArgumentException();
			// view.setPenColor(x)
			this.view.setPenColor(nArg);
			break;
		case ANSWER:
			// view.answer()
			this.view.answer();
			break;
		case EXIT:
			// bye ! ;)
			System.exit(0);
			break;
		case ORIGIN: // Origin
			// franklin.origin()
			this.franklin.origin();
			break;
		case CENTER:
			// franklin.go2
			this.franklin.go2(new Point(this.view.getVivariumSize().width/2,
					this.view.getVivariumSize().height/2));
			break;
		case REPLAY: // Replay
			replay();
			break;
		case SAVE: // Save
			save();
			break;
		case OPEN: // Open
			open();
			break;
		case HELP: // Help
			help();
			break;
		default:
			break;
		}
	}
	
	protected void open() {
		JFileChooser op = new JFileChooser();
		// A cancelled dialog opens nothing.
		if(op.showOpenDialog(this.view)==JFileChooser.APPROVE_OPTION) open(op.getSelectedFile());
	}

	protected void open(File file){
		try {
			open(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			this.view.wrongCommand("File not found");
		} 
	}
	
	/**
	 * The first line holds "x,y,orientation", then one command per line; the file is the one save
	 * writes.
	 */
	protected void open(InputStream is){
		if(is instanceof InputStream) {
			Scanner s=new Scanner(is);
			try {
				// Reset first so the loaded scenario replaces the current history.
				initHistory();
				String rawData[]=s.nextLine().split(",");
				this.pointReplay=new Point(Integer.parseInt(rawData[0]),Integer.parseInt(rawData[1]));
				this.orientationReplay=Integer.parseInt(rawData[2]);
				while(s.hasNextLine()) { // loading the scenario in history
					this.history.add(s.nextLine());
				}
			} finally {
				// Closed even when a malformed line throws.
				s.close();
			}
			replay();
		}
	}
	
	protected static void help(){
		// HELP is read as a resource beside this class in the package.
		Scanner s=new Scanner(Controller.class.getResourceAsStream("HELP"));
		while(s.hasNextLine()) {
			System.out.println(s.nextLine());
		}
		s.close();
	}
	
	private void addHistory(String command){
		this.history.add(command);
		this.historyLevel=this.history.size();
	}
	
	private void initHistory() {
		this.history=new ArrayList<String>();
		this.historyLevel=0;
	}
	
	@SuppressWarnings("unused")
	private boolean isViewDefined(){
		// view instanceof Screen ? :o
		return this.view instanceof Screen;
	}
	
	private void replay(){
		// A Swing timer runs each step on the event thread, where the segments and the tortoise are
		// painted, and needs no thread of its own.
		Timer timer = new Timer(30,null);
		// iScenario 0 means a fresh start: jump to the saved pose with the pen up and wipe the
		// drawing.
		if(this.iScenario==0) {
			this.franklin.go2((Point) this.pointReplay.clone());
			execCommand("PENUP",false);
			// Adds the saved orientation, offset by the current one, turning right so the heading
			// ends on the saved value; current 135, saved 90 gives RT 315, and (135+315)%360 is
			// 90.
			execCommand("RT "+(360-this.franklin.getOrientation()+this.orientationReplay),false);
			this.segments.clear();
		}
		// Runs one command per tick, 30 ms apart; each run schedules the next by calling replay
		// again until the history is used up.
		ActionListener step=new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(iScenario<history.size()){ // while scenario
					// Passing false keeps replayed commands out of the history being read.
					execCommand(history.get(iScenario++),false);
					view.repaintVivarium();
					replay();
				}
				else{ // end of scenario - reinitialize current scenario pos
					// Back to 0 so the next REPLAY starts from the beginning.
					iScenario=0;
				}
			}
		};
		timer.addActionListener(step);
		timer.setRepeats(false);
		timer.start();
	}
	
	private void save(){
		JFileChooser sa = new JFileChooser();
		// A cancelled dialog writes nothing, even with a file selected in it.
		boolean approved=sa.showSaveDialog(this.view)==JFileChooser.APPROVE_OPTION;
		try{
			File file=sa.getSelectedFile();
			if (approved && file instanceof File){
				FileWriter fw=new FileWriter(file);
				// save the start point & orientation
				fw.write(this.pointReplay.x+","+this.pointReplay.y+","+this.orientationReplay+"\n");
				// foreach command
				for(String current:this.history) fw.write(current+"\n");
				fw.close();
			}
		}
		catch (FileNotFoundException e) {
			this.view.wrongCommand("File not found or insufficient permissions");
		} catch (IOException e) {
			this.view.wrongCommand("Can not write this file");
		}
	}
	
}
