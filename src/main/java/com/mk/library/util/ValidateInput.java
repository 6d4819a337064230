package com.mk.library.util;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * ValidateInput - Pass it a TextView to validate and depending upon the validation desired,
 * pass it a regex to validate against.
 */
public class ValidateInput 
{

	private static final String TAG = "ValidateInput";

	public static final int INVALID_TEXT_COLOR = 0xffff0000;
	public static final int VALID_TEXT_COLOR = 0xff000000;

	/**
	 * Check if editText passes email address validation
	 * 
	 * @param editText
	 *            TextView that will be validated
	 * @param required
	 *            required whether it is required or optional
	 * @return Boolean return true if the editText is valid, false if invalid
	 */
	public static boolean isEmailAddress(TextView editText, boolean required) 
	{
		// No case flag is set, so domain labels must be lowercase; the last label needs two or
		// more letters.
		String regex = "^([^@\\s]+)@((?:[-a-z0-9]+\\.)+[a-z]{2,})$";
		return isValid(editText, regex, required);
	}

	/**
	 * Check if editText passes phone number validation
	 * 
	 * @param editText
	 *            TextView that will be validated
	 * @param required
	 *            required whether it is required or optional
	 * @return Boolean return true if the editText is valid, false if invalid
	 */
	public static boolean isPhoneNumber(TextView editText, boolean required) 
	{
		// Accepts forms such as "(555)555-1234" or "555-555-1234 x12"; an extension has one to
		// four digits.
		String regex = "^\\(?\\d{3}[\\)?|-]\\d{3}[- ]\\d{4}((\\s=?)(ext\\.|x)\\d{1,4})?$";
		return isValid(editText, regex, required);
	}

	/**
	 * Check if editText passes postal code valaidation
	 * 
	 * @param editText
	 *            TextView that will be validated
	 * @param required
	 *            required whether it is required or optional
	 * @return Boolean return true if the editText is valid, false if invalid
	 */
	public static boolean isPostalCode(TextView editText, boolean required) 
	{
		String regex = "^\\d{5}(-\\d{4})?$";
		return isValid(editText, regex, required);
	}

	/**
	 * Check if editText has at least the given length
	 * 
	 * @param editText
	 *            TextView that will be validated
	 * @param length
	 *            length that is being checked
	 * @return Boolean return true if the editText is valid, false if invalid
	 */
	public static boolean isValidLength(TextView editText, int length) 
	{
		boolean valid = false;

		// Counts raw characters, so leading and trailing spaces add to the length.
		if (editText.length() >= length) 
		{
			valid = true;
		}

		// Reset to valid first so a field that now passes loses any earlier red.
		editText.setTextColor(VALID_TEXT_COLOR);

		if (!valid) 
		{
			editText.setTextColor(INVALID_TEXT_COLOR);
		}

		return valid;
	}

	/**
	 * Check if editText is equal to another edittext
	 * 
	 * @param editText
	 *            TextView to be compared to another
	 * @param matching
	 *            TextView that the first one will be compared to
	 * @return Boolean return true if the editText is valid, false if invalid
	 */
	public static boolean isMatching(TextView editText, TextView matching) 
	{
		boolean valid = false;

		// Exact, case-sensitive comparison of untrimmed text; only the matching field is
		// recolored.
		if (editText.getText().toString().compareTo(matching.getText().toString()) == 0) 
		{
			valid = true;
		}

		matching.setTextColor(VALID_TEXT_COLOR);
		if (!valid) 
		{
			matching.setTextColor(INVALID_TEXT_COLOR);
		}

		return valid;
	}

	/**
	 * Check if editText matches the regex, and has text when it is required
	 * 
	 * @param editText
	 *            TextView to be validated
	 * @param regex
	 *            regular expression that the editText is being checked against
	 * @param required
	 *            whether it is required or optional
	 * @return Boolean whether if the editText is valid or not
	 */
	public static boolean isValid(TextView editText, String regex, boolean required) 
	{
		// The regex sees trimmed text while hasText sees raw text, so whitespace-only input counts
		// as present and is then tested as an empty string.
		String text = editText.getText().toString().trim();
		boolean hasText = ValidateInput.hasText(editText);
		boolean validation = true;

		// A required field left empty returns false but stays in the valid color; only a regex
		// failure turns it red.
		editText.setTextColor(VALID_TEXT_COLOR);

		// check for empty
		if (required) 
		{
			if (!hasText)
			{
				validation = false;
			}
		}

		// validate against regex
		if (validation && hasText && !Pattern.matches(regex, text)) 
		{
			editText.setTextColor(INVALID_TEXT_COLOR);
			validation = false;
		}

		return validation;
	}

	/**
	 * Check if editText is empty
	 * 
	 * @param editText
	 *            TextView to be validated
	 * @return Boolean Returns true if the editText has a text
	 */
	public static boolean hasText(TextView editText) 
	{
		String text = editText.getText().toString();
		String trimmedText = text.trim();
		boolean valid = true;

		// Length 0?
		if (text.length() == 0)
		{
			valid = false;

			if (!text.equals(trimmedText))
			{
				editText.setText(trimmedText);
			}
		}

		return valid;
	}

	/**
	 * Check if text matches the regex, and is not empty when it is required
	 */
	public static boolean isValidString(String text, String regex,boolean required) 
	{
		// Unlike isValid, the text is not trimmed, and a null text throws NullPointerException.
		boolean hasText = ValidateInput.hasText(text);
		boolean validation = true;

		// check for empty
		if (required) 
		{
			if (!hasText)
			{
				validation = false;
			}
		}

		// validate against regex
		if (validation && hasText && !Pattern.matches(regex, text)) 
		{
			validation = false;
		}

		return validation;
	}

	/**
	 * Check if text is empty
	 * 
	 * @param text
	 *            String to be validated
	 * @return Boolean Returns true if the string has a text
	 */
	private static boolean hasText(String text) 
	{
		boolean valid = true;

		// Length 0?
		if (text.length() == 0)
		{
			valid = false;
		}

		return valid;
	}

	/**
	 * Check if string passes postal code valaidation
	 * 
	 * @param string
	 *            String that will be validated
	 * @param required
	 *            required whether it is required or optional
	 * @return Boolean return true if the string is valid, false if invalid
	 */
	public static boolean isPostalCodeString(String string, boolean required)
	{
		String regex = "^\\d{5}(-\\d{4})?$";
		return isValidString(string, regex, required);
	}
}
