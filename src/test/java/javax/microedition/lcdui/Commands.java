package javax.microedition.lcdui;

/** Finds a command that a screen shows on its soft keys, and invokes it as the soft key does. */
public class Commands {
	public static Command find(Displayable screen, String label) {
		for (int i = 0; i < screen.getCommands().size(); i++) {
			Command command = (Command) screen.getCommands().elementAt(i);
			if (command.getLabel().equals(label)) {
				return command;
			}
		}
		return null;
	}

	public static void invoke(Displayable screen, String label) {
		Command command = find(screen, label);
		if (command == null) {
			throw new AssertionError(label + " is not shown");
		}
		screen.getCommandListener().commandAction(command, screen);
	}
}
