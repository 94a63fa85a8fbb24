// Stand-in for a printer, a device this machine lacks: a print service lookup whose default service
// is the JDK's own PostScript stream print service, made once, writing the pages to print.ps in the
// working directory. A real printer, where the system has one, is looked up before this one.
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrinter extends PrintServiceLookup {

	private static PrintService service;

	public PrintService getDefaultPrintService() {
		synchronized (FilePrinter.class) {
			if (service == null) {
				try {
					service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(new FileOutputStream("print.ps"));
				} catch (IOException e) {
					System.err.println(e);
				}
			}
			return service;
		}
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService s = getDefaultPrintService();
		// attributes are ignored here; a lookup is meant to match them too
		if (s == null || (flavor != null && !s.isDocFlavorSupported(flavor))) return new PrintService[0];
		return new PrintService[] {s};
	}

	public PrintService[] getPrintServices() {
		return getPrintServices(null, null);
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
