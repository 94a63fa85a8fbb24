// Stand-in for the plug-in interface of the host program that loads Master mix as a plug-in;
// that host can't be had here. Only what PlugInMaster implements.
public interface PlugInI {

	void execute();

}
