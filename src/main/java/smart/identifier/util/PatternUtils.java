package smart.identifier.util;

import java.util.List;

public class PatternUtils {

	/**
	 * Sorts the given list in place, longest pattern first.
	 */
	public static void sortPatternsBySize(final List<String> patterns) {
		patterns.sort((first, second) -> second.length() - first.length());
	}
}
