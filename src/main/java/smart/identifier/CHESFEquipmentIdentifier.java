/*
 * Classifies grid equipment codes by matching them against regex lists loaded per EquipmentType
 * from a properties file, and derives the parts of a code from that classification.
 * identifyEquipmentType is the core: most other methods first check validity through it, then
 * strip or slice the code. Substation codes are found by searching valid tokens with the
 * SUBESTACAO patterns. The operational code is what remains after the substation part is removed,
 * and type, sequence and bay are cut from it. Compiled regexes are cached in a map shared by all
 * calls.
 */
package smart.identifier;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import smart.identifier.util.FileUtils;
import smart.identifier.util.PatternUtils;

/**
 * 
 * Identificador de tipos de equipamentos do grid.
 * 
 * Identifica tipos de equipamento a partir do nome, usando os padroes
 * (regex) carregados de um arquivo de propriedades.
 * 
 */
public class CHESFEquipmentIdentifier implements EquipmentTypeIdentifier {

	private static final String EQUIPMENT_SEPARATOR_DASH = "-";
	private static final String EQUIPMENT_SEPARATOR_TWO_DOTS = ":";
	/**
	 * Token delimiters for tokenize; '-' is absent, so dash-joined names stay one token, while ':'
	 * splits colon-joined names into parts.
	 */
	private static final String SEPARATOR_TOKENS = ",./!?; =:|#";
	private static final String CONFIG_FILE = "chesf.pattern.properties";
	
	/**
	 * One comma-split regex list per type, filled for every constant by loadRegexFile before any
	 * lookup.
	 */
	private Map<EquipmentType, List<String>> patterns;
	/**
	 * Lazily filled cache from regex text to its compiled Pattern.
	 */
	private Map<String, Pattern> compiledPatterns;

	public CHESFEquipmentIdentifier() {
		this(CONFIG_FILE);
	}

	/**
	 * Any loading failure, including a type with no property, is wrapped in
	 * ExceptionInInitializerError, an Error that a catch of Exception will not stop.
	 */
	public CHESFEquipmentIdentifier(String fileName) {
		this.patterns = new HashMap<>();
		this.compiledPatterns = new HashMap<>();
		try {
			this.loadRegexFile(fileName);
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	@Override
	public StringTokenizer tokenize(final String text) {
		// A null text yields a tokenizer with no tokens.
		return new StringTokenizer(prepareText(text), SEPARATOR_TOKENS);
	}

	@Override
	public String getSubstationCode(final String text) throws EquipmentTypeException {
		// Returns the first code found; getSubstationCodes throws instead of returning an empty
		// set, so next() always has an element.
		return getSubstationCodes(text).iterator().next();
	}
	
	@Override
	public Set<String> getSubstationCodes(final String text) throws EquipmentTypeException {
		// Keeps insertion order and drops duplicates, so a code found in several tokens appears
		// once, at its first position.
		Set<String> codes = new LinkedHashSet<>();
		StringTokenizer tokenizer = tokenize(text);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// Only tokens that are themselves valid equipment are searched, upper-cased as in that
			// check. find() collects every substring match, not just whole-token matches.
			if (isValidEquipment(token)) {
				for (String pattern : getPatterns(EquipmentType.SUBESTACAO)) {
					Matcher matcher = getCompiledPattern(pattern).matcher(prepareEquipmentCode(token));
					while (matcher.find()) {
						codes.add(matcher.group());
					}
				}
			}
		}
		if (codes.isEmpty()) {
			throw new EquipmentTypeException("Text " + text + " doesn't contains a substation code!");
		}
		return codes;
	}
	
	/**
	 * Compiles each distinct regex once and reuses it from compiledPatterns afterwards.
	 */
	private Pattern getCompiledPattern(final String pattern) {
		Pattern compiledPattern = this.compiledPatterns.get(pattern);
		if (compiledPattern == null) {
			compiledPattern = Pattern.compile(pattern);
			this.compiledPatterns.put(pattern, compiledPattern);
		}
		return compiledPattern;
	}

	@Override
	public String getOperationalCode(final String equipmentCode) throws EquipmentTypeException {
		String code = equipmentCode;
		if (isValidEquipment(code)) {
			try
			{
				code = prepareEquipmentCode(code);
				// With ':' the first substation code plus ':' is removed and the rest is cut at
				// the next ':'; e.g. a prepared 'S1:OP:X' whose substation code is 'S1' becomes
				// 'OP:X', then 'OP'.
				if (code.contains(EQUIPMENT_SEPARATOR_TWO_DOTS)) {
					code = code.replace(getSubstationCode(code) + EQUIPMENT_SEPARATOR_TWO_DOTS, "");
					int indexOf = code.indexOf(EQUIPMENT_SEPARATOR_TWO_DOTS);
					if (indexOf != -1) {
						code = code.substring(0, indexOf);
					}
				} else if (code.contains(EQUIPMENT_SEPARATOR_DASH)) {
					// With only '-', the dash and substation code are removed, e.g. 'OP-S1'
					// becomes 'OP'; the whole dashed code is a single token when searched.
					code = code.replace(EQUIPMENT_SEPARATOR_DASH + getSubstationCode(code), "");
					
				}
			} catch (EquipmentTypeException e) {
				// a substation code was not found for the equipment 
			}
			// Whether or not stripping succeeded, the result must itself be valid equipment;
			// otherwise the exception reports the modified code.
			if (isValidEquipment(code)) {
				return code;
			}
		}
		throw new EquipmentTypeException("Equipment code " + code + " is invalid or doesn't contains an operational code!");
	}

	@Override
	public String getEquipmentTypeAndSequence(final String equipmentCode) throws EquipmentTypeException {
		if (isValidEquipment(equipmentCode)) {
			String operationalCode = getOperationalCode(equipmentCode);
			// Drops leading non-letters: an operational code '12D1' yields 'D1'; a code with no
			// letter falls through to the exception.
			for (int i = 0; i < operationalCode.length(); i++) {
				if (Character.isLetter(operationalCode.charAt(i))) {
					return operationalCode.substring(i);
				}
			}
		}
		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}

	@Override
	public String getBay(final String equipmentCode) throws EquipmentTypeException {
		if (isValidEquipment(equipmentCode)) {
			String operationalCode = getOperationalCode(equipmentCode);
			// The bay starts after the first two characters and ends at the first '-' if any:
			// 'ABCD-E' gives 'CD', and 'ABCD' also gives 'CD'.
			int pos = operationalCode.indexOf(EQUIPMENT_SEPARATOR_DASH);
			if (pos != -1) {
				return operationalCode.substring(2, pos);
			}
			return operationalCode.substring(2);
		}
		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}

	@Override
	public String getEquipmentSequence(final String equipmentCode) throws EquipmentTypeException {
		String equipmentTypeAndSequence = getEquipmentTypeAndSequence(equipmentCode);
		// Returns only the character at index 1, so 'D12' yields '1'; shorter strings are
		// rejected.
		if (equipmentTypeAndSequence.length() >= 2) {
			return equipmentTypeAndSequence.substring(1, 2); 
		}
		throw new EquipmentTypeException("Equipment code " + equipmentCode + " is invalid or doesn't contains an operational code!");
	}
	
	@Override
	public EquipmentType identifyEquipmentType(final String equipmentCode) throws EquipmentTypeException {
		String code = equipmentCode;
		// Null skips matching and reaches the exception with 'null' in the message.
		if (code != null) {
			code = prepareEquipmentCode(code);
			// Types are tried in enum declaration order and the first full match wins, so when
			// patterns overlap the earlier constant is returned.
			for (EquipmentType equipmentType : EquipmentType.values()) {
				for (String strPattern : getPatterns(equipmentType)) {
					Pattern pattern = getCompiledPattern(strPattern);
					if (pattern.matcher(code).matches()) {
						return equipmentType;
					}
				}
			}
		}
		throw new EquipmentTypeException("Unknown equipment type for " + code + "!");
	}

	@Override
	public String getFullEquipmentName(final String equipmentCode, final String substationCode) throws EquipmentTypeException {
		// A code counts as full when rebuilding it from itself, as both operational code and
		// substation text, yields the same string; it is then returned unchanged.
		if (isFullEquipmentName(equipmentCode)) {
			return equipmentCode;
		} else {
			return buildFullEquipmentName(equipmentCode, substationCode);
		}
	}

	@Override
	public List<String> findEquipmentNames(final String text, final EquipmentType... validTypes) {
		List<String> equipmentNames = new LinkedList<>();
		// Patterns of the selected types, ordered by PatternUtils.sortPatternsBySize.
		List<String> patterns = getAllPatterns(getTypeFilters(validTypes));
		StringTokenizer tokens = tokenize(text);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			for (String pattern : patterns) {
				// Unlike identifyEquipmentType, tokens are matched as written, not upper-cased,
				// through String.matches instead of the cache; a token matching several patterns
				// is added once per matching pattern.
				if (token.matches(pattern)) {
					equipmentNames.add(token);
				}
			}
		}
		return equipmentNames;
	}
	
	@Override
	public String findEquipmentName(final String text, final EquipmentType... validTypes) {
		List<String> equipmentNames = findEquipmentNames(text, validTypes);
		// Null when no token matches.
		return equipmentNames.isEmpty() ? null : equipmentNames.get(0);
	}

	@Override
	public boolean isValidEquipment(final String equipmentCode, final EquipmentType... validTypes) {
		try {
			EquipmentType type = identifyEquipmentType(equipmentCode);
			// No validTypes means any identified type is accepted.
			for (EquipmentType validType : getTypeFilters(validTypes)) {
				if (type == validType) {
					return true;
				}
			}
		} catch (EquipmentTypeException e) {
			return false;
		}
		return false;
	}
	
	private String prepareEquipmentCode(final String equipmentCode)
	{
		// Null becomes an empty string before upper-casing.
		return prepareText(equipmentCode).toUpperCase();
	}
	
	private String prepareText(final String text)
	{
		return text == null ? "" : text;
	}

	private String buildFullEquipmentName(final String operationalCode, final String substationCode) throws EquipmentTypeException {
		// Joins the operational code of the first argument and the first substation code of the
		// second with '-'; either lookup can throw.
		return getOperationalCode(operationalCode) + EQUIPMENT_SEPARATOR_DASH + getSubstationCode(substationCode);
	}

	private boolean isFullEquipmentName(final String operationalCode) throws EquipmentTypeException {
		try {
			// Any failure to split the name means it is not full.
			return buildFullEquipmentName(operationalCode, operationalCode).equals(operationalCode); 
		} catch (EquipmentTypeException e) {
			return false;
		}
	}
	
	private List<String> getPatterns(final EquipmentType equipmentType) {
		return patterns.get(equipmentType);
	}
	
	private List<String> getAllPatterns(final EquipmentType... equipmentTypes) {
		List<String> patterns = new LinkedList<>();
		for (EquipmentType equipment : equipmentTypes) {
			patterns.addAll(getPatterns(equipment));
		}
		// Sorts a new list, so the lists stored in patterns keep file order.
		PatternUtils.sortPatternsBySize(patterns);
		return patterns;
	}

	private EquipmentType[] getTypeFilters(EquipmentType... validTypes) {
		// Null or empty means all types.
		if (validTypes == null || validTypes.length == 0) {
			validTypes = EquipmentType.values();
		}
		return validTypes;
	}

	private void loadRegexFile(final String fileName) throws FileNotFoundException, IOException {
		Properties properties = new Properties();
		try (InputStream stream = FileUtils.getResourceAsStream(fileName)) {
			properties.load(stream);
		}
		for (EquipmentType equipmentType : EquipmentType.values()) {
			// Each enum constant name must be a key; a missing one aborts loading, so getPatterns
			// never returns null afterwards.
			String property = properties.getProperty(equipmentType.name());
			if (property == null) {
				throw new NoSuchElementException("Pattern undefined for equipment type '" + equipmentType.name() + "!");
			}
			// split(",") keeps surrounding spaces as part of each regex and drops trailing empty
			// entries.
			List<String> listOfPatterns = Arrays.asList(property.split(","));
			this.patterns.put(equipmentType, listOfPatterns);
		}
	}

	@Override
	public VoltageLevel getVoltageLevel(String text) {
		// Requires at least four characters and reads only the second: 'X4YZ' maps '4' to KV230;
		// an unknown character gives null.
		if (text != null && text.length() >= 4) {
			return VoltageLevel.getByCode(text.charAt(1));
		}
		return null;
	}
}
