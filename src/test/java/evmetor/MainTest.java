/*
 * Runs Main.main as the program is started. With no argument it must open one visible 640x400
 * window titled Franklin. With "help" it must print the command text and open no window.
 */
package evmetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainTest {

	@AfterEach
	void disposeWindows() {
		// Disposes every frame so that the next test counts only its own.
		for(Frame frame:Frame.getFrames()) frame.dispose();
	}

	@Test
	void startOpensTheWindow() {
		Main.main(new String[0]);
		Frame[] frames=openFrames();
		assertEquals(1,frames.length);
		assertEquals("Franklin",frames[0].getTitle());
		assertTrue(frames[0].isVisible());
		assertEquals(new Dimension(640,400),frames[0].getSize());
	}

	@Test
	void helpPrintsTheTextAndOpensNoWindow() {
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		// Output is captured so that the help text can be searched.
		System.setOut(new PrintStream(printed));
		try {
			Main.main(new String[]{"help"});
		} finally {
			// Restored in finally, so a failing main does not leave System.out redirected.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("FD n"));
		assertEquals(0,openFrames().length);
	}

	/**
	 * Frame.getFrames also lists frames disposed by earlier tests, so only displayable ones count
	 * as open.
	 */
	private static Frame[] openFrames() {
		return Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).toArray(Frame[]::new);
	}
}
