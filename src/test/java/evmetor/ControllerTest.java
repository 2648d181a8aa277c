/*
 * Drives Controller.execCommand on the tortoise and window that WindowTest opens, then checks the
 * pose as "x,y,heading" and the drawn segments as "x,y-x,y" pairs. The start pose is 42,42 facing
 * 135, and moves that cross a vivarium edge go on from the opposite edge. REPLAY, ANSWER and open
 * go on running after the call returns, so those tests wait with awaitReplay before asserting.
 * File dialogs opened by SAVE and OPEN are answered by a helper thread started just before the
 * command.
 */
package evmetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllerTest extends WindowTest {

	@Test
	void penDownDrawsAndPenUpMovesWithoutDrawing() {
		run("RT 45","PENDOWN","FD 100");
		// RT 45 turns 135 to 180, which moves straight down: y goes from 42 to 142 and x stays.
		assertEquals("42,42-42,142",drawing());
		run("PENUP","BD 50");
		// BD 50 backs up from 42,142 to 42,92, and with the pen up it adds no segment.
		assertEquals("42,92,180",pose());
		assertEquals(1,controller.getSegments().size());
	}

	@Test
	void movesPastAnEdgeGoOnFromTheOppositeOne() {
		Dimension size=screen.getVivariumSize();
		run("PENDOWN","RT 135","FD 50");
		// RT 135 gives heading 270, leftwards: 42 px reach x=0, and the other 8 of the 50 go on
		// from the right edge, giving two segments.
		assertEquals("42,42-0,42 "+size.width+",42-"+(size.width-8)+",42",drawing());
		run("CLEAR","ORIGIN","FD 500");
		List<Point[]> segments=controller.getSegments();
		assertEquals(2,segments.size());
		Point[] first=segments.get(0),second=segments.get(1);
		// Heading 135 runs diagonally to the bottom edge and resumes at y=0 with the same x; the
		// two pieces add up to 500 within rounding.
		assertEquals(size.height,first[1].y,2);
		assertEquals(new Point(first[1].x,0),second[0]);
		assertEquals(500,first[0].distance(first[1])+second[0].distance(second[1]),3);
	}

	@Test
	void turnsWrapAroundAndRefuseAMissingOrNegativeNumber() {
		run("RT 235");
		// 135+235=370 wraps to 10, and 10-20 wraps to 350.
		assertEquals(10,franklin.getOrientation());
		run("LT 20");
		assertEquals(350,franklin.getOrientation());
		for(String command:new String[]{"LT","RT","LT -10","RT -10"})
			assertThrows(IllegalArgumentException.class,()->controller.execCommand(command));
		// Refused turns leave the heading as it was.
		assertEquals(350,franklin.getOrientation());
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
	void penColorTakesTheFiveColorsOnly() {
		// Colours 0 to 4 pass; 5 and -1 are refused.
		run("BC 0","BC 1","BC 2","BC 3","BC 4");
		assertThrows(IllegalArgumentException.class,()->controller.execCommand("BC 5"));
		assertThrows(IllegalArgumentException.class,()->controller.execCommand("BC -1"));
	}

	@Test
	void clearOriginAndCenter() throws InterruptedException {
		run("PENDOWN","RT 45","FD 100","CLEAR");
		assertEquals("",drawing());
		assertEquals(List.of(),history());
		// CLEAR empties the history but keeps the pose 42,142,180, so the replay starts there and
		// redoes only FD 10.
		run("FD 10");
		controller.execCommand("REPLAY");
		awaitReplay();
		assertEquals("42,152,180",pose());
		run("ORIGIN");
		// ORIGIN resets the heading to 135 as well as the position.
		assertEquals("42,42,135",pose());
		run("CENTER");
		Dimension size=screen.getVivariumSize();
		assertEquals(size.width/2+","+size.height/2+",135",pose());
	}

	@Test
	void historyUpAndDown() {
		run("PENDOWN","FD 10","RT 10");
		assertEquals(List.of("RT 10","FD 10","PENDOWN"),history());
		// The history walk above ran Up past the oldest entry; Down then comes back through FD 10
		// and RT 10 and gives an empty string past the newest.
		assertEquals("",controller.historyUp());
		assertEquals("FD 10",controller.historyDown());
		assertEquals("RT 10",controller.historyDown());
		assertEquals("",controller.historyDown());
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
		// REPLAY is not added to the history, and replaying twice gives the same result.
		assertEquals(List.of("FD 100","RT 45","PENDOWN"),history());
	}

	@Test
	void saveThenOpenReplaysTheScenario(@TempDir Path dir) throws Exception {
		File file=dir.resolve("scenario.tts").toFile();
		run("PENDOWN","FD 30","RT 45","FD 20");
		String pose=pose(),drawing=drawing();
		answerFileChooser(file,true);
		SwingUtilities.invokeAndWait(()->controller.execCommand("SAVE"));
		// The file holds the start pose, then one command per line, oldest first.
		assertEquals("42,42,135\nPENDOWN\nFD 30\nRT 45\nFD 20\n",Files.readString(file.toPath()));
		run("PENUP","CENTER","LT 90");
		// open ignores the current pose and replays from the start pose stored in the file.
		controller.open(file);
		awaitReplay();
		assertEquals(pose,pose());
		assertEquals(drawing,drawing());
		controller.open(dir.resolve("missing.tts").toFile());
		// A missing file is reported in the command line, component 1 of the world panel.
		assertEquals(" * FILE NOT FOUND ! *",((JTextField) world().getComponent(1)).getText());
		answerFileChooser(null,false);
		SwingUtilities.invokeAndWait(()->controller.execCommand("OPEN"));
		// Cancelling OPEN changes nothing.
		assertEquals(pose,pose());
		answerFileChooser(dir.resolve("other.tts").toFile(),false);
		SwingUtilities.invokeAndWait(()->controller.execCommand("SAVE"));
		// Cancelling SAVE writes no file.
		assertFalse(dir.resolve("other.tts").toFile().exists());
	}

	@Test
	void replayStepsNeverRunDuringAPaint() throws Exception {
		// At heading 136, each FD 300000 wraps around the vivarium many times and so adds many
		// segments.
		run("PENDOWN","RT 1","FD 300000","FD 300000","FD 300000","FD 300000");
		Graphics g=new BufferedImage(640,400,BufferedImage.TYPE_INT_RGB).getGraphics();
		SwingUtilities.invokeAndWait(()->controller.execCommand("REPLAY"));
		// There is no assertion: the test fails only if a paint on the event thread throws while
		// the replay is still running.
		for(long end=System.currentTimeMillis()+2000;System.currentTimeMillis()<end;)
			SwingUtilities.invokeAndWait(()->world().getComponent(0).paint(g));
	}

	@Test
	void answerDrawsFortyTwoThenGivesTheCommandLineBack() throws InterruptedException {
		controller.execCommand("ANSWER");
		awaitReplay();
		// The segments trace a 4 from x=220 to 300 and a 2 from x=340 to 420.
		assertEquals("420,260,90",pose());
		assertEquals("220,120-220,190 220,190-300,190 300,120-300,260 340,120-420,120 "
				+"420,120-420,190 420,190-340,190 340,190-340,260 340,260-420,260",drawing());
		// After 3.5 s, text typed into the command line must stay there for 300 ms, which shows
		// that ANSWER no longer writes to it.
		Thread.sleep(3500);
		JTextField line=(JTextField) world().getComponent(1);
		line.setText("FD 10");
		Thread.sleep(300);
		assertEquals("FD 10",line.getText());
	}

	/**
	 * Selects the given file in the next file chooser that opens, then approves or cancels it. The
	 * dialog must be opened on the event thread, as the program does, or a quick answer can be lost.
	 */
	private static void answerFileChooser(File file,boolean approve) {
		Thread answerer=new Thread(()->{
			// Polls up to 500 times, 20 ms apart (about 10 s), for a showing dialog whose content
			// is a file chooser.
			for(int i=0;i<500;i++) {
				for(Window window:Window.getWindows()) {
					if(window.isShowing() && window instanceof JDialog
							&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser chooser=(JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
						// The chooser is driven on the event thread, as Swing components must be;
						// the return then stops polling, so only one dialog is answered.
						SwingUtilities.invokeLater(()->{
							chooser.setSelectedFile(file);
							if(approve) chooser.approveSelection();
							else chooser.cancelSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so a poll that never finds a dialog cannot keep the JVM from exiting.
		answerer.setDaemon(true);
		answerer.start();
	}
}
