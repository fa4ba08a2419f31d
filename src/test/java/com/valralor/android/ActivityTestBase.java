/*
 * Gives Robolectric tests a running calculator activity, with helpers that drive it through real
 * touch and key events and read back what the windows show. start, launch, restart and startWith
 * control the lifecycle and the preferences seen at startup. find, collect and roots search the
 * shown view trees of every window, topmost first. touch, swipe and pressKey send input and then
 * call frames, which idles the main looper and draws each window so that animations finish. All
 * timing runs on the paused main looper's clock through idle.
 */
package com.valralor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Picture;
import android.media.SoundPool;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.shaytasticsoftware.calctasticfree.R;
import com.valralor.android.keyboard.ButtonType;
import com.valralor.android.preferences.PreferenceHelper;
import com.valralor.android.sound.SoundManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs ValraLorActivity in Robolectric and works it as a user would: touches on its keys and
 * views, long presses, swipes. AppStart uses the same touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ActivityTestBase
{
	/**
	 * Set by launch; restart and startWith end the activity through this controller before a new
	 * one is built.
	 */
	protected ActivityController<ValraLorActivity> controller;
	protected ValraLorActivity activity;

	/**
	 * Starts the app as after an earlier run of this version, so About does not open by itself.
	 * The calculator is loaded again, as in a new process.
	 */
	protected void start()
	{
		ValraLorApplication application = (ValraLorApplication) ValraLorApplication.getContext();
		// Written before launch() because the activity is created there and must already find this
		// version stored.
		PreferenceHelper.putIntRes(R.string.RESTORE_LAST_VERSION, application.getVersionCode());
		launch();
	}

	/** Starts the app as it finds its stored state, the About dialog's version included. */
	protected void launch()
	{
		// calculator is static and outlives the activity; clearing it makes setup build it again,
		// as a fresh process would.
		BaseCalculatorActivity.calculator = null;
		this.controller = Robolectric.buildActivity(ValraLorActivity.class).setup();
		this.activity = this.controller.get();
		// Runs anything that setup posted and that is already due.
		idle(0);
	}

	/** Ends the activity, drops the calculator as a new process would, and starts it again. */
	protected void restart()
	{
		this.controller.pause().stop().destroy();
		start();
	}

	/** Touches each key, found by its label. */
	protected void press(String... labels)
	{
		for (String label : labels)
		{
			// A hold of 0 makes each touch a plain tap.
			touch(find(label), 0);
		}
	}

	/** Holds the key with that label until its long press runs. */
	protected void longPress(String label)
	{
		hold(find(label));
	}

	/** Holds the view until its long press runs. */
	static void hold(View view)
	{
		// Tap timeout plus long-press timeout covers the wait before a long press fires; the extra
		// 100 ms is a margin.
		touch(view, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** The key button of this type on the keyboard shown. */
	protected Button key(ButtonType type)
	{
		List<View> found = new ArrayList<>();
		// Buttons carry their ButtonType as tag, compared by identity; the first shown match is
		// returned, or null if there is none.
		collect(this.activity.findViewById(R.id.mainCalculatorLayout), view -> view instanceof Button && view.getTag() == type, found);
		return found.isEmpty() ? null : (Button) found.get(0);
	}

	/** The value display: the radix stack's row that is shown in real mode. */
	protected TextView displayView()
	{
		List<View> found = new ArrayList<>();
		collect(this.activity.findViewById(R.id.radix_stack), view -> view.getId() == R.id.stack_entry, found);
		// The last matching row in drawing order is taken; the call throws if no stack entry is
		// shown.
		return (TextView) found.get(found.size() - 1);
	}

	/** The text of the value display. */
	protected String display()
	{
		return displayView().getText().toString();
	}

	/** Whether a view in some window shows this text (or description, or "@id"). */
	protected static boolean shows(String what)
	{
		try
		{
			// find throws IllegalArgumentException when no window shows the text, and that is the
			// only case that returns false.
			find(what);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	/**
	 * The shown view in the topmost window that has this text (a button first), else this content
	 * description, or the id "@name".
	 */
	protected static View find(String what)
	{
		List<View> roots = roots();
		// Windows are searched from the top, and the first window with any match decides, even if
		// a lower window has a button.
		for (int i = roots.size() - 1; i >= 0; i--)
		{
			List<View> found = new ArrayList<>();
			int id = what.startsWith("@") ? idOf(roots.get(i), what.substring(1)) : View.NO_ID;
			// Text is trimmed and compared exactly; with an @ name, only the resolved id is
			// compared.
			collect(roots.get(i), view -> id != View.NO_ID ? view.getId() == id
					: view instanceof TextView && ((TextView) view).getText().toString().trim().equals(what), found);
			if (found.isEmpty())
			{
				// A toolbar item's title, as its description, comes after any text shown.
				collect(roots.get(i), view -> view.getContentDescription() != null && view.getContentDescription().toString().equals(what), found);
			}
			for (View view : found)
			{
				// Among one window's matches a Button wins; otherwise the first match in drawing
				// order is returned.
				if (view instanceof Button)
				{
					return view;
				}
			}
			if (!found.isEmpty())
			{
				return found.get(0);
			}
		}
		throw new IllegalArgumentException("nothing on screen shows " + what);
	}

	private static int idOf(View root, String name)
	{
		int id = root.getResources().getIdentifier(name, "id", "com.shaytasticsoftware.calctasticfree");
		// The app's own ids are tried first, then the platform's.
		return id != 0 ? id : root.getResources().getIdentifier(name, "id", "android");
	}

	interface Match
	{
		boolean matches(View view);
	}

	/** Adds the shown views under this one that match, in drawing order. */
	static void collect(View view, Match match, List<View> found)
	{
		// isShown is false when the view or any of its ancestors is not visible, so a hidden
		// subtree is skipped whole.
		if (!view.isShown())
		{
			return;
		}
		if (match.matches(view))
		{
			found.add(view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), match, found);
			}
		}
	}

	/** The root views of all windows shown: the activity's, then dialogs, then popups. */
	static List<View> roots()
	{
		// WindowManagerGlobal keeps the root views of every window in the process, including
		// dialogs and popups that the activity does not hold. It is reached by reflection because
		// the class is hidden.
		Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(ActivityTestBase.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
		List<View> shown = new ArrayList<>();
		for (View view : ReflectionHelpers.<List<View>>getField(global, "mViews"))
		{
			if (view.isShown())
			{
				shown.add(view);
			}
		}
		// Sorting by window type puts the activity's base window first, dialogs next and popup
		// panels above them. List.sort is stable, so windows of one type keep the order in which
		// they were added.
		shown.sort(Comparator.comparingInt(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type));
		return shown;
	}

	/** Touches the middle of the view, holding it for the given time. */
	static void touch(View view, long hold)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		// Both events share one down time, as the events of one gesture do.
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// While the view is held, the looper runs timed callbacks such as a pending long press.
		idle(hold);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// The frames let any animation or scroll that the touch started settle before the test
		// reads the screen.
		frames();
	}

	/** Swipes across the view, to the left or to the right. */
	static void swipe(View view, boolean left)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f;
		// The swipe runs between 90% and 10% of the width: on a 1000 px view, a left swipe goes
		// from 900 to 100 in ten moves of 80 px, 10 ms apart.
		float from = at[0] + view.getWidth() * (left ? 0.9f : 0.1f);
		float to = at[0] + view.getWidth() * (left ? 0.1f : 0.9f);
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++)
		{
			idle(10);
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
		frames();
	}

	/** Draws every window for half a second of frames, so that slides and scrolls settle as on a screen. */
	static void frames()
	{
		// 30 frames of 16 ms each make 480 ms of looper time.
		for (int i = 0; i < 30; i++)
		{
			idle(16);
			for (View root : roots())
			{
				// Recorded at the window's size: native graphics skip the views outside a smaller
				// canvas, which then miss their scrolls and slides.
				Picture picture = new Picture();
				root.draw(picture.beginRecording(root.getWidth(), root.getHeight()));
				picture.endRecording();
			}
		}
	}

	/** Runs what the main looper has due within the given time. */
	static void idle(long millis)
	{
		// Advances the paused main looper's clock by millis and runs every message that falls due;
		// 0 runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts the app afresh (an activity already running ends, the preferences are cleared) with
	 * this input method, an AlgebraMode name, set in the preferences.
	 */
	protected void startWith(String inputMethod)
	{
		// The controller is null before the first start, so nothing is ended then.
		if (this.controller != null)
		{
			this.controller.pause().stop().destroy();
		}
		// The preferences are cleared before the input method is written, so only the input method
		// and the version written by start survive.
		PreferenceHelper.edit().clear().commit();
		inputMethod(inputMethod);
		start();
	}

	/**
	 * The rows of the lists under the view with this id that show inside its bounds, top to
	 * bottom: for the display pager, those of its current page only.
	 */
	protected List<View> rows(int id)
	{
		View box = this.activity.findViewById(id);
		List<View> lists = new ArrayList<>();
		// Rect.intersects is strict, so a list whose edge only touches the box is left out.
		collect(box, view -> view instanceof ListView && Rect.intersects(bounds(view), bounds(box)), lists);
		List<View> rows = new ArrayList<>();
		for (View list : lists)
		{
			for (int i = 0; i < ((ListView) list).getChildCount(); i++)
			{
				View row = ((ListView) list).getChildAt(i);
				if (Rect.intersects(bounds(row), bounds(box)))
				{
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The texts of the rows, each row's texts joined by spaces. */
	protected List<String> texts(List<View> rows)
	{
		List<String> texts = new ArrayList<>();
		for (View row : rows)
		{
			texts.add(String.join(" ", textsIn(row)));
		}
		return texts;
	}

	/** The texts of the display page shown, row by row. */
	protected List<String> displayRows()
	{
		return texts(rows(R.id.calc_display_list_pager));
	}

	/** The texts shown under the view, trimmed, in drawing order. */
	static List<String> textsIn(View root)
	{
		List<View> found = new ArrayList<>();
		collect(root, view -> view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0, found);
		List<String> texts = new ArrayList<>();
		for (View view : found)
		{
			texts.add(((TextView) view).getText().toString().trim());
		}
		return texts;
	}

	/** Touches the row with this text among rows(id). */
	protected void touchRow(int id, String text)
	{
		List<View> rows = rows(id);
		// The text must equal a row's joined texts; with no match, indexOf gives -1 and get
		// throws.
		touch(rows.get(texts(rows).indexOf(text)), 0);
	}

	static Rect bounds(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The bounds are in window coordinates, so the bounds of views in one window compare
		// directly.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** The texts the topmost window shows, in drawing order: a popup's or a dialog's rows. */
	protected static List<String> topTexts()
	{
		List<View> roots = roots();
		// After sorting, the last root is the topmost window.
		return textsIn(roots.get(roots.size() - 1));
	}

	protected static boolean dialogShown()
	{
		// Any window besides the activity's counts here, popups included.
		return roots().size() > 1;
	}

	/** The title of the dialog on top: the first text in its window. */
	protected static String title()
	{
		ViewGroup content = roots().get(roots().size() - 1).findViewById(android.R.id.content);
		// Takes the first child of the content view's first child as the title view; a dialog laid
		// out otherwise fails the cast or returns some other text.
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/** The text of the view with this id in the list row that shows the label. */
	protected static String rowText(String label, int id)
	{
		View row = find(label);
		// Climbs to the view whose parent is a ListView, so the label must lie inside a list row.
		while (!(row.getParent() instanceof ListView))
		{
			row = (View) row.getParent();
		}
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Presses and releases a hardware key (KeyEvent.KEYCODE_...) on the topmost window. */
	protected static void pressKey(int code)
	{
		List<View> roots = roots();
		// The down and up events both go to the topmost window, and then frames let it react.
		roots.get(roots.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		roots.get(roots.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames();
	}

	/** The key click's sound pool, its sample loaded. */
	protected static ShadowSoundPool clickSounds()
	{
		ShadowSoundPool sounds = shadowOf(ReflectionHelpers.<SoundPool>getField(SoundManager.getInstance(), "soundPool"));
		// The shadow pool is told that the click sample loaded successfully before the pool is
		// returned.
		sounds.notifyResourceLoaded(R.raw.click, true);
		return sounds;
	}

	protected Vibrator vibrator()
	{
		return (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	protected boolean drawerShown()
	{
		return ((DrawerLayout) this.activity.findViewById(R.id.nav_drawer)).isDrawerOpen(GravityCompat.START);
	}

	/** Chooses the input method (an AlgebraMode name) as the settings would, for the next start. */
	protected static void inputMethod(String mode)
	{
		// commit writes synchronously, so the next start reads the new mode.
		PreferenceHelper.edit().putString(ValraLorApplication.getContext().getString(R.string.RESTORE_INPUT_METHOD), mode).commit();
	}
}
