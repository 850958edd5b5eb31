/*
 * Contract for reading grid equipment codes: classifying a code, splitting it into substation,
 * operational, type-and-sequence, sequence and bay parts, rebuilding a full name, and scanning
 * free text for names. Methods that cannot derive a part throw the checked EquipmentTypeException,
 * while the validity and search methods answer through their return value instead.
 */
package smart.identifier;

import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public interface EquipmentTypeIdentifier {
	
	public EquipmentType identifyEquipmentType(String equipmentCode) throws EquipmentTypeException;
	
	public String getOperationalCode(String equipmentCode) throws EquipmentTypeException;
	
	public String getSubstationCode(String equipmentCode) throws EquipmentTypeException;
	
	public Set<String> getSubstationCodes(String equipmentCode) throws EquipmentTypeException;
	
	public String getEquipmentTypeAndSequence(String equipmentCode) throws EquipmentTypeException;
	
	public String getEquipmentSequence(String equipmentCode) throws EquipmentTypeException;

	public String getFullEquipmentName(String equipmentCode, String substationCode) throws EquipmentTypeException;
	
	/**
	 * validTypes restricts which types count as valid.
	 */
	public boolean isValidEquipment(String equipmentCode, EquipmentType... validTypes);

	public List<String> findEquipmentNames(String text, EquipmentType... validTypes);
	
	public String findEquipmentName(String text, EquipmentType... validTypes);
	
	public VoltageLevel getVoltageLevel(final String text);
	
	public String getBay(final String equipmentCode) throws EquipmentTypeException;
	
	public StringTokenizer tokenize(final String text);
}
