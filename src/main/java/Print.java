/*
 * Wraps text into rows of at most charsEachLine characters, groups them into pages of
 * linesEachPage rows and prints them through the Java print API, while a window shows one page on
 * a canvas. The constructor runs format first, because print and the canvas both read the content
 * and maxPageNum it fills, then builds the window and starts printing. Both print and
 * MyCanvas.paint cut the same page slice out of content and pass it to drawContents.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Print extends JFrame implements Printable {

  MyCanvas myC;
  int totalPages;

  int pageWidth = 612; //letter width is 216 milimeter * 72/25.4
  int pageHeight = 792; // letter height is 279.4 milimeter * 72/25.4
  int xmargin = 72, ymargin = 72; // 1 inch margines at top, bottom, left and right
  /**
   * With the sizes above: (792 - 144) / 10 = 64, minus 1 gives 63 rows per page at a 10-point line
   * height.
   */
  int linesEachPage = (pageHeight - 2 * ymargin) / 10 - 1;
  int charsEachLine = 65; // # of chars each line, for line wrapping
  /**
   * pagenum is the page the canvas draws; it starts at zero. maxPageNum is the page count that
   * format sets.
   */
  int pagenum, maxPageNum;
  int fontHeight = 10;
  Font textFont = new Font("Monospaced", Font.PLAIN, fontHeight);
  String[] content;

  public Print(String text) {

    format(text);

    Toolkit tk = Toolkit.getDefaultToolkit();

    Dimension d = tk.getScreenSize(); //find the screen size

    int screenHeight = d.height;
    int screenWidth = d.width;
    setSize(screenWidth * 4 / 5 + 10, screenHeight * 4 / 5);
    setLocation(100, 60);
    setIconImage(tk.getImage("icon.gif"));
    setTitle("Printing");

    JPanel contentPane = (JPanel) getContentPane();

    myC = new MyCanvas(this);
    ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
    sp.add(myC);
    contentPane.add(sp, BorderLayout.CENTER);

    printContents();

  }

  public void format(String text) {
    Vector<String> rows = new Vector<String>();
    // split the text into lines, wrapping each at charsEachLine chars
    String[] lines = text.split("\n");

    for (int l = 0; l < lines.length; l++) {
      String token = lines[l];

      int time = 0;
      // The time == 0 test makes an empty line still add one empty row. A 130-character line gives
      // rows 0-65 and 65-130, then stops when 130 - 2*65 is 0.
      while (token.length() - time * charsEachLine > 0 || time == 0) {
        rows.addElement(token.substring(time * charsEachLine, time * charsEachLine + Math.min(token.length() - time * charsEachLine, charsEachLine)));
        time++;

      }

    }


    content = new String[rows.size()];

    for (int i = 0; i < rows.size(); i++) {
      content[i] = rows.get(i);

    }


    // Ceiling division: 130 rows gives 130 / 63 = 2, and since 126 < 130 the count becomes 3
    // pages.
    maxPageNum = rows.size() / linesEachPage;
    if (rows.size() > maxPageNum * linesEachPage) {
      maxPageNum++;

    }

  }

  /**
   * PrinterJob calls this once for each page index. Returning NO_SUCH_PAGE once pagenum reaches
   * maxPageNum ends the job.
   */
  public int print(Graphics g, PageFormat pf, int pagenum) {
    if (pagenum >= maxPageNum) {
      return Printable.NO_SUCH_PAGE;
    } else {

      Graphics2D g2 = (Graphics2D) g;

      // The last page can be short. With 130 rows, page 2 holds min(63, 130 - 126) = 4 rows.
      String currentPageText[] = new String[Math.min(linesEachPage, content.length - pagenum * linesEachPage)];

      for (int i = linesEachPage * pagenum; i < Math.min(content.length, linesEachPage * pagenum + linesEachPage); i++) {
        currentPageText[i - linesEachPage * pagenum] = content[i];
      }

      drawContents(g2, currentPageText, pagenum);
      return Printable.PAGE_EXISTS;
    }
  }

  public void drawContents(Graphics2D g2, String[] currentPageText, int pagenum) {

    // The first baseline is at (92, 87), and each row is 10 points lower. A full page of 63 rows
    // ends at 707, inside the bottom margin at 720.
    int linestartX = xmargin + 2 * fontHeight;
    int linestartY = ymargin + 2 * fontHeight - fontHeight / 2;

    g2.setFont(textFont);

    for (int j = 0; j < currentPageText.length; j++) {

      g2.drawString(currentPageText[j], linestartX, linestartY);
      linestartY += fontHeight;

    }

  }

  public void printContents() {

    PrinterJob printJob = PrinterJob.getPrinterJob();
    Paper pap = new Paper();

    PageFormat pf = printJob.defaultPage(); //setup defaultPageFormat
    pap.setSize(pf.getWidth(), pf.getHeight());
    pap.setImageableArea(xmargin, ymargin, pf.getWidth() - xmargin, pf.getHeight() - ymargin);
    pf.setPaper(pap);

    // The page dialog starts from the default page size with the margins set above. The format it
    // returns is what the printer uses.
    pf = printJob.pageDialog(pf);

    printJob.setPrintable(this, pf);
    try {
      printJob.print();
    } catch (PrinterException e) {
      System.err.println(e);
    }
  }

  public static class MyCanvas extends Canvas {

    int canvasW, canvasH;
    int paintNum;

    Label[] canvasPageLbs;
    final Print owner;

    public MyCanvas(Print print) {

      owner = print;

      canvasW = owner.pageWidth;
      canvasH = owner.pageHeight;
      paintNum = 0;
      this.setSize(new Dimension(canvasW, canvasH));

      this.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
        }
      });

    }

    public void paint(Graphics g) {

      if (owner.pagenum < owner.maxPageNum) {

        String currentPageText[] = new String[Math.min(owner.linesEachPage, owner.content.length - owner.pagenum * owner.linesEachPage)];

        for (int i = owner.linesEachPage * owner.pagenum; i < Math.min(owner.content.length, owner.linesEachPage * owner.pagenum + owner.linesEachPage); i++) {
          currentPageText[i - owner.linesEachPage * owner.pagenum] = owner.content[i];
        }

        Graphics2D g2 = (Graphics2D) g;
        // Drawing into an off-screen image and copying it in one drawImage call keeps the page
        // from appearing line by line.
        Image backImage = createImage(canvasW, canvasH);

        Graphics2D gBack = ((BufferedImage) backImage).createGraphics();

        owner.drawContents(gBack, currentPageText, owner.pagenum);

        g2.drawImage(backImage, 0, 0, this);
      }
    }

    /**
     * Calling paint directly skips the default background clear in update, which would otherwise
     * flash before each redraw.
     */
    public void update(Graphics g) {
      paint(g);
    }
  }

  public static void main(String[] args) {

  }
}
