/*
 * Converts between text and hex: each char of the trimmed text becomes its hex code, e.g. "Hi" to
 * "4869", and decoding reads two-digit groups back into chars.
 */
package net.garnenix.service;

public class SimpleEncoder 
{

	public static String ConvertToHex(final String text)
	{
		String hex = "";
		for (char c : text.trim().toCharArray())
		{
			hex += Integer.toHexString(c);
		}
		return hex;
	}

	public static String ConvertToAscii(final String hex)
	{
		String text = "";
		for (String s : hex.split("(?<=\\G.{2})"))
		{
			text += (char)Integer.parseInt(s,16);
		}

		return text;
	}
}
