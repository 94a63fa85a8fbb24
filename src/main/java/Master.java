/*
 * Provides a Swing window for building, scaling and storing reaction mixes kept in the
 * tab-separated file lib/master/master.txt. On construction it reads every "Stock Name" entry,
 * loads the first one read into a grid of name/amount/unit rows, and shows the mix as an HTML
 * table beside it. Key and mouse events on the grid call sumUp, which rebuilds currentRecipe from
 * the rows and recomputes the total volume. The cook button scales currentRecipe to a reaction
 * count plus an extra percentage. Save rewrites the whole file and replaces the window with a
 * fresh instance.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.html.HTMLEditorKit;

public class Master extends JFrame{

	private JComboBox jcb1;
	private JComboBox jcb2;
	private JEditorPane jep;
	private JTextField jtf1;

	/**
	 * Stock names in file order. Index 0 picks the initial recipe, so the constructor needs at
	 * least one name.
	 */
	private Vector allNames = new Vector(200);
	
	/**
	 * currentRecipe is the working copy that sumUp replaces and cook scales. savedRecipe is the
	 * mix as read from the file and is used only by setTable to fill the grid.
	 */
	private ARecipe currentRecipe;
	private ARecipe savedRecipe;

	/**
	 * units and uScale are parallel: uScale[i] converts one unit of units[i] into millilitres,
	 * e.g. 250 microlitres × 0.001 = 0.25 ml. Unit combo box indexes are used directly into
	 * uScale, so the order must match.
	 */
	private String units [] = {"microlitre (ul)", "millilitre (ml)", "litre (l)"};
	private double uScale [] = {0.001, 1, 1000};
	
	/**
	 * Parallel to eScale: the selected label maps to a fraction, e.g. "10%" gives 0.1, so the
	 * batch is multiplied by 1.1.
	 */
	private String extra[] = {"0%", "5%", "10%", "15%", "20%"};
	private double eScale[] = {0, 0.05, 0.1, 0.15, 0.2};
	
	private static Master _instance;
	
	/**
	 * The last of these rows is reserved for the computed total volume, leaving numFields - 1 rows
	 * for components.
	 */
	private int numFields = 9;
	
	/**
	 * Fields are interleaved: jtfs[2*i] is the name of row i, jtfs[2*i+1] its amount, and jcbs[i]
	 * its unit.
	 */
	private JTextField jtfs[] = new JTextField[2*numFields];
	private JComboBox jcbs[] = new JComboBox[numFields];
	
	/**
	 * Creates the shared window on first use. save also replaces _instance, so later calls return
	 * the newest window.
	 */
	public static Master getMaster(){
		if(_instance == null){
			_instance = new Master();
		}
		return _instance;

	}

	private Master(){

		super();

		// Names must be loaded first because allNames.get(0) chooses the initial recipe.
		this.loadNames();
		this.currentRecipe = new ARecipe((String) allNames.get(0));
		this.savedRecipe = new ARecipe((String) allNames.get(0));
				
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dimension = tk.getScreenSize();
		int screenHeight = dimension.height;
		int fW = 700;
		int fH = 450;
		
		setSize(fW,fH); 
		setLocation(150,screenHeight/5);
		setIconImage(tk.getImage("icon.gif"));
		setTitle("Master mix");
		this.addWindowListener(new MasterWindowListener(this) );
		
		JPanel cp = (JPanel) this.getContentPane();
		cp.setLayout(new BorderLayout());
		
		JLabel jl1 = new JLabel("Select a mix");
		String names[] = new String [allNames.size()];
		// Sorting affects only the combo box. allNames keeps file order, which save writes back.
		names = (String[]) allNames.toArray(names);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		this.jcb1 = new JComboBox(names);
		jcb1.setEditable(true);
		// The listener is added afterwards, so this initial selection does not trigger a reload.
		jcb1.setSelectedItem(currentRecipe.stockName);
		jcb1.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent ie){
				String selection = (String) jcb1.getSelectedItem();
				// A name not present in the file yields an empty recipe, so sumUp builds one from
				// the current grid instead of refilling the grid.
				currentRecipe = new ARecipe(selection);
				savedRecipe = new ARecipe(selection);
				if(currentRecipe.getSize() == 0) sumUp();
				else {
					setTable();
					jep.setText(currentRecipe.toString());
				}
			}
		});
		
		JButton jbn = new JButton("New");
		jbn.addActionListener(
				new ActionListener(){
					public void actionPerformed (ActionEvent ie){
						// Blanks the selected name and the component rows to start a new mix. The
						// total row keeps its label.
						jcb1.setSelectedItem(" ");
						clearTable();
					}
				}
			);
		
		JButton jbs = new JButton("Save");
		jbs.addActionListener(
				new ActionListener(){
					public void actionPerformed (ActionEvent ie){
						save();
					}
				}
			);
		
		JButton jbp = new JButton("Print");
		jbp.addActionListener(
				new ActionListener(){
					public void actionPerformed (ActionEvent ie){
						// Print gets the plain-text form rather than the HTML used on screen.
						Print p = new Print(currentRecipe.toString2().trim());
						p.show();
					}
				}
			);
		
		
		JPanel jp1 = new JPanel();
		jp1.add(jl1);
		jp1.add(jcb1);
		jp1.add(jbn);
		jp1.add(jbs);
		jp1.add(jbp);
		cp.add(jp1, BorderLayout.NORTH);
						
		JPanel jptable = new JPanel();
		jptable.setLayout(new GridLayout(1, 2));
		JPanel jptable1 = new JPanel();
		jptable1.setLayout(new GridBagLayout());	  
		
		GridBagConstraints gbTable = new GridBagConstraints();
		gbTable.gridx = 0;
		gbTable.gridy = 0;
		JLabel jl2 = new JLabel("Name");
		jptable1.add(jl2, gbTable);
	
		gbTable.gridx = 1;
		gbTable.gridy = 0;
		JLabel jl3 = new JLabel("Amount");
		jptable1.add(jl3, gbTable);
		
		gbTable.gridx = 2;
		gbTable.gridy = 0;
		JLabel jl4 = new JLabel("Unit");
		jptable1.add(jl4, gbTable);
		
		// Row i sits at grid row i+1, below the header labels. Unit boxes default to microlitres.
		for(int i = 0; i < numFields; i++){

			gbTable.gridx = 0;
			gbTable.gridy = i+1;
			jtfs[2*i] = new JTextField(10);
			jptable1.add(jtfs[2*i], gbTable);
			
			gbTable.gridx = 1;
			gbTable.gridy = i+1;
			jtfs[2*i+1] = new JTextField(6);
			jptable1.add( jtfs[2*i+1], gbTable);
			
			gbTable.gridx = 2;
			gbTable.gridy = i+1;
			jcbs[i] = new JComboBox(this.units);
			jcbs[i].setSelectedIndex(0);
			jptable1.add(jcbs[i], gbTable);
					
		}
		
		// the total volume row is computed, so it gets no key listener
		for(int i = 0; i < 2*numFields - 2; i++){
			
			// keyReleased is used because the field already contains the typed character by then.
			jtfs[i].addKeyListener(
					new KeyListener(){
						public void keyPressed(KeyEvent ke){} 
						public void keyReleased(KeyEvent ke){
							sumUp();
						}
						public void keyTyped(KeyEvent ke){}
					}
				);
		}
		
		// Clicks on any field, including the total, also trigger a recompute.
		for(int i = 0; i < 2*numFields; i++){
			
			jtfs[i].addMouseListener(
					new MouseListener(){
						public void mouseClicked(MouseEvent ke){
							sumUp();
						}
						public void mouseEntered(MouseEvent ke){}
						public void mouseExited(MouseEvent ke){}
						public void mousePressed(MouseEvent ke){}
						public void mouseReleased(MouseEvent ke){}
					}
				);
		}

		jep = new JEditorPane();
		jep.setEditable(false);
		HTMLEditorKit kitHTML = new HTMLEditorKit();
		jep.setEditorKit(kitHTML);
		jep.setText(currentRecipe.toString());
		jptable.add(jptable1);
		jptable.add(new JScrollPane(jep));
		
		cp.add(jptable, BorderLayout.CENTER);
		
		JLabel jl5 = new JLabel("Number of reactions: ");
		jtf1 = new JTextField(12);
		
		JLabel jl6 = new JLabel("Add a little extra:");
		jcb2 = new JComboBox(this.extra);
		
		JButton jbc = new JButton("Cook master mix");
		jbc.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent ie){
				// Rebuilding from the grid first means repeated cooking starts from the unscaled
				// amounts instead of compounding the previous scaling.
				sumUp();
				String reactions = jtf1.getText();
				double amount = currentRecipe.totalAmount;
				String unit = currentRecipe.totalAmountUnit;
				String selectEx = (String) jcb2.getSelectedItem();
				double ex = 0;
				for (int j = 0; j < extra.length; j++){
					if(selectEx.equals(extra[j])){
						ex = eScale[j];
					}
				}
				// An empty reaction count leaves the recipe unscaled. A non-numeric count throws
				// NumberFormatException from parseDouble.
				if(reactions == null || reactions.trim().length() <= 0){
				}
				else{
					// The target in ml is scale × (1 + extra) × total × reactions. E.g. a total of
					// 20 microlitres with 10% extra and 8 reactions gives 0.001 × 1.1 × 20 × 8 =
					// 0.176 ml. If the total unit matches no entry, nothing is scaled.
					for (int i = 0; i < units.length; i++){
						if(unit.equals(units[i])){
							currentRecipe.update(uScale[i]*(1+ex)*amount*Double.parseDouble(reactions));
						}
					}
				}
				// Only the HTML view shows the scaled mix. The grid keeps the unscaled amounts.
				jep.setText(currentRecipe.toString());
			}
		});
		
		JButton clr = new JButton("Clear");
		clr.addActionListener(
				new ActionListener(){
					public void actionPerformed (ActionEvent ie){
						clear();
					}
				}
			);
		
		JPanel jpbom = new JPanel();
		jpbom.setLayout(new GridBagLayout());	  
		
		GridBagConstraints gbl = new GridBagConstraints();
		gbl.gridx = 0;
		gbl.gridy = 0;
		jpbom.add(jl5, gbl);
	
		gbl.gridx = 1;
		gbl.gridy = 0;
		jpbom.add(jtf1, gbl);
		
		gbl.gridx = 2;
		gbl.gridy = 0;
		jpbom.add(clr, gbl);
		
		gbl.gridx = 0;
		gbl.gridy = 1;
		jpbom.add(jl6, gbl);
		
		gbl.gridx = 1;
		gbl.gridy = 1;
		jpbom.add(jcb2, gbl);
		
		gbl.gridx = 2;
		gbl.gridy = 1;
		jpbom.add(jbc, gbl);
		
		cp.add(jpbom, BorderLayout.SOUTH);
		setTable();
	}

	/**
	 * Adds the second tab-separated token of each line that begins with "Stock Name". If
	 * master.txt is missing, it is first seeded from nmaster.txt. An IOException shows a dialog
	 * and aborts construction with IllegalStateException. Other exceptions are ignored, keeping
	 * whatever names were already read.
	 */
	public void loadNames(){
		//read recipe file
		File rdir = new File("lib");
		File mdir = new File(rdir, "master");
		File f = new File(mdir, "master.txt");
		FileReader fis = null;
		LineNumberReader lnr = null;
		try {
			if (!f.exists()) copyFile(new File("lib/master/nmaster.txt"), f);
			fis = new FileReader(f);
			lnr = new LineNumberReader(fis);
			String newLine = null;
			while ((newLine = lnr.readLine()) != null){
				if (newLine.indexOf("Stock Name", 0) == 0){
					StringTokenizer st = new StringTokenizer(newLine, "\t");
					st.nextToken();
					allNames.add(st.nextToken());		
				}
			}
			lnr.close();
			fis.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Cannot read the mixes: " + e.getMessage());
			throw new IllegalStateException(e);
		} catch (Exception e) { }
	}
	
	/**
	 * Blanks only the HTML view. The recipe and grid are unchanged.
	 */
	public void clear(){
		jep.setText(" ");
	}
	
	/**
	 * Blanks the component rows and the total amount and restores the total label. Unit selections
	 * are left as they were.
	 */
	public void clearTable(){
		for (int i = 0; i < numFields - 1; i++){
			jtfs[2*i].setText(" ");
			jtfs[2*i+1].setText(" ");
		}
		jtfs[2*(numFields - 1)].setText("Total volume");
		jtfs[2*numFields - 1].setText(" ");
		
	}
	
 	public void setTable(){
		clearTable();
		Vector currentNames = savedRecipe.componentsName;
		Vector currentAmounts = savedRecipe.componentsAmount;
		Vector currentUnits = savedRecipe.componentsUnits;
		double totalVolume = savedRecipe.totalAmount;
		String totalUnit = savedRecipe.totalAmountUnit;
		// The last stored entry is skipped because sumUp always appends "Total volume" last. At
		// most numFields - 1 rows are filled. E.g. 3 components plus the total gives size 4, so
		// rows 0 to 2 are filled.
		for (int i = 0; i < Math.min(numFields - 1, currentNames.size() -1); i++){
			jtfs[2*i].setText((String) currentNames.get(i));
			jtfs[2*i+1].setText((String) currentAmounts.get(i));
			jcbs[i].setSelectedItem(currentUnits.get(i));
		}
	    jtfs[2*(numFields - 1)].setText("Total volume");
	    jtfs[2*numFields - 1].setText(Double.toString(totalVolume));
	    jcbs[numFields - 1].setSelectedItem(totalUnit);
	}

		
	/**
	 * Each row with a non-blank name contributes its name, unit and amount text; a blank amount is
	 * recorded as "0.0". Amounts are summed in ml through uScale. E.g. 500 ul plus 1 ml gives 0.5
	 * + 1 = 1.5 ml. A non-numeric amount throws NumberFormatException.
	 */
	public void sumUp(){
		Vector currentNames = new Vector(20);
		Vector currentAmounts = new Vector(20);
		Vector currentUnits = new Vector(20);
		double totalVolume = 0.0;
		double totalVolumeInml = 0.0;
		String u = " ";
		for (int i = 0; i < numFields - 1; i++){
			if(jtfs[2*i].getText() != null && jtfs[2*i].getText().trim().length() >0 ){
				currentNames.add(jtfs[2*i].getText());
				currentUnits.add(jcbs[i].getSelectedItem());
				if(jtfs[2*i+1].getText()!= null && jtfs[2*i+1].getText().trim().length() > 0){
					totalVolumeInml += Double.parseDouble(jtfs[2*i+1].getText())*uScale[jcbs[i].getSelectedIndex()];
					currentAmounts.add(jtfs[2*i+1].getText() );
				} 
				else{
					currentAmounts.add("0.0");
				}
			}		
		}
						
		// Converts into the total row's unit, e.g. 1.5 ml shown in microlitres is 1.5 / 0.001 =
		// 1500.
		totalVolume = totalVolumeInml/uScale[jcbs[numFields - 1].getSelectedIndex()];
		currentNames.add("Total volume");
		// Rounded to three decimals for display and storage, e.g. 1.23456 becomes 1.235. The
		// unrounded value goes into totalAmount.
		currentAmounts.add(Double.toString(Math.round(totalVolume*1000.0)/1000.0));
		currentUnits.add(jcbs[numFields - 1].getSelectedItem());
		u = (String) jcbs[numFields - 1].getSelectedItem();		
		jtfs[2*numFields - 1].setText(Double.toString(Math.round(totalVolume*1000.0)/1000.0));
		// The note must be carried over because the six-argument constructor leaves it at its
		// default.
		String note = currentRecipe.note;
		currentRecipe = new ARecipe(currentRecipe.stockName, currentNames, currentAmounts, currentUnits, totalVolume, u);
		currentRecipe.note = note;
	  
	}

	/**
	 * Rereads each known mix from the file by name and substitutes currentRecipe for any mix whose
	 * trimmed name matches, appending it if none does. Everything is written to a temporary file
	 * that is then moved over master.txt. On success the window is rebuilt so the names and grid
	 * reload from the new file.
	 */
	public void save(){
		sumUp();
		int isNew = 1;
		
		Vector newRecipeSet = new Vector(100);
		ARecipe compare;
		for (int j = 0; j < allNames.size(); j++){
			compare = new ARecipe((String) allNames.get(j));
			if (compare.stockName.trim().equals(currentRecipe.stockName.trim())){
				newRecipeSet.add(currentRecipe);
				isNew = 0;
			}
			else{
				newRecipeSet.add(compare);
			}
		}

		if(isNew == 1) {newRecipeSet.add(currentRecipe);}
		
		try{
			File file = new File( new File("lib"), "master");
			file = new File(file, "master.txt");
			// The new content is written beside the file and moved into place, so a failed write
			// leaves master.txt as it was.
			File temp = new File(file.getPath() + ".tmp");
			FileWriter fstream = new FileWriter(temp); 
			BufferedWriter out = new BufferedWriter( fstream );
			String stockName = null;
			Vector componentsName;

			Vector componentsAmount;

			Vector componentsUnits;

			String s = null;
			for (int j = 0; j< newRecipeSet.size(); j++){
				stockName = ((ARecipe) newRecipeSet.get(j)).stockName;
				componentsName = ((ARecipe) newRecipeSet.get(j)).componentsName;

				componentsAmount = ((ARecipe) newRecipeSet.get(j)).componentsAmount;
				
				componentsUnits = ((ARecipe) newRecipeSet.get(j)).componentsUnits;
				
				// Record format: "Stock Name<TAB>name", then one name<TAB>amount<TAB>unit line per
				// component, then an optional "Note" line with the text appended directly. The
				// reading constructor strips that prefix with substring(4).
				s = "Stock Name"+"\t"+stockName+"\n";
				for (int i = 0; i < componentsName.size(); i++){
					s = s+componentsName.get(i)+"\t"+componentsAmount.get(i)+"\t"+componentsUnits.get(i)+"\n";
				}
				// The default note " " trims to empty, so no Note line is written for it.
				if (((ARecipe) newRecipeSet.get(j)).note.trim().length() > 0) s = s+"Note"+((ARecipe) newRecipeSet.get(j)).note+"\n";
				out.write(s,0,s.length());
			}
			out.close();
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

		} 

		catch (IOException e){
			// On failure the window stays open with its current contents.
			JOptionPane.showMessageDialog(this, "Cannot save the mixes: " + e.getMessage());
			return;
		}
		this.dispose();
		// The new instance reloads the names, so a newly added mix appears in the selector, and
		// getMaster returns this window.
		_instance = new Master();
		_instance.show();
		_instance.pack();

	}

	/**
	 * This is an inner class so update and updateUnits can use the enclosing units and uScale
	 * arrays. The three vectors are parallel: index i gives one line's name, amount as a String,
	 * and unit. The total volume is an ordinary entry named "Total volume", mirrored in
	 * totalAmount and totalAmountUnit.
	 */
	public class ARecipe{

		String stockName;
		Vector componentsName = new Vector(20);
		Vector componentsAmount = new Vector(20);
		Vector componentsUnits = new Vector(20);
		double totalAmount;
		String totalAmountUnit;
		String note =" " ;

		public ARecipe(String stockName, Vector componentsName, Vector componentsAmount, Vector componentsUnits, double totalAmount, String totalAmountUnit){
			this.stockName = stockName;
			this.componentsName = componentsName;
			this.componentsAmount = componentsAmount;
			this.componentsUnits = componentsUnits;
			this.totalAmount = totalAmount;
			this.totalAmountUnit = totalAmountUnit;
		}

		/**
		 * After a matching header, go stays true and each following line is parsed as a
		 * tab-separated triple until the next header. If the file cannot be read, the IOException
		 * is ignored and the recipe is left empty. Without a "Total volume" entry, totalAmount
		 * stays 0 and totalAmountUnit stays null.
		 */
		public ARecipe (String name){
			this.stockName = name;
			File rdir = new File("lib");
			File mdir = new File(rdir, "master");
			File f = new File(mdir, "master.txt");
			FileReader fis = null;
			LineNumberReader lnr = null;
			try{
				fis = new FileReader(f);
				lnr = new LineNumberReader(fis);
				String newLine = null;
				boolean go = false;
				while ((newLine = lnr.readLine()) != null){
					// The header check comes after these branches, so a header line is never
					// parsed as a component. Going by the header check below, the next header ends
					// the block.
					if (go && newLine.indexOf("Note", 0) != 0 && newLine.indexOf("Stock Name", 0) != 0){
							StringTokenizer st = new StringTokenizer(newLine, "\t");
							componentsName.add(st.nextToken());
							componentsAmount.add(st.nextToken());
							componentsUnits.add(st.nextToken());
					}
					else if( go && newLine.indexOf("Note", 0) == 0 ){
							this.note = newLine.substring(4);
					}
					if (newLine.indexOf("Stock Name", 0) == 0){
						StringTokenizer st = new StringTokenizer(newLine, "\t");
						st.nextToken();
						// The names are compared exactly here, whereas save compares trimmed
						// names.
						if (name.equals(st.nextToken())){
							go = true;
						}
						else{
							go = false;
						}
						
					}
				}
				lnr.close();
				fis.close();
			} catch (IOException e) {}
			for (int i = 0; i < componentsName.size(); i++){
				if(componentsName.get(i).equals("Total volume")){
					this.totalAmount = Double.parseDouble((String) componentsAmount.get(i));
					this.totalAmountUnit = (String) componentsUnits.get(i);
				}
			}					
		}

		public int getSize(){
			return componentsName.size();
		}

		/**
		 * Row colours alternate because count cycles 0, 1, 0, 1 over the two-entry palette.
		 */
		public String toString(){
			int count = 0;
			String[] colour = {"#949cce", "#bdc6de"};
			String temp = "<html>"+"<h4>"+this.stockName+"</h4>"+"<table>";
			for (int i = 0; i < componentsName.size(); i++){
				if ( count == 2){
					count = 0;
				}
				temp = temp + "<tr bgcolor = "+colour[count]+">"+"<td>"+componentsName.get(i)+"</td>"+"<td>"+componentsAmount.get(i)+"</td>"+"<td>"+componentsUnits.get(i)+"</td>"+"</tr>";
				count++;
			}
			 temp = temp + "</table>";
			 
			if(note != null && note.trim().length() > 0){
				 temp = temp + "<p>Note: "+this.note+".";
			 }
						return  temp+"</html>";
		}

		public String toString2(){ //without color, as a string for printing
			String temp = stockName+"\n";
			for (int i = 0; i < componentsName.size(); i++){
				temp = temp  + componentsName.get(i)+"        "+componentsAmount.get(i)+"       "+componentsUnits.get(i)+"\n";
				}
			if(note != null && note.trim().length() > 0){
				 temp = temp + "Note: "+this.note+".";
			}
			return temp;
		}

		/**
		 * Rescales every amount, including the "Total volume" entry, so that the total becomes
		 * bomAmount millilitres. E.g. a total of 20 ul is 0.02 ml; a 0.176 ml target gives a
		 * factor of 8.8, so a 5 ul component becomes 44 ul. Amounts are rounded to six decimals.
		 */
		public void update(double bomAmount){
			double masterV = totalAmount;
			double newAmount;
			for (int i = 0; i < units.length; i++){
				if(totalAmountUnit.equals(units[i])){
					masterV = totalAmount*uScale[i];
				}
			}
			double factor = bomAmount/masterV;
			for (int i = 0; i < componentsAmount.size(); i++){

				newAmount = factor*Double.parseDouble((String) componentsAmount.get(i));
				// Inserting at i and removing i+1 replaces element i in place.
				componentsAmount.insertElementAt(Double.toString(Math.round(newAmount*1000000.0)/1000000.0), i);
				componentsAmount.removeElementAt(i+1);
			}

			for (int i = 0; i < componentsName.size(); i++){
			
				if(componentsName.get(i).equals("Total volume")){
					
					this.totalAmount = Double.parseDouble((String) componentsAmount.get(i));
					this.totalAmountUnit = (String) componentsUnits.get(i);
				}
			}
			updateUnits();
		}

		/**
		 * Moves each entry up one unit when its amount is above 1000 and down one unit when it is
		 * below 0.1. E.g. 1500 ul becomes 1.5 ml, and 0.05 ml becomes 50 ul. Tests use the
		 * original temp and tempS, so an entry changes by at most one step per call. Only the
		 * exact unit strings listed are converted.
		 */
		public void updateUnits(){

			double temp = 0;
			String tempS = null;
			for (int i = 0; i < componentsAmount.size(); i++){
				temp = Double.parseDouble((String) componentsAmount.get(i));
				tempS =  (String)componentsUnits.get(i);
				
				if(temp > 1000 ){
					if (tempS.equals("millilitre (ml)")){
						// Rounds to six decimals, then divides by 1000, e.g. 1500.0 becomes 1.5.
						componentsAmount.insertElementAt(Double.toString(Math.round(temp*1000000.0)/1000000.0/1000.0), i);
						componentsAmount.removeElementAt(i+1);
						componentsUnits.insertElementAt("litre (l)", i);
						componentsUnits.removeElementAt(i+1);
					}
					if (tempS.equals("microlitre (ul)")){
						componentsAmount.insertElementAt(Double.toString(Math.round(temp*1000000.0)/1000000.0/1000.0), i);
						componentsAmount.removeElementAt(i+1);
						componentsUnits.insertElementAt("millilitre (ml)", i);
						componentsUnits.removeElementAt(i+1);
					}
					if (tempS.equals("milligram (mg)")){
						componentsAmount.insertElementAt(Double.toString(Math.round(temp*1000000.0)/1000000.0/1000.0), i);
						componentsAmount.removeElementAt(i+1);
						componentsUnits.insertElementAt("gram", i);
						componentsUnits.removeElementAt(i+1);
					}
				}
				if(temp < 0.1 ){
					if (tempS.equals("litre (l)")){
						// Multiplying by 1e6 and dividing by 1000 scales by 1000 with three
						// decimals, e.g. 0.05 becomes 50.0.
						componentsAmount.insertElementAt(Double.toString(Math.round(temp*1000000.0)/1000.0), i);
						componentsAmount.removeElementAt(i+1);
						componentsUnits.insertElementAt("millilitre (ml)", i);
						componentsUnits.removeElementAt(i+1);
					}
					if (tempS.equals("millilitre (ml)")){
						componentsAmount.insertElementAt(Double.toString(Math.round(temp*1000000.0)/1000.0), i);
						componentsAmount.removeElementAt(i+1);
						componentsUnits.insertElementAt("microlitre (ul)", i);
						componentsUnits.removeElementAt(i+1);
					}
					if (tempS.equals("gram (g)")){
						componentsAmount.insertElementAt(Double.toString(Math.round(temp*1000000.0)/1000.0), i);
						componentsAmount.removeElementAt(i+1);
						componentsUnits.insertElementAt("milligram (mg)", i);
						componentsUnits.removeElementAt(i+1);
					}
				}
			}
						
			// Refreshes the mirrored total after its entry may have changed unit.
			for (int i = 0; i < componentsName.size(); i++){
			
				if(componentsName.get(i).equals("Total volume")){
					
					this.totalAmount = Double.parseDouble((String) componentsAmount.get(i));
					this.totalAmountUnit = (String) componentsUnits.get(i);
				}
			}

		}
	}
	
   /**
    * Copies in 1024-byte chunks until read returns -1 at end of stream.
    */
   public static void copyFile(File in, File out) throws Exception {       
	    FileInputStream fis  = new FileInputStream(in);       
	    FileOutputStream fos = new FileOutputStream(out);       
	    byte[] buf = new byte[1024];       
	    int i = 0;       
	    while ((i = fis.read(buf)) != -1) {           
	      fos.write(buf, 0, i);       
	    }
	    fis.close();       
	    fos.close();   
	  }


	
	/**
	 * Constructs the window directly, so _instance stays unset until getMaster or save assigns it.
	 */
	public static void main(String[] args){

		Master rs = new Master();			
		rs.show();
	}
}
