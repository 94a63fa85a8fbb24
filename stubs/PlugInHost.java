// Stand-in for the host program that loads Master mix as a plug-in; that host can't be had here.
// Its part and no more: it creates the class named on its command line, as a PlugInI, and calls execute().
public class PlugInHost {

	public static void main(String[] args) throws Exception {

		PlugInI plugIn = (PlugInI) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		plugIn.execute();

	}
}
