/*
 * Drives the Master mix window through its controls on the event thread, then checks the table
 * fields, the editor view and the text of lib/master/master.txt. Each test starts with no mix file
 * and no windows, so main writes the shipped mixes again, and the fields and combo boxes are
 * reached by the order they were added in. After a save, the test gets the window again through
 * Master.getMaster and reads its controls anew.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MasterTest {

	/**
	 * The window under test; look replaces it after a save.
	 */
	Master m;
	List<JTextField> fields; // name and amount of each row, Total volume last, then the number of reactions
	List<JComboBox> combos; // the mixes, the unit of each row, the little extra
	/**
	 * The first editor pane, where the chosen or cooked mix is shown as text.
	 */
	JEditorPane view;

	@BeforeEach
	void open() throws Exception {
		// Deleting the file before main runs means each test sees the shipped mixes, with PCR
		// master mix selected.
		Bench.fresh();
		Bench.onEdt(() -> Master.main(new String[0]));
		look((Master) Bench.showing(Master.class, "Master mix"));
	}

	/**
	 * The lists keep the order the components were added in, and the index comments above rely on
	 * that order; call this again whenever the window may have been rebuilt.
	 */
	void look(Master window) {
		m = window;
		fields = Bench.find(m.getContentPane(), JTextField.class);
		combos = Bench.find(m.getContentPane(), JComboBox.class);
		view = Bench.find(m.getContentPane(), JEditorPane.class).get(0);
	}

	@AfterEach
	void close() throws Exception {
		Bench.fresh();
	}

	/**
	 * Clicks on the event thread and returns once the click's handlers have run, so the assertions
	 * that follow see the result.
	 */
	void press(String button) throws Exception {
		Bench.onEdt(() -> Bench.button(m.getContentPane(), button).doClick());
	}

	String mixes() throws Exception {
		return new String(Files.readAllBytes(Bench.MIXES.toPath()));
	}

	@Test
	void selectingAMixFillsTheTableAndView() throws Exception {
		// Selecting a mix fills the rows: row 1 is 20 ml of 50x TAE buffer, row 2 is 980 ml of
		// water, row 3 is left blank, and the total is their sum, 1000.0.
		Bench.onEdt(() -> combos.get(0).setSelectedItem("TAE buffer 1x"));
		assertEquals("50x TAE buffer", fields.get(0).getText());
		assertEquals("980", fields.get(3).getText());
		assertEquals("millilitre (ml)", combos.get(2).getSelectedItem());
		assertEquals("", fields.get(4).getText().trim());
		assertEquals("1000.0", fields.get(17).getText());
		assertEquals("TAE buffer 1x 50x TAE buffer 20 millilitre (ml) Water 980 millilitre (ml) Total volume 1000.0 millilitre (ml)", Bench.shown(view));
	}

	@Test
	void typedAmountsSumInTheTotalUnitAndCookWithoutReactionsKeepsThem() throws Exception {
		// Amounts are summed in the total's unit: with the total set to ml, 500 ul of water and 1
		// ml of buffer, together with the rows left as they were, give 1.51.
		Bench.onEdt(() -> {
			combos.get(2).setSelectedItem("millilitre (ml)");
			combos.get(9).setSelectedItem("millilitre (ml)");
			Bench.type(fields.get(1), "500");
			Bench.type(fields.get(3), "1");
			Bench.type(fields.get(13), "");
		});
		assertEquals("1.51", fields.get(17).getText());
		// With the reactions field left as it is, Cook shows the typed amounts unscaled and the
		// blanked Taq row as 0.0.
		press("Cook master mix");
		String shown = Bench.shown(view);
		assertTrue(shown.contains("Water 500 microlitre (ul) 10x PCR buffer 1 millilitre (ml)"), shown);
		assertTrue(shown.endsWith("Taq polymerase 0.0 microlitre (ul) Total volume 1.51 millilitre (ml)"), shown);
	}

	@Test
	void aNewMixTakesTheTypedNameAndIsSavedAndListed() throws Exception {
		// New blanks the name and amount of every row, fields 0 to 15, and keeps only the Total
		// volume label.
		press("New");
		for (int i = 0; i < 16; i++) assertEquals("", fields.get(i).getText().trim());
		assertEquals("Total volume", fields.get(16).getText());
		Bench.onEdt(() -> {
			combos.get(0).setSelectedItem("DNA loading dye");
			Bench.type(fields.get(0), "Glycerol");
			Bench.type(fields.get(1), "3");
		});
		// Save appends the mix as a Stock Name line, then one tab-separated line per row, then its
		// total.
		press("Save");
		assertTrue(mixes().endsWith("Stock Name\tDNA loading dye\nGlycerol\t3\tmicrolitre (ul)\nTotal volume\t3.0\tmicrolitre (ul)\n"));
		// After the save the controls are read again from Master.getMaster; DNA loading dye leads
		// the list even though it was written last in the file.
		look(Master.getMaster());
		assertTrue(m.isShowing());
		assertEquals("DNA loading dye", combos.get(0).getItemAt(0));
		// the window names the mix it shows, the first in the file
		assertEquals("PCR master mix", combos.get(0).getSelectedItem());
		assertTrue(Bench.shown(view).startsWith("PCR master mix Water"));
	}

	@Test
	void savingAMixOfTheSameNameReplacesItAndKeepsTheNotes() throws Exception {
		// Puts a Note line before the TAE block and another at the end, to show that saving over
		// TAE buffer 1x keeps both where they were.
		Files.write(Bench.MIXES.toPath(), (mixes().replace("Stock Name\tTAE", "Note on ice\nStock Name\tTAE") + "Note keep warm\n").getBytes());
		Bench.onEdt(() -> {
			combos.get(0).setSelectedItem("TAE buffer 1x");
			Bench.type(fields.get(1), "40");
		});
		press("Save");
		String saved = mixes();
		// Splitting with limit -1 counts every Stock Name, so exactly two blocks remain: the old
		// TAE block is replaced, not added to.
		assertEquals(2, saved.split("Stock Name", -1).length - 1);
		assertTrue(saved.contains("Total volume\t50.0\tmicrolitre (ul)\nNote on ice\nStock Name"), saved);
		// The replaced block holds the new 40 ml row and a total recomputed as 40 + 980 = 1020.0.
		assertTrue(saved.endsWith("Stock Name\tTAE buffer 1x\n50x TAE buffer\t40\tmillilitre (ml)\nWater\t980\tmillilitre (ml)\nTotal volume\t1020.0\tmillilitre (ml)\nNote keep warm\n"), saved);
		look(Master.getMaster());
		assertEquals("TAE buffer 1x", combos.get(0).getItemAt(1));
		// a save that can't be written says so, and keeps the window and the file
		new File(Bench.MIXES + ".tmp").mkdir();
		Bench.onEdt(() -> Bench.type(fields.get(1), "30"));
		// Armed before the click, the OK presser closes the message dialog so press can return,
		// and Bench.pressed then shows that a dialog appeared.
		Bench.pressOk();
		press("Save");
		assertNotNull(Bench.pressed);
		assertTrue(m.isShowing());
		assertEquals("30", fields.get(1).getText());
		assertEquals(saved, mixes());
	}

	@Test
	void cookScalesByReactionsAndExtraAndStepsUnits() throws Exception {
		Bench.onEdt(() -> {
			// 30 reactions plus 10% extra scale each row by 33: water 34.75 × 33 = 1146.75 ul
			// steps up to 1.14675 ml, Taq 0.25 × 33 = 8.25 ul stays in ul, and the 50 ul total
			// becomes 1650 ul, shown as 1.65 ml.
			fields.get(18).setText("30");
			combos.get(10).setSelectedItem("10%");
		});
		press("Cook master mix");
		String shown = Bench.shown(view);
		assertTrue(shown.contains("Water 1.14675 millilitre (ml) 10x PCR buffer 165.0 microlitre (ul)"), shown);
		assertTrue(shown.endsWith("Taq polymerase 8.25 microlitre (ul) Total volume 1.65 millilitre (ml)"), shown);
	}

	@Test
	void clearEmptiesTheView() throws Exception {
		press("Clear");
		assertEquals("", Bench.shown(view));
	}

	@Test
	void aRecipeReadsItsNoteAndTotalAndPrintsPlain() throws Exception {
		// Appends a mix whose Note line sits between its rows and its Total volume line; true
		// opens the file for appending after the shipped mixes.
		try (FileWriter out = new FileWriter(Bench.MIXES, true)) {
			out.write("Stock Name\tNoted mix\nWater\t0.5\tmillilitre (ml)\nNote on ice\nTotal volume\t0.5\tmillilitre (ml)\n");
		}
		// ARecipe is an inner class, so it is built on the window; given only a name, it reads
		// that mix from the file.
		Master.ARecipe r = m.new ARecipe("Noted mix");
		// The size counts Water and Total volume but not the Note line.
		assertEquals(2, r.getSize());
		assertEquals(0.5, r.totalAmount);
		assertEquals("millilitre (ml)", r.totalAmountUnit);
		// toString2 pads each row with spaces and ends with the note.
		assertEquals("Noted mix\nWater        0.5       millilitre (ml)\nTotal volume        0.5       millilitre (ml)\nNote:  on ice.", r.toString2());
	}

	@Test
	void unitsStepUpOver1000AndDownUnderOneTenth() {
		// Built from parallel vectors of names, amounts and units, with Total volume last, then
		// the total again with its unit.
		Master.ARecipe r = m.new ARecipe("Steps", new Vector(Arrays.asList("a", "b", "c", "d", "Total volume")),
				new Vector(Arrays.asList("1500", "0.05", "2000", "5", "0.02")),
				new Vector(Arrays.asList("microlitre (ul)", "millilitre (ml)", "millilitre (ml)", "microlitre (ul)", "litre (l)")), 0.02, "litre (l)");
		// An amount over 1000 moves up one unit and one under 0.1 moves down: 1500 ul becomes 1.5
		// ml, 0.05 ml becomes 50.0 ul, 2000 ml becomes 2.0 l, and the 0.02 l total becomes 20.0 ml
		// in both the list and totalAmount; 5 ul is in range and keeps its text.
		r.updateUnits();
		assertEquals(Arrays.asList("1.5", "50.0", "2.0", "5", "20.0"), r.componentsAmount);
		assertEquals(Arrays.asList("millilitre (ml)", "microlitre (ul)", "litre (l)", "microlitre (ul)", "millilitre (ml)"), r.componentsUnits);
		assertEquals(20.0, r.totalAmount);
		assertEquals("millilitre (ml)", r.totalAmountUnit);
	}
}
