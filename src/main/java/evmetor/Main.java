package evmetor;

import java.awt.Dimension;

public class Main {
	/*
	 * Aim : Only hailing, nothing to see here. Move along. :-)
	 */
	public static void main(String[] args){
		
		// The argument "help" prints the help text to standard output and opens no window.
		if(!(args.length>0 && args[0].equals("help"))){
			Controller ctl = new Controller(new Tortoise());
			ctl.setView(new Screen(new Dimension(640,400),ctl));
		}
		else Controller.help();
	}
}
