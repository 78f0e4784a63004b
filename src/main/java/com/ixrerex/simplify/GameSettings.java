/*
 * Holds the app's settings and level progress as static state: theme, sound flag, a 3×12 grid of
 * scores and unlock flags, medal thresholds and play counters. loadAll must run first. It fills
 * the theme colours, parses the thresholds, then reads settings.sim, choosing the V1 or V2 reader
 * from a leading version byte, and loads trivia.sim. A missing file resets everything and writes
 * both files. The value 99999 marks an unplayed level. saveSettings writes the V2 layout.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Scanner;

class GameSettings
{
	/**
	 * Each theme supplies a one-byte code stored in the settings file and a style resource; its
	 * colour fields are filled by applyThemeColors and read 0 until then.
	 */
	static enum Theme
	{
		Normal
		{
			@Override
			char getCode()
			{
				return 'n';
			};

			@Override
			int getStyleRes()
			{
				return R.style.AppTheme;
			};
		},
		Dark
		{
			@Override
			char getCode()
			{
				return 'd';
			};

			@Override
			int getStyleRes()
			{
				return R.style.DarkTheme;
			};
		};

		// colors
		public int backgroundColor;
		public int buttonColor;

		public int lockedButtonColor;
		public int lockedTextColor;

		public int buttonTextColor;

		public int foregroundColor;
		public int activeButtonColor;
		public int activeButtonTextColor;

		int getBackgroundColor()
		{
			return backgroundColor;
		}

		int getButtonColor()
		{
			return buttonColor;
		}

		int getForegroundColor()
		{
			return foregroundColor;
		}

		abstract char getCode();

		abstract int getStyleRes();
	}

	static Theme theme = Theme.Normal;

	static int[][] scores;

	static int[][][] medalThresholds;

	static boolean[][] unlocked;
	static boolean soundEnabled = true;

	static int triviaCount = 0;
	static long triviaPlayTime = 0;

	/**
	 * Sums only played levels, skipping the 99999 placeholder.
	 */
	static int totalScore()
	{
		int result = 0;

		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 12; j++)
			{
				if (hasScore(i, j)) result += scores[i][j];
			}

		return result;
	}

	/**
	 * Lower scores earn better medals. A locked level gives -1, the unplayed 99999 gives 0, a
	 * score at or below threshold [1] gives 3 and one at or below [0] gives 2; anything else below
	 * 99999 gives 1. With thresholds {40, 25}, 20 gives 3, 30 gives 2 and 50 gives 1.
	 */
	static int medalTier(int difficulty, int level, int score)
	{
		int tier = 0;
		if (unlocked[difficulty][level] == false) tier = -1;
		else if (score == 99999) tier = 0;
		else if (score <= medalThresholds[difficulty][level][1]) tier = 3;
		else if (score <= medalThresholds[difficulty][level][0]) tier = 2;
		else if (score < 99999) tier = 1;

		return tier;
	}

	static void applyThemeColors(Context context)
	{
		Theme.Normal.backgroundColor = context.getResources().getColor(R.color.backgroundColor);
		Theme.Normal.buttonColor = context.getResources().getColor(R.color.buttonBackgroundColor);

		Theme.Normal.lockedButtonColor = context.getResources().getColor(R.color.buttonBackgroundColorLocked);
		Theme.Normal.lockedTextColor = context.getResources().getColor(R.color.buttonTextLockedColor);

		Theme.Normal.buttonTextColor = context.getResources().getColor(R.color.buttonTextColor);

		Theme.Normal.foregroundColor = context.getResources().getColor(R.color.foregroundColor);
		Theme.Normal.activeButtonColor = context.getResources().getColor(R.color.activeButtonColor);
		Theme.Normal.activeButtonTextColor = context.getResources().getColor(R.color.activeButtonTextColor);

		Theme.Dark.backgroundColor = context.getResources().getColor(R.color.backgroundColorDark);
		Theme.Dark.buttonColor = context.getResources().getColor(R.color.buttonBackgroundColorDark);

		Theme.Dark.lockedButtonColor = context.getResources().getColor(R.color.buttonBackgroundColorLockedDark);
		Theme.Dark.lockedTextColor = context.getResources().getColor(R.color.buttonTextLockedColorDark);

		Theme.Dark.buttonTextColor = context.getResources().getColor(R.color.buttonTextColorDark);

		Theme.Dark.foregroundColor = context.getResources().getColor(R.color.foregroundColorDark);
		Theme.Dark.activeButtonColor = context.getResources().getColor(R.color.activeButtonColorDark);
		Theme.Dark.activeButtonTextColor = context.getResources().getColor(R.color.activeButtonTextColorDark);
	}

	/**
	 * The caller has already consumed the version byte; this layout holds one byte per score, so
	 * scores read back as 0–255.
	 */
	static void readSettingsV1(FileInputStream s)
	{
		try
		{
			switch (s.read())
			{
				case 'd':
					theme = Theme.Dark;
					break;

				case 'n':
				default:
					theme = Theme.Normal;
					break;
			}

			soundEnabled = s.read() == 1;

			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 12; j++)
				{
					scores[i][j] = s.read();
					unlocked[i][j] = s.read() == 1;
				}

			s.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * A difficulty counts as open when its first level is unlocked.
	 */
	static boolean isRowUnlocked(int difficulty)
	{
		return unlocked[difficulty][0];
	}

	static boolean isUnlocked(int difficulty, int level)
	{
		return unlocked[difficulty][level];
	}

	static int countBeaten()
	{
		int beaten = 0;

		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 12; j++)
				if (hasScore(i, j)) beaten++;

		return beaten;
	}

	static int tierAt(int difficulty, int level)
	{
		return medalTier(difficulty, level, scores[difficulty][level]);
	}

	/**
	 * Leaves only level 0 of difficulty 0 unlocked and every score unplayed, then writes both
	 * files.
	 */
	static void resetDefaults(Context context)
	{
		scores = new int[3][12];
		unlocked = new boolean[3][12];
		unlocked[0][0] = true;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 12; j++)
			{
				scores[i][j] = 99999;
			}

		soundEnabled = true;
		theme = Theme.Normal;

		triviaCount = 0;
		triviaPlayTime = 0;

		saveSettings(context);
		saveTrivia(context);
	}

	static void readSettingsV2(FileInputStream s)
	{
		try
		{
			switch (s.read())
			{
				case 'd':
					theme = Theme.Dark;
					break;

				case 'n':
				default:
					theme = Theme.Normal;
					break;
			}

			soundEnabled = s.read() == 1;

			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 12; j++)
				{
					scores[i][j] = s.read();
					// Rebuilds the three-byte big-endian value written by saveSettings; bytes 1,
					// 134, 159 give 99999.
					scores[i][j] = scores[i][j] * 256 + s.read();
					scores[i][j] = scores[i][j] * 256 + s.read();

					System.out.print(i);
					System.out.print(" - ");
					System.out.print(j);
					System.out.print(": ");
					System.out.println(scores[i][j]);

					unlocked[i][j] = s.read() == 1;
				}

			s.close();
		}
		catch (IOException e)
		{
		}
	}

	static void loadMedals(Context context)
	{
		medalThresholds = new int[3][12][2];
		InputStream is = context.getResources().openRawResource(R.raw.medalsa);

		// Reads 72 numbers, two per level, accumulating digits until '.', '|' or ','. Any other
		// character is skipped. On a read error the remaining thresholds stay 0.
		for (int i = 0; i < 72; i++)
		{
			int result = 0;
			try
			{
				char c = 0;

				while (true)
				{
					c = (char) is.read();
					if (c >= '0' && c <= '9') result = result * 10 + c - '0';
					else if (c == '.' || c == '|' || c == ',') break;
				}
			}
			catch (IOException e)
			{
				Toast.makeText(context, "Couldn't load medals - Contact developer about it!", Toast.LENGTH_LONG).show();
				break;
			}

			// Entry 29 maps to difficulty 1, level 2, slot 1.
			medalThresholds[i / 24][(i % 24) / 2][i % 2] = result;
		}

		try
		{
			is.close();
		}
		catch (IOException e)
		{
		}
	}

	static boolean isSoundEnabled()
	{
		return soundEnabled;
	}

	static boolean hasScore(int difficulty, int level)
	{
		return scores[difficulty][level] != 99999;
	}

	static void loadAll(Context context)
	{
		applyThemeColors(context);
		loadMedals(context);

		try
		{
			FileInputStream s = context.openFileInput("settings.sim");

			// Fresh arrays are needed here because the readers write into them.
			scores = new int[3][12];
			unlocked = new boolean[3][12];

			switch ((char) s.read())
			{
				case 'a':
					readSettingsV1(s);
					break;

				case 'b':
					readSettingsV2(s);
					break;
				default:
					Toast.makeText(context, "Couldn't load saves - unknown version!", Toast.LENGTH_LONG).show();
					for (int i = 0; i < 3; i++)
						Arrays.fill(scores[i], 99999);
					// An unknown version leaves every score at 99999 and only the first level
					// open, without rewriting the file.
					unlocked[0][0] = true;
					s.close();
					break;
			}

			loadTrivia(context);
		}
		catch (IOException e)
		{
			// A missing settings.sim arrives here as FileNotFoundException, which also covers a
			// first run.
			resetDefaults(context);
		}

		context.setTheme(theme.getStyleRes());
	}

	static boolean isDarkTheme()
	{
		return theme == Theme.Dark;
	}

	static Theme getTheme()
	{
		return theme;
	}

	/**
	 * Text file: the count on one line, the play time on the next.
	 */
	static void saveTrivia(Context context)
	{
		PrintWriter writer;
		try
		{
			writer = new PrintWriter(context.openFileOutput("trivia.sim", Context.MODE_PRIVATE));

			writer.println(triviaCount);
			writer.println(triviaPlayTime);

			writer.flush();
			writer.close();
		}
		catch (FileNotFoundException e)
		{
			Toast.makeText(context, "Couldn't save data! No memory?", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Expects two whitespace-separated tokens. Any failure, such as no file, too few tokens or a
	 * bad number, rewrites trivia.sim from the counters currently in memory.
	 */
	static void loadTrivia(Context context)
	{
		Scanner reader = null;
		try
		{
			reader = new Scanner(context.openFileInput("trivia.sim"));

			String str = reader.next();
			System.out.println(str);
			triviaCount = Integer.parseInt(str);

			str = reader.next();
			System.out.println(str);
			triviaPlayTime = Long.parseLong(str);

			reader.close();
		}
		catch (IOException | NullPointerException | NoSuchElementException | NumberFormatException e)
		{
			if (reader != null) reader.close();
			saveTrivia(context);
			Toast.makeText(context, "No trivia!", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	static void saveSettings(Context context)
	{
		FileOutputStream s;
		try
		{
			s = context.openFileOutput("settings.sim", Context.MODE_PRIVATE);
		}
		catch (FileNotFoundException e1)
		{
			Toast.makeText(context, "Couldn't save data! No memory?", Toast.LENGTH_LONG).show();
			return;
		}

		try
		{
			// Writes version 'b', so the next loadAll takes the readSettingsV2 path.
			s.write('b');

			s.write(theme.getCode());
			s.write(soundEnabled ? 1 : 0);

			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 12; j++)
				{
					// OutputStream.write keeps only the low 8 bits, so these three calls store the
					// score big-endian; 99999 becomes 1, 134 (390 mod 256) and 159.
					s.write(scores[i][j] / 256 / 256);
					s.write(scores[i][j] / 256);
					s.write(scores[i][j]);

					s.write(unlocked[i][j] ? 1 : 0);
				}

			s.close();
		}
		catch (IOException e)
		{
			Toast.makeText(context, "Couldn't save data! No memory?", Toast.LENGTH_LONG).show();
		}
	}
}
