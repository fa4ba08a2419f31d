/*
 * Runs the whole app under Robolectric at the screen qualifiers of the "screen" property, then
 * replays the whitespace-separated steps of the "steps" property. After each step it follows any
 * activity that was started or finished and reports a toast that appeared. The deque of activity
 * controllers is the shared state: its top is the activity on screen, every step acts on it, and
 * restart, follow and print all read or replace it. print saves each window as a PNG and prints
 * its visible texts, grouped into rows by where they sit on screen.
 */
package com.valralor.android;

import static com.valralor.android.ActivityTestBase.bounds;
import static com.valralor.android.ActivityTestBase.find;
import static com.valralor.android.ActivityTestBase.hold;
import static com.valralor.android.ActivityTestBase.idle;
import static com.valralor.android.ActivityTestBase.pressKey;
import static com.valralor.android.ActivityTestBase.roots;
import static com.valralor.android.ActivityTestBase.swipe;
import static com.valralor.android.ActivityTestBase.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as its users would: ValraLorActivity with ValraLorApplication, from the manifest
 * and resources of this build, in Robolectric, which stands in for the device. It then plays the
 * steps of the system property "steps" (touches, long presses, swipes and keys, like a user's
 * fingers), prints what each window shows and saves a screenshot of each window under target/.
 * README tells how to run it and what the steps are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	/**
	 * Top is the foreground activity. follow() pushes activities started inside the app and pops
	 * finished ones, but never the last, so peek() always has an activity once start() has pushed
	 * the first.
	 */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	/**
	 * How many toasts have been reported so far. If one step shows several toasts, only the latest
	 * text is printed.
	 */
	private int toasts = 0;

	@Test
	public void start() throws Exception
	{
		// Qualifiers must be set before the activity is built so its resources resolve for this
		// screen; by default a 360x640 dp xhdpi phone.
		RuntimeEnvironment.setQualifiers(System.getProperty("screen", "w360dp-h640dp-xhdpi"));
		// setup() takes the activity through create, start and resume, so it is on screen before
		// the first step is played.
		this.activities.push(Robolectric.buildActivity(ValraLorActivity.class).setup());
		idle(0);
		String steps = System.getProperty("steps", "").trim();
		// An empty property would split into one empty step, which would be played as a tap on "";
		// the check yields no steps instead.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+"))
		{
			System.out.println("> " + step);
			play(step);
			// Order matters: the step runs first, then the activity it started or finished is
			// followed, then any toast it showed is reported.
			follow();
			printToasts();
		}
		// The final state is always printed, even with no steps.
		print();
	}

	/** Plays one step: see README for the forms. */
	private void play(String step) throws Exception
	{
		// With no colon, or a colon at index 0, the step is a bare word. "print" and "restart"
		// stand for themselves; anything else is tapped. For example "long:1_+_2" gives verb
		// "long" and target "1 + 2", and "7" gives a tap on "7".
		int colon = step.indexOf(':');
		String verb = colon > 0 ? step.substring(0, colon) : step.equals("print") || step.equals("restart") ? step : "tap";
		String what = colon > 0 ? step.substring(colon + 1) : step;
		// "_" stands for a space in texts; ids keep theirs.
		String target = what.startsWith("@") ? what : what.replace('_', ' ');
		switch (verb)
		{
		case "tap":
			touch(find(target), 0);
			break;
		case "long":
			hold(find(target));
			break;
		case "swipe":
			// Form "swipe:DIR" or "swipe:DIR:TARGET", split at the first colon of what. Only
			// "left" swipes left; any other direction swipes the other way. Without a target the
			// display pager is swiped. The target keeps its underscores because it comes from
			// what.
			String[] parts = what.split(":", 2);
			swipe(find(parts.length > 1 ? parts[1] : "@calc_display_list_pager"), parts[0].equals("left"));
			break;
		case "key":
			// The name is prefixed, so "key:BACK" presses KEYCODE_BACK.
			pressKey(KeyEvent.keyCodeFromString("KEYCODE_" + what));
			break;
		case "wait":
			// The value must parse as a long, or the step throws NumberFormatException.
			idle(Long.parseLong(what));
			break;
		case "restart":
			// The old activity is destroyed before its replacement is built. The replacement is
			// built from the class alone, so the intent that started the old one is not passed
			// again.
			ActivityController<? extends Activity> old = this.activities.pop();
			old.pause().stop().destroy();
			idle(0);
			this.activities.push(Robolectric.buildActivity(old.get().getClass()).setup());
			idle(0);
			break;
		case "print":
			print();
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Follows started and finished activities, as the system would. */
	private void follow()
	{
		Activity top = this.activities.peek().get();
		// Each call removes the intent it returns, so a start is handled once. Only one start is
		// followed per step.
		Intent next = shadowOf(top).getNextStartedActivity();
		if (next != null)
		{
			System.out.println("started: " + next);
			// Only intents naming a component in the app's own package get a new activity. Other
			// intents, such as views handled by other apps, are only printed.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName()))
			{
				// The system hides the window of the activity that it stops.
				this.activities.peek().pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
				// The new activity receives the intent, so its extras reach it as on a device.
				this.activities.push(Robolectric.buildActivity(classOf(next), next).setup());
			}
		}
		else if (top.isFinishing() && this.activities.size() > 1)
		{
			this.activities.pop().pause().stop().destroy();
			// The activity beneath comes back through restart, start and resume, and its window is
			// shown again after being hidden when it was stopped.
			this.activities.peek().restart().start().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
		}
		idle(0);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent)
	{
		try
		{
			// A component class missing from the classpath surfaces as IllegalStateException and
			// ends the run.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void printToasts()
	{
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// The shown list only grows during the run, so a size above the count means this step
		// showed at least one new toast.
		if (shown.size() > this.toasts)
		{
			this.toasts = shown.size();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Saves a screenshot of each window, then prints what it shows, row by row (drawing first ends
	 * a pager's scroll, as the screen's next frame would).
	 */
	private void print() throws Exception
	{
		Activity top = this.activities.peek().get();
		// Calculator activities also report their keyboard layout, so the printout tells which key
		// set is on screen.
		System.out.println("--- " + top.getClass().getSimpleName() + (top instanceof BaseCalculatorActivity
				? ", keyboard " + ((BaseCalculatorActivity) top).keyboard.getLayout() : ""));
		List<View> roots = roots();
		for (int i = 0; i < roots.size(); i++)
		{
			View root = roots.get(i);
			System.out.println("=== window " + i + " (" + root.getWidth() + "x" + root.getHeight() + ")");
			// Window 0 goes to target/screen.png and window 2 to target/screen-2.png. Each print
			// overwrites the files of the previous one.
			String file = "target/screen" + (i == 0 ? "" : "-" + i) + ".png";
			// Bitmap.createBitmap rejects a zero size, so a window not yet laid out still gets a
			// 1x1 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(file))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			List<StringBuilder> rows = new ArrayList<>();
			// The first list holds, for each row, its top and height, parallel to rows and kept in
			// top-to-bottom order.
			texts(root, new ArrayList<>(), rows);
			for (StringBuilder row : rows)
			{
				System.out.println(row);
			}
			System.out.println("(saved " + file + ")");
		}
	}

	/** Whether some of the view lies inside each of its parents, as a pager's other page does not. */
	private static boolean onScreen(View view)
	{
		Rect rect = bounds(view);
		// Rect.intersect shrinks rect to the overlap, so each ancestor is tested against what the
		// nearer ones leave visible.
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent())
		{
			if (!rect.intersect(bounds((View) parent)))
			{
				return false;
			}
		}
		return true;
	}

	/** Texts on one line when their views share a row on the screen, top to bottom. */
	private static void texts(View view, List<int[]> tops, List<StringBuilder> rows)
	{
		// Returning here also skips the whole subtree, so children of a hidden or clipped view are
		// never read.
		if (!view.isShown() || !onScreen(view))
		{
			return;
		}
		// Empty text views are skipped, but compound buttons still show their checked state.
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof CompoundButton))
		{
			int[] at = new int[2];
			view.getLocationInWindow(at);
			String text = ((TextView) view).getText().toString().replace('\n', ' ');
			// Check boxes, switches and radio buttons show their state: (x) or ( ).
			String shown = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") + text
					: view instanceof Button ? "[" + text + "]" : text;
			int row = 0;
			// Skips rows whose middle (top + height / 2) lies above this view's top.
			while (row < tops.size() && tops.get(row)[0] + tops.get(row)[1] / 2 < at[1])
			{
				row++;
			}
			// Joins the row if the tops differ by less than half the larger height; otherwise a
			// new row is inserted in sorted position. With a row at top 100 and height 40, a view
			// at top 110 passes the loop (120 < 110 is false) and joins, since 10 < 20. A view at
			// top 130 moves past that row (120 < 130) and starts a new row after it.
			if (row < tops.size() && Math.abs(tops.get(row)[0] - at[1]) < Math.max(tops.get(row)[1], view.getHeight()) / 2)
			{
				// Texts in a row appear in view-tree order, which need not be left to right.
				rows.get(row).append("  ").append(shown);
			}
			else
			{
				tops.add(row, new int[] { at[1], view.getHeight() });
				rows.add(row, new StringBuilder(shown));
			}
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View child = ((ViewGroup) view).getChildAt(i);
				// An open drawer covers the content under its scrim: only the drawer is read.
				if (!(view instanceof DrawerLayout) || !((DrawerLayout) view).isDrawerVisible(GravityCompat.START)
						|| ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY)
				{
					texts(child, tops, rows);
				}
			}
		}
	}
}
