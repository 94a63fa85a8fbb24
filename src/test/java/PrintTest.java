/*
 * Checks printing through the Print button and through the Print class by reading what the
 * PostScript print service wrote to print.ps. Lines are matched in the hex form the file holds
 * them in, and pages are counted by the %%Page: markers of the last document. Each test arms
 * Bench.pressOk before printing, so a dialog shown while printing is answered with OK.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PrintTest {

	@BeforeEach
	@AfterEach
	void fresh() throws Exception {
		Bench.fresh();
	}

	static String printed() throws Exception {
		// ISO-8859-1 maps each byte to one char, so hex strings and markers match byte for byte; a
		// missing file reads as empty.
		return Files.exists(Paths.get("print.ps")) ? new String(Files.readAllBytes(Paths.get("print.ps")), StandardCharsets.ISO_8859_1) : "";
	}

	// the PostScript printer writes each line as a hex string
	static String hex(String line) {
		StringBuilder s = new StringBuilder("<");
		// Each char becomes two lowercase hex digits, so "ab" gives <6162>.
		for (char c : line.toCharArray()) s.append(String.format("%02x", (int) c));
		return s.append(">").toString();
	}

	// the pages of the last document printed
	static int pages(String ps) {
		// print.ps can hold more than one document, so counting starts at the last %!PS header;
		// limit -1 keeps a trailing empty piece, so the number of pieces minus one equals the
		// number of markers.
		return ps.substring(ps.lastIndexOf("%!PS")).split("%%Page: ", -1).length - 1;
	}

	@Test
	void printButtonPrintsTheMixAndShowsIt() throws Exception {
		Bench.onEdt(() -> Master.main(new String[0]));
		Master m = (Master) Bench.showing(Master.class, "Master mix");
		Bench.pressOk();
		Bench.onEdt(() -> Bench.button(m.getContentPane(), "Print").doClick());
		String ps = printed();
		assertTrue(ps.contains(hex("PCR master mix")));
		assertTrue(ps.contains(hex("Taq polymerase        0.25       microlitre (ul)")));
		assertTrue(ps.contains(hex("Total volume        50.0       microlitre (ul)")));
		assertNotNull(Bench.showing(Print.class, "Printing"));
	}

	@Test
	void longTextWrapsKeepsBlankLinesAndPrintsOnTwoPages() throws Exception {
		// A 70-character line, a blank line and 62 short lines: wrapping at 65 makes 65 lines in
		// all, which fill two pages.
		StringBuilder text = new StringBuilder("x".repeat(70) + "\n");
		for (int i = 0; i < 62; i++) text.append("\nline " + i);
		Print[] p = new Print[1];
		Bench.pressOk();
		Bench.onEdt(() -> p[0] = new Print(text.toString()));
		assertEquals("x".repeat(65), p[0].content[0]);
		assertEquals("xxxxx", p[0].content[1]);
		assertEquals("", p[0].content[2]);
		assertEquals(2, pages(printed()));
		// Page index 2 would be a third page, which does not exist.
		assertEquals(Printable.NO_SUCH_PAGE, p[0].print(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), new PageFormat(), 2));
	}
}
