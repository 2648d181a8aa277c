package evmetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainTest {

	@AfterEach
	void disposeWindows() {
		for(Frame frame:Frame.getFrames()) frame.dispose();
	}

	@Test
	void startOpensTheWindow() {
		Main.main(new String[0]);
		Frame[] frames=Frame.getFrames();
		assertEquals(1,frames.length);
		assertEquals("Franklin",frames[0].getTitle());
		assertTrue(frames[0].isVisible());
	}
}
