package evmetor;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Opens a Controller, a Tortoise and a Screen joined as Main joins them. */
abstract class WindowTest {
	protected Controller controller;
	protected Tortoise franklin;
	protected Screen screen;

	@BeforeEach
	void openWindow() {
		franklin=new Tortoise();
		controller=new Controller(franklin);
		screen=new Screen(new Dimension(640,400),controller);
		controller.setView(screen);
	}

	@AfterEach
	void closeWindow() {
		screen.dispose();
	}

	/** The panel that holds the vivarium, then the command line. */
	protected JPanel world() {
		return (JPanel) screen.getContentPane().getComponent(0);
	}

	protected void run(String... commands) {
		for(String command:commands) controller.execCommand(command);
	}

	protected String pose() {
		Point p=franklin.getCoord();
		return p.x+","+p.y+","+franklin.getOrientation();
	}

	protected String drawing() {
		StringBuilder sb=new StringBuilder();
		for(Point[] s:controller.getSegments()) sb.append(s[0].x+","+s[0].y+"-"+s[1].x+","+s[1].y+" ");
		return sb.toString().trim();
	}

	/** Newest first, as Up gives them. */
	protected List<String> history() {
		List<String> commands=new ArrayList<String>();
		for(String c=controller.historyUp();!c.isEmpty();c=controller.historyUp()) commands.add(c);
		return commands;
	}

	/** Replay runs one command every 30 ms: waits until nothing has changed for 300 ms. */
	protected void awaitReplay() throws InterruptedException {
		String state="";
		for(int i=0;i<100 && !state.equals(state=pose()+controller.getSegments().size()+franklin.isInDrawMode());i++)
			Thread.sleep(300);
	}
}
