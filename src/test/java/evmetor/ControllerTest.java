package evmetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControllerTest {
	private Controller controller;
	private Tortoise franklin;
	private Screen screen;

	@BeforeEach
	void openWindow() {
		franklin=new Tortoise();
		controller=new Controller(franklin);
		screen=new Screen(new Dimension(640,400),controller);
		controller.setView(screen);
		screen.validate();
	}

	@AfterEach
	void closeWindow() {
		screen.dispose();
	}

	@Test
	void forwardAndBackwardRefuseAMissingOrNegativeNumber() {
		run("PENDOWN","FD 10");
		String pose=pose();
		for(String command:new String[]{"FD","BD","FD -30","BD -30"})
			assertThrows(IllegalArgumentException.class,()->controller.execCommand(command));
		assertEquals(pose,pose());
		assertEquals(1,controller.getSegments().size());
	}

	@Test
	void replayRunsTheScenarioAgainFromItsStart() throws InterruptedException {
		run("PENDOWN","RT 45","FD 100");
		String pose=pose(),drawing=drawing();
		assertEquals("42,142,180",pose);
		for(int i=0;i<2;i++) {
			controller.execCommand("REPLAY");
			awaitReplay();
			assertEquals(pose,pose());
			assertEquals(drawing,drawing());
		}
		assertEquals(List.of("FD 100","RT 45","PENDOWN"),history());
	}

	@Test
	void answerDrawsFortyTwo() throws InterruptedException {
		controller.execCommand("ANSWER");
		awaitReplay();
		assertEquals("420,260,90",pose());
		assertEquals("[java.awt.Point[x=220,y=120], java.awt.Point[x=220,y=190]]"
				+"[java.awt.Point[x=220,y=190], java.awt.Point[x=300,y=190]]"
				+"[java.awt.Point[x=300,y=120], java.awt.Point[x=300,y=260]]"
				+"[java.awt.Point[x=340,y=120], java.awt.Point[x=420,y=120]]"
				+"[java.awt.Point[x=420,y=120], java.awt.Point[x=420,y=190]]"
				+"[java.awt.Point[x=420,y=190], java.awt.Point[x=340,y=190]]"
				+"[java.awt.Point[x=340,y=190], java.awt.Point[x=340,y=260]]"
				+"[java.awt.Point[x=340,y=260], java.awt.Point[x=420,y=260]]",drawing());
	}

	private void run(String... commands) {
		for(String command:commands) controller.execCommand(command);
	}

	private String pose() {
		Point p=franklin.getCoord();
		return p.x+","+p.y+","+franklin.getOrientation();
	}

	private String drawing() {
		StringBuilder sb=new StringBuilder();
		for(Point[] s:controller.getSegments()) sb.append(Arrays.toString(s));
		return sb.toString();
	}

	/** Newest first, as Up gives them. */
	private List<String> history() {
		List<String> commands=new ArrayList<String>();
		for(String c=controller.historyUp();!c.isEmpty();c=controller.historyUp()) commands.add(c);
		return commands;
	}

	/** Replay runs one command every 30 ms: waits until nothing has changed for 300 ms. */
	private void awaitReplay() throws InterruptedException {
		String state="";
		for(int i=0;i<100 && !state.equals(state=pose()+controller.getSegments().size()+franklin.isInDrawMode());i++)
			Thread.sleep(300);
	}
}
