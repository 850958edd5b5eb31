package smart.identifier.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Opens the named classpath resource or, when there is none, the file at that path. Where
	 * neither exists, the FileNotFoundException names the file.
	 */
	public static InputStream getResourceAsStream(final String fileName) throws FileNotFoundException {
		InputStream stream = FileUtils.class.getClassLoader().getResourceAsStream(fileName);
		return stream != null ? stream : new FileInputStream(fileName);
	}
}
