import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentTypeException;
import smart.identifier.EquipmentTypeIdentifier;

/**
 * Prints, for each argument, what the identifier reads from it: the type, operational code, bay,
 * voltage level and substation of an equipment code, or the equipment names found in free text.
 */
public class Example {

	public static void main(String[] args) {
		EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier();
		for (String arg : args) {
			if (!identifier.isValidEquipment(arg)) {
				System.out.println(arg + ": names in text " + identifier.findEquipmentNames(arg));
				continue;
			}
			String line = arg + ":";
			try {
				line += " type " + identifier.identifyEquipmentType(arg);
				String operationalCode = identifier.getOperationalCode(arg);
				line += ", operational code " + operationalCode;
				line += ", bay " + identifier.getBay(arg);
				line += ", voltage " + identifier.getVoltageLevel(operationalCode);
				line += ", substation " + identifier.getSubstationCode(arg);
			} catch (EquipmentTypeException e) {
				line += " (" + e.getMessage() + ")";
			}
			System.out.println(line);
		}
	}
}
