/**
 * Shows the shared Master window, sized to fit, when the plug-in runs.
 */
public class PlugInMaster implements PlugInI {
		
	public void execute(){

		Master m = Master.getMaster();
		m.show();
		m.pack();

	}

}
