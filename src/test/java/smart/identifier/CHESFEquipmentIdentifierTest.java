/*
 * Exercises the CHESF equipment identifier through its interface: type lookup, validation,
 * extraction of operational code, substation, bay and voltage, name search in free text,
 * tokenizing, and loading patterns from a file. Each test uses the shared identifier built from
 * the default patterns and the TEXT sentence, and the file test writes pattern files into the
 * per-test temporary folder.
 */
package smart.identifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CHESFEquipmentIdentifierTest {

	/**
	 * Substation codes appear as "SE RCD" and as the "-MSD" suffix of a terminal, so the text
	 * tests cover both forms.
	 */
	private static final String TEXT = "Abertura do 14T1 na SE RCD e 04L1-MSD";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier();

	@Test
	public void identifiesOneCodeOfEachType() throws EquipmentTypeException {
		// Holds one code per equipment type, in the enum's declaration order; "14t1" also checks
		// that matching ignores case.
		String[] codes = { "34T1-4", "14t1", "41L1-1", "21L1", "RCD:04L1", "04L1", "02H1", "04T1", "04B1", "02D1",
				"05E1", "01A1", "01K1", "02Q1", "04T1-P", "01G1", "RCD" };
		EquipmentType[] types = new EquipmentType[codes.length];
		for (int i = 0; i < codes.length; i++) {
			types[i] = identifier.identifyEquipmentType(codes[i]);
		}
		// Compares position by position, so reordering the enum or this array, or adding a type
		// without a code here, breaks the test.
		assertArrayEquals(EquipmentType.values(), types);
		assertThrows(EquipmentTypeException.class, () -> identifier.identifyEquipmentType("04X1"));
		assertThrows(EquipmentTypeException.class, () -> identifier.identifyEquipmentType(null));
	}

	@Test
	public void validatesWithAndWithoutTypeFilter() {
		// A bare "34T1" is rejected while "34T1-4" passes, and a type filter accepts the code only
		// if one of the listed types matches it.
		assertTrue(identifier.isValidEquipment("34T1-4-RCD"));
		assertTrue(identifier.isValidEquipment("34T1-4", EquipmentType.DISJUNTOR, EquipmentType.CHAVE));
		assertFalse(identifier.isValidEquipment("34T1-4", EquipmentType.DISJUNTOR));
		assertFalse(identifier.isValidEquipment("34T1"));
	}

	@Test
	public void getsOperationalCodeOfEachForm() throws EquipmentTypeException {
		// The code is taken from the colon form "substation:code:suffix" and from the form where
		// the substation follows a hyphen.
		assertEquals("34T1-4", identifier.getOperationalCode("RCD:34T1-4:52"));
		assertEquals("34T1-4", identifier.getOperationalCode("34T1-4-RCD"));
		assertEquals("04L1", identifier.getOperationalCode("04L1-RCD"));
		assertThrows(EquipmentTypeException.class, () -> identifier.getOperationalCode("Abertura"));
	}

	@Test
	public void getsSubstationCodesInTextOrder() throws EquipmentTypeException {
		// Substations come back in text order: "SE RCD" precedes "04L1-MSD".
		assertEquals(Arrays.asList("RCD", "MSD"), Arrays.asList(identifier.getSubstationCodes(TEXT).toArray()));
		assertEquals("RCD", identifier.getSubstationCode("RCD:34T1-4:52"));
		assertEquals("RCD", identifier.getSubstationCode("34t1-4-rcd"));
		assertThrows(EquipmentTypeException.class, () -> identifier.getSubstationCode("34T1-4"));
	}

	@Test
	public void buildsFullEquipmentName() throws EquipmentTypeException {
		// A name that already carries a substation keeps it, and the second argument is ignored;
		// "SE" alone has no code to append, so it throws.
		assertEquals("04L1-RCD", identifier.getFullEquipmentName("04L1-RCD", "MSD"));
		assertEquals("34T1-4-RCD", identifier.getFullEquipmentName("34T1-4", "SE RCD"));
		assertThrows(EquipmentTypeException.class, () -> identifier.getFullEquipmentName("34T1-4", "SE"));
	}

	@Test
	public void getsTypeAndSequenceAndBay() throws EquipmentTypeException {
		// From "34T1-4-RCD": type and sequence "T1-4", sequence "1", bay "T1".
		assertEquals("T1-4", identifier.getEquipmentTypeAndSequence("34T1-4-RCD"));
		assertEquals("1", identifier.getEquipmentSequence("34T1-4-RCD"));
		assertEquals("T1", identifier.getBay("34T1-4-RCD"));
		assertEquals("L1", identifier.getBay("04L1"));
		assertThrows(EquipmentTypeException.class, () -> identifier.getBay("34T1"));
	}

	@Test
	public void getsVoltageLevel() {
		assertEquals(VoltageLevel.KV230, identifier.getVoltageLevel("04T1"));
		// A substation code has no voltage level, so null comes back instead of an exception.
		assertNull(identifier.getVoltageLevel("RCD"));
	}

	@Test
	public void findsEquipmentNamesInText() {
		assertEquals(Arrays.asList("14T1", "RCD", "04L1-MSD"), identifier.findEquipmentNames(TEXT));
		assertEquals("04L1-MSD", identifier.findEquipmentName(TEXT, EquipmentType.TERMINAL));
		assertNull(identifier.findEquipmentName(TEXT, EquipmentType.REATOR));
	}

	@Test
	public void tokenizesOnSeparators() {
		// Eleven separators split this into 12 tokens; the hyphen is not one of them, so "34T1-4"
		// stays whole.
		StringTokenizer tokens = identifier.tokenize("RCD:34T1-4,a.b/c!d?e;f g=h|i#j");
		assertEquals(12, tokens.countTokens());
		assertEquals("RCD", tokens.nextToken());
		assertEquals("34T1-4", tokens.nextToken());
		assertFalse(identifier.tokenize(null).hasMoreTokens());
	}

	@Test
	public void loadsPatternFileFromPath() throws IOException, EquipmentTypeException {
		// Each line maps a type to its own name, so "reator" matching REATOR shows that file
		// patterns also ignore case.
		File complete = writePatternFile("complete", EquipmentType.values());
		EquipmentTypeIdentifier fromFile = new CHESFEquipmentIdentifier(complete.getPath());
		assertEquals(EquipmentType.REATOR, fromFile.identifyEquipmentType("reator"));

		// Omitting the last type, or pointing at no file, makes the constructor fail with
		// ExceptionInInitializerError.
		File lacking = writePatternFile("lacking", Arrays.copyOf(EquipmentType.values(), 16));
		assertThrows(ExceptionInInitializerError.class, () -> new CHESFEquipmentIdentifier(lacking.getPath()));
		String missing = new File(folder.getRoot(), "missing").getPath();
		assertThrows(ExceptionInInitializerError.class, () -> new CHESFEquipmentIdentifier(missing));
	}

	private File writePatternFile(String name, EquipmentType... types) throws IOException {
		StringBuilder lines = new StringBuilder();
		for (EquipmentType type : types) {
			lines.append(type.name()).append('=').append(type.name()).append('\n');
		}
		File file = folder.newFile(name);
		Files.write(file.toPath(), Collections.singletonList(lines.toString()));
		return file;
	}
}
