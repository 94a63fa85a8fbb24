/*
 * Disposes the given Master window when the user closes it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MasterWindowListener extends WindowAdapter{

	private final Master master;
	
	MasterWindowListener(Master targetMaster){
		master = targetMaster;
	}

	public void windowClosing(WindowEvent e){
		master.dispose();
	}

}
