/*
 * Checks how the program starts: main with no mix file writes lib/master/master.txt and opens the
 * window on its first mix; main with an unreadable file shows a message and throws; and the
 * plug-in host opens the same window through PlugInMaster. Windows and the mix file are cleared
 * before and after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {

	@BeforeEach
	@AfterEach
	void fresh() throws Exception {
		Bench.fresh();
	}

	@Test
	void mainOpensTheWindowWithTheShippedMixes() throws Exception {
		Bench.onEdt(() -> Master.main(new String[0]));
		Master m = (Master) Bench.showing(Master.class, "Master mix");
		// main writes the file itself, since fresh deleted it.
		assertTrue(Bench.MIXES.exists());
		JComboBox mixes = Bench.find(m.getContentPane(), JComboBox.class).get(0);
		assertEquals(2, mixes.getItemCount());
		assertEquals("PCR master mix", mixes.getItemAt(0));
		assertEquals("TAE buffer 1x", mixes.getItemAt(1));
		List<JTextField> fields = Bench.find(m.getContentPane(), JTextField.class);
		assertEquals("Water", fields.get(0).getText());
		assertEquals("34.75", fields.get(1).getText());
		assertEquals("50.0", fields.get(17).getText());
		assertTrue(Bench.shown(Bench.find(m.getContentPane(), JEditorPane.class).get(0)).startsWith("PCR master mix Water 34.75 microlitre (ul)"));
	}

	@Test
	void anUnreadableMixFileIsToldAndOpensNoWindow() throws Exception {
		// A directory at the file's path cannot be read as a file.
		Bench.MIXES.mkdir();
		Bench.pressOk();
		// onEdt rethrows the exception caught on the event thread, so the throw from main reaches
		// assertThrows, while the armed OK presser answers the message.
		assertThrows(IllegalStateException.class, () -> Bench.onEdt(() -> Master.main(new String[0])));
		assertNotNull(Bench.pressed);
		assertNull(Bench.showing(Master.class, "Master mix"));
	}

	@Test
	void hostExecutesThePlugIn() throws Exception {
		// The host creates PlugInMaster by name and calls execute, which must leave the window
		// from Master.getMaster showing.
		Bench.onEdt(() -> PlugInHost.main(new String[] {"PlugInMaster"}));
		assertTrue(Master.getMaster().isShowing());
		assertSame(Master.getMaster(), Bench.showing(Master.class, "Master mix"));
	}
}
