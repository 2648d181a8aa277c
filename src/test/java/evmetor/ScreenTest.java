/*
 * Types into the command line and presses keys in the vivarium, checking that both reach the
 * controller and that bad input leaves a message and no move.
 */
package evmetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ScreenTest extends WindowTest {

	@Test
	void commandLineRunsCommandsAndShowsErrors() {
		JTextField line=(JTextField) world().getComponent(1);
		send(line,"FD 10");
		assertEquals("",line.getText());
		// FD 10 at heading 135 moves about 7.07 on each axis, so 42 becomes 49.
		assertEquals("49,49,135",pose());
		send(line,"JUMP");
		assertEquals(" * WRONG COMMAND ! *",line.getText());
		send(line,"FD ten");
		assertEquals(" * WRONG COMMAND ! *",line.getText());
		send(line,"BC 9");
		// BC 9 is a known command with an out-of-range colour, so it gets a different message from
		// JUMP or FD ten.
		assertEquals(" * WRONG ARGUMENT ! *",line.getText());
		assertEquals("49,49,135",pose());
	}

	@Test
	void vivariumKeysSendCommands() {
		Component vivarium=world().getComponent(0);
		press(vivarium,KeyEvent.VK_J);
		assertEquals("49,49,135",pose());
		press(vivarium,KeyEvent.VK_SPACE);
		assertTrue(franklin.isInDrawMode());
		press(vivarium,KeyEvent.VK_C);
		// Up returns the newest history entry, so C was recorded as BC 3.
		assertEquals("BC 3",controller.historyUp());
	}

	private static void send(JTextField line,String text) {
		line.setText(text);
		line.postActionEvent();
	}

	private static void press(Component component,int keyCode) {
		// The event goes straight to the component, so it need not have keyboard focus.
		component.dispatchEvent(new KeyEvent(component,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,
				keyCode,KeyEvent.CHAR_UNDEFINED));
	}
}
