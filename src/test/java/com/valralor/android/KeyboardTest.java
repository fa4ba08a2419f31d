/*
 * Presses keys by their text, or long-presses them for their shifted face, in each input method
 * (algebraic, postfix, RPN and buffered RPN), and checks the display and the last display rows.
 * Key sequences are written as one space-separated string, which keys() turns into presses.
 * Table-driven tests clear with CLR before each case so the cases stay independent, and pass the
 * key string as the assertion message to name a failing case. Preferences are written before
 * start() so the activity reads them as it starts.
 */
package com.valralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.keyboard.ButtonType;
import com.valralor.android.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/**
 * Entry in each input method and the keys of the full and basic keyboards, main and shifted
 * faces, touched as a user would.
 */
public class KeyboardTest extends ActivityTestBase
{
	/** Presses the keys given in one string, "long:" holding a key for its shifted face. */
	private void keys(String keys)
	{
		// Keys are split on single spaces, so each key text must contain no space; "long:" is 5
		// characters, and the key text follows it.
		for (String key : keys.split(" "))
		{
			if (key.startsWith("long:"))
			{
				longPress(key.substring(5));
			}
			else
			{
				press(key);
			}
		}
	}

	/** The last rows of the display page shown. */
	private List<String> lastRows(int count)
	{
		List<String> texts = displayRows();
		// Throws if the page shows fewer rows than count.
		return texts.subList(texts.size() - count, texts.size());
	}

	@Test
	public void algebraicEntryKeepsPrecedenceAndShowsTheCalculation()
	{
		start();

		keys("2 + 3 × 4 =");
		assertEquals("14", display());
		assertEquals(List.of("2 + 3 × 4 = 14"), lastRows(1));
		keys("( 2 + 3 ) × 4 =");
		assertEquals("20", display());
		assertEquals(List.of("(2 + 3) × 4 = 20"), lastRows(1));
	}

	@Test
	public void postfixFunctionsTakeTheValueBeforeThem()
	{
		startWith("ALGEBRAIC_POSTFIX");

		// In postfix entry sin takes the 30 before it, giving 0.5.
		keys("3 0 sin =");
		assertEquals("0.5", display());
	}

	@Test
	public void editKeysActOnTheEntry()
	{
		start();

		keys("1 2 3 DEL");
		assertEquals("12", display());
		keys("±");
		assertEquals("-12", display());
		// CE (shifted CLR) clears the entry only, CLR the whole calculation
		keys("CLR 5 + 1 2 long:CLR 4 =");
		assertEquals("9", display());
		// Here CLR wipes 5 + 12 too, leaving only 4.
		keys("5 + 1 2 CLR 4 =");
		assertEquals("4", display());
	}

	@Test
	public void rpnKeysActOnTheStackPage()
	{
		startWith("RPN");

		keys("2 Enter 3 +");
		assertEquals("5", display());
		assertEquals(List.of("X 5"), lastRows(1));
		keys("CLR long:DEL 1 Enter 2 Enter 3 SWAP");
		// 1 Enter 2 Enter 3 fills Z, Y and X with 1, 2, 3, and SWAP exchanges X and Y.
		assertEquals(List.of("Z 1", "Y 3", "X 2"), lastRows(3));
		// DROP's shifted face rolls down
		keys("long:DROP");
		assertEquals(List.of("Z 2", "Y 1", "X 3"), lastRows(3));
		keys("DROP");
		// DROP removes X, so each value falls one register and Z is left empty.
		assertEquals(List.of("Z", "Y 2", "X 1"), lastRows(3));
		// SWAP's shifted face recalls the last X
		keys("+ long:SWAP");
		assertEquals("1", display());
	}

	@Test
	public void bufferedRpnRollsBothWays()
	{
		startWith("RPN_BUFFERED");

		keys("1 Enter 2 Enter 3 ROLL");
		assertEquals("2", display());
		keys("Shift ROLL");
		assertEquals("3", display());
	}

	@Test
	public void scientificKeysOnTheirMainAndShiftedFaces()
	{
		start();

		// Each pair is the keys after CLR and the expected display, as the display formats it
		// (grouped thousands, at most 12 digits after the point).
		String[][] cases = {
				{ "sin 3 0 =", "0.5" }, { "Shift sin 0 . 5 =", "30" }, { "long:cos 0 . 5 =", "60" },
				{ "long:tan 1 =", "45" }, { "2 x² =", "4" }, { "long:x² 1 6 =", "4" },
				{ "2 yx 1 0 =", "1,024" }, { "3 long:yx 2 7 =", "3" }, { "ln 1 =", "0" },
				{ "log 1 0 0 0 =", "3" }, { "long:ln 1 =", "2.718281828459" }, { "long:log 2 =", "100" },
				{ "1/x 4 =", "0.25" }, { "5 long:1/x =", "120" }, { "5 nPr 2 =", "20" },
				{ "5 long:nPr 2 =", "10" }, { "1 0 0 long:÷ 7 =", "2" }, { "2 0 0 × 1 0 % =", "20" },
				{ "5 0 long:% 7 5 =", "50" }, { "5 ± long:±", "5" }, { "long:5 5 . 3 =", "5" },
				{ "long:6 5 . 3 =", "6" }, { "1 EEX 3 =", "1,000" }, { "π", "3.14159265359" },
				{ "long:π", "2.718281828459" }, { "3 ab/c 4 =", "3/4" }, { "3 0 long:ab/c 1 5 =", "30°15'0.0\"" },
				{ "3 + 4 i =", "3 +4i" }, { "hyp sinh 1 =", "1.175201193644" },
				{ "long:tanh 0 . 5 = hyp", "0.549306144334" } };
		for (String[] keysAndResult : cases)
		{
			keys("CLR " + keysAndResult[0]);
			assertEquals(keysAndResult[0], keysAndResult[1], display());
		}
		// The shifted face of EEX gives a random value, so only its range can be checked.
		keys("CLR long:EEX");
		double random = Double.parseDouble(display());
		assertTrue(random >= 0 && random < 1);
	}

	@Test
	public void angleUnitKeyCyclesTheUnitsOfTrigFunctions()
	{
		start();

		// Each Shift hyp moves to the next unit, shown on the key; sin 100 is then about -0.506 in
		// radians, 1 in grads and about 0.985 in degrees.
		String[][] cases = { { "RAD", "-0.50636564111" }, { "GRD", "1" }, { "DEG", "0.984807753012" } };
		for (String[] unitAndSine : cases)
		{
			keys("CLR Shift hyp");
			assertEquals(unitAndSine[0], key(ButtonType.SHIFT_BUTTON_001).getText().toString());
			keys("sin 1 0 0 =");
			assertEquals(unitAndSine[1], display());
		}
	}

	@Test
	public void notationKeyCyclesTheDisplayFormats()
	{
		start();

		keys("2 ÷ 3 =");
		String[][] cases = { { "FIX", "0.666666666667" }, { "SCI", "6.666666666667E-1" },
				{ "ENG", "666.6666666667E-3" }, { "STD", "0.666666666667" } };
		for (String[] notationAndShown : cases)
		{
			// Pressing the key by its current text moves it to the next notation, and 2 ÷ 3 is
			// shown again in that notation.
			keys(key(ButtonType.MAIN_BUTTON_002).getText().toString());
			assertEquals(notationAndShown[0], key(ButtonType.MAIN_BUTTON_002).getText().toString());
			assertEquals(notationAndShown[1], display());
		}
	}

	@Test
	public void keyTouchNeitherClicksNorVibratesWhenTurnedOff()
	{
		ShadowSoundPool sounds = clickSounds();
		Context context = ValraLorApplication.getContext();
		// Committed before start so the activity reads click off and vibration strength 0 when it
		// starts.
		PreferenceHelper.edit().putBoolean(context.getString(R.string.RESTORE_KEY_CLICK), false)
				.putInt(context.getString(R.string.RESTORE_VIBRATION_STRENGTH), 0).commit();
		start();
		// Clears sounds played while starting, so only the key press counts.
		sounds.clearPlayed();

		press("7");
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		assertEquals(0, shadowOf(vibrator()).getMilliseconds());
	}

	@Test
	public void basicKeyboardComputesInBothEntryModes()
	{
		start();
		press("Open navigation");
		// Picks Basic from the drawer list to switch to the basic keyboard.
		touchRow(R.id.drawer_list, "Basic");

		keys("( 2 + 3 ) × 4 =");
		assertEquals("20", display());

		// Starts the activity again in RPN; the basic keyboard must still offer Enter, SWAP and
		// DROP.
		startWith("RPN");
		press("Open navigation");
		touchRow(R.id.drawer_list, "Basic");
		keys("2 Enter 3 SWAP");
		assertEquals("2", display());
		keys("DROP");
		assertEquals("3", display());
	}
}
