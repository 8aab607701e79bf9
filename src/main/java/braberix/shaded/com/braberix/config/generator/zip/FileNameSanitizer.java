package braberix.shaded.com.braberix.config.generator.zip;

import java.util.Arrays;

public class FileNameSanitizer
{
	private FileNameSanitizer() {}
	
	private static final char[] INVALID_FILENAME_CHARS = new char[]
	{ 
		'\\', '/', ':', '*', '?', '"', '<', '>', '|', '\u0000', '`'
	};
	
	static {
		// NOTE: Arrays.binarySearch( char[] .. ) must be called on a sorted array
		Arrays.sort( INVALID_FILENAME_CHARS );
	}
	

	/**
	 * Checks if all characters in the specified file name are valid and returns index of first invalid character
	 * or -1 if all characters are valid. 
	 * <p>
	 * IMPORTANT: File name is declared to be invalid if it contains any of the following characters:
	 * <pre>
	 *  \ / : * ? " &lt; &gt; | ` &lt;NUL&gt;
	 * </pre>
	 * or if it starts with whitespace, ends with whitespace or '.', or is "." or "..".
	 * @param filename The file name character sequence to be validated
	 * @return The index of the first invalid character or -1 if all characters are valid
	 * @throws IllegalArgumentException If file name is null or an empty string
	 */
	private static int checkFileNameValidity( String filename )
	{
		if ( filename == null )
			throw new IllegalArgumentException( ".checkFileNameValidity(String name): file name argument is null" );
		int len = filename.length();
		if ( len == 0 )
			throw new IllegalArgumentException( ".checkFileNameValidity(String name): file name argument is empty string" );
		// Special cases
		if ( ".".equals( filename)  ||  "..".equals( filename) )
			return 0;
		
		// Loop through the characters
		for ( int i = 0;  i < len;  i++ )
		{
			char c = filename.charAt( i );
			if ( Arrays.binarySearch( INVALID_FILENAME_CHARS, c ) >= 0 )
				return i;
		}
		
		// Take care of the case where first character is whitespace
		if ( Character.isWhitespace( filename.charAt(0) ) )
			return 0;
		
		// Take care of the case where last character is whitespace or '.'
		int pos = filename.length() - 1;
		char lastChar = filename.charAt( pos );
		if ( '.' == lastChar )
			return pos;
		if ( Character.isWhitespace( lastChar ) )
			return pos;
		
		return -1;
	}
	
	/**
	 * Sanitizes the specified file name by replacing all invalid characters with replacement character
	 * and returns the file name that can be used as a valid file name.
	 * <p>See this {@link #checkFileNameValidity(String) method} on what file name is a valid file name 
	 * @param filename The original file name to be sanitized
	 * @param replacementChar The character to replace any detected invalid character with
	 * @return File name with all invalid characters replaced with specified replacement character
	 */
	public static String sanitizeFileName( String filename, char replacementChar )
	{
		int pos;
		while ( (pos = checkFileNameValidity(filename)) >= 0 )
		{
			String prefix = "";
			if ( pos > 0 )
				prefix = filename.substring( 0, pos );
			String postfix = "";
			if ( pos < (filename.length()-1) )
				postfix = filename.substring( pos + 1 );
			filename = prefix + replacementChar + postfix;
		}
		
		return filename;
	}
	
	public static void main( String[] args )
	{
		char replChar = '_';
		String name = "";
		String res = "";
		
		res = sanitizeFileName( " ", replChar );
		System.out.println( "*" + res + "*" + " " + "_".equals(res) );
		res = sanitizeFileName( "  ", replChar );
		System.out.println( "*" + res + "*" + " " + "__".equals(res) );
		res = sanitizeFileName( "   ", replChar );
		System.out.println( "*" + res + "*" + " " + "_ _".equals(res) );

		res = sanitizeFileName( "?", replChar );
		System.out.println( "*" + res + "*" + " " + "_".equals(res) );
		res = sanitizeFileName( "<>", replChar );
		System.out.println( "*" + res + "*" + " " + "__".equals(res) );
		res = sanitizeFileName( "<?>", replChar );
		System.out.println( "*" + res + "*" + " " + "___".equals(res) );
		res = sanitizeFileName( " <?> ", replChar );
		System.out.println( "*" + res + "*" + " " + "_____".equals(res) );

		res = sanitizeFileName( "/a bc", replChar );
		System.out.println( "*" + res + "*" + " " + "_a bc".equals(res) );
		res = sanitizeFileName( "\\a bc", replChar );
		System.out.println( "*" + res + "*" + " " + "_a bc".equals(res) );
		res = sanitizeFileName( "a:bc", replChar );
		System.out.println( "*" + res + "*" + " " + "a_bc".equals(res) );
		res = sanitizeFileName( "\u0000", replChar );
		System.out.println( "*" + res + "*" + " " + "_".equals(res) );

		res = sanitizeFileName( "abc\u0000", replChar );
		System.out.println( "*" + res + "*" + " " + "abc_".equals(res) );
		res = sanitizeFileName( "a`bc|", replChar );
		System.out.println( "*" + res + "*" + " " + "a_bc_".equals(res) );
	}
}
