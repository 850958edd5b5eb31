/*
 * Checked exception raised when a code cannot be classified or parsed.
 */
package smart.identifier;

public class EquipmentTypeException extends Exception {

	private static final long serialVersionUID = -6928681476283281158L;

	public EquipmentTypeException(final String messsage) {
		super(messsage);
	}
}
